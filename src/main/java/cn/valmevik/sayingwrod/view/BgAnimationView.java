package cn.valmevik.sayingwrod.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import cn.valmevik.sayingwrod.view.surface.SnowDropView;

/**
 * 视频编辑预览上方的背景飘落动画层：每次 play() 画出 SnowDropView 的下一帧。
 */
public class BgAnimationView extends View {

    private SnowDropView snowDropView;

    public BgAnimationView(Context context) {
        super(context);
    }

    public BgAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BgAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * null removes the animation.
     */
    public void setSnowDropView(SnowDropView snowDropView) {
        this.snowDropView = snowDropView;
        if (snowDropView != null && getWidth() > 0 && getHeight() > 0) {
            snowDropView.setSize(getWidth(), getHeight());
        }
        invalidate();
    }

    public void play() {
        if (snowDropView != null) {
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (snowDropView != null && w > 0 && h > 0) {
            snowDropView.setSize(w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (snowDropView != null) {
            snowDropView.showOnCanvas(canvas, 1.0f);
        }
    }
}
