/*
 * Refreshes the names and descriptions of two notification channels when the device locale
 * changes. onReceive ignores a null intent, any action other than ACTION_LOCALE_CHANGED, and a
 * null context. On Android O and later it reloads each channel's name and description through
 * getString, which resolves against the current locale, and passes them to
 * NotificationUtils.updateChannel under the fixed ids "tarefas_pendentes" and "medicamentos".
 */
package br.com.elsatra.mypet.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import br.com.elsatra.mypet.R;

import app.job.NotificationUtils;

public final class LocaleChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) return;

        String action = intent.getAction();
        // compareTo returns 0 only for an exact string match, so any other action is dropped here.
        if (action == null || action.compareTo(Intent.ACTION_LOCALE_CHANGED) != 0) return;
        if (context == null) return;

        // Notification channels exist only from API 26, so older versions have nothing to update.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String nomeCanalTarefas = context.getString(R.string.notificacao_nome_canal_tarefas_pendentes);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(nomeCanalTarefas, "context.getString(R.stri…_canal_tarefas_pendentes)");

            String descricaoCanalTarefas = context.getString(R.string.notificacao_descricao_canal_tarefas_pendentes);
            NotificationUtils.updateChannel(context, "tarefas_pendentes", nomeCanalTarefas, descricaoCanalTarefas);

            String nomeCanalMedicamento = context.getString(R.string.notificacao_nome_canal_medicamentos);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(nomeCanalMedicamento, "context.getString(R.stri…_nome_canal_medicamentos)");

            String descricaoCanalMedicamento = context.getString(R.string.notificacao_descricao_canal_medicamentos);
            NotificationUtils.updateChannel(context, "medicamentos", nomeCanalMedicamento, descricaoCanalMedicamento);
        }
    }
}
