package cn.valmevik.sayingwrod.ui.model.layeranimation.chartleteffect;

import android.graphics.RectF;

/**
 * Per-frame render hooks. Offsets are relative to the current position, and rotation pivots on
 * (px, py).
 */
public interface ChartletViewAnimBehavior {

    public void animRending(boolean runing);

    public void animRenderAlpha(float alpha);

    /**
     * 根据中心点 左右放大缩小
     * 会根据左右移动 改变动画
     *
     * @param scale
     */
    public void animRenderScale(float scale);

    /**
     * 根据当前位置偏移
     *
     * @param offsetx 水平偏移
     * @param offsety  垂直偏移
     */
    public void animRenderCenterOffset(float offsetx,float offsety);

    /**
     * 根据提供的xy坐标  设置旋转
     *
     * @param degress 角度
     * @param px      点x
     * @param py      点y
     */
    public void animRenderRotate(float degress, float px, float py);

    /**
     * 旋转和缩放一起做
     *
     * @param degress 角度
     * @param px      点x
     * @param py      点y
     * @param scale   缩放倍数
     */
    public void animRenderRotateAndScale(float scale, float degress, float px, float py);

    /**
     * Current bounds of the drawn content, for callers that lay out or hit-test against it.
     */
    public RectF getCurrentDrawableRect();
}
