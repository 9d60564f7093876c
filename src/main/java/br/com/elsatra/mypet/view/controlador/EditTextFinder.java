/*
 * Lazy view lookup for ActivityAddParasiticida: LazyKt.lazy calls invoke once, and the index
 * chooses which text field it finds.
 */
package br.com.elsatra.mypet.view.controlador;

import br.com.elsatra.mypet.R;

import com.rengwuxian.materialedittext.MaterialEditText;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Looks up one of the text fields of {@link ActivityAddParasiticida}, chosen by index.
 */
public final class EditTextFinder extends Lambda<MaterialEditText> implements Function0<MaterialEditText> {
    /**
     * activity must be an ActivityAddParasiticida. It is kept as Object and cast on each invoke.
     */
    public EditTextFinder(int index, Object activity) {
        super(0);
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final MaterialEditText invoke() {
        // Index 0 gives the application date and 2 the next application date, while 1 breaks to
        // the name lookup below. Any other index throws a NullPointerException from throw null.
        switch (this.index) {
            case 0:
                return (MaterialEditText) ((ActivityAddParasiticida) this.activity).findViewById(R.id.edt_data_aplicacao);
            case 1:
                break;
            case 2:
                return (MaterialEditText) ((ActivityAddParasiticida) this.activity).findViewById(R.id.edt_data_prox_aplicacao);
            default:
                throw null;
        }
        return (MaterialEditText) ((ActivityAddParasiticida) this.activity).findViewById(R.id.edt_nome);
    }

    public final int index;
    public final Object activity;
}
