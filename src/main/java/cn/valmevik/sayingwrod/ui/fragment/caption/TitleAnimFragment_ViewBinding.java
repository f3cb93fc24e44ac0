/*
 * Connects TitleAnimFragment to its inflated layout. The constructor looks up the radio group,
 * list and seek bar by id and stores them in the fragment's fields. It routes checked changes of
 * the three slot buttons to onTitleCheckChange and fills the three string fields from resources.
 * unbind reverses the view part by nulling the fields and removing the listeners, and it works
 * only once per binding.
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

public class TitleAnimFragment_ViewBinding implements Unbinder {
  private TitleAnimFragment target;

  /**
   * Kept so that unbind can remove the listeners installed on these buttons.
   */
  private View animInView;
  private View animOutView;
  private View animRepeatView;

  public TitleAnimFragment_ViewBinding(final TitleAnimFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // text names the field in that error.
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.anim_title_radiogroup, "field 'radioGroup'", RadioGroup.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.anim_recycler, "field 'recyclerView'", RecyclerView.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.anim_ranger, "field 'seekBar'", IndicatorSeekBar.class);
    View view;
    // All three buttons call the same method, so the fragment tells them apart by view id.
    view = Utils.findRequiredView(source, R.id.anim_in, "method 'onTitleCheckChange'");
    animInView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onTitleCheckChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.anim_out, "method 'onTitleCheckChange'");
    animOutView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onTitleCheckChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.anim_repeat, "method 'onTitleCheckChange'");
    animRepeatView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onTitleCheckChange(p0, p1);
      }
    });

    // The strings come from the resources of the source view's context.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.strIn = res.getString(R.string.anim_speed_in);
    target.strOut = res.getString(R.string.anim_speed_out);
    target.strRepeat = res.getString(R.string.anim_speed_repeat);
  }

  @Override
  public void unbind() {
    TitleAnimFragment target = this.target;
    // A second call throws, because target is nulled just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are cleared and each button's listener is removed, so the buttons stop calling
    // into the fragment.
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
