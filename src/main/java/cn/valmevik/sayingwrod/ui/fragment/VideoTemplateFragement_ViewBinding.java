/*
 * Connects the fragment's recyclerView and refreshLayout fields to the views with the matching ids
 * in the given root. A lookup fails if either view is missing or has the wrong type. unbind clears
 * both fields and throws if it is called a second time.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class VideoTemplateFragement_ViewBinding implements Unbinder {
  private VideoTemplateFragement target;

  public VideoTemplateFragement_ViewBinding(VideoTemplateFragement target, View source) {
    this.target = target;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.videotemplate_recycler, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.videotemplate_refresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    VideoTemplateFragement target = this.target;
    // The null target marks bindings that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.refreshLayout = null;
  }
}
