/*
 * Holds one Callback per state class and fills the frame with the root view of one of them at a
 * time. addCallback creates and caches a state, and showCallback switches to it on the main
 * thread. setCallBack hands a state's view to a Transport so it can be changed. curCallback
 * records the class being shown, so a repeated request for it is ignored.
 */
package cn.valmevik.sayingwrod.view.loadSir.core;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

import cn.valmevik.sayingwrod.view.loadSir.LoadSirUtil;
import cn.valmevik.sayingwrod.view.loadSir.callback.Callback;
import cn.valmevik.sayingwrod.view.loadSir.callback.SuccessCallback;

/**
 * The frame that takes the target's place and shows one state at a time. A state class that was
 * not added before is created on first use through its no-argument constructor.
 */
public class LoadLayout extends FrameLayout {
    /**
     * One cached instance per state class, created once and reused for every later switch.
     */
    private final Map<Class<? extends Callback>, Callback> callbacks = new HashMap<>();
    private final Callback.OnReloadListener onReloadListener;
    /**
     * Null until the first state is shown, so the first showCallback always adds a view.
     */
    private Class<? extends Callback> curCallback;

    public LoadLayout(Context context, Callback.OnReloadListener onReloadListener) {
        super(context);
        this.onReloadListener = onReloadListener;
    }

    public void setupSuccessLayout(Callback callback) {
        callbacks.put(SuccessCallback.class, callback);
    }

    public Callback addCallback(Class<? extends Callback> callbackClass) {
        Callback callback = callbacks.get(callbackClass);
        if (callback == null) {
            try {
                // newInstance needs an accessible no-argument constructor. SuccessCallback has
                // none, so it must be put in through setupSuccessLayout before it is shown.
                callback = callbackClass.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("cannot create " + callbackClass.getName(), e);
            }
            // The view is passed as null so that getRootView inflates it on first display.
            callback.setCallback(null, getContext(), onReloadListener);
            callbacks.put(callbackClass, callback);
        }
        return callback;
    }

    public void showCallback(final Class<? extends Callback> callbackClass) {
        addCallback(callbackClass);
        // Off the main thread the switch is posted to this view, but the state itself has already
        // been created above.
        if (LoadSirUtil.isMainThread()) {
            showCallbackView(callbackClass);
        } else {
            post(() -> showCallbackView(callbackClass));
        }
    }

    public Class<? extends Callback> getCurrentCallback() {
        return curCallback;
    }

    private void showCallbackView(Class<? extends Callback> status) {
        if (status == curCallback) {
            return;
        }
        removeAllViews();
        View view = callbacks.get(status).getRootView();
        // The success view is the target's old content, which the first time is still inside its
        // original parent. addView would throw for a view that already has a parent.
        if (view.getParent() != null) {
            ((android.view.ViewGroup) view.getParent()).removeView(view);
        }
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        curCallback = status;
    }

    public void setCallBack(Class<? extends Callback> callbackClass, Transport transport) {
        Callback callback = addCallback(callbackClass);
        if (transport != null) {
            // getRootView inflates the view if needed, so the Transport can change it before the
            // state is ever shown.
            transport.order(getContext(), callback.getRootView());
        }
    }
}
