/*
 * Applies a mask to an Android text field, where each '#' takes the next digit and other mask
 * characters are inserted only while the text grows. Each user change is rebuilt from its digits
 * and written back with setText; ignoreChange makes the nested call that setText causes just
 * record the digits.
 */
package app.format;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public final class MaskTextWatcher implements TextWatcher {
    private final String mask;
    private final EditText editText;

    private String lastDigits;
    private boolean ignoreChange;

    public MaskTextWatcher(String mask, EditText editText) {
        this.mask = mask;
        this.editText = editText;
        lastDigits = "";
    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        String text = s.toString();
        // Only these six separators are removed; any other character, a space included, stays and
        // fills a digit slot.
        String cleanStr = text.replaceAll("[.]", "")
            .replaceAll("[-]", "")
            .replaceAll("[/]", "")
            .replaceAll("[(]", "")
            .replaceAll("[:]", "")
            .replaceAll("[)]", "");

        // the change triggered by our own setText below
        if (ignoreChange) {
            lastDigits = cleanStr;
            ignoreChange = false;
            return;
        }

        // '#' is a digit slot; other mask characters are only inserted while the text grows
        int i = 0;
        String buffer = "";
        // Example with "##/##": going from "12" to "123" gives "12/3"; deleting the 3 gives "12",
        // because while shrinking the slash becomes a slot, charAt throws and the loop ends.
        for (char m : mask.toCharArray()) {
            if ((m != '#') && (cleanStr.length() > lastDigits.length()))
                buffer = String.format("%s%c", buffer, m);
            else {
                try { buffer = String.format("%s%c", buffer, cleanStr.charAt(i)); }
                catch (Exception ex) { break; }
                i++;
            }
        }

        ignoreChange = true;
        editText.setText(buffer);
        editText.setSelection(buffer.length());
    }

    @Override public void afterTextChanged(Editable s) {}
}
