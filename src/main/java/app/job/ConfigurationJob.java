package app.job;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import o.a.b.f0.j.z;
import o.c.a.f_2;
import o.c.a.q_2;
import br.com.elsatra.mypet.util.Utilitarios;

/**
 * Agenda alarmes para os medicamentos.
 */
public final class ConfigurationJob extends g.c.a.a.c_2 {
    /**
     * Computes today's and tomorrow's dates and the current time, then hands them to
     * MedicineDoseJob.scheduleNextDose; always reports SUCCESS.
     */
    @Override
    public g.c.a.a.c_2.c_3 f(g.c.a.a.c_2.b params) {
        if (params == null) {
            Intrinsics.checkNotNullParameter(params, "params");
            throw null;
        }

        o.c.a.e_2 ldlAgora = o.c.a.e_2.L();
        Intrinsics.checkNotNullExpressionValue(ldlAgora, "ldlAgora");
        String dataHoje = Utilitarios.paraBancoData(ldlAgora);
        o.c.a.e_2 ldlAmanha = ldlAgora.T(1L);
        Intrinsics.checkNotNullExpressionValue(ldlAmanha, "ldlAgora.plusDays(1)");
        String dataAmanha = Utilitarios.paraBancoData(ldlAmanha);

        f_2 ldlDataHoraAtual = f_2.D();

        Context context = b();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        Context appContext = context.getApplicationContext();

        // Hora atual, calculada a partir do relógio e do fuso horário padrão
        o.c.a.a clock = o.c.a.a.b();
        z.E(clock, "clock");
        o.c.a.d_2 instant = clock.a();
        q_2 offset = ((o.c.a.a.a_2) clock).c.o().a(instant);
        // Folds the sum into 0..86399. If instant.c % 86400 is 3600 and offset.d is -10800, the
        // sum is -7200 and stays -7200 after %. The check below then adds 86400, giving 79200
        // (22:00).
        long secondsOfDay = (instant.c % 86400L + offset.d) % 86400L;
        o.c.a.g_2 horaAtual = o.c.a.g_2.u(secondsOfDay < 0L ? secondsOfDay + 86400L : secondsOfDay, instant.d);
        Intrinsics.checkNotNullExpressionValue(horaAtual, "LocalTime.now()");

        o.c.a.u.b formatter = o.c.a.u.b.b("HH:mm");
        z.E(formatter, "formatter");
        String horaString = formatter.a(horaAtual);

        Intrinsics.checkNotNullExpressionValue(ldlDataHoraAtual, "ldlDataHoraAtual");

        MedicineDoseJob.scheduleNextDose(appContext, horaString, Utilitarios.paraBancoDatetime(ldlDataHoraAtual), dataHoje, dataAmanha);

        return g.c.a.a.c_2.c_3.SUCCESS;
    }
}
