/*
 * Shows an animal's weight history from a cursor as a sectioned RecyclerView list, with month
 * headers and a trend icon on each row. Rows whose id is in hiddenIds get a blank placeholder view
 * instead of the weight row. Month headers are found while rows bind: onBindViewHolder fills
 * headerPositions and headerMonths, getHeaderId reads them, and onBindHeaderViewHolder labels
 * them. So headers exist only for rows already bound. Binding moves the shared cursor to
 * neighbouring rows to compare months and weights.
 */
package app.pet.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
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

import app.ui.recycler.decor.CountProvider;
import app.ui.recycler.decor.ItemEventListener;
import lib.sections.SectionedListAdapter;

import br.com.elsatra.mypet.R;
import br.com.elsatra.mypet.entidade.PesoAnimal;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import br.com.elsatra.mypet.util.Utilitarios;

public class WeightListAdapter extends CursorAdapterBase<RecyclerView.ViewHolder> implements SectionedListAdapter<RecyclerView.ViewHolder>, CountProvider {
    public Context context;
    public LayoutInflater inflater;

    public ItemEventListener listener;
    public boolean clearOnSwap = true;

    /**
     * Holds cod_peso_animal values, matched against getItemId. It is cleared on swapCursor while
     * clearOnSwap is true.
     */
    public List<Long> hiddenIds;
    /**
     * These two lists are filled during binding: the positions that open a month section, and the
     * month keys they open.
     */
    public List<Integer> headerPositions;
    public List<Long> headerMonths;

    public Date currentDate;
    public Date maxDate;

    public Calendar calendar;

    public WeightListAdapter(Context context, ItemEventListener listener, Cursor cursor) {
        super(context, cursor);

        currentDate = new Date(Long.MIN_VALUE);
        maxDate = new Date(Long.MAX_VALUE);

        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;

        calendar = Calendar.getInstance();

        hiddenIds = new ArrayList<>();
        headerPositions = new ArrayList<>();
        headerMonths = new ArrayList<>();
    }

    /**
     * Reads columns by index (0 and 1 as ints, 2 as a float, 3 as a long) and leaves the cursor on
     * that row. It returns null when the position is outside the cursor.
     */
    public PesoAnimal getWeightAt(int position) {
        return cursor.moveToPosition(position) ? new PesoAnimal(
                cursor.getInt(0),
                cursor.getInt(1),
                cursor.getFloat(2),
                cursor.getLong(3)
        ) : null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.section_data, parent, false);
        return new SectionViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        SectionViewHolder sectionHolder = (SectionViewHolder) viewHolder;

        // The cursor is moved first so the label uses the row at the header's own position.
        cursor.moveToPosition(position);

        currentDate = Utilitarios.toDate(
                cursor.getLong(cursor.getColumnIndexOrThrow("data_peso")));

