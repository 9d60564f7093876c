/*
 * Builds a four-entry projection for a dose query by splicing the caller's current time, current
 * date-time, today and tomorrow into SQLite expressions. The arguments are pasted in as they are,
 * so each must already be a valid SQL expression, such as a quoted string literal in the same
 * format as the strftime output it is compared with.
 */
package app.aviso;

import kotlin.jvm.internal.Intrinsics;

public final class DoseQueries {
    public static final String[] buildDoseColumns(String horaAtual, String dataHoraAtual, String dataAgora, String dataAmanha) {
        if (horaAtual == null) {
            Intrinsics.checkNotNullParameter(horaAtual, "horaAtual");
            throw null;
        }
        if (dataHoraAtual == null) {
            Intrinsics.checkNotNullParameter(dataHoraAtual, "dataHoraAtual");
            throw null;
        }
        if (dataAgora == null) {
            Intrinsics.checkNotNullParameter(dataAgora, "dataAgora");
            throw null;
        }
        if (dataAmanha == null) {
            Intrinsics.checkNotNullParameter(dataAmanha, "dataAmanha");
            throw null;
        }
        // data_hora_dose takes hora_base_dose with hora_inicio applied as a strftime modifier. If
        // that time is still later than horaAtual, the dose date is today, or data_inicio if that
        // is later. Otherwise the date is tomorrow, again unless data_inicio is later. Example:
        // dose 08:00, horaAtual '09:30', data_inicio in the past gives dataAmanha || ' 08:00'.
        // finalizado is 0 when tipo_tratamento is 0; otherwise it is whether dataHoraAtual is past
        // data_hora_ultima_dose.
        return new String[]{"(CASE WHEN strftime('%H:%M', hora_base_dose, hora_inicio) > " + horaAtual + " THEN (CASE WHEN " + dataAgora + " >= strftime('%Y-%m-%d',data_inicio) THEN " + dataAgora + " ELSE strftime('%Y-%m-%d',data_inicio) END) || ' ' || strftime('%H:%M', hora_base_dose, hora_inicio) ELSE (CASE WHEN " + dataAgora + " >= strftime('%Y-%m-%d',data_inicio) THEN " + dataAmanha + " ELSE strftime('%Y-%m-%d',data_inicio) END)|| ' ' || strftime('%H:%M', hora_base_dose, hora_inicio) END) AS data_hora_dose", "CASE WHEN tipo_tratamento = 0 THEN 0 ELSE " + dataHoraAtual + " > strftime('%Y-%m-%d %H:%M', data_hora_ultima_dose) END AS finalizado", "ativo", "medicamento_animal.cod_animal AS medicamento_cod_animal"};
    }
}
