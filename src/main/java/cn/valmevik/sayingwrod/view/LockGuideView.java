/*
 * Builds a tip card in code and shows it as a separate window that can appear over the lock
 * screen. show() adds the view to the WindowManager and schedules a dismissal after AUTO_DISMISS
 * milliseconds. A tap, or that timer, calls dismiss(), which removes the view. The showing flag
 * guards both calls, so a second show() does not add the view twice, and dismiss() before show()
 * does nothing.
 */
package cn.valmevik.sayingwrod.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 锁屏接听提示：在锁屏上接听来电而未用来电秀按钮时，悬浮显示提示，点击或几秒后消失。
 */
public class LockGuideView extends FrameLayout {

    /**
     * Milliseconds the tip stays up if it is not tapped.
     */
    private static final long AUTO_DISMISS = 5000;

    private final WindowManager windowManager;
    private boolean showing;
    private final Runnable dismissTask = this::dismiss;

    public LockGuideView(Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        float density = getResources().getDisplayMetrics().density;
        TextView tip = new TextView(context);
        tip.setText("为保证来电秀正常接听，请在系统设置中允许本应用在锁屏上显示");
        tip.setTextColor(Color.WHITE);
        tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        int padding = (int) (16 * density);
        tip.setPadding(padding, padding, padding, padding);
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(8 * density);
        bg.setColor(Color.parseColor("#CC000000"));
        tip.setBackground(bg);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        params.leftMargin = params.rightMargin = (int) (24 * density);
        addView(tip, params);
        // A tap anywhere on the card or its margins dismisses it early.
        setOnClickListener(v -> dismiss());
    }

    public void show() {
        if (showing) {
            return;
        }
        // The window type is chosen by SDK level: TYPE_APPLICATION_OVERLAY from Android O,
        // TYPE_PHONE before it. FLAG_NOT_FOCUSABLE leaves key input to the windows below.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.CENTER;
        windowManager.addView(this, params);
        showing = true;
        postDelayed(dismissTask, AUTO_DISMISS);
    }

    public void dismiss() {
        if (showing) {
            // Cancelling the pending timer stops it from later removing a tip that has been shown
            // again.
            removeCallbacks(dismissTask);
            // removeViewImmediate detaches synchronously, so the showing flag is accurate as soon
            // as this returns.
            windowManager.removeViewImmediate(this);
            showing = false;
        }
    }
}
