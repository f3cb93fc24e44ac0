/*
 * Connects the fragment's layout to its fields and sends clicks on six views to the fragment's
 * single onClick method, using ButterKnife's lookup helpers. The constructor looks up each view by
 * id under source and casts it where the field has a narrower type. For every view that gets a
 * click listener, it keeps a private reference. unbind then sets every bound field on the target
 * to null and removes those listeners through the kept references. The layout must already be
 * inflated when the constructor runs. unbind can succeed only once, because a second call finds
 * target already null and throws.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.view.SingleMatchTextView2;

import com.warkiz.widget.IndicatorSeekBar;

public class TeleprompterShootFragment_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can reach the fragment's fields; set to null on unbind, and that null is what
   * marks the bindings as cleared.
   */
  private TeleprompterShootFragment target;

  /**
   * Each of these holds a view that received a listener, so unbind can still detach it after the
   * target's fields are cleared; settingDoneViewRef has no matching field on the target at all.
   */
  private View simplifyViewRef;
  private View playStateViewRef;
  private View teleprompterSettingViewRef;
  private View settingDoneViewRef;
  private View floatingSettingViewRef;
  private View windowSizeSwitchViewRef;

  public TeleprompterShootFragment_ViewBinding(final TeleprompterShootFragment target, View source) {
    this.target = target;

    // The quoted description only labels the field in the error that
    // findRequiredView/findRequiredViewAsType raise when the id is missing or the view has the
    // wrong type.
    target.contentView = Utils.findRequiredViewAsType(source, R.id.floating_content, "field 'contentView'", SingleMatchTextView2.class);
    // The view is first looked up as a plain View and only then cast, so the same uncast reference
    // can serve both the TextView field and the listener and saved ref.
    View simplifyView = Utils.findRequiredView(source, R.id.floating_simplify, "field 'simplifyView' and method 'onClick'");
    target.simplifyView = Utils.castView(simplifyView, R.id.floating_simplify, "field 'simplifyView'", TextView.class);
    simplifyViewRef = simplifyView;
    // DebouncingOnClickListener drops a click that arrives in quick succession after another; like
    // every listener here it forwards the clicked view to target.onClick, so that one method must
    // tell the six views apart.
    simplifyView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.titleView = Utils.findRequiredViewAsType(source, R.id.floating_title, "field 'titleView'", TextView.class);
    View playStateView = Utils.findRequiredView(source, R.id.floating_playstate, "field 'playStateView' and method 'onClick'");
    target.playStateView = Utils.castView(playStateView, R.id.floating_playstate, "field 'playStateView'", ImageView.class);
    playStateViewRef = playStateView;
    playStateView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.contentContainerView = Utils.findRequiredView(source, R.id.floating_contentcontainer, "field 'contentContainerView'");
    View teleprompterSettingView = Utils.findRequiredView(source, R.id.teleprompter_setting, "field 'teleprompterSetting' and method 'onClick'");
    // Stored without a cast, so the field only needs to accept a plain View.
    target.teleprompterSetting = teleprompterSettingView;
    teleprompterSettingViewRef = teleprompterSettingView;
    teleprompterSettingView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.teleprompterSettingColorRecycler = Utils.findRequiredViewAsType(source, R.id.textcolor_recycler, "field 'teleprompterSettingColorRecycler'", RecyclerView.class);
    target.textSizeRanger = Utils.findRequiredViewAsType(source, R.id.textsize_ranger, "field 'textSizeRanger'", IndicatorSeekBar.class);
    target.textAnimRanger = Utils.findRequiredViewAsType(source, R.id.textanim_ranger, "field 'textAnimRanger'", IndicatorSeekBar.class);
    target.smartScrollSwitch = Utils.findRequiredViewAsType(source, R.id.textautoscroll_switch, "field 'smartScrollSwitch'", Switch.class);
    target.smartScrollHint = Utils.findRequiredViewAsType(source, R.id.textautoscroll_hint, "field 'smartScrollHint'", AppCompatTextView.class);
    target.smartScrollTv = Utils.findRequiredViewAsType(source, R.id.textautoscroll_tv, "field 'smartScrollTv'", AppCompatTextView.class);
    target.countdownSwitch = Utils.findRequiredViewAsType(source, R.id.start_countdown_switch, "field 'countdownSwitch'", Switch.class);
    // The countdown label and hint are bound as plain Views, unlike the AppCompatTextView fields
    // around them.
    target.startCountdownTv = Utils.findRequiredView(source, R.id.start_countdown_tv, "field 'startCountdownTv'");
    target.startCountdownHint = Utils.findRequiredView(source, R.id.start_countdown_hint, "field 'startCountdownHint'");
    target.alphaAnimTv = Utils.findRequiredViewAsType(source, R.id.alphaanim_tv, "field 'alphaAnimTv'", AppCompatTextView.class);
    target.alphaAnimMin = Utils.findRequiredViewAsType(source, R.id.alphaanim_min, "field 'alphaAnimMin'", AppCompatTextView.class);
    target.alphaAnimMax = Utils.findRequiredViewAsType(source, R.id.alphaanim_max, "field 'alphaAnimMax'", AppCompatTextView.class);
    target.alphaSettingLayout = Utils.findRequiredView(source, R.id.alphaanim_ranger_indicator, "field 'alphaSettingLayout'");
    target.settingAlphaRanger = Utils.findRequiredViewAsType(source, R.id.alphaanim_ranger, "field 'settingAlphaRanger'", IndicatorSeekBar.class);
    View floatingSettingView = Utils.findRequiredView(source, R.id.floating_setting, "field 'floatingSetting' and method 'onClick'");
    target.floatingSetting = floatingSettingView;
    floatingSettingViewRef = floatingSettingView;
    floatingSettingView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    View windowSizeSwitchView = Utils.findRequiredView(source, R.id.floating_window_size_switch, "field 'windowSizeSwitch' and method 'onClick'");
    target.windowSizeSwitch = Utils.castView(windowSizeSwitchView, R.id.floating_window_size_switch, "field 'windowSizeSwitch'", ImageView.class);
    windowSizeSwitchViewRef = windowSizeSwitchView;
    windowSizeSwitchView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // moveView is bound without a click listener, so it gets no saved ref and unbind only nulls
    // the field.
    target.moveView = Utils.findRequiredView(source, R.id.floating_move, "field 'moveView'");
    View view;
    // The "done" button has no field on the fragment; it is bound only to route its clicks to
    // onClick, through a reused local.
    view = Utils.findRequiredView(source, R.id.teleprompter_setting_done, "method 'onClick'");
    settingDoneViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    // The field is read into a local and cleared before anything else, so a repeated unbind fails
    // fast with the exception instead of clearing twice.
    TeleprompterShootFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references keeps the fragment from holding on to a view hierarchy that is
    // being torn down.
    target.contentView = null;
    target.simplifyView = null;
    target.titleView = null;
    target.playStateView = null;
    target.contentContainerView = null;
    target.teleprompterSetting = null;
    target.teleprompterSettingColorRecycler = null;
    target.textSizeRanger = null;
    target.textAnimRanger = null;
    target.smartScrollSwitch = null;
    target.smartScrollHint = null;
    target.smartScrollTv = null;
    target.countdownSwitch = null;
    target.startCountdownTv = null;
    target.startCountdownHint = null;
    target.alphaAnimTv = null;
    target.alphaAnimMin = null;
    target.alphaAnimMax = null;
    target.alphaSettingLayout = null;
    target.settingAlphaRanger = null;
    target.floatingSetting = null;
    target.windowSizeSwitch = null;
    target.moveView = null;

    // The anonymous listeners capture the fragment, so detaching them through the saved refs stops
    // clicks from reaching it after unbind.
    simplifyViewRef.setOnClickListener(null);
    simplifyViewRef = null;
    playStateViewRef.setOnClickListener(null);
    playStateViewRef = null;
    teleprompterSettingViewRef.setOnClickListener(null);
    teleprompterSettingViewRef = null;
    floatingSettingViewRef.setOnClickListener(null);
    floatingSettingViewRef = null;
    windowSizeSwitchViewRef.setOnClickListener(null);
    windowSizeSwitchViewRef = null;
    settingDoneViewRef.setOnClickListener(null);
    settingDoneViewRef = null;
  }
}
