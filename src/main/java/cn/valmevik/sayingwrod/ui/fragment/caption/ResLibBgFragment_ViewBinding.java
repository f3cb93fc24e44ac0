/*
 * Connects a ResLibBgFragment to its inflated layout. The constructor looks up the required
 * RecyclerView and SwipeRefreshLayout by id and assigns them to the fragment's fields. unbind
 * nulls both fields so the fragment drops its view references, and it may run only once per
 * binding.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class ResLibBgFragment_ViewBinding implements Unbinder {
  private ResLibBgFragment target;

  public ResLibBgFragment_ViewBinding(ResLibBgFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.fragment_caption_commom_recycler, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.fragment_caption_commom_refresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    ResLibBgFragment target = this.target;
    // A second unbind finds target already null and throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.refreshLayout = null;
  }
}
