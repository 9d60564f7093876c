/*
 * Background job that reads the current date, tomorrow's date, the current date-time and the
 * current time of day, and formats them. It passes them, with the application context, to
 * MedicineDoseJob.scheduleNextDose. Once that call returns it reports success. A null params stops
 * the run at the Kotlin null check before any of this work.
 */
package app.job;

import android.content.Context;

import com.evernote.android.job.Job;

import kotlin.jvm.internal.Intrinsics;

import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.LocalTime;
import org.threeten.bp.format.DateTimeFormatter;
import br.com.elsatra.mypet.util.Utilitarios;

/**
 * Agenda alarmes para os medicamentos.
 */
public final class ConfigurationJob extends Job {
    @Override
    public Job.Result onRunJob(Job.Params params) {
        if (params == null) {
            Intrinsics.checkNotNullParameter(params, "params");
            throw null;
        }

        LocalDate ldlAgora = LocalDate.now();
        Intrinsics.checkNotNullExpressionValue(ldlAgora, "ldlAgora");
        String dataHoje = Utilitarios.paraBancoData(ldlAgora);
        LocalDate ldlAmanha = ldlAgora.plusDays(1L);
        Intrinsics.checkNotNullExpressionValue(ldlAmanha, "ldlAgora.plusDays(1)");
        String dataAmanha = Utilitarios.paraBancoData(ldlAmanha);

        LocalDateTime ldlDataHoraAtual = LocalDateTime.now();

        Context context = getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        Context appContext = context.getApplicationContext();

        // Hora atual, calculada a partir do relógio e do fuso horário padrão
        LocalTime horaAtual = LocalTime.now();
        Intrinsics.checkNotNullExpressionValue(horaAtual, "LocalTime.now()");

        // HH is the 24-hour field, so a time of 9:05 pm is formatted as "21:05".
        String horaString = horaAtual.format(DateTimeFormatter.ofPattern("HH:mm"));

        Intrinsics.checkNotNullExpressionValue(ldlDataHoraAtual, "ldlDataHoraAtual");

        MedicineDoseJob.scheduleNextDose(appContext, horaString, Utilitarios.paraBancoDatetime(ldlDataHoraAtual), dataHoje, dataAmanha);

        return Job.Result.SUCCESS;
    }
}
