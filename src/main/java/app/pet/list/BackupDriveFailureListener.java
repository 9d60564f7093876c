/*
 * Handles a failed Drive upload task. It closes the activity's progress dialog, logs the exception
 * with a fixed message, and then shows one of two user messages depending on whether a network is
 * available.
 */
package app.pet.list;

import br.com.elsatra.mypet.R;
import br.com.elsatra.mypet.view.controlador.ActivityBackup;

import br.com.elsatra.mypet.util.Utilitarios;

import com.google.android.gms.tasks.OnFailureListener;

public class BackupDriveFailureListener implements OnFailureListener {
    public final ActivityBackup backupActivity;

    public BackupDriveFailureListener(ActivityBackup activity) {
        this.backupActivity = activity;
    }

    @Override
    public void onFailure(Exception ex) {
        // The dialog is closed before anything is reported, so it never stays up over the error
        // message.
        backupActivity.dismissProgressDialog();
        // The exception is logged on every failure, whichever message the user then sees.
        backupActivity.logError(ex, "Erro ao fazer upload do arquivo no Google Drive");

        // When isNetworkAvailable(backupActivity) is false, the fixed string resource is shown. Otherwise
        // driveFailedMessage is shown.
        if(!Utilitarios.isNetworkAvailable(backupActivity)) {
            backupActivity.showMessage(backupActivity.getString(R.string.activity_backup_drive_failed_upload));
        } else {
            backupActivity.showMessage(backupActivity.driveFailedMessage);
        }
    }
}
