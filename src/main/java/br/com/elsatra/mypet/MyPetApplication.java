/*
 * Sets up process-wide services at startup, then migrates stored preferences once. The job manager
 * and its creator exist before the migration can schedule a notification job. On Android O and
 * later, the notification channels are also created before that point. The latest configuration
 * number is written last, so if an earlier step throws, the migration runs again on the next
 * start.
 */
package br.com.elsatra.mypet;

import android.app.Application;
import android.os.Build;

import app.job.JobCreator;
import app.job.NotificationJob;
import app.job.NotificationUtils;
import app.pet.settings.AppPreferences;
import app.pet.settings.CrashlyticsTree;

import com.evernote.android.job.JobManager;
import com.jakewharton.threetenabp.AndroidThreeTen;

import timber.log.Timber;

public final class MyPetApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        AndroidThreeTen.init(this);
        Timber.plant(new CrashlyticsTree());

        // Must come before any job is scheduled, including the reschedule in the migration below.
        JobManager.create(this).addJobCreator(new JobCreator());

        // Notification channels exist only from API 26, so older releases skip this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) NotificationUtils.createChannels(this);

        // Migrate stored preferences when the configuration version differs from the latest one
        AppPreferences prefs = new AppPreferences(this);
        if (prefs.getConfiguration() != AppPreferences.Companion.getLatestConfiguration()) {
            if (prefs.getAlarmEnabled())
                NotificationJob.scheduleForTime(prefs.getAlarmTime());

            int daysBeforeCount;
            // Configuration 1 may hold the count as an int or as a string. A ClassCastException
            // from the typed read falls back to parsing the string.
            if (prefs.getConfiguration() == 1)
                try {
                    daysBeforeCount = prefs.getDaysBeforeInt();
                } catch (ClassCastException ex) {
                    // the value may be stored as a string
                    daysBeforeCount = Integer.parseInt(prefs.getDaysBefore());
                }
            else
                daysBeforeCount = Integer.parseInt(prefs.getDaysBefore());

            // Always stored as a non-negative string; for example, a stored -3 becomes "3".
            prefs.setDaysBefore(String.valueOf(Math.abs(daysBeforeCount)));

            prefs.setConfiguration(AppPreferences.Companion.getLatestConfiguration());
        }
    }
}
