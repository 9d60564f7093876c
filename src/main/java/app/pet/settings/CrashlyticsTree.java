package app.pet.settings;

import android.util.Log;

import g.e.d.c_2;
import g.e.d.g.d_2;
import g.e.d.g.e.k.i0;
import g.e.d.g.e.k.m_2;
import g.e.d.g.e.k.n_2;
import g.e.d.g.e.k.u;

import java.util.Date;

import q.a.a;

/**
 * Formatação de como os logs serão enviados para o serviço
 */
public final class CrashlyticsTree extends a.b {
    /**
     * Este é um filtro para o serviço decidir que tipo de log deve ser enviado
     * @param tag: Tag do log
     * @param priority: prioridade para envio
     */
    @Override
    public boolean f(String tag, int priority)
    {
        // Only WARN, ERROR and ASSERT pass; VERBOSE, DEBUG and INFO are never forwarded.
        return priority >= Log.WARN;
    }

    /**
     * Envia o log para o serviço na nuvem de Crashs
     */
    @Override
    public void g(int priority, String tag, String message, Throwable throwable)
    {
        // Repeats the filter so that direct calls to g with a lower priority are dropped too.
        if (priority < Log.WARN)
            return;

        // Obtém a instância do Crashlytics
        c_2 app = c_2.b();
        app.a();
        d_2 crashlytics = app.d_5.a(d_2.class);
        if (crashlytics == null) {
            // Reports go nowhere without the component, so this fails loudly instead of returning
            // quietly.
            throw new NullPointerException("FirebaseCrashlytics component is not present.");
        }

        // Aqui é feito o envio do log
        i0 core = crashlytics.a;
        // Time offset in milliseconds, measured against core.d.
        long elapsed = System.currentTimeMillis() - core.d;
        u controller = core.g_4;
        controller.f.b(new m_2(controller, elapsed, message));

        // Envia também a exceção, criando uma a partir da mensagem quando não houver
        if (throwable == null)
        {
            // Every forwarded log also becomes an exception report; with no throwable, the message
            // is reused and the stack trace points here.
            throwable = new Exception(message);
        }
        u exceptionController = crashlytics.a.g_4;
        Thread thread = Thread.currentThread();
        Date date = new Date();
        g.e.d.g.e.k.h_2 worker = exceptionController.f;
        n_2 task = new n_2(exceptionController, date, throwable, thread);
        worker.b(new g.e.d.g.e.k.i_2(worker, task));
    }
}
