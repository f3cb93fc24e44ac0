/*
 * Binds TopicActivity's recycler view and refresh layout by id and sends clicks on the back view
 * to the activity's onClick(View), which checks the id itself. unbind() works once, nulls both
 * fields, which is why the activity's presenter callbacks test them for null, and removes the back
 * listener.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class TopicActivity_ViewBinding implements Unbinder {
  private TopicActivity target;

  /**
   * The back view has no activity field, so this reference is the only way unbind() can reach it
   * to remove its listener.
   */
  private View backView;

  public TopicActivity_ViewBinding(TopicActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TopicActivity_ViewBinding(final TopicActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.topic_recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.refreshlayout = Utils.findRequiredViewAsType(source, R.id.topic_refresh, "field 'refreshlayout'", SwipeRefreshLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.mBackIv, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TopicActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.refreshlayout = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
