/*
 * Connects a ChartletAnimFragment to its layout. It fills the radio group, list, seek bar and two
 * radio-button fields, hooks the four phase buttons to onTitleCheckChange, and copies three
 * strings from resources. Only the repeat_clone and in buttons are also stored on the fragment;
 * out and repeat get just the listener. unbind clears the view fields and the listeners and may be
 * called only once.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.content.res.Resources;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

import com.warkiz.widget.IndicatorSeekBar;

public class ChartletAnimFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null target marks the bindings as already released.
   */
  private ChartletAnimFragment target;

  /**
   * This and the next three fields keep the buttons only so that unbind can remove each checked
   * listener.
   */
  private View view7f080134;

  private View view7f08012d;

  private View view7f08012f;

  private View view7f080133;

  public ChartletAnimFragment_ViewBinding(final ChartletAnimFragment target, View source) {
    this.target = target;

    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.anim_title_radiogroup, "field 'radioGroup'", RadioGroup.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.anim_recycler, "field 'recyclerView'", RecyclerView.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.anim_ranger, "field 'seekBar'", IndicatorSeekBar.class);
    View view;
    // The message names both the field and the method and is used if the required id is missing.
    view = Utils.findRequiredView(source, R.id.anim_repeat_clone, "field 'cloneRadio' and method 'onTitleCheckChange'");
    target.cloneRadio = Utils.castView(view, R.id.anim_repeat_clone, "field 'cloneRadio'", RadioButton.class);
    view7f080134 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onTitleCheckChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.anim_in, "field 'inRadio' and method 'onTitleCheckChange'");
    target.inRadio = Utils.castView(view, R.id.anim_in, "field 'inRadio'", RadioButton.class);
    view7f08012d = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onTitleCheckChange(p0, p1);
      }
    });
    // anim_out and anim_repeat have no fragment field. The cast to CompoundButton when registering
    // the listener requires them to be compound buttons.
    view = Utils.findRequiredView(source, R.id.anim_out, "method 'onTitleCheckChange'");
    view7f08012f = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onTitleCheckChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.anim_repeat, "method 'onTitleCheckChange'");
    view7f080133 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onTitleCheckChange(p0, p1);
      }
    });

    // The strings are read once at bind time from the source view's context, so they follow that
    // context's configuration.
    Resources res = source.getContext().getResources();
    target.strIn = res.getString(R.string.anim_speed_in);
    target.strOut = res.getString(R.string.anim_speed_out);
    target.strRepeat = res.getString(R.string.anim_speed_repeat);
  }

  @Override
  public void unbind() {
    ChartletAnimFragment target = this.target;
    // A second unbind throws here, because the target is nulled just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only view references and listeners are cleared; the three string fields keep their values.
    target.radioGroup = null;
    target.recyclerView = null;
    target.seekBar = null;
    target.cloneRadio = null;
    target.inRadio = null;

    ((CompoundButton) view7f080134).setOnCheckedChangeListener(null);
    view7f080134 = null;
    ((CompoundButton) view7f08012d).setOnCheckedChangeListener(null);
    view7f08012d = null;
    ((CompoundButton) view7f08012f).setOnCheckedChangeListener(null);
    view7f08012f = null;
    ((CompoundButton) view7f080133).setOnCheckedChangeListener(null);
    view7f080133 = null;
  }
}
