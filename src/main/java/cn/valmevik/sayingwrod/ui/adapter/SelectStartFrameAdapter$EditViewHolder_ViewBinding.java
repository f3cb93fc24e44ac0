/*
 * Links the frame view holder's image field to the row's image view and clears that link on
 * unbind.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public final class SelectStartFrameAdapter$EditViewHolder_ViewBinding implements Unbinder {
  private SelectStartFrameAdapter.EditViewHolder target;

  public SelectStartFrameAdapter$EditViewHolder_ViewBinding(SelectStartFrameAdapter.EditViewHolder target,
      View source) {
    this.target = target;

    // Fails at bind time if the row layout has no view with this id or it is not an ImageView.
    target.img = Utils.findRequiredViewAsType(source, R.id.adapter_select_start_iv, "field 'img'", ImageView.class);
  }

  @Override
  public void unbind() {
    SelectStartFrameAdapter.EditViewHolder target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img = null;
  }
}
