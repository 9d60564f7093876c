package app.ui.recycler.decor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;

import br.com.elsatra.mypet.R;

import lib.sections.SectionedListAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * A RecyclerView decoration that draws section headers above items and dividers between them.
 */

public class HeaderDecoration<VH extends RecyclerView.ViewHolder> extends RecyclerView.ItemDecoration {

    public SectionedListAdapter<VH> adapter;
    /**
     * Measured header holders keyed by header id. Each one is bound and measured once, on first
     * use, and is never rebound; entries go only all at once, through clear(). A header whose content changes under
     * the same id therefore keeps its first rendering.
     */
    public Map<Long, RecyclerView.ViewHolder> headerCache;
    /**
     * When true, no space is reserved above items and headers are drawn over the top of their
     * item.
     */
    public boolean overlay;
    public boolean dividersEnabled = true;

    public Drawable divider;
    public float paddingStart;
    public float paddingEnd;

    public HeaderDecoration(SectionedListAdapter<VH> adapter, boolean overlay, Context context) {
        this.adapter = adapter;
        headerCache = new HashMap<>();
        this.overlay = overlay;
        divider = ContextCompat.getDrawable(context, R.drawable.line_divider);

        paddingStart = context.getResources().getDimension(R.dimen.padding_divider);
        paddingEnd = context.getResources().getDimension(R.dimen.padding_divider);
    }

    /**
     * Reserves a gap only above the first item of each header group, sized to that header's
     * measured height. Position -1 and items without a header get no gap.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        final int position = recyclerView.getChildAdapterPosition(view);
        int headerHeight = 0;

        if (position != RecyclerView.NO_POSITION && isHeader(position) && showHeaderAboveItem(position)) {
            View header = getHeaderHolder(recyclerView, position).itemView;

            if (!overlay) {
                headerHeight = header.getHeight();
            } else {
                headerHeight = 0;
            }

        }

        outRect.set(0, headerHeight, 0, 0);
    }

    /**
     * Draws one header per distinct header id among the attached children. It goes above the first
     * visible child of that group, which after scrolling need not be the group's first item.
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.State state) {
        final int count = recyclerView.getChildCount();
        // -1 never equals a real header id, because isHeader excludes it, so the first header
        // found is always drawn.
        long previousHeaderId = -1;

        for (int layoutPos = 0; layoutPos < count; layoutPos++) {
            final View child = recyclerView.getChildAt(layoutPos);
            final int adapterPos = recyclerView.getChildAdapterPosition(child);

            if (adapterPos != RecyclerView.NO_POSITION && isHeader(adapterPos)) {
                long headerId = adapter.getHeaderId(adapterPos);

                if (headerId != previousHeaderId) {
                    previousHeaderId = headerId;
                    View header = getHeaderHolder(recyclerView, adapterPos).itemView;

                    // Based on the current position of this header, determine the canvas offset:
                    c.save();
                    int left = child.getLeft();
                    int top = child.getTop();
                    int headerHeight = 0;
                    if (!overlay) {
                        headerHeight = header.getHeight();
                    }

                    // Shifts up by the header height so the header fills the gap reserved in getItemOffsets;
                    // with overlay it sits on the child's top edge.
                    c.translate(left, top - headerHeight);
                    header.setTranslationX(left);
                    header.setTranslationY(top - headerHeight);
                    header.draw(c);
                    c.restore();

                    drawDivider(child, c, recyclerView, adapterPos);
                }
            }else {
                drawDivider(child, c, recyclerView, adapterPos);
            }
        }
    }

    public final void drawDivider(View child, Canvas c, RecyclerView recyclerView, int adapterPos) {
        if (!dividersEnabled) return;

        // No divider before a header, after the last item, or above an item of view type 0
        if (isHeader(adapterPos + 1)
                || recyclerView.getAdapter().getItemCount() - 1 == adapterPos
                || recyclerView.getAdapter().getItemViewType(adapterPos + 1) == 0) return;

        // Insets the divider by the list padding plus paddingStart and paddingEnd on each side.
        int left = recyclerView.getPaddingLeft() + (int) paddingStart;
        int right = recyclerView.getWidth() - (recyclerView.getPaddingRight() + (int) paddingEnd);

        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        // The divider starts below the child's bottom margin and is as tall as the drawable's
        // intrinsic height.
        int top = child.getBottom() + params.bottomMargin;
        int bottom = top + divider.getIntrinsicHeight();

        divider.setBounds(left, top, right, bottom);
        divider.draw(c);
    }

    /**
     * A header id of -1 means the item has no header.
     */
    public final boolean isHeader(int itemPosition) {
        return adapter.getHeaderId(itemPosition) != -1;
    }

    /**
     * A header goes above position 0 and above any item whose header id differs from the previous
     * item's.
     */
    private boolean showHeaderAboveItem(int itemPosition) {
        if (itemPosition == 0) {
            return true;
        } else {
            return adapter.getHeaderId(itemPosition - 1) != adapter.getHeaderId(itemPosition);
        }
    }

    /**
     * Binds the holder with the first position that asks for this id, then measures it, lays it
     * out and caches it.
     */
    public final RecyclerView.ViewHolder getHeaderHolder(RecyclerView parent, int position) {

        long key = adapter.getHeaderId(position);

        if (headerCache.containsKey(key)) {
            return headerCache.get(key);
        }

        final VH holder = adapter.onCreateHeaderViewHolder(parent);
        final View header = holder.itemView;

        //noinspection unchecked
        adapter.onBindHeaderViewHolder(holder, position);

        // Width is fixed to the list's measured width; height is unspecified so the header takes
        // its natural height.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getMeasuredWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getMeasuredHeight(), View.MeasureSpec.UNSPECIFIED);

        int childWidth = ViewGroup.getChildMeasureSpec(widthSpec, parent.getPaddingLeft() + parent.getPaddingRight(), header.getLayoutParams().width);
        int childHeight = ViewGroup.getChildMeasureSpec(heightSpec, parent.getPaddingTop() + parent.getPaddingBottom(), header.getLayoutParams().height);

        header.measure(childWidth, childHeight);
        // Laid out at the origin because onDrawOver places it with a canvas translation, not by layout
        // position.
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());

        headerCache.put(key, holder);

        return holder;
    }

    public void clear() {
        headerCache.clear();
    }

}
