/*
 * Hosts a settings screen in one fragment and turns preference changes into background job
 * scheduling. onCreate takes the preference type from the launching intent, uses it as the toolbar
 * title and passes it to SettingsFragment as the "tipoPreferencia" argument. Between onResume and
 * onPause the activity listens to the default SharedPreferences. Each relevant key change builds
 * an AppPreferences and calls scheduleConfigurationJob or scheduleReminderJob, which schedule or
 * cancel jobs through the android-job JobManager.
 */
package br.com.elsatra.mypet.view.controlador;

import android.app.Notification;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;

import br.com.elsatra.mypet.R;

import app.job.NotificationJob;
import app.pet.settings.AppPreferences;
import app.pet.list.SettingsFragment;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;

public class ActivityPreference extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preference);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Default type, kept when the intent has neither the extra nor the
        // notification-preferences category; in that case the title is not changed here.
        String tipoPreference = getString(R.string.configuracao_notificacao);
        // An explicit "tipoPreferencia" extra wins over the category check below.
        if (getIntent() != null && getIntent().getStringExtra("tipoPreferencia") != null) {
            tipoPreference = getIntent().getStringExtra("tipoPreferencia");
            getSupportActionBar().setTitle(tipoPreference);
        } else if (getIntent() != null && getIntent().getCategories() != null &&
                getIntent().getCategories().contains(Notification.INTENT_CATEGORY_NOTIFICATION_PREFERENCES)) {
            // Reached when the system opens this activity from the app's notification settings
            // link, which marks the intent with this category.
            tipoPreference = getString(R.string.configuracao_notificacao);
            getSupportActionBar().setTitle(tipoPreference);
        }
        // Only on first creation: after a configuration change the FragmentManager restores the
        // fragment tagged fragmentPreference itself, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            String tag = "fragmentPreference";
            Fragment fragment = new SettingsFragment();
            Bundle arguments = new Bundle();
            arguments.putString("tipoPreferencia", tipoPreference);
            fragment.setArguments(arguments);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction mainFragmentTransaction = fragmentManager.beginTransaction();
            mainFragmentTransaction.add(R.id.frame_main, fragment, tag);
            mainFragmentTransaction.commit();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Listening stops while the activity is in the background, so changes made during that
        // time trigger no rescheduling until onResume registers again.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        AppPreferences appPreferences = new AppPreferences(ActivityPreference.this.getApplicationContext());
        // Master switch. Turning it on schedules both jobs, each still gated by its own toggle.
        // Turning it off cancels every job known to JobManager, not only the tags used here.
        if (key.equals("notifications_new_message")) {
            if (appPreferences.isNotificationEnabled()) {
                scheduleConfigurationJob(appPreferences);
                scheduleReminderJob(appPreferences);
            } else {
                JobManager.instance().cancelAll();
            }
        } else if (key.equals("horarioalarme")) {
            // A new alarm time only reschedules while the master switch is on.
            if (appPreferences.isNotificationEnabled()) scheduleReminderJob(appPreferences);
        } else if (key.equals(AppPreferences.KEY_MEDICATION)) {
            // The medication and reminder toggles reschedule without consulting the master switch.
            scheduleConfigurationJob(appPreferences);
        } else if (key.equals(AppPreferences.KEY_REMINDER)) {
            scheduleReminderJob(appPreferences);
        }
    }

    public void scheduleConfigurationJob(AppPreferences preferences) {
        if (preferences.isMedicationEnabled()) {
            JobRequest.Builder builder = new JobRequest.Builder("pet_job_configuration_tag");
            // setExact takes a delay in milliseconds, so 1 makes the job run almost immediately
            // rather than at a clock time.
            builder.setExact(1L);
            builder.build().schedule();
        } else {
            JobManager.instance().cancelAllForTag("pet_job_medicamento_tag");
        }
    }

    public void scheduleReminderJob(AppPreferences preferences) {
        if (preferences.isReminderEnabled()) {
            // Timing is delegated to NotificationJob with the stored alarm time. Disabling the
            // reminder cancels jobs tagged pet_job_tag.
            NotificationJob.scheduleForTime(preferences.getAlarmTime());
        } else {
            JobManager.instance().cancelAllForTag("pet_job_tag");
        }
    }
}
