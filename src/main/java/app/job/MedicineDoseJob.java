/*
 * Schedules and runs one exact background job that posts a single grouped notification for
 * medicine doses that are due. scheduleNextDose asks the dose provider for the earliest active
 * dose and passes its time to scheduleDoseJob. scheduleDoseJob creates the one job under its tag,
 * or reschedules it, and stores the dose time in the job extras. When the job fires, onRunJob
 * fills the shared time fields and notifyDueDoses queries the doses in the due window to build an
 * inbox notification. The finally block then searches again, so the job re-arms itself whenever a
 * next dose is found.
 */
package app.job;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;

import br.com.elsatra.mypet.R;
import br.com.elsatra.mypet.view.controlador.ActivityPrincipal;

import androidx.collection.ArraySet;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import app.pet.settings.AppPreferences;
import app.provider.PetContract;
import app.aviso.DoseQueries;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.temporal.ChronoUnit;
import br.com.elsatra.mypet.util.Utilitarios;

/**
 * The public fields are filled by onRunJob before it calls notifyDueDoses, which reads them;
 * calling notifyDueDoses on its own leaves now, todayDate and tomorrowDate null.
 */
public class MedicineDoseJob extends Job {

    /**
     * Current time cut to whole minutes, so it compares equal to dose times stored as yyyy-MM-dd
     * HH:mm.
     */
    public LocalDateTime now;

    /**
     * Today's and tomorrow's dates in database format; they fill the date half of the CASE that
     * turns each dose's clock time into a full date-time.
     */
    public String todayDate;

    public String tomorrowDate;

    public LocalDate today;

    /**
     * Dose unit labels, indexed by the integer in the tipo_dosagem column.
     */
    public List<String> doseTypes;

    /**
     * Set in onRunJob and read by notifyDueDoses for the pending-doses option.
     */
    public AppPreferences preferences;

