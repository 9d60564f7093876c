/*
 * Checks the daily pending-tasks notification from start to finish. runDailyJob schedules the job
 * through NotificationJob.scheduleForTime, confirms that JobCreator maps its tag to
 * NotificationJob, and runs it with MedicineDoseJobTest.run; the tests then read what the shadow
 * NotificationManager recorded. The tap test also launches ActivityPrincipal and delivers the
 * notification's saved intent, using settle so the main looper and background loads can finish.
 * The last test sends a locale-change broadcast and reads the relabelled channels.
 */
package app.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;
import java.util.Set;

import app.pet.list.AvisoFragment;
import app.pet.list.VacinaListFragment;
import app.provider.PetContract;
import br.com.elsatra.mypet.R;
import br.com.elsatra.mypet.view.controlador.ActivityPrincipal;

/** Jobs 28 and 30: the daily pending-tasks notification, its tap, and the channels on a locale change. */
@RunWith(RobolectricTestRunner.class)
public class NotificationJobTest {
    private Context context;
    private NotificationManager manager;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // JobManager is shared across tests, so leftover requests would break the single-request
        // assertion in runDailyJob.
        JobManager.instance().cancelAll();
        android.preference.PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt("pref_intro_versao", 1).putInt("novidades_cadastros", 1).commit();
    }

    /**
     * Forty rounds of idling the main looper and sleeping 10 ms, about 400 ms in all, give
     * background work time to post its results back before the next step.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Schedules the daily job as the settings do, then runs it as JobManager would. */
    private void runDailyJob() throws Exception {
        // Only the tag and the count of the resulting requests are checked, not the firing time.
        NotificationJob.scheduleForTime("08:00");
        Set<JobRequest> requests = JobManager.instance().getAllJobRequestsForTag("pet_job_tag");
        assertEquals(1, requests.size());
        JobRequest request = requests.iterator().next();
        // Checking the created job's class makes a wrong tag mapping fail here, before the job
        // runs.
        assertTrue(new JobCreator().create(request.getTag()) instanceof NotificationJob);
        assertEquals(Job.Result.SUCCESS, MedicineDoseJobTest.run(context, request));
    }

    @Test
    public void aGroomingDueTodayIsNotifiedAndTheTapOpensAvisos() throws Exception {
        ContentValues animal = new ContentValues();
        animal.put("nome_animal", "Rex");
        animal.put("sexo_animal", "m");
        animal.put("especie_animal", "c");
        animal.put("data_nascimento_animal", 1514764800L);
        long rex = ContentUris.parseId(context.getContentResolver().insert(PetContract.ANIMAL_URI, animal));
        ContentValues tosa = new ContentValues();
        tosa.put("cod_animal", rex);
        // tipo_higiene 1 is expected to appear in the notification as "tosa", giving the line
        // "Rex: tosa".
        tosa.put("tipo_higiene", 1);
        tosa.put("data_higiene", LocalDate.now().minusDays(30).atStartOfDay(ZoneId.systemDefault()).toEpochSecond());
        // The next grooming falls at today's local midnight in epoch seconds, so it is due when
        // the job runs.
        tosa.put("prox_data_higiene", LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond());
        context.getContentResolver().insert(PetContract.HIGIENE_URI, tosa);

        runDailyJob();

        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        assertEquals("tarefas_pendentes", n.getChannelId());
        CharSequence[] lines = n.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
        assertEquals(1, lines.length);
        assertEquals("Rex: tosa", lines[0].toString());

        // ActivityPrincipal is first moved to drawer item 1, the vaccine list, so Avisos can only
        // be reached afterwards through the tap intent.
        ActivityController<ActivityPrincipal> controller = Robolectric.buildActivity(ActivityPrincipal.class).setup().visible();
        ActivityPrincipal principal = controller.get();
        settle();
        principal.drawer.setSelection(1L, true);
        settle();
        assertTrue(principal.getSupportFragmentManager().findFragmentByTag("fragment") instanceof VacinaListFragment);
        // The saved intent is what the notification's PendingIntent launches. It must target
        // ActivityPrincipal, and when it is delivered through newIntent to the running activity,
        // the fragment tagged "fragment" must switch to AvisoFragment.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ActivityPrincipal.class.getName(), tap.getComponent().getClassName());
        controller.newIntent(tap);
        settle();
        assertTrue(principal.getSupportFragmentManager().findFragmentByTag("fragment") instanceof AvisoFragment);
    }

    @Test
    public void nothingDueTodayPostsNothing() throws Exception {
        // With no animals or records stored, the job still returns SUCCESS but posts nothing.
        runDailyJob();
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }

    @Test
    public void aLocaleChangeRenamesTheChannels() throws Exception {
        // The channels are first created with English labels, so the assertions pass only if
        // handling the broadcast replaced them with the current resource strings.
        manager.createNotificationChannel(new NotificationChannel("tarefas_pendentes", "Pending tasks", NotificationManager.IMPORTANCE_DEFAULT));
        manager.createNotificationChannel(new NotificationChannel("medicamentos", "Medicines", NotificationManager.IMPORTANCE_DEFAULT));

        // settle follows because the broadcast is delivered through the main looper.
        context.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        settle();

        assertEquals(context.getString(R.string.notificacao_nome_canal_tarefas_pendentes),
                manager.getNotificationChannel("tarefas_pendentes").getName().toString());
        assertEquals(context.getString(R.string.notificacao_descricao_canal_medicamentos),
                manager.getNotificationChannel("medicamentos").getDescription());
    }
}
