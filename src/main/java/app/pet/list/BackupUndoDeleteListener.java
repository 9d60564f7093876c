package app.pet.list;

import android.view.View;

import androidx.transition.TransitionManager;

import br.com.elsatra.mypet.view.controlador.ActivityBackup;

import br.com.elsatra.mypet.util.Utilitarios;

import app.aviso.BackupInfo;

/**
 * Undo action of a backup delete: puts the backup back in the list, records its Drive file and
 * shows when it was last modified.
 */
public class BackupUndoDeleteListener implements View.OnClickListener {
    public final ActivityBackup backupActivity;
    public final BackupInfo item;

    public BackupUndoDeleteListener(ActivityBackup backupActivity, BackupInfo item) {
	this.backupActivity = backupActivity;
	this.item = item;
    }

    @Override
    public void onClick(View v) {
	// The file id is stored even when there is no adapter, so the selection is kept either way.
	this.backupActivity.driveFileId = this.item.driveId;
	if (this.backupActivity.backupAdapter != null) {
	    this.backupActivity.backupAdapter.add(this.item);
	    this.backupActivity.lastBackupText.setText(this.backupActivity.formatLastBackup(Utilitarios.formatRfc3339(this.item.modifiedDate.toString())));
	    // The transition has to start before the visibility change so the label animates in.
	    TransitionManager.beginDelayedTransition(this.backupActivity.backupLayout, null);
	    this.backupActivity.lastBackupText.setVisibility(View.VISIBLE);
	}
    }
}
