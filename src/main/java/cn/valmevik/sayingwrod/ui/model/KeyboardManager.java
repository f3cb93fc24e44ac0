/*
 * Shows the soft keyboard for an EditText and reports the keyboard height in pixels once it is up.
 * measureKeyboardHeight registers a global layout listener on the input's root view, then focuses
 * the view, restarts input and requests the keyboard. On each layout pass the listener measures
 * the keyboard, and once the height passes the minimum it unregisters itself and calls back. The
 * height comes from a hidden InputMethodManager method via reflection, with a fallback that
 * compares the root view's height against its visible display frame.
 */
package cn.valmevik.sayingwrod.ui.model;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.ResultReceiver;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.util.ScreenUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class KeyboardManager {

    static final String TAG = "KeyboardManager";
    /**
     * Heights at or below this value, converted through ScreenUtils.dp2px, count as no keyboard
     * yet.
     */
    static final int MIN_KEYBOARD_HEIGHT = 50;//DP
    final InputMethodManager inputMethodManager;
    /**
     * The listener still waiting for a keyboard, paired with the root view it is registered on so
     * a later call can unregister it.
     */
    private ViewTreeObserver.OnGlobalLayoutListener pendingLayoutListener;
    private View pendingRootView;

    public KeyboardManager() {
        this.inputMethodManager = (InputMethodManager) App.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public void measureKeyboardHeight(EditText inputView, OnKeyboardMeasured onKeyboardMeasured) {
        if (inputView != null) {
            // A null callback with a non-null view does nothing at all, not even show the
            // keyboard.
            if (onKeyboardMeasured != null) {
                // The listener stays registered until a height above MIN_KEYBOARD_HEIGHT is seen.
                // If the keyboard never shows, the callback never fires; a new call replaces a
                // listener that is still waiting.
                if (pendingLayoutListener != null) {
                    pendingRootView.getViewTreeObserver().removeOnGlobalLayoutListener(pendingLayoutListener);
                }
                pendingRootView = inputView.getRootView();
                pendingLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int inputMethodHeight = getInputMethodHeight(App.instance, inputView.getRootView());
                        if (inputMethodHeight> ScreenUtils.dp2px(MIN_KEYBOARD_HEIGHT)) {
                            inputView.getRootView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            // Clears the shared state only if no newer call has replaced this
                            // listener.
                            if (pendingLayoutListener == this) {
                                pendingLayoutListener = null;
                                pendingRootView = null;
                            }
                            onKeyboardMeasured.onMeasured(inputMethodHeight);
                        }
                    }
                };
                pendingRootView.getViewTreeObserver().addOnGlobalLayoutListener(pendingLayoutListener);

                inputView.requestFocus();
                // Restarts the input connection for the newly focused view before the keyboard is
                // requested.
                inputMethodManager.restartInput(inputView);

                this.showSoftInput(inputView, null);
            }
        } else{
            // A null view reports a height of 0 at once.
            if (onKeyboardMeasured != null) {
                onKeyboardMeasured.onMeasured(0);
            }
        }
    }

    public void showSoftInput(View inputView, ResultReceiver resultReceiver) {
        try {
            // Any failure is swallowed: the caller gets no signal, and a pending listener keeps
            // waiting.
            this.inputMethodManager.showSoftInput(inputView, 0, resultReceiver);
        } catch (Exception e){

        }
    }

    private int getInputMethodHeight(final Context context, final View rootView) {
        try {
            InputMethodManager imm = (InputMethodManager) context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Each reflection failure caught below falls back to the layout-based estimate.
            Method m = imm.getClass()
                    .getDeclaredMethod("getInputMethodWindowVisibleHeight");
            m.setAccessible(true);
            return (Integer) m.invoke(imm);
        } catch (NoSuchMethodException e) {
            return alternativeInputMethodHeight(rootView);
        } catch (IllegalAccessException e) {
            return alternativeInputMethodHeight(rootView);
        } catch (InvocationTargetException e) {
            return alternativeInputMethodHeight(rootView);
        }
    }

    public static int alternativeInputMethodHeight(final View rootView) {
        int heightDifference = 0;
        // The stable-inset lookup is only tried from Lollipop on; on earlier versions the inset
        // counts as 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            heightDifference = getViewBottomInset(rootView);
        }
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        // r.top plus (r.bottom minus r.top) equals r.bottom, so this is root height minus bottom
        // inset minus the visible bottom edge, e.g. 2000 - 0 - 1200 = 800.
        heightDifference = rootView.getHeight() - heightDifference - r.top  - (r.bottom - r.top);
        return heightDifference;
    }

    /**
     *  Reads the bottom stable inset from the view's attach info via reflection.
     */
    static int getViewBottomInset(final View rootView) {
        int bottom = 0;
        try {
            Field attachInfoField = View.class.getDeclaredField("mAttachInfo");
            attachInfoField.setAccessible(true);
            Object attachInfo = attachInfoField.get(rootView);
            // A detached view has no attach info, so 0 is returned; a missing field or denied
            // access also gives 0.
            if (attachInfo != null) {
                Object stableInsets;
                Field stableInsetsField = attachInfo.getClass().getDeclaredField("mStableInsets");
                stableInsetsField.setAccessible(true);
                stableInsets = stableInsetsField.get(attachInfo);
                bottom = ((Rect)stableInsets).bottom;
            }
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        }
        return bottom;
    }

    public interface OnKeyboardMeasured {
        void onMeasured(int keyboardHeight);
    }
}
