/*
 * Calculates a daily food amount for the current dog or cat from its weight, the food's energy
 * density and a condition picked in a spinner. atualizarTipos loads the species' option labels and
 * the matching value array, which calcularDose then reads by spinner position, so it must run
 * before any calculation. Text watchers added in onResume and removed in onPause, plus spinner
 * selection, write the result into txtValorDose. The spinner position and the alert's visibility
 * survive recreation through the saved state bundle.
 */
package app.pet.list;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.elsatra.mypet.R;
import br.com.elsatra.mypet.entidade.Animal;
import br.com.elsatra.mypet.view.controlador.ActivityPrincipal;
import br.com.elsatra.mypet.view.controlador.widget.MaterialSpinner;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.rengwuxian.materialedittext.MaterialEditText;

import app.pet.adapter.TextSpinnerAdapter;
import app.pet.settings.AppPreferences;
import app.pet.settings.Label;

import timber.log.Timber;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;

public class RacaoCalculoFragment extends Fragment implements AdapterView.OnItemSelectedListener, TextWatcher, ActivityPrincipal.FragmentCallback {
    public MaterialEditText edtPeso = null;
    public MaterialEditText edtEnergia = null;
    public TextView txtValorDose = null;
    /**
     * Loaded in atualizarTipos for 'c'; calcularDose reads a condition code from it by spinner
     * position, falling back to 0.
     */
    public TypedArray caoValues;
    /**
     * Loaded for 'g'; the fallback is 7, and codes 7 to 9 are the ones calcularDose handles for
     * Gato.
     */
    public TypedArray gatoValues;
    public TextView txtGDia = null;

    /**
     * Spinner position to restore, set from saved state or reset to 0 by setAnimal.
     */
    public int posicao;
    public List<CharSequence> tipos;
    public TextSpinnerAdapter adapter;
    public Animal animal;
    /**
     * Label "Cao" or "Gato", chosen from animal.especie; calcularDose switches on its text.
     */
    public Label especie;
    public MaterialDialog dialog;
    public TextView txtAlerta = null;
    public MaterialSpinner spinner;
    /**
     * Two decimals, digit grouping and at least one integer digit: 0 shows as 0.00 and 1234.5 as
     * 1,234.50 in a locale using those separators.
     */
    public DecimalFormat formatter;


