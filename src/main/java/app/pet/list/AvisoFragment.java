/*
 * Shows rows from PetContract.AVISOS_URI in a RecyclerView, limited to a date window the user
 * picks in a spinner, with an ad banner below. onCreateView reads the stored period, sets
 * currentDate and selectedDate, and builds the spinner and the list. Only after that does
 * onActivityCreated start loader 100, whose onCreateLoader uses those two dates as query
 * arguments. Picking a spinner row saves the period, recomputes selectedDate and restarts the same
 * loader, and each finished load reaches NoticeCursorAdapter through updateAdapter.
 */
package app.pet.list;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import br.com.elsatra.mypet.R;
import br.com.elsatra.mypet.view.controlador.widget.EmptyRecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

import app.pet.adapter.NoticeCursorAdapter;
import app.pet.adapter.TextSpinnerAdapter;
import app.pet.settings.AppPreferences;
import app.provider.PetContract;
import app.provider.database.AvisoColumns;
import app.ui.recycler.decor.HeaderDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import br.com.elsatra.mypet.util.Utilitarios;

public class AvisoFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        this.updateAdapter(data);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // AND binds tighter than OR, so a row matches in either of two cases. In the first,
        // prox_data lies between currentDate and selectedDate. In the second, tipo is 4, prox_data
        // is null or later than the present local minute, and the data_feita day is not after
        // selectedDate.
        String selection = "prox_data BETWEEN ? AND ? OR " +
                "(tipo = 4 AND CASE WHEN prox_data IS NOT NULL  THEN strftime('%Y-%m-%d %H:%M', 'now', 'localtime') < strftime('%Y-%m-%d %H:%M',prox_data) ELSE 1 END AND strftime('%Y-%m-%d',data_feita) <= ?)";
        // The three placeholders take currentDate, selectedDate and selectedDate in that order;
        // ASC is written only on nome_aviso, and the other sort keys use SQLite's default
        // ascending order.
        return new CursorLoader(getActivity(), PetContract.AVISOS_URI, AvisoColumns.avisoProjection(), selection, new String[] {currentDate, selectedDate, selectedDate}, "cod_animal ,tipo ,prox_data ,nome_aviso ASC");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so both dates are set when onCreateLoader builds its
        // arguments; restartLoader in the spinner listener reuses id 100.
        this.getLoaderManager().initLoader(100, null, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_aviso, container, false);

        preferences = new AppPreferences(getActivity());
        // The window runs from today to the date formatarData gives for the stored period, so the
        // first load follows the last saved choice.
        final Long days = preferences.getAlertPeriod();
        currentDate = Utilitarios.dataAtual("yyyy-MM-dd");
        selectedDate = Utilitarios.formatarData("yyyy-MM-dd", days);

        adView = v.findViewById(R.id.adView);
        recyclerView = v.findViewById(R.id.rcv_avisos);
        emptyScroll = v.findViewById(R.id.scroll_empty);
        emptyImage = v.findViewById(R.id.img_empty_view);
        emptyText = v.findViewById(R.id.txt_empty_view);

        daysSpinner = v.findViewById(R.id.spn_quantidade_dias);
        periodLabels = getResources().getStringArray(R.array.aviso_quant_dias);
        periodValues = getResources().getIntArray(R.array.aviso_quant_dias_value);
        FragmentActivity activity = getActivity();
        List<CharSequence> titles = Arrays.asList(periodLabels);
        ArrayList<CharSequence> subtitles = new ArrayList<CharSequence>();
        String inFormat = "yyyy-MM-dd";
        String outFormat = getString(R.string.formata_dia_mes_ano);
        String from = Utilitarios.convertDateFormat(currentDate, inFormat, outFormat);
        // Each subtitle pairs today with the end date for one period offset, in the order 0, 7,
        // 15, 30, 180, 365, the same order savedPosition uses below.
        String current = Utilitarios.convertDateFormat(Utilitarios.formatarData(inFormat,0l), inFormat, outFormat);
        String sevenDay = Utilitarios.convertDateFormat((Utilitarios.formatarData(inFormat,7l)), inFormat, outFormat);
        String fifteenDay = Utilitarios.convertDateFormat((Utilitarios.formatarData(inFormat,15l)), inFormat, outFormat);
        String thirtyDay = Utilitarios.convertDateFormat(Utilitarios.formatarData(inFormat,30l), inFormat, outFormat);
        String sixMonth = Utilitarios.convertDateFormat(Utilitarios.formatarData(inFormat,180l), inFormat, outFormat);
        String oneYear = Utilitarios.convertDateFormat((Utilitarios.formatarData(inFormat,365l)), inFormat, outFormat);

        subtitles.add(getString(R.string.aviso_periodo_datas, from, current));
        subtitles.add(getString(R.string.aviso_periodo_datas, from, sevenDay));
        subtitles.add(getString(R.string.aviso_periodo_datas, from, fifteenDay));
        subtitles.add(getString(R.string.aviso_periodo_datas, from, thirtyDay));
        subtitles.add(getString(R.string.aviso_periodo_datas, from, sixMonth));
        subtitles.add(getString(R.string.aviso_periodo_datas, from, oneYear));

        periodAdapter = new TextSpinnerAdapter(activity, titles, R.layout.item_spinner_toolbar, subtitles);
        daysSpinner.setAdapter(periodAdapter);

        long savedPosition;
        long period = preferences.getAlertPeriod();

        // Maps the stored period back to a spinner row, so 30 gives row 3; any value outside the
        // six known offsets falls back to row 1, the offset 7.
        if(period == 0l){
            savedPosition = 0;
        }else if(period == 7l){
            savedPosition = 1;
        }else if(period == 15l){
            savedPosition = 2;
        }else if(period == 30l){
            savedPosition = 3;
        }else if(period == 180l){
            savedPosition = 4;
        }else if(period == 365l){
            savedPosition = 5;
        }else{
            savedPosition = 1;
        }

        // The row is set without animation before the listener is attached, so restoring it is not
        // handled as a new choice.
        daysSpinner.setSelection((int)savedPosition, false);
        daysSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes periodValues, which must line up with the labels and subtitles
                // shown by the adapter.
                long value = periodValues[position];
                preferences.setAlertPeriod(value);
                selectedDate = Utilitarios.formatarData("yyyy-MM-dd", periodValues[position]);
                // restartLoader, unlike initLoader, makes onCreateLoader run again with the new
                // selectedDate; the host is told afterwards only if it implements
                // OnAvisoPeriodChangedListener.
                getLoaderManager().restartLoader(100, null, AvisoFragment.this);
                if(getActivity() != null && (getActivity() instanceof OnAvisoPeriodChangedListener)) {
                    ((OnAvisoPeriodChangedListener) getActivity()).refresh();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        emptyImage.setImageResource(R.drawable.ic_empty_avisos);
        emptyText.setText(getString(R.string.lista_vazia_avisos));

        drawerLayout = v.findViewById(R.id.drawer_layout);

        recyclerView.setEmptyView(emptyScroll);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter starts with no cursor; rows arrive through onLoadFinished and updateAdapter.
        avisoAdapter = new NoticeCursorAdapter(getContext(), null);
        recyclerView.setAdapter(avisoAdapter);
        // The decoration reads from the same adapter, which is why updateAdapter clears both
        // together.
        decoration = new HeaderDecoration(avisoAdapter, false, getContext());
        recyclerView.addItemDecoration(decoration);

        if (getActivity() != null) {
            MobileAds.initialize(getActivity(), getString(R.string.admob_id));
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
            adView.loadAd(adRequest);
        }

        return v;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The adapter drops the cursor the loader is releasing, so it does not read from it later.
        avisoAdapter.swapCursor(null);
    }

    /**
     * swapCursor returns the previous cursor, and clear is called on the adapter and the
     * decoration only when there was one, so the first load skips it.
     */
    public void updateAdapter(Cursor cursor) {
        if(avisoAdapter.swapCursor(cursor) != null){
            avisoAdapter.clear();
            decoration.clear();
        }
    }

    public EmptyRecyclerView recyclerView;

    public HeaderDecoration decoration;

    public DrawerLayout drawerLayout;

    public ImageView emptyImage;

    public TextView emptyText;

    public NoticeCursorAdapter avisoAdapter;

    public NestedScrollView emptyScroll;

    public AdView adView;

    public Spinner daysSpinner;

    /**
     * These are parallel arrays: spinner row i shows periodLabels[i] and stores periodValues[i].
     */
    public CharSequence[] periodLabels;

    public int[] periodValues;

    /**
     * The window start in yyyy-MM-dd, fixed when the view is created.
     */
    public String currentDate;

    /**
     * The window end in yyyy-MM-dd, rewritten on each spinner choice before the loader restarts.
     */
    public String selectedDate;

    public AppPreferences preferences;

    public TextSpinnerAdapter periodAdapter;

    /**
     * A host activity implements this to refresh itself after the alert period changes.
     */
    public interface OnAvisoPeriodChangedListener {

        void refresh();
    }
}
