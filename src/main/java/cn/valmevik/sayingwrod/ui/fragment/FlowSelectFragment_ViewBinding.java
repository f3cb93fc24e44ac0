/*
 * Binds FlowSelectFragment's velocity slider and routes back-button clicks, debounced, to
 * onBackClick. unbind clears the slider field and the click listener and may run only once; a
 * second call throws IllegalStateException.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

import com.warkiz.widget.IndicatorSeekBar;

public class FlowSelectFragment_ViewBinding implements Unbinder {
  private FlowSelectFragment target;

  /**
   * Kept only so unbind can detach the back button's listener, since the fragment holds no field
   * for that view.
   */
  private View view7f0804ce;

  @UiThread
  public FlowSelectFragment_ViewBinding(final FlowSelectFragment target, View source) {
    this.target = target;

    target.sbVelocity = Utils.findRequiredViewAsType(source, R.id.sb_velocity, "field 'sbVelocity'", IndicatorSeekBar.class);
    View view = Utils.findRequiredView(source, R.id.iv_back, "method 'onBackClick'");
    view7f0804ce = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FlowSelectFragment target = this.target;
    // A null target means unbind already ran; it is cleared next so any later call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sbVelocity = null;

    view7f0804ce.setOnClickListener(null);
    view7f0804ce = null;
  }
}
