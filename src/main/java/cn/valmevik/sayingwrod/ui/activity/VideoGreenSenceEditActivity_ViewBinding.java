/*
 * Binds the green-screen edit activity's views. These include the drawing-pad preview, the
 * rectangle overlay, two video layouts, a settings panel with a list, two seek bars with their
 * value labels, and a preview progress bar. Eight views send clicks through debouncing listeners
 * to the target's single onClick. Five of those views are also stored in target fields, while
 * three are held only here. unbind nulls the seventeen target fields, then detaches all eight
 * click listeners, and throws if called a second time.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.view.VideoRectView;

import com.lansosdk.videoeditor.oldVersion.DrawPadView;

public class VideoGreenSenceEditActivity_ViewBinding implements Unbinder {
  private VideoGreenSenceEditActivity target;

  /**
   * Each View field below keeps a clickable view so unbind can remove its listener without relying
   * on the target's fields, which unbind clears first.
   */
  private View mBackIvView;

  private View mSaveTvView;

  private View mPreviewCbView;

  private View maskIvView;

  private View bgIvView;

  private View resTitleHintView;

  private View greenSettingColseView;

  private View greenSettingDoneView;

  /**
   * The decor view is the search root, so the activity must have set its content view before this
   * runs.
   */
  public VideoGreenSenceEditActivity_ViewBinding(VideoGreenSenceEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VideoGreenSenceEditActivity_ViewBinding(final VideoGreenSenceEditActivity target,
      View source) {
    this.target = target;

    View view;
    // The debouncing listener ignores a click that arrives before the previous click's re-enable
    // post has run. That gate is shared by every such listener, so taps on two of these buttons in
    // the same frame trigger only one onClick.
    view = Utils.findRequiredView(source, R.id.mBackIv, "field 'mBackIv' and method 'onClick'");
    target.mBackIv = Utils.castView(view, R.id.mBackIv, "field 'mBackIv'", ImageView.class);
    mBackIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mSaveTv, "field 'mSaveTv' and method 'onClick'");
    target.mSaveTv = Utils.castView(view, R.id.mSaveTv, "field 'mSaveTv'", TextView.class);
    mSaveTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The field name differs from the id; only the id decides which view is found.
    target.mDuration = Utils.findRequiredViewAsType(source, R.id.mPreviewDuration, "field 'mDuration'", TextView.class);
    view = Utils.findRequiredView(source, R.id.mPreviewCb, "field 'mPreviewCb' and method 'onClick'");
    // mPreviewCb is cast to ImageView, so it reacts only through its click listener, not through a
    // checked state.
    target.mPreviewCb = Utils.castView(view, R.id.mPreviewCb, "field 'mPreviewCb'", ImageView.class);
    mPreviewCbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mask_iv, "field 'maskIv' and method 'onClick'");
    target.maskIv = Utils.castView(view, R.id.mask_iv, "field 'maskIv'", ImageView.class);
    maskIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bg_iv, "field 'bgIv' and method 'onClick'");
    target.bgIv = Utils.castView(view, R.id.bg_iv, "field 'bgIv'", ImageView.class);
    bgIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The preview and layout views are bound without listeners; any touch or layout handling for
    // them must come from the activity.
    target.drawPadView = Utils.findRequiredViewAsType(source, R.id.drawpadview, "field 'drawPadView'", DrawPadView.class);
    target.videoRectView = Utils.findRequiredViewAsType(source, R.id.rectview, "field 'videoRectView'", VideoRectView.class);
    target.videoLayout = Utils.findRequiredViewAsType(source, R.id.videolayout, "field 'videoLayout'", RelativeLayout.class);
    target.videoContainer = Utils.findRequiredViewAsType(source, R.id.videocontainer, "field 'videoContainer'", RelativeLayout.class);
    target.greenSettingLayout = Utils.findRequiredViewAsType(source, R.id.green_setting_layout, "field 'greenSettingLayout'", ConstraintLayout.class);
    target.greenSettingRecycler = Utils.findRequiredViewAsType(source, R.id.green_setting_recycler, "field 'greenSettingRecycler'", RecyclerView.class);
    target.greenSmoothSize = Utils.findRequiredViewAsType(source, R.id.green_setting_smooth_size, "field 'greenSmoothSize'", TextView.class);
    target.greenThreholeSize = Utils.findRequiredViewAsType(source, R.id.green_setting_thresholdsensitivity_size, "field 'greenThreholeSize'", TextView.class);
    // The seek bars get no change listeners here. Their progress handling must be attached by the
    // activity if the labels above are to track them.
    target.greenSmoothRanger = Utils.findRequiredViewAsType(source, R.id.green_setting_smooth_ranger, "field 'greenSmoothRanger'", SeekBar.class);
    target.greenThresholdRanger = Utils.findRequiredViewAsType(source, R.id.green_setting_thresholdsensitivity_ranger, "field 'greenThresholdRanger'", SeekBar.class);
    target.mPreviewProgressPb = Utils.findRequiredViewAsType(source, R.id.mPreviewProgressPb, "field 'mPreviewProgressPb'", ProgressBar.class);
    // This view and the next two have no target field and exist only to dispatch clicks to
    // onClick.
    view = Utils.findRequiredView(source, R.id.res_title_hint, "method 'onClick'");
    resTitleHintView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.green_setting_colse, "method 'onClick'");
    greenSettingColseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.green_setting_done, "method 'onClick'");
    greenSettingDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    VideoGreenSenceEditActivity target = this.target;
    // Guards against a second unbind, because the target reference is dropped on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields leaves the activity's view references null, so activity code reached
    // after unbind must check them before use.
    target.mBackIv = null;
    target.mSaveTv = null;
    target.mDuration = null;
    target.mPreviewCb = null;
    target.maskIv = null;
    target.bgIv = null;
    target.drawPadView = null;
    target.videoRectView = null;
    target.videoLayout = null;
    target.videoContainer = null;
    target.greenSettingLayout = null;
    target.greenSettingRecycler = null;
    target.greenSmoothSize = null;
    target.greenThreholeSize = null;
    target.greenSmoothRanger = null;
    target.greenThresholdRanger = null;
    target.mPreviewProgressPb = null;

    // Listeners are removed through the references kept here because the matching target fields
    // were already cleared above. Removing them drops each listener's hold on the old target.
    mBackIvView.setOnClickListener(null);
    mBackIvView = null;
    mSaveTvView.setOnClickListener(null);
    mSaveTvView = null;
    mPreviewCbView.setOnClickListener(null);
    mPreviewCbView = null;
    maskIvView.setOnClickListener(null);
    maskIvView = null;
    bgIvView.setOnClickListener(null);
    bgIvView = null;
    resTitleHintView.setOnClickListener(null);
    resTitleHintView = null;
    greenSettingColseView.setOnClickListener(null);
    greenSettingColseView = null;
    greenSettingDoneView.setOnClickListener(null);
    greenSettingDoneView = null;
  }
}
