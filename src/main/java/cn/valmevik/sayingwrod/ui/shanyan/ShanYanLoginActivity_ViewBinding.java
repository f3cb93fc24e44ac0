/*
 * Connects ShanYanLoginActivity's annotated fields to views from its layout and routes clicks on
 * four of them to the activity's onClick. Lookups fail with an exception naming the field when a
 * required id is missing or the view has the wrong type. The four clickable views are kept here so
 * unbind can detach their listeners after clearing the activity's fields. A binding can be unbound
 * only once.
 */
package cn.valmevik.sayingwrod.ui.shanyan;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class ShanYanLoginActivity_ViewBinding implements Unbinder {
  private ShanYanLoginActivity target;

  /**
   * Held only so unbind can remove the click listeners. The activity's own fields are nulled
   * first, so they cannot be used for that.
   */
  private View backBtView;
  private View checkBoxBtView;
  private View loginBtView;
  private View privacyTvView;

  @UiThread
  public ShanYanLoginActivity_ViewBinding(ShanYanLoginActivity target) {
    // An activity binds against its window's decor view, which holds the whole content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShanYanLoginActivity_ViewBinding(final ShanYanLoginActivity target, View source) {
    this.target = target;

    View view;
    // The description string appears in the exception raised when the id is absent. castView then
    // checks that the view is a RelativeLayout.
    view = Utils.findRequiredView(source, R.id.shanyan_dmeo_navigationbar_back_root, "field 'backBt' and method 'onClick'");
    target.backBt = Utils.castView(view, R.id.shanyan_dmeo_navigationbar_back_root, "field 'backBt'", RelativeLayout.class);
    backBtView = view;
    // DebouncingOnClickListener drops clicks that follow one another too quickly before passing
    // the view to onClick. onClick then branches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.shanyan_dmeo_privacy_checkbox_rootlayout, "field 'checkBoxBt' and method 'onClick'");
    target.checkBoxBt = Utils.castView(view, R.id.shanyan_dmeo_privacy_checkbox_rootlayout, "field 'checkBoxBt'", RelativeLayout.class);
    checkBoxBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.shanyan_dmeo_bt_one_key_login, "field 'loginBt' and method 'onClick'");
    target.loginBt = Utils.castView(view, R.id.shanyan_dmeo_bt_one_key_login, "field 'loginBt'", Button.class);
    loginBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // numberTv and the views below are bound without click handling, so no references to them are
    // kept.
    target.numberTv = Utils.findRequiredViewAsType(source, R.id.shanyan_dmeo_tv_per_code, "field 'numberTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.shanyan_dmeo_privacy_text, "field 'privacyTv' and method 'onClick'");
    target.privacyTv = Utils.castView(view, R.id.shanyan_dmeo_privacy_text, "field 'privacyTv'", TextView.class);
    privacyTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.shanyan_dmeo_privacy_checkbox, "field 'checkBox'", CheckBox.class);
    target.loading = Utils.findRequiredView(source, R.id.shanyan_dmeo_onkeylogin_loading, "field 'loading'");
    target.privacyLL = Utils.findRequiredView(source, R.id.shanyan_dmeo_privacy_include, "field 'privacyLL'");
    target.hintDivider = Utils.findRequiredView(source, R.id.privacy_hint_divider, "field 'hintDivider'");
    target.hintSanjiao = Utils.findRequiredView(source, R.id.sanjiao, "field 'hintSanjiao'");
    target.hintPop = Utils.findRequiredView(source, R.id.privacy_hint, "field 'hintPop'");
  }

  @Override
  public void unbind() {
    ShanYanLoginActivity target = this.target;
    // A second unbind throws, because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields is why toggleHintContainer null-checks the hint views after unbinding.
    target.backBt = null;
    target.checkBoxBt = null;
    target.loginBt = null;
    target.numberTv = null;
    target.privacyTv = null;
    target.checkBox = null;
    target.loading = null;
    target.privacyLL = null;
    target.hintDivider = null;
    target.hintSanjiao = null;
    target.hintPop = null;

    backBtView.setOnClickListener(null);
    backBtView = null;
    checkBoxBtView.setOnClickListener(null);
    checkBoxBtView = null;
    loginBtView.setOnClickListener(null);
    loginBtView = null;
    privacyTvView.setOnClickListener(null);
    privacyTvView = null;
  }
}
