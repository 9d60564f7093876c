/*
 * Lists hygiene records from a cursor in a RecyclerView with month sections. Type 0 rows are
 * styled as baths and any other type as grooming. Headers are found while rows are bound: each
 * row's month key is compared with the previous row's, and the first row of a new key is recorded
 * in headerPositions and headerMonths. getHeaderId answers only for those positions. Rows whose
 * _id is in disabledIds become empty views, and binding one hands its header on to the next row of
 * the same month. All methods move one shared cursor, and the Calendar and SpanBuilder are reused
 * across binds.
 */
package app.pet.adapter;

import android.content.Context;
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

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.format.SpanBuilder;
import app.ui.recycler.decor.CountProvider;
import app.ui.recycler.decor.ItemEventListener;
import lib.sections.SectionedListAdapter;

import br.com.elsatra.mypet.R;
import br.com.elsatra.mypet.entidade.HigieneAnimal;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import br.com.elsatra.mypet.util.Utilitarios;

/**
 * Hygiene list with sections. The section key is the value Utilitarios.monthKey returns for a row's date with
 * formata_mes_ano_extenso. Adjacent rows with equal keys share one header.
 */
public class HygieneAdapter
        extends CursorAdapterBase
        implements SectionedListAdapter<RecyclerView.ViewHolder>, CountProvider {

    public Context context;
    public LayoutInflater inflater;
    public ItemEventListener listener;
    /**
     * Ids from the _id column of rows drawn as empty views. getCount subtracts this list's size.
     */
    public List<Long> disabledIds;

    /**
     * When true, swapping in a different cursor clears disabledIds.
     */
    public boolean clearSelectionOnChange = true;
    /**
     * Os IDs dos dados que já possuem seções.
     */
    public List<Long> headerMonths;
    /**
     * Overwritten with the date of whatever header or enabled row was bound last. Starts at the
     * earliest Date value.
     */
    public Date lastDate = new Date(Long.MIN_VALUE);
    public Date maxDate = new Date(Long.MAX_VALUE);
    /**
     * Shared by all binds. Each use calls setTime first, so nothing carries over from an earlier
     * row.
     */
    public Calendar calendar;
    public StyleSpan boldSpan;
    /**
     * Reused for every text. Each one is cleared before it is built.
     */
    public SpanBuilder spannableBuilder;
    /**
     * Adapter positions that begin a month section, kept in step with headerMonths.
     */
    public List<Integer> headerPositions = new ArrayList<>();

    public HygieneAdapter(@NonNull Context context,
                          @NonNull ItemEventListener listener,
                          @NonNull Cursor cursor) {
        super(context, cursor);
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
        calendar = Calendar.getInstance();
        disabledIds = new ArrayList<>();
        headerMonths = new ArrayList<>();
        boldSpan = new StyleSpan(Typeface.BOLD);
        spannableBuilder = new SpanBuilder();
    }

    @Nullable
    public HigieneAnimal getHygiene(int position) {
        if (cursor.moveToPosition(position)) {
            // The arguments follow the constructor's order, not the column order: column 6 (int)
            // is passed before column 5 (string).
            return new HigieneAnimal(
                    cursor.getInt(0),
                    cursor.getInt(1),
                    cursor.getInt(2),
                    cursor.getLong(3),
                    cursor.getLong(4),
                    cursor.getInt(6),
                    cursor.getString(5),
                    cursor.getDouble(7),
                    cursor.getString(8),
                    cursor.getInt(9));
        } else {
            return null;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.section_data, parent, false);
        return new MonthHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        MonthHolder monthHolder = (MonthHolder) holder;
        cursor.moveToPosition(position);
        // The header reads the date by the column name data_higiene, while row binding uses index
        // 3. getColumnIndexOrThrow throws if that column is missing.
        int columnIndex = cursor.getColumnIndexOrThrow("data_higiene");
        long data = cursor.getLong(columnIndex);
        Date date = Utilitarios.toDate(data);
        lastDate = date;
        calendar.setTime(date);
        String monthStr = Utilitarios.formatMonthYear(calendar.getTime(),
                context.getString(R.string.este_mes),
                context.getString(R.string.formata_mes_ano_extenso));
        monthHolder.title.setText(monthStr);
    }

    @Override
    public long getHeaderId(int position) {
        // The position itself serves as the header id. -1 means no header.
        return headerPositions.contains(position) ? position : -1;
    }

    @Override
    public int getCount() {
        // Disabled rows are left out here only. With 10 rows and 3 disabled it gives 7, while
        // getItemCount still gives 10.
        return super.getItemCount() - disabledIds.size();
    }

    @Override
    public int getItemViewType(int position) {
        // getItemId moves the cursor to this position. An unreachable position yields id 0.
        return disabledIds.contains(getItemId(position)) ? 0 : 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        HygieneHolder holder;
        // The tag tells the holder's constructor whether to look up child views. Type 0 gets a
        // bare View.
        if (viewType == 0) {
            View view = new View(parent.getContext());
            view.setTag(0);
            holder = new HygieneHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_higiene, parent, false);
            view.setTag(1);
            holder = new HygieneHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull Cursor cursor) {
        HygieneHolder holder = (HygieneHolder) viewHolder;
        HigieneAnimal higiene;
        Date date;
        long currentId;
        int position;
        // getItemViewType leaves the cursor on this same position, so reading getPosition again
        // still names this row.
        boolean enable = getItemViewType(cursor.getPosition()) == 1;
        if (enable) {
            higiene = getHygiene(cursor.getPosition());
            date = Utilitarios.toDate(cursor.getLong(3));
            lastDate = date;
            position = cursor.getPosition();
            // The key is computed again for the previous row below. Rows only start a section when
            // their keys differ.
            currentId = Utilitarios.monthKey(date, context,
                    context.getString(R.string.formata_mes_ano_extenso));

            // moveToPrevious leaves the cursor one row back. At row 0 it fails and the cursor sits
            // before the first row, so the else branch records the first header. Example: two
            // March rows, then a February row: row 0 records March at 0, row 1 matches and adds
            // nothing, and row 2 records February at 2. A month already in headerMonths is not
            // recorded again.
            if (cursor.moveToPrevious()) {
                Date previousDate = Utilitarios.toDate(cursor.getLong(3));
                long previousId = Utilitarios.monthKey(previousDate, context,
                        context.getString(R.string.formata_mes_ano_extenso));
                if (currentId != previousId && !headerMonths.contains(currentId)) {
                    headerMonths.add(currentId);
                    headerPositions.add(position);
                }
            } else if (cursor.isBeforeFirst() && !headerMonths.contains(currentId)) {
                headerMonths.add(currentId);
                headerPositions.add(position);
            }

            int tipo = higiene.tipo;
            int local = higiene.local;

            //NOME DO LOCAL
            String nomePetShop;
            @ColorInt int cor;
            @DrawableRes int icone;
            @StringRes int textoData;
            @StringRes int textoProxData;
            @ColorInt int bg = Color.WHITE;

            // Only 0 selects the bath color, icon and labels. Every other value takes the grooming
            // ones.
            if (tipo == 0) {
                cor = ContextCompat.getColor(context, R.color.azul_banho);
                icone = R.drawable.ic_item_banho;
                textoData = R.string.data_banho;
                textoProxData = R.string.data_prox_banho;
            } else {
                cor = ContextCompat.getColor(context, R.color.rosa_tosa);
                icone = R.drawable.ic_item_tosa;
                textoData = R.string.data_tosa;
                textoProxData = R.string.data_prox_tosa;
            }
            // Local 0 hides the value and shows a fixed place text. Otherwise the value is shown
            // only when nonzero, and a null place name falls back to higiene_padrao_petshop.
            if (local == 0) { //em casa
                holder.valueText.setVisibility(View.GONE);
                nomePetShop = context.getString(R.string.feito_casa_higiene);
            } else {
                if (higiene.valor != 0) {
                    holder.valueText.setVisibility(View.VISIBLE);
                    // Grouped in threes: 12345.5 gives "12,345.50" with default-locale symbols,
                    // and 0.5 gives "0.50".
                    DecimalFormat formatter = new DecimalFormat("###,##0.00");
                    String valorFormatado = formatter.format(higiene.valor);
                    holder.valueText.setText(context.getString(R.string.valor_higiene,
                            valorFormatado));
                } else {
                    holder.valueText.setVisibility(View.GONE);
                }
                if (higiene.nomeLocal != null) {
                    nomePetShop = higiene.nomeLocal;
                } else {
                    nomePetShop = context.getString(R.string.higiene_padrao_petshop);
                }
            }
            // The label is bold and the place name plain. SPAN_EXCLUSIVE_EXCLUSIVE stops the bold
            // from spreading into text appended after it.
            spannableBuilder.clear();
            spannableBuilder.append(context.getString(R.string.local_higiene),
                    boldSpan, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    .append(nomePetShop);
            holder.placeText.setText(spannableBuilder);

            // region SELEÇÃO
            boolean selecionado = isSelected(holder.getAdapterPosition());
            // Selection replaces the color, the icon and the background. The background is set on
            // every bind, so an unselected recycled row goes back to white.
            if (selecionado) {
                cor = ContextCompat.getColor(context, R.color.secondary_text_dark);
                icone = R.drawable.ic_check;
                bg = ContextCompat.getColor(context, R.color.selecao_lista);
            }
            holder.mainLayout.setBackgroundColor(bg);
            //endregion

            //region DATAS
            calendar.setTime(Utilitarios.toDate(higiene.data));
            spannableBuilder.clear();
            spannableBuilder
                    .append(context.getString(textoData),
                            boldSpan, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    .append(Utilitarios.formatDate(
                            calendar.getTime(),
                            context.getString(R.string.formata_dia_mes_ano_extenso)));
            holder.dateText.setText(spannableBuilder);

            long proximaData = higiene.proxData;
            // A next date of 0 means none is set, so the no-next-hygiene text is shown in place of
            // a date.
            if (proximaData == 0) {
                spannableBuilder.clear();
                spannableBuilder
                        .append(context.getString(textoProxData),
                                boldSpan, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        .append(context.getString(R.string.data_prox_sem_higiene));
                holder.nextDateText.setText(spannableBuilder);
            } else {
                Date dataProximaHigiene = Utilitarios.toDate(proximaData);

                calendar.setTime(dataProximaHigiene);
                spannableBuilder.clear();
                spannableBuilder
                        .append(context.getString(textoProxData),
                                boldSpan, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        .append(Utilitarios.formatDate(
                                calendar.getTime(),
                                context.getString(R.string.formata_dia_mes_ano_extenso)));
                holder.nextDateText.setText(spannableBuilder);
            }
            //endregion

            GradientDrawable drawable = (GradientDrawable) holder.typeFrame.getBackground();
            // The frame's background must be a GradientDrawable. It takes the color chosen after
            // the selection override.
            drawable.setColor(cor);
            holder.iconView.setImageResource(icone);
        } else {
            // A disabled row that held a recorded header gives it up, and the header moves to the
            // next row when that row's month key matches. Example: March rows at 6 and 7 with row
            // 6 disabled: 6 and the March key are removed, then 7 and the key are added.
            date = Utilitarios.toDate(cursor.getLong(3));
            long monthId = Utilitarios.monthKey(date, context,
                    context.getString(R.string.formata_mes_ano_extenso));
            if (headerMonths.contains(monthId) && headerPositions.contains(cursor.getPosition())) {
                // The boxed Integer makes remove() act on a value, not an index. monthId is a long
                // and boxes to Long, so it too is removed by value.
                headerPositions.remove(new Integer(cursor.getPosition()));
                headerMonths.remove(monthId);
                if (cursor.moveToNext()) {
                    Date dataProximo = Utilitarios.toDate(cursor.getLong(3));
                    long idProximo = Utilitarios.monthKey(dataProximo, context,
                            context.getString(R.string.formata_mes_ano_extenso));

                    if (monthId == idProximo) {
                        headerMonths.add(monthId);
                        headerPositions.add(cursor.getPosition());
                    }
                }
            }
        }
    }

    @Override
    public Cursor swapCursor(Cursor cursor) {
        // Only disabledIds is cleared here. headerMonths and headerPositions keep their entries
        // across swaps.
        if (cursor != this.cursor && clearSelectionOnChange) {
            disabledIds.clear();
        }
        return super.swapCursor(cursor);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    public long getItemId(int position) {
        if (cursor != null && cursor.moveToPosition(position)) {
            // Reads the id by the column name _id and throws if that column is absent. Gives 0
            // when there is no cursor or the position is out of range.
            return cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
        } else {
            return 0L;
        }
    }

    public static class MonthHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public MonthHolder(View itemView) {
            super(itemView);
            // The header layout's root view must itself be the TextView.
            title = (TextView) itemView;
        }
    }

    public class HygieneHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {
        public TextView dateText, nextDateText, placeText, valueText;
        public ImageView iconView;
        public FrameLayout typeFrame;
        public LinearLayout mainLayout, backgroundLayout;

        public HygieneHolder(View itemView) {
            super(itemView);
            // On tag-0 views every field stays null and no listeners are attached.
            if (itemView.getTag().equals(1)) {
                dateText = itemView.findViewById(R.id.txt_data_higiene);
                nextDateText = itemView.findViewById(R.id.txt_data_prox_higiene);
                placeText = itemView.findViewById(R.id.txt_local_higiene);
                valueText = itemView.findViewById(R.id.txt_valor_higiene);
                iconView = itemView.findViewById(R.id.img_tipo);
                typeFrame = itemView.findViewById(R.id.frame_layout_tipo);
                mainLayout = itemView.findViewById(R.id.lnl_principal);
                backgroundLayout = itemView.findViewById(R.id.lnl_fundo);

                // Clicks are taken from backgroundLayout, while mainLayout only carries the
                // background color.
                backgroundLayout.setOnClickListener(this);
                backgroundLayout.setOnLongClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            if (listener != null)
                listener.onItemClick(v, getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            if (listener != null)
                listener.onItemLongClick(v, getAdapterPosition());
            // Returning true consumes the long press, so no click follows.
            return true;
        }
    }
}
