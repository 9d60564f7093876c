/*
 * Opens the restore dialog for a tapped backup row. Each row gets its own listener carrying the
 * adapter, the backup, its description, its list position, and the date and size the adapter
 * already formatted. The listener hands itself to the restore and delete callbacks so they can
 * reach all of these. The built dialog is stored in the adapter's dialog field, which those
 * callbacks use to close it.
 */
package app.pet.adapter;

import android.view.View;
import android.widget.TextView;

import app.aviso.BackupInfo;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import br.com.elsatra.mypet.R;
import br.com.elsatra.mypet.view.controlador.ActivityBackup;

/**
 * Listener para os cliques nos itens da lista de backups
 */
public class BackupItemClickListener implements View.OnClickListener {
    public final BackupListAdapter adapter;
    public final BackupInfo backupInfo;
    public final String descricao;
    /**
     * Row index at bind time; the delete callback uses it to look up the entry and then remove it.
     */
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

    @Override
    public void onClick(View v) {
        //Fecha os snackbars, se estiverem abertos
        ((ActivityBackup) adapter.activity).dismissSnackbars();
        //dialog com informações do backup que será restaurado
        MaterialDialog.Builder builder = new MaterialDialog.Builder(adapter.activity);
        builder.title(R.string.activity_backup_drive_dialog_restore_title);
        builder.customView(R.layout.dialog_backup_restore, true);
        builder.positiveText(R.string.dialog_ok);
        builder.negativeText(R.string.dialog_cancelar).neutralText(R.string.dialog_excluir);
        builder.positiveColorRes(R.color.accent);
        builder.negativeColorRes(R.color.accent);
        builder.neutralColorRes(R.color.accent);
        // With auto-dismiss off, pressing a button does not close the dialog by itself, so each of
        // the three callbacks dismisses it explicitly.
        builder.autoDismiss(false);
        builder.onPositive(new BackupRestoreCallback(this));
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        });
        builder.onNeutral(new BackupDeleteCallback(this));
        adapter.dialog = builder.build();
        //Preenche a view customizada do dialog com a data e o tamanho do backup
        View dialogView = adapter.dialog.getCustomView();
        TextView txtData = dialogView.findViewById(R.id.dialog_backup_data);
        TextView txtTamanho = dialogView.findViewById(R.id.dialog_backup_size);
        txtData.setText(date);
        txtTamanho.setText(size);
        adapter.dialog.show();
    }
}
