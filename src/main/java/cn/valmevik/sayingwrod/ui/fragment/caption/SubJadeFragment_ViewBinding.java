/*
 * Connects SubJadeFragment to its layout: the constructor looks up the required RecyclerView by id
 * and stores it in effectRecycler, and unbind clears that field. unbind may run only once; a
 * second call throws IllegalStateException because target is already null.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class SubJadeFragment_ViewBinding implements Unbinder {
    private SubJadeFragment target;

    public SubJadeFragment_ViewBinding(SubJadeFragment target, View source) {
        this.target = target;

        target.effectRecycler = Utils.findRequiredViewAsType(source, R.id.subeffect_jade_colorrecycler, "field 'effectRecycler'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        SubJadeFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.effectRecycler = null;
    }
}
