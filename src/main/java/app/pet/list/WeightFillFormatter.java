/*
 * Fill formatter for the weight chart that fixes the fill line at y = 0, so each line's area is
 * filled down to the zero axis.
 */
package app.pet.list;

import br.com.elsatra.mypet.view.controlador.ActivityGraficoPeso;

import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class WeightFillFormatter implements IFillFormatter {
    public final ActivityGraficoPeso activity;

    public WeightFillFormatter(ActivityGraficoPeso activity) {
	this.activity = activity;
    }

    @Override
    public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
	// The data set and provider are ignored, so every data set gets the same constant.
	return 0.0f;
    }
}
