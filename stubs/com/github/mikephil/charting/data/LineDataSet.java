// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart v3.0.3, not served): only what the app calls.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/** Keeps the given entry list (not a copy) and the style it is given. */
public class LineDataSet implements ILineDataSet {

    public enum Mode { LINEAR }

    private final List<Entry> values;
    private final String label;
    private Mode mode = Mode.LINEAR;
    private boolean drawCircles = true, drawFilled, drawVertical = true, drawHorizontal = true;
    private float circleRadius = 4f, lineWidth = 1f, highlightLineWidth = 0.5f;
    private int circleColor, circleColorHole, color = 0xFF8CEAFF, fillColor, fillAlpha = 85, highLightColor;
    private IFillFormatter fillFormatter;

    public LineDataSet(List<Entry> values, String label) {
        this.values = values;
        this.label = label;
    }

    public void setMode(Mode mode) { this.mode = mode; }

    public void setDrawCircles(boolean enabled) { drawCircles = enabled; }

    public void setCircleRadius(float radius) { circleRadius = radius; }

    public void setCircleColor(int color) { circleColor = color; }

    public void setCircleColorHole(int color) { circleColorHole = color; }

    public void setLineWidth(float width) { lineWidth = width; }

    public void setColor(int color) { this.color = color; }

    public void setFillColor(int color) { fillColor = color; }

    public void setFillAlpha(int alpha) { fillAlpha = alpha; }

    public void setDrawFilled(boolean filled) { drawFilled = filled; }

    public void setHighLightColor(int color) { highLightColor = color; }

    public void setHighlightLineWidth(float width) { highlightLineWidth = width; }

    /**
     * Ignores its arguments; MPAndroidChart sets a dashed path effect on the highlight line.
     */
    public void enableDashedHighlightLine(float lineLength, float spaceLength, float phase) { }

    public void setDrawVerticalHighlightIndicator(boolean enabled) { drawVertical = enabled; }

    public void setDrawHorizontalHighlightIndicator(boolean enabled) { drawHorizontal = enabled; }

    public void setFillFormatter(IFillFormatter formatter) { fillFormatter = formatter; }

    public void clear() { values.clear(); }

    public boolean addEntry(Entry e) { return values.add(e); }

    /**
     * Empty here, unlike MPAndroidChart, which recomputes the set's minimum and maximum values.
     */
    public void notifyDataSetChanged() { }

    @Override
    public int getEntryCount() { return values.size(); }

    @Override
    public Entry getEntryForIndex(int index) { return values.get(index); }

    @Override
    public int getColor() { return color; }
}
