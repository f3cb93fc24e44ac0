/*
 * Connects FlowEffectFragment to its inflated layout. The constructor looks up each required view
 * in source, assigns the annotated fields, and attaches listeners that forward clicks to onClick
 * and check changes to onCheckChange. Clicks go through DebouncingOnClickListener, which drops a
 * rapid repeat before it reaches the fragment. Every view that gets a listener is also kept in its
 * own private field so unbind can detach it. unbind clears the fragment's fields and listeners and
 * may run only once; a second call throws IllegalStateException.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.view.badgeview.BadgeRadioButton;

import com.warkiz.widget.IndicatorSeekBar;

public class FlowEffectFragment_ViewBinding implements Unbinder {
  /**
   * The fragment that receives the views. unbind sets it to null, and that null is how a repeated
   * unbind is detected.
   */
  private FlowEffectFragment target;

  /**
   * Eight views are kept only so unbind can remove their listeners. For br_clear, br_color,
   * iv_submit and iv_close, these fields are the only references, since the fragment has no field
   * for them.
   */
  private View view7f080233;

  private View view7f080243;

  private View view7f0801c1;

  private View view7f0801bd;

  private View view7f0801c2;

  private View view7f0801c3;

  private View view7f08051c;

  private View view7f0804dd;

  @UiThread
  public FlowEffectFragment_ViewBinding(final FlowEffectFragment target, View source) {
    this.target = target;

    View view;
    // The findRequired helpers throw if source lacks the id or the view has the wrong type; the
    // quoted text names the field or method in that error.
    target.sbSize = Utils.findRequiredViewAsType(source, R.id.sb_size, "field 'sbSize'", IndicatorSeekBar.class);
    target.rvEffect = Utils.findRequiredViewAsType(source, R.id.rv_effect, "field 'rvEffect'", RecyclerView.class);
    target.tvSize = Utils.findRequiredViewAsType(source, R.id.tv_size, "field 'tvSize'", TextView.class);
    // btnLeft is declared as a plain View in the fragment, so no cast is needed; the same view
    // also becomes the click source.
    view = Utils.findRequiredView(source, R.id.btn_left, "field 'btnLeft' and method 'onClick'");
    target.btnLeft = view;
    view7f080233 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_right, "field 'btnRight' and method 'onClick'");
    target.btnRight = view;
    view7f080243 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.br_choice, "field 'brChoice' and method 'onCheckChange'");
    // castView checks that the found view is a BadgeRadioButton; the listener below treats the
    // same view as a CompoundButton, which it must therefore extend.
    target.brChoice = Utils.castView(view, R.id.br_choice, "field 'brChoice'", BadgeRadioButton.class);
    view7f0801c1 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.br_area, "field 'brArea' and method 'onCheckChange'");
    target.brArea = Utils.castView(view, R.id.br_area, "field 'brArea'", BadgeRadioButton.class);
    view7f0801bd = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckChange(p0, p1);
      }
    });
    // br_clear and br_color only forward check changes to onCheckChange; the fragment holds no
    // field for them.
    view = Utils.findRequiredView(source, R.id.br_clear, "method 'onCheckChange'");
    view7f0801c2 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.br_color, "method 'onCheckChange'");
    view7f0801c3 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckChange(p0, p1);
      }
    });
    // Submit and close both route to the fragment's onClick, which lets close fall through into
    // the submit branch.
    view = Utils.findRequiredView(source, R.id.iv_submit, "method 'onClick'");
    view7f08051c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onClick'");
    view7f0804dd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FlowEffectFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before anything else, so a second call fails fast at the check above.
    this.target = null;

    target.sbSize = null;
    target.rvEffect = null;
    target.tvSize = null;
    target.btnLeft = null;
    target.btnRight = null;
    target.brChoice = null;
    target.brArea = null;

    // Removing listeners keeps the views from calling back into the fragment after it has been
    // unbound.
    view7f080233.setOnClickListener(null);
    view7f080233 = null;
    view7f080243.setOnClickListener(null);
    view7f080243 = null;
    ((CompoundButton) view7f0801c1).setOnCheckedChangeListener(null);
    view7f0801c1 = null;
    ((CompoundButton) view7f0801bd).setOnCheckedChangeListener(null);
    view7f0801bd = null;
    ((CompoundButton) view7f0801c2).setOnCheckedChangeListener(null);
    view7f0801c2 = null;
    ((CompoundButton) view7f0801c3).setOnCheckedChangeListener(null);
    view7f0801c3 = null;
    view7f08051c.setOnClickListener(null);
    view7f08051c = null;
    view7f0804dd.setOnClickListener(null);
    view7f0804dd = null;
  }
}
