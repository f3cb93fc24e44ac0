/*
 * Watches each global layout of its window and tells registered listeners when the soft keyboard
 * appears, changes height or goes away. The keyboard height is the root view's height minus the
 * bottom of the window's visible frame. Listeners are called only on a change of state or of
 * height, so repeated layouts at the same height stay silent. The layout listener is added on
 * attach and removed on detach, so nothing is reported while the view is detached.
 */
package cn.valmevik.sayingwrod.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 监听软键盘弹出与收起的布局：窗口可见区域底部比屏幕底部高出一定距离即视为键盘弹出，
 * 回调键盘高度。
 */
public class SoftKeyboardSizeWatchLayout extends RelativeLayout {

    public interface OnResizeListener {
        void OnSoftPop(int height);

        void OnSoftClose();
    }

    /**
     * Kept free of nulls and duplicates by addOnResizeListener; no method here removes a listener,
     * so each one stays for the life of this view.
     */
    private final List<OnResizeListener> listeners = new ArrayList<>();
    private final Rect visibleFrame = new Rect();
    private boolean softShowing;
    private int lastHeight = -1;

    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = this::checkKeyboard;

    public SoftKeyboardSizeWatchLayout(Context context) {
        this(context, null);
    }

    public SoftKeyboardSizeWatchLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SoftKeyboardSizeWatchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addOnResizeListener(OnResizeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        super.onDetachedFromWindow();
    }

    /**
     * Example: a root height of 1920 and a visible bottom of 1200 give 720, above 1920 / 6 = 320,
     * so a pop of 720 is reported; a 126-pixel gap stays under 320 and counts as closed.
     */
    private void checkKeyboard() {
        getWindowVisibleDisplayFrame(visibleFrame);
        int screenHeight = getRootView().getHeight();
        int keyboardHeight = screenHeight - visibleFrame.bottom;
        // Less than a sixth of the screen is a navigation bar, not a keyboard.
        boolean showing = keyboardHeight > screenHeight / 6;
        if (showing && (!softShowing || keyboardHeight != lastHeight)) {
            softShowing = true;
            lastHeight = keyboardHeight;
            for (OnResizeListener listener : listeners) {
                listener.OnSoftPop(keyboardHeight);
            }
        } else if (!showing && softShowing) {
            softShowing = false;
            lastHeight = -1;
            for (OnResizeListener listener : listeners) {
                listener.OnSoftClose();
            }
        }
    }
}
