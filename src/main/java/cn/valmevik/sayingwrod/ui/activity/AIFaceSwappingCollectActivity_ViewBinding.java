/*
 * Connects AIFaceSwappingCollectActivity's layout to its fields and sends clicks on the back view
 * to its onClick. The one-argument constructor searches the window's decor view; unbind then nulls
 * the fields and detaches the listener, and may run only once.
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

public class AIFaceSwappingCollectActivity_ViewBinding implements Unbinder {
  private AIFaceSwappingCollectActivity target;

  /**
   * Holds the back view so unbind can remove its click listener after the activity's field is
   * nulled.
   */
  private View view7f080b31;

  public AIFaceSwappingCollectActivity_ViewBinding(AIFaceSwappingCollectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AIFaceSwappingCollectActivity_ViewBinding(final AIFaceSwappingCollectActivity target,
      View source) {
    this.target = target;

    View view;
    // Throws if the layout has no view with this id, so a renamed or missing view fails at bind
    // time rather than later.
    view = Utils.findRequiredView(source, R.id.title_back_iv, "field 'mBackIv' and method 'onClick'");
    target.mBackIv = Utils.castView(view, R.id.title_back_iv, "field 'mBackIv'", ImageView.class);
    view7f080b31 = view;
    // The debouncing listener drops a click that follows too soon after the previous one, so a
    // fast double tap does not call onBackPressed twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.face_collect_rv, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.face_collect_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    AIFaceSwappingCollectActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackIv = null;
    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;

    view7f080b31.setOnClickListener(null);
    view7f080b31 = null;
  }
}
