/*
 * Sets LocalChatMediaFragment's mDataRv field to the RecyclerView with id mDataRv in the given
 * view, and clears the field again on unbind.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class LocalChatMediaFragment_ViewBinding implements Unbinder {
  private LocalChatMediaFragment target;

  public LocalChatMediaFragment_ViewBinding(LocalChatMediaFragment target, View source) {
    this.target = target;

    target.mDataRv = Utils.findRequiredViewAsType(source, R.id.mDataRv, "field 'mDataRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    LocalChatMediaFragment target = this.target;
    // A second unbind throws, because the target reference is dropped after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDataRv = null;
  }
}
