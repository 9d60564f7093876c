/*
 * Form screen that creates or edits one allergy record of an animal and returns it to the caller
 * as an Intent. It fills in the hooks of BaseFormActivity: layout, titles, toolbar, view setup,
 * binding an existing record, validation, building the result and locking the form. Every view is
 * reached through a Lazy field, so findViewById runs on first use and its result is kept. The
 * cause spinner is backed by two resource arrays read in setupViews, labels for display and ids
 * for storage, matched by position. createResultIntent and bindData depend on those arrays already
 * being loaded.
 */
package br.com.elsatra.mypet.view.controlador;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.elsatra.mypet.R;
import br.com.elsatra.mypet.entidade.AlergiaAnimal;
import br.com.elsatra.mypet.view.controlador.widget.MaterialSpinner;

import com.rengwuxian.materialedittext.MaterialEditText;

import app.pet.adapter.TextSpinnerAdapter;
import app.format.DateMaskWatcher;
import app.pet.list.BaseFormActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import org.threeten.bp.LocalDate;
import br.com.elsatra.mypet.util.Utilitarios;

/**
 * Activity para executar a criação ou realização de uma alteração nas alergias do animal
 * selecionado.
 */
public final class ActivityAddAlergia extends BaseFormActivity {

    /**
     * Assigned in setupViews; null until then.
     */
    public TextSpinnerAdapter spinnerAdapter;
    /**
     * Each Lazy runs its finder once, on the first getValue, and keeps the result, including null,
     * so none of these should be read before the content view is set. The index picks the view in
     * ActivityAddAlergiaFieldFinder: 1 description, 0 diagnosis date, 4 symptoms, 2 measures
     * taken, 3 observation.
     */
    public final Lazy descricaoField = LazyKt.lazy(new ActivityAddAlergiaFieldFinder(1, this));
    public final Lazy dataDiagnosticoField = LazyKt.lazy(new ActivityAddAlergiaFieldFinder(0, this));
    public final Lazy sintomasField = LazyKt.lazy(new ActivityAddAlergiaFieldFinder(4, this));
    public final Lazy medidasTomadasField = LazyKt.lazy(new ActivityAddAlergiaFieldFinder(2, this));
    public final Lazy observacaoField = LazyKt.lazy(new ActivityAddAlergiaFieldFinder(3, this));
    public final Lazy causaSpinner = LazyKt.lazy(new CausaSpinnerFinder());
    public final Lazy constraintLayout = LazyKt.lazy(new ConstraintLayoutFinder());

    /**
     * Labels shown in the cause spinner and, at the same positions in causaIds, the ids stored in
     * the record; both stay empty until setupViews loads them from resources.
     */
    public List<CharSequence> causaItems = new ArrayList<>();
    public int[] causaIds = new int[0];
    public final Lazy toolbar = LazyKt.lazy(new ToolbarFinder());

    /**
     * Static accessor that the anonymous spinner listener in setupViews uses to reach this
     * activity's cause spinner.
     */
    public static final MaterialSpinner getCausaSpinnerOf(ActivityAddAlergia alergia) {
        return alergia.getCausaSpinner();
    }

    public final MaterialEditText getDataDiagnosticoField() {
        return (MaterialEditText) dataDiagnosticoField.getValue();
    }

    public final MaterialEditText getDescricaoField() {
        return (MaterialEditText) descricaoField.getValue();
    }

    public final MaterialSpinner getCausaSpinner() {
        return (MaterialSpinner) causaSpinner.getValue();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_alergia;
    }

    @Override
    public String getNewTitle() {
        String titulo = getString(R.string.alergia_titulo_novo);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(titulo, "getString(R.string.alergia_titulo_novo)");
        return titulo;
    }

    @Override
    public String getEditTitle() {
        String titulo = getString(R.string.alergia_titulo_editar);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(titulo, "getString(R.string.alergia_titulo_editar)");
        return titulo;
    }

    @Override
    public Toolbar createToolbar() {
        return (Toolbar) toolbar.getValue();
    }

    @Override
    public void onHomeSelected() {
        navigateUp();
    }

