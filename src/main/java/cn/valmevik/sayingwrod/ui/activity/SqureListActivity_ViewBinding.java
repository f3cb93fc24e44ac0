/*
 * Binds the SqureListActivity's recycler view and refresh layout to its fields and routes taps on
 * the back view to the activity's onClick. unbind clears the fields and the listener. It may run
 * only once, because a second call finds the target already null and throws.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class SqureListActivity_ViewBinding implements Unbinder {
  private SqureListActivity target;

  private View backIvHolder;

  public SqureListActivity_ViewBinding(SqureListActivity target) {
    // Searches the activity's whole window, starting from its decor view.
    this(target, target.getWindow().getDecorView());
  }

  public SqureListActivity_ViewBinding(final SqureListActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.squre_recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.refreshlayout = Utils.findRequiredViewAsType(source, R.id.squre_refresh, "field 'refreshlayout'", SwipeRefreshLayout.class);
    // The back view is bound only for its click and kept in the holder so unbind can detach it.
    view = Utils.findRequiredView(source, R.id.mBackIv, "method 'onClick'");
    backIvHolder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SqureListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.refreshlayout = null;

    // Clearing the listener drops the anonymous class that still refers to the activity.
    backIvHolder.setOnClickListener(null);
    backIvHolder = null;
  }
}
