/*
 * Lists establishments from a cursor in a sectioned RecyclerView, with a header wherever the type
 * in column 1 changes, titled from the estabelecimento_tipo string array. Headers are found while
 * rows are bound: onBindViewHolder compares a row's type with the previous row's, then records the
 * position in headerPositions and the type in headerTypes, and getHeaderId answers only for
 * recorded positions. Rows whose id is in disabledIds get view type 0, which is an empty View.
 * Binding such a row hands its header on to the next row of the same type. All methods move the
 * one shared cursor, so every read must follow the move that positioned it.
 */
package app.pet.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.icon.LetterIconDrawable;
import app.ui.recycler.decor.CountProvider;
import app.ui.recycler.decor.ItemEventListener;
import lib.sections.SectionedListAdapter;

import br.com.elsatra.mypet.R;
import br.com.elsatra.mypet.entidade.EstabelecimentoAnimal;

import java.util.ArrayList;
import java.util.List;

public class EstabelecimentoAdapter
        extends CursorAdapterBase
        implements SectionedListAdapter<RecyclerView.ViewHolder>, CountProvider {

    public Context context;
    public LayoutInflater inflater;
    /**
     * Indexed by the type value in column 1, so each type must be a valid index into this array.
     */
    public String[] typeNames;
    public ItemEventListener listener;
    public List<Long> disabledIds;
    /**
     * Keyed by the uppercase first letter of a name, as a char. Each value is a color resource id,
     * not a color.
     */
    public SparseIntArray colorByLetter;

    /**
     * When true, swapping in a different cursor clears disabledIds.
     */
    public boolean clearSelectionOnChange = true;
    /**
     * Os IDs dos dados que já possuem seções.
     */
    public List<Long> headerTypes;
    /**
     * Adapter positions that begin a section, kept in step with headerTypes. A type is recorded at
     * most once while it stays in headerTypes.
     */
    public List<Integer> headerPositions = new ArrayList<>();

    public EstabelecimentoAdapter(@NonNull Context context,
                                  @NonNull ItemEventListener listener,
                                  @NonNull Cursor cursor,
                                  @NonNull SparseIntArray colorByLetter) {
        super(context, cursor);
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
        disabledIds = new ArrayList<>();
        this.colorByLetter = colorByLetter;
        headerTypes = new ArrayList<>();
        typeNames = context.getResources().getStringArray(R.array.estabelecimento_tipo);
    }

    /**
     * Moves the shared cursor and returns null when the position is out of range.
     */
    @Nullable
    public EstabelecimentoAnimal getEstablishment(int position) {
        if (cursor.moveToPosition(position)) {
            // Columns 0 and 1 are read as ints and columns 2 to 5 as strings, passed in order to
            // the constructor.
            return new EstabelecimentoAnimal(
                    cursor.getInt(0),
                    cursor.getInt(1), //tipo
                    cursor.getString(2),
                    cursor.getString(3),
                    cursor.getString(4),
                    cursor.getString(5));
        } else {
            return null;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.section_data, parent, false);
        return new SectionHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        SectionHolder sectionHolder = (SectionHolder) holder;
        // Moves the shared cursor to the section's first row and uses its type as the title index.
        // For example, type 2 gives typeNames[2], and a type past the array's end throws.
        cursor.moveToPosition(position);
        int type = cursor.getInt(1);
        sectionHolder.title.setText(typeNames[type]);
    }

    @Override
    public long getHeaderId(int position) {
        // The position itself serves as the header id, so each recorded position is its own
        // section. -1 means no header, and contains() scans the list.
        return headerPositions.contains(position) ? position : -1;
    }

    @Override
    public int getCount() {
        // Disabled rows are left out of this count only. With 10 rows and 2 disabled it gives 8,
        // while getItemCount still gives 10, so disabled rows still take up empty views.
        return super.getItemCount() - disabledIds.size();
    }

    @Override
    public int getItemViewType(int position) {
        // getItemId moves the cursor to this position. A position it cannot reach yields id 0,
        // which is then looked up in disabledIds like any other id.
        return disabledIds.contains(getItemId(position)) ? 0 : 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        EstablishmentHolder holder;
        // The tag is read by the holder's constructor. A tag-0 view has no children, so none are
        // looked up.
        if (viewType == 0) {
            View view = new View(parent.getContext());
            view.setTag(0);
            holder = new EstablishmentHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_estabelecimento, parent, false);
            view.setTag(1);
            holder = new EstablishmentHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull Cursor cursor) {
        EstablishmentHolder holder = (EstablishmentHolder) viewHolder;
        // getItemViewType moves the cursor to the position it was given, so the cursor stays on
        // this row.
        boolean enable = getItemViewType(cursor.getPosition()) == 1;
        if (enable) {
            EstabelecimentoAnimal establishment = getEstablishment(cursor.getPosition());
            //region HEADER
            int position = cursor.getPosition();
            long currentType = establishment.tipo;
            // moveToPrevious leaves the shared cursor one row back, so the rest of the bind reads
            // the establishment object instead of the cursor. At row 0 the move fails and the
            // cursor sits before the first row, so the else branch records the first header. For
            // example, with types 0,0,1 bound in order, row 0 records type 0 at position 0 and row
            // 2 records type 1 at position 2. A type already in headerTypes is not recorded again,
            // so a type that comes back after another type gets no second header.
            if (cursor.moveToPrevious()) {
                if (currentType != cursor.getInt(1) && !headerTypes.contains(currentType)) {
                    headerTypes.add(currentType);
                    headerPositions.add(position);
                }
            } else if (cursor.isBeforeFirst() && !headerTypes.contains(currentType)) {
                headerTypes.add(currentType);
                headerPositions.add(position);
            }
            //endregion

            final String establishmentName = establishment.nome;

            //region COLORIR O SPRITE
            final char letter = establishmentName.toUpperCase().charAt(0);
            @ColorInt int letterColor = ContextCompat.getColor(context, R.color.item_5);
            if (colorByLetter.indexOfKey(letter) >= 0) {
                letterColor = ContextCompat.getColor(context, colorByLetter.get(letter));
            }
            //endregion

            if (isSelected(holder.getAdapterPosition())) {
                //region SELECIONADO
                holder.selectionFrame.setVisibility(View.VISIBLE);
                holder.typeIcon.setVisibility(View.GONE);
                GradientDrawable drawable = (GradientDrawable) holder.selectionFrame.getBackground();
                @ColorInt int color = ContextCompat.getColor(context, R.color.secondary_text_dark);
                drawable.setColor(color);
                holder.mainLayout.setSelected(true);
                //endregion
            } else {
                //region DESMARCAR
                holder.selectionFrame.setVisibility(View.GONE);
                holder.typeIcon.setVisibility(View.VISIBLE);
                // The letter icon is rebuilt on every unselected bind, so a recycled holder gets
                // this row's letter and color.
                final LetterIconDrawable.LetterIconProvider provider = LetterIconDrawable.provider();
                String letterString = establishmentName.substring(0, 1).toUpperCase();
                LetterIconDrawable drawable = provider.create(letterString, letterColor);
                holder.typeIcon.setImageDrawable(drawable);
                holder.mainLayout.setSelected(false);
                //endregion
            }
            holder.nameText.setText(establishmentName);

        } else {
            // A disabled row that held a recorded header gives it up, and the header moves to the
            // next row when that row has the same type. Example: types 1,1 at positions 4 and 5
            // with position 4 disabled: position 4 and type 1 are removed, then position 5 and
            // type 1 are added. If the next type differs, type 1 is no longer recorded.
            long rowType = cursor.getInt(1);
            boolean contemSection = headerTypes.contains(rowType);
            if (contemSection && headerPositions.contains(cursor.getPosition())) {
                // Integer.valueOf makes remove() act on a value, not an index. On the next line
                // rowType is a long, which boxes to Long, so it too is removed by value.
                headerPositions.remove(Integer.valueOf(cursor.getPosition()));
                headerTypes.remove(rowType);
                if (cursor.moveToNext()) {
                    int nextType = cursor.getInt(1);
                    if (rowType == nextType) {
                        headerTypes.add(rowType);
                        headerPositions.add(cursor.getPosition());
                    }
                }
            }
        }
    }

    @Override
    public Cursor swapCursor(Cursor cursor) {
        // Only disabledIds is cleared here. headerTypes and headerPositions keep their entries
        // across cursor swaps.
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
        // Reads the id from column 0 and moves the shared cursor. Gives 0 when there is no cursor
        // or the position is out of range.
        if (cursor != null && cursor.moveToPosition(position)) {
            return this.cursor.getInt(0);
        } else {
            return 0L;
        }
    }

    public static class SectionHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public SectionHolder(View itemView) {
            super(itemView);
            // The header layout's root view must itself be the TextView.
            title = (TextView) itemView;
        }
    }

    public class EstablishmentHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {
        public TextView nameText;
        public ImageView typeIcon;
        public FrameLayout selectionFrame;
        public LinearLayout mainLayout;

        public EstablishmentHolder(View itemView) {
            super(itemView);
            // The tag was set in onCreateViewHolder. On tag-0 views all four fields stay null and
            // no listeners are attached.
            if (itemView.getTag().equals(1)) {
                nameText = itemView.findViewById(R.id.txt_nome);
                typeIcon = itemView.findViewById(R.id.img_tipo);
                selectionFrame = itemView.findViewById(R.id.frame_layout_selecionado);
                mainLayout = itemView.findViewById(R.id.lnl_principal);

                mainLayout.setOnClickListener(this);
                mainLayout.setOnLongClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition is read at click time, so the position is current rather than the
            // one at bind time.
            if (listener != null)
                listener.onItemClick(v, getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            if (listener != null)
                listener.onItemLongClick(v, getAdapterPosition());
            // Returning true consumes the long press, so no click follows it.
            return true;
        }
    }
}
