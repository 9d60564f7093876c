/*
 * When a backup task succeeds, closes the activity's progress dialog, reloads its backup list and
 * shows the activity's updateMessage in a long snackbar on backupLayout.
 */
package app.pet.list;

import br.com.elsatra.mypet.view.controlador.ActivityBackup;

import com.google.android.material.snackbar.Snackbar;

import com.google.android.gms.tasks.OnSuccessListener;

public class BackupSuccessListener implements OnSuccessListener<Object> {
    public final ActivityBackup backupActivity;

    public BackupSuccessListener(ActivityBackup activity) {
        this.backupActivity = activity;
    }

    @Override
    public void onSuccess(Object obj) {
        this.backupActivity.dismissProgressDialog();
        this.backupActivity.refreshBackupList();
        // The snackbar is kept in the activity's messageSnackbar field, replacing the previous
        // one, before show() is called.
        this.backupActivity.messageSnackbar = Snackbar.make(this.backupActivity.backupLayout, this.backupActivity.updateMessage, Snackbar.LENGTH_LONG);
        this.backupActivity.messageSnackbar.show();
    }
}
