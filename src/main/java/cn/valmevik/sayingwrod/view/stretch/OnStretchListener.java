package cn.valmevik.sayingwrod.view.stretch;

/**
 * 拉伸事件监听
 */

public interface OnStretchListener {
    /**
     * 滑动开始出现阻尼
     * @param dragState 拖动的方向
     * @param distance 阻尼位移
     */
    void onRefresh(int dragState, int distance);

    /**
     * 在拖动的过程中，松开之前触发此方法
     * @param dragState 拖动的方向
     * @param distance 拖动的位移
     */
    void onScrolled(int dragState, int distance);

    /**
     * 手指松开，回弹动画完成的时候触发监听
     * @param state 拖动的方向
     */
    void onRelease(int state);
}
