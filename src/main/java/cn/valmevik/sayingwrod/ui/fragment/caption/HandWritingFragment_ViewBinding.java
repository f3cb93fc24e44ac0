/*
 * Finds the path and effect RecyclerViews in the given root and stores them in
 * HandWritingFragment; unbind() nulls both fields and can be called once.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class HandWritingFragment_ViewBinding implements Unbinder {

    private HandWritingFragment target;


    public HandWritingFragment_ViewBinding(HandWritingFragment target, View source) {
        this.target = target;

        // Fails at bind time if either id is missing from the layout or is not a RecyclerView.
        target.pathRecycler = Utils.findRequiredViewAsType(source, R.id.subeffect_karoke_pic_recycler, "field 'pathRecycler'", RecyclerView.class);
        target.effectRecycler = Utils.findRequiredViewAsType(source, R.id.subeffect_karoke_colorrecycler, "field 'effectRecycler'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        HandWritingFragment target = this.target;
        // A second unbind() throws instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pathRecycler = null;
        target.effectRecycler = null;


    }
}
