/*
 * When a backup task succeeds, closes the activity's progress dialog, reloads its backup list and
 * then shows the activity's updateMessage in a long snackbar anchored to backupLayout.
 */
package app.pet.list;

import br.com.elsatra.mypet.view.controlador.ActivityBackup;

import com.google.android.material.snackbar.Snackbar;

import com.google.android.gms.tasks.OnSuccessListener;

public class BackupCompleteListener implements OnSuccessListener<Object> {
    public final ActivityBackup backupActivity;

    public BackupCompleteListener(ActivityBackup activity) {
        this.backupActivity = activity;
    }

    @Override
    public void onSuccess(Object obj) {
        backupActivity.dismissProgressDialog();
        backupActivity.refreshBackupList();
        // The snackbar goes into the activity's messageSnackbar field, replacing any earlier one
        // there, before it is shown.
        backupActivity.messageSnackbar = Snackbar.make(backupActivity.backupLayout, backupActivity.updateMessage, Snackbar.LENGTH_LONG);
        backupActivity.messageSnackbar.show();
    }
}