    /**
     * The passed strings are spliced into strftime literals in the SQL, so they must already be in
     * formats SQLite's strftime accepts. The ascending sort with LIMIT 1 keeps only the earliest
     * dose, and column 0 of that row is taken as its date-time.
     */
    public static void scheduleNextDose(final Context context, final String horaAtual, final String dataHoraAtual, final String dataAgora,
                                        final String dataAmanha) {
        final Cursor cursor = context.getContentResolver().query(PetContract.HORA_DOSE_URI,
                DoseQueries.buildDoseColumns("strftime('%H:%M', '" + horaAtual + "')", "strftime('%Y-%m-%d %H:%M', '" + dataHoraAtual + "')",
                        "strftime('%Y-%m-%d','" + dataAgora + "')", "strftime('%Y-%m-%d', '" + dataAmanha + "')"),
                "hora_base_dose % valor_frequencia_horas = 0 AND ativo = 0 AND finalizado = 0 AND data_falecimento_animal IS NULL", null, "data_hora_dose ASC LIMIT " + 1);
        // A null cursor or an empty result schedules nothing and leaves any pending job as it is;
        // the cursor is closed on both non-null branches.
        if (cursor != null) {
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                final String data = cursor.getString(0);
                if (data != null) {
                    scheduleDoseJob(data);
                }
                cursor.close();
            } else {
                cursor.close();
            }
        }
    }

    public static void scheduleDoseJob(final String data) {
        final LocalDateTime doseDateTime = Utilitarios.parseDateTime(data);
        // Round-tripping through the database format drops seconds, so the delay is measured from
        // the start of the current minute.
        final LocalDateTime now = Utilitarios.parseDateTime(Utilitarios.paraBancoDatetime(LocalDateTime.now()));
        final PersistableBundleCompat extras = new PersistableBundleCompat();
        // onRunJob reads this key to learn which dose fired.
        extras.putString("data_dose_medicamento", data);
        // Example: a dose at 08:30 with now at 08:00 gives 1,800,000 ms. A dose at or before now
        // gives the one-minute fallback below.
        long millis = now.until(doseDateTime, ChronoUnit.MILLIS);
        if (millis <= 0L) {
            // dose time already reached: run in one minute
            millis = 60000L;
        }
        // Only one job per tag is kept. With none, a new exact job is built; otherwise the first
        // request the set's iterator returns is edited.
        final Set<JobRequest> jobs = JobManager.instance().getAllJobRequestsForTag("pet_job_medicamento_tag");
        if (jobs.isEmpty()) {
            final JobRequest.Builder builder = new JobRequest.Builder("pet_job_medicamento_tag");
            builder.setExact(millis);
            builder.setUpdateCurrent(true);
            builder.setExtras(new PersistableBundleCompat(extras));
            builder.build().schedule();
        } else {
            final JobRequest job = jobs.iterator().next();
            final PersistableBundleCompat properties = job.getExtras();
            final String dataHora = Utilitarios.paraBancoDatetime(LocalDateTime.now());
            Object value = properties.get("data_dose_medicamento");
            // A missing or non-string stored time falls back to the current time string, which
            // forces a reschedule unless it happens to equal data.
            final String dataAgendada = (value instanceof String) ? (String) value : dataHora;
            // When the stored time already matches, the pending job keeps its original delay and
            // extras.
            if (!dataAgendada.equals(data)) {
                // cancelAndEdit cancels the pending request and returns its builder, which is then
                // given the new delay and extras.
                final JobRequest.Builder builder = job.cancelAndEdit();
                builder.setExact(millis);
                builder.setUpdateCurrent(true);
                builder.setExtras(new PersistableBundleCompat(extras));
                builder.build().schedule();
            }
        }
    }

    @Override
    public Job.Result onRunJob(final Job.Params params) {
        preferences = new AppPreferences(getContext().getApplicationContext());
        final PersistableBundleCompat extras = params.getExtras();
        // Without a stored dose time the current time is used, so the due check in notifyDueDoses
        // passes for it.
        String data = Utilitarios.paraBancoDatetime(LocalDateTime.now());
        Object value = extras.get("data_dose_medicamento");
        if (value instanceof String) {
            data = (String) value;
        }
        // Parsing with the minute pattern makes now minute-precise, matching the stored dose
        // strings.
        now = LocalDateTime.parse(Utilitarios.paraBancoDatetime(LocalDateTime.now()), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
        today = LocalDate.now();
        todayDate = Utilitarios.paraBancoData(today);
        tomorrowDate = Utilitarios.paraBancoData(today.plusDays(1L));
        // The finally block makes the next dose get scheduled even if building the notification
        // throws; such an exception still propagates afterwards.
        try {
            notifyDueDoses(data);
        } finally {
            // For the next search, the current clock time decides between today's and tomorrow's
            // date for each dose time, and the fired dose's time is passed as the reference
            // date-time.
            final LocalDateTime dataHoraDose = Utilitarios.parseDateTime(data);
            final String horaAtual = Utilitarios.paraHora(now);
            scheduleNextDose(getContext().getApplicationContext(), horaAtual, Utilitarios.paraBancoDatetime(dataHoraDose), todayDate, tomorrowDate);
        }
        return Job.Result.SUCCESS;
    }

    public final void notifyDueDoses(final String data) {
        Cursor cursor = null;
        final LocalDateTime dataHoraDose = Utilitarios.parseDateTime(data);
        // A dose later than now means the job ran early. The cursor then stays null and nothing is
        // posted.
        if (!dataHoraDose.isAfter(now)) {
            // By default the window start and end are both now, so only doses scheduled for this
            // exact minute match.
            String horaAtual = Utilitarios.paraHora(now);
            String dataHoraInicio = Utilitarios.paraBancoDatetime(now);
            String dataHoraFim = Utilitarios.paraBancoDatetime(now);
            String dataHoraAtual = Utilitarios.paraBancoDatetime(now);
            String dataAgora = todayDate;
            String dataAmanha = tomorrowDate;
            final boolean notificarPendentes = (Boolean) preferences.notifyPendingMedications.getValue(AppPreferences.prop[13]);
            // With pending doses enabled, the window starts at the fired dose. Example: dose at
            // 22:00 yesterday, now 06:00. Dose times at or after 22:00 get yesterday's date and
            // earlier ones get today's. The window [yesterday 22:00, today 06:00] then takes 23:00
            // and 02:00 but not 10:00.
            if (notificarPendentes) {
                horaAtual = Utilitarios.paraHora(dataHoraDose);
                dataHoraInicio = Utilitarios.paraBancoDatetime(dataHoraDose);
                dataAgora = Utilitarios.paraBancoData(dataHoraDose);
                dataAmanha = Utilitarios.paraBancoData(now);
                final long horas = dataHoraDose.until(now, ChronoUnit.HOURS);
                // When the dose is a day or more old, times after now plus one minute get
                // tomorrow's date and fall past the window end. Every time of today up to now is
                // kept.
                if (horas >= 24L) {
                    final LocalDateTime dataFuturo = now.plusDays(1L);
                    // next day, one minute later
                    horaAtual = Utilitarios.paraHora(dataFuturo.plusMinutes(1L));
                    dataAgora = Utilitarios.paraBancoData(now.plusDays(1L));
                    dataAmanha = Utilitarios.paraBancoData(now);
                }
            }
            // COUNT(DISTINCT ...) without GROUP BY folds all matches into one row, so column 1 is
            // the number of distinct animals due. The WHERE clause filters on the projection
            // aliases data_hora_dose and finalizado, which SQLite allows.
            cursor = getContext().getContentResolver().query(PetContract.HORA_DOSE_URI,
                    new String[]{"(CASE WHEN strftime('%H:%M', hora_base_dose, hora_inicio) >= '" + horaAtual
                            + "' THEN strftime('%Y-%m-%d', '" + dataAgora
                            + "') || ' ' || strftime('%H:%M', hora_base_dose, hora_inicio) ELSE strftime('%Y-%m-%d', '" + dataAmanha
                            + "') || ' ' || strftime('%H:%M', hora_base_dose, hora_inicio) END) AS data_hora_dose",
                            "COUNT(DISTINCT medicamento_animal.cod_animal)",
                            "CASE WHEN tipo_tratamento = 0 THEN 0 ELSE strftime('%Y-%m-%d %H:%M', '" + dataHoraAtual
                            + "') > strftime('%Y-%m-%d %H:%M', data_hora_ultima_dose) END AS finalizado ",
                            "medicamento_animal.cod_animal AS medicamento_cod_animal", "ativo"},
                    "hora_base_dose % valor_frequencia_horas = 0 AND data_hora_dose >= ? AND data_hora_dose <= ? AND ativo = 0 AND finalizado = 0 AND data_falecimento_animal IS NULL",
                    new String[]{dataHoraInicio, dataHoraFim}, "data_hora_dose ASC");
            if (cursor != null) {
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    final long quant = cursor.getLong(1);
                    cursor.close();
                    // Same filter, now returning detail rows, with the animal count embedded as a
                    // literal column. The indexes read below depend on this order: 0 time, 1
                    // medicine, 2 unit index, 3 amount, 5 animal name, 8 animal count, 9 row id.
                    cursor = getContext().getContentResolver().query(PetContract.HORA_DOSE_URI,
                            new String[]{"(CASE WHEN strftime('%H:%M', hora_base_dose, hora_inicio) >= '" + horaAtual
                                    + "' THEN strftime('%Y-%m-%d', '" + dataAgora
                                    + "') || ' ' || strftime('%H:%M', hora_base_dose, hora_inicio) ELSE strftime('%Y-%m-%d', '"
                                    + dataAmanha + "') || ' ' || strftime('%H:%M', hora_base_dose, hora_inicio) END) AS data_hora_dose",
                                    "nome_medicamento", "tipo_dosagem", "quant_dosagem",
                                    "medicamento_animal.cod_animal AS medicamento_cod_animal", "nome_animal",
                                    "CASE WHEN tipo_tratamento = 0 THEN 0 ELSE strftime('%Y-%m-%d %H:%M', '" + dataHoraAtual
                                    + "') > strftime('%Y-%m-%d %H:%M', data_hora_ultima_dose) END AS finalizado ", "ativo",
                                    new StringBuilder().append(quant).append(" AS quant_animal").toString(),
                                    "medicamento_animal._id"},
                            "hora_base_dose % valor_frequencia_horas = 0 AND data_hora_dose >= ? AND data_hora_dose <= ? AND ativo = 0 AND finalizado = 0 AND data_falecimento_animal IS NULL",
                            new String[]{dataHoraInicio, dataHoraFim}, "data_hora_dose ASC");
                } else {
                    // No matching dose: the cursor is nulled so no notification is built.
                    cursor.close();
                    cursor = null;
                }
            }
        }
        if (cursor != null) {
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                this.doseTypes = Arrays.asList(getContext().getResources().getStringArray(R.array.medicamento_tipo_dosagem_valor_notificacao));
                // The title plural is chosen by the number of dose rows, one inbox line each.
                final String notifyTitle = getContext().getResources().getQuantityString(R.plurals.medicamento_notificacao_title, cursor.getCount(), cursor.getCount());
                final AppPreferences preferences = new AppPreferences(getContext());
                // A plain square in the primary colour serves as the wearable background.
                final Bitmap bitmap = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(ContextCompat.getColor(getContext(), R.color.primary));
                // Channels exist only from Android O; the builder's channel id "medicamentos" must
                // match one of them.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationUtils.createChannels(getContext());
                }
                final NotificationCompat.Builder builder = new NotificationCompat.Builder(getContext(), "medicamentos");
                builder.setSmallIcon(R.drawable.ic_stat_default_mypet);
                builder.setAutoCancel(true);
                builder.setContentTitle(notifyTitle);
                builder.setColor(ContextCompat.getColor(getContext(), R.color.primary_dark));
                builder.setSound(Uri.parse(preferences.getNotificationSound()));
                final Context applicationContext = getContext().getApplicationContext();
                final Intent intent = new Intent(applicationContext, ActivityPrincipal.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.setAction("notificacao_avisos");
                // On recent Android versions a PendingIntent must declare its mutability.
                // UPDATE_CURRENT refreshes an existing intent with request code 100.
                builder.setContentIntent(PendingIntent.getActivity(applicationContext, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
                builder.setCategory(NotificationCompat.CATEGORY_EVENT);
                builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
                final NotificationCompat.WearableExtender extender = new NotificationCompat.WearableExtender();
                extender.setBackground(bitmap);
                extender.extend(builder);
                final NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
                style.setBigContentTitle(notifyTitle);
                final StyleSpan bold = new StyleSpan(Typeface.BOLD);
                final int quantAnimal = cursor.getInt(8);
                final StringBuilder medicamentos = new StringBuilder();
                // Holds the row ids already listed, so each medicine row's name enters the content
                // text once, comma separated, even when the window holds several of its dose
                // times.
                final ArraySet<Long> animaisMedicamentos = new ArraySet<>(0);
                String dataHora;
                do {
                    final String nomeMedicamento = cursor.getString(1);
                    final long idAnimalMedicamento = cursor.getLong(9);
                    if (!animaisMedicamentos.contains(idAnimalMedicamento)) {
                        if (animaisMedicamentos.size() > 0) {
                            medicamentos.append(", ");
                        }
                        medicamentos.append(nomeMedicamento);
                        animaisMedicamentos.add(idAnimalMedicamento);
                    }
                    final String nomeAnimal = cursor.getString(5);
                    dataHora = cursor.getString(0);
                    // The tipo_dosagem value must be a valid index into the resource array.
                    final String tipoDose = doseTypes.get(cursor.getInt(2)).toLowerCase();
                    final Double qtdDose = cursor.getDouble(3);
                    final String mensagem = getContext().getString(R.string.medicamento_notificacao_mensagem_horas, nomeAnimal, qtdDose, tipoDose, nomeMedicamento,
                            Utilitarios.convertDateFormat(dataHora, "yyyy-MM-dd HH:mm", "HH:mm"));
                    final SpannableString spannable = new SpannableString(mensagem);
                    // The span covers the first nomeAnimal.length() characters, which bolds the
                    // animal name only if the message format puts it first.
                    spannable.setSpan(bold, 0, nomeAnimal.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    style.addLine(spannable);
                } while (cursor.moveToNext());
                // After the loop, dataHora holds the last and latest row's time. If its date is
                // before today, the notification shows that date as its time, converted through
                // dd/MM/yyyy, so the time of day is dropped.
                if (LocalDate.parse(Utilitarios.convertDateFormat(dataHora, "yyyy-MM-dd HH:mm", "yyyy-MM-dd"), DateTimeFormatter.ofPattern("yyyy-MM-dd")).isBefore(today)) {
                    final long when = Utilitarios.toDate(Utilitarios.parseDate(Utilitarios.convertDateFormat(dataHora, "yyyy-MM-dd HH:mm", "dd/MM/yyyy"))).getTime();
                    builder.setWhen(when);
                    builder.setShowWhen(true);
                }
                final String quantidade = getContext().getResources().getQuantityString(R.plurals.medicamento_notificacao_quantidade_animal, quantAnimal, quantAnimal);
                // Counts distinct medicine rows and embeds the animal-count phrase built just
                // above.
                final String resumo = getContext().getResources().getQuantityString(R.plurals.medicamento_notificacao_quantidade, animaisMedicamentos.size(), animaisMedicamentos.size(), quantidade);
                builder.setContentText(medicamentos);
                style.setSummaryText(resumo);
                builder.setStyle(style);
                // A fixed id of 2 makes each new dose notification replace the previous one
                // instead of stacking.
                NotificationManagerCompat.from(getContext()).notify(2, builder.build());
            }
            // Closes the detail cursor whether or not it had rows.
            cursor.close();
        }
    }
}
