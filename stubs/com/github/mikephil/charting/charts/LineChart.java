// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart v3.0.3, not served): only what the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * Keeps the settings and data it is given. It draws the no-data text while it has no data, and
 * otherwise one plain line through the entries of each data set; no axes, touch or animation.
 */
public class LineChart extends Chart implements LineDataProvider {

    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private IMarker marker;
    private String noDataText = "No chart data available.";
    private boolean autoScaleMinMax, touchEnabled = true, dragEnabled = true, scaleEnabled = true,
            pinchZoom, drawGridBackground = true, highlightPerTap = true;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public Description getDescription() { return description; }

    public Legend getLegend() { return legend; }

    public XAxis getXAxis() { return xAxis; }

    public YAxis getAxisLeft() { return axisLeft; }

    public YAxis getAxisRight() { return axisRight; }

    public void setAutoScaleMinMaxEnabled(boolean enabled) { autoScaleMinMax = enabled; }

    public void setNoDataText(String text) { noDataText = text; }

    public void setTouchEnabled(boolean enabled) { touchEnabled = enabled; }

    public void setDragEnabled(boolean enabled) { dragEnabled = enabled; }

    public void setScaleEnabled(boolean enabled) { scaleEnabled = enabled; }

    public void setPinchZoom(boolean enabled) { pinchZoom = enabled; }

    public void setDrawGridBackground(boolean enabled) { drawGridBackground = enabled; }

    public void setHighlightPerTapEnabled(boolean enabled) { highlightPerTap = enabled; }

    public void setMarker(IMarker marker) { this.marker = marker; }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public LineData getLineData() { return data; }

    /** Drops the data, so the chart shows its no-data text again. */
    public void clear() {
        data = null;
        invalidate();
    }

    /**
     * Does nothing here, whereas MPAndroidChart recomputes the data's bounds and the chart's
     * offsets; this stub's onDraw finds the bounds again on every draw instead.
     */
    public void notifyDataSetChanged() { }

    public void animateY(int durationMillis) { invalidate(); }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            if (noDataText != null) {
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            }
            return;
        }
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (ILineDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
            }
        }
        // The bounds shared by all sets are stretched over the whole view with no margin. A span
        // of 1 when all values are equal keeps the division finite; e.g. every y at 5 draws the
        // line along the bottom edge.
        float spanX = maxX > minX ? maxX - minX : 1f, spanY = maxY > minY ? maxY - minY : 1f;
        for (ILineDataSet set : data.getDataSets()) {
            paint.setColor(set.getColor());
            for (int i = 1; i < set.getEntryCount(); i++) {
                Entry a = set.getEntryForIndex(i - 1), b = set.getEntryForIndex(i);
                canvas.drawLine((a.getX() - minX) / spanX * getWidth(), getHeight() - (a.getY() - minY) / spanY * getHeight(),
                        (b.getX() - minX) / spanX * getWidth(), getHeight() - (b.getY() - minY) / spanY * getHeight(), paint);
            }
        }
    }
}
