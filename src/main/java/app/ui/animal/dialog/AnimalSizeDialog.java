/*
 * Shows a list dialog for choosing an animal size and reports the choice to the host activity.
 * onActivityCreated takes the activity as the SizeListener when it implements the interface.
 * onCreateDialog then builds a MaterialDialog from two parallel resource arrays: display strings
 * and numeric ids. A row tap sends both values for that position, and the neutral button asks the
 * listener to clear the choice.
 */
package app.ui.animal.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import br.com.elsatra.mypet.R;

import androidx.core.content.ContextCompat;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.Arrays;

public final class AnimalSizeDialog extends DialogFragment {

    public final String dialogTag = "dialog_aviso_alteracao_animal";

    public interface SizeListener {

        void onSelect(String porte, int id);

        void onClear();

    }

    public AnimalSizeDialog.SizeListener listener;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final FragmentActivity activity = this.getActivity();
        // The listener is null when the activity does not implement SizeListener, and both
        // callbacks then do nothing.
        this.listener = (SizeListener) (activity instanceof SizeListener ? activity : null);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Items and ids are matched by index, so the id array must have at least as many entries
        // as the string array, or ids[position] in the list callback goes out of bounds.
        final String[] items = this.getResources()
                .getStringArray(R.array.cadastro_animal_porte);
        final int[] ids = this.getResources()
                .getIntArray(R.array.cadastro_animal_porte_id);

        FragmentActivity activity = this.getActivity();

        if (activity != null) {
           MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
           builder.title(R.string.cadastro_animal_dialog_porte_titulo);
           builder.items(Arrays.copyOf(items, items.length));
           builder.itemsIds(ids);
           int accentColor = ContextCompat.getColor(activity, R.color.accent);
           builder.positiveColor(accentColor);
           builder.neutralColor(accentColor);
           // The positive button only carries the cancel label and has no callback attached.
           builder.positiveText(R.string.dialog_cancelar);

            builder.neutralText(R.string.dialog_limpar);
            MaterialDialog.SingleButtonCallback clearCallback = new MaterialDialog.SingleButtonCallback() {

                        @Override
                        public final void onClick(MaterialDialog dialog,DialogAction which) {
                            final AnimalSizeDialog.SizeListener listener = AnimalSizeDialog.this.listener;
                            if (listener != null) {
                                listener.onClear();
                            }

                        }
                    };
            builder.onNeutral(clearCallback);
            MaterialDialog.ListCallback listCallback = new MaterialDialog.ListCallback() {

                        @Override
                        public final void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                            final AnimalSizeDialog.SizeListener listener = AnimalSizeDialog.this.listener;
                            if (listener != null) {
                                // For example, tapping the third row passes items[2] and ids[2] to
                                // onSelect.
                                String item = items[position];
                                listener.onSelect(item, ids[position]);
                            }

                        }
                    };
            builder.itemsCallback(listCallback);
            return builder.build();
        }

        // Reached when the fragment is not attached to an activity, since the builder needs one as
        // its context.
        throw new IllegalStateException("Activity cannot be null");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
