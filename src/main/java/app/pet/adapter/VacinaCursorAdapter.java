/*
 * Binds rows of a vaccination Cursor to a RecyclerView grouped under month section headers. Each
 * bind reads the current row, compares the month key of its vaccination date in column 3 with a
 * neighbouring row, and records section starts in headerPositions and headerDates for getHeaderId
 * and onBindHeaderViewHolder. Rows whose id is in hiddenIds keep their position but render as
 * empty placeholders. Visible rows show the name, application and revaccination dates, and an icon
 * and tint for the revaccination state or selection.
 */
package app.pet.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import br.com.elsatra.mypet.R;
import br.com.elsatra.mypet.entidade.VacinaAnimal;

import app.format.SpanBuilder;
import app.ui.recycler.decor.CountProvider;
import app.ui.recycler.decor.ItemEventListener;
import br.com.elsatra.mypet.util.Utilitarios;
import lib.sections.SectionedListAdapter;
import org.threeten.bp.LocalDate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class VacinaCursorAdapter extends CursorAdapterBase<RecyclerView.ViewHolder> implements SectionedListAdapter<RecyclerView.ViewHolder>, CountProvider {

    /**
     * Ids from column 0 of rows drawn as empty placeholders; swapCursor empties it while
     * clearOnSwap is true.
     */
    public List<Long> hiddenIds;
    public ItemEventListener listener;
    public Resources resources;
    public Calendar calendar;
    public boolean clearOnSwap = true;
    /**
     * One builder and one bold span are reused for every row; the builder is cleared before each
     * text is built.
     */
    public SpanBuilder spanBuilder;
    public StyleSpan boldSpan;
    /**
     * Positions starting a month section and, in headerDates, the month keys already owning a
     * header; binding adds and removes them as pairs.
     */
    public List<Integer> headerPositions;
    public List<Long> headerDates;
    public Context context;

    public VacinaCursorAdapter(Context context, ItemEventListener listener, Cursor cursor) {
        super(context, cursor);
        this.resources = context.getResources();
        this.calendar = Calendar.getInstance();
        this.listener = listener;
        this.hiddenIds = new ArrayList<>();
        this.headerPositions = new ArrayList<>();
        this.context = context;
        this.headerDates = new ArrayList<>();

        this.boldSpan = new StyleSpan(Typeface.BOLD);
        this.spanBuilder = new SpanBuilder();
    }

    /**
     * Reads columns 0 to 4 at the cursor's current row without moving it, so the query's column
     * order must match these indices.
     */
    public final VacinaAnimal readVacina(Cursor c) {
        VacinaAnimal vacina = new VacinaAnimal(
                Integer.valueOf(c.getInt(0)),
                c.getInt(1), null, c.getString(2),
                c.getLong(3),
                c.getLong(4),
                4);
        return vacina;
    }

    /**
     * Looks up views and attaches click handlers only for item views tagged 1; placeholder holders
     * keep every field null.
     */
    public class VacinaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public TextView nameView;
        public TextView dateView;
        public TextView revaccinationView;
        public ImageView iconView;
        public FrameLayout typeContainer;
        public LinearLayout mainLayout;
        public LinearLayout backgroundLayout;

        public VacinaViewHolder(View itemView) {
            super(itemView);
            if (itemView.getTag().equals(1)) {
                this.nameView = itemView.findViewById(R.id.txt_nome);
                this.dateView = itemView.findViewById(R.id.txt_data_vacina);
                this.revaccinationView = itemView.findViewById(R.id.txt_data_revacina);
                this.iconView = itemView.findViewById(R.id.img_tipo);
                this.typeContainer = itemView.findViewById(R.id.frame_layout_tipo);
                this.mainLayout = itemView.findViewById(R.id.lnl_principal);
                this.backgroundLayout = itemView.findViewById(R.id.lnl_fundo);
                backgroundLayout.setOnClickListener(this);
                backgroundLayout.setOnLongClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(v, getAdapterPosition());
            }
        }

        /**
         * Returns true so the long press is consumed even with no listener.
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
        // All cursor rows minus hidden ones; getItemCount keeps the full count so hidden rows
        // still hold positions.
        return super.getItemCount() - hiddenIds.size();
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    /**
     * Reads the id from column 0 as an int and returns 0 without a cursor or for an out-of-range
     * position; it moves the shared cursor to position.
     */
    @Override
    public long getItemId(int position) {
        if(cursor != null && cursor.moveToPosition(position)){
            return cursor.getInt(0);
        }
        return 0;
    }

    /**
     * Type 0 for hidden rows, 1 for the rest; the id is boxed to Long so hiddenIds matches by
     * value.
     */
    @Override
    public int getItemViewType(int position) {
        return hiddenIds.contains(getItemId(position)) ? 0 : 1;
    }

    /**
     * The tag must be set before the holder is built, since its constructor reads getTag to choose
     * whether to look up views.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        VacinaViewHolder viewHolder;
        if(viewType == 0){
            View v = new View(parent.getContext());
            v.setTag(0);
            viewHolder = new VacinaViewHolder(v);
        } else {
            View v = LayoutInflater.from( parent.getContext() ).inflate( R.layout.adapter_vacina, parent, false);
            v.setTag(1);
            viewHolder = new VacinaViewHolder(v);
        }
        return viewHolder;
    }

    /**
     * Draws the row at the cursor's current position and updates the section bookkeeping;
     * inspecting a neighbour leaves the cursor on that neighbour, so this row's values are read
     * first.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolderRaw, Cursor cursor) {
        VacinaViewHolder viewHolder = (VacinaViewHolder) viewHolderRaw;
        boolean isHiddenRow = getItemViewType(cursor.getPosition()) == 0;

        if (isHiddenRow) {
            // Linha oculta: se ela abria a seção, o cabeçalho passa para a próxima linha do mesmo mês
            Date dataVacinacao = Utilitarios.toDate(cursor.getLong(3));
            // The same monthKey call and format are used everywhere a key is compared, so keys of
            // rows in one month match.
            long idHeader = Utilitarios.monthKey(dataVacinacao, context,
                    context.getString
                (R.string.formata_mes_ano_extenso));

            // Example: rows 0 and 1 share a month and row 0, the header, is hidden: its pair is
            // dropped and position 1 takes the header. Long.valueOf and Integer.valueOf make both
            // removals act by value.
            if (headerDates.contains(idHeader) && headerPositions.contains(cursor.getPosition())) {
                headerPositions.remove(Integer.valueOf(cursor.getPosition()));
                headerDates.remove(Long.valueOf(idHeader));

                // On the last row, or when the next row is another month, that month has no header
                // until a later bind registers it.
                if (cursor.moveToNext()) {
                    dataVacinacao = Utilitarios.toDate(cursor.getLong(3));
                    long idHeaderProximo = Utilitarios.monthKey(dataVacinacao, context,
                            context.getString(R.string.formata_mes_ano_extenso));

                    if (idHeader == idHeaderProximo) {
                        headerDates.add(idHeader);
                        headerPositions.add(cursor.getPosition());
                    }
                }
            }
        } else {
            VacinaAnimal vacina = readVacina(cursor);

            Date dataVacinacao = Utilitarios.toDate(cursor.getLong(3));
            long idHeader = Utilitarios.monthKey(dataVacinacao, context,
                    context.getString
                            (R.string.formata_mes_ano_extenso));
            int posAtual = cursor.getPosition();

            // posAtual was saved first because after this move the cursor rests on the previous
            // row.
            if (cursor.moveToPrevious()) {
                dataVacinacao = Utilitarios.toDate(cursor.getLong(3));
                long idHeaderAnterior = Utilitarios.monthKey(dataVacinacao,
                        context,
                        context.getString
                        (R.string.formata_mes_ano_extenso));

                // Each month key is registered once, so a month that reappears after another gets
                // no second header: May, April, May give headers at 0 and 1 only.
                if (idHeader != idHeaderAnterior && !headerDates.contains(idHeader)) {
                    headerDates.add(idHeader);
                    headerPositions.add(posAtual);
                }
            } else if (cursor.isBeforeFirst() && !headerDates.contains(idHeader)) {
                headerDates.add(idHeader);
                headerPositions.add(posAtual);
            }

            String nomeVacina = vacina.nomeVacina;

            int cor = ContextCompat.getColor(context, R.color.item_4);
            int icone = R.drawable.ic_calendar;
            int corFundo = Color.WHITE;

            // Selection overrides the revaccination state with the check icon, a dark tint and the
            // selection background.
            if (isSelected(viewHolder.getAdapterPosition())) {
                cor = ContextCompat.getColor(context, R.color.secondary_text_dark);
                icone = R.drawable.ic_check;
                corFundo = ContextCompat.getColor(context, R.color.selecao_lista);
            } else {
                // A non-zero revaccination date before today gets the item_10 tint and
                // calendar_check icon; today or later keeps item_4 and the calendar icon. Zero,
                // which the text below treats as having no revaccination date, also gets item_10
                // and calendar_check.
                if (vacina.dataRevacinacao != 0) {
                    SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd");
                    // The stored value is multiplied by 1000 because Date takes milliseconds, so
                    // it is read as seconds here; it is formatted in the default time zone and
                    // reparsed as a LocalDate to compare calendar days with today.
                    String dataFormatada = formato.format(new Date(vacina.dataRevacinacao * 1000));
                    LocalDate parsed = LocalDate.parse(dataFormatada);
                    LocalDate agora = LocalDate.now();
                    // True only when the date is strictly before today, so a date of today still
                    // counts as pending.
                    boolean ehDepois = parsed.isBefore(agora);
                    if (!ehDepois) {
                        icone = R.drawable.ic_calendar;
                    } else {
                        cor = ContextCompat.getColor(context, R.color.item_10);
                        icone = R.drawable.ic_calendar_check;
                    }
                } else {
                    cor = ContextCompat.getColor(context, R.color.item_10);
                    icone = R.drawable.ic_calendar_check;
                }
            }
            // Set on every bind so a recycled holder doesn't keep the selection background.
            viewHolder.mainLayout.setBackgroundColor(corFundo);

            viewHolder.nameView.setText(nomeVacina);

            this.calendar.setTime(Utilitarios.toDate(vacina.dataVacinacao));

            this.spanBuilder.clear();
            this.spanBuilder.append(context.getString(R.string.aplicado), boldSpan,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.spanBuilder.append(Utilitarios.formatDate(calendar.getTime(),
                    context.getString(R.string
                            .formata_dia_mes_ano_extenso)));

            viewHolder.dateView.setText(this.spanBuilder);

            long dataRevacinacao = vacina.dataRevacinacao;
            // Zero shows the fixed sem_data_revacina text instead of a date.
            if (dataRevacinacao == 0) {
                viewHolder.revaccinationView.setText(this.resources.getString(R.string
                        .sem_data_revacina));
            } else {
                this.calendar.setTime(Utilitarios.toDate(vacina.dataRevacinacao));

                this.spanBuilder.clear();
                this.spanBuilder.append(context.getString(R.string.revacinar), boldSpan,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                this.spanBuilder.append(Utilitarios.formatDate(calendar.getTime(),
                        context.getString(R.string.formata_dia_mes_ano_extenso)));
                viewHolder.revaccinationView.setText(this.spanBuilder);
            }

            // The type container's background must be a GradientDrawable or the cast throws.
            GradientDrawable d = ((GradientDrawable) viewHolder.typeContainer.getBackground());
            d.setColor(cor);
            viewHolder.iconView.setImageResource(icone);
        }

    }

    /**
     * Clears only hiddenIds, and only while clearOnSwap is true; headerPositions and headerDates
     * are left as they are.
     */
    @Override
    public Cursor swapCursor(Cursor newCursor) {
        if (this.clearOnSwap) {
            this.hiddenIds.clear();
        }

        return super.swapCursor(newCursor);
    }

    // Região do Sticky Header
    public static class SectionViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public SectionViewHolder(View itemView) {
            super(itemView);
            // The section layout's root view must itself be a TextView for this cast.
            titleView = (TextView) itemView;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(final ViewGroup parent) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.section_data,
                parent, false);
        return new SectionViewHolder(view);
    }

    /**
     * Moves the shared cursor to position without checking the result, reads column 3 as the date
     * and passes the current-month label and the month-year format to formatMonthYear for the
     * title.
     */
    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        SectionViewHolder sectionHolder = (SectionViewHolder) holder;
        this.cursor.moveToPosition(position);
        Date dataVacinacao = Utilitarios.toDate(this.cursor.getLong(3));
        this.calendar.setTime(dataVacinacao);
        sectionHolder.titleView.setText(Utilitarios.formatMonthYear(this.calendar.getTime(), this.context.getString
                (R.string.este_mes), this.context.getString(R.string
                .formata_mes_ano_extenso)));
    }

    /**
     * Uses the position itself as header id and -1 for rows that don't start a section; only
     * positions registered by earlier binds are found.
     */
    @Override
    public long getHeaderId(int position) {
        //return id of header
        return headerPositions.contains(position) ? position : -1;
    }

}
