/*
 * Connects FramesRatiosFragment's mRecyclerView to the ratio_rv view of the inflated layout, and
 * sets that field back to null on unbind.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class FramesRatiosFragment_ViewBinding implements Unbinder {
  private FramesRatiosFragment target;

  public FramesRatiosFragment_ViewBinding(FramesRatiosFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.ratio_rv, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FramesRatiosFragment target = this.target;
    // Calling unbind again throws, since target was set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
