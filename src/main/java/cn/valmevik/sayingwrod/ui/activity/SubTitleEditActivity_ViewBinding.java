/*
 * Binds the subtitle-editing screen's views, click handlers, colors and strings onto a
 * SubTitleEditActivity, and later releases them. The two-argument constructor looks up each view
 * by id in the given root with ButterKnife's Utils, which throws IllegalStateException naming the
 * field if a view is missing or has the wrong type, and stores it in a package-visible field of
 * the activity. Every clickable view gets a DebouncingOnClickListener that forwards to the
 * activity's single onClick, so that method must tell the buttons apart by view id. unbind may run
 * only once; afterwards the activity's view fields are null and the listeners are detached.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ui.model.layeranimation.MyDrawpadView;
import cn.valmevik.sayingwrod.view.VideoRectView;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.TextStickerView;
import cn.valmevik.sayingwrod.view.subtitle.SeekBarSubtitleView;

import com.google.android.material.tabs.TabLayout;

public class SubTitleEditActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound. unbind sets this to null, and that is how a second unbind call is
   * detected.
   */
  private SubTitleEditActivity target;

  /**
   * Each view that gets a click listener is also kept in its own field here so that unbind can
   * detach the listener later. Views bound only as activity fields have no listener pointing back
   * at the activity, so no copy of them is kept.
   */
  private View view7f080a58;

  private View view7f080a54;

  private View view7f080a53;

  private View view7f080a55;

  private View view7f080a4e;

  private View view7f080a52;

  private View view7f080a4c;

  private View view7f080a51;

  private View view7f080a4d;

  private View view7f080a4f;

  private View view7f080a50;

  /**
   * The last four listener fields have no matching activity field, so these are the only
   * references this binder holds to those views.
   */
  private View view7f0809fe;

  private View view7f0809fa;

  private View view7f08071d;

  private View view7f08071e;

  /**
   * Uses the window's decor view as the search root. The activity's layout must already be set
   * before this runs, or the first required lookup throws.
   */
  public SubTitleEditActivity_ViewBinding(SubTitleEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * source is the root searched for every id. The binder keeps no reference to source itself, only
   * to target and to the views it finds.
   */
  public SubTitleEditActivity_ViewBinding(final SubTitleEditActivity target, View source) {
    this.target = target;

    View view;
    // The description string is used only in the exception message when the id is not found. The
    // view is cast in a separate step so that the same instance can both fill the field and
    // receive the listener.
    view = Utils.findRequiredView(source, R.id.subtitle_edit_playstate, "field 'playState' and method 'onClick'");
    target.playState = Utils.castView(view, R.id.subtitle_edit_playstate, "field 'playState'", ImageView.class);
    view7f080a58 = view;
    // The listener captures target, so the view keeps the activity reachable until unbind replaces
    // the listener with null. DebouncingOnClickListener ignores any click, on this or another such
    // listener, that arrives before the re-enable it posts to the view has run. Quick double taps
    // therefore reach onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views from here down to pointTablayout are bound as fields only. They get no listener, so
    // they are not copied into the view fields above.
    target.videoContainer = Utils.findRequiredViewAsType(source, R.id.subtitle_edit_videocontainer, "field 'videoContainer'", RelativeLayout.class);
    target.videoLayout = Utils.findRequiredViewAsType(source, R.id.subtitle_edit_videolayout, "field 'videoLayout'", RelativeLayout.class);
    target.bottomConfig = Utils.findRequiredViewAsType(source, R.id.subtitle_edit_bottomconfig, "field 'bottomConfig'", LinearLayout.class);
    // bottomTag is kept as a plain View, so no type check is made on it.
    target.bottomTag = Utils.findRequiredView(source, R.id.bottomtag, "field 'bottomTag'");
    target.rectView = Utils.findRequiredViewAsType(source, R.id.subtitle_edit_rectview, "field 'rectView'", VideoRectView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.subtitle_edit_toolbar, "field 'toolbar'", Toolbar.class);
    target.timeProgressll = Utils.findRequiredViewAsType(source, R.id.subtitle_edit_progresslayout, "field 'timeProgressll'", RelativeLayout.class);
    target.timeShowll = Utils.findRequiredViewAsType(source, R.id.subtitle_edit_time_rl, "field 'timeShowll'", RelativeLayout.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.subtitle_edit_bottomlayout, "field 'bottomLayout'", RelativeLayout.class);
    target.drawPadView = Utils.findRequiredViewAsType(source, R.id.subtitle_edit_drawpadview, "field 'drawPadView'", MyDrawpadView.class);
    target.captionTablayout = Utils.findRequiredViewAsType(source, R.id.subedit_tablayout, "field 'captionTablayout'", TabLayout.class);
    target.seekBarSubtitleView = Utils.findRequiredViewAsType(source, R.id.subtitle_edit_ranger, "field 'seekBarSubtitleView'", SeekBarSubtitleView.class);
    target.timeDuration = Utils.findRequiredViewAsType(source, R.id.time_duration, "field 'timeDuration'", TextView.class);
    target.timeCurrent = Utils.findRequiredViewAsType(source, R.id.time_current, "field 'timeCurrent'", TextView.class);
    target.captionRatioTabLayout = Utils.findRequiredViewAsType(source, R.id.subedit_ratio_tablayout, "field 'captionRatioTabLayout'", TabLayout.class);
    target.captionVP = Utils.findRequiredViewAsType(source, R.id.subedit_vp, "field 'captionVP'", ViewPager.class);
    target.captionTile = Utils.findRequiredViewAsType(source, R.id.subedit_title, "field 'captionTile'", AppCompatTextView.class);
    target.captionContainer = Utils.findRequiredViewAsType(source, R.id.subedit_container, "field 'captionContainer'", LinearLayout.class);
    target.applyAll = Utils.findRequiredViewAsType(source, R.id.subedit_apply_all, "field 'applyAll'", CheckBox.class);
    target.subView = Utils.findRequiredViewAsType(source, R.id.subtitle_edit_sublanson, "field 'subView'", TextStickerView.class);
    target.transView = Utils.findRequiredViewAsType(source, R.id.subtitle_edit_transview, "field 'transView'", TextStickerView.class);
    target.llCradStartPoint = Utils.findRequiredViewAsType(source, R.id.ll_card_start_point, "field 'llCradStartPoint'", LinearLayout.class);
    target.vpPoint = Utils.findRequiredViewAsType(source, R.id.point_vp, "field 'vpPoint'", ViewPager.class);
    target.pointTablayout = Utils.findRequiredViewAsType(source, R.id.point_tablayout, "field 'pointTablayout'", TabLayout.class);
    // The ten bottom buttons, btnTheme through btnJade, repeat the playState pattern: one lookup,
    // a TextView cast, a saved reference and a listener that calls onClick.
    view = Utils.findRequiredView(source, R.id.subtitle_edit_btn_theme, "field 'btnTheme' and method 'onClick'");
    target.btnTheme = Utils.castView(view, R.id.subtitle_edit_btn_theme, "field 'btnTheme'", TextView.class);
    view7f080a54 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.subtitle_edit_btn_text, "field 'btnSub' and method 'onClick'");
    target.btnSub = Utils.castView(view, R.id.subtitle_edit_btn_text, "field 'btnSub'", TextView.class);
    view7f080a53 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.subtitle_edit_btn_title, "field 'btnTitle' and method 'onClick'");
    target.btnTitle = Utils.castView(view, R.id.subtitle_edit_btn_title, "field 'btnTitle'", TextView.class);
    view7f080a55 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.subtitle_edit_btn_chartlet, "field 'btnChartlet' and method 'onClick'");
    target.btnChartlet = Utils.castView(view, R.id.subtitle_edit_btn_chartlet, "field 'btnChartlet'", TextView.class);
    view7f080a4e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.subtitle_edit_btn_progress, "field 'btnProgress' and method 'onClick'");
    target.btnProgress = Utils.castView(view, R.id.subtitle_edit_btn_progress, "field 'btnProgress'", TextView.class);
    view7f080a52 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.subtitle_edit_btn_bg, "field 'btnBg' and method 'onClick'");
    target.btnBg = Utils.castView(view, R.id.subtitle_edit_btn_bg, "field 'btnBg'", TextView.class);
    view7f080a4c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.subtitle_edit_btn_music, "field 'btnMusic' and method 'onClick'");
    target.btnMusic = Utils.castView(view, R.id.subtitle_edit_btn_music, "field 'btnMusic'", TextView.class);
    view7f080a51 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.subtitle_edit_btn_bganim, "field 'btnBgAnim' and method 'onClick'");
    target.btnBgAnim = Utils.castView(view, R.id.subtitle_edit_btn_bganim, "field 'btnBgAnim'", TextView.class);
    view7f080a4d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.subtitle_edit_btn_dub, "field 'btnDub' and method 'onClick'");
    target.btnDub = Utils.castView(view, R.id.subtitle_edit_btn_dub, "field 'btnDub'", TextView.class);
    view7f080a4f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.subtitle_edit_btn_jade, "field 'btnJade' and method 'onClick'");
    target.btnJade = Utils.castView(view, R.id.subtitle_edit_btn_jade, "field 'btnJade'", TextView.class);
    view7f080a50 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // subedit_done, subedit_close, point_close and point_done are looked up only to attach
    // onClick. The activity has no fields for them, so the references saved here are what unbind
    // uses to detach them.
    view = Utils.findRequiredView(source, R.id.subedit_done, "method 'onClick'");
    view7f0809fe = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.subedit_close, "method 'onClick'");
    view7f0809fa = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.point_close, "method 'onClick'");
    view7f08071d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.point_done, "method 'onClick'");
    view7f08071e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Colors and strings are resolved once, from the source view's context, at bind time. They are
    // plain copied values, so a later change of resources does not reach these fields unless the
    // activity is bound again.
    Context context = source.getContext();
    Resources res = context.getResources();
    // ContextCompat.getColor resolves the color against the context's theme where the platform
    // supports that, and returns a packed ARGB int.
    target.colorShowEffect = ContextCompat.getColor(context, R.color.color_video_container_effect);
    target.colorHideEffect = ContextCompat.getColor(context, R.color.window_bg);
    target.strTitle = res.getString(R.string.preview_oneshot_title);
    target.strCaptionMusic = res.getString(R.string.preview_oneshot_config_music);
    target.strCaptionDub = res.getString(R.string.preview_oneshot_config_dub);
    target.strCaptionProgress = res.getString(R.string.preview_oneshot_progress);
    target.strCaptionBgAnim = res.getString(R.string.preview_oneshot_config_bganim);
    target.strCaptionTiming = res.getString(R.string.preview_oneshot_timing);
    target.strCaptionTitle = res.getString(R.string.preview_oneshot_config_title);
    target.strCaptionJade = res.getString(R.string.texteffect_jade);
    target.strCaptionText = res.getString(R.string.preview_oneshot_config_text);
    target.strCaptionChartlet = res.getString(R.string.preview_oneshot_config_chartlet);
    target.strCaptionBg = res.getString(R.string.preview_oneshot_config_bg);
    target.strTheme = res.getString(R.string.preview_oneshot_config_theme);
  }

  @Override
  public void unbind() {
    // The field is copied into a local before it is nulled. The rest of the method can still reach
    // the activity, while a second call sees null and throws.
    SubTitleEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every view field that the constructor set, so the activity no longer holds views
    // after unbinding. The color and string fields are left as they are.
    target.playState = null;
    target.videoContainer = null;
    target.videoLayout = null;
    target.bottomConfig = null;
    target.bottomTag = null;
    target.rectView = null;
    target.toolbar = null;
    target.timeProgressll = null;
    target.timeShowll = null;
    target.bottomLayout = null;
    target.drawPadView = null;
    target.captionTablayout = null;
    target.seekBarSubtitleView = null;
    target.timeDuration = null;
    target.timeCurrent = null;
    target.captionRatioTabLayout = null;
    target.captionVP = null;
    target.captionTile = null;
    target.captionContainer = null;
    target.applyAll = null;
    target.subView = null;
    target.transView = null;
    target.llCradStartPoint = null;
    target.vpPoint = null;
    target.pointTablayout = null;
    target.btnTheme = null;
    target.btnSub = null;
    target.btnTitle = null;
    target.btnChartlet = null;
    target.btnProgress = null;
    target.btnBg = null;
    target.btnMusic = null;
    target.btnBgAnim = null;
    target.btnDub = null;
    target.btnJade = null;

    // Setting each saved view's listener to null drops the listener's captured reference to the
    // activity; the view reference is then forgotten. These fields are all assigned in the
    // constructor, so this code relies on the constructor having finished.
    view7f080a58.setOnClickListener(null);
    view7f080a58 = null;
    view7f080a54.setOnClickListener(null);
    view7f080a54 = null;
    view7f080a53.setOnClickListener(null);
    view7f080a53 = null;
    view7f080a55.setOnClickListener(null);
    view7f080a55 = null;
    view7f080a4e.setOnClickListener(null);
    view7f080a4e = null;
    view7f080a52.setOnClickListener(null);
    view7f080a52 = null;
    view7f080a4c.setOnClickListener(null);
    view7f080a4c = null;
    view7f080a51.setOnClickListener(null);
    view7f080a51 = null;
    view7f080a4d.setOnClickListener(null);
    view7f080a4d = null;
    view7f080a4f.setOnClickListener(null);
    view7f080a4f = null;
    view7f080a50.setOnClickListener(null);
    view7f080a50 = null;
    view7f0809fe.setOnClickListener(null);
    view7f0809fe = null;
    view7f0809fa.setOnClickListener(null);
    view7f0809fa = null;
    view7f08071d.setOnClickListener(null);
    view7f08071d = null;
    view7f08071e.setOnClickListener(null);
    view7f08071e = null;
  }
}