        calendar.setTime(currentDate);
        sectionHolder.monthLabel.setText(Utilitarios.formatMonthYear(calendar.getTime(),
                context.getString(R.string.este_mes),
                context.getString(R.string.formata_mes_ano_extenso)));
    }

    @Override
    public long getHeaderId(int position) {
        // Each header position serves as its own id, and -1 is returned for any row that opens no
        // section.
        return headerPositions.contains(position) ? position : -1;
    }

    @Override
    public int getCount() {
        // Only non-hidden rows are counted here. getItemCount() still returns the full cursor count.
        return super.getItemCount() - hiddenIds.size();
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    public long getItemId(int position) {
        // This also moves the cursor. It returns 0 when there is no cursor or the position is out
        // of range, for example one past the last row.
        return cursor != null && cursor.moveToPosition(position) ? cursor.getInt(cursor.getColumnIndexOrThrow("cod_peso_animal")) : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is a normal row and type 0 is a hidden placeholder.
        return !hiddenIds.contains(getItemId(position)) ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        if (viewType == 0) {
            // Hidden rows get a bare View tagged 0, which tells WeightViewHolder to skip view
            // lookups and click wiring.
            View view = new View(parent.getContext());
            view.setTag(0);

            viewHolder = new WeightViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_peso, parent, false);
            view.setTag(1);

            viewHolder = new WeightViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Cursor cursor) {
        WeightViewHolder weightHolder = (WeightViewHolder) viewHolder;
        // getItemViewType moves the cursor to this same position, so the reads below still see
        // this row.
        boolean isHidden = getItemViewType(cursor.getPosition()) == 0;

        if (isHidden) {
            Date date = Utilitarios.toDate(cursor.getLong(3));
            long currentId = Utilitarios.monthKey(date, context, context.getString(R.string.formata_mes_ano_extenso));
            // A hidden row that opened its month's section hands the header on. The header is
            // removed, then re-added at the next position if that row is in the same month. For
            // example, rows 4 and 5 are both in March and row 4 is hidden, so the header moves
            // from 4 to 5.
            if (headerMonths.contains(currentId) && headerPositions.contains(cursor.getPosition())) {
                // Boxing selects remove(Object). A plain int would call remove(int) and delete by
                // index instead.
                headerPositions.remove(new Integer(cursor.getPosition()));
                headerMonths.remove(currentId);

                if (cursor.moveToNext()) {
                    date = Utilitarios.toDate(cursor.getLong(3));
                    long nextId = Utilitarios.monthKey(date, context, context.getString(R.string.formata_mes_ano_extenso));

                    if (currentId == nextId) {
                        headerMonths.add(currentId);
                        headerPositions.add(cursor.getPosition());
                    }
                }
            }
        } else {
            PesoAnimal weight = getWeightAt(cursor.getPosition());
            Date date = Utilitarios.toDate(cursor.getLong(3));
            currentDate = date;

            long currentId = Utilitarios.monthKey(date, context, context.getString(R.string.formata_mes_ano_extenso));

            // The position is saved because the moves below change the cursor's position.
            int position = cursor.getPosition();
            // A row opens a section when its month differs from the previous row's. On row 0,
            // moveToPrevious fails and leaves the cursor before the first row, so row 0 opens one
            // unless its month is already registered. For example, dates in March, March and
            // February give headers at 0 and 2.
            if (cursor.moveToPrevious()) {
                date = Utilitarios.toDate(cursor.getLong(3));
                long previousId = Utilitarios.monthKey(date, context, context.getString(R.string.formata_mes_ano_extenso));

                if (currentId != previousId && !headerMonths.contains(currentId)) {
                    headerMonths.add(currentId);
                    headerPositions.add(position);
                }
            } else if (cursor.isBeforeFirst() && !headerMonths.contains(currentId)) {
                headerMonths.add(currentId);
                headerPositions.add(position);
            }

            float currentWeight = weight.qtdePeso;
            int color = ContextCompat.getColor(this.context, R.color.lista_peso_igual);
            int iconId = R.drawable.ic_lista_igual;
            int nextPosition = position + 1;
            int newPosition;

            // Compare against the next entry that is not hidden
            int limit = cursor.getCount();
            // The trend compares this row with the next row that is not hidden, skipping hidden
            // ids until one is found. If every later row is hidden, the result is -1, which makes
            // moveToPosition fail and keeps the equal icon.
            if (hiddenIds.contains(getItemId(nextPosition))) {
                newPosition = nextPosition + 1;
                while (newPosition < limit) {
                    if (!hiddenIds.contains(getItemId(newPosition))) {
                        break;
                    }

                    newPosition++;
                }

                newPosition = newPosition >= limit ? -1 : newPosition;
            } else {
                newPosition = nextPosition;
            }

            if (cursor.moveToPosition(newPosition)) {
                PesoAnimal lastweight = getWeightAt(cursor.getPosition());
                // For example, 5.0 here and 4.5 in the next shown row give the lista_peso_aumentou
                // colour and icon. Equal weights, or no later row, keep the lista_peso_igual ones.
                if (currentWeight > lastweight.qtdePeso) {
                    color = ContextCompat.getColor(this.context, R.color.lista_peso_aumentou);
                    iconId = R.drawable.ic_lista_aumentou;
                } else if (currentWeight < lastweight.qtdePeso) {
                    color = ContextCompat.getColor(this.context, R.color.lista_peso_abaixou);
                    iconId = R.drawable.ic_lista_abaixou;
                }
            }

            int background;
            // A selected row overrides the trend with the check icon and the selection background.
            if (isSelected(weightHolder.getAdapterPosition())) {
                background = ContextCompat.getColor(this.context, R.color.selecao_lista);
                color = ContextCompat.getColor(this.context, R.color.secondary_text_dark);
                iconId = R.drawable.ic_check;
            } else {
                background = Color.WHITE;
            }

            weightHolder.rowLayout.setBackgroundColor(background);
            // The pattern keeps two decimals and groups thousands, so 1234.5 becomes 1,234.50 in a
            // locale with comma grouping and a dot decimal.
            weightHolder.weightText.setText(this.context.getString(R.string.lista_peso_valor,
                    new DecimalFormat("###,###,##0.00").format(weight.qtdePeso)));

            // The date comes from the PesoAnimal read earlier, because the cursor no longer sits
            // on this row.
            calendar.setTime(Utilitarios.toDate(weight.dataPeso));
            weightHolder.dateText.setText(Utilitarios.formatDate(
                    calendar.getTime(),
                    this.context.getString(R.string.formata_dia_mes_ano_extenso)));

            ((GradientDrawable) weightHolder.typeBackground.getBackground()).setColor(color);
            weightHolder.typeImage.setImageResource(iconId);
        }
    }

    @Override
    public Cursor swapCursor(Cursor cursor) {
        // Hidden ids belong to the old data, so they are dropped before the new cursor is
        // installed unless clearOnSwap was turned off.
        if (clearOnSwap) {
            hiddenIds.clear();
        }

        return super.swapCursor(cursor);
    }

    public class WeightViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {

        public TextView weightText;
        public TextView dateText;
        public ImageView typeImage;
        public FrameLayout typeBackground;
        public LinearLayout rowLayout;
        public LinearLayout backgroundLayout;

        public WeightViewHolder(View view) {
            super(view);

            // Only tag 1 views have the inflated layout; placeholder holders keep null fields and
            // get no listeners.
            if (view.getTag().equals(1)) {
                weightText = (TextView) view.findViewById(R.id.txt_peso);
                dateText = (TextView) view.findViewById(R.id.txt_data);
                typeImage = (ImageView) view.findViewById(R.id.img_tipo);
                typeBackground = (FrameLayout) view.findViewById(R.id.frame_layout_tipo);
                rowLayout = (LinearLayout) view.findViewById(R.id.lnl_principal);
                backgroundLayout = (LinearLayout) view.findViewById(R.id.lnl_fundo);

                // Taps on the background layout reach the listener with the holder's current
                // adapter position.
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

        @Override
        public boolean onLongClick(View view) {
            if (listener != null) {
                listener.onItemLongClick(view, getAdapterPosition());
            }

            return true;
        }
    }

    public static class SectionViewHolder extends RecyclerView.ViewHolder {

        public TextView monthLabel;

        public SectionViewHolder(View view) {
            super(view);

            // The root view of the section_data layout must itself be a TextView.
            monthLabel = (TextView) view;
        }
    }
}
