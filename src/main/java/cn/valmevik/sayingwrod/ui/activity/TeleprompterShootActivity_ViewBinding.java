/*
 * Connects a TeleprompterShootActivity to its layout: the constructor looks up each view by id,
 * stores it in the matching activity field, and sends clicks from ten views to the activity's
 * single onClick(View), which has to tell them apart by id. The one-argument constructor uses the
 * window's decor view as the root, so the activity's content must already be set when binding
 * runs. unbind() reverses all of it: it clears the activity's fields, detaches the listeners and
 * drops its own view references, and it can succeed only once per binding.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.view.DoubleClickViewGroup;
import cn.valmevik.sayingwrod.view.record.RecordVideoButton;

import com.lansosdk.box.LSOCamRelativeLayout;
import com.lansosdk.videoeditor.LSOCamera2;

/**
 * Keeps the target until unbind() and one reference per clickable view, so unbind() can remove
 * exactly the listeners it installed; views that are bound without a click handler need no such
 * field.
 */
public class TeleprompterShootActivity_ViewBinding implements Unbinder {
  private TeleprompterShootActivity target;

  private View backBtnView;

  private View recordCompleteView;

  private View delLastPartView;

  private View switchCameraView;

  private View bottomContainerView;

  private View effectView;

  private View countDownLayoutView;

  private View recordFilterView;

  private View recordBackgroundView;

  private View recordBeautyView;

  public TeleprompterShootActivity_ViewBinding(TeleprompterShootActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TeleprompterShootActivity_ViewBinding(final TeleprompterShootActivity target,
      View source) {
    this.target = target;

    // Each required lookup throws IllegalStateException naming the field when the id is missing
    // from the hierarchy, and the typed form also fails when the view has another class, so a
    // layout change shows up here at bind time rather than as a later null.
    target.lsoCamera = Utils.findRequiredViewAsType(source, R.id.shoot_video_camera, "field 'lsoCamera'", LSOCamera2.class);
    target.lsoCamRelativeLayout = Utils.findRequiredViewAsType(source, R.id.lso_cam_relative_layout, "field 'lsoCamRelativeLayout'", LSOCamRelativeLayout.class);
    View view;
    // A view that is both a field and a click target is found once as a plain View, then cast; the
    // description names both the field and the method, so a lookup failure reports everything that
    // depends on that view.
    view = Utils.findRequiredView(source, R.id.title_back_iv, "field 'backBtn' and method 'onClick'");
    target.backBtn = Utils.castView(view, R.id.title_back_iv, "field 'backBtn'", AppCompatImageView.class);
    backBtnView = view;
    // The debouncing listener drops a click that arrives after an earlier one was handled but
    // before the main thread runs its re-enable post, so a quick double tap on a record control
    // reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.recordBtn = Utils.findRequiredViewAsType(source, R.id.record_button, "field 'recordBtn'", RecordVideoButton.class);
    view = Utils.findRequiredView(source, R.id.record_complete_iv, "field 'recordCompleteBtn' and method 'onClick'");
    target.recordCompleteBtn = Utils.castView(view, R.id.record_complete_iv, "field 'recordCompleteBtn'", AppCompatImageView.class);
    recordCompleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.record_del_part_iv, "field 'delLastPartBtn' and method 'onClick'");
    target.delLastPartBtn = Utils.castView(view, R.id.record_del_part_iv, "field 'delLastPartBtn'", AppCompatImageView.class);
    delLastPartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.recordingTimeTv = Utils.findRequiredViewAsType(source, R.id.recording_time_tv, "field 'recordingTimeTv'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.camera_switch_btn, "field 'switchCameraBtn' and method 'onClick'");
    target.switchCameraBtn = Utils.castView(view, R.id.camera_switch_btn, "field 'switchCameraBtn'", AppCompatImageView.class);
    switchCameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.recordOptLayout = Utils.findRequiredView(source, R.id.record_opt_layout, "field 'recordOptLayout'");
    view = Utils.findRequiredView(source, R.id.fragment_bottom_container, "field 'bottomContainer' and method 'onClick'");
    target.bottomContainer = Utils.castView(view, R.id.fragment_bottom_container, "field 'bottomContainer'", FrameLayout.class);
    bottomContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.recording_effect_btn, "field 'effectBtn' and method 'onClick'");
    target.effectBtn = Utils.castView(view, R.id.recording_effect_btn, "field 'effectBtn'", AppCompatTextView.class);
    effectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'contentLayout'", DoubleClickViewGroup.class);
    view = Utils.findRequiredView(source, R.id.count_down_layout, "field 'countDownLayout' and method 'onClick'");
    // countDownLayout, like recordOptLayout, is stored as a plain View, so no class check is made
    // and the activity sees only View methods on it.
    target.countDownLayout = view;
    countDownLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.countDownTv = Utils.findRequiredViewAsType(source, R.id.count_down_tv, "field 'countDownTv'", TextView.class);
    target.teleContainer = Utils.findRequiredViewAsType(source, R.id.fragment_tele_container, "field 'teleContainer'", FrameLayout.class);
    target.recordingDotIv = Utils.findRequiredViewAsType(source, R.id.recording_dot, "field 'recordingDotIv'", AppCompatImageView.class);
    // The filter, background and beauty buttons get click handling but no activity field, so the
    // binding's own field is their only reference for detaching the listener later.
    view = Utils.findRequiredView(source, R.id.recording_filter_btn, "method 'onClick'");
    recordFilterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.recording_background_btn, "method 'onClick'");
    recordBackgroundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.recording_beauty_btn, "method 'onClick'");
    recordBeautyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TeleprompterShootActivity target = this.target;
    // target is cleared before anything else, so a second call fails fast, while the local copy
    // still lets the steps below reach the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lsoCamera = null;
    target.lsoCamRelativeLayout = null;
    target.backBtn = null;
    target.recordBtn = null;
    target.recordCompleteBtn = null;
    target.delLastPartBtn = null;
    target.recordingTimeTv = null;
    target.switchCameraBtn = null;
    target.recordOptLayout = null;
    target.bottomContainer = null;
    target.effectBtn = null;
    target.contentLayout = null;
    target.countDownLayout = null;
    target.countDownTv = null;
    target.teleContainer = null;
    target.recordingDotIv = null;

    // Each anonymous listener captures target, so removing them cuts the path from these views
    // back to the activity; all ten references are set by a constructor that completed.
    backBtnView.setOnClickListener(null);
    backBtnView = null;
    recordCompleteView.setOnClickListener(null);
    recordCompleteView = null;
    delLastPartView.setOnClickListener(null);
    delLastPartView = null;
    switchCameraView.setOnClickListener(null);
    switchCameraView = null;
    bottomContainerView.setOnClickListener(null);
    bottomContainerView = null;
    effectView.setOnClickListener(null);
    effectView = null;
    countDownLayoutView.setOnClickListener(null);
    countDownLayoutView = null;
    recordFilterView.setOnClickListener(null);
    recordFilterView = null;
    recordBackgroundView.setOnClickListener(null);
    recordBackgroundView = null;
    recordBeautyView.setOnClickListener(null);
    recordBeautyView = null;
  }
}
