/*
 * Restores the chosen backup when the dialog's OK button is pressed. It shows a progress dialog,
 * then uses Tasks.call to download the Drive file onto the app's database path on the DriveBackup
 * executor. The outcome goes to the activity's success or failure handler. The selection dialog
 * closes right away rather than when the download ends.
 */
package app.pet.adapter;

import br.com.elsatra.mypet.R;
import br.com.elsatra.mypet.view.controlador.ActivityBackup;

import app.pet.settings.DriveBackup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.tasks.Tasks;

/**
 * Listener para a restauração do backup selecionado
 */
public class BackupRestoreCallback implements MaterialDialog.SingleButtonCallback {
    public final BackupItemClickListener listener;

    public BackupRestoreCallback(BackupItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        ActivityBackup activity = (ActivityBackup) listener.adapter.activity;
        //Fazer download do banco de dados do drive
        String fileId = listener.backupInfo.driveId;
        String nomeBackup = listener.descricao;
        activity.showProgressDialog(R.string.activity_backup_restaurando_backup);
        DriveBackup driveBackup = activity.driveService;
        String destino = activity.databasePath;
        // The values are copied to locals first, so the lambda that runs later on the executor
        // captures them.
        Tasks.call(driveBackup.executor, () -> driveBackup.downloadFile(fileId, destino))
                .addOnSuccessListener(result -> activity.onDownloadSuccess(nomeBackup, result))
                .addOnFailureListener(error -> activity.onDownloadFailure(error));
        listener.adapter.dialog.dismiss();
    }
}
