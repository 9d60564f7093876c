/*
 * Shares the digit-stripping pattern and the two CurrencyFormatter instances, fetched once through
 * select, with the code that uses them.
 */
package app.format;

import java.util.regex.Pattern;

public interface Formatters {
    abstract class PatternHolder {
        static final Pattern nonDigitPattern = Pattern.compile("[^0-9]");
    }

    CurrencyFormatter plainFormatter = CurrencyFormatter.select(false);
    CurrencyFormatter prefixedFormatter = CurrencyFormatter.select(true);
}
