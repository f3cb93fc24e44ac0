/*
 * Binds the fragment's grid and refresh layout to views found in the inflated layout, and fails
 * when either id is missing or has the wrong type. unbind clears both fields again.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class ImageFaceTemplateFragment_ViewBinding implements Unbinder {
  private ImageFaceTemplateFragment target;

  public ImageFaceTemplateFragment_ViewBinding(ImageFaceTemplateFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.face_template_rv, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.face_template_refresh_l, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    ImageFaceTemplateFragment target = this.target;
    // A second unbind throws instead of clearing a fragment that is no longer held.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mRefreshLayout = null;
  }
}
