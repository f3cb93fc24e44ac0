/*
 * Wires a user-centre screen's views, click handling and text resources onto an activity, and
 * later clears them again. The constructor looks up each required view under a root view, stores
 * the typed views in fields of the activity, and routes every clickable view to the activity's
 * single onClick method. Clickable views are also kept in this object's view7f… fields so that
 * unbind can detach their listeners. The constructor must run before the activity touches any
 * bound field, and unbind may run only once.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Holds the activity between construction and unbind; unbind sets this to null and uses that null
 * as its "already unbound" marker.
 */
public class UserCenterActivity_ViewBinding implements Unbinder {
  private UserCenterActivity target;

  /**
   * Each view7f… field keeps one clickable view so unbind can remove its listener; nothing else
   * reads these fields.
   */
  private View view7f080c40;

  private View view7f080c42;

  private View view7f0805d5;

  private View view7f080c35;

  private View view7f080c37;

  private View view7f080c34;

  private View view7f0802a2;

  private View view7f080c3b;

  private View view7f080c3f;

  private View view7f080c38;

  private View view7f0805e6;

  private View view7f080393;

  private View view7f080c33;

  private View view7f080c3c;

  private View view7f080c39;

  /**
   * Uses the window's decor view as the search root, so every lookup below covers the whole window
   * content.
   */
  public UserCenterActivity_ViewBinding(UserCenterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UserCenterActivity_ViewBinding(final UserCenterActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent under source, naming the description string in
    // the message, so a layout without this view fails here instead of later with a null field.
    view = Utils.findRequiredView(source, R.id.user_manager_thumb, "field 'thumb' and method 'onClick'");
    // castView checks that the found view has the declared type and throws a descriptive error on
    // a mismatch, so the field never holds a view of the wrong class.
    target.thumb = Utils.castView(view, R.id.user_manager_thumb, "field 'thumb'", RoundedImageView.class);
    view7f080c40 = view;
    // DebouncingOnClickListener drops extra clicks that arrive before the main thread has handled
    // the first one, so a fast double tap reaches onClick only once. Every listener here calls the
    // same target.onClick, which must tell the views apart by their id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_manager_vip_btn, "field 'btnVip' and method 'onClick'");
    target.btnVip = Utils.castView(view, R.id.user_manager_vip_btn, "field 'btnVip'", AppCompatTextView.class);
    view7f080c42 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views that need a field but no click handler are found and type-checked in one call.
    target.userName = Utils.findRequiredViewAsType(source, R.id.user_manager_name, "field 'userName'", AppCompatTextView.class);
    target.userID = Utils.findRequiredViewAsType(source, R.id.user_manager_id, "field 'userID'", AppCompatTextView.class);
    target.tvVip = Utils.findRequiredViewAsType(source, R.id.user_manager_vip_date, "field 'tvVip'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.mAboutLl, "field 'mAboutLl' and method 'onClick'");
    target.mAboutLl = Utils.castView(view, R.id.mAboutLl, "field 'mAboutLl'", LinearLayout.class);
    view7f0805d5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.topper = Utils.findRequiredViewAsType(source, R.id.topper, "field 'topper'", RelativeLayout.class);
    target.activityLL = Utils.findRequiredViewAsType(source, R.id.user_manager_activity_ll, "field 'activityLL'", LinearLayout.class);
    target.activityName = Utils.findRequiredViewAsType(source, R.id.user_manager_activity_name, "field 'activityName'", AppCompatTextView.class);
    target.activityDesc = Utils.findRequiredViewAsType(source, R.id.user_manager_activity_desc, "field 'activityDesc'", AppCompatTextView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.user_manager_refresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.qqTv = Utils.findRequiredViewAsType(source, R.id.user_manager_contact_qq_tv, "field 'qqTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.user_manager_contact_qq_ll, "field 'qqLL' and method 'onClick'");
    target.qqLL = Utils.castView(view, R.id.user_manager_contact_qq_ll, "field 'qqLL'", LinearLayout.class);
    view7f080c35 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_manager_distribution_ll, "field 'distriburationLL' and method 'onClick'");
    target.distriburationLL = Utils.castView(view, R.id.user_manager_distribution_ll, "field 'distriburationLL'", LinearLayout.class);
    view7f080c37 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_manager_contact_ll, "field 'wxLL' and method 'onClick'");
    target.wxLL = Utils.castView(view, R.id.user_manager_contact_ll, "field 'wxLL'", LinearLayout.class);
    view7f080c34 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_sale, "field 'clSale' and method 'onClick'");
    target.clSale = Utils.castView(view, R.id.cl_sale, "field 'clSale'", ConstraintLayout.class);
    view7f0802a2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvDelayTimer = Utils.findRequiredViewAsType(source, R.id.tv_delay_timer, "field 'tvDelayTimer'", TextView.class);
    target.tvPriceSale = Utils.findRequiredViewAsType(source, R.id.tv_price_sale, "field 'tvPriceSale'", TextView.class);
    // From here on, the clickable views have no matching field on the activity; the view7f… fields
    // are the only references kept to them, and they are needed only for unbind.
    view = Utils.findRequiredView(source, R.id.user_manager_member_ll, "method 'onClick'");
    view7f080c3b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_manager_skill_ll, "method 'onClick'");
    view7f080c3f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_manager_draft_ll, "method 'onClick'");
    view7f080c38 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mLogoutTv, "method 'onClick'");
    view7f0805e6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.export_ratio_select, "method 'onClick'");
    view7f080393 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_manager_back, "method 'onClick'");
    view7f080c33 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_manager_memberexchange_ll, "method 'onClick'");
    view7f080c3c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_manager_feedback, "method 'onClick'");
    view7f080c39 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The activity's string fields are read from the resources of the source view's context and
    // filled only once, at bind time.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.title = res.getString(R.string.user_title);
    target.contactTitle = res.getString(R.string.commom_tip_title);
    target.contactSure = res.getString(R.string.commom_goto);
    target.contactCancel = res.getString(R.string.commom_cancel);
    target.contactMessage = res.getString(R.string.user_contact_message);
  }

  @Override
  public void unbind() {
    UserCenterActivity target = this.target;
    // A second unbind call fails fast here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the view fields stops the activity from holding views after unbinding; a later
    // access to one of them gets null.
    target.thumb = null;
    target.btnVip = null;
    target.userName = null;
    target.userID = null;
    target.tvVip = null;
    target.mAboutLl = null;
    target.topper = null;
    target.activityLL = null;
    target.activityName = null;
    target.activityDesc = null;
    target.refreshLayout = null;
    target.qqTv = null;
    target.qqLL = null;
    target.distriburationLL = null;
    target.wxLL = null;
    target.clSale = null;
    target.tvDelayTimer = null;
    target.tvPriceSale = null;

    // Removing each listener first drops the reference that listener holds to the activity; the
    // field is then cleared.
    view7f080c40.setOnClickListener(null);
    view7f080c40 = null;
    view7f080c42.setOnClickListener(null);
    view7f080c42 = null;
    view7f0805d5.setOnClickListener(null);
    view7f0805d5 = null;
    view7f080c35.setOnClickListener(null);
    view7f080c35 = null;
    view7f080c37.setOnClickListener(null);
    view7f080c37 = null;
    view7f080c34.setOnClickListener(null);
    view7f080c34 = null;
    view7f0802a2.setOnClickListener(null);
    view7f0802a2 = null;
    view7f080c3b.setOnClickListener(null);
    view7f080c3b = null;
    view7f080c3f.setOnClickListener(null);
    view7f080c3f = null;
    view7f080c38.setOnClickListener(null);
    view7f080c38 = null;
    view7f0805e6.setOnClickListener(null);
    view7f0805e6 = null;
    view7f080393.setOnClickListener(null);
    view7f080393 = null;
    view7f080c33.setOnClickListener(null);
    view7f080c33 = null;
    view7f080c3c.setOnClickListener(null);
    view7f080c3c = null;
    view7f080c39.setOnClickListener(null);
    view7f080c39 = null;
  }
}
