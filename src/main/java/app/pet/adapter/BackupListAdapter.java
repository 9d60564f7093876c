/*
 * Shows the user's backups as rows with a formatted date and size, reusing recycled row views.
 * Each getView call builds a fresh BackupItemClickListener for its row, and that listener opens
 * the restore/delete dialog. The dialog is kept in the public dialog field. The delete callback
 * removes entries from backupList directly, which is why getCount reads that list.
 */
package app.pet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.aviso.BackupInfo;

import com.afollestad.materialdialogs.MaterialDialog;

import br.com.elsatra.mypet.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Adapter da lista de backups do usuário para ser exibida na
 * {@link br.com.elsatra.mypet.view.controlador.ActivityBackup}
 */
public class BackupListAdapter extends ArrayAdapter<BackupInfo> {
    public Context activity;
    public List<BackupInfo> backupList;
    public MaterialDialog dialog;

    public BackupListAdapter(Context context, int resource, List<BackupInfo> backupInfoList) {
        super(context, resource, backupInfoList);
        this.activity = context;
        this.backupList = backupInfoList;
    }

    @Override
    public int getCount() {
        return this.backupList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;

        if (v == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            v = inflater.inflate(R.layout.item_backup, null);
        }

        BackupInfo dados = getItem(position);

        String dataBackup = dados.modifiedDate.toString();
        String dataReformatada;
        try {
            // The string form of the modification date is parsed as an ISO timestamp with
            // milliseconds and zone. It is then rewritten as day, full month name, year and time,
            // with the month name taken from the default locale.
            dataReformatada = new SimpleDateFormat("dd 'de' MMMM 'de' yyyy '\u00e0s' HH:mm")
                    .format(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSX").parse(dataBackup));
        } catch (ParseException e) {
            throw rethrow(e);
        }
        //Formata o tamanho em bytes com o prefixo decimal adequado
        long tamanho = dados.backupSize;
        String tamanhoFormatado;
        if (tamanho < 1000) {
            tamanhoFormatado = tamanho + " B";
        } else {
            double bytes = tamanho;
            double unidade = 1000;
            // The exponent counts whole steps of a thousand. For 1500 bytes, log(1500)/log(1000)
            // is about 1.06, which truncates to 1, so the prefix is 'k' and 1500/1000 prints as
            // 1.5 kB. For 2500000 bytes the exponent is 2, giving 2.5 MB.
            int expoente = (int) (Math.log(bytes) / Math.log(unidade));
            String prefixo = "" + "kMGTPE".charAt(expoente - 1);
            tamanhoFormatado = String.format("%.1f %sB", bytes / Math.pow(unidade, expoente), prefixo);
        }
        String descricao = dados.descricao;

        TextView txtData = v.findViewById(R.id.txt_tempo);
        TextView txtTamanho = v.findViewById(R.id.txt_tamanho);

        txtData.setText(dataReformatada);
        txtTamanho.setText(tamanhoFormatado);

        //Ao clicar no item mostra uma mensagem de restaurar backup
        v.setOnClickListener(new BackupItemClickListener(this, dados, descricao, position, dataReformatada, tamanhoFormatado));
        return v;
    }

    //Relança a exceção sem precisar declará-la
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
