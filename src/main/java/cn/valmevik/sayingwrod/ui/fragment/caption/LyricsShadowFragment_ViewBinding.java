/*
 * Wires the rc_shadow RecyclerView from the inflated layout into LyricsShadowFragment.rcShadow,
 * and unbind clears that field again; a second unbind throws IllegalStateException.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class LyricsShadowFragment_ViewBinding implements Unbinder {
  private LyricsShadowFragment target;

  public LyricsShadowFragment_ViewBinding(LyricsShadowFragment target, View source) {
    this.target = target;

    target.rcShadow = Utils.findRequiredViewAsType(source, R.id.rc_shadow, "field 'rcShadow'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    LyricsShadowFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target first makes any later unbind call fail.
    this.target = null;

    target.rcShadow = null;
  }
}
