/*
 * Connects a ProgressFragment to its inflated layout. The constructor looks up the required
 * RecyclerView and reads a download-empty message string from resources. unbind clears the view
 * field and may run only once per binding.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class ProgressFragment_ViewBinding implements Unbinder {
  private ProgressFragment target;

  public ProgressFragment_ViewBinding(ProgressFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.fragment_text_color_list, "field 'recyclerView'", RecyclerView.class);
    target.resourceDownNull = source.getContext().getResources().getString(R.string.commom_resource_download_null);
  }

  @Override
  public void unbind() {
    ProgressFragment target = this.target;
    // A second unbind finds target already null and throws. Only recyclerView is reset; the
    // message string stays on the fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
