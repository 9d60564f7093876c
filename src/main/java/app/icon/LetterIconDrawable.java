/*
 * Draws a circular letter icon: the ShapeDrawable superclass fills an oval across the bounds with
 * the given colour, and then draw paints the letter on top in bold white. The text size is worked
 * out from the bounds on every draw. Builder and provider give callers a factory interface that
 * makes new instances.
 */
package app.icon;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

/**
 * A filled circle of one colour with a letter centred on it in white, the icon of a list row.
 */
public class LetterIconDrawable extends ShapeDrawable {
    public final String letter;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface LetterIconProvider {
        LetterIconDrawable create(String letter, int color);
    }

    public static final class Builder implements LetterIconProvider {
        @Override
        public LetterIconDrawable create(String letter, int color) {
            return new LetterIconDrawable(letter, color);
        }
    }

    public static LetterIconProvider provider() {
        return new Builder();
    }

    public LetterIconDrawable(String letter, int color) {
        super(new OvalShape());
        this.letter = letter;
        getPaint().setColor(color);
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect r = getBounds();
        // The text size is half the shorter side, so bounds of 96 by 64 give 32 px text. It is set
        // inside draw so the letter follows any change to the bounds.
        textPaint.setTextSize(Math.min(r.width(), r.height()) / 2f);
        // The ascent is negative, so subtracting half of descent plus ascent pushes the baseline
        // down until the glyphs are centred vertically on centerY.
        canvas.drawText(letter, r.centerX(), r.centerY() - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
    }
}
