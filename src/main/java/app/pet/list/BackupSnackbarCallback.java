/*
 * Snackbar callback that deletes the Drive file whose id the BackupInfo holds, through
 * ActivityBackup.deleteDriveFile, once the snackbar goes away without the user acting on it.
 */
package app.pet.list;

import br.com.elsatra.mypet.view.controlador.ActivityBackup;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

import app.aviso.BackupInfo;

public class BackupSnackbarCallback extends Snackbar.Callback {
    public final BackupInfo info;
    public final ActivityBackup backup;

    public BackupSnackbarCallback(final ActivityBackup backup, BackupInfo info) {
        this.backup = backup;
        this.info = info;
    }

    @Override
    public void onDismissed(Snackbar transientBottomBar, int event) {
        // A manual dismiss or an action tap keeps the file. Other events, such as timeout, swipe
        // or a newer snackbar replacing this one, delete it.
        if (event != BaseTransientBottomBar.BaseCallback.DISMISS_EVENT_MANUAL
                && event != BaseTransientBottomBar.BaseCallback.DISMISS_EVENT_ACTION) {
            backup.deleteDriveFile(info.driveId);
        }
    }
}
