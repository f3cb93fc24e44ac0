/*
 * Connects the views of FlowShadeFragment's layout to its fields and handlers, and undoes that
 * connection later. The constructor looks up each required id in the inflated source view and
 * casts it to its declared type. It stores the result in the fragment field and attaches a
 * listener that forwards to a fragment method. Four size radio buttons report checked-state
 * changes to onCheckChange, the back image goes to onBackClick, and two badge buttons go to
 * onClick. unbind must run at most once, after the constructor; it nulls the fragment fields and
 * detaches every listener the constructor added.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.view.badgeview.BadgeRadioButton;

public class FlowShadeFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; set to null by unbind, which is how a second unbind call is detected.
   */
  private FlowShadeFragment target;

  /**
   * Each view is kept here as well as on the fragment so that unbind can still remove its listener
   * after the fragment fields have been nulled.
   */
  private View rbSize1View;

  private View rbSize3View;

  private View rbSize4View;

  private View rbSize5View;

  private View ivBackView;

  private View brShadeView;

  /**
   * Unlike the others, the clear button has no fragment field, so this reference is the only
   * handle unbind has on it.
   */
  private View brClearView;

  public FlowShadeFragment_ViewBinding(final FlowShadeFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an error quoting this description if the id is absent from the
    // layout; castView likewise fails if the view is not a RadioButton.
    view = Utils.findRequiredView(source, R.id.rb_size1, "field 'rbSize1' and method 'onCheckChange'");
    target.rbSize1 = Utils.castView(view, R.id.rb_size1, "field 'rbSize1'", RadioButton.class);
    rbSize1View = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // All four size buttons share this one handler and pass themselves in, so onCheckChange
        // has to tell them apart by the button or its id.
        target.onCheckChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_size3, "field 'rbSize3' and method 'onCheckChange'");
    target.rbSize3 = Utils.castView(view, R.id.rb_size3, "field 'rbSize3'", RadioButton.class);
    rbSize3View = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_size4, "field 'rbSize4' and method 'onCheckChange'");
    target.rbSize4 = Utils.castView(view, R.id.rb_size4, "field 'rbSize4'", RadioButton.class);
    rbSize4View = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_size5, "field 'rbSize5' and method 'onCheckChange'");
    target.rbSize5 = Utils.castView(view, R.id.rb_size5, "field 'rbSize5'", RadioButton.class);
    rbSize5View = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onBackClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // DebouncingOnClickListener drops extra clicks that arrive while one is still being handled,
    // so rapid double taps reach onBackClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.br_shade, "field 'brShade' and method 'onClick'");
    target.brShade = Utils.castView(view, R.id.br_shade, "field 'brShade'", BadgeRadioButton.class);
    brShadeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Bound for its click only; brShade and brClear both route to onClick, which must branch on
    // the view's id.
    view = Utils.findRequiredView(source, R.id.br_clear, "method 'onClick'");
    brClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FlowShadeFragment target = this.target;
    // A second unbind fails loudly here instead of calling setOnClickListener on the
    // already-nulled view references below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fragment's fields lets the views be collected once the fragment's view is
    // destroyed, while the fragment itself may live on.
    target.rbSize1 = null;
    target.rbSize3 = null;
    target.rbSize4 = null;
    target.rbSize5 = null;
    target.ivBack = null;
    target.brShade = null;

    ((CompoundButton) rbSize1View).setOnCheckedChangeListener(null);
    rbSize1View = null;
    ((CompoundButton) rbSize3View).setOnCheckedChangeListener(null);
    rbSize3View = null;
    ((CompoundButton) rbSize4View).setOnCheckedChangeListener(null);
    rbSize4View = null;
    ((CompoundButton) rbSize5View).setOnCheckedChangeListener(null);
    rbSize5View = null;
    // Removing the listeners drops the anonymous classes that capture target, so a view that
    // outlives the binding no longer calls into the fragment.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    brShadeView.setOnClickListener(null);
    brShadeView = null;
    brClearView.setOnClickListener(null);
    brClearView = null;
  }
}
