/*
 * Draws a rounded-rectangle stroke over its area and, while animating is true, sweeps a drawable
 * across the inside from left to right in a loop. Attributes give the corner radius, radius type,
 * color and stroke width. With RADIUS_TYPE_MATCH the radius is reset to the shorter side on every
 * size change. Each animated frame schedules the next with postInvalidate, so the loop runs until
 * animating is cleared.
 */
package cn.valmevik.sayingwrod.view.camera;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import cn.valmevik.sayingwrod.R;

public class RoundBorderView extends View {

    public static final int RADIUS_TYPE_MATCH = 0;
    public static final int RADIUS_TYPE_WRAP = 1;


    private Paint paint;
    private int radius = 0;
    private int radius_type = RADIUS_TYPE_MATCH;
    private float borderWidth = 0;
    private int borderColor = Color.WHITE;
    private boolean animating = false;
    private Path animatPath = new Path();
    private int animatDistance = 0;
    private static final int animatStep = 5;
    private Drawable animtDrawable;

    public RoundBorderView(Context context) {
        this(context, null);
    }

    public RoundBorderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public RoundBorderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by index into the styleable array, and the current field values are
        // the defaults when an attribute is absent.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.RoundBorderView);
        radius_type = ta.getInteger(3, radius_type);
        radius = ta.getInteger(2, radius);
        borderColor = ta.getColor(0, borderColor);
        borderWidth = ta.getDimension(1, borderWidth);
        ta.recycle();
        animtDrawable = ResourcesCompat.getDrawable(getResources(), R.mipmap.icon_face_compare_animator, null);
    }


    /**
     * Does not invalidate: an animation starts at the next draw and stops after the first draw
     * that sees false.
     */
    public void setAnimating(boolean animating) {
        this.animating = animating;
    }

    public boolean isAnimating() {
        return animating;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The paint is built on the first draw from the current color and width; the setters
        // update it after that.
        if (paint == null) {
            paint = new Paint();
            paint.setColor(borderColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            paint.setStrokeWidth(borderWidth);
        }
        drawBorder(canvas);
        if (animating && animtDrawable != null) {
            animatPath.reset();
            // The clip is inset by the full border width, so the sweep stays inside the stroke.
            animatPath.addRoundRect(borderWidth, borderWidth, getWidth() - borderWidth, getHeight() - borderWidth, radius, radius, Path.Direction.CW);
            canvas.clipPath(animatPath);
            int dw = animtDrawable.getIntrinsicWidth();
            int dh = animtDrawable.getIntrinsicHeight();
            int sh = getHeight();
            // Scales the drawable to the view height and keeps its aspect ratio. Example: a 100x50
            // drawable in a 300-high view gets scale 6 and bounds 600x300, starting at
            // animatDistance.
            float scale = (float) sh * 1.0f / (float) dh;
            float finalW = dw * scale;
            float finalH = dh * scale;
            animtDrawable.setBounds(animatDistance, 0, (int) (animatDistance + finalW), (int) finalH);
            animtDrawable.draw(canvas);
            // Moves 5 pixels per frame and wraps to 0 once the left edge reaches the view width.
            animatDistance += animatStep;
            if (animatDistance >= getWidth()) {
                animatDistance = 0;
            }
            postInvalidate();
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        if (radius_type == RADIUS_TYPE_MATCH) {
            int el = Math.min(w, h);
            if (el > 0) {
                radius = el;
                turnRound();
            }
        }
    }

    private void drawBorder(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        Path path = new Path();
        // A stroke is centred on its path, so insetting by half the width keeps the whole stroke
        // inside the view.
        RectF rectF = new RectF(borderWidth / 2, borderWidth / 2, getWidth() - (borderWidth / 2), getHeight() - (borderWidth / 2));
        path.addRoundRect(rectF, radius, radius, Path.Direction.CW);
        canvas.drawPath(path, paint);

    }

    /**
     * Only requests a redraw; setRadius does not redraw, so call this after changing the radius.
     */
    public void turnRound() {
        invalidate();
    }


    public void setRadius(int radius) {
        this.radius = radius;
    }

    public int getBorderColor() {
        return borderColor;
    }

    /**
     * With no paint yet, the new color is picked up when onDraw creates it; either way it shows on
     * the next draw.
     */
    public void setBorderColor(int borderColor) {
        if (borderColor != this.borderColor) {
            this.borderColor = borderColor;
            if (paint != null) {
                paint.setColor(borderColor);
            }
        }
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius_type(int radius_type) {
        this.radius_type = radius_type;
    }

    public int getRadius_type() {
        return radius_type;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(float borderWidth) {
        if (borderWidth != this.borderWidth) {
            this.borderWidth = borderWidth;
            if (paint != null) {
                paint.setStrokeWidth(borderWidth);
            }
        }

    }
}
