/*
 * Masks an Android date field as dd/mm/yyyy while the user types and clamps a complete date to
 * between 01/01/1900 and the date passed in. Each change is reduced to its digits, padded, rebuilt
 * with slashes and written back with setText, and the cursor is placed after the last digit.
 * lastText records what was written, so the nested onTextChanged call that setText causes sees
 * equal text and does nothing.
 */
package app.format;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.Calendar;

import org.threeten.bp.LocalDate;

public final class DateMaskWatcher implements TextWatcher {
    private final LocalDate maxDate;
    private final EditText editText;

    private String lastText;
    private String placeholder;

    /**
     * Reused only to find month lengths; its day, month and year are set before each read.
     */
    private Calendar calendar;
    private int maxYear, maxMonth, maxDay;

    public DateMaskWatcher(LocalDate maxDate, EditText editText) {
        this.maxDate = maxDate;
        this.editText = editText;

        lastText = "";
        placeholder = "        ";

        calendar = Calendar.getInstance();
        maxYear = maxDate.getYear();
        maxMonth = maxDate.getMonthValue();
        maxDay = maxDate.getDayOfMonth();
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!s.toString().equals(lastText)) {
            String date = s.toString().replaceAll("[^\\d.]", "");
            String lastText = this.lastText.replaceAll("[^\\d.]", "");
            int length = date.length();
            int cursor = length;
            // one extra position for each slash before the cursor
            for (int i = 2; i <= length && i < 6; i += 2) cursor++;
            // Equal digits mean only a slash or space was removed, so the cursor steps back one.
            if (date.equals(lastText)) cursor--;

            // Padding with spaces to eight characters keeps the substrings below in range; digits
            // past the eighth are dropped.
            if (date.length() < 8) date = date + placeholder.substring(date.length());
            else {
                int day = Integer.parseInt(date.substring(0, 2));
                int month = Integer.parseInt(date.substring(2, 4));
                int year = Integer.parseInt(date.substring(4, 8));

                if (year < 1900) year = 1900;
                else if (year > maxYear) year = maxYear;

                if (year == maxYear) {
                    if (month > maxMonth) month = maxMonth;
                    else if (month <= 0) month = 1;

                    if (month == maxMonth) {
                        if (day > maxDay) day = maxDay;
                        else if (day <= 0) day = 1;
                    } else {
                        // Setting day 1 first keeps a leftover day such as 31 from rolling the
                        // calendar into the next month before getActualMaximum reads the length.
                        calendar.set(Calendar.DAY_OF_MONTH, 1);
                        calendar.set(Calendar.MONTH, month - 1);
                        calendar.set(Calendar.YEAR, year);
                        if (day > calendar.getActualMaximum(Calendar.DAY_OF_MONTH)) day = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                        else if (day <= 0) day = 1;
                    }
                } else {
                    if (month > 12) month = 12;
                    else if (month <= 0) month = 1;

                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    calendar.set(Calendar.MONTH, month - 1);
                    calendar.set(Calendar.YEAR, year);
                    // Example: 31/02/2021 becomes 28/02/2021, and day 00 becomes 01.
                    if (day > calendar.getActualMaximum(Calendar.DAY_OF_MONTH)) day = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                    else if (day <= 0) day = 1;
                }

                // The year always prints four digits here, since it is at least 1900.
                date = String.format("%02d%02d%02d", day, month, year);
            }
            date = String.format("%s/%s/%s", date.substring(0, 2), date.substring(2, 4), date.substring(4, 8));

            if (cursor < 0) cursor = 0;

            this.lastText = date;
            editText.setText(date);
            // Extra digits can push the cursor past the ten characters, hence the clamp.
            editText.setSelection(cursor >= this.lastText.length() ? this.lastText.length() : cursor);
        }
    }

    public final void afterTextChanged(Editable s) {}
}
