/*
 * Handles the delete button of the backup dialog. It takes the selected entry out of the displayed
 * list, hides the last-backup text with an animated transition, and shows a long snackbar that
 * offers undo. The BackupItemClickListener that opened the dialog supplies the adapter and the
 * position. The adapter holds the open dialog, which this callback closes at the end.
 */
package app.pet.adapter;

import br.com.elsatra.mypet.R;
import br.com.elsatra.mypet.view.controlador.ActivityBackup;

import app.aviso.BackupInfo;

import app.pet.list.BackupUndoDeleteListener;
import app.pet.list.BackupSnackbarCallback;

import android.view.View;

import androidx.transition.TransitionManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import com.google.android.material.snackbar.Snackbar;

/**
 * Listener para a exclusão do backup selecionado
 */
public class BackupDeleteCallback implements MaterialDialog.SingleButtonCallback {
    public final BackupItemClickListener listener;

    public BackupDeleteCallback(BackupItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        BackupListAdapter adapter = listener.adapter;
        ActivityBackup activity = (ActivityBackup) adapter.activity;
        // Read before the removal below, because afterwards the same position would point at the
        // following backup or past the end of the list.
        BackupInfo item = adapter.getItem(listener.position);
        activity.driveFileId = null;
        String mensagem = activity.fileDeletedMessage;
        TransitionManager.beginDelayedTransition(activity.backupLayout, null);
        activity.lastBackupText.setVisibility(View.GONE);
        //Mostra um snackbar permitindo desfazer a exclusão
        Snackbar snackbar = Snackbar.make(activity.backupLayout, mensagem, Snackbar.LENGTH_LONG);
        snackbar.addCallback(new BackupSnackbarCallback(activity, item));
        snackbar.setAction(R.string.activity_backup_desfazer, new BackupUndoDeleteListener(activity, item));
        activity.snackbar = snackbar;
        snackbar.show();
        // The dialog was built with auto-dismiss off, so it stays open until the dismiss call
        // below.
        listener.adapter.backupList.remove(listener.position);
        listener.adapter.notifyDataSetChanged();
        listener.adapter.dialog.dismiss();
    }

}
