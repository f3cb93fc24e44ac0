/*
 * Connects FramesGongGeFragment's mRecyclerView to the gongge_rv view of the inflated layout, and
 * sets that field back to null on unbind.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class FramesGongGeFragment_ViewBinding implements Unbinder {
  private FramesGongGeFragment target;

  public FramesGongGeFragment_ViewBinding(FramesGongGeFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.gongge_rv, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FramesGongGeFragment target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