    /**
     * validateDates is reached only when the description check passes, because && short-circuits.
     */
    @Override
    public boolean isFormValid() {
        MaterialEditText edtNomeDescricao = getDescricaoField();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(edtNomeDescricao, "edtDescricao");
        String erroNomeDescricao = getString(R.string.alergia_erro_descricao);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(erroNomeDescricao, "getString(R.string.alergia_erro_descricao)");

        return isTextRequired(edtNomeDescricao, erroNomeDescricao) &&
                validateDates(getDataDiagnosticoField(), null, null);
    }

    /**
     * Reads every field, turns the chosen spinner position into a cause id, and packs a new
     * AlergiaAnimal under the extra "dados". The action is "alterar" when editing and "inserir"
     * when adding. The built record also replaces the inherited data field, so the activity
     * afterwards holds what it returned.
     */
    @Override
    public Intent createResultIntent(boolean isEdicao) {
        AppCompatEditText edtNomeDescricao = getDescricaoField();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(edtNomeDescricao, "edtDescricao");
        String nome = String.valueOf(edtNomeDescricao.getText());

        AppCompatEditText edtDataDiagnostico = getDataDiagnosticoField();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(edtDataDiagnostico, "edtDataDiagnostico");
        // The date is passed through Utilitarios.formatarDataBanco before storing, so the record
        // holds that method's output rather than the raw text of the field.
        String dataDiagnostico = Utilitarios.formatarDataBanco(String.valueOf(
                edtDataDiagnostico.getText()));
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(dataDiagnostico, "edtDataDiagnostico.text.…ing().formatarDataBanco()");

        AppCompatEditText edtSintomas = (MaterialEditText) sintomasField.getValue();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(edtSintomas, "edtSintomas");
        String sintomas = String.valueOf(edtSintomas.getText());

        AppCompatEditText edtMedidasTomadas = (MaterialEditText) medidasTomadasField.getValue();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(edtMedidasTomadas, "edtMedidasTomadas");
        String medidasTomadas = String.valueOf(
                edtMedidasTomadas.getText());

        AppCompatEditText edtObservacao = (MaterialEditText) observacaoField.getValue();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(edtObservacao, "edtObservacao");
        String observacao = String.valueOf(edtObservacao.getText());

        Spinner spnCausa = getCausaSpinner();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(spnCausa, "spnCausa");
        // The spinner position indexes causaIds. For example, with ids {3, 5, 9} and the second
        // row chosen, position 1 gives cause 5. A position outside the array, such as -1 with
        // nothing selected, throws ArrayIndexOutOfBoundsException.
        int causa = this.causaIds[spnCausa.getSelectedItemPosition()];

        Intent intent = new Intent();
        intent.setAction(isEdicao ? "alterar" : "inserir");

        // On edit, the previous description is read from data before data is replaced below, and
        // it falls back to "" when there is no record or the record has no description.
        if (isEdicao) {
            AlergiaAnimal alergia = (AlergiaAnimal) data;
            String nomeAntigo = alergia == null || alergia.descricao == null ? "" : alergia.descricao;
            intent.putExtra("nome_antigo", nomeAntigo);

            // cod and codAnimal are copied from the original record and only the form fields
            // change. With no original record, data stays null and "dados" is sent as null.
            data = alergia == null ? null : new AlergiaAnimal(
                    alergia.cod,
                    alergia.codAnimal,
                    nome,
                    dataDiagnostico,
                    causa,
                    sintomas,
                    medidasTomadas,
                    observacao
            );
        } else {
            // A new record gets -1L as cod and the inherited animalId.
            data = new AlergiaAnimal(
                    -1L,
                    animalId,
                    nome,
                    dataDiagnostico,
                    causa,
                    sintomas,
                    medidasTomadas,
                    observacao
            );
        }
        intent.putExtra("dados", data);

        return intent;
    }

