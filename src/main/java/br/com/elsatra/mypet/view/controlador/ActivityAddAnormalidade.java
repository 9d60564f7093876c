/*
 * Form screen that creates or edits one abnormality record of an animal and returns it to the
 * caller as an Intent. It fills in the hooks of BaseFormActivity: layout, titles, toolbar, view
 * setup, binding an existing record, validation, building the result and locking the form. Views
 * are reached through Lazy fields, so findViewById runs on first use and its result is kept. The
 * category spinner maps both ways: when saving, a chosen position becomes an id through
 * categoriaIds, and when loading, a stored id is searched in that array to pick the row. The
 * optional time field is masked and is checked only when filled.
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
import br.com.elsatra.mypet.entidade.AnormalidadeAnimal;
import br.com.elsatra.mypet.view.controlador.widget.MaterialSpinner;

import com.rengwuxian.materialedittext.MaterialEditText;

import app.pet.adapter.TextSpinnerAdapter;
import app.format.DateMaskWatcher;
import app.format.MaskTextWatcher;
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
 * Activity para executar a criação ou realização de uma alteração nas anormalidades do animal
 * selecionado.
 */
public final class ActivityAddAnormalidade extends BaseFormActivity {

    /**
     * Assigned in setupViews; null until then.
     */
    public TextSpinnerAdapter spinnerAdapter;
    /**
     * Each Lazy runs its finder once, on the first getValue, and keeps the result, including null,
     * so none of these should be read before the content view is set. The index picks the view in
     * ActivityAddAnormalidadeFieldFinder: 1 event name, 0 event date, 2 time, 3 measures taken, 4
     * observation.
     */
    public final Lazy eventoField = LazyKt.lazy(new ActivityAddAnormalidadeFieldFinder(1, this));
    public final Lazy dataEventoField = LazyKt.lazy(new ActivityAddAnormalidadeFieldFinder(0, this));
    public final Lazy horaField = LazyKt.lazy(new ActivityAddAnormalidadeFieldFinder(2, this));
    public final Lazy medidasTomadasField = LazyKt.lazy(new ActivityAddAnormalidadeFieldFinder(3, this));
    public final Lazy observacaoField = LazyKt.lazy(new ActivityAddAnormalidadeFieldFinder(4, this));
    public final Lazy categoriaSpinner = LazyKt.lazy(new CategoriaSpinnerFinder());
    public final Lazy constraintLayout = LazyKt.lazy(new ConstraintLayoutFinder());

    /**
     * Labels shown in the category spinner and, at the same positions in categoriaIds, the ids
     * stored in the record; both stay empty until setupViews loads them from resources.
     */
    public List<CharSequence> categoriaItems = new ArrayList<>();
    public int[] categoriaIds = new int[0];
    public final Lazy toolbar = LazyKt.lazy(new ToolbarFinder());

    /**
     * Static accessor that the anonymous spinner listener in setupViews uses to reach this
     * activity's category spinner.
     */
    public static final MaterialSpinner getCategoriaSpinnerOf(ActivityAddAnormalidade anormalidade) {
        return anormalidade.getCategoriaSpinner();
    }

    public final MaterialEditText getDataEventoField() {
        return (MaterialEditText) dataEventoField.getValue();
    }

    public final MaterialEditText getEventoField() {
        return (MaterialEditText) eventoField.getValue();
    }

    public final MaterialEditText getHoraField() {
        return (MaterialEditText) horaField.getValue();
    }

    public final MaterialSpinner getCategoriaSpinner() {
        return (MaterialSpinner) categoriaSpinner.getValue();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_anormalidade;
    }

    @Override
    public String getNewTitle() {
        String titulo = getString(R.string.anormalidade_titulo_novo);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(titulo, "getString(R.string.anormalidade_titulo_novo)");
        return titulo;
    }

