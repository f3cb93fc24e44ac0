/*
 * Binds MattingGreenActivity to its layout in the same way as the other matting screen. The
 * constructor fills eighteen view fields from required lookups, attaches debounced click listeners
 * to nine views that all call the activity's onClick, and loads eight caption strings from
 * resources. playState is the only view that is both a field and a click target. unbind releases
 * the views and listeners once; a second call throws, and the strings stay set.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.view.ColorPickCircleView;
import cn.valmevik.sayingwrod.view.subtitle.SeekBarSubtitleView;

import com.google.android.material.tabs.TabLayout;
import com.lansosdk.videoeditor.oldVersion.DrawPadView;

public class MattingGreenActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; null here means the bindings were already
   * cleared.
   */
  private MattingGreenActivity target;

  /**
   * These nine fields keep the click-target views so unbind can detach their listeners; the
   * activity never sees them.
   */
  private View view7f09028c;

  private View view7f090288;

  private View view7f090291;

  private View view7f090295;

  private View view7f090298;

  private View view7f09029b;

  private View view7f09029a;

  private View view7f09022b;

  private View view7f09029f;

  public MattingGreenActivity_ViewBinding(MattingGreenActivity target) {
    // The decor view is the search root, so this works only once the activity's content view is
    // set; any missing id throws.
    this(target, target.getWindow().getDecorView());
  }

  public MattingGreenActivity_ViewBinding(final MattingGreenActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and castView throws if the view is not an
    // ImageView. Both messages quote the description string, and a throw leaves the earlier fields
    // already set.
    view = Utils.findRequiredView(source, R.id.matting_green_playstate, "field 'playState' and method 'onClick'");
    target.playState = Utils.castView(view, R.id.matting_green_playstate, "field 'playState'", ImageView.class);
    view7f09028c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.videoContainer = Utils.findRequiredViewAsType(source, R.id.matting_green_videocontainer, "field 'videoContainer'", RelativeLayout.class);
    target.videoLayout = Utils.findRequiredViewAsType(source, R.id.matting_green_videolayout, "field 'videoLayout'", RelativeLayout.class);
    target.bottomConfig = Utils.findRequiredViewAsType(source, R.id.matting_green_bottomconfig, "field 'bottomConfig'", LinearLayout.class);
    // Several ids here (bottomtag, time_current and the matting_caption ones) lack the
    // matting_green prefix. Lookup is by id alone, so if the layout held two views with one of
    // these ids, the first one found would be bound.
    target.bottomTag = Utils.findRequiredView(source, R.id.bottomtag, "field 'bottomTag'");
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.matting_green_toolbar, "field 'toolbar'", Toolbar.class);
    target.timeProgressll = Utils.findRequiredViewAsType(source, R.id.matting_green_progresslayout, "field 'timeProgressll'", LinearLayout.class);
    target.timeShowll = Utils.findRequiredViewAsType(source, R.id.matting_green_time_rl, "field 'timeShowll'", RelativeLayout.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.matting_green_bottomlayout, "field 'bottomLayout'", RelativeLayout.class);
    target.drawPadView = Utils.findRequiredViewAsType(source, R.id.matting_green_drawpadview, "field 'drawPadView'", DrawPadView.class);
    // Here the ranger must be a SeekBarSubtitleView; if the view at this id has another class, the
    // type check throws.
    target.seekBarSubtitleView = Utils.findRequiredViewAsType(source, R.id.matting_green_ranger, "field 'seekBarSubtitleView'", SeekBarSubtitleView.class);
    target.timeDuration = Utils.findRequiredViewAsType(source, R.id.time_duration, "field 'timeDuration'", TextView.class);
    target.timeCurrent = Utils.findRequiredViewAsType(source, R.id.time_current, "field 'timeCurrent'", TextView.class);
    // captionTitle must be an AppCompatTextView, and that is checked at bind time.
    target.captionTitle = Utils.findRequiredViewAsType(source, R.id.matting_caption_title, "field 'captionTitle'", AppCompatTextView.class);
    target.ratioTabLayout = Utils.findRequiredViewAsType(source, R.id.matting_ratio_tablayout, "field 'ratioTabLayout'", TabLayout.class);
    target.captionContainer = Utils.findRequiredViewAsType(source, R.id.matting_caption_container, "field 'captionContainer'", LinearLayout.class);
    target.captionVP = Utils.findRequiredViewAsType(source, R.id.matting_caption_vp, "field 'captionVP'", ViewPager.class);
    target.colorPickCircleView = Utils.findRequiredViewAsType(source, R.id.matting_green_colorpick, "field 'colorPickCircleView'", ColorPickCircleView.class);
    // Click-only binding: the activity gets no field for this view, only the forwarded click.
    view = Utils.findRequiredView(source, R.id.matting_green_btn_chartlet, "method 'onClick'");
    view7f090288 = view;
    // Each listener hands the clicked view to the shared onClick, which tells the nine buttons
    // apart by that view. The debouncing base ignores a click that arrives while an earlier one is
    // still pending.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.matting_green_btn_bg, "method 'onClick'");
    view7f090291 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.matting_green_btn_reslib, "method 'onClick'");
    view7f090295 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.matting_green_btn_volume, "method 'onClick'");
    view7f090298 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.matting_green_btn_setting, "method 'onClick'");
    view7f09029b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.matting_caption_close, "method 'onClick'");
    view7f09029a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.matting_caption_done, "method 'onClick'");
    view7f09022b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.matting_green_btn_dissovle, "method 'onClick'");
    view7f09029f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    // The strings come from the source view's context and are fixed at bind time. strTitle reads
    // the same resource as MattingActivity's strCaptionText, and unbind does not clear any of
    // them.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.strTitle = res.getString(R.string.preview_oneshot_title);
    target.strCaptionVolume = res.getString(R.string.matting_volume);
    target.strCaptionResLib = res.getString(R.string.matting_res_lib);
    target.strCaptionRatio = res.getString(R.string.matting_ratio);
    target.strCaptionBg = res.getString(R.string.matting_bg);
    target.strCaptionSetting = res.getString(R.string.matting_green_setting);
    target.strCaptionChartlet = res.getString(R.string.matting_chartlet);
    target.strCaptionDissovle = res.getString(R.string.matting_dissovle);
  }

  @Override
  public void unbind() {
    MattingGreenActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this.target before anything else makes a repeated unbind throw at the check above.
    this.target = null;

    // All eighteen view fields are nulled, so the activity must not touch them after unbind.
    target.playState = null;
    target.videoContainer = null;
    target.videoLayout = null;
    target.bottomConfig = null;
    target.bottomTag = null;
    target.toolbar = null;
    target.timeProgressll = null;
    target.timeShowll = null;
    target.bottomLayout = null;
    target.drawPadView = null;
    target.seekBarSubtitleView = null;
    target.timeDuration = null;
    target.timeCurrent = null;
    target.captionTitle = null;
    target.ratioTabLayout = null;
    target.captionContainer = null;
    target.captionVP = null;
    target.colorPickCircleView = null;

    // Every listener captures the activity, so detaching each one breaks the link from view to
    // listener to activity. Each field is nulled after its listener is removed.
    view7f09028c.setOnClickListener(null);
    view7f09028c = null;
    view7f090288.setOnClickListener(null);
    view7f090288 = null;
    view7f090291.setOnClickListener(null);
    view7f090291 = null;
    view7f090295.setOnClickListener(null);
    view7f090295 = null;
    view7f090298.setOnClickListener(null);
    view7f090298 = null;
    view7f09029b.setOnClickListener(null);
    view7f09029b = null;
    view7f09029a.setOnClickListener(null);
    view7f09029a = null;
    view7f09022b.setOnClickListener(null);
    view7f09022b = null;
    view7f09029f.setOnClickListener(null);
    view7f09029f = null;
  }
}
