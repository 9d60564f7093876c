package app.pet.list;

import br.com.elsatra.mypet.R;
import br.com.elsatra.mypet.view.controlador.ActivityBackup;

import d.x.b;

import g.e.b.b.i.d_2;

/**
 * Failure callback. It always closes the progress indicator and logs the exception before showing
 * a snackbar.
 */
public class BackupDriveFailureListener implements d_2 {
    public final ActivityBackup backupActivity;

    public BackupDriveFailureListener(ActivityBackup activity) {
        this.backupActivity = activity;
    }

    @Override
    public void onFailure(Exception ex) {
        ActivityBackup.dismissProgress(backupActivity);
        backupActivity.logError(ex, "Erro ao fazer upload do arquivo no Google Drive");

        // When b.R(backupActivity) is false, the fixed string resource is shown. Otherwise
        // driveFailedMessage is shown.
        if(!b.R(backupActivity)) {
            ActivityBackup.showSnackbar(backupActivity, backupActivity.getString(R.string.activity_backup_drive_failed_upload));
        } else {
            ActivityBackup.showSnackbar(backupActivity, backupActivity.driveFailedMessage);
        }
    }
}
