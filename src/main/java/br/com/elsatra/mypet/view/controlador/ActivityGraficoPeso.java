/*
 * Weight history chart for one animal over a date range. onCreate reads the range and the Animal
 * from the launching Intent, styles the MPAndroidChart line chart and starts loader 100.
 * onCreateLoader queries the weight provider for that animal and range, and onLoadFinished hands
 * the cursor to updateChart, which rebuilds the single data set, sizes both axes and fills the
 * average and count texts. Choosing a new period in ChartPeriodDialog stores the new bounds and
 * restarts the same loader. X values are indexes into mEntryDates, which the axis formatter and
 * the popup marker turn back into dates.
 */
package br.com.elsatra.mypet.view.controlador;

import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import app.pet.list.WeightFillFormatter;
import app.provider.PetContract;
import app.ui.animal.dialog.ChartPeriodDialog;

import br.com.elsatra.mypet.R;
import br.com.elsatra.mypet.entidade.Animal;
import br.com.elsatra.mypet.view.controlador.widget.PopupItemGrafico;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import br.com.elsatra.mypet.util.Utilitarios;

public class ActivityGraficoPeso extends AppCompatActivity
        implements LoaderManager.LoaderCallbacks,
        ChartPeriodDialog.PeriodListener {

    /**
     * mDataSet wraps mEntries and mLineData wraps mDataSet. updateChart clears and refills these
     * same objects instead of creating new ones.
     */
    public LineDataSet mDataSet;
    public ArrayList<Entry> mEntries;
    public LineData mLineData;
    public LineChart mChart = null;

    public PopupItemGrafico mPopupMarker;

    public TextView mAverageText = null, mIntervalText = null, mCountText = null;
    public Button mIntervalButton;

    public DecimalFormat mDecimalFormat;

    /**
     * data_peso values of the plotted points, in cursor order. Each entry's x value is the index
     * of its date in this list.
     */
    public List<Long> mEntryDates;
    public Calendar mCalendar;
    public int mChartColor;
    /**
     * Bounds of the queried range, taken from the Intent and replaced by onPeriodSelected. They
     * feed both the query and the interval text.
     */
    public long mStartDate, mEndDate;

    public Animal mAnimal;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grafico_peso);

        // Setup da Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.grafico_peso_titulo);

        mCalendar = Calendar.getInstance();

        // Obter argumentos por um Bundle
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mStartDate = extras.getLong("data_inicial");
            mEndDate = extras.getLong("data_final");
            mAnimal = (Animal) extras.getParcelable("Animal");
        }

        mAverageText = (TextView) findViewById(R.id.txt_mediapeso);
        mIntervalText = (TextView) findViewById(R.id.txt_intervalopeso);
        mCountText = (TextView) findViewById(R.id.txt_quantidadepesagem);

        mIntervalButton = (Button) findViewById(R.id.btn_intervalo);
        mIntervalButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The dialog receives the animal and its birth date formatted as text, and reports
                // the chosen range back through onPeriodSelected.
                Animal animal = mAnimal;
                ChartPeriodDialog dialog = ChartPeriodDialog.newInstance(animal, Utilitarios.formatDate(animal.dataNascimento));
                dialog.listener = ActivityGraficoPeso.this;
                dialog.showDialog(getSupportFragmentManager());
            }
        });

        // Setup do gráfico
        mChart = (LineChart) findViewById(R.id.chart);
        mChartColor = ContextCompat.getColor(this, R.color.grafico_peso_primary);
        mDecimalFormat = new DecimalFormat("###,###,##0.00");
        mEntryDates = new ArrayList<>();
        mEntries = new ArrayList<>();
        mDataSet = new LineDataSet(mEntries, "Peso");
        mDataSet.setMode(LineDataSet.Mode.LINEAR);
        mDataSet.setDrawCircles(true);
        mDataSet.setCircleRadius(4);
        mDataSet.setCircleColor(mChartColor);
        mDataSet.setCircleColorHole(mChartColor);
        mDataSet.setLineWidth(1.8f);
        mDataSet.setColor(mChartColor);
        mDataSet.setFillColor(mChartColor);
        mDataSet.setFillAlpha(50);
        mDataSet.setDrawFilled(true);
        mDataSet.setHighLightColor(Color.GRAY);
        mDataSet.setHighlightLineWidth(1.6f);
        mDataSet.enableDashedHighlightLine(16f, 12f, 0f);
        mDataSet.setDrawVerticalHighlightIndicator(true);
        mDataSet.setDrawHorizontalHighlightIndicator(false);
        mDataSet.setFillFormatter(new WeightFillFormatter(this));

        // Configurações
        mChart.getDescription().setEnabled(false);
        mChart.setAutoScaleMinMaxEnabled(true);
        mChart.setNoDataText(getString(R.string.grafico_peso_sem_dados));
        mChart.setTouchEnabled(true);
        // Dragging and scaling are off, so a tap only highlights a point and shows mPopupMarker.
        mChart.setDragEnabled(false);
        mChart.setScaleEnabled(false);
        mChart.setPinchZoom(false);
        mChart.setScaleEnabled(false);
        mChart.setDrawGridBackground(false);
        mChart.setHighlightPerTapEnabled(true);

        mPopupMarker = new PopupItemGrafico(this, R.layout.popup_item_grafico);
        mPopupMarker.setChartView(mChart);
        mChart.setMarker(mPopupMarker);

        // Configuração do Eixo X
        XAxis xAxis = mChart.getXAxis();
        xAxis.setLabelCount(6, true);
        xAxis.setTextColor(ContextCompat.getColor(this, R.color.primary_text_dark));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setAxisLineColor(Color.WHITE);
        xAxis.setAvoidFirstLastClipping(true);
        // X labels come from DateAxisFormatter and left-axis labels from IntegerAxisFormatter. The
        // right axis and the legend are hidden.
        xAxis.setValueFormatter(new DateAxisFormatter());

        // Configuração do Eixo Y
        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setLabelCount(6, true);
        leftAxis.setTextColor(mChartColor);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawGridLines(true);
        leftAxis.setGranularityEnabled(true);
        leftAxis.setAxisLineColor(Color.GRAY);
        leftAxis.setValueFormatter(new IntegerAxisFormatter());

        mChart.getAxisRight().setEnabled(false);
        // Remoção da legenda do gráfico
        mChart.getLegend().setEnabled(false);
        // mLineData is not attached to the chart here. updateChart attaches it the first time
        // there is enough data to plot.
        mLineData = new LineData(mDataSet);
        mLineData.setDrawValues(false);

        // Shows the range received from the Intent before any data arrives.
        updateIntervalText();

        // onPeriodSelected reuses loader id 100 to restart this same query.
        getSupportLoaderManager().initLoader(100, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri pesoUri = PetContract.PESO_URI;
        // The range is concatenated into the SQL text, while the main selection limits rows to
        // mAnimal through the ? argument.
        String dataBetweenQuery = "(data_peso BETWEEN "
                + mStartDate + " AND " + mEndDate + ")";

        // Besides the weight columns, two subqueries give on every row the count of distinct dates
        // (num_data, column 4) and of distinct weights (num_peso, column 5) for this animal and
        // range. updateChart reads them by these positions.
        String projections[] = new String[]{"cod_peso_animal", "cod_animal",
                "quantidade_peso", "data_peso",
                "(SELECT COUNT(DISTINCT(data_peso)) FROM "
                        + "peso_animal" + " WHERE " + "cod_animal"
                        + " = " + mAnimal.codAnimal + " AND " + dataBetweenQuery + ") AS num_data",
                "(SELECT COUNT(DISTINCT(quantidade_peso)) FROM "
                        + "peso_animal" + " WHERE " + "cod_animal"
                        + " = " + mAnimal.codAnimal + " AND " + dataBetweenQuery + ") AS num_peso"};

        String sel = dataBetweenQuery + " AND " + "cod_animal" + "= ?";
        String[] selArgs = new String[]{String.valueOf(mAnimal.codAnimal)};
        // Ascending dates make the chart's x indexes follow time order.
        String sort = "data_peso ASC";

        return new CursorLoader(this, pesoUri, projections, sel, selArgs, sort);
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        updateChart((Cursor) data);
    }

    @Override
    public void onPeriodSelected(long startDate, long endDate) {
        // onCreateLoader reads these fields, so they must be updated before the restart for the
        // new query to use the new range.
        mStartDate = startDate;
        mEndDate = endDate;
        updateIntervalText();
        getSupportLoaderManager().restartLoader(100, null, this);
    }

    public void updateChart(Cursor cursor) {

        // One row or none is not charted: everything is cleared and the count and average show
        // "-". mChart.clear() also drops the chart's data, which is why the other branch
        // re-attaches mLineData when getLineData() is null.
        if (cursor.getCount() <= 1) {
            mEntryDates.clear();
            mDataSet.clear();
            mLineData.getDataSets().clear();
            mChart.clear();
            mChart.invalidate();
            mCountText.setText("-");
            mAverageText.setText(getString(R.string.grafico_peso_media_kg, "-"));
        } else {
            mEntryDates.clear();
            mDataSet.clear();
            mLineData.getDataSets().clear();
            mLineData.notifyDataChanged();
            mChart.notifyDataSetChanged();
            mChart.invalidate();

            LineData data = mChart.getLineData();
            if (data == null) {

                // Se os dados não forem previamente definidos, então eles são inicializados
                mChart.setData(mLineData);
            }

            // The data set was removed above and is re-added here, so mLineData holds exactly one
            // set.
            mLineData.addDataSet(mDataSet);

            int qtdData;
            // menorPeso starts high and maiorPeso starts at 0, so the first row sets both.
            float maiorPeso = 0, menorPeso = 9999999, pesoTotal = 0;

            if (cursor.moveToFirst()) {

                // Columns 4 and 5 hold the same subquery counts on every row, so reading them from
                // the first row is enough.
                qtdData = cursor.getInt(4);

                // Incremento
                int qtdeCorte = cursor.getInt(5) + 1;

                do {

                    long dataPeso = cursor.getLong(3);
                    float qtdPeso = cursor.getFloat(2);

                    if (qtdPeso < menorPeso)
                        menorPeso = qtdPeso;

                    if (qtdPeso > maiorPeso)
                        maiorPeso = qtdPeso;

                    pesoTotal += qtdPeso;

                    mEntryDates.add(dataPeso);
                    // indexOf returns the first position of a date. Several weighings on the same
                    // date therefore share one x value, while mEntryDates keeps a duplicate for
                    // each.
                    mDataSet.addEntry(new Entry(mEntryDates.indexOf(dataPeso), qtdPeso));

                } while (cursor.moveToNext());

                // Aplica-se ao MarkerView as legendas das datas do eixo X
                mPopupMarker.setArrayDatas(mEntryDates);

                YAxis axisLeft = mChart.getAxisLeft();

                // Y axis sizing, e.g. for weights 10, 12 and 14: qtdeCorte = 3 + 1 = 4, maiorPeso
                // = floor(14 + 2) = 16 and granularity = ceil(16 / 4) = 4. Since 4 < round(10),
                // the else branch sets the axis to 4..16 with 4 labels.
                maiorPeso = ((int) Math.floor(maiorPeso + 2));
                if (qtdeCorte > 6)
                    qtdeCorte = 6;
                int granularity = (int) Math.ceil(maiorPeso / qtdeCorte);
                // When the step reaches the lowest weight, the axis starts 2 below that weight
                // instead, floored and clamped at 0. For weights 1.5 and 2.0: qtdeCorte is 3,
                // maiorPeso is 4 and granularity is 2 >= round(1.5) = 2. The minimum is floor(1.5
                // − 2) = −1, clamped to 0, the step is ceil(4 / 2) = 2, and the maximum is 0 + 2 ×
                // 2 = 4.
                if (granularity >= Math.round(menorPeso)) {

                    menorPeso = ((int) Math.floor(menorPeso - 2));
                    if (menorPeso < 0)
                        menorPeso = 0;

                    axisLeft.setAxisMinimum(menorPeso);

                    granularity = (int) Math.ceil(maiorPeso / (qtdeCorte - 1));
                    float inter = menorPeso + (granularity * (qtdeCorte - 1));
                    axisLeft.setAxisMaximum(inter);

                } else {
                    axisLeft.setAxisMinimum(granularity);
                    axisLeft.setAxisMaximum(granularity * qtdeCorte);
                }

                axisLeft.setGranularity(granularity);
                axisLeft.setGranularityEnabled(true);
                axisLeft.setLabelCount(qtdeCorte, true);

                // Setar o eixo X com a quantidade de datas a ser exibida
                int qtdEixoX = (qtdData > 6) ? 6 : qtdData;
                mChart.getXAxis().setLabelCount(qtdEixoX, true);

                int qtdPesagens = cursor.getCount();
                // The average divides by all rows, so each repeated weighing counts, e.g. 10, 12
                // and 14 give 12.
                float media = pesoTotal / qtdPesagens;
                String mediaStr = mDecimalFormat.format(media);


                mAverageText.setText(getString(R.string.grafico_peso_media_kg, mediaStr));
                mCountText.setText(String.valueOf(qtdPesagens));

                mDataSet.notifyDataSetChanged();
                mLineData.notifyDataChanged();
                mChart.notifyDataSetChanged();
                mChart.invalidate();
                // Changes are pushed through the set, the data and the chart before the redraw,
                // then the line animates in over 2000 ms.
                mChart.animateY(2000);
            }
        }
    }

    public final void updateIntervalText() {
        String startDate, endDate;

        // mCalendar is reused for both bounds. Each date is formatted with the pattern from
        // R.string.formata_dia_mes_ano_extenso.
        mCalendar.setTime(Utilitarios.toDate(mStartDate));
        startDate = Utilitarios.formatDate(mCalendar.getTime(), getString(R.string.formata_dia_mes_ano_extenso));


        mCalendar.setTime(Utilitarios.toDate(mEndDate));
        endDate = Utilitarios.formatDate(mCalendar.getTime(), getString(R.string.formata_dia_mes_ano_extenso));

        mIntervalText.setText(getString(R.string.grafico_peso_intervalor_data, startDate, endDate));
    }

    /**
     * Turns an x value back into the month/year of the date at that index in mEntryDates.
     */
    public class DateAxisFormatter implements IAxisValueFormatter {

        public DateFormat mFormat = new SimpleDateFormat("MM/yy");

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            // The float is truncated to a list index. Weighings all on one date widen the axis to
            // -1..1, and labels outside mEntryDates get no date.
            if ((int) value < 0 || (int) value >= mEntryDates.size()) return "";
            Long time = mEntryDates.get((int) value);
            return mFormat.format(Utilitarios.toDate(time.longValue()));
        }
    }

    /**
     * Left-axis labels without decimals: the value is rounded, and the pattern includes grouping
     * separators.
     */
    public class IntegerAxisFormatter implements IAxisValueFormatter {

        public DecimalFormat mFormat = new DecimalFormat("###,###,##0");

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            return mFormat.format(value);
        }
    }
}
