package app.pet.list;

import br.com.elsatra.mypet.view.controlador.ActivityBackup;

import com.google.android.material.snackbar.Snackbar;

import g.e.b.b.i.e_2;

/**
 * Success callback. It closes the progress indicator, reloads the backup list and shows
 * updateMessage with duration 0 (LENGTH_LONG).
 */
public class BackupSuccessListener implements e_2<Object> {
    public final ActivityBackup backupActivity;

    public BackupSuccessListener(ActivityBackup activity) {
        this.backupActivity = activity;
    }

    @Override
    public void onSuccess(Object obj) {
        ActivityBackup.dismissProgress(this.backupActivity);
        this.backupActivity.refreshBackupList();
        this.backupActivity.messageSnackbar = Snackbar.make(this.backupActivity.backupLayout, this.backupActivity.updateMessage, 0);
        this.backupActivity.messageSnackbar.n();
    }
}