    @Override
    public void setupViews() {
        // LocalDate.now() is read once here, when the views are set up, and not on each keystroke.
        MaterialEditText edtDataDiagnostico = getDataDiagnosticoField();
        DateMaskWatcher dateWatcher = new DateMaskWatcher(LocalDate.now(),
                edtDataDiagnostico);
        getDataDiagnosticoField().addTextChangedListener(dateWatcher);

        // The id array and the label array must have the same length and order, because a spinner
        // position taken from the labels is used directly as an index into causaIds.
        int[] causaIds = getResources().getIntArray(R.array.alergia_causa_id);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(causaIds, "resources.getIntArray(R.array.alergia_causa_id)");
        this.causaIds = causaIds;

        String[] causaValor = getResources().getStringArray(R.array.alergia_causa_valor);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(causaValor, "resources.getStringArray…rray.alergia_causa_valor)");
        // Arrays.asList is copied into an ArrayList, so the adapter gets a list that can grow,
        // unlike the fixed-size view over the array.
        causaItems = new ArrayList<>(Arrays.asList(causaValor));

        spinnerAdapter = new TextSpinnerAdapter(this, causaItems, R.layout.item_material_spinner);
        AppCompatSpinner spnCausa = getCausaSpinner();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(spnCausa, "spnCausa");
        TextSpinnerAdapter adapter = spinnerAdapter;
        // spinnerAdapter was assigned just above, so this branch is not taken.
        if (adapter == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("adapterSpinner");
            throw null;
        }
        spnCausa.setAdapter(adapter);
        spnCausa.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            /**
             * Quando o item for selecionado, defina também o index selecionado para o MaterialSpinner
             */
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // getCausaSpinner returns the cached Lazy value, which is the same MaterialSpinner
                // this listener is attached to, so the selection is set on the view that reported
                // it.
                ActivityAddAlergia.getCausaSpinnerOf(ActivityAddAlergia.this).setSelection(position);
            }

            /**
             * Método obrigatório da implementação.
             */
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Não será necessário
            }
        });
    }

    @Override
    public void bindData(Parcelable dados) {
        // A null record throws NullPointerException from checkNotNullParameter; the throw after it
        // is never reached.
        AlergiaAnimal dado = (AlergiaAnimal) dados;
        if (dado == null) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dado, "dados");
            throw null;
        }

        getDescricaoField().setText(dado.descricao);
        // Puts the cursor after the last character of the description; descricao must be non-null
        // here or length() throws.
        getDescricaoField().setSelection(dado.descricao.length());
        getDataDiagnosticoField().setText(dado.dataDiagnostico);
        ((MaterialEditText) sintomasField.getValue()).setText(dado.sintomas);
        ((MaterialEditText) medidasTomadasField.getValue()).setText(dado.medidas);
        ((MaterialEditText) observacaoField.getValue()).setText(dado.observacao);

        // The stored causa is used as the spinner position as is, without a lookup in causaIds, so
        // it lands on the matching row only when each cause id equals its own position in
        // alergia_causa_id.
        getCausaSpinner().setSelection(dado.causa);
    }

    /**
     * Only the direct children of the constraint layout are disabled. setEnabled on a ViewGroup
     * does not pass down to the views inside it, so a field nested deeper stays enabled.
     */
    @Override
    public void markDeceased() {
        ConstraintLayout constraintLayout = (ConstraintLayout) this.constraintLayout.getValue();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(constraintLayout, "constraintLayout");
        int childCount = constraintLayout.getChildCount();
        for (int index = 0; index < childCount; ++index) {
            View childAt = constraintLayout.getChildAt(index);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(childAt, "getChildAt(index)");
            childAt.setEnabled(false);
        }
        setSoftInputAlwaysHidden();
    }

    /**
     * Lazy finder for the cause spinner, run on the first call to getCausaSpinner.
     */
    private final class CausaSpinnerFinder extends Lambda<MaterialSpinner> implements Function0<MaterialSpinner> {
        CausaSpinnerFinder() {
            super(0);
        }

        @Override
        public MaterialSpinner invoke() {
            return (MaterialSpinner) ActivityAddAlergia.this.findViewById(R.id.spn_causa);
        }
    }

    /**
     * Lazy finder for the root layout whose direct children markDeceased disables.
     */
    private final class ConstraintLayoutFinder extends Lambda<ConstraintLayout> implements Function0<ConstraintLayout> {
        ConstraintLayoutFinder() {
            super(0);
        }

        @Override
        public ConstraintLayout invoke() {
            return (ConstraintLayout) ActivityAddAlergia.this.findViewById(R.id.constraint);
        }
    }

    /**
     * Lazy finder for the toolbar that createToolbar hands to the base class.
     */
    private final class ToolbarFinder extends Lambda<Toolbar> implements Function0<Toolbar> {
        ToolbarFinder() {
            super(0);
        }

        @Override
        public Toolbar invoke() {
            return (Toolbar) ActivityAddAlergia.this.findViewById(R.id.toolbar);
        }
    }
}
