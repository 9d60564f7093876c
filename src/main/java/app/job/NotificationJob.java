/*
 * Daily job that posts one notification listing the reminders whose prox_data equals today's date.
 * scheduleForTime registers it, under the tag getTag returns, for a one-hour window that starts at
 * a given "HH:mm". Each run first makes a count query. It then queries today's rows with that
 * count attached as an extra column and builds one inbox line per row, with the animal name in
 * bold and wording chosen by tipo and tipo_dado. It sums the quantities for the summary and
 * content text and posts under a fixed id. When either query yields nothing, the run ends with
 * success and posts nothing.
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

import app.pet.settings.AppPreferences;

import app.provider.PetContract;
import app.provider.database.AvisoColumns;

import br.com.elsatra.mypet.R;
import br.com.elsatra.mypet.view.controlador.ActivityPrincipal;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.evernote.android.job.DailyJob;
import com.evernote.android.job.JobRequest;

import org.threeten.bp.LocalTime;
import org.threeten.bp.format.DateTimeFormatter;

import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;
import br.com.elsatra.mypet.util.Utilitarios;

/**
 * Alarm responsável por gerar uma notificação em torno das avisões que devem ser executadas na data corrente
 */
public final class NotificationJob extends DailyJob {

    /**
     * Turns a time of day into the start and end offsets, in milliseconds after midnight, that
     * DailyJob.schedule takes.
     */
    public static final void scheduleForTime(String hora) {
        if (hora == null) {
            Intrinsics.checkNotNullParameter(hora, "hora");
            throw null;
        }

        LocalTime horaInicial = LocalTime.parse(hora, DateTimeFormatter.ofPattern("HH:mm"));
        // The window is one hour long; plusHours wraps past midnight, so "23:30" gives an end of
        // 00:30.
        LocalTime horaFinal = horaInicial.plusHours(1L);

        // Minutes plus hours, both in milliseconds: "08:30" gives 1,800,000 + 28,800,000 =
        // 30,600,000 and an end of 34,200,000; from "23:30" the end is only 1,800,000, below the
        // start.
        long begin = TimeUnit.MINUTES.toMillis(horaInicial.getMinute()) + TimeUnit.HOURS.toMillis(horaInicial.getHour());
        long end = TimeUnit.MINUTES.toMillis(horaFinal.getMinute()) + TimeUnit.HOURS.toMillis(horaFinal.getHour());

        // This is the tag getTag returns, which the job creator maps back to this class.
        DailyJob.schedule(new JobRequest.Builder("pet_job_tag"), begin, end);
    }

