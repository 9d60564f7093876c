/*
 * Keeps an Android text field showing a money amount by reading every digit in it as cents and
 * rewriting the whole field through the plain shared formatter.
 */
package app.format;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class CurrencyMaskWatcher implements TextWatcher {
    private final CurrencyFormatter formatter = Formatters.plainFormatter;
    private final boolean showZero = true;

    private boolean updating;

    /**
     * The updating flag makes the afterTextChanged call caused by replace return at once; the
     * cursor moves to the end only if the field kept the value unchanged.
     */
    private void setFormatted(Editable s, String value) {
        updating = true;
        s.replace(0, s.length(), value);
        if (value.equals(s.toString())) Selection.setSelection(s, value.length());
        updating = false;
    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override public void afterTextChanged(Editable s) {
        if (updating) return;

        String cleanString = Formatters.PatternHolder.nonDigitPattern.matcher(s.toString()).replaceAll("");
        if (cleanString.length() == 0) {
            // With no digits left, "000" parses to zero, so the field shows 0,00 rather than empty
            // text.
            if (showZero) setFormatted(s, formatter.formatAmount("000"));
            return;
        }

        // the typed digits are cents
        BigDecimal bigDecimal = new BigDecimal(cleanString).divide(new BigDecimal(100)).setScale(2, RoundingMode.HALF_DOWN);
        // Example: digits "123" become 1.23 and show as "1,23"; the division by 100 is exact, so
        // the rounding mode never changes the value.
        setFormatted(s, formatter.formatAmount(bigDecimal.toPlainString()));
    }
}
