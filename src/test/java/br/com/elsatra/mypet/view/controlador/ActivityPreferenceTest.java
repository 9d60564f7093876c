/*
 * Tests the settings hub ActivityConfiguracao and the pages of ActivityPreference. open() builds
 * ActivityPreference from an intent whose tipoPreferencia extra chooses the page, and returns its
 * SettingsFragment by tag. Scheduling checks count JobManager requests by tag, and setUp cancels
 * every job so the counts start at zero. In the notification test the steps depend on one another:
 * the time is set while reminders are on, the task switch is toggled, and then a new time must
 * schedule nothing.
 */
package br.com.elsatra.mypet.view.controlador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;
import androidx.preference.TwoStatePreference;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import app.pet.list.SettingsFragment;
import br.com.elsatra.mypet.R;

/** Jobs 31 and 32: the settings hub, its pages, and the notification preferences that drive the jobs. */
@RunWith(RobolectricTestRunner.class)
public class ActivityPreferenceTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // JobManager is a process-wide singleton, so requests left by earlier tests would skew the
        // tag counts.
        JobManager.instance().cancelAll();
    }

    private static void settle() {
        // Runs the tasks already posted to the main looper without advancing its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SettingsFragment open(Intent intent) {
        ActivityPreference activity = Robolectric.buildActivity(ActivityPreference.class, intent).setup().get();
        settle();
        // The page fragment is registered under the tag "fragmentPreference".
        return (SettingsFragment) activity.getSupportFragmentManager().findFragmentByTag("fragmentPreference");
    }

    private static int jobs(String tag) {
        return JobManager.instance().getAllJobRequestsForTag(tag).size();
    }

    @Test
    public void eachSettingsEntryOpensItsPage() {
        ActivityConfiguracao hub = Robolectric.buildActivity(ActivityConfiguracao.class).setup().get();
        // Parallel arrays: entries[i] must open a page that contains the preference keys[i].
        int[] entries = {R.id.lnl_configuracao_sobre, R.id.lnl_configuracao_notificacao,
                R.id.lnl_configuracao_backup, R.id.lnl_configuracao_desenvolvedor};
        String[] keys = {"versao", "horarioalarme", "backup", "desenvolvedor"};
        for (int i = 0; i < entries.length; i++) {
            hub.findViewById(entries[i]).performClick();
            Intent started = shadowOf(hub).getNextStartedActivity();
            SettingsFragment page = open(started);
            assertNotNull(keys[i], page.findPreference(keys[i]));
            // The page's toolbar title must equal the tipoPreferencia extra the hub put in the
            // intent.
            assertEquals(started.getStringExtra("tipoPreferencia"),
                    ((Toolbar) page.getActivity().findViewById(R.id.toolbar)).getTitle().toString());
        }
        // The system's notification-settings entry lands on the notification page.
        Intent system = new Intent(Intent.ACTION_MAIN).addCategory(Notification.INTENT_CATEGORY_NOTIFICATION_PREFERENCES)
                .setPackage(context.getPackageName());
        // The manifest must route the system's notification-preferences intent to
        // ActivityPreference.
        assertEquals(ActivityPreference.class.getName(),
                context.getPackageManager().resolveActivity(system, 0).activityInfo.name);
        // This intent carries no tipoPreferencia extra, yet the page must hold the task
        // notification switch.
        assertNotNull(open(system.setClass(context, ActivityPreference.class)).findPreference("pref_ativar_notificacao_tarefas"));
    }

    @Test
    public void theReminderTimeAndSwitchesRescheduleOrCancelTheJobs() {
        SettingsFragment page = open(new Intent(context, ActivityPreference.class)
                .putExtra("tipoPreferencia", context.getString(R.string.configuracao_notificacao)));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // With nothing stored, the summary shows 12:00.
        assertEquals("12:00", page.alarmPref.getSummary().toString());

        page.findPreference("horarioalarme").performClick();
        settle();
        // The picker is found by its tag, and its listener is called directly to simulate choosing
        // 08:30.
        TimePickerDialog picker = (TimePickerDialog) page.getParentFragmentManager().findFragmentByTag("TimePickerDialog");
        picker.getOnTimeSetListener().onTimeSet(picker, 8, 30, 0);
        settle();
        assertEquals("08:30", prefs.getString("horarioalarme", null));
        assertEquals("08:30", page.alarmPref.getSummary().toString());
        JobRequest daily = JobManager.instance().getAllJobRequestsForTag("pet_job_tag").iterator().next();
        // The daily job's start extra is the time of day in ms: (8 × 60 + 30) min = 510 min =
        // 30,600,000 ms.
        assertEquals(TimeUnit.MINUTES.toMillis(8 * 60 + 30), daily.getExtras().getLong("EXTRA_START_MS", -1));

        ((TwoStatePreference) page.findPreference("pref_ativar_notificacao_tarefas")).performClick();
        settle();
        // Toggling the task switch cancels every pet_job_tag request.
        assertEquals(0, jobs("pet_job_tag"));
        // With the reminders off, a new time schedules nothing.
        picker.getOnTimeSetListener().onTimeSet(picker, 9, 0, 0);
        settle();
        assertEquals(0, jobs("pet_job_tag"));

        // One medication job is scheduled by hand so that its cancellation can be seen when the
        // switch is toggled.
        new JobRequest.Builder("pet_job_medicamento_tag").setExact(TimeUnit.HOURS.toMillis(1)).build().schedule();
        ((TwoStatePreference) page.findPreference("pref_ativar_notificacao_medicamentos")).performClick();
        settle();
        assertEquals(0, jobs("pet_job_medicamento_tag"));
        // While this switch is off, no configuration job exists either; toggling it again
        // schedules exactly one.
        assertEquals(0, jobs("pet_job_configuration_tag"));
        ((TwoStatePreference) page.findPreference("pref_ativar_notificacao_medicamentos")).performClick();
        settle();
        assertEquals(1, jobs("pet_job_configuration_tag"));
    }

    @Test
    public void theBackupPreferenceOpensTheBackupScreen() {
        SettingsFragment page = open(new Intent(context, ActivityPreference.class)
                .putExtra("tipoPreferencia", context.getString(R.string.configuracao_backup)));
        page.findPreference("backup").performClick();
        // The backup preference starts ActivityBackup directly from the page's activity.
        Intent started = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(ActivityBackup.class.getName(), started.getComponent().getClassName());
    }
}
