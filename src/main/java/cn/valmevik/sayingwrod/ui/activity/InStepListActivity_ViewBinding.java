/*
 * Wires an InStepListActivity to its refresh layout, its grid and its Q&A button, and sends
 * back-button taps to the activity's onClick. A call to unbind nulls those fields and removes the
 * back button's listener. A second call to unbind throws.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class InStepListActivity_ViewBinding implements Unbinder {
    private InStepListActivity target;

    private View mBackIvView;

    /**
     * Searches the whole window, starting at the decor view.
     */
    public InStepListActivity_ViewBinding(InStepListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public InStepListActivity_ViewBinding(final InStepListActivity target, View source) {
        this.target = target;

        View view;
        target.srlInstep = Utils.findRequiredViewAsType(source, R.id.srl_instep, "field 'srlInstep'", SwipeRefreshLayout.class);
        target.rvInstep = Utils.findRequiredViewAsType(source, R.id.rv_instep, "field 'rvInstep'", RecyclerView.class);
        target.btnQa = Utils.findRequiredViewAsType(source, R.id.btn_qa, "field 'btnQa'", ImageView.class);
        // The back button has no activity field. It is kept only in mBackIvView, so unbind can
        // remove its listener.
        view = Utils.findRequiredView(source, R.id.mBackIv, "method 'onClick'");
        mBackIvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        InStepListActivity target = this.target;
        // A null target means unbind has already run, so a second call fails instead of clearing
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.srlInstep = null;
        target.rvInstep = null;
        target.btnQa = null;

        mBackIvView.setOnClickListener(null);
        mBackIvView = null;
    }
}
