/*
 * Draws a text view's text and one compound drawable as a single block centered in the view.
 * onLayout reads the compound drawables, sets gravity to push the content against the drawable's
 * side and, for a top or bottom drawable, caches one line's font height. onDraw then measures the
 * block and translates the canvas by half the leftover space before the normal drawing runs.
 * onDraw reads the drawables cached by onLayout, so layout must run first.
 */
package cn.valmevik.sayingwrod.view.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

public class DrawableCenterTextView extends AppCompatTextView {
    private Drawable[] mDrawables;
    private float mOffSize;
    private float mFontHeight;

    public  DrawableCenterTextView(Context context) {
        super(context);
        init();
    }

    public  DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public  DrawableCenterTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    void init() {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        mDrawables = getCompoundDrawables();
        // The left/right case is checked before top/bottom; with both a left and a right drawable,
        // gravity is LEFT.
        if (mDrawables[0] != null || mDrawables[2] != null) {
            setGravity(Gravity.CENTER_VERTICAL | (mDrawables[0] != null ? Gravity.LEFT : Gravity.RIGHT));
        } else if (mDrawables[1] != null || mDrawables[3] != null) {
            setGravity(Gravity.CENTER_HORIZONTAL | (mDrawables[1] != null ? Gravity.TOP : Gravity.BOTTOM));
            Paint.FontMetrics fm = getPaint().getFontMetrics();
            // Ceiling of descent minus ascent gives one line's height, which onDraw uses as the
            // text height.
            mFontHeight = (float) Math.ceil(fm.descent - fm.ascent);
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    // Shifts the canvas so the drawable and the text are centered together.
    @Override
    protected void onDraw(Canvas canvas) {
        int pad = getCompoundDrawablePadding();
        if (mDrawables[0] != null) {
            float textWidth = getPaint().measureText(getText().toString());
            float drawableWidth = mDrawables[0].getIntrinsicWidth();
            float bodyWidth = textWidth + drawableWidth;
            // The padding is counted only when there is text, because no gap is drawn without it.
            if (!TextUtils.isEmpty(getText())) {
                bodyWidth += pad;
            }
            // Example: width 200, text 60, drawable 24, padding 8 give a body of 92, so the shift
            // is 54 to the right of the left-aligned start.
            mOffSize = (getWidth() - bodyWidth) / 2f;
            canvas.translate(mOffSize, 0);
        } else if (mDrawables[2] != null) {
            float textWidth = getPaint().measureText(getText().toString());
            float drawableWidth = mDrawables[2].getIntrinsicWidth();
            float bodyWidth = textWidth + drawableWidth;
            if (!TextUtils.isEmpty(getText())) {
                bodyWidth += pad;
            }
            // With right gravity, the same numbers give -54, a shift to the left.
            mOffSize = (bodyWidth - getWidth()) / 2f;
            canvas.translate(mOffSize, 0);
        } else if (mDrawables[1] != null) {
            float bodyHeight = mDrawables[1].getIntrinsicHeight();
            if (!TextUtils.isEmpty(getText())) {
                bodyHeight += mFontHeight;
                bodyHeight += pad;
            }
            mOffSize = (getHeight() - bodyHeight) / 2f;
            canvas.translate(0, mOffSize);
        } else if (mDrawables[3] != null) {
            float bodyHeight = mDrawables[3].getIntrinsicHeight();
            if (!TextUtils.isEmpty(getText())) {
                bodyHeight += mFontHeight;
                bodyHeight += pad;
            }
            mOffSize = (bodyHeight - getHeight()) / 2f;
            canvas.translate(0, mOffSize);
        }
        super.onDraw(canvas);
    }

    /**
     * Returns the shift from the latest draw; it stays 0 while no drawable has been drawn.
     */
    public float getOffSize() {
        return mOffSize;
    }

}
