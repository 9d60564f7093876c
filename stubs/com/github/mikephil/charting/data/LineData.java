// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart v3.0.3, not served): only what the app calls.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LineData {

    private final List<ILineDataSet> dataSets;
    private boolean drawValues = true;

    public LineData(ILineDataSet... dataSets) {
        this.dataSets = new ArrayList<>(Arrays.asList(dataSets));
    }

    public void setDrawValues(boolean enabled) { drawValues = enabled; }

    public List<ILineDataSet> getDataSets() { return dataSets; }

    public void addDataSet(ILineDataSet dataSet) { dataSets.add(dataSet); }

    /**
     * Empty here; MPAndroidChart recomputes the data's minimum and maximum.
     */
    public void notifyDataChanged() { }
}
