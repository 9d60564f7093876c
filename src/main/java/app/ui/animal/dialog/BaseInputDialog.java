package app.ui.animal.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Base for dialogs with text input. Subclasses build the dialog and handle confirmation, and this
 * class shows the keyboard, hides it on dismiss and wires the Done key.
 */
public abstract class BaseInputDialog extends DialogFragment {

    /**
     * Dialog view
     */
    public MaterialDialog dialog;

    public void showDialog(final FragmentManager fragmentManager) {
        // The tag "dialog" is fixed, so any fragment already holding it, even one of another
        // subclass, makes this call do nothing.
        if (fragmentManager.findFragmentByTag("dialog") == null) {
            show(fragmentManager, "dialog");
        }
    }

    public abstract void onConfirm();

    /**
     * Builds dialog
     *
     * @return Dialog
     */
    public abstract MaterialDialog buildDialog();

    /**
     * Bind an action to {@link android.view.inputmethod.EditorInfo#IME_ACTION_DONE} to perform
     */
    public void bindDoneAction(EditText editText) {
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only IME_ACTION_DONE is consumed. Returning false for other actions leaves their
                // default handling to the EditText.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onConfirm();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Shows keyboard on post. This should be use on {@link #onCreateDialog(Bundle)}
     *
     * @param editText An {@link EditText}. It can't be null
     */
    public void showKeyboardOnPost(EditText editText) {
        // Posted so it runs once the view is attached.
        editText.post(new Runnable() {
            @Override
            public void run() {
                // The fragment may have been removed before the runnable ran, and getActivity()
                // would then be null.
                if (!isAdded()) {
                    return;
                }
                InputMethodManager imm = (InputMethodManager)
                        getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    //noinspection deprecation
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    getActivity().getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                }
            }
        });
    }

    @Override public void onDismiss(DialogInterface dialog) {
        if (isAdded()) {
            InputMethodManager imm =
                    (InputMethodManager) this.dialog.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                View view = this.dialog.getCurrentFocus();
                // When nothing in the dialog has focus, the window token of the dialog's root view is used instead.
                if (view == null) {
                    view = this.dialog.getView();
                }
                final IBinder windowToken = view.getWindowToken();
                if (windowToken != null) {
                    imm.hideSoftInputFromWindow(windowToken, 0);
                }
            }
        }
        super.onDismiss(dialog);
    }

    /**
     * Closes the dialog; with allowStateLoss it may also close after the state was saved.
     */
    public void closeDialog(boolean allowStateLoss, boolean fromOnDismiss) {
        if (allowStateLoss) {
            dismissAllowingStateLoss();
        } else {
            dismiss();
        }
    }

    @Override public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Kept in the field so onDismiss can reach the dialog's context and focused view.
        return dialog = buildDialog();
    }

}
