package app.pet.list;

import android.view.View;
import android.widget.TextView;

import androidx.transition.TransitionManager;

import br.com.elsatra.mypet.view.controlador.ActivityBackup;

import br.com.elsatra.mypet.util.Utilitarios;

import app.aviso.BackupInfo;

/**
 * Click handler that records the chosen backup's Drive file and shows when it was last modified.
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
	ActivityBackup activityBackup;
	ActivityBackup activityBackup2 = this.backupActivity;
	BackupInfo backupInfo = this.item;
	// The file id is stored even when there is no adapter, so the selection is kept either way.
	activityBackup2.driveFileId = backupInfo.driveId;
	if (activityBackup2.backupAdapter != null) {
	    this.backupActivity.backupAdapter.add(backupInfo);
	    TextView textView = this.backupActivity.lastBackupText;
	    activityBackup = this.backupActivity;
	    textView.setText(activityBackup.formatLastBackup(Utilitarios.formatRfc3339(this.item.modifiedDate.toString())));
	    // The transition has to start before the visibility change so the label animates in.
	    TransitionManager.beginDelayedTransition(this.backupActivity.backupLayout, null);
	    this.backupActivity.lastBackupText.setVisibility(0);
	}
    }
}
