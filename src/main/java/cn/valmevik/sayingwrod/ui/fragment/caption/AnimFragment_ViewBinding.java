/*
 * Connects AnimFragment's annotated view fields and its check-change handler to views in the
 * inflated layout, and loads its three speed strings from resources. Each of the three title
 * buttons forwards the button and its new checked state to onTitleCheckChange. The button views
 * are kept so that unbind can remove those listeners; unbind clears what the constructor set and
 * may run only once.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

import com.warkiz.widget.IndicatorSeekBar;

public class AnimFragment_ViewBinding implements Unbinder {
  private AnimFragment target;

  private View animInView;

  private View animOutView;

  private View animRepeatView;

  /**
   * Each view is looked up by id, and the lookup fails with a message naming the field or method
   * when the view is missing or has the wrong type.
   */
  public AnimFragment_ViewBinding(final AnimFragment target, View source) {
    this.target = target;

    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.anim_title_radiogroup, "field 'radioGroup'", RadioGroup.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.anim_recycler, "field 'recyclerView'", RecyclerView.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.anim_ranger, "field 'seekBar'", IndicatorSeekBar.class);
    View view;
    view = Utils.findRequiredView(source, R.id.anim_in, "method 'onTitleCheckChange'");
    animInView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(
          CompoundButton p0,
          boolean p1) {
        target.onTitleCheckChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.anim_out, "method 'onTitleCheckChange'");
    animOutView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(
          CompoundButton p0,
          boolean p1) {
        target.onTitleCheckChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.anim_repeat, "method 'onTitleCheckChange'");
    animRepeatView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(
          CompoundButton p0,
          boolean p1) {
        target.onTitleCheckChange(p0, p1);
      }
    });

    // The strings are read from the resources of the source view's context.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.strIn = res.getString(R.string.anim_speed_in);
    target.strOut = res.getString(R.string.anim_speed_out);
    target.strRepeat = res.getString(R.string.anim_speed_repeat);
  }

  @Override
  public void unbind() {
    AnimFragment target = this.target;
    // A second call throws, because target is cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the view references so the fragment no longer holds views; the string fields keep
    // their values.
    target.radioGroup = null;
    target.recyclerView = null;
    target.seekBar = null;

    ((CompoundButton) animInView).setOnCheckedChangeListener(null);
    animInView = null;
    ((CompoundButton) animOutView).setOnCheckedChangeListener(null);
    animOutView = null;
    ((CompoundButton) animRepeatView).setOnCheckedChangeListener(null);
    animRepeatView = null;
  }
}
