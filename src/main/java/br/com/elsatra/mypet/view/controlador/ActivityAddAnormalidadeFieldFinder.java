package br.com.elsatra.mypet.view.controlador;

import br.com.elsatra.mypet.R;

import com.rengwuxian.materialedittext.MaterialEditText;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Localiza, de forma tardia, o campo de texto da tela de anormalidade escolhido pelo índice.
 */
public final class ActivityAddAnormalidadeFieldFinder extends Lambda<MaterialEditText> implements Function0<MaterialEditText> {
    /**
     * Valid values are 0 to 4: 0 event date, 1 event, 2 time, 3 measures taken, 4 notes.
     */
    public final int index;
    /**
     * Cast on every call, so it must be an ActivityAddAnormalidade or invoke() throws
     * ClassCastException.
     */
    public final Object activity;

    @Override
    public final MaterialEditText invoke() {
        switch (this.index) {
            case 0:
                return (MaterialEditText) ((ActivityAddAnormalidade) this.activity).findViewById(R.id.edt_data_evento);
            case 1:
                return (MaterialEditText) ((ActivityAddAnormalidade) this.activity).findViewById(R.id.edt_nome_evento);
            case 2:
                return (MaterialEditText) ((ActivityAddAnormalidade) this.activity).findViewById(R.id.edt_hora);
            case 3:
                return (MaterialEditText) ((ActivityAddAnormalidade) this.activity).findViewById(R.id.edt_medidas_tomadas);
            case 4:
                return (MaterialEditText) ((ActivityAddAnormalidade) this.activity).findViewById(R.id.edt_observacao);
            default:
                // Any index outside 0 to 4 throws NullPointerException when invoke() is called.
                throw null;
        }
    }

    public ActivityAddAnormalidadeFieldFinder(int index, Object activity) {
        super(0);
        this.index = index;
        this.activity = activity;
    }
}
