package cn.valmevik.sayingwrod.view.itemdecoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView的ItemDecoration委托类
 */

public abstract class SpacesItemDecorationEntrust {

    //左右、上下间距
    protected int leftRight;
    protected int topBottom;
    protected int mColor;
    protected Drawable mDivider;

    /**
     * @param leftRight 左右之间间隙
     * @param topBottom 上下之间间隙
     * @param color     分割线颜色
     */
    public SpacesItemDecorationEntrust(int leftRight, int topBottom, int color) {
        this.leftRight = leftRight;
        this.topBottom = topBottom;
        this.mColor = color;
        // Color 0 (fully transparent) leaves mDivider null, so GridEntrust.onDraw draws nothing.
        // Offsets from getItemOffsets still apply.
        if (color != 0) {
            mDivider = new ColorDrawable(color);
        }
    }

    /**
     * 获取外边距
     *
     * @param outRect view的外边距
     * @param view    为view
     * @param parent  为parent
     * @param state   状态信息
     */
    abstract void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state);

    /**
     * 绘图
     */
    abstract void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state);
}
