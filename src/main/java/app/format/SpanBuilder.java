/*
 * Makes the three-argument append attach the given span to exactly the text it has just appended.
 */
package app.format;

import android.text.SpannableStringBuilder;

public final class SpanBuilder extends SpannableStringBuilder {
    @Override
    public SpannableStringBuilder append(CharSequence text, Object what, int flags) {
        int length = length();
        append(text);
        setSpan(what, length, length(), flags);
        return this;
    }
}
