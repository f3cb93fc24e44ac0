/*
 * Connects MainActivity to its view hierarchy. The constructor looks up each required view by id
 * and stores it in the activity's fields. It also wires click and checked-change listeners that
 * forward to the activity's onClick and onTitleCheckChange. Views that carry a listener are also
 * kept in private fields here so unbind can detach those listeners later. unbind is the
 * constructor's counterpart and may run only once; it clears the activity's view fields and then
 * the listeners.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.view.badgeview.BadgeRadioButton;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. unbind sets it to null, and that null also marks the
   * bindings as already cleared.
   */
  private MainActivity target;

  /**
   * Each view that holds a listener is remembered in one of these fields, so that unbind can
   * remove the listener.
   */
  private View view7f0900c2;

  private View view7f09033e;

  private View view7f0900c3;

  private View view7f090348;

  private View view7f0900cd;

  private View view7f090349;

  /**
   * Searches from the window's decor view, so the activity's content view must already be set;
   * otherwise the first required lookup finds nothing and throws.
   */
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException, quoting this description, if the id is
    // absent. castView throws if the view is not a ConstraintLayout. A layout that lacks a view
    // therefore fails here at bind time, not later with a null. Any throw stops binding midway and
    // leaves the earlier fields set.
    view = Utils.findRequiredView(source, R.id.cl_sale, "field 'clSale' and method 'onClick'");
    target.clSale = Utils.castView(view, R.id.cl_sale, "field 'clSale'", ConstraintLayout.class);
    view7f0900c2 = view;
    // The debouncing listener ignores a click that arrives while an earlier one is still pending,
    // then passes the clicked view to onClick. clSale and floatingMask share that one handler, so
    // it can tell them apart only by the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvDelayTimer = Utils.findRequiredViewAsType(source, R.id.tv_delay_timer, "field 'tvDelayTimer'", TextView.class);
    target.tvPriceSale = Utils.findRequiredViewAsType(source, R.id.tv_price_sale, "field 'tvPriceSale'", TextView.class);
    target.vRoot = Utils.findRequiredView(source, R.id.v_root, "field 'vRoot'");
    view = Utils.findRequiredView(source, R.id.br_create, "field 'brCreate' and method 'onTitleCheckChange'");
    target.brCreate = Utils.castView(view, R.id.br_create, "field 'brCreate'", BadgeRadioButton.class);
    view7f09033e = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onTitleCheckChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.br_mine, "field 'brMine' and method 'onTitleCheckChange'");
    target.brMine = Utils.castView(view, R.id.br_mine, "field 'brMine'", BadgeRadioButton.class);
    view7f0900c3 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onTitleCheckChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.br_template, "field 'brTemplate' and method 'onTitleCheckChange'");
    target.brTemplate = Utils.castView(view, R.id.br_template, "field 'brTemplate'", BadgeRadioButton.class);
    view7f090348 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onTitleCheckChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.br_square, "field 'brSquare' and method 'onTitleCheckChange'");
    target.brSquare = Utils.castView(view, R.id.br_square, "field 'brSquare'", BadgeRadioButton.class);
    view7f090349 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onTitleCheckChange(p0, p1);
      }
    });
    target.llIconAd = Utils.findRequiredViewAsType(source, R.id.ll_icon_ad, "field 'llIconAd'", ViewGroup.class);
    target.tabGroup = Utils.findRequiredViewAsType(source, R.id._ll_buttons, "field 'tabGroup'", RadioGroup.class);
    target.marketingStaticView = Utils.findRequiredViewAsType(source, R.id.main_marketing_static, "field 'marketingStaticView'", ImageView.class);
    target.tabCornerCreate = Utils.findRequiredViewAsType(source, R.id.main_tab_corner_create, "field 'tabCornerCreate'", AppCompatImageView.class);
    target.tabCornerTemplate = Utils.findRequiredViewAsType(source, R.id.main_tab_corner_template, "field 'tabCornerTemplate'", AppCompatImageView.class);
    target.tabCornerMine = Utils.findRequiredViewAsType(source, R.id.main_tab_corner_mine, "field 'tabCornerMine'", AppCompatImageView.class);
    target.tabCornerSquare = Utils.findRequiredViewAsType(source, R.id.main_tab_corner_square, "field 'tabCornerSquare'", AppCompatImageView.class);
    target.floatLL = Utils.findRequiredViewAsType(source, R.id.float_ll, "field 'floatLL'", LinearLayout.class);
    target.contentFL = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'contentFL'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.floating_mask, "field 'floatingMask' and method 'onClick'");
    // floatingMask is kept as a plain View, so only its presence is checked, not its type.
    target.floatingMask = view;
    view7f0900cd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tabCornerSquareSign = Utils.findRequiredViewAsType(source, R.id.main_tab_corner_square_sign, "field 'tabCornerSquareSign'", AppCompatImageView.class);
  }

  @Override
  public void unbind() {
    // Copying to a local and nulling this.target first makes a second call throw at the check
    // below instead of clearing the fields twice.
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields drops the activity's references to its views, so code that reads them
    // after unbind sees null.
    target.clSale = null;
    target.tvDelayTimer = null;
    target.tvPriceSale = null;
    target.vRoot = null;
    target.brCreate = null;
    target.brMine = null;
    target.brTemplate = null;
    target.brSquare = null;
    target.llIconAd = null;
    target.tabGroup = null;
    target.marketingStaticView = null;
    target.tabCornerCreate = null;
    target.tabCornerTemplate = null;
    target.tabCornerMine = null;
    target.tabCornerSquare = null;
    target.floatLL = null;
    target.contentFL = null;
    target.floatingMask = null;
    target.tabCornerSquareSign = null;

    // Each anonymous listener captures the activity, so removing it stops the views from keeping
    // the activity reachable. The stored fields are typed View, so the checked-change ones are
    // cast again here.
    view7f0900c2.setOnClickListener(null);
    view7f0900c2 = null;
    ((CompoundButton) view7f09033e).setOnCheckedChangeListener(null);
    view7f09033e = null;
    ((CompoundButton) view7f0900c3).setOnCheckedChangeListener(null);
    view7f0900c3 = null;
    ((CompoundButton) view7f090348).setOnCheckedChangeListener(null);
    view7f090348 = null;
    ((CompoundButton) view7f090349).setOnCheckedChangeListener(null);
    view7f090349 = null;
    view7f0900cd.setOnClickListener(null);
    view7f0900cd = null;
  }
}
