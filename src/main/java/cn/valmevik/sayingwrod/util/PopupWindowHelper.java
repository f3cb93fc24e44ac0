/*
 * Creates non-focusable popup windows sized to their content's unconstrained measured size. One
 * method places the window just left of an anchor view and the other at given screen coordinates.
 * Both apply the same window options and return the shown window so the caller can dismiss it.
 */
package cn.valmevik.sayingwrod.util;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

public class PopupWindowHelper {

    public  static PopupWindow showDatePopupWindow(View detailView, View contentView) {
        // Measuring first makes the measured width and height available for sizing the window.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        PopupWindow mWindow = new PopupWindow(contentView, contentView.getMeasuredWidth(), contentView.getMeasuredHeight(), false);
        // A background drawable together with outside-touchable lets touches outside the window
        // dismiss it.
        mWindow.setBackgroundDrawable(new ColorDrawable());
        mWindow.setOutsideTouchable(true);
        mWindow.setTouchable(true);
        // Not focusable, so the window underneath keeps focus and keyboard input.
        mWindow.setFocusable(false);
        // Returning false intercepts nothing, so touches go through normal window handling.
        mWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        int[] loc = new int[2];
        detailView.getLocationOnScreen(loc);
        detailView.measure(0, 0);
        int width = contentView.getMeasuredWidth();
        // E.g. anchor at (500, 800), height 100, content width 200 places the popup at (300, 750):
        // its right edge meets the anchor's left edge, raised by half the anchor's height.
        mWindow.showAtLocation(detailView, Gravity.NO_GRAVITY, loc[0] - width, loc[1] - detailView.getHeight() / 2);
        return mWindow;
    }

    public  static PopupWindow showPopupWindowAt(View detailView, View contentView, int x, int y) {
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        PopupWindow mWindow = new PopupWindow(contentView, contentView.getMeasuredWidth(), contentView.getMeasuredHeight(), false);
        mWindow.setBackgroundDrawable(new ColorDrawable());
        mWindow.setOutsideTouchable(true);
        mWindow.setTouchable(true);
        mWindow.setFocusable(false);
        mWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        int[] loc = new int[2];
        detailView.getLocationOnScreen(loc);
        detailView.measure(0, 0);
        // x and y are absolute screen coordinates under NO_GRAVITY; the anchor only supplies the
        // window token.
        mWindow.showAtLocation(detailView, Gravity.NO_GRAVITY, x, y);
        return mWindow;
    }
}
