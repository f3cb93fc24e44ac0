/*
 * Connects the fragment's RecyclerView and SwipeRefreshLayout fields to views in the layout by id,
 * and fails with an error naming the field if either is missing or of another type. unbind nulls
 * both fields and the target, and calling it a second time throws IllegalStateException.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class AiFaceTemplateFragment_ViewBinding implements Unbinder {
  private AiFaceTemplateFragment target;

  public AiFaceTemplateFragment_ViewBinding(AiFaceTemplateFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.face_template_rv, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.face_template_refresh_l, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    AiFaceTemplateFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mRefreshLayout = null;
  }
}
