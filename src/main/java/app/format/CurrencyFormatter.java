/*
 * Turns a decimal string into Brazilian-style money text, so "1234.5" becomes "1.234,50",
 * optionally preceded by "R$ ". Both shared instances use one static pt-BR currency DecimalFormat
 * whose currency symbol and prefixes are blanked, and they differ only in the prefix flag.
 */
package app.format;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.regex.Pattern;

public final class CurrencyFormatter implements Formatters {
    private final boolean withPrefix;

    /**
     * Holds the only two instances; as a nested class it is initialized on first use, when select
     * reads it.
     */
    final static class Instances {
        static final CurrencyFormatter plain = new CurrencyFormatter(false);
        static final CurrencyFormatter prefixed = new CurrencyFormatter(true);
    }

    private CurrencyFormatter(boolean withPrefix) { this.withPrefix = withPrefix; }

    public static CurrencyFormatter select(boolean withPrefix) {
        return withPrefix ? Instances.prefixed : Instances.plain;
    }

    public String formatAmount(String amount) {
        // new BigDecimal throws NumberFormatException for text that is not a plain decimal number.
        String formattedAmount = decimalFormat.format(new BigDecimal(amount));
        return withPrefix ? "R$ " + formattedAmount : formattedAmount;
    }

    private static final Pattern dot = Pattern.compile("^\\d+(\\.\\d{1,2})?$");
    private static final Pattern comma = Pattern.compile("\\d{1,3}(\\.\\d{3})*(,\\d{2})?");

    private static final DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));
    static {
        DecimalFormatSymbols decimalFormatSymbols = decimalFormat.getDecimalFormatSymbols();
        // getDecimalFormatSymbols returns a copy, so the blank symbol only takes effect through
        // the setDecimalFormatSymbols call below.
        decimalFormatSymbols.setCurrencySymbol("");
    
        decimalFormat.setMinimumFractionDigits(2);
        decimalFormat.setDecimalFormatSymbols(decimalFormatSymbols);
        decimalFormat.setNegativePrefix("-");
        decimalFormat.setNegativeSuffix("");
        decimalFormat.setPositivePrefix("");
        decimalFormat.setParseBigDecimal(true);
    }
}
