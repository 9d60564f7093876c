package app.pet.settings;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import timber.log.Timber;

/**
 * Formatação de como os logs serão enviados para o serviço
 */
public final class CrashlyticsTree extends Timber.Tree {
    /**
     * Este é um filtro para o serviço decidir que tipo de log deve ser enviado
     * @param tag: Tag do log
     * @param priority: prioridade para envio
     */
    @Override
    public boolean isLoggable(String tag, int priority)
    {
        // Only WARN, ERROR and ASSERT pass; VERBOSE, DEBUG and INFO are never forwarded.
        return priority >= Log.WARN;
    }

    /**
     * Envia o log para o serviço na nuvem de Crashs
     */
    @Override
    public void log(int priority, String tag, String message, Throwable throwable)
    {
        // Repeats the filter so that direct calls to log with a lower priority are dropped too.
        if (priority < Log.WARN)
            return;

        // Obtém a instância do Crashlytics
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();

        // Aqui é feito o envio do log
        crashlytics.log(message);

        // Envia também a exceção, criando uma a partir da mensagem quando não houver
        if (throwable == null)
        {
            // Every forwarded log also becomes an exception report; with no throwable, the message
            // is reused and the stack trace points here.
            throwable = new Exception(message);
        }
        crashlytics.recordException(throwable);
    }
}
