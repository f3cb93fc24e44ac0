/*
 * Looks up the material grid in the root view and stores it in LipSyncMaterialFragment's
 * mRecyclerView, throwing if it is missing or not a RecyclerView; unbind nulls that field and
 * throws if called a second time.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class LipSyncMaterialFragment_ViewBinding implements Unbinder {
    private LipSyncMaterialFragment target;

    public LipSyncMaterialFragment_ViewBinding(LipSyncMaterialFragment target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.material_rv, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        LipSyncMaterialFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mRecyclerView = null;
    }
}
