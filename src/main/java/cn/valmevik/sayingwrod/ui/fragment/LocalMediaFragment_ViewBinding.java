/*
 * Connects LocalMediaFragment's mDataRv field to the R.id.mDataRv view inside the given root, and
 * nulls that field again on unbind.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class LocalMediaFragment_ViewBinding implements Unbinder {
    private LocalMediaFragment target;

    @UiThread
    public LocalMediaFragment_ViewBinding(LocalMediaFragment target, View source) {
        this.target = target;

        target.mDataRv = Utils.findRequiredViewAsType(source, R.id.mDataRv, "field 'mDataRv'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LocalMediaFragment target = this.target;
        // Unbinding twice throws, because the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mDataRv = null;
    }
}