    @Override
    public DailyJobResult onRunDailyJob(Params params) {
        Context context = getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        // Used here only for the ringtone that becomes the notification sound.
        AppPreferences pref = new AppPreferences(context);

        // Solid 320x320 bitmap in the primary colour, handed to the wearable extender below.
        Bitmap bmpWear = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        bmpWear.eraseColor(ContextCompat.getColor(getContext(), R.color.primary));

        Uri ringtone = Uri.parse(pref.getRingtone());

        Cursor cursor = null;
        int countAvisos = 0;
        // Count query with the same date filter as the row query below (today formatted
        // yyyy-MM-dd); its first column becomes quantAnimal.
        Cursor cursorQuantAnimal = getContext().getContentResolver().query(PetContract.AVISOS_URI, AvisoColumns.countColumns, "prox_data = ?", new String[]{Utilitarios.dataAtual("yyyy-MM-dd")}, null);
        if (cursorQuantAnimal != null) {
            if (cursorQuantAnimal.getCount() > 0 && cursorQuantAnimal.moveToFirst()) {

                int quantAnimal = cursorQuantAnimal.getInt(0);
                // Closed before the second query opens; if the count query returns null, nothing
                // is closed and cursor stays null.
                cursorQuantAnimal.close();

                // The count is inlined as a constant column, "N AS as_quant_animal", so every row
                // carries it at index 7; with N = 2, column 7 of each row reads 2.
                cursor = getContext().getContentResolver().query(PetContract.AVISOS_URI, new String[]{
                                "quantidade",
                                "cod_animal",
                                "nome_animal",
                                "nome_aviso",
                                "prox_data",
                                "tipo",
                                "tipo_dado",
                                quantAnimal + " AS as_quant_animal"},
                        "prox_data = ?",
                        new String[]{Utilitarios.dataAtual("yyyy-MM-dd")}, null);
            } else {
                // No count row: cursor stays null and the run posts nothing.
                cursorQuantAnimal.close();
            }
        }

        if (cursor != null) {
            // moveToFirst leaves the cursor on the first row, which the column 7 read and the
            // first pass of the do-while rely on.
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {

                // From Android 8.0 (API 26) a notification is posted through a channel; the
                // builder below names the channel "tarefas_pendentes".
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Context context2 = getContext();
                    Intrinsics.checkNotNullExpressionValue(context2, "context");
                    NotificationUtils.createChannels(context2);
                }

                // Notification Builder
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getContext(), "tarefas_pendentes");
                mBuilder.setSmallIcon(R.drawable.ic_stat_default_mypet);
                mBuilder.setAutoCancel(true);
                mBuilder.setContentTitle(getContext().getString(R.string.notificacao_titulo));
                mBuilder.setColor(ContextCompat.getColor(getContext(), R.color.primary_dark));
                // The ringtone Uri from preferences is the alert sound; on Android 8.0 and later
                // the channel's sound setting applies instead.
                mBuilder.setSound(ringtone);

                // Cria um Intent para abrir tela Principal
                Context contextIntent = getContext();
                Intrinsics.checkNotNullExpressionValue(contextIntent, "context");
                Context appContext = contextIntent.getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(appContext, "context.applicationContext");

                Intent intent = new Intent(appContext, ActivityPrincipal.class);
                // SINGLE_TOP delivers the tap to an ActivityPrincipal already on top rather than
                // starting another; the action string marks the intent as coming from this
                // notification.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.setAction("notificacao_avisos");

                // Abre a tela inicial referenciada
                PendingIntent resultPendingIntent = PendingIntent.getActivity(
                        appContext,
                        100,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );

                // Request code 100 with FLAG_UPDATE_CURRENT makes each run update the same
                // PendingIntent instead of adding another.
                mBuilder.setContentIntent(resultPendingIntent);
                mBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
                mBuilder.setCategory(NotificationCompat.CATEGORY_EVENT);
                // Public visibility shows the full content on the lock screen.
                mBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

                mBuilder.extend(new NotificationCompat.WearableExtender().setBackground(bmpWear));

                // When expanded, inbox style shows one line per reminder row under the same title.
                NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
                style.setBigContentTitle(getContext().getString(R.string.notificacao_titulo));

                SpannableString ss;
                StyleSpan bss = new StyleSpan(Typeface.BOLD);
                String aux;

                Context contextSpan = getContext();
                Intrinsics.checkNotNullExpressionValue(contextSpan, "context");
                // Character offset, read from an integer resource, at which the animal name is
                // expected in every line; the bold span starts there.
                int inicioSpannable = contextSpan.getResources().getInteger(R.integer.notificacao_spannable_aviso);

                // Column 7 holds the same inlined count on every row, so reading it once from the
                // first row is enough.
                int totalQuantidadeTarefas = cursor.getInt(7);

                do {
                    String nomeAnimal = cursor.getString(2);
                    String nomeAviso = cursor.getString(3);
                    int tipo = cursor.getInt(5);
                    int quantidade = cursor.getInt(0);
                    int tipoDado = cursor.getInt(6);

                    // Sums quantities over all rows: rows with 2 and 1 give a countAvisos of 3.
                    countAvisos += quantidade;

                    // Mensagem de acordo com cada tipo de aviso
                    if (tipo == 0) {
                        // Estética: 0 = banho, senão tosa
                        if (tipoDado == 0) {
                            Context context1 = getContext();
                            Intrinsics.checkNotNullExpressionValue(context1, "context");
                            // quantidade picks the plural form and is also passed as a format
                            // argument after the animal name, so 1 and 3 can use different
                            // wording.
                            aux = context1.getResources().getQuantityString(R.plurals.notificacao_banho_pl, quantidade, nomeAnimal, quantidade);
                            Intrinsics.checkNotNullExpressionValue(aux, "context.resources.getQua…, nomeAnimal, quantidade)");
                        } else {
                            Context context2 = getContext();
                            Intrinsics.checkNotNullExpressionValue(context2, "context");
                            aux = context2.getResources().getQuantityString(R.plurals.notificacao_tosa_pl, quantidade, nomeAnimal, quantidade);
                            Intrinsics.checkNotNullExpressionValue(aux, "context.resources.getQua…, nomeAnimal, quantidade)");
                        }
                    } else if (tipo == 1) {
                        // Vacina
                        aux = getContext().getString(R.string.notificacao_line_vacina, nomeAnimal, nomeAviso);
                        Intrinsics.checkNotNullExpressionValue(aux, "context.getString(R.stri…   nomeAnimal, nomeAviso)");
                    } else if (tipo == 2) {
                        // Medicamento: 0 = vermífugo, 1 = antipulgas, 2 = carrapaticida, senão antipulgas e carrapatos
                        if (tipoDado == 0) {
                            Context context3 = getContext();
                            Intrinsics.checkNotNullExpressionValue(context3, "context");
                            aux = context3.getResources().getQuantityString(R.plurals.notificacao_vermifugo_pl, quantidade, nomeAnimal, quantidade);
                            Intrinsics.checkNotNullExpressionValue(aux, "context.resources.getQua…, nomeAnimal, quantidade)");
                        } else if (tipoDado == 1) {
                            Context context4 = getContext();
                            Intrinsics.checkNotNullExpressionValue(context4, "context");
                            aux = context4.getResources().getQuantityString(R.plurals.notificacao_antipulgas_pl, quantidade, nomeAnimal, quantidade);
                            Intrinsics.checkNotNullExpressionValue(aux, "context.resources.getQua…, nomeAnimal, quantidade)");
                        } else if (tipoDado == 2) {
                            Context context5 = getContext();
                            Intrinsics.checkNotNullExpressionValue(context5, "context");
                            aux = context5.getResources().getQuantityString(R.plurals.notificacao_carrapaticida_pl, quantidade, nomeAnimal, quantidade);
                            Intrinsics.checkNotNullExpressionValue(aux, "context.resources.getQua…, nomeAnimal, quantidade)");
                        } else {
                            Context context6 = getContext();
                            Intrinsics.checkNotNullExpressionValue(context6, "context");
                            aux = context6.getResources().getQuantityString(R.plurals.notificacao_antipulgas_carrapatos_pl, quantidade, nomeAnimal, quantidade);
                            Intrinsics.checkNotNullExpressionValue(aux, "context.resources.getQua…, nomeAnimal, quantidade)");
                        }
                    } else {
                        Context context7 = getContext();
                        Intrinsics.checkNotNullExpressionValue(context7, "context");
                        // Any tipo other than 0, 1 or 2 ends up here.
                        aux = context7.getResources().getQuantityString(R.plurals.notificacao_ida_veterinario, quantidade, nomeAnimal, quantidade);
                        Intrinsics.checkNotNullExpressionValue(aux, "context.resources.getQua…, nomeAnimal, quantidade)");
                    }
                    ss = new SpannableString(aux);
                    // Bolds nomeAnimal.length() characters starting at inicioSpannable; for
                    // example, the name "Rex" at offset 0 bolds characters 0 to 3. setSpan throws
                    // if that range runs past the end of the line.
                    ss.setSpan(bss, inicioSpannable, inicioSpannable + nomeAnimal.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    style.addLine(ss);

                } while (cursor.moveToNext());

                Context context5 = getContext();
                Intrinsics.checkNotNullExpressionValue(context5, "context");
                // Animal-count phrase for the summary, with the plural form chosen by the column 7
                // value.
                String textQuantAnimal = context5.getResources().getQuantityString(R.plurals.medicamento_notificacao_quantidade_animal, totalQuantidadeTarefas, totalQuantidadeTarefas);
                Intrinsics.checkNotNullExpressionValue(textQuantAnimal, "context.resources.getQua…quantAnimal, quantAnimal)");

                Context context6 = getContext();
                Intrinsics.checkNotNullExpressionValue(context6, "context");
                // The summary joins the reminder total and the animal phrase: 3 reminders over 2
                // animals pass 3 and the text built from 2.
                String resumoAviso = context6.getResources().getQuantityString(R.plurals.notificacao_summary_text_aviso, countAvisos, countAvisos, textQuantAnimal);
                Intrinsics.checkNotNullExpressionValue(resumoAviso, "context.resources.getQua…tAvisos, textQuantAnimal)");

                Context context7 = getContext();
                Intrinsics.checkNotNullExpressionValue(context7, "context");
                // The collapsed text shows only the reminder total.
                mBuilder.setContentText(context7.getResources().getQuantityString(R.plurals.notificacao_content_text_aviso, countAvisos, countAvisos));
                style.setSummaryText(resumoAviso);

                mBuilder.setStyle(style);

                NotificationManagerCompat mNotificationManager = NotificationManagerCompat.from(getContext());
                // Fixed id 1: each run replaces the previous notification instead of stacking a
                // new one.
                mNotificationManager.notify(1, mBuilder.build());
            }

            // Runs whether or not rows were found, as long as the second query returned a cursor.
            cursor.close();
        }
        // Success is reported even when nothing was posted.
        return DailyJobResult.SUCCESS;
    }

    /**
     * The same tag that scheduleForTime uses; the job creator compares against it.
     */
    public static final String getTag() {
        return "pet_job_tag";
    }
}
