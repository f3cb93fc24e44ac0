/*
 * Finds SkyAdjustFilterFragment's seek bar and radio group in the view tree by id and assigns them
 * to its fields; unbind clears them again. The lookups are required, so a missing view or wrong
 * type fails when the binding is built.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.view.View;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

import com.warkiz.widget.IndicatorSeekBar;

public class SkyAdjustFilterFragment_ViewBinding implements Unbinder {
  private SkyAdjustFilterFragment target;

  public SkyAdjustFilterFragment_ViewBinding(SkyAdjustFilterFragment target, View source) {
    this.target = target;

    target.seekBar = Utils.findRequiredViewAsType(source, R.id.sky_adjust_seek_bar, "field 'seekBar'", IndicatorSeekBar.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.sky_change_bottom_radio_group, "field 'radioGroup'", RadioGroup.class);
  }

  @Override
  public void unbind() {
    SkyAdjustFilterFragment target = this.target;
    // Because target is cleared on the first call, a second unbind throws instead of clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.seekBar = null;
    target.radioGroup = null;
  }
}
