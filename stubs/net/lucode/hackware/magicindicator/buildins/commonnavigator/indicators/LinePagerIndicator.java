// Stand-in for MagicIndicator 1.7 (not served here): a rounded line at the bottom under the
// selected tab title, sliding to the next title as the page scrolls. MODE_EXACTLY draws it
// lineWidth wide at the title's centre; otherwise it spans the title.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {

    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_EXACTLY = 2;

    private int mMode = MODE_MATCH_EDGE;
    private float mLineHeight;
    private float mLineWidth;
    private float mRoundRadius;
    private Interpolator mStartInterpolator = new LinearInterpolator();
    private Interpolator mEndInterpolator = new LinearInterpolator();
    private List<Integer> mColors = Collections.emptyList();

    private List<View> mTitleViews = Collections.emptyList();
    private int mPosition;
    private float mOffset;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public LinePagerIndicator(Context context) {
        super(context);
        mLineHeight = 3 * context.getResources().getDisplayMetrics().density;
        mLineWidth = 10 * context.getResources().getDisplayMetrics().density;
    }

    /** Takes the titles' height: under a wrap_content bar it asks for no height of its own. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : (int) mLineHeight;
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), height);
    }

    public void setMode(int mode) {
        mMode = mode;
        invalidate();
    }

    public void setLineHeight(float lineHeight) {
        mLineHeight = lineHeight;
        invalidate();
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
        invalidate();
    }

    public void setRoundRadius(float roundRadius) {
        mRoundRadius = roundRadius;
        invalidate();
    }

    public void setStartInterpolator(Interpolator startInterpolator) {
        mStartInterpolator = startInterpolator == null ? new LinearInterpolator() : startInterpolator;
    }

    public void setEndInterpolator(Interpolator endInterpolator) {
        mEndInterpolator = endInterpolator == null ? new LinearInterpolator() : endInterpolator;
    }

    public void setColors(Integer... colors) {
        mColors = Arrays.asList(colors);
        invalidate();
    }

    @Override
    public void onPositionDataProvide(List<View> titleViews) {
        mTitleViews = titleViews;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mPosition = position;
        mOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        if (mOffset == 0f) {
            mPosition = position;
            invalidate();
        }
    }

    private float left(View title) {
        // Any mode other than MODE_EXACTLY spans the whole title here. MagicIndicator also has
        // MODE_WRAP_CONTENT, which spans only the title's text bounds.
        return mMode == MODE_EXACTLY ? (title.getLeft() + title.getRight()) / 2f - mLineWidth / 2f : title.getLeft();
    }

    private float right(View title) {
        return mMode == MODE_EXACTLY ? (title.getLeft() + title.getRight()) / 2f + mLineWidth / 2f : title.getRight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mTitleViews.isEmpty()) {
            return;
        }
        int position = Math.max(0, Math.min(mPosition, mTitleViews.size() - 1));
        View current = mTitleViews.get(position);
        View next = mTitleViews.get(Math.min(position + 1, mTitleViews.size() - 1));
        float left = left(current) + (left(next) - left(current)) * mStartInterpolator.getInterpolation(mOffset);
        float right = right(current) + (right(next) - right(current)) * mEndInterpolator.getInterpolation(mOffset);
        if (!mColors.isEmpty()) {
            // In this stub each frame uses only the current title's colour. MagicIndicator blends
            // the current and next colours by the scroll offset.
            mPaint.setColor(mColors.get(position % mColors.size()));
        }
        mRect.set(left, getHeight() - mLineHeight, right, getHeight());
        canvas.drawRoundRect(mRect, mRoundRadius, mRoundRadius, mPaint);
    }
}
