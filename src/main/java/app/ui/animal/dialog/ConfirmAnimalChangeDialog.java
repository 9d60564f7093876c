/*
 * Shows a confirmation prompt before an animal record is changed. When the host activity
 * implements ConfirmListener, it becomes the listener in onActivityCreated. The OK button reports
 * to that listener and Cancel closes the dialog. showDialog uses a fixed tag so only one instance
 * is ever added to a FragmentManager.
 */
package app.ui.animal.dialog;

import android.app.Dialog;
import android.os.Bundle;

import br.com.elsatra.mypet.R;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public final class ConfirmAnimalChangeDialog extends DialogFragment {

    public final String tag = "dialog_aviso_alteracao_animal";

    public interface ConfirmListener {
        void onConfirm();
    }

    public ConfirmListener listener;

    /**
     * Repeated calls, for example from a double tap, find the tagged fragment already present and
     * show nothing new.
     */
    public final void showDialog(FragmentManager fragmentManager) {
        if (fragmentManager.findFragmentByTag(this.tag) == null) {
            show(fragmentManager, this.tag);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentActivity activity = getActivity();
        // An activity that does not implement the interface leaves listener null, so the OK button
        // then has no effect.
        boolean isListener = activity instanceof ConfirmListener;
        if (!isListener) {
            activity = null;
        }
        this.listener = (ConfirmListener) activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
            builder.title(R.string.cadastro_aviso_alteracao_titulo);
            builder.content(R.string.cadastro_aviso_alteracao_mensagem);
            builder.positiveText(R.string.dialog_ok_alterar);
            builder.negativeText(R.string.dialog_cancelar);
            builder.positiveColorRes(R.color.accent);
            builder.negativeColorRes(R.color.accent);
            // With auto-dismiss off, the dialog closes only through the negative callback's
            // dismiss() or through code outside this class.
            builder.autoDismiss(false);
            MaterialDialog.SingleButtonCallback negativeCallback = new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    dismiss();
                }
            };
            builder.onNegative(negativeCallback);
            // This callback notifies the listener and does not dismiss the dialog itself.
            MaterialDialog.SingleButtonCallback positiveCallback = new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    ConfirmListener listener = ConfirmAnimalChangeDialog.this.listener;
                    if (listener != null) {
                        listener.onConfirm();
                    }
                }
            };
            builder.onPositive(positiveCallback);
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
