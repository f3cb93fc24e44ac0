package cn.valmevik.sayingwrod.view.loadSir.callback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.io.Serializable;

/**
 * One state of a LoadService (loading, empty, error, success). Its view is inflated from
 * onCreateView() the first time it is shown; a click on it calls the reload listener unless
 * onReloadEvent() says the state handles clicks itself.
 */
public abstract class Callback implements Serializable {
    private View rootView;
    private Context context;
    protected OnReloadListener onReloadListener;

    public Callback() {
    }

    Callback(View view, Context context, OnReloadListener onReloadListener) {
        this.rootView = view;
        this.context = context;
        this.onReloadListener = onReloadListener;
    }

    public Callback setCallback(View view, Context context, OnReloadListener onReloadListener) {
        this.rootView = view;
        this.context = context;
        this.onReloadListener = onReloadListener;
        return this;
    }

    public View getRootView() {
        if (rootView == null) {
            int resId = onCreateView();
            rootView = resId == 0 ? new View(context) : LayoutInflater.from(context).inflate(resId, null);
            rootView.setOnClickListener(v -> {
                if (onReloadEvent(context, rootView)) {
                    return;
                }
                if (onReloadListener != null) {
                    onReloadListener.onReload(v);
                }
            });
            onViewCreate(context, rootView);
        }
        return rootView;
    }

    public Context getContext() {
        return context;
    }

    protected abstract int onCreateView();

    /**
     * Returns true when the state consumes the click on its view, so no reload follows.
     */
    protected boolean onReloadEvent(Context context, View view) {
        return false;
    }

    protected void onViewCreate(Context context, View view) {
    }

    public interface OnReloadListener extends Serializable {
        void onReload(View v);
    }
}
