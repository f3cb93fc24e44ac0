/*
 * Binds rvTransition for TransitionFragment, throwing during binding if the layout lacks that id
 * or the view is not a RecyclerView. unbind clears the field once and throws on a repeat call.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class TransitionFragment_ViewBinding implements Unbinder {
  private TransitionFragment target;

  public TransitionFragment_ViewBinding(TransitionFragment target, View source) {
    this.target = target;

    target.rvTransition = Utils.findRequiredViewAsType(source, R.id.rvTransition, "field 'rvTransition'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TransitionFragment target = this.target;
    // A second unbind is rejected because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvTransition = null;
  }
}
