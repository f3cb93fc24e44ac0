/*
 * Connects a PreviewActivity to its layout. Each annotated field is looked up by id under a root
 * view, cast to its widget type, and stored on the activity. Eight of these views also get a
 * debounced click listener that forwards to the activity's single onClick(View). After the views
 * are bound, two colours and a title string are read from the root view's resources and stored on
 * the activity. unbind clears every field, detaches every listener it set, and may run only once,
 * because a second call throws.
 */
package cn.valmevik.sayingwrod.ui;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.view.AudioWaveView;
import cn.valmevik.sayingwrod.view.surface.SurfaceCaptionView;

import com.google.android.material.tabs.TabLayout;

public class PreviewActivity_ViewBinding implements Unbinder {
  /**
   * Held only so unbind can clear the activity's fields. Set to null on the first unbind, which
   * makes later calls fail.
   */
  private PreviewActivity target;

  /**
   * Each of these references keeps a clickable view so unbind can remove its listener. The views
   * without a click binding need no such reference.
   */
  private View videoStateClick;
  private View configTextClick;
  private View configBgClick;
  private View configColorClick;
  private View configCusClick;
  private View configRatioClick;
  private View configCloseClick;
  private View configDoneClick;

  public PreviewActivity_ViewBinding(PreviewActivity target) {
    // Uses the window's decor view as the root, so every id must be found anywhere in the
    // activity's content.
    this(target, target.getWindow().getDecorView());
  }

  public PreviewActivity_ViewBinding(final PreviewActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type. The quoted
    // description is used to name the field in that error.
    target.bottomLi = Utils.findRequiredViewAsType(source, R.id.preview_bottom_layout, "field 'bottomLi'", RelativeLayout.class);
    target.bottomTag = Utils.findRequiredView(source, R.id.bottomtag, "field 'bottomTag'");
    target.previewBg = Utils.findRequiredViewAsType(source, R.id.preview_bg, "field 'previewBg'", ImageView.class);
    target.previewBgVideo = Utils.findRequiredViewAsType(source, R.id.preview_bg_video, "field 'previewBgVideo'", VideoView.class);
    target.configVp = Utils.findRequiredViewAsType(source, R.id.preview_config_vp, "field 'configVp'", ViewPager.class);
    target.configTab = Utils.findRequiredViewAsType(source, R.id.preview_config_tab, "field 'configTab'", TabLayout.class);
    // For views with both a field and a click handler, the view is found once, kept in view, and
    // then cast with castView. This way the same instance gets the listener.
    view = Utils.findRequiredView(source, R.id.preview_video_state, "field 'videoState' and method 'onClick'");
    target.videoState = Utils.castView(view, R.id.preview_video_state, "field 'videoState'", AppCompatTextView.class);
    videoStateClick = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier debounced click is
    // still pending. Rapid taps on any of these views therefore reach onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All clickable views share one handler, so the activity must tell them apart by the
        // passed view's id.
        target.onClick(p0);
      }
    });
    target.videoDuration = Utils.findRequiredViewAsType(source, R.id.preview_video_duration, "field 'videoDuration'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.preview_config_text, "field 'configText' and method 'onClick'");
    target.configText = Utils.castView(view, R.id.preview_config_text, "field 'configText'", AppCompatTextView.class);
    configTextClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.preview_config_bg, "field 'configBg' and method 'onClick'");
    target.configBg = Utils.castView(view, R.id.preview_config_bg, "field 'configBg'", AppCompatTextView.class);
    configBgClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.preview_config_color, "field 'configColor' and method 'onClick'");
    target.configColor = Utils.castView(view, R.id.preview_config_color, "field 'configColor'", AppCompatTextView.class);
    configColorClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.configTabLi = Utils.findRequiredViewAsType(source, R.id.preview_config_tab_ll, "field 'configTabLi'", LinearLayout.class);
    target.configLi = Utils.findRequiredViewAsType(source, R.id.preview_config_ll, "field 'configLi'", LinearLayout.class);
    target.videoSeek = Utils.findRequiredViewAsType(source, R.id.preview_video_seek, "field 'videoSeek'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.preview_config__cus, "field 'cusBg' and method 'onClick'");
    target.cusBg = Utils.castView(view, R.id.preview_config__cus, "field 'cusBg'", ImageView.class);
    configCusClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.captionTitle = Utils.findRequiredViewAsType(source, R.id.preview_config_title, "field 'captionTitle'", TextView.class);
    target.captionView = Utils.findRequiredViewAsType(source, R.id.preview_caption, "field 'captionView'", SurfaceCaptionView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.preview_toolbar, "field 'toolbar'", Toolbar.class);
    target.previewFrame = Utils.findRequiredViewAsType(source, R.id.preview_framelayout, "field 'previewFrame'", RelativeLayout.class);
    target.previewContainer = Utils.findRequiredViewAsType(source, R.id.preview_frameconrainter, "field 'previewContainer'", RelativeLayout.class);
    target.audioWaveView = Utils.findRequiredViewAsType(source, R.id.preview_audiowave, "field 'audioWaveView'", AudioWaveView.class);
    // The ratio, close and done controls have no field on the activity. They are only looked up to
    // attach the click forwarder.
    view = Utils.findRequiredView(source, R.id.preview_config_ratio, "method 'onClick'");
    configRatioClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.preview_config_close, "method 'onClick'");
    configCloseClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.preview_config_done, "method 'onClick'");
    configDoneClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    // Resources come from the root view's context, which for the one-argument constructor is the
    // activity window's context.
    Context context = source.getContext();
    Resources res = context.getResources();
    // ContextCompat.getColor resolves the colour for the current theme on all API levels. The
    // value is an ARGB int, not a resource id.
    target.tabSelectColor = ContextCompat.getColor(context, R.color.text_white);
    target.tabUnSelectColor = ContextCompat.getColor(context, R.color.text_gray);
    target.title = res.getString(R.string.preview_title);
  }

  @Override
  public void unbind() {
    PreviewActivity target = this.target;
    // Guards against a double unbind; the second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so even if a later step throws, the binding counts as
    // released.
    this.target = null;

    target.bottomLi = null;
    target.bottomTag = null;
    target.previewBg = null;
    target.previewBgVideo = null;
    target.configVp = null;
    target.configTab = null;
    target.videoState = null;
    target.videoDuration = null;
    target.configText = null;
    target.configBg = null;
    target.configColor = null;
    target.configTabLi = null;
    target.configLi = null;
    target.videoSeek = null;
    target.cusBg = null;
    target.captionTitle = null;
    target.captionView = null;
    target.toolbar = null;
    target.previewFrame = null;
    target.previewContainer = null;
    target.audioWaveView = null;

    // Removing each listener drops the anonymous class's reference to the activity, so the views
    // no longer keep it alive.
    videoStateClick.setOnClickListener(null);
    videoStateClick = null;
    configTextClick.setOnClickListener(null);
    configTextClick = null;
    configBgClick.setOnClickListener(null);
    configBgClick = null;
    configColorClick.setOnClickListener(null);
    configColorClick = null;
    configCusClick.setOnClickListener(null);
    configCusClick = null;
    configRatioClick.setOnClickListener(null);
    configRatioClick = null;
    configCloseClick.setOnClickListener(null);
    configCloseClick = null;
    configDoneClick.setOnClickListener(null);
    configDoneClick = null;
  }
}
