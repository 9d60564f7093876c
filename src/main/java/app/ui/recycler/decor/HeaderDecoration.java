package app.ui.recycler.decor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import br.com.elsatra.mypet.R;

import f.a.a.a.a.a;

import java.util.HashMap;
import java.util.Map;

/**
 * A RecyclerView decoration that draws section headers above items and dividers between them.
 */

public class HeaderDecoration extends RecyclerView.l_2 {

    public a adapter;
    /**
     * Measured header holders keyed by header id. Each one is bound and measured once, on first
     * use, and this class never removes or rebinds an entry. A header whose content changes under
     * the same id therefore keeps its first rendering.
     */
    public Map<Long, RecyclerView.z> headerCache;
    /**
     * When true, no space is reserved above items and headers are drawn over the top of their
     * item.
     */
    public boolean overlay;
    public boolean dividerEnabled = true;

    public Drawable divider;
    public float paddingStart;
    public float paddingEnd;

    public HeaderDecoration(a adapter, boolean overlay, Context context) {
        this.adapter = adapter;
        headerCache = new HashMap<>();
        this.overlay = overlay;
        divider = d.i.e.a.e(context, R.drawable.line_divider);

        paddingStart = context.getResources().getDimension(R.dimen.padding_divider);
        paddingEnd = context.getResources().getDimension(R.dimen.padding_divider);
    }

    /**
     * Reserves a gap only above the first item of each header group, sized to that header's
     * measured height. Position -1 and items without a header get no gap.
     */
    @Override
    public void f(Rect outRect, View view, RecyclerView recyclerView, RecyclerView.w state) {
        final int position = recyclerView.K(view);
        int headerHeight = 0;

        if (position != -1 && isHeader(position) && showHeaderAboveItem(position)) {
            View header = getHeaderHolder(recyclerView, position).c;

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
    public void h(Canvas c, RecyclerView recyclerView, RecyclerView.w state) {
        final int count = recyclerView.getChildCount();
        // -1 never equals a real header id, because isHeader excludes it, so the first header
        // found is always drawn.
        long previousHeaderId = -1;

        for (int layoutPos = 0; layoutPos < count; layoutPos++) {
            final View child = recyclerView.getChildAt(layoutPos);
            final int adapterPos = recyclerView.K(child);

            if (adapterPos != -1 && isHeader(adapterPos)) {
                long headerId = adapter.c(adapterPos);

                if (headerId != previousHeaderId) {
                    previousHeaderId = headerId;
                    View header = getHeaderHolder(recyclerView, adapterPos).c;

                    // Based on the current position of this header, determine the canvas offset:
                    c.save();
                    int left = child.getLeft();
                    int top = child.getTop();
                    int headerHeight = 0;
                    if (!overlay) {
                        headerHeight = header.getHeight();
                    }

                    // Shifts up by the header height so the header fills the gap reserved in f;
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
        if (!dividerEnabled) return;

        // No divider before a header, after the last item, or above an item of view type 0
        if (isHeader(adapterPos + 1)
                || recyclerView.getAdapter().e() - 1 == adapterPos
                || recyclerView.getAdapter().g(adapterPos + 1) == 0) return;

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
        return adapter.c(itemPosition) != -1;
    }

    /**
     * A header goes above position 0 and above any item whose header id differs from the previous
     * item's.
     */
    private boolean showHeaderAboveItem(int itemPosition) {
        if (itemPosition == 0) {
            return true;
        } else {
            return adapter.c(itemPosition - 1) != adapter.c(itemPosition);
        }
    }

    /**
     * Binds the holder with the first position that asks for this id, then measures it, lays it
     * out and caches it.
     */
    public final RecyclerView.z getHeaderHolder(RecyclerView parent, int position) {

        long key = adapter.c(position);

        if (headerCache.containsKey(key)) {
            return headerCache.get(key);
        }

        final RecyclerView.z holder = adapter.a(parent);
        final View header = holder.c;

        //noinspection unchecked
        adapter.b(holder, position);

        // Width is fixed to the list's measured width; height is unspecified so the header takes
        // its natural height.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getMeasuredWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getMeasuredHeight(), View.MeasureSpec.UNSPECIFIED);

        int childWidth = ViewGroup.getChildMeasureSpec(widthSpec, parent.getPaddingLeft() + parent.getPaddingRight(), header.getLayoutParams().width);
        int childHeight = ViewGroup.getChildMeasureSpec(heightSpec, parent.getPaddingTop() + parent.getPaddingBottom(), header.getLayoutParams().height);

        header.measure(childWidth, childHeight);
        // Laid out at the origin because h places it with a canvas translation, not by layout
        // position.
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());

        headerCache.put(key, holder);

        return holder;
    }

}
