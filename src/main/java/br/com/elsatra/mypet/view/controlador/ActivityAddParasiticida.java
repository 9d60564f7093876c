/*
 * Form screen for adding or editing a pet's antiparasitic record, written as overrides of
 * BaseFormActivity. setupViews wires the date masks, the type spinner and the keyboard Done
 * action. bindData fills the fields from a stored VermifugoAnimal and isFormValid checks them.
 * createResultIntent turns the fields into an Intent whose action is "inserir" or "alterar", with
 * the record under "dados". Views are looked up lazily on first access, and tipoIds and tipoLabels
 * are parallel arrays indexed by spinner position.
 */
package br.com.elsatra.mypet.view.controlador;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.format.DateMaskWatcher;
import app.pet.adapter.TextSpinnerAdapter;
import app.pet.list.BaseFormActivity;

import br.com.elsatra.mypet.R;
import br.com.elsatra.mypet.entidade.VermifugoAnimal;
import br.com.elsatra.mypet.view.controlador.widget.MaterialSpinner;

import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import org.threeten.bp.LocalDate;
import br.com.elsatra.mypet.util.Utilitarios;

public final class ActivityAddParasiticida extends BaseFormActivity {

    public final Lazy nameInput;

    public final Lazy dateInput;

    public final Lazy nextDateInput;

    /**
     * Type ids parallel to tipoLabels: the label at spinner position i stands for tipoIds[i]. Both
     * stay empty until setupViews loads them from resources.
     */
    public int[] tipoIds = new int[0];

    public List<CharSequence> tipoLabels = new ArrayList<>();

