/*
 * Binds TimeLineFragment's range bar from its layout, and clears it on unbind, which may happen
 * only once.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

import com.jaygoo.widget.RangeSeekBar;

public class TimeLineFragment_ViewBinding implements Unbinder {
  private TimeLineFragment target;

  public TimeLineFragment_ViewBinding(TimeLineFragment target, View source) {
    this.target = target;

    target.rangeSeekBar = Utils.findRequiredViewAsType(source, R.id.fragment_timeline_ranger, "field 'rangeSeekBar'", RangeSeekBar.class);
  }

  @Override
  public void unbind() {
    TimeLineFragment target = this.target;
    // A second unbind throws because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rangeSeekBar = null;
  }
}
