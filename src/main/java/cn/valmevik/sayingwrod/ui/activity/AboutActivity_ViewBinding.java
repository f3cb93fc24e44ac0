/*
 * Binds AboutActivity's annotated fields to views found by id under a source view, and routes
 * every clickable view's click to AboutActivity.onClick. The constructor finds each required view,
 * casts the typed ones into the activity's fields, and keeps each clickable view in a private
 * field so that unbind can later detach its listener. unbind may run only once: it clears the
 * activity's view fields and every listener, and a second call throws IllegalStateException.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.view.ColorRoundView;

public class AboutActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; unbind reads it to detect a repeated call.
   */
  private AboutActivity target;

  /**
   * One field per view that received a click listener, kept only so unbind can remove that
   * listener; fields that need no click, such as tvVersion, are not kept here.
   */
  private View tvWatermarkView;
  private View btnOutLoginView;
  private View authchargeView;
  private View llClearCacheTvView;
  private View mCheckUpdateTvView;
  private View mPraiseTvView;
  private View mBackIvView;
  private View mShareTvView;
  private View privacyView;
  private View zhengceView;
  private View xieyiView;
  private View llResolutionView;
  private View userInfoView;
  private View otherInfoView;

  public AboutActivity_ViewBinding(AboutActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field when the id is missing or the
    // view has a different type, so a layout that drops one of these ids fails at binding time.
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.mVersion, "field 'tvVersion'", TextView.class);
    target.tvCache = Utils.findRequiredViewAsType(source, R.id.tv_cach, "field 'tvCache'", TextView.class);
    target.tvResolution = Utils.findRequiredViewAsType(source, R.id.tv_resolution, "field 'tvResolution'", TextView.class);
    target.channelHint = Utils.findRequiredViewAsType(source, R.id.about_channel_hint, "field 'channelHint'", TextView.class);
    View view;
    // A view that is both a field and a click target is found once, cast into the field, and kept
    // for unbind.
    view = Utils.findRequiredView(source, R.id.tv_add_watermark, "field 'tvWatermark' and method 'onClick'");
    target.tvWatermark = Utils.castView(view, R.id.tv_add_watermark, "field 'tvWatermark'", TextView.class);
    tvWatermarkView = view;
    // DebouncingOnClickListener drops further clicks from any debounced view until the main thread
    // has run its reposted reset, so a quick double tap runs onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.switchPr = Utils.findRequiredViewAsType(source, R.id.switch_personalized_recommendation, "field 'switchPr'", Switch.class);
    target.clPr = Utils.findRequiredViewAsType(source, R.id.cl_personalized_recommendation, "field 'clPr'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_outLogin, "field 'btn_outLogin' and method 'onClick'");
    target.btn_outLogin = Utils.castView(view, R.id.btn_outLogin, "field 'btn_outLogin'", ColorRoundView.class);
    btnOutLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.authcharge, "field 'authcharge' and method 'onClick'");
    target.authcharge = Utils.castView(view, R.id.authcharge, "field 'authcharge'", TextView.class);
    authchargeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.about_icp = Utils.findRequiredViewAsType(source, R.id.about_icp, "field 'about_icp'", TextView.class);
    // Views bound only for their click are not stored on the activity; the local field exists for
    // unbind alone.
    view = Utils.findRequiredView(source, R.id.ll_clearCacheTv, "method 'onClick'");
    llClearCacheTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mCheckUpdateTv, "method 'onClick'");
    mCheckUpdateTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mPraiseTv, "method 'onClick'");
    mPraiseTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mBackIv, "method 'onClick'");
    mBackIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mShareTv, "method 'onClick'");
    mShareTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.privacy, "method 'onClick'");
    privacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.zhengce, "method 'onClick'");
    zhengceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.xieyi, "method 'onClick'");
    xieyiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_resolution, "method 'onClick'");
    llResolutionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.userInfo, "method 'onClick'");
    userInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.otherInfo, "method 'onClick'");
    otherInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Reading and nulling target first makes a second call throw instead of touching fields that
    // are already cleared.
    AboutActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvVersion = null;
    target.tvCache = null;
    target.tvResolution = null;
    target.channelHint = null;
    target.tvWatermark = null;
    target.switchPr = null;
    target.clPr = null;
    target.btn_outLogin = null;
    target.authcharge = null;
    target.about_icp = null;

    // Removing the listeners means the views no longer reference the activity through these
    // anonymous listener classes.
    tvWatermarkView.setOnClickListener(null);
    tvWatermarkView = null;
    btnOutLoginView.setOnClickListener(null);
    btnOutLoginView = null;
    authchargeView.setOnClickListener(null);
    authchargeView = null;
    llClearCacheTvView.setOnClickListener(null);
    llClearCacheTvView = null;
    mCheckUpdateTvView.setOnClickListener(null);
    mCheckUpdateTvView = null;
    mPraiseTvView.setOnClickListener(null);
    mPraiseTvView = null;
    mBackIvView.setOnClickListener(null);
    mBackIvView = null;
    mShareTvView.setOnClickListener(null);
    mShareTvView = null;
    privacyView.setOnClickListener(null);
    privacyView = null;
    zhengceView.setOnClickListener(null);
    zhengceView = null;
    xieyiView.setOnClickListener(null);
    xieyiView = null;
    llResolutionView.setOnClickListener(null);
    llResolutionView = null;
    userInfoView.setOnClickListener(null);
    userInfoView = null;
    otherInfoView.setOnClickListener(null);
    otherInfoView = null;
  }
}
