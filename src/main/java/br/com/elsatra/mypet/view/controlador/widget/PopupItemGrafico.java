/*
 * Chart marker popup for MPAndroidChart that shows a weight and a date for the highlighted entry.
 * The chart calls refreshContent with the selected Entry. The date comes either from the list
 * given to setArrayDatas, indexed by the entry's X value, or, when that list is empty, from X
 * itself passed as the timestamp. The weight is the entry's Y value, formatted into a string
 * resource.
 */
package br.com.elsatra.mypet.view.controlador.widget;

import android.content.Context;
import android.widget.TextView;

import br.com.elsatra.mypet.R;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import br.com.elsatra.mypet.util.Utilitarios;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public final class PopupItemGrafico extends MarkerView {

    public TextView weightText, dateText;
    public Context context;
    public DecimalFormat weightFormat;
    public List<Long> datas;

    public PopupItemGrafico(Context context, int layoutResource) {
        super(context, layoutResource);

        this.context = context;
        weightText = findViewById(R.id.txt_peso);
        dateText = findViewById(R.id.txt_data);
        // Always two decimals with grouped thousands; 1234.5 prints as 1,234.50 with English
        // symbols.
        weightFormat = new DecimalFormat("###,###,##0.00");
        datas = new ArrayList<>();
    }

    @Override
    public MPPointF getOffset() {
        // One pixel value for both x and y shifts the popup by that amount from the highlighted
        // point in both directions.
        final int dimension = context.getResources().getDimensionPixelSize(R.dimen.posicao_popup_item_grafico);
        return new MPPointF(dimension, dimension);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        if (!datas.isEmpty()) {
            // X is truncated to an index, so entries are expected at X = 0, 1, 2 ... in the same
            // order as this list.
            Long dataCadastro = datas.get((int) e.getX());
            dateText.setText(Utilitarios.formatShortDate(Utilitarios.toDate(dataCadastro)));
        } else {
            dateText.setText(Utilitarios.formatShortDate(Utilitarios.toDate((long) e.getX())));
        }

        weightText.setText(context.getString(R.string.grafico_peso_media_kg,
                weightFormat.format(e.getY())));

        // The parent is called after the texts are set, so the marker is measured and laid out
        // with the new content.
        super.refreshContent(e, highlight);
    }

    /**
     * Stores the given list itself, not a copy. An empty list switches refreshContent to using X
     * as the timestamp.
     */
    public void setArrayDatas(List<Long> datas) {
        this.datas = datas;
    }

}
