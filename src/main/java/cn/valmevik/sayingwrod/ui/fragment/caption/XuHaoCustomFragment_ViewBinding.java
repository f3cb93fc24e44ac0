/*
 * Connects a caption-customisation fragment's layout to its fields and callbacks. The constructor
 * looks up every view in the source view and assigns it to a field on the target. Four radio
 * buttons send check changes to onTitleCheckChange, and three image views send clicks to
 * onViewClicked. The other views are only looked up and assigned. unbind must come after the
 * constructor and may run once: it clears the fields, detaches the listeners and nulls its own
 * references.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

import com.jaygoo.widget.RangeSeekBar;

public class XuHaoCustomFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value is how unbind detects that it was
   * already called.
   */
  private XuHaoCustomFragment target;

  /**
   * References to the views that carry listeners, kept here so unbind can detach them after the
   * target's fields have been cleared.
   */
  private View colorRbView;
  private View arrangeRbView;
  private View scaleRbView;
  private View heightRbView;
  private View arrangeLeftIvView;
  private View arrangeCenterIvView;
  private View arrangeRightIvView;

  public XuHaoCustomFragment_ViewBinding(final XuHaoCustomFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the source view, and the quoted description
    // appears in that error message.
    view = Utils.findRequiredView(source, R.id.xuhao_custom_color_rb, "field 'mColorRb' and method 'onTitleCheckChange'");
    // castView checks that the found view has the expected class and fails with the field
    // description if it does not.
    target.mColorRb = Utils.castView(view, R.id.xuhao_custom_color_rb, "field 'mColorRb'", AppCompatRadioButton.class);
    colorRbView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // Runs on both checking and unchecking, so the target receives every state change and
        // reads the new state from the second argument.
        target.onTitleCheckChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.xuhao_custom_arrange_rb, "field 'mArrangeRb' and method 'onTitleCheckChange'");
    target.mArrangeRb = Utils.castView(view, R.id.xuhao_custom_arrange_rb, "field 'mArrangeRb'", AppCompatRadioButton.class);
    arrangeRbView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onTitleCheckChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.xuhao_custom_scale_rb, "field 'mScaleRb' and method 'onTitleCheckChange'");
    target.mScaleRb = Utils.castView(view, R.id.xuhao_custom_scale_rb, "field 'mScaleRb'", AppCompatRadioButton.class);
    scaleRbView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onTitleCheckChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.xuhao_custom_height_rb, "field 'mHeightRb' and method 'onTitleCheckChange'");
    target.mHeightRb = Utils.castView(view, R.id.xuhao_custom_height_rb, "field 'mHeightRb'", AppCompatRadioButton.class);
    heightRbView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onTitleCheckChange(p0, p1);
      }
    });
    // The group is only assigned here and gets no listener; check changes reach the target through
    // the per-button listeners above.
    target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.xuhao_custom_rg, "field 'mRadioGroup'", RadioGroup.class);
    target.mColorRv = Utils.findRequiredViewAsType(source, R.id.xuhao_custom_color_rv, "field 'mColorRv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.xuhao_custom_arrange_left_iv, "field 'mArrangeLeftIv' and method 'onViewClicked'");
    target.mArrangeLeftIv = Utils.castView(view, R.id.xuhao_custom_arrange_left_iv, "field 'mArrangeLeftIv'", ImageView.class);
    arrangeLeftIvView = view;
    // ButterKnife's debouncing listener drops a click that arrives before the previous click has
    // finished being handled, so rapid taps do not call onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.xuhao_custom_arrange_center_iv, "field 'mArrangeCenterIv' and method 'onViewClicked'");
    target.mArrangeCenterIv = Utils.castView(view, R.id.xuhao_custom_arrange_center_iv, "field 'mArrangeCenterIv'", ImageView.class);
    arrangeCenterIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.xuhao_custom_arrange_right_iv, "field 'mArrangeRightIv' and method 'onViewClicked'");
    target.mArrangeRightIv = Utils.castView(view, R.id.xuhao_custom_arrange_right_iv, "field 'mArrangeRightIv'", ImageView.class);
    arrangeRightIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These containers and seek bars are found by id and cast in one step; none of them has a
    // listener, so unbind only nulls their fields.
    target.mArrangeLl = Utils.findRequiredViewAsType(source, R.id.xuhao_custom_arrange_ll, "field 'mArrangeLl'", LinearLayout.class);
    target.mScaleRsb = Utils.findRequiredViewAsType(source, R.id.xuhao_custom_scale_rsb, "field 'mScaleRsb'", RangeSeekBar.class);
    target.mScaleLl = Utils.findRequiredViewAsType(source, R.id.xuhao_custom_scale_ll, "field 'mScaleLl'", LinearLayout.class);
    target.mHeightRsb = Utils.findRequiredViewAsType(source, R.id.xuhao_custom_height_rsb, "field 'mHeightRsb'", RangeSeekBar.class);
    target.mHeightLl = Utils.findRequiredViewAsType(source, R.id.xuhao_custom_height_ll, "field 'mHeightLl'", LinearLayout.class);
    target.mHorizontalScrollView = Utils.findRequiredViewAsType(source, R.id.xuhao_custom_hsv, "field 'mHorizontalScrollView'", HorizontalScrollView.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field is nulled before any other clearing, so a
    // second unbind call fails at the check instead of clearing twice.
    XuHaoCustomFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mColorRb = null;
    target.mArrangeRb = null;
    target.mScaleRb = null;
    target.mHeightRb = null;
    target.mRadioGroup = null;
    target.mColorRv = null;
    target.mArrangeLeftIv = null;
    target.mArrangeCenterIv = null;
    target.mArrangeRightIv = null;
    target.mArrangeLl = null;
    target.mScaleRsb = null;
    target.mScaleLl = null;
    target.mHeightRsb = null;
    target.mHeightLl = null;
    target.mHorizontalScrollView = null;

    ((CompoundButton) colorRbView).setOnCheckedChangeListener(null);
    colorRbView = null;
    ((CompoundButton) arrangeRbView).setOnCheckedChangeListener(null);
    arrangeRbView = null;
    ((CompoundButton) scaleRbView).setOnCheckedChangeListener(null);
    scaleRbView = null;
    ((CompoundButton) heightRbView).setOnCheckedChangeListener(null);
    heightRbView = null;
    // Click listeners on the arrange image views are removed in the same way so the views no
    // longer hold the anonymous classes, which reference the target.
    arrangeLeftIvView.setOnClickListener(null);
    arrangeLeftIvView = null;
    arrangeCenterIvView.setOnClickListener(null);
    arrangeCenterIvView = null;
    arrangeRightIvView.setOnClickListener(null);
    arrangeRightIvView = null;
  }
}
