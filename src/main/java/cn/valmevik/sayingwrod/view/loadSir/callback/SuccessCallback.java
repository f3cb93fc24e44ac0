package cn.valmevik.sayingwrod.view.loadSir.callback;

import android.content.Context;
import android.view.View;

/**
 * The state that shows the registered target's own content.
 */
public class SuccessCallback extends Callback {

    public SuccessCallback(View view, Context context, OnReloadListener onReloadListener) {
        super(view, context, onReloadListener);
    }

    @Override
    protected int onCreateView() {
        return 0;
    }
}
