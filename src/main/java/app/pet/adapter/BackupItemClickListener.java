package app.pet.adapter;

import android.view.View;
import android.widget.TextView;

import app.aviso.BackupInfo;

import br.com.elsatra.mypet.R;
import br.com.elsatra.mypet.view.controlador.ActivityBackup;

/**
 * Listener para os cliques nos itens da lista de backups
 */
public class BackupItemClickListener implements View.OnClickListener {
    /**
     * Holds the values of one bound row so the dialog callbacks can still reach them after the
     * click.
     */
    public final BackupListAdapter adapter;
    public final BackupInfo backupInfo;
    public final String descricao;
    public final int position;
    public final String date;
    public final String size;

    public BackupItemClickListener(BackupListAdapter adapter, BackupInfo backupInfo, String descricao, int position, String date, String size) {
        this.adapter = adapter;
        this.backupInfo = backupInfo;
        this.descricao = descricao;
        this.position = position;
        this.date = date;
        this.size = size;
    }

    /**
     * Builds a new dialog on every click and stores it in adapter.dialog. Both the restore and
     * delete callbacks close whatever adapter.dialog holds at that moment.
     */
    @Override
    public void onClick(View v) {
        //Fecha os snackbars, se estiverem abertos
        ((ActivityBackup) adapter.activity).dismissSnackbars();
        //dialog com informações do backup que será restaurado
        g.a.a.g_2.a builder = new g.a.a.g_2.a(adapter.activity);
        builder.k(R.string.activity_backup_drive_dialog_restore_title);
        builder.b(R.layout.dialog_backup_restore, true);
        builder.i(R.string.dialog_ok);
        builder = builder.e(R.string.dialog_cancelar).g(R.string.dialog_excluir);
        builder.h(R.color.accent);
        builder.d(R.color.accent);
        builder.f(R.color.accent);
        builder.Q = false;
        // Restore and delete each receive this listener so they can reach the adapter, the backup
        // and the position. The middle callback only closes the dialog.
        builder.z = new BackupRestoreCallback(this);
        builder.A = new g.a.a.g_2.i_2() {
            @Override
            public void a(g.a.a.g_2 dialog, g.a.a.b which) {
                dialog.dismiss();
            }
        };
        builder.B = new BackupDeleteCallback(this);
        adapter.dialog = new g.a.a.g_2(builder);
        //Preenche a view customizada do dialog com a data e o tamanho do backup
        View dialogView = adapter.dialog.e.s;
        TextView txtData = dialogView.findViewById(R.id.dialog_backup_data);
        TextView txtTamanho = dialogView.findViewById(R.id.dialog_backup_size);
        txtData.setText(date);
        txtTamanho.setText(size);
        adapter.dialog.show();
    }
}