    @Override
    public String getEditTitle() {
        String titulo = getString(R.string.anormalidade_titulo_editar);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(titulo, "getString(R.string.anormalidade_titulo_editar)");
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
     * The checks run in order and stop at the first failure: event name required, then the date,
     * then the time. For example, a valid name and date with an empty time return true without
     * calling validateTime. With "14:30" typed, the result is whatever validateTime returns.
     */
    @Override
    public boolean isFormValid() {
        MaterialEditText edtEvento = getEventoField();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(edtEvento, "edtEvento");
        String erroEvento = getString(R.string.anormalidade_erro_evento);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(erroEvento, "getString(R.string.anormalidade_erro_evento)");
        if (isTextRequired(edtEvento, erroEvento)) {
            MaterialEditText edtDataEvento = getDataEventoField();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(edtDataEvento, "edtDataEvento");
            if (validateDates(edtDataEvento, null, null)) {
                MaterialEditText edtHora = getHoraField();
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(edtHora, "edtHora");
                CharSequence text = edtHora.getText();
                // A hora é opcional; só é validada quando preenchida
                if (text != null && text.length() > 0) {
                    return validateTime(edtHora);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Reads every field, turns the chosen spinner position into a category id, and packs a new
     * AnormalidadeAnimal under the extra "dados". The action is "alterar" when editing and
     * "inserir" when adding. The built record also replaces the inherited data field, so the
     * activity afterwards holds what it returned.
     */
    @Override
    public Intent createResultIntent(boolean isEdicao) {
        AppCompatEditText edtEvento = getEventoField();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(edtEvento, "edtEvento");
        String evento = String.valueOf(edtEvento.getText());

        AppCompatEditText edtDataEvento = getDataEventoField();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(edtDataEvento, "edtDataEvento");
        // The date is passed through Utilitarios.formatarDataBanco before storing, so the record
        // holds that method's output rather than the raw text of the field.
        String dataEvento = Utilitarios.formatarDataBanco(String.valueOf(
                edtDataEvento.getText()));
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(dataEvento, "edtDataEvento.text.toString().formatarDataBanco()");

        AppCompatEditText edtHora = getHoraField();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(edtHora, "edtHora");
        // The time is stored as the field's text, with no conversion, so it keeps the masked form
        // the user typed.
        String hora = String.valueOf(edtHora.getText());

        AppCompatEditText edtMedidasTomadas = (MaterialEditText) medidasTomadasField.getValue();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(edtMedidasTomadas, "edtMedidasTomadas");
        String medidasTomadas = String.valueOf(
                edtMedidasTomadas.getText());

        AppCompatEditText edtObservacao = (MaterialEditText) observacaoField.getValue();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(edtObservacao, "edtObservacao");
        String observacao = String.valueOf(edtObservacao.getText());

        Spinner spnCategoria = getCategoriaSpinner();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(spnCategoria, "spnCategoria");
        // The spinner position indexes categoriaIds. For example, with ids {3, 5, 9} and the third
        // row chosen, position 2 gives category 9. A position outside the array, such as -1 with
        // nothing selected, throws ArrayIndexOutOfBoundsException.
        int categoria = this.categoriaIds[spnCategoria.getSelectedItemPosition()];

        Intent intent = new Intent();
        intent.setAction(isEdicao ? "alterar" : "inserir");

        if (isEdicao) {
            AnormalidadeAnimal anormalidade = (AnormalidadeAnimal) data;
            // On edit, the previous event name is read from data before data is replaced below,
            // and it falls back to "" when there is no record or the record has no event.
            String nomeAntigo = anormalidade == null || anormalidade.evento == null ? "" : anormalidade.evento;
            intent.putExtra("nome_antigo", nomeAntigo);

            // cod and codAnimal are copied from the original record and only the form fields
            // change. With no original record, data stays null and "dados" is sent as null.
            data = anormalidade == null ? null : new AnormalidadeAnimal(
                    anormalidade.cod,
                    anormalidade.codAnimal,
                    evento,
                    categoria,
                    dataEvento,
                    hora,
                    medidasTomadas,
                    observacao
            );
        } else {
            // A new record gets -1L as cod and the inherited animalId.
            data = new AnormalidadeAnimal(
                    -1L,
                    animalId,
                    evento,
                    categoria,
                    dataEvento,
                    hora,
                    medidasTomadas,
                    observacao
            );
        }
        intent.putExtra("dados", data);

        return intent;
    }

    @Override
    public void bindData(Parcelable dados) {
        // A null record throws NullPointerException from checkNotNullParameter; the throw after it
        // is never reached.
        AnormalidadeAnimal dado = (AnormalidadeAnimal) dados;
        if (dado == null) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dado, "dados");
            throw null;
        }

        getEventoField().setText(dado.evento);
        // Puts the cursor after the last character of the event name; evento must be non-null here
        // or length() throws.
        getEventoField().setSelection(dado.evento.length());
        getDataEventoField().setText(dado.data);
        getHoraField().setText(dado.hora);
        ((MaterialEditText) medidasTomadasField.getValue()).setText(dado.medidas);
        ((MaterialEditText) observacaoField.getValue()).setText(dado.observacao);

        // indexOf maps the stored id back to its row: with ids {3, 5, 9}, categoria 9 selects
        // position 2. An id missing from the array gives -1, and so does any id while categoriaIds
        // is still the empty array it holds before setupViews runs.
        getCategoriaSpinner().setSelection(kotlin.collections.ArraysKt.indexOf(categoriaIds, dado.categoria));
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
        for (int i = 0; i < childCount; ++i) {
            View childAt = constraintLayout.getChildAt(i);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(childAt, "getChildAt(index)");
            childAt.setEnabled(false);
        }
        setSoftInputAlwaysHidden();
    }

    @Override
    public void setupViews() {
        MaterialEditText edtDataEvento = getDataEventoField();
        // LocalDate.now() is read once here, when the views are set up, and not on each keystroke.
        // The time field then gets its own mask watcher, separate from the date one.
        DateMaskWatcher dateWatcher = new DateMaskWatcher(LocalDate.now(),
                edtDataEvento);
        getDataEventoField().addTextChangedListener(dateWatcher);
        getHoraField().addTextChangedListener(new MaskTextWatcher("##:##", getHoraField()));

        // The id array and the label array must have the same length and order, because positions
        // are turned into ids by indexing categoriaIds, and ids back into positions by searching
        // it.
        int[] categoriaIds = getResources().getIntArray(R.array.anormalidade_categoria_id);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(categoriaIds, "resources.getIntArray(R.…normalidade_categoria_id)");
        this.categoriaIds = categoriaIds;

        String[] categoriaValor = getResources().getStringArray(R.array.anormalidade_categoria_valor);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(categoriaValor, "resources.getStringArray…malidade_categoria_valor)");
        // Arrays.asList is copied into an ArrayList, so the adapter gets a list that can grow,
        // unlike the fixed-size view over the array.
        categoriaItems = new ArrayList<>(Arrays.asList(categoriaValor));

        spinnerAdapter = new TextSpinnerAdapter(this, categoriaItems, R.layout.item_material_spinner);
        AppCompatSpinner spnCategoria = getCategoriaSpinner();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(spnCategoria, "spnCategoria");
        TextSpinnerAdapter adapter = spinnerAdapter;
        // spinnerAdapter was assigned just above, so this branch is not taken.
        if (adapter == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("adapterSpinner");
            throw null;
        }
        spnCategoria.setAdapter(adapter);

        spnCategoria.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            /**
             * Quando o item for selecionado, defina também o index selecionado para o MaterialSpinner
             */
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // getCategoriaSpinner returns the cached Lazy value, which is the same
                // MaterialSpinner this listener is attached to, so the selection is set on the
                // view that reported it.
                ActivityAddAnormalidade.getCategoriaSpinnerOf(ActivityAddAnormalidade.this)
                        .setSelection(position);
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

    /**
     * Lazy finder for the category spinner, run on the first call to getCategoriaSpinner.
     */
    private final class CategoriaSpinnerFinder extends Lambda<MaterialSpinner> implements Function0<MaterialSpinner> {
        CategoriaSpinnerFinder() {
            super(0);
        }

        @Override
        public MaterialSpinner invoke() {
            return (MaterialSpinner) ActivityAddAnormalidade.this.findViewById(R.id.spn_categoria);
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
            return (ConstraintLayout) ActivityAddAnormalidade.this.findViewById(R.id.constraint);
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
            return (Toolbar) ActivityAddAnormalidade.this.findViewById(R.id.toolbar);
        }
    }
}
