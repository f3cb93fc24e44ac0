/*
 * Binds LoginDialog's annotated fields to views found under a root view, and attaches one click
 * listener per clickable id, each forwarding to LoginDialog.onClick. All fields are assigned in
 * the constructor, so they can be used only after it has run. The clickable views are also kept in
 * their own fields, so that unbind can detach their listeners. unbind sets every bound field to
 * null and can succeed only once.
 */
package cn.valmevik.sayingwrod.ui.dialog;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class LoginDialog_ViewBinding implements Unbinder {
  private LoginDialog target;

  private View viewGetPsd;

  private View viewQuickSwitchContainer;

  private View viewPhoneSwitchContainer;

  private View viewWxContainer;

  private View viewQqContainer;

  private View viewClose;

  private View viewPhoneLoginTv;

  private View viewQuickTv;

  private View viewQuickHint;

  /**
   * Uses the window's decor view as the root, so the content view must already be set, or the
   * required lookups fail.
   */
  public LoginDialog_ViewBinding(LoginDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each findRequired call throws when the id is missing from source or, for the typed variants,
   * when the view has another class. The description string names the field or method for that
   * error.
   */
  public LoginDialog_ViewBinding(final LoginDialog target, View source) {
    this.target = target;

    View view;
    target.privacyChecker = Utils.findRequiredViewAsType(source, R.id.login_privacy_checker, "field 'privacyChecker'", CheckBox.class);
    target.loginWX = Utils.findRequiredViewAsType(source, R.id.login_wx, "field 'loginWX'", AppCompatTextView.class);
    target.loginQQ = Utils.findRequiredViewAsType(source, R.id.login_qq, "field 'loginQQ'", AppCompatTextView.class);
    target.phoneed = Utils.findRequiredViewAsType(source, R.id.login_phone_ed, "field 'phoneed'", EditText.class);
    target.psded = Utils.findRequiredViewAsType(source, R.id.login_psd_ed, "field 'psded'", EditText.class);
    target.loginPhone = Utils.findRequiredViewAsType(source, R.id.login_phone_switch, "field 'loginPhone'", TextView.class);
    target.loginQuick = Utils.findRequiredViewAsType(source, R.id.login_quick_switch, "field 'loginQuick'", TextView.class);
    // login_getpsd and the two switch containers serve both as fields and as click targets. Each
    // such view is therefore cast into its field, stored for unbind and given a listener.
    view = Utils.findRequiredView(source, R.id.login_getpsd, "field 'loginGetPsd' and method 'onClick'");
    target.loginGetPsd = Utils.castView(view, R.id.login_getpsd, "field 'loginGetPsd'", TextView.class);
    viewGetPsd = view;
    // DebouncingOnClickListener drops further clicks until its re-enable step runs on the main
    // thread, so a fast double tap does not start two login requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_quick_switch_container, "field 'containerQuick' and method 'onClick'");
    target.containerQuick = Utils.castView(view, R.id.login_quick_switch_container, "field 'containerQuick'", LinearLayout.class);
    viewQuickSwitchContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_phone_switch_container, "field 'containerPhone' and method 'onClick'");
    target.containerPhone = Utils.castView(view, R.id.login_phone_switch_container, "field 'containerPhone'", LinearLayout.class);
    viewPhoneSwitchContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.loginQuickLL = Utils.findRequiredViewAsType(source, R.id.login_quicklogin_ll, "field 'loginQuickLL'", LinearLayout.class);
    target.loginPhoneLL = Utils.findRequiredViewAsType(source, R.id.login_phone_ll, "field 'loginPhoneLL'", LinearLayout.class);
    target.wxLastMark = Utils.findRequiredViewAsType(source, R.id.login_wx_lastlogin_mark, "field 'wxLastMark'", ImageView.class);
    target.qqLastMark = Utils.findRequiredViewAsType(source, R.id.login_qq_lastlogin_mark, "field 'qqLastMark'", ImageView.class);
    target.phoneLastMark = Utils.findRequiredViewAsType(source, R.id.login_phone_lastlogin_mark, "field 'phoneLastMark'", ImageView.class);
    target.quickLastMark = Utils.findRequiredViewAsType(source, R.id.login_quick_lastlogin_mark, "field 'quickLastMark'", ImageView.class);
    target.privacyTv = Utils.findRequiredViewAsType(source, R.id.login_privacy, "field 'privacyTv'", TextView.class);
    target.privacyHint = Utils.findRequiredViewAsType(source, R.id.privacy_hint, "field 'privacyHint'", TextView.class);
    target.sanjiao = Utils.findRequiredView(source, R.id.sanjiao, "field 'sanjiao'");
    target.privacyHintDivider = Utils.findRequiredView(source, R.id.privacy_hint_divider, "field 'privacyHintDivider'");
    // These ids have no field; each view is kept only so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.login_wx_container, "method 'onClick'");
    viewWxContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_qq_container, "method 'onClick'");
    viewQqContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_close, "method 'onClick'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_phone_login_tv, "method 'onClick'");
    viewPhoneLoginTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_quicktv, "method 'onClick'");
    viewQuickTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_quickhint, "method 'onClick'");
    viewQuickHint = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // target is cleared before anything else, so a second unbind throws IllegalStateException.
    LoginDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point the bound fields are null, so LoginDialog code that runs later, such as the
    // countdown ticks, has to check for null.
    target.privacyChecker = null;
    target.loginWX = null;
    target.loginQQ = null;
    target.phoneed = null;
    target.psded = null;
    target.loginPhone = null;
    target.loginQuick = null;
    target.loginGetPsd = null;
    target.containerQuick = null;
    target.containerPhone = null;
    target.loginQuickLL = null;
    target.loginPhoneLL = null;
    target.wxLastMark = null;
    target.qqLastMark = null;
    target.phoneLastMark = null;
    target.quickLastMark = null;
    target.privacyTv = null;
    target.privacyHint = null;
    target.sanjiao = null;
    target.privacyHintDivider = null;

    // Removing each listener breaks the link from the view to an inner listener object that still
    // holds the activity.
    viewGetPsd.setOnClickListener(null);
    viewGetPsd = null;
    viewQuickSwitchContainer.setOnClickListener(null);
    viewQuickSwitchContainer = null;
    viewPhoneSwitchContainer.setOnClickListener(null);
    viewPhoneSwitchContainer = null;
    viewWxContainer.setOnClickListener(null);
    viewWxContainer = null;
    viewQqContainer.setOnClickListener(null);
    viewQqContainer = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
    viewPhoneLoginTv.setOnClickListener(null);
    viewPhoneLoginTv = null;
    viewQuickTv.setOnClickListener(null);
    viewQuickTv = null;
    viewQuickHint.setOnClickListener(null);
    viewQuickHint = null;
  }
}
