package cn.valmevik.sayingwrod.view.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * VideoView measured at a given size instead of the video's aspect, so that with crop scaling
 * the video fills (and overflows) its box.
 */
public class CustonVideoView extends VideoView {

    private int viewWidth;
    private int viewHeight;

    public CustonVideoView(Context context) {
        super(context);
    }

    public CustonVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustonVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setViewWidth(int viewWidth) {
        this.viewWidth = viewWidth;
        requestLayout();
    }

    public void setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (viewWidth > 0 && viewHeight > 0) {
            setMeasuredDimension(viewWidth, viewHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
