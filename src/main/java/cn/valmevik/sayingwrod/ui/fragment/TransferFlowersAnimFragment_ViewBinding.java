/*
 * Wires TransferFlowersAnimFragment to its inflated layout. The constructor looks up each required
 * view, stores it in the fragment's field, and routes check changes on the three tab radio buttons
 * to onTitleCheckChange. unbind clears those fields and listeners, and it may run only once.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

import com.warkiz.widget.IndicatorSeekBar;

public class TransferFlowersAnimFragment_ViewBinding implements Unbinder {
  private TransferFlowersAnimFragment target;

  private View oneAnimRadioView;

  private View twoAnimRadioView;

  private View threeAnimRadioView;

  /**
   * Every lookup is required: a missing view or one of the wrong type throws here, and the message
   * names the field.
   */
  public TransferFlowersAnimFragment_ViewBinding(final TransferFlowersAnimFragment target,
      View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.anim_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.anim_title_radio_group, "field 'radioGroup'", RadioGroup.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.anim_duration_seek_bar, "field 'seekBar'", IndicatorSeekBar.class);
    target.minTextView = Utils.findRequiredViewAsType(source, R.id.anim_duration_min_tv, "field 'minTextView'", AppCompatTextView.class);
    target.maxTextView = Utils.findRequiredViewAsType(source, R.id.anim_duration_max_tv, "field 'maxTextView'", AppCompatTextView.class);
    target.animDurationLayout = Utils.findRequiredView(source, R.id.anim_duration_layout, "field 'animDurationLayout'");
    View view;
    // The button is stored in the fragment field and also kept locally, so unbind can remove its
    // listener after the field has been cleared.
    view = Utils.findRequiredView(source, R.id.anim_one, "field 'oneAnimRadio' and method 'onTitleCheckChange'");
    target.oneAnimRadio = Utils.castView(view, R.id.anim_one, "field 'oneAnimRadio'", AppCompatRadioButton.class);
    oneAnimRadioView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onTitleCheckChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.anim_two, "field 'twoAnimRadio' and method 'onTitleCheckChange'");
    target.twoAnimRadio = Utils.castView(view, R.id.anim_two, "field 'twoAnimRadio'", AppCompatRadioButton.class);
    twoAnimRadioView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onTitleCheckChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.anim_three, "field 'threeAnimRadio' and method 'onTitleCheckChange'");
    target.threeAnimRadio = Utils.castView(view, R.id.anim_three, "field 'threeAnimRadio'", AppCompatRadioButton.class);
    threeAnimRadioView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onTitleCheckChange(p0, p1);
      }
    });
  }

  @Override
  public void unbind() {
    TransferFlowersAnimFragment target = this.target;
    // A second unbind throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.radioGroup = null;
    target.seekBar = null;
    target.minTextView = null;
    target.maxTextView = null;
    target.animDurationLayout = null;
    target.oneAnimRadio = null;
    target.twoAnimRadio = null;
    target.threeAnimRadio = null;

    ((CompoundButton) oneAnimRadioView).setOnCheckedChangeListener(null);
    oneAnimRadioView = null;
    ((CompoundButton) twoAnimRadioView).setOnCheckedChangeListener(null);
    twoAnimRadioView = null;
    ((CompoundButton) threeAnimRadioView).setOnCheckedChangeListener(null);
    threeAnimRadioView = null;
  }
}
