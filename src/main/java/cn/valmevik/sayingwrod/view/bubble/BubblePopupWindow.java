/*
 * Wraps caller content in a BubbleView and shows it as a popup next to an anchor view. show
 * measures the bubble and clamps it horizontally to the screen. It then tells the bubble where to
 * draw its arrow so the arrow still points at the anchor's centre, and places the window in window
 * coordinates. Content must be set through setBubbleView before show, so that the measured size
 * includes it.
 */
package cn.valmevik.sayingwrod.view.bubble;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 气泡弹窗：内容包在 BubbleView 里，显示在锚点上方（Gravity.TOP）或下方，小三角指向锚点中心；
 * 点外部关闭。
 */
public class BubblePopupWindow extends PopupWindow {

    private final BubbleView bubbleView;

    public BubblePopupWindow(Context context) {
        super(context);
        bubbleView = new BubbleView(context);
        setContentView(bubbleView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // With a non-null background, outside touches and focus enabled, a tap outside the popup
        // or the back key dismisses it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void setBubbleView(View view) {
        bubbleView.removeAllViews();
        bubbleView.addView(view);
    }

    public BubbleView getBubbleView() {
        return bubbleView;
    }

    /**
     * Shows the bubble above the anchor for Gravity.TOP, else below it, offset px further away.
     */
    public void show(View anchor, int gravity, float offset) {
        // The popup has no size before it is shown, so the bubble is measured unconstrained. The
        // result includes BubbleView's padding for the shadow and the arrow.
        bubbleView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = bubbleView.getMeasuredWidth();
        int height = bubbleView.getMeasuredHeight();
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        int screenWidth = anchor.getResources().getDisplayMetrics().widthPixels;
        int anchorCenterX = location[0] + anchor.getWidth() / 2;
        // Centres the bubble on the anchor, clamped to [0, screenWidth - width]. Example: anchor
        // centre 50, width 200, screen 1080 gives 50 - 100 = -50, which clamps to x = 0.
        int x = Math.max(0, Math.min(anchorCenterX - width / 2, screenWidth - width));
        int y;
        if (gravity == Gravity.TOP) {
            // The arrow offset is measured from the bubble's own left edge, so after clamping it
            // still lands on the anchor. In the example above it is 50 - 0 = 50.
            bubbleView.setArrow(Gravity.BOTTOM, anchorCenterX - x);
            y = (int) (location[1] - height - offset);
        } else {
            bubbleView.setArrow(Gravity.TOP, anchorCenterX - x);
            y = (int) (location[1] + anchor.getHeight() + offset);
        }
        // NO_GRAVITY makes x and y absolute, matching the window-relative position from
        // getLocationInWindow.
        showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }
}
