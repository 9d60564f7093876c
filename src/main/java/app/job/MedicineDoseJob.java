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

import d.i.d.l_2;
import d.i.d.o_2;

import app.pet.settings.AppPreferences;
import app.provider.PetContract;
import app.aviso.DoseQueries;

import g.c.a.a.i_2;
import g.c.a.a.k_2;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import o.c.a.f_2;
import br.com.elsatra.mypet.util.Utilitarios;

public class MedicineDoseJob extends g.c.a.a.c_2 {

    public f_2 now;

    public String todayDate;

    public String tomorrowDate;

    public o.c.a.e_2 today;

    public List<String> doseTypes;

    public AppPreferences preferences;

    /**
     * Uses the same filters as notifyDueDoses and takes only the earliest row's first column. With
     * no row or a null value, nothing is scheduled. The arguments are pasted between single quotes
     * in the SQL, so they must not contain one.
     */
    public static void scheduleNextDose(final Context context, final String horaAtual, final String dataHoraAtual, final String dataAgora,
                                        final String dataAmanha) {
        final Cursor cursor = context.getContentResolver().query(PetContract.HORA_DOSE_URI,
                DoseQueries.buildDoseColumns("strftime('%H:%M', '" + horaAtual + "')", "strftime('%Y-%m-%d %H:%M', '" + dataHoraAtual + "')",
                        "strftime('%Y-%m-%d','" + dataAgora + "')", "strftime('%Y-%m-%d', '" + dataAmanha + "')"),
                "hora_base_dose % valor_frequencia_horas = 0 AND ativo = 0 AND finalizado = 0 AND data_falecimento_animal IS NULL", null, "data_hora_dose ASC LIMIT " + 1);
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

    /**
     * Only one job with this tag is kept. If it already carries the same dose string, it is left
     * alone, so repeated calls for one dose do not push its delay back. A missing or non-String
     * extra is compared against the current time string instead.
     */
    public static void scheduleDoseJob(final String data) {
        final f_2 doseDateTime = Utilitarios.parseDateTime(data);
        final f_2 now = Utilitarios.parseDateTime(Utilitarios.paraBancoDatetime(f_2.D()));
        final g.c.a.a.q.f.b extras = new g.c.a.a.q.f.b();
        // f() reads this key to learn which dose fired.
        extras.a.put("data_dose_medicamento", data);
        long millis = now.k(doseDateTime, o.c.a.w.b.MILLIS);
        if (millis <= 0L) {
            // dose time already reached: run in one minute
            millis = 60000L;
        }
        final HashSet<k_2> jobs = (HashSet) i_2.k().g("pet_job_medicamento_tag", false, true);
        if (jobs.isEmpty()) {
            final k_2.c_2 builder = new k_2.c_2("pet_job_medicamento_tag");
            builder.b(millis);
            builder.r = true;
            builder.p = new g.c.a.a.q.f.b(extras);
            builder.a().i();
        } else {
            final k_2 job = jobs.iterator().next();
            final g.c.a.a.q.f.b properties = job.d();
            final String dataHora = Utilitarios.paraBancoDatetime(f_2.D());
            Object value = properties.a.get("data_dose_medicamento");
            final String str = (value instanceof String) ? (String) value : dataHora;
            if (!str.equals(data)) {
                final k_2.c_2 builder = job.a();
                builder.b(millis);
                builder.r = true;
                builder.p = new g.c.a.a.q.f.b(extras);
                builder.a().i();
            }
        }
    }

    @Override
    public g.c.a.a.c_2.c_3 f(final g.c.a.a.c_2.b params) {
        preferences = new AppPreferences(b().getApplicationContext());
        final g.c.a.a.q.f.b extras = params.a();
        String data = Utilitarios.paraBancoDatetime(f_2.D());
        Object value = extras.a.get("data_dose_medicamento");
        if (value instanceof String) {
            data = (String) value;
        }
        // now, today, todayDate and tomorrowDate must be set before notifyDueDoses, which reads
        // them.
        now = f_2.I(Utilitarios.paraBancoDatetime(f_2.D()), o.c.a.u.b.b("yyyy-MM-dd HH:mm"));
        today = o.c.a.e_2.L();
        todayDate = Utilitarios.paraBancoData(today);
        tomorrowDate = Utilitarios.paraBancoData(today.T(1L));
        try {
            notifyDueDoses(data);
        } finally {
            final f_2 dataHoraDose = Utilitarios.parseDateTime(data);
            final String horaAtual = Utilitarios.paraHora(now);
            // The fired dose's time is passed as the reference date-time, with the current hour as
            // horaAtual.
            scheduleNextDose(b().getApplicationContext(), horaAtual, Utilitarios.paraBancoDatetime(dataHoraDose), todayDate, tomorrowDate);
        }
        return g.c.a.a.c_2.c_3.SUCCESS;
    }

    public final void notifyDueDoses(final String data) {
        Cursor cursor = null;
        final f_2 dataHoraDose = Utilitarios.parseDateTime(data);
        if (!dataHoraDose.z(now)) {
            String horaAtual = Utilitarios.paraHora(now);
            String dataHoraInicio = Utilitarios.paraBancoDatetime(now);
            // Start and end are both now, so without the pending option only doses whose computed
            // time equals the current minute string match.
            String dataHoraFim = Utilitarios.paraBancoDatetime(now);
            String dataHoraAtual = Utilitarios.paraBancoDatetime(now);
            String dataAgora = todayDate;
            String dataAmanha = tomorrowDate;
            final boolean notificarPendentes = (Boolean) preferences.notifyPendingMedications.getValue(AppPreferences.properties[13]);
            // With the pending option, the window starts at the fired dose's time, so doses due
            // between that dose and now are listed as well.
            if (notificarPendentes) {
                horaAtual = Utilitarios.paraHora(dataHoraDose);
                dataHoraInicio = Utilitarios.paraBancoDatetime(dataHoraDose);
                dataAgora = Utilitarios.paraBancoData(dataHoraDose);
                dataAmanha = Utilitarios.paraBancoData(now);
                final long horas = dataHoraDose.k(now, o.c.a.w.b.HOURS);
                if (horas >= 24L) {
                    final f_2 dataFuturo = now.C(1L);
                    // next day, one minute later
                    horaAtual = Utilitarios.paraHora(dataFuturo.O(dataFuturo.c, 0L, 1L, 0L, 0L, 1));
                    dataAgora = Utilitarios.paraBancoData(now.C(1L));
                    dataAmanha = Utilitarios.paraBancoData(now);
                }
            }
            // This first query only yields COUNT(DISTINCT cod_animal), read from column 1. The
            // WHERE clause filters on the aliases data_hora_dose and finalizado, which are defined
            // in this projection.
            cursor = b().getContentResolver().query(PetContract.HORA_DOSE_URI,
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
                    // The projection order fixes the indexes read below: 0 data_hora_dose, 1
                    // nome_medicamento, 2 tipo_dosagem, 3 quant_dosagem, 5 nome_animal, 8
                    // quant_animal, 9 medicamento_animal._id. Reordering the columns breaks those
                    // getters. The animal count is embedded as a literal so every row carries it.
                    cursor = b().getContentResolver().query(PetContract.HORA_DOSE_URI,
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
                    // Nulling the cursor makes the block below skip posting.
                    cursor.close();
                    cursor = null;
                }
            }
        }
        if (cursor != null) {
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                this.doseTypes = Arrays.asList(b().getResources().getStringArray(R.array.medicamento_tipo_dosagem_valor_notificacao));
                final String notifyTitle = b().getResources().getQuantityString(R.plurals.medicamento_notificacao_title, cursor.getCount(), cursor.getCount());
                final AppPreferences preferences = new AppPreferences(b());
                final Bitmap bitmap = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(d.i.e.a.c(b(), R.color.primary));
                // The "medicamentos" channel has to exist before posting on API 26 and later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationUtils.createChannels(b());
                }
                final d.i.d.i_2 builder = new d.i.d.i_2(b(), "medicamentos");
                builder.t.icon = R.drawable.ic_stat_default_mypet;
                builder.d(true);
                builder.f(notifyTitle);
                builder.m = d.i.e.a.c(b(), R.color.primary_dark);
                builder.g(Uri.parse(preferences.getNotificationSound()));
                final Context applicationContext = b().getApplicationContext();
                final Intent intent = new Intent(applicationContext, ActivityPrincipal.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.setAction("notificacao_avisos");
                // The fixed request code 100 with FLAG_UPDATE_CURRENT reuses one PendingIntent and
                // replaces its extras.
                builder.f = PendingIntent.getActivity(applicationContext, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                builder.g = 0;
                builder.k = "event";
                builder.n = 1;
                final l_2 extender = new l_2();
                extender.e = bitmap;
                extender.a(builder);
                final d.i.d.j_2 style = new d.i.d.j_2();
                style.b = d.i.d.i_2.c(notifyTitle);
                final StyleSpan bold = new StyleSpan(Typeface.BOLD);
                final int quantAnimal = cursor.getInt(8);
                final StringBuilder medicamentos = new StringBuilder();
                final d.f.c_2<Long> animaisMedicamentos = new d.f.c_2<>(0);
                String dataHora;
                do {
                    final String nomeMedicamento = cursor.getString(1);
                    final long idAnimalMedicamento = cursor.getLong(9);
                    // A medicine name is appended only the first time its medicamento_animal._id
                    // appears.
                    if (!animaisMedicamentos.contains(idAnimalMedicamento)) {
                        if (animaisMedicamentos.e > 0) {
                            medicamentos.append(", ");
                        }
                        medicamentos.append(nomeMedicamento);
                        animaisMedicamentos.add(idAnimalMedicamento);
                    }
                    final String nomeAnimal = cursor.getString(5);
                    dataHora = cursor.getString(0);
                    // tipo_dosagem is used as an index into the string array, so a value outside
                    // it throws.
                    final String tipoDose = doseTypes.get(cursor.getInt(2)).toLowerCase();
                    final Double qtdDose = cursor.getDouble(3);
                    final String mensagem = b().getString(R.string.medicamento_notificacao_mensagem_horas, nomeAnimal, qtdDose, tipoDose, nomeMedicamento,
                            Utilitarios.convertDateFormat(dataHora, "yyyy-MM-dd HH:mm", "HH:mm"));
                    final SpannableString spannable = new SpannableString(mensagem);
                    // This bolds the first nomeAnimal.length() characters, which is the name only
                    // if the message starts with it.
                    spannable.setSpan(bold, 0, nomeAnimal.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    style.e.add(d.i.d.i_2.c(spannable));
                } while (cursor.moveToNext());
                // dataHora holds the last row's value, the latest dose given the ascending order.
                if (o.c.a.e_2.R(Utilitarios.convertDateFormat(dataHora, "yyyy-MM-dd HH:mm", "yyyy-MM-dd"), o.c.a.u.b.b("yyyy-MM-dd")).F(today)) {
                    final long when = Utilitarios.toDate(Utilitarios.parseDate(Utilitarios.convertDateFormat(dataHora, "yyyy-MM-dd HH:mm", "dd/MM/yyyy"))).getTime();
                    builder.t.when = when;
                    builder.h = true;
                }
                final String quantidade = b().getResources().getQuantityString(R.plurals.medicamento_notificacao_quantidade_animal, quantAnimal, quantAnimal);
                final String stringValue = b().getResources().getQuantityString(R.plurals.medicamento_notificacao_quantidade, animaisMedicamentos.e, animaisMedicamentos.e, quantidade);
                builder.e(medicamentos);
                style.c = d.i.d.i_2.c(stringValue);
                style.d = true;
                builder.h(style);
                // The fixed id 2 replaces any earlier dose notification instead of stacking a new
                // one.
                new o_2(b()).a(2, builder.a());
            }
            cursor.close();
        }
    }
}
