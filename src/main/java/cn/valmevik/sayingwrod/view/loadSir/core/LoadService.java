/*
 * Builds the LoadLayout for one target and is the caller's handle for switching its states. The
 * constructor registers the target's old content as the success state and puts the layout where
 * that content sat. It then shows success at once, which moves the content into the layout. The
 * other methods delegate to the layout.
 */
package cn.valmevik.sayingwrod.view.loadSir.core;

import android.view.ViewGroup;

import cn.valmevik.sayingwrod.view.loadSir.callback.Callback;
import cn.valmevik.sayingwrod.view.loadSir.callback.SuccessCallback;

/**
 * Handle on one registered target: switches its LoadLayout between the success state (the
 * target's own content) and the other states.
 */
public class LoadService {
    private final LoadLayout loadLayout;

    LoadService(TargetContext targetContext, Callback.OnReloadListener onReloadListener) {
        loadLayout = new LoadLayout(targetContext.getContext(), onReloadListener);
        loadLayout.setupSuccessLayout(new SuccessCallback(targetContext.getOldContent(),
                targetContext.getContext(), onReloadListener));
        ViewGroup parent = targetContext.getParentView();
        // A detached target has no parent, so nothing is attached here, and the layout is
        // reachable only through getLoadLayout().
        if (parent != null) {
            // The layout is inserted at the content's own index, with its layout params, before
            // the content is moved. This keeps the layout in the same slot with the same size
            // rules.
            parent.addView(loadLayout, targetContext.getChildIndex(), targetContext.getOldContent().getLayoutParams());
        }
        loadLayout.showCallback(SuccessCallback.class);
    }

    public void showSuccess() {
        loadLayout.showCallback(SuccessCallback.class);
    }

    public void showCallback(Class<? extends Callback> callback) {
        loadLayout.showCallback(callback);
    }

    public Class<? extends Callback> getCurrentCallback() {
        return loadLayout.getCurrentCallback();
    }

    public LoadLayout getLoadLayout() {
        return loadLayout;
    }

    public LoadService setCallBack(Class<? extends Callback> callback, Transport transport) {
        loadLayout.setCallBack(callback, transport);
        return this;
    }
}
