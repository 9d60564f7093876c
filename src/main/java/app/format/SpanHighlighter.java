/*
 * Shows text in a TextView with the first occurrence of a search string made bold and colored, or
 * unchanged when nothing matches. The search is case-sensitive and, in the word mode it starts in,
 * accepts a match only at the start of the text or right after a space.
 */
package app.format;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

public final class SpanHighlighter {
    private MatchMode matchMode = MatchMode.WORDS;
    private final CharacterStyle boldSpan = new StyleSpan(Typeface.BOLD);
    private final ForegroundColorSpan colorSpan;

    public SpanHighlighter(int color) {
        colorSpan = new ForegroundColorSpan(color);
    }

    public void highlight(TextView textView, CharSequence fullString, CharSequence substring) {
        int indexOf = findIndexOf(fullString, substring, matchMode);
        CharSequence string = (indexOf != -1) ? createBoldColor(fullString, indexOf, substring) : fullString;
        textView.setText(string);
    }

    private int findIndexOf(CharSequence fullStr, CharSequence substr, MatchMode matchMode) {
        if (substr == null || fullStr == null) return -1;

        final int n = fullStr.length();
        final int m = substr.length();

        // An empty search string, or one longer than the text, never matches.
        if (m == 0 || n < m) return -1;

        search:
        for (int i = 0; i <= (n - m); i++) {
            // in word mode a match must start at the beginning of a word
            if (matchMode == MatchMode.WORDS && i > 0 && fullStr.charAt(i - 1) != ' ') continue;

            // Example in word mode: "do" is found at index 4 in "big dog" but not in "undo", since
            // 'n' precedes it.
            for (int j = 0; j < m; j++) if (fullStr.charAt(i + j) != substr.charAt(j)) continue search;
            return i;
        }

        return -1;
    }

    private CharSequence createBoldColor(CharSequence fullString, int start, CharSequence substring) {
        SpannableString spannable = new SpannableString(fullString);
        // Both spans cover the same range, and the same two span objects are set on every string
        // this instance highlights.
        spannable.setSpan(boldSpan, start, start + substring.length(), 0);
        spannable.setSpan(colorSpan, start, start + substring.length(), 0);
        return spannable;
    }

    private enum MatchMode { CHARACTERS, WORDS }
}
