/*
 * Lists saved notices from a cursor as cards grouped under each pet's name. Each bind reads one
 * row into an Aviso and picks the title, icon, color and date text from its type and subtype. It
 * also checks the previous row to record whether this row begins a new pet's group. getHeaderId
 * and onBindHeaderViewHolder use those recorded positions to show a header with the pet name. The
 * group records persist across cursor swaps until clear() is called.
 */
package app.pet.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.aviso.Aviso;
import app.ui.recycler.decor.ItemEventListener;
import lib.sections.SectionedListAdapter;

import br.com.elsatra.mypet.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;
import br.com.elsatra.mypet.util.Utilitarios;

/**
 * Adapter da lista de avisos salvos no banco de dados, agrupando-os por pet
 */
public class NoticeCursorAdapter extends CursorAdapterBase
        implements SectionedListAdapter<RecyclerView.ViewHolder> {

    /**
     * Per-frequency counts from a resource array; a medicine notice's subtype indexes it to pick
     * the plural form and the number shown in its title.
     */
    public int[] frequencyQuantities;
    public Context context;
    public Resources resources;
    public LayoutInflater inflater;
    public ItemEventListener itemClickListener;
    /**
     * Pet codes that already have a header. Checking it gives each pet only one header, even when
     * a row is bound again after scrolling or the pet's rows are not contiguous.
     */
    public List<Integer> seenGroupIds;
    /**
     * Positions where a pet's group starts. The list fills up during onBindViewHolder, so getHeaderId only reports
     * headers for rows that have already been bound.
     */
    public List<Integer> headerPositions = new ArrayList<>();

    public NoticeCursorAdapter(Context context, Cursor cursor) {
        super(context, cursor);
        this.context = context;
        resources = context.getResources();
        inflater = LayoutInflater.from(context);
        seenGroupIds = new ArrayList<>();
        frequencyQuantities = context.getResources().getIntArray(R.array.medicamento_tipo_frequencia_quantidade);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.section_data, parent, false);
        return new SectionViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        SectionViewHolder sectionViewHolder = (SectionViewHolder) holder;
        // A header reads the pet name from the row at its own position, which is the first row of
        // that pet's group.
        cursor.moveToPosition(position);
        final String nomePetGrupo = cursor.getString(cursor.getColumnIndexOrThrow("nome_animal"));
        sectionViewHolder.textView.setText(nomePetGrupo);
    }

    @Override
    public long getHeaderId(int position) {
        // A row's own position serves as its header id, and -1 marks rows that do not start a
        // group.
        return headerPositions.contains(position) ? position : -1;
    }
    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    public long getItemId(int position) {
        // Returns the pet code rather than the _id, so every notice of the same pet reports the
        // same id.
        if (cursor != null && cursor.moveToPosition(position)) {
            return cursor.getInt(cursor.getColumnIndexOrThrow("cod_animal"));
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // View type 0 yields a bare placeholder view, and the tag tells NoticeViewHolder whether
        // to look up the card's child views.
        if (viewType == 0) {
            View view = new View(parent.getContext());
            view.setTag(0);
            viewHolder = new NoticeViewHolder(view);
        }
        else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_avisos, parent, false);
            view.setTag(1);
            viewHolder = new NoticeViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
        final NoticeViewHolder cursorViewHolder = (NoticeViewHolder) holder;
        //Lê o aviso da posição atual a partir do cursor do adapter
        Aviso aviso = null;
        // When called from the base class, the passed cursor is this.cursor already at this row,
        // so the move stays on the same row. Columns are read by index, so they depend on the
        // column order of the query that produced the cursor.
        if (this.cursor.moveToPosition(cursor.getPosition())) {
            aviso = new Aviso(this.cursor.getInt(0), this.cursor.getInt(1), this.cursor.getString(2),
                    this.cursor.getString(3), this.cursor.getString(4), this.cursor.getInt(5),
                    this.cursor.getInt(6), this.cursor.getString(7));
        }
        final String nomePet = aviso.nomeAnimal;
        final int codPet = aviso.codAnimal;
        int cursorPos = cursor.getPosition();
        // Moving back one row lets the code compare this pet with the pet code in column 1 of the
        // previous row. For rows with pet codes 5, 5, 7, 5, positions 0 and 2 get headers.
        // Position 3 differs from 7, but 5 was already seen, so it gets none.
        if (cursor.moveToPrevious()) {
            if (codPet != cursor.getInt(1)) {
                //Id do pet difere do da entrada anterior; se ainda não foi visto, é uma nova sessão de entradas
                if (!seenGroupIds.contains(codPet)) {
                    seenGroupIds.add(codPet);
                    headerPositions.add(cursorPos);
                }
            }
        }
        else if (cursor.isBeforeFirst()) {
            if (!seenGroupIds.contains(codPet)) {
                seenGroupIds.add(codPet);
                headerPositions.add(cursorPos);
            }
        }

        final String dataProxMostrar = aviso.proxData;
        String dataFormatada = null;
        // Types other than medicine keep this plain date, while the medicine branch below replaces
        // it with the end date or the continuous-use text.
        if (dataProxMostrar != null) {
            //Formata a data caso haja uma data de próximo uso
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            //Parse a data anteriormente para data
            try {
                // DateFormat.parse(String) ignores text after the date, so medicine values that
                // carry a time still parse here before they are replaced below.
                dataFormatada = Utilitarios.formatDate(dateFormat.parse(dataProxMostrar), context.getString(R.string.formata_dia_mes_ano_extenso));
            } catch (ParseException e) {
                throw rethrow(e);
            }
        }

        final String nomeItem = aviso.nomeAviso;
        final int quantidade = aviso.quantidade;
        int tipo = aviso.tipo;
        int tipoDado = aviso.tipoDado;

        final String txtTitulo;
        // As an ARGB color, -1 is opaque white. Together with image 0, it stays unchanged for
        // unknown types and for type 2 subtypes outside 0 to 3.
        int cor = -1;
        int imagem = 0;

        //define que não será mostrado o indicador de que o medicamento não começou por padrão
        cursorViewHolder.startDateView.setVisibility(View.GONE);

        if (tipo == 0) {
            //aviso de banho/tosa
            if (tipoDado == 0) {
                //banho
                cor = ContextCompat.getColor(context, R.color.azul_banho);
                // getQuantityString uses the quantity both to choose the plural form and as the
                // format argument.
                txtTitulo = resources.getQuantityString(R.plurals.aviso_texto_banho, quantidade, quantidade);
                imagem = R.drawable.ic_item_banho;
            }
            else {
                //tosa
                cor = ContextCompat.getColor(context, R.color.rosa_tosa);
                txtTitulo = resources.getQuantityString(R.plurals.aviso_texto_tosa, quantidade, quantidade);
                imagem = R.drawable.ic_item_tosa;
            }
        }
        else if (tipo == 1) {
            //vacina
            cor = ContextCompat.getColor(context, R.color.item_9);
            imagem = R.drawable.ic_empty_vacina;
            txtTitulo = resources.getString(R.string.aviso_texto_vacina, nomeItem);
        }
        else if (tipo == 2) {
            //vermifugo
            if (tipoDado == 0) {
                //vermifugo
                cor = ContextCompat.getColor(context, R.color.item_5);
                imagem = R.drawable.ic_aviso_vermifugo;
                txtTitulo = resources.getQuantityString(R.plurals.aviso_texto_vermifugo, quantidade, quantidade);
            }
            else if (tipoDado == 1) {
                //antipulga
                cor = ContextCompat.getColor(context, R.color.item_6);
                imagem = R.drawable.ic_causa_pulga;
                txtTitulo = resources.getQuantityString(R.plurals.aviso_texto_antipulga, quantidade, quantidade);
            }
            else if (tipoDado == 2) {
                //carrapaticida
                cor = ContextCompat.getColor(context, R.color.item_8);
                imagem = R.drawable.ic_causa_carrapato;
                txtTitulo = resources.getQuantityString(R.plurals.aviso_texto_carrapaticida, quantidade, quantidade);
            }
            else if (tipoDado == 3) {
                //antipulga e carrapaticida
                cor = ContextCompat.getColor(context, R.color.item_10);
                imagem = R.drawable.ic_tipo_pulga;
                txtTitulo = resources.getQuantityString(R.plurals.aviso_texto_antipulgas_carrapatos, quantidade, quantidade);
            }
            else {
                txtTitulo = null;
            }
        }
        else if (tipo == 3) {
            //ida ao veterinario
            cor = ContextCompat.getColor(context, R.color.item_11);
            imagem = R.drawable.ic_aviso_ida_veterinario;
            txtTitulo = resources.getQuantityString(R.plurals.ida_veterinario_aviso, quantidade, quantidade);
        }
        else if (tipo == 4) {
            int quantidadeFrequencia = 1;
            // A subtype past the end of the array falls back to 1; with a three-entry array,
            // subtype 5 gives quantity 1.
            if (tipoDado <= frequencyQuantities.length - 1) {
                //Tipo de frequência existe na lista
                quantidadeFrequencia = frequencyQuantities[tipoDado];
            }
            cor = ContextCompat.getColor(context, R.color.medicamento_ativo);
            imagem = R.drawable.ic_text_medicamento;
            String dataFinal = aviso.proxData;
            if (dataFinal != null) {
                // Medicine rows store the end date with a time, so it is converted from the
                // date-and-time pattern and shown with its hour.
                dataFormatada = context.getString(R.string.medicamento_avisos_termino, Utilitarios.convertDateFormat(dataFinal, "yyyy-MM-dd HH:mm", context.getString(R.string.formata_dia_mes_ano_hora)));
            }
            else {
                dataFormatada = context.getString(R.string.medicamento_avisos_continuo);
            }
            //Mostra a informação de que o medicamento ainda não começou
            String dataInicio = aviso.dataFeita;
            LocalDate hoje = LocalDate.now();
            // The start date is parsed strictly as year-month-day, and the not-started badge
            // appears only while today is before it.
            if (hoje.isBefore(LocalDate.parse(dataInicio, DateTimeFormatter.ofPattern("yyyy-MM-dd")))) {
                ((GradientDrawable) cursorViewHolder.startDateView.getBackground().mutate()).setColor(ContextCompat.getColor(context, R.color.item_4));
                cursorViewHolder.startDateView.setText(context.getString(R.string.medicamento_nao_iniciado,
                        Utilitarios.convertDateFormat(dataInicio, "yyyy-MM-dd", "dd/MM")));
                // The badge was hidden before the type checks, so a recycled holder does not carry
                // it over from an earlier medicine row.
                cursorViewHolder.startDateView.setVisibility(View.VISIBLE);
            }
            // Medicine titles use the frequency count both for the plural choice and as the
            // number, with the item name as a second argument.
            txtTitulo = resources.getQuantityString(R.plurals.medicamento_aviso, quantidadeFrequencia, quantidadeFrequencia, nomeItem);
        }
        else {
            txtTitulo = null;
        }

        // Below, mutate() gives the frame its own drawable state before it is recolored, so other
        // rows sharing the same background resource keep their colors.
        cursorViewHolder.title.setText(txtTitulo);
        cursorViewHolder.nextDateView.setText(dataFormatada);
        ((GradientDrawable) cursorViewHolder.typeFrame.getBackground().mutate()).setColor(cor);
        cursorViewHolder.typeImage.setImageResource(imagem);
    }
    public class NoticeViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        public TextView title;
        public TextView nextDateView;
        public LinearLayout backgroundLayout;
        public LinearLayout mainLayout;
        public TextView startDateView;
        public ImageView typeImage;
        public FrameLayout typeFrame;

        public NoticeViewHolder(View itemView) {
            super(itemView);
            // The tag is the boxed Integer set in onCreateViewHolder. Only tag 1 has the card
            // layout, so placeholder holders leave every field null.
            if (itemView.getTag().equals(1)) {
                title = itemView.findViewById(R.id.txt_texto);
                nextDateView = itemView.findViewById(R.id.txt_data_prox);
                startDateView = itemView.findViewById(R.id.txt_inicio);
                typeImage = itemView.findViewById(R.id.img_tipo);
                typeFrame = itemView.findViewById(R.id.frame_layout_tipo);
                mainLayout = itemView.findViewById(R.id.lnl_principal);
                backgroundLayout = itemView.findViewById(R.id.lnl_fundo);
                // Only the background layout takes clicks; the listener receives the clicked view
                // and the holder's current adapter position.
                backgroundLayout.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }
    @Override
    public Cursor swapCursor(Cursor newCursor) {
        return super.swapCursor(newCursor);
    }

    /**
     * Forgets the recorded groups, so the headers are worked out again as the new rows are bound.
     */
    public void clear() {
        // swapCursor does not call this, so without it a pet seen in the old data would never get
        // a header in the new data.
        seenGroupIds.clear();
        headerPositions.clear();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports type 1, the card layout.
        return 1;
    }

    //Relança a exceção sem precisar declará-la
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static class SectionViewHolder extends RecyclerView.ViewHolder{
        public TextView textView;

        public SectionViewHolder(View itemView) {
            super(itemView);
            // The root of the section_data layout must be a TextView, or this cast fails.
            textView = (TextView) itemView;
        }
    }
}
