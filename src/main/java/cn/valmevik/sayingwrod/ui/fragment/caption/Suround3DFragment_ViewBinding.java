/*
 * ButterKnife binding for Suround3DFragment. The constructor looks up each bound id in the source
 * view, casts it to the field's type and assigns it to the fragment, then routes the switch's
 * check changes to the fragment's onCheckedChanged. unbind reverses this by clearing every field
 * and the switch listener, and the binding can be cleared only once.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class Suround3DFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment, set to null by unbind so that a second unbind call fails.
   */
  private Suround3DFragment target;

  /**
   * Kept so unbind can remove the listener attached here.
   */
  private View switchView;

  public Suround3DFragment_ViewBinding(final Suround3DFragment target, View source) {
    this.target = target;

    // The findRequired helpers throw when an id is missing from the inflated layout, so a layout
    // without one of these views fails at bind time.
    target.cycleTitle = Utils.findRequiredViewAsType(source, R.id.suround_cycle_title, "field 'cycleTitle'", AppCompatTextView.class);
    target.cycleSize = Utils.findRequiredViewAsType(source, R.id.suround_cycle_size, "field 'cycleSize'", AppCompatTextView.class);
    target.seekCycle = Utils.findRequiredViewAsType(source, R.id.suround_cycle_seek, "field 'seekCycle'", AppCompatSeekBar.class);
    target.seekRadius = Utils.findRequiredViewAsType(source, R.id.suround_radius_seek, "field 'seekRadius'", AppCompatSeekBar.class);
    target.radiusTitle = Utils.findRequiredViewAsType(source, R.id.suround_radius_title, "field 'radiusTitle'", AppCompatTextView.class);
    target.radiusSize = Utils.findRequiredViewAsType(source, R.id.suround_radius_size, "field 'radiusSize'", AppCompatTextView.class);
    // Found as a plain View first because it serves both the field and the listener.
    View view = Utils.findRequiredView(source, R.id.suround_switch, "field 'switchCompat' and method 'onCheckedChanged'");
    target.switchCompat = Utils.castView(view, R.id.suround_switch, "field 'switchCompat'", Switch.class);
    switchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    target.sizeLL = Utils.findRequiredViewAsType(source, R.id.size_ll, "field 'sizeLL'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    Suround3DFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Fields are cleared so the fragment holds no views after the binding ends.
    this.target = null;

    target.cycleTitle = null;
    target.cycleSize = null;
    target.seekCycle = null;
    target.seekRadius = null;
    target.radiusTitle = null;
    target.radiusSize = null;
    target.switchCompat = null;
    target.sizeLL = null;

    ((CompoundButton) switchView).setOnCheckedChangeListener(null);
    switchView = null;
  }
}
