/*
 * Exercises the medication reminder jobs under Robolectric. setUp stores one animal through the
 * content provider, and medication adds continuous treatments for that animal. run builds a job
 * with the app's JobCreator, sets its context and request through reflection and calls onRunJob
 * directly. scheduledDose reads back the single pending dose job and its dose time, which uses the
 * same "yyyy-MM-dd HH:mm" form that db produces, so each test checks the chosen dose by comparing
 * strings. The tests cover picking the earliest dose, notifying a due dose and chaining the next
 * one, cancelling through the settings screen, and rescheduling the same or a different dose.
 */
package app.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;

import com.evernote.android.job.DailyJob;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.format.DateTimeFormatter;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import app.provider.PetContract;
import br.com.elsatra.mypet.view.controlador.ActivityPreference;

/** Job 29: the configuration job finds the next dose, the dose job notifies and chains the next one. */
@RunWith(RobolectricTestRunner.class)
public class MedicineDoseJobTest {
    private Context context;
    private long rex;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // JobManager is a process-wide singleton: start each test without earlier requests.
        JobManager.instance().cancelAll();
        // Every medication row points at this animal through cod_animal, so the animal is inserted
        // first and its id is parsed from the returned row URI.
        ContentValues animal = new ContentValues();
        animal.put("nome_animal", "Rex");
        animal.put("sexo_animal", "m");
        animal.put("especie_animal", "c");
        animal.put("data_nascimento_animal", 1262304000L);
        rex = ContentUris.parseId(context.getContentResolver().insert(PetContract.ANIMAL_URI, animal));
    }

    /**
     * Keeps minute precision only. medication cuts this string at index 10 for the date and takes
     * the rest from index 11 for the time, so "2099-01-01 08:00" is stored as "2099-01-01" and
     * "08:00".
     */
    private static String db(LocalDateTime t) {
        return t.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }

    /** A continuous medication, first dose at start, one dose every horas hours. */
    private void medication(String nome, LocalDateTime start, int horas, int ativo) {
        ContentValues v = new ContentValues();
        v.put("cod_animal", rex);
        v.put("nome_medicamento", nome);
        v.put("data_inicio", db(start).substring(0, 10));
        v.put("hora_inicio", db(start).substring(11));
        v.put("valor_frequencia_horas", horas);
        v.put("tipo_tratamento", 0);
        v.put("tipo_dosagem", 0);
        v.put("quant_dosagem", 1.0);
        // ativo is stored as given. In the first test the row expected to be scheduled is the one
        // stored with 0.
        v.put("ativo", ativo);
        context.getContentResolver().insert(PetContract.MEDICAMENTO_URI, v);
    }

    /** Runs the job the app's JobCreator makes for the request's tag, as JobManager would. */
    static Job.Result run(Context context, JobRequest request) throws Exception {
        // Creating the job by tag checks the tag-to-class mapping as well as the job itself.
        Job job = new JobCreator().create(request.getTag());
        // These setters are reached through reflection and setAccessible, doing what JobManager
        // does before a run; without them the job would have no context for the provider or
        // notifications, and no request extras.
        Method setContext = Job.class.getDeclaredMethod("setContext", Context.class);
        setContext.setAccessible(true);
        setContext.invoke(job, context);
        Method setRequest = Job.class.getDeclaredMethod("setRequest", JobRequest.class, Bundle.class);
        setRequest.setAccessible(true);
        // Bundle.EMPTY fills the second argument, so the job sees no transient extras, only the
        // extras built into the request.
        setRequest.invoke(job, request, Bundle.EMPTY);
        Method getParams = Job.class.getDeclaredMethod("getParams");
        getParams.setAccessible(true);
        // A DailyJob's onRunJob is declared, final, in DailyJob itself.
        Method onRunJob = (job instanceof DailyJob ? DailyJob.class : job.getClass()).getDeclaredMethod("onRunJob", Job.Params.class);
        onRunJob.setAccessible(true);
        // The Result is returned unchanged so callers assert SUCCESS themselves; an exception
        // thrown inside the job surfaces wrapped in InvocationTargetException.
        return (Job.Result) onRunJob.invoke(job, getParams.invoke(job));
    }

    private static String scheduledDose() {
        // Exactly one dose job is expected, so a duplicate request fails here. The dose time is
        // read from the request's extras and is null if the key is missing.
        Set<JobRequest> jobs = JobManager.instance().getAllJobRequestsForTag("pet_job_medicamento_tag");
        assertEquals(1, jobs.size());
        return jobs.iterator().next().getExtras().getString("data_dose_medicamento", null);
    }

    @Test
    public void theConfigurationJobSchedulesTheEarliestActiveDose() throws Exception {
        // Seconds and nanos are cleared so that now.plusHours(2) formats the same as the dose
        // worked out from the stored date and time strings.
        LocalDateTime now = LocalDateTime.now().withSecond(0).withNano(0);
        // Amoxicilina starts in two hours with ativo 0, and Suspenso starts in one hour with ativo
        // 1. The expected dose is now plus 2h, so the earlier Suspenso dose must be passed over.
        medication("Amoxicilina", now.plusHours(2), 8, 0);
        medication("Suspenso", now.plusHours(1), 8, 1);

        // startNow gives the request a timing; the request is run directly, not handed to
        // JobManager.
        JobRequest request = new JobRequest.Builder("pet_job_configuration_tag").startNow().build();
        assertEquals(Job.Result.SUCCESS, run(context, request));

        assertEquals(db(now.plusHours(2)), scheduledDose());
    }

    @Test
    public void aDueDosePostsANotificationAndSchedulesTheFollowingOne() throws Exception {
        // The dose lies 30 minutes in the past, so it is due when the job runs.
        LocalDateTime dose = LocalDateTime.now().withSecond(0).withNano(0).minusMinutes(30);
        medication("Amoxicilina", dose, 24, 0);
        PersistableBundleCompat extras = new PersistableBundleCompat();
        extras.putString("data_dose_medicamento", db(dose));
        // The dose job gets its dose time from the extras under data_dose_medicamento.
        // setExact(60000L) only gives the request a timing, because run executes it at once.
        JobRequest request = new JobRequest.Builder("pet_job_medicamento_tag").setExact(60000L).setExtras(extras).build();

        assertEquals(Job.Result.SUCCESS, run(context, request));

        List<Notification> posted = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        assertEquals("medicamentos", n.getChannelId());
        assertEquals("1 dose de medicamento", n.extras.getCharSequence(NotificationCompat.EXTRA_TITLE).toString());
        assertEquals("Amoxicilina", n.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString());
        CharSequence[] lines = n.extras.getCharSequenceArray(NotificationCompat.EXTRA_TEXT_LINES);
        // The quantity's formatting is not pinned. The line only has to start with the animal name
        // and end with the unit, the medicine and the dose's HH:mm, which is db(dose) from index
        // 11.
        assertTrue(Arrays.toString(lines), lines[0].toString().startsWith("Rex: ") && lines[0].toString().endsWith(" comprimido(s) de Amoxicilina às " + db(dose).substring(11)));

        // With a 24-hour frequency the next dose falls on the same minute one day later; for
        // example, 08:00 today chains 08:00 tomorrow.
        assertEquals(db(dose.plusDays(1)), scheduledDose());
    }

    @Test
    public void turningTheMedicationSettingOffCancelsTheDoseJob() throws Exception {
        medication("Amoxicilina", LocalDateTime.now().plusHours(3), 12, 0);
        // The configuration job runs first so that a dose job exists, and scheduledDose confirms
        // there is exactly one before the setting changes.
        run(context, new JobRequest.Builder("pet_job_configuration_tag").startNow().build());
        scheduledDose();

        // ActivityPreference is set up before the change. commit, unlike apply, writes before it
        // returns, and the next line expects the dose job to be gone already.
        Robolectric.buildActivity(ActivityPreference.class).setup();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_ativar_notificacao_medicamentos", false).commit();

        assertTrue(JobManager.instance().getAllJobRequestsForTag("pet_job_medicamento_tag").isEmpty());
    }

    @Test
    public void oneDoseJobIsKeptAndMovedOnlyWhenTheDoseChanges() {
        // The year 2099 keeps the dose in the future. Scheduling the same dose twice must keep the
        // same job id, so the existing request stays in place.
        MedicineDoseJob.scheduleDoseJob("2099-01-01 08:00");
        int id = JobManager.instance().getAllJobRequestsForTag("pet_job_medicamento_tag").iterator().next().getJobId();
        MedicineDoseJob.scheduleDoseJob("2099-01-01 08:00");
        assertEquals(id, JobManager.instance().getAllJobRequestsForTag("pet_job_medicamento_tag").iterator().next().getJobId());

        // A different dose moves the job: scheduledDose still finds one request, now carrying the
        // new time.
        MedicineDoseJob.scheduleDoseJob("2099-01-01 16:00");
        assertEquals("2099-01-01 16:00", scheduledDose());
    }
}
