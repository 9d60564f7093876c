package app.pet.adapter;

import br.com.elsatra.mypet.R;
import br.com.elsatra.mypet.view.controlador.ActivityBackup;

import app.pet.settings.DriveBackup;

/**
 * Listener para a restauração do backup selecionado
 */
public class BackupRestoreCallback implements g.a.a.g_2.i_2 {
    public final BackupItemClickListener listener;

    public BackupRestoreCallback(BackupItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void a(g.a.a.g_2 dialog, g.a.a.b which) {
        ActivityBackup activity = (ActivityBackup) listener.adapter.activity;
        //Fazer download do banco de dados do drive
        String fileId = listener.backupInfo.driveId;
        String nomeBackup = listener.descricao;
        // Progress is shown before the work starts so it stays visible during the download.
        activity.showProgress(R.string.activity_backup_restaurando_backup);
        DriveBackup driveBackup = activity.driveBackup;
        String destino = activity.destinationPath;
        g.e.b.b.i.g_2 task = g.e.b.b.d.m.t.a.h(driveBackup.executor, () -> driveBackup.downloadFile(fileId, destino));
        g.e.b.b.i.e_2 onSuccess = (g.e.b.b.i.e_2<Void>) result -> activity.onDownloadSuccess(nomeBackup, result);
        g.e.b.b.i.c0 taskImpl = (g.e.b.b.i.c0) task;
        taskImpl.c(g.e.b.b.i.i_2.a, onSuccess);
        g.e.b.b.i.d_2 onFailure = error -> activity.onDownloadFailure(error);
        taskImpl.b(g.e.b.b.i.i_2.a, onFailure);
        listener.adapter.dialog.dismiss();
    }
}
