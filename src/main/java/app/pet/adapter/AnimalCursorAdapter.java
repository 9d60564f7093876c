/*
 * Binds rows of an animal Cursor to a RecyclerView list grouped under species section headers, and
 * lets single animals be hidden without requerying. Each bind moves the one shared cursor:
 * onBindViewHolder reads the row, looks at the previous or next row, and records where a species
 * section begins in headerPositions and speciesCodes, which getHeaderId and onBindHeaderViewHolder
 * then read. Rows whose id is in hiddenIds keep their adapter position but get view type 0 and an
 * empty placeholder view. Clicks on a visible row go to the ItemEventListener with the holder's
 * current adapter position.
 */
package app.pet.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import br.com.elsatra.mypet.R;
import br.com.elsatra.mypet.entidade.Animal;

import app.ui.recycler.decor.CountProvider;
import app.ui.recycler.decor.ItemEventListener;
import br.com.elsatra.mypet.util.Utilitarios;
import lib.sections.SectionedListAdapter;
import org.threeten.bp.Period;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AnimalCursorAdapter extends CursorAdapterBase implements SectionedListAdapter<RecyclerView.ViewHolder>, CountProvider {

    /**
     * Values of cod_animal whose rows are drawn as empty placeholders. They are compared with
     * getItemId results, so entries must be row ids. swapCursor empties this list while
     * clearOnSwap is true.
     */
    public List<Long> hiddenIds;
    public boolean clearOnSwap = true;
    public Date startDate = new Date(Long.MIN_VALUE), endDate = new Date(Long.MAX_VALUE);
    /**
     * Adapter positions where a species section starts, kept in step with speciesCodes: binding
     * adds and removes each position together with its species.
     */
    public List<Integer> headerPositions;
    /**
     * Species that already own a header, stored as the first character of the species column
     * widened to long (a 'c' becomes 99), so each species gets at most one header at a time.
     */
    public List<Long> speciesCodes;
    public LayoutInflater inflater;
    public Context context;
    public Resources resources;
    public ItemEventListener listener;
    public Calendar calendar;
    public String dogLabel;
    public String catLabel;

    public AnimalCursorAdapter(Context context, ItemEventListener listener, Cursor cursor) {
        super(context, cursor);
        this.context = context;
        this.resources = context.getResources();
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.calendar = Calendar.getInstance();
        this.hiddenIds = new ArrayList<Long>();
        this.headerPositions = new ArrayList<Integer>();
        this.speciesCodes = new ArrayList<Long>();
        this.dogLabel = context.getString(R.string.cachorro);
        this.catLabel = context.getString(R.string.gato);
    }

    /**
     * Builds an Animal from the row at position by fixed column index, so the query's column order
     * must match these indices. Returns null when the cursor can't move to position, and otherwise
     * leaves the cursor there. Sex and species take the first character of their strings, so a
     * null or empty value in column 2 or 4 throws.
     */
    public Animal readAnimal(int position) {
        Cursor c = cursor;
        Animal animal = null;
        if (c.moveToPosition(position)) {
            animal = new Animal();
            animal.codAnimal = c.getInt(0);
            animal.nome = c.getString(1);
            animal.sexo = c.getString(2).charAt(0);
            animal.especie = c.getString(4).charAt(0);
            animal.raca = c.getString(5);
            animal.imagem = c.getBlob(6);
            animal.dataNascimento = c.getLong(3);
            animal.dataSelecao = c.getString(7);
            animal.castrado = c.getInt(8);
            animal.numeroMicrochip = c.getString(9);
            animal.posicaoMicrochip = c.getString(10);
            animal.marcaMicrochip = c.getString(11);
            animal.cor = c.getString(12);
            animal.corOlhos = c.getString(13);
            animal.pelagem = c.getString(14);
            animal.temperamento = c.getString(15);
            animal.codMae = c.getLong(16);
            animal.nomeMae = c.getString(17);
            animal.codPai = c.getLong(18);
            animal.nomePai = c.getString(19);
            animal.dataFalecimentoAnimal = c.getString(20);
            // Any non-zero value in column 24 counts as true, while adotado below needs a value
            // above zero.
            animal.isAnimalPais = c.getInt(24) != 0;

            animal.adotado = c.getInt(21) > 0;
            animal.dataCastracao = c.getString(22);
            animal.porte = c.getInt(23);
        }

        return animal;
    }

    /**
     * Serves both view types: views are looked up and click handlers attached only when the item
     * view's tag equals 1, so a placeholder holder has every field null and must never reach the
     * code that fills a visible row.
     */
    public class AnimalViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public CircleImageView photoView;
        public TextView nameView;
        public TextView birthView;
        public TextView breedView;
        public TextView ageView;
        public FrameLayout selectedFrame;
        public LinearLayout mainLayout;
        public LinearLayout backgroundLayout;

        public AnimalViewHolder(View itemView) {
            super(itemView);
            // getTag returns null on an untagged view, so the tag must be set before this
            // constructor runs or this call throws.
            if (itemView.getTag().equals(1)) {
                this.photoView = itemView.findViewById(R.id.img_animal);
                this.nameView = itemView.findViewById(R.id.txt_nome);
                this.birthView = itemView.findViewById(R.id.txt_data_nascimento);
                this.breedView = itemView.findViewById(R.id.txt_raca);
                this.ageView = itemView.findViewById(R.id.txt_idade);
                this.mainLayout = itemView.findViewById(R.id.lnl_principal);
                this.selectedFrame = itemView.findViewById(R.id.frame_layout_selecionado);
                this.backgroundLayout = itemView.findViewById(R.id.lnl_fundo);
                backgroundLayout.setOnClickListener(this);
                backgroundLayout.setOnLongClickListener(this);
            }
        }

        /**
         * Reports the holder's adapter position at click time, so it follows inserts and removals;
         * it can be RecyclerView.NO_POSITION while the holder is being removed.
         */
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(v, getAdapterPosition());
            }
        }

        /**
         * Always returns true, so the long press is consumed even with no listener and no normal
         * click follows it.
         */
        @Override
        public boolean onLongClick(View v) {
            if (listener != null) {
                listener.onItemLongClick(v, getAdapterPosition());
            }
            return true;
        }
    }

    // Região para o Sticky Header
    @Override
    public int getCount() {
        // Visible-row count: all cursor rows minus hidden ones, while getItemCount keeps every row
        // so hidden rows still hold positions. Example: 10 rows with 2 hidden ids give 8 here and
        // 10 from getItemCount. A hidden id that isn't in the cursor still lowers this count.
        return super.getItemCount() - hiddenIds.size();
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    /**
     * Reads cod_animal by column name and returns 0 when there is no cursor or the position is out
     * of range. It moves the shared cursor to position, and getItemViewType calls it too.
     */
    @Override
    public long getItemId(int position) {
        if(cursor != null && cursor.moveToPosition(position)){
            return cursor.getInt(cursor.getColumnIndexOrThrow("cod_animal"));
        }
        return 0;
    }

    /**
     * Type 0 for hidden rows, 1 for all others; the long id is boxed to Long, so the match against
     * hiddenIds is by value.
     */
    @Override
    public int getItemViewType(int position) {
        return hiddenIds.contains(getItemId(position)) ? 0 : 1;
    }

    /**
     * Type 0 gets a bare View with no layout, type 1 the inflated row layout; the tag set on each
     * view tells AnimalViewHolder whether to look up child views.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AnimalViewHolder viewHolder;
        if(viewType == 0){
            View v = new View(parent.getContext());
            v.setTag(0);
            viewHolder = new AnimalViewHolder(v);
        } else {
            View v = LayoutInflater.from( parent.getContext() ).inflate( R.layout.adapter_animal, parent, false);
            v.setTag(1);
            viewHolder = new AnimalViewHolder(v);
        }
        return viewHolder;
    }

    /**
     * Draws the row at the cursor's current position and, as a side effect, updates the section
     * bookkeeping. When a neighbour row is inspected the cursor is left on that neighbour, so
     * values of this row are read before that move.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolderRaw, Cursor cursor) {
        AnimalViewHolder viewHolder = (AnimalViewHolder) viewHolderRaw;
        // getItemViewType moves the cursor to its own current position, so the cursor stays on
        // this row.
        boolean isHiddenRow = getItemViewType(cursor.getPosition()) == 0;

        if (isHiddenRow) {
            // Linha oculta: se ela abria a seção, o cabeçalho passa para a próxima linha da mesma espécie
            long idHeader = cursor.getString(4).charAt(0);

            // Acts only when this row holds a header position and its species is registered.
            // Example: rows 0 and 1 are the same species and row 0, the header, is hidden:
            // position 0 and the species are dropped, and since row 1 matches, position 1 becomes
            // the header.
            if (this.speciesCodes.contains(idHeader) && headerPositions.contains(cursor.getPosition())) {
                // Integer.valueOf makes remove drop the position by value instead of treating it
                // as an index.
                headerPositions.remove(Integer.valueOf(cursor.getPosition()));
                // idHeader is a primitive long, which can't narrow to an int index, so it is boxed
                // and removed by value.
                this.speciesCodes.remove(idHeader);

                // On the last row, or when the next row is another species, the species is left
                // with no header until a later bind registers it again.
                if (cursor.moveToNext()) {
                    long proximoIdHeader = cursor.getString(4).charAt(0);
                    if (idHeader == proximoIdHeader) {
                        this.speciesCodes.add(idHeader);
                        headerPositions.add(cursor.getPosition());
                    }
                }
            }
        } else {
            Animal animal = readAnimal(cursor.getPosition());

            char idEspecie = animal.especie;
            int posAtual = cursor.getPosition();

            // posAtual was saved first because after this move the cursor rests on the previous
            // row.
            if (cursor.moveToPrevious()) {
                long idEspecieAnterior = cursor.getString(4).charAt(0);
                // A header is added only at a species change and only once per species, so a
                // species that reappears after another gets no second header: species c, g, c give
                // headers at 0 and 1 but none at 2.
                if (idEspecie != idEspecieAnterior && !this.speciesCodes.contains((long) idEspecie)) {
                    this.speciesCodes.add((long)idEspecie);
                    headerPositions.add(posAtual);
                }
            } else if (cursor.isBeforeFirst() && !this.speciesCodes.contains((long) idEspecie)) {
                this.speciesCodes.add((long)idEspecie);
                headerPositions.add(posAtual);
            }
            String nome = animal.nome;

            // The shared Calendar is reused for every row and reset to this birth date before
            // formatting.
            this.calendar.setTime(Utilitarios.toDate(animal.dataNascimento));

            String dtNascimento = Utilitarios.formatDate(this.calendar.getTime(),
                    this.context.getString
                        (R.string
                    .formata_dia_mes_ano_extenso));

            char especie = animal.especie;
            char sexo = animal.sexo;
            String raca = animal.raca;

            // With whole years the text shows years, plus months when non-zero, and days are
            // dropped; under a year it shows months plus days when non-zero; under a month only
            // days; with all three zero the nasceu string. Example: 1 year, 3 months, 10 days
            // gives the year and month strings only.
            Period idade = Utilitarios.calcularIdade(animal.dataNascimento);

            StringBuilder textoBuilder = new StringBuilder();

            if (idade.getYears() > 0) {
                int valorFormat = idade.getYears();
                textoBuilder.append(this.resources.getQuantityString(R.plurals.idade_ano, valorFormat,
                        valorFormat));
                if (idade.getMonths() > 0) {
                    valorFormat = idade.getMonths();
                    textoBuilder.append(this.resources.getQuantityString(R.plurals.idade_ano_mes, valorFormat,
                            valorFormat));
                }
            } else {
                if (idade.getMonths() > 0) {
                    int valorFormat = idade.getMonths();
                    textoBuilder.append(this.resources.getQuantityString(R.plurals.idade_mes, valorFormat, valorFormat));
                    if (idade.getDays() > 0) {
                        valorFormat = idade.getDays();
                        textoBuilder.append(this.resources.getQuantityString(R.plurals.idade_mes_dia, valorFormat,
                                valorFormat));
                    }
                } else {
                    if (idade.getDays() > 0) {
                        int valorFormat = idade.getDays();
                        textoBuilder.append(this.resources.getQuantityString(R.plurals.idade_dia, valorFormat, valorFormat));
                    } else {
                        textoBuilder.append(this.resources.getString(R.string.nasceu));
                    }
                }
            }

            String textoIdade = textoBuilder.toString();

            // A death date replaces the age text with a string built from the birth and death
            // dates and hides the birth line; the else branch shows it again because holders are
            // reused for other animals.
            if (animal.dataFalecimentoAnimal != null) {
                textoIdade = context.getString(R.string.lista_animal_idade_falecido,
                        Utilitarios.formatDate(animal.dataNascimento), animal.dataFalecimentoAnimal);
                viewHolder.birthView.setVisibility(View.GONE);
            } else {
                viewHolder.birthView.setVisibility(View.VISIBLE);
            }

            byte[] imagem = animal.imagem;

            int cor = Color.WHITE;

            // A selected row swaps the photo for the selection frame and tints it; the frame's
            // background must be a GradientDrawable or the cast throws.
            if (isSelected(viewHolder.getAdapterPosition())) {
                cor = ContextCompat.getColor(context, R.color.selecao_lista);
                viewHolder.selectedFrame.setVisibility(View.VISIBLE);
                viewHolder.photoView.setVisibility(View.GONE);
                GradientDrawable d = ((GradientDrawable) viewHolder.selectedFrame.getBackground());
                d.setColor(ContextCompat.getColor(context, R.color.secondary_text_dark));

            } else {
                viewHolder.selectedFrame.setVisibility(View.GONE);
                viewHolder.photoView.setVisibility(View.VISIBLE);
                // The profile bitmap is built from the stored image bytes together with species,
                // sex and resources.
                Bitmap fotoPerfilAnimal = Utilitarios.criarFotoAnimal(imagem, especie, sexo, this.resources);
                viewHolder.photoView.setImageBitmap(fotoPerfilAnimal);
            }
            // Set on every bind so a recycled holder doesn't keep the selection color.
            viewHolder.mainLayout.setBackgroundColor(cor);

            viewHolder.nameView.setText(nome);

            viewHolder.birthView.setText(dtNascimento);

            viewHolder.ageView.setText(textoIdade);

            viewHolder.breedView.setText(raca);
        }
    }

    /**
     * Clears only hiddenIds, and only while clearOnSwap is true; headerPositions and speciesCodes
     * are not touched. Returns whatever the base class returns for the replaced cursor.
     */
    @Override
    public Cursor swapCursor(Cursor newCursor) {
        if (clearOnSwap) {
            hiddenIds.clear();
        }
        return super.swapCursor(newCursor);
    }

    // Região do Sticky Header
    public static class SectionHeaderHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public SectionHeaderHolder(View itemView) {
            super(itemView);
            // The section layout's root view must itself be a TextView for this cast.
            this.titleView = (TextView) itemView;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(final ViewGroup parent) {
        final View view = this.inflater.inflate(R.layout.section_data, parent, false);
        return new SectionHeaderHolder(view);
    }

    /**
     * Moves the shared cursor to position without checking the result and reads especie_animal by
     * name; 'c' gets the dog label and every other value the cat label.
     */
    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        SectionHeaderHolder headerHolder = (SectionHeaderHolder) holder;
        cursor.moveToPosition(position);
        int idx = cursor.getColumnIndexOrThrow("especie_animal");

        char especie = cursor.getString(idx).charAt(0);

        headerHolder.titleView.setText(especie == 'c' ? this.dogLabel : this.catLabel);
    }

    /**
     * Uses the position itself as header id and -1 for rows that don't start a section: with
     * headerPositions [0, 4], position 4 gives 4 and position 2 gives -1. Only positions
     * registered by earlier binds are found.
     */
    @Override
    public long getHeaderId(int position) {
        //return id of header
        return headerPositions.contains(position) ? position : -1;
    }

}
