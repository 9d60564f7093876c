// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart v3.0.3, not served): only what the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public abstract class Chart extends View {

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
