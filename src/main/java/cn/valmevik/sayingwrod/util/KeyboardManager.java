/*
 * Measures the soft keyboard's height by opening the keyboard on an EditText and watching layout
 * passes of its root view until a height above a minimum appears, then reporting that height once
 * through a callback. The height comes from a hidden InputMethodManager method called by
 * reflection. If that call fails, it falls back to a window-frame calculation that subtracts the
 * bottom stable inset, also read by reflection. Only one measurement listener is kept at a time,
 * in pendingLayoutListener and pendingRootView, and starting a new measurement detaches the
 * previous one.
 */
package cn.valmevik.sayingwrod.util;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.ResultReceiver;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.valmevik.sayingwrod.App;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class KeyboardManager {

    static final String TAG = "KeyboardManager";
    /**
     * Taken once from App.instance in the constructor, so App.instance must already be set when a
     * KeyboardManager is created.
     */
    final InputMethodManager inputMethodManager;
    /**
     * Listener of the measurement still waiting, paired with the root view it was added to; both
     * are null when none is pending.
     */
    private ViewTreeObserver.OnGlobalLayoutListener pendingLayoutListener;
    private View pendingRootView;

    public KeyboardManager() {
        inputMethodManager = (InputMethodManager) App.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public void measureKeyboardHeight(final EditText inputView, final OnKeyboardMeasured onKeyboardMeasured) {
        // A null view reports 0 at once; a null callback with a real view does nothing at all, so
        // no listener is added and no keyboard is shown.
        if (inputView == null) {
            if (onKeyboardMeasured != null) {
                onKeyboardMeasured.onMeasured(0);
            }
            return;
        }

        if (onKeyboardMeasured != null) {
            // Detaches the older listener from the root view it was registered on, so only the
            // latest request can fire.
            if (pendingLayoutListener != null) {
                pendingRootView.getViewTreeObserver().removeOnGlobalLayoutListener(pendingLayoutListener);
            }
            pendingRootView = inputView.getRootView();
            // Wait for layout passes until the keyboard reaches a measurable height, then report it once
            pendingLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int height = getInputMethodHeight(App.instance, inputView.getRootView());
                    // Passes at 50 dp or less are ignored and the listener stays attached, so the
                    // callback fires once, on the first pass above the threshold.
                    if (height > ScreenUtils.dp2px(MIN_KEYBOARD_HEIGHT)) {
                        inputView.getRootView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // Shared state is cleared only if it still belongs to this listener, since
                        // a newer request may already have replaced it.
                        if (pendingLayoutListener == this) {
                            pendingLayoutListener = null;
                            pendingRootView = null;
                        }
                        onKeyboardMeasured.onMeasured(height);
                    }
                }
            };
            pendingRootView.getViewTreeObserver().addOnGlobalLayoutListener(pendingLayoutListener);
            // The listener is added before the keyboard is requested, so the layout pass caused by
            // the keyboard opening is observed.
            inputView.requestFocus();
            inputMethodManager.restartInput(inputView);
            showSoftInput(inputView, null);
        }
    }

    public void showSoftInput(View view, ResultReceiver resultReceiver) {
        // Flag 0 requests no special show behaviour; any exception from the manager is swallowed.
        try {
            inputMethodManager.showSoftInput(view, 0, resultReceiver);
        } catch (Exception ignore) {
        }
    }

    private int getInputMethodHeight(final Context context, final View rootView){
        try {
            final InputMethodManager inputManager = (InputMethodManager) context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            final Method getInputMethodWindowVisibleHeightMethod =
                    inputManager.getClass().getDeclaredMethod("getInputMethodWindowVisibleHeight");
            getInputMethodWindowVisibleHeightMethod.setAccessible(true);
            return (Integer) getInputMethodWindowVisibleHeightMethod.invoke(inputManager);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException ignore) {
        }
        return alternativeInputMethodHeight(rootView);
    }

    public static int alternativeInputMethodHeight(final View rootView) {
        // The stable bottom inset is read only on API 21 and above; older versions treat it as 0.
        int bottomInset = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                ? getViewBottomInset(rootView)
                : 0;
        final Rect visibleDisplayFrame = new Rect();
        rootView.getWindowVisibleDisplayFrame(visibleDisplayFrame);
        // Reduces to rootHeight - bottomInset - frame.bottom; e.g. root 2000, inset 100, frame
        // bottom 1200 gives a keyboard height of 700.
        return rootView.getHeight() - bottomInset - visibleDisplayFrame.top -
                (visibleDisplayFrame.bottom - visibleDisplayFrame.top);
    }

    /**
     * Returns 0 when the view is not attached (null attach info) or when either hidden field
     * cannot be found or read.
     */
    static int getViewBottomInset(final View rootView) {
        try {
            // Read the view's hidden AttachInfo
            final Field attachInfoField = View.class.getDeclaredField("mAttachInfo");
            attachInfoField.setAccessible(true);
            final Object attachInfo = attachInfoField.get(rootView);
            if (attachInfo != null) {
                // Read the stable insets stored in the AttachInfo
                final Field stableInsetsField = attachInfo.getClass().getDeclaredField("mStableInsets");
                stableInsetsField.setAccessible(true);
                final Rect insets = (Rect) stableInsetsField.get(attachInfo);

                return insets.bottom;
            }
        } catch (NoSuchFieldException | IllegalAccessException ignore) {
        }
        return 0;
    }

    public interface OnKeyboardMeasured {
        void onMeasured(int height);
    }

    /**
     * Given in dp and converted with ScreenUtils.dp2px before being compared with pixel heights.
     */
    static final int MIN_KEYBOARD_HEIGHT = 50;
}
