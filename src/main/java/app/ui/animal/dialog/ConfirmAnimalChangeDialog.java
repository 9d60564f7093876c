package app.ui.animal.dialog;

import android.app.Dialog;
import android.os.Bundle;

import br.com.elsatra.mypet.R;

import d.m.d.DialogFragment;
import d.m.d.FragmentActivity;
import d.m.d.FragmentManager;

import g.a.a.DialogAction;
import g.a.a.MaterialDialog;

public final class ConfirmAnimalChangeDialog extends DialogFragment {

    /**
     * showDialog skips showing while any fragment with this tag is already in the manager.
     */
    public final String tag = "dialog_aviso_alteracao_animal";

    public interface ConfirmListener {
        void onConfirm();
    }

    public ConfirmListener listener;

    public final void showDialog(FragmentManager fragmentManager) {
        if (fragmentManager.findFragmentByTag(this.tag) == null) {
            show(fragmentManager, this.tag);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentActivity activity = getActivity();
        // The host activity becomes the listener only if it implements ConfirmListener. Otherwise
        // listener is null and confirming only closes the dialog.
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
            builder.k(R.string.cadastro_aviso_alteracao_titulo);
            builder.a(R.string.cadastro_aviso_alteracao_mensagem);
            builder.i(R.string.dialog_ok_alterar);
            MaterialDialog.Builder builder2 = builder.e(R.string.dialog_cancelar);
            builder2.h(R.color.accent);
            builder2.d(R.color.accent);
            builder2.Q = false;
            // This callback only dismisses and never notifies the listener.
            builder2.A = new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    dismissInternal(false, false);
                }
            };
            // This callback notifies the listener and does not call dismissInternal itself.
            builder2.z = new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    ConfirmListener listener = ConfirmAnimalChangeDialog.this.listener;
                    if (listener != null) {
                        listener.onConfirm();
                    }
                }
            };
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
