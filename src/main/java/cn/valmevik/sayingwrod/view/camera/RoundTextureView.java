/*
 * Clips a TextureView to a rounded square anchored at its top-left corner through an outline
 * provider. The square's side is the shorter, longer or average of the measured width and height,
 * chosen by radiusDiretion. The corner radius is half of radius. With RADIUS_TYPE_MATCH the radius
 * becomes the shorter side, so a MIN square turns into a circle.
 */
package cn.valmevik.sayingwrod.view.camera;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Outline;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.view.ViewOutlineProvider;

import cn.valmevik.sayingwrod.R;

public class RoundTextureView extends TextureView {
    
    public static final int RADIUS_TYPE_MATCH = 0;
    public static final int RADIUS_TYPE_WRAP = 1;

    
    public static final int RADIUS_DIRECTION_MIN = 0;
    public static final int RADIUS_DIRECTION_MAX = 1;
    public static final int RADIUS_DIRECTION_ABG = 2;
    private static final String TAG = "CustomTextureView";
    private int radius = 0;
    private int radius_type = RADIUS_TYPE_MATCH;
    private int radiusDiretion = RADIUS_DIRECTION_MIN;



    public RoundTextureView(Context context) {
        this(context, null);
    }

    public RoundTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.RoundTextureView);
        radius_type = ta.getInteger(2, radius_type);
        radius = ta.getInteger(0, radius);
        radiusDiretion = ta.getInteger(1, radiusDiretion);
        ta.recycle();
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                setOutlines(view, outline);
            }
        });
        setClipToOutline(true);
    }


    /**
     * Example: a measured 600x900 view with RADIUS_DIRECTION_MAX gives the rect 0,0,900,900. Any
     * value other than MIN or MAX gives a side of (600+900)/2 = 750. A MATCH radius of 600 gives a
     * corner radius of 300.
     */
    private void setOutlines(View view, Outline outline) {
        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;
        if (radiusDiretion == RADIUS_DIRECTION_MIN) {
            right = Math.min(view.getMeasuredWidth(), view.getMeasuredHeight());
            bottom = Math.min(view.getMeasuredWidth(), view.getMeasuredHeight());
        } else if (radiusDiretion == RADIUS_DIRECTION_MAX) {
            right = Math.max(view.getMeasuredWidth(), view.getMeasuredHeight());
            bottom = Math.max(view.getMeasuredWidth(), view.getMeasuredHeight());
        } else {
            right = (view.getMeasuredWidth() + view.getMeasuredHeight()) / 2;
            bottom = (view.getMeasuredWidth() + view.getMeasuredHeight()) / 2;
        }
        Rect rect = new Rect(left, top, right, bottom);
        outline.setRoundRect(rect, radius / 2.0f);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Recomputed on every size change, so the clip follows the new shorter side;
        // RADIUS_TYPE_WRAP keeps the attribute value.
        if (radius_type == RADIUS_TYPE_MATCH) {
            int el = Math.min(w, h);
            if (el > 0) {
                radius = el;
                turnRound();
            }
        }
    }

    /**
     * Makes the view ask the provider for its outline again; setRadius does not do this on its
     * own.
     */
    public void turnRound() {
        invalidateOutline();
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public int getRadius() {
        return radius;
    }


}
