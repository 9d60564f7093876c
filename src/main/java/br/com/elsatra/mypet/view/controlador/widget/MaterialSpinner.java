/*
 * Spinner that paints its own underline and dropdown triangle on top of the normal spinner
 * drawing. initAttributes reads colors and dimensions once, forces the bottom padding to the
 * underline spacing and sets a minimum height. onDraw then combines those values with the current
 * enabled, focused and pressed state. onTouchEvent and setEnabled keep the pressed flag in step
 * with touches and redraw, so the underline thickens and takes the accent color while the view is
 * touched or focused.
 */
package br.com.elsatra.mypet.view.controlador.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.content.ContextCompat;

import br.com.elsatra.mypet.R;

/**
 * Spinner drawn with a material-style underline and a dropdown arrow.
 * The bottom padding is set internally to leave room for the underline.
 */
public class MaterialSpinner extends AppCompatSpinner {

    /**
     * Triangle width in pixels: 12dp, converted once at init.
     */
    public float arrowSize;
    /**
     * In dp; set to 1 or 2 on every enabled draw.
     */
    public float underlineWidth = 1;
    public Paint paint;
    public Path path;
    /**
     * Three preallocated triangle corners, reused on every draw.
     */
    public Point[] arrowPoints;
    public int normalUnderlineColor, focusedUnderlineColor, disabledUnderlineColor, iconColor;
    public int horizontalPadding, underlineSpacing, minContentHeight;
    public boolean pressed;

    public MaterialSpinner(Context context) {
        super(context);
        initAttributes(context);
    }

    public MaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context);
    }

    public MaterialSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context);
    }

    /**
     * Rounds to whole pixels: 12dp at density 2.0 gives 24, and 1dp at density 1.5 gives 2.
     */
    public final int dpToPx(float dip) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dip, getContext().getResources().getDisplayMetrics()));
    }

    public final void initAttributes(Context context) {

        // Only index 1 (colorAccent) is read, with 0 if unresolved. The normal and disabled colors
        // are fixed translucent black values.
        final int[] attrColors = {R.attr.colorControlNormal, R.attr.colorAccent};
        TypedArray ta = context.obtainStyledAttributes(attrColors);
        normalUnderlineColor = 0x1E000000;
        focusedUnderlineColor = ta.getColor(1, 0);
        disabledUnderlineColor = 0x44000000;
        ta.recycle();

        iconColor = ContextCompat.getColor(context, R.color.icon_dark);
        arrowSize = dpToPx(12);
        pressed = false;

        underlineSpacing = getResources().getDimensionPixelSize(R.dimen.underline_spacing);
        horizontalPadding = getResources().getDimensionPixelSize(R.dimen.right_left_spinner_padding);
        minContentHeight = (int) getResources().getDimension(R.dimen.min_content_height);

        // Any bottom padding from XML is replaced by underlineSpacing, which leaves room below the
        // content for the underline.
        super.setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), underlineSpacing);
        setMinimumHeight(minContentHeight + underlineSpacing);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        arrowPoints = new Point[3];
        for (int i = 0; i < 3; ++i) {
            arrowPoints[i] = new Point();
        }

        // Recompute the minimum height with the final paddings
        int top = getPaddingTop();
        setMinimumHeight(getPaddingBottom() + top + minContentHeight);

        setBackgroundResource(R.drawable.background_spinner);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Underline
        int viewWidth = getWidth();
        int bottom = getHeight();

        if (isEnabled()) {

            // Focus or an active touch selects the 2dp accent underline; otherwise a 1dp line in
            // the normal color is drawn.
            if (pressed || hasFocus()) {
                underlineWidth = 2;
                paint.setColor(focusedUnderlineColor);
            } else {
                underlineWidth = 1;
                paint.setColor(normalUnderlineColor);
            }
            int height = dpToPx(underlineWidth);
            // The rectangle extends past the bottom edge by the same amount, so only its upper
            // half is visible. For example, 2dp at density 2 gives 4 visible pixels.
            canvas.drawRect(0, bottom - height, viewWidth, bottom + height, paint);

        } else {

            int startPadding = 0;
            int space = 3;
            float stripLength = dpToPx(1);
            final int stripWidth = dpToPx(1);
            // The disabled state draws a dashed line, with strips stripLength wide starting every
            // 3*stripLength. At density 2, a 2px strip starts every 6px.
            for (float i = startPadding; i < getWidth(); i += space * stripLength) {
                canvas.drawRect(i, bottom - stripWidth, i + stripLength, bottom + stripWidth, paint);
            }
        }

        //Icon
        int halfSize = (int) arrowSize / 2;
        int x = getWidth() - horizontalPadding;
        // The arrow's right corner sits horizontalPadding from the right edge. With height 56,
        // bottom padding 8 and arrowSize 24, y = 24 - 6 = 18, and the triangle (x,18), (x-24,18),
        // (x-12,30) points down and is centered on 24, the middle of the content area.
        int y = (getHeight() - getPaddingBottom()) / 2 - halfSize / 2;

        if (pressed || hasFocus()) {
            paint.setColor(focusedUnderlineColor);
        } else {
            paint.setColor(isEnabled() ? iconColor : disabledUnderlineColor);
        }

        Point point1 = arrowPoints[0];
        Point point2 = arrowPoints[1];
        Point point3 = arrowPoints[2];
        point1.set(x, y);
        point2.set((int) (x - arrowSize), y);
        point3.set((int) (x - arrowSize / 2), (int) (y + arrowSize / 2));

        // The path is reset before reuse so that earlier triangles do not accumulate.
        path.reset();
        path.moveTo(point1.x, point1.y);
        path.lineTo(point2.x, point2.y);
        path.lineTo(point3.x, point3.y);
        path.close();
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (isEnabled()) {
            // pressed only picks colors. The event still goes to the base spinner, so it opens as
            // usual.
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    pressed = true;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    pressed = false;
                    break;
            }
            invalidate();
        }
        return super.onTouchEvent(motionEvent);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Clearing pressed here keeps a touch in progress from leaving the accent color on a
        // disabled view.
        if (!enabled) {
            pressed = false;
            invalidate();
        }
        super.setEnabled(enabled);
    }

    @Override
    @Deprecated
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
    }

}
