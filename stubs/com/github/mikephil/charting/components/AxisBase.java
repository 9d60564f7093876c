// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart v3.0.3, not served): only what the app calls.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/** Keeps the axis settings it is given. */
public abstract class AxisBase {

    private boolean enabled = true, drawGridLines = true, drawAxisLine = true, granularityEnabled, forceLabels;
    private int labelCount = 6, textColor, axisLineColor;
    private float granularity = 1f, axisMinimum, axisMaximum;
    private IAxisValueFormatter valueFormatter;

    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    /**
     * Stores any count as given; MPAndroidChart clamps it to between 2 and 25.
     */
    public void setLabelCount(int count, boolean force) {
        labelCount = count;
        forceLabels = force;
    }

    public void setTextColor(int color) { textColor = color; }

    public void setDrawGridLines(boolean enabled) { drawGridLines = enabled; }

    public void setDrawAxisLine(boolean enabled) { drawAxisLine = enabled; }

    public void setAxisLineColor(int color) { axisLineColor = color; }

    public void setGranularityEnabled(boolean enabled) { granularityEnabled = enabled; }

    public void setGranularity(float granularity) { this.granularity = granularity; }

    public void setAxisMinimum(float min) { axisMinimum = min; }

    public void setAxisMaximum(float max) { axisMaximum = max; }

    public void setValueFormatter(IAxisValueFormatter formatter) { valueFormatter = formatter; }
}