    public static RacaoCalculoFragment newInstance(Animal animal) {
        // The animal goes into the arguments so a fragment recreated by the system still has it;
        // onCreateView reads it back.
        Bundle args = new Bundle();
        args.putParcelable("animal", animal);

        RacaoCalculoFragment fragment = new RacaoCalculoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public RacaoCalculoFragment() {
        // Required empty public constructor
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        FirebaseAnalytics.getInstance(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        formatter = new DecimalFormat("###,###,##0.00");
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_informacao, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calculo_racao, container, false);
        spinner = (MaterialSpinner) view.findViewById(R.id.spn_tipo_animal);
        edtPeso = (MaterialEditText) view.findViewById(R.id.edt_peso_animal);
        edtEnergia = (MaterialEditText) view.findViewById(R.id.edt_energia_alimento);
        txtValorDose = (TextView) view.findViewById(R.id.txt_valor_dose_diaria);
        txtGDia = (TextView) view.findViewById(R.id.txt_g_dia);
        txtAlerta = (TextView) view.findViewById(R.id.textview_calculo_racao_alerta);

        // Without arguments the animal must already be set, because atualizarTipos reads
        // animal.especie.
        if(getArguments()!=null){
            animal = (Animal) getArguments().getParcelable("animal");
        }
        // Restored before atualizarTipos so its setSelection puts the spinner back at the saved
        // position.
        if (savedInstanceState != null) {
            posicao = savedInstanceState.getInt("posicao", 0);
            boolean visible = savedInstanceState.getBoolean("alerta", false);

            if(visible) {
                txtAlerta.setVisibility(View.VISIBLE);
            } else {
                txtAlerta.setVisibility(View.GONE);
            }

        }

        atualizarTipos(false);

        AppPreferences preferences = new AppPreferences(getActivity());
        // The notice dialog shows once per warning version: when the stored version differs from
        // the default, the dialog opens and the default is stored, so later views skip it.
        Integer warningVersion = preferences.getWarningVersion();
        Integer version = AppPreferences.Companion.getDefaultWarningVersion();
        if(!warningVersion.equals(version)){
            showSobreDialog();
            preferences.setWarningVersion(AppPreferences.Companion.getDefaultWarningVersion());
        }

        return view;
    }

    public final void showSobreDialog() {
        MaterialDialog.Builder dialog = new MaterialDialog.Builder(getActivity());
        dialog.title(R.string.sobre_titulo);
        dialog.content(R.string.sobre_conteudo);
        dialog.positiveText(R.string.dialog_ok);
        this.dialog = dialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==R.id.action_sobre_calculo){
            showSobreDialog();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values are read back in onCreateView.
        outState.putInt("posicao", spinner.getSelectedItemPosition());
        outState.putBoolean("alerta", txtAlerta.getVisibility()==View.VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Watchers are attached only between onResume and onPause, which keeps each from being
        // added twice.
        edtPeso.removeTextChangedListener(this);
        edtEnergia.removeTextChangedListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        edtPeso.addTextChangedListener(this);
        edtEnergia.addTextChangedListener(this);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // An edit to either weight or energy recomputes the whole result.
        txtValorDose.setText(calcularDose());
    }

    @Override
    public void onAddClicked() {
    }

    @Override
    public void refresh() {

    }

    @Override
    public void setAnimal(Animal animal) {
        this.animal = animal;
        // A new animal starts at the first option, and the spinner is rebuilt with an animated
        // selection.
        posicao = 0;
        atualizarTipos(true);
    }

    public final void atualizarTipos(boolean animated) {
        String[] strings = null;
        // Only 'c' and 'g' set especie, the labels and a value array; the TypedArray loaded for
        // that species is the one calcularDose reads.
        switch (animal.especie){
            case 'c':
                especie = new Label("Cao");
                strings = getResources().getStringArray(R.array.tipo_animal_cao);
                caoValues = getResources().obtainTypedArray(R.array.tipo_animal_cao_values);
                break;
            case 'g':
                especie = new Label("Gato");
                strings = getResources().getStringArray(R.array.tipo_animal_gato);
                gatoValues = getResources().obtainTypedArray(R.array.tipo_animal_gato_values);
                break;
        }
        tipos = Arrays.asList(strings);
        adapter = new TextSpinnerAdapter(getActivity(), tipos);


        spinner.setAdapter(adapter);
        spinner.setSelection(posicao, animated);
        // Each later change of selection recomputes the dose through onItemSelected.
        spinner.setOnItemSelectedListener(this);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        txtValorDose.setText(calcularDose());
    }

    public final String calcularDose(){
        Label especie = this.especie;
        String strPeso = edtPeso.getText().toString();
        String strDensidade = edtEnergia.getText().toString();
        int position = spinner.getSelectedItemPosition();
        int condicao;
        // The species comes from animal.especie here but from the especie label below; getInt
        // returns the fallback when the array has no integer at that position.
        if(animal.especie=='c'){
            condicao = caoValues.getInt(position, 0);
        } else {
            condicao = gatoValues.getInt(position, 7);
        }


        double peso;
        double densidadeEnergetica;
        try {
            // Empty or non-numeric text throws NumberFormatException and counts as 0, which makes
            // the dose 0.
            peso = Double.valueOf(strPeso);
        }catch (NumberFormatException e){
            peso = 0.0;
        }
        try {
            densidadeEnergetica = Double.valueOf(strDensidade);
        }catch (NumberFormatException e){
            densidadeEnergetica = 0.0;
        }

        double dose;

        // A zero weight or energy density gives 0 instead of dividing by zero.
        if(peso==0||densidadeEnergetica==0) {
            dose = 0.0;
        } else {
            // Daily energy: condition factor times the weight raised to the species exponent
            double energia;
            switch (especie.text) {
                case "Cao":
                    switch (condicao) {
                        case 0:
                            // Example: weight 10 with code 0 gives 130 × 10^0.75 ≈ 130 × 5.623 ≈
                            // 731.0.
                            energia = 130.0 * Math.pow(peso, 0.75);
                            break;
                        case 1:
                            energia = 140.0 * Math.pow(peso, 0.75);
                            break;
                        case 2:
                            energia = 200.0 * Math.pow(peso, 0.75);
                            break;
                        case 3:
                            energia = 180.0 * Math.pow(peso, 0.75);
                            break;
                        case 4:
                            energia = 95.0 * Math.pow(peso, 0.75);
                            break;
                        case 5:
                            energia = 105.0 * Math.pow(peso, 0.75);
                            break;
                        case 6:
                            energia = 130.0 * Math.pow(peso, 0.75);
                            break;
                        // Codes outside a species' range give energy 0, so the result shows 0.00.
                        default:
                            energia = 0.0;
                            break;
                    }
                    break;
                case "Gato":
                    switch (condicao) {
                        case 7:
                            energia = 100.0 * Math.pow(peso, 0.67);
                            break;
                        case 8:
                            // Code 8 uses exponent 0.4 instead of 0.67.
                            energia = 130.0 * Math.pow(peso, 0.4);
                            break;
                        case 9:
                            energia = 140.0 * Math.pow(peso, 0.67);
                            break;
                        default:
                            energia = 0.0;
                            break;
                    }
                    break;
                default:
                    energia = 0.0;
                    break;
            }

            // Energy over density times 1000: with density 3500, 731.0 / 3500 × 1000 ≈ 208.87.
            dose = energia / densidadeEnergetica * 1000.0;
        }

        Double value = dose;

        // Logs the value before any unit change.
        Timber.i("Valor " + formatter.format(value));

        // From 1000 up, the value is shown divided by 1000 with the kg label and the alert
        // visible, so 1500 becomes 1.50; below that the gram label is used and the alert hidden.
        if(value>=1000) {
            value/=1000;
            txtGDia.setText(R.string.calcular_peso_dose_diaria_kg);
            txtAlerta.setVisibility(View.VISIBLE);
            return formatter.format(value);
        } else {
            txtGDia.setText(R.string.calcular_peso_dose_diaria_grama);
            txtAlerta.setVisibility(View.GONE);
            return formatter.format(value);
        }
    }
}
