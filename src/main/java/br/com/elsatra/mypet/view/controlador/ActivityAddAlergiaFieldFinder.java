package br.com.elsatra.mypet.view.controlador;

import br.com.elsatra.mypet.R;

import com.rengwuxian.materialedittext.MaterialEditText;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Localiza, de forma tardia, o campo de texto da tela de alergia escolhido pelo índice.
 */
public final class ActivityAddAlergiaFieldFinder extends Lambda<MaterialEditText> implements Function0<MaterialEditText> {
    /**
     * Valid values are 0 to 4: 0 diagnosis date, 1 description, 2 measures taken, 3 notes, 4
     * symptoms.
     */
    public final int index;
    /**
     * Cast on every call, so it must be an ActivityAddAlergia or invoke() throws ClassCastException.
     */
    public final Object activity;

    @Override
    public final MaterialEditText invoke() {
        switch (this.index) {
            case 0:
                return (MaterialEditText) ((ActivityAddAlergia) this.activity).findViewById(R.id.edt_data_diagnostico);
            case 1:
                return (MaterialEditText) ((ActivityAddAlergia) this.activity).findViewById(R.id.edt_nome_descricao);
            case 2:
                return (MaterialEditText) ((ActivityAddAlergia) this.activity).findViewById(R.id.edt_medidas_tomadas);
            case 3:
                return (MaterialEditText) ((ActivityAddAlergia) this.activity).findViewById(R.id.edt_observacao);
            case 4:
                return (MaterialEditText) ((ActivityAddAlergia) this.activity).findViewById(R.id.edt_sintomas);
            default:
                // Any index outside 0 to 4 throws NullPointerException when invoke() is called.
                throw null;
        }
    }

    public ActivityAddAlergiaFieldFinder(int index, Object activity) {
        super(0);
        this.index = index;
        this.activity = activity;
    }
}
