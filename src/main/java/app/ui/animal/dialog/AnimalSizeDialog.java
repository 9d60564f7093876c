package app.ui.animal.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import br.com.elsatra.mypet.R;

import d.i.e.ContextCompat;

import d.m.d.DialogFragment;
import d.m.d.FragmentActivity;

import g.a.a.DialogAction;
import g.a.a.MaterialDialog;

import java.util.Arrays;

/**
 * Lets the user pick an animal size, reporting its label and numeric id, or clear the choice
 * through onClear.
 */
public final class AnimalSizeDialog extends DialogFragment {

    public final String tag = "dialog_aviso_alteracao_animal";

    public interface SizeListener {

        void onSelect(String porte, int id);

        void onClear();

    }

    public AnimalSizeDialog.SizeListener listener;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final FragmentActivity activity = this.getActivity();
        // The listener is the activity only if it implements SizeListener. Otherwise selections
        // and clear are ignored.
        this.listener = (SizeListener) (activity instanceof SizeListener ? activity : null);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // items and ids are parallel arrays indexed by the same list position, so both resources
        // must match in length and order.
        final String[] items = this.getResources()
                .getStringArray(R.array.cadastro_animal_porte);
        final int[] ids = this.getResources()
                .getIntArray(R.array.cadastro_animal_porte_id);

        FragmentActivity activity = this.getActivity();

        if (activity != null) {
           MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
           builder.k(R.string.cadastro_animal_dialog_porte_titulo);
           // Only a copy reaches the builder. The callback reads the label from items itself.
           builder.c(Arrays.copyOf(items, items.length));
           builder.u0 = ids;
           int accentColor = ContextCompat.getColor(activity, R.color.accent);
           builder.v = d.x.b.x(builder.a_5, accentColor);
           builder.E0 = true;
           int accentColor2 = ContextCompat.getColor(activity, R.color.accent);
           builder.x = d.x.b.x(builder.a_5, accentColor2);
           builder.F0 = true;
           builder.i(R.string.dialog_cancelar);

            MaterialDialog.Builder builder2 = builder.g(R.string.dialog_limpar);
            builder2.B = new MaterialDialog.SingleButtonCallback() {

                        @Override
                        public final void onClick(MaterialDialog dialog,DialogAction which) {
                            final AnimalSizeDialog.SizeListener listener = AnimalSizeDialog.this.listener;
                            if (listener != null) {
                                listener.onClear();
                            }

                        }
                    };
            builder2.D = new MaterialDialog.ListCallback() {

                        @Override
                        public final void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                            final AnimalSizeDialog.SizeListener listener = AnimalSizeDialog.this.listener;
                            if (listener != null) {
                                // The reported label comes from the resource array, not from the
                                // text passed to the callback.
                                String item = items[position];
                                listener.onSelect(item, ids[position]);
                            }

                        }
                    };
            builder2.F = null;
            builder2.G = null;
            return new MaterialDialog(builder2);
        }

        // Reached when the fragment is not attached to an activity.
        throw new IllegalStateException("Activity cannot be null");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