    public TextSpinnerAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_parasiticida;
    }

    {
        // The instance initializer runs at construction, when there is no view tree to search yet,
        // so each Lazy defers its findViewById until the first getValue().
        nameInput = LazyKt.lazy(new EditTextFinder(1, this));
        dateInput = LazyKt.lazy(new EditTextFinder(0, this));
        nextDateInput = LazyKt.lazy(new EditTextFinder(2, this));
        tipoSpinner = LazyKt.lazy(new Function0<MaterialSpinner>() {

            @Override
            public MaterialSpinner invoke() {
                return (MaterialSpinner) findViewById(R.id.spn_tipo);
            }
        });
        constraintLayout = LazyKt.lazy(new Function0<ConstraintLayout>() {

            @Override
            public ConstraintLayout invoke() {
                return (ConstraintLayout) findViewById(R.id.constraint);
            }
        });
        toolbar = LazyKt.lazy(new Function0<Toolbar>() {

            @Override
            public Toolbar invoke() {
                return (Toolbar) findViewById(R.id.toolbar);
            }
        });
    }


    @Override
    public Toolbar createToolbar() {
        return (Toolbar) toolbar.getValue();
    }

    @Override
    public String getNewTitle() {
        return getString(R.string.anti_titulo_add);
    }

    @Override
    public String getEditTitle() {
        return getString(R.string.anti_titulo_editar);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getNameInput().requestFocus();
    }

    @Override
    public void onHomeSelected() {
        navigateUp();
    }

    @Override
    public void setupViews() {
        MaterialEditText edtData = getDateInput();
        // Each date field gets its own mask watcher. The application date is given today's date as
        // its LocalDate argument and the next-date field a fixed far-future date.
        DateMaskWatcher dateMaskWatcher = new DateMaskWatcher(LocalDate.now(), edtData);
        MaterialEditText edtDataProxAplic = getNextDateInput();
        DateMaskWatcher dateMaskWatcherProxDataAplicacao = new DateMaskWatcher(LocalDate.of(2100, 12, 31), edtDataProxAplic);
        getDateInput().addTextChangedListener(dateMaskWatcher);
        getNextDateInput().addTextChangedListener(dateMaskWatcherProxDataAplicacao);

        // The id and label arrays must have the same length and order, because createResultIntent
        // and bindData translate between spinner positions and ids by index.
        tipoIds = getResources().getIntArray(R.array.anti_tipo_id);
        tipoLabels = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.anti_tipo_valor)));
        adapter = new TextSpinnerAdapter(this, tipoLabels, R.layout.item_material_spinner);
        AppCompatSpinner spnTipo = getTipoSpinner();
        spnTipo.setAdapter(adapter);

        // Pressing Done on the keyboard in the last field saves at once. Returning true consumes
        // that action, and any other action falls through to default handling.
        getNextDateInput().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    saveAndFinish();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public Intent createResultIntent(boolean edit) {
        String nome = String.valueOf(getNameInput().getText());
        long dataAplicacao = Utilitarios.parseDate(String.valueOf(getDateInput().getText()));
        // Spaces are stripped before the length check, so an empty or partly typed field is not 10
        // characters long and the next date is stored as 0L. bindData reads 0L back as an empty
        // field.
        String proxDataAplicacao = String.valueOf(getNextDateInput().getText()).replace(" ", "");
        long proxDataAplicacaoData = (proxDataAplicacao.length() == 10) ? Utilitarios.parseDate(String.valueOf(getNextDateInput().getText())) : 0L;
        // The spinner position is mapped back to a type id, e.g. position 2 yields tipoIds[2].
        int tipo = tipoIds[getTipoSpinner().getSelectedItemPosition()];
        String acao;
        Intent intent = new Intent();
        String oldName = "";
        VermifugoAnimal newData;
        // On edit, the previous name is sent under "nome_antigo" (an empty string when unknown)
        // and the bound record is copied with the new field values. If no record was bound, the
        // result is null.
        if (edit) {
            VermifugoAnimal anti = (VermifugoAnimal) data;
            if (anti != null && anti.nomeVermifugo != null) {
                oldName = anti.nomeVermifugo;
            }
            intent.putExtra("nome_antigo", oldName);

            newData = (anti != null) ? VermifugoAnimal.copy(anti, 0L, 0, null, nome, dataAplicacao, proxDataAplicacaoData, Integer.valueOf(tipo), 7) : null;
            acao = "alterar";
        } else {
            // A new record starts with id 0L and the current animalId narrowed to int.
            newData = new VermifugoAnimal(0L, (int) animalId, null, nome, dataAplicacao, proxDataAplicacaoData, Integer.valueOf(tipo), 5);
            acao = "inserir";
        }
        // The base class's data field is replaced, so it holds the same record that is sent back.
        data = newData;
        intent.setAction(acao);
        intent.putExtra("dados", data);

        return intent;
    }

    /**
     * Disables each direct child of the root ConstraintLayout, but not nested descendants, and
     * keeps the soft keyboard hidden.
     */
    @Override
    public void markDeceased() {
        ConstraintLayout constraintLayout = (ConstraintLayout) this.constraintLayout.getValue();
        int count = constraintLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = constraintLayout.getChildAt(i);
            child.setEnabled(false);
        }
        setSoftInputAlwaysHidden();
    }

    @Override
    public boolean isFormValid() {
        // Checks stop at the first failure: the name is required first, then the application date
        // alone, then the next-date field together with the application date.
        MaterialEditText edtNome = getNameInput();
        if (isTextRequired(edtNome, getString(R.string.anti_erro_nome))) {
            MaterialEditText edtDataAplicacao = getDateInput();
            if (validateDates(edtDataAplicacao, null, null)) {
                return validateDates(edtDataAplicacao, getNextDateInput(), getString(R.string.anti_erro_data_prox_aplicacao));
            }
        }

        return false;
    }

    @Override
    public void bindData(Parcelable dados) {

        VermifugoAnimal anti = (VermifugoAnimal) dados;
        getNameInput().setText(anti.nomeVermifugo);
        // Places the cursor after the last character of the name.
        getNameInput().setSelection(anti.nomeVermifugo.length());

        getDateInput().setText(Utilitarios.formatDate(anti.dataVermifugo));
        getNextDateInput().setText((anti.proxDataVermifugo != 0L) ? Utilitarios.formatDate(anti.proxDataVermifugo) : null);

        Integer tipoSalvo = anti.tipoVermifugoAnimal;
        // Stays -1 when the stored type is null or is not in tipoIds. For example, with tipoIds
        // {3, 5, 8} and a stored 5, the spinner selects position 1.
        int posicaoTipo = -1;
        for (int i = 0; i < tipoIds.length; i++) {
            if (tipoSalvo != null && tipoSalvo.intValue() == tipoIds[i]) {
                posicaoTipo = i;
                break;
            }
        }
        getTipoSpinner().setSelection(posicaoTipo);
    }

    public final MaterialEditText getNameInput() {
        return (MaterialEditText) nameInput.getValue();
    }

    public final MaterialEditText getDateInput() {
        return (MaterialEditText) dateInput.getValue();
    }

    public final MaterialEditText getNextDateInput() {
        return (MaterialEditText) nextDateInput.getValue();
    }

    public final MaterialSpinner getTipoSpinner() {
        return (MaterialSpinner) tipoSpinner.getValue();
    }

    public final Lazy toolbar;

    public final Lazy tipoSpinner;

    public final Lazy constraintLayout;

}
