/*
 * Callback through which editor parts report taps, drags and errors and ask the host for colors,
 * the current position and redraws. Every method is a default no-op except mInvalidate, which
 * implementers must supply.
 */
package cn.valmevik.sayingwrod.view.iTxtEdit;

import cn.valmevik.sayingwrod.view.bean.SentenceText;

public interface EditOnTouchEvent {
    default void onHeaderTouch(float x, float y) {

    }

    /**
     * 头部点击事件
     */
    default void onHeaderAction() {

    }

    default void onFooterTouch(float x, float y) {

    }

    default void onFooterResetAction() {

    }

    default void onFooterClearAction() {

    }

    /**
     * Cursor点击事件
     */
    default void onCursorAction() {

    }

    /**
     * 内容点击事件
     */
    default void onContentClick(float x, float y, SentenceText item, int position) {

    }

    /**
     * 内容selector点击事件
     *
     * @param position 内容位置
     */
    default void onContentSelectorClick(float x, float y, SentenceText item, int position) {

    }

    /**
     * Returns 0 unless the host overrides it.
     */
    default int getPaintColor() {
        return 0;
    }

    default void setPaintColor(int paintColor) {

    }

    /**
     * The only required method; the host uses it to redraw after a callback changes something.
     */
    void mInvalidate();

    /**
     * 震动
     */
    default void vibrate() {

    }

    /**
     * The int argument is passed as given; its meaning is set by the caller.
     */
    default void onDragCompelete(int i, float upX, float upY) {

    }

    default void mShowError(String msg) {

    }

    default int getDefaultColor() {
        return 0;
    }

    /**
     * Returns 0 unless the host overrides it.
     */
    default long getCurrentPos() {
        return 0l;
    }
}
