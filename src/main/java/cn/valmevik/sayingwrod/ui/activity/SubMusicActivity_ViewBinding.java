/*
 * Connects a SubMusicActivity to its layout. The constructor looks up each required view by
 * resource id and stores it in the activity's fields with a type check. It attaches click
 * listeners that forward to the activity's onClick and loads caption and title strings from
 * resources. unbind reverses this once: it nulls the activity's view fields and detaches each
 * listener. The clickable views are kept in this object's own fields so they can still be reached
 * after the activity's references are gone.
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

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ui.model.layeranimation.MyDrawpadView;
import cn.valmevik.sayingwrod.view.VideoRectView;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.TextStickerView;
import cn.valmevik.sayingwrod.view.subtitle.SeekBarAudioThumbnialSubView;

import com.google.android.material.tabs.TabLayout;

/**
 * Implements ButterKnife's Unbinder, so the owner keeps this object from binding and releases the
 * views later by calling unbind.
 */
public class SubMusicActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. unbind sets it to null, and that is how a second unbind
   * is detected.
   */
  private SubMusicActivity target;

  /**
   * Seventeen clickable views, held here only so unbind can remove their listeners. Four of them
   * (caption done/close and point close/done) have no matching field on the activity.
   */
  private View playStateView;
  private View btnThemeView;
  private View btnSubView;
  private View btnTitleView;
  private View btnChartletView;
  private View btnProgressView;
  private View btnPiPView;
  private View btnBgView;
  private View btnMusicEffectView;
  private View btnBgAnimView;
  private View btnDubView;
  private View btnJadeView;
  private View btnMusicView;
  private View captionDoneView;
  private View captionCloseView;
  private View pointCloseView;
  private View pointDoneView;

  /**
   * Binds against the window's decor view, so the lookups search the whole window. The activity's
   * content must already be set, or the required lookups fail.
   */
  public SubMusicActivity_ViewBinding(SubMusicActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each findRequired call throws IllegalStateException naming the quoted field if the id is
   * absent. The AsType and castView variants also throw if the view is not of the given class. A
   * layout change that drops or retypes a view therefore fails here, not later as a null field.
   */
  public SubMusicActivity_ViewBinding(final SubMusicActivity target, View source) {
    this.target = target;

    // A scratch variable reused for each clickable view. The view is looked up untyped first, then
    // cast for the activity field, and the uncast reference is kept for unbind.
    View view;
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.submusic_bottomlayout, "field 'bottomLayout'", RelativeLayout.class);
    target.seekLL = Utils.findRequiredViewAsType(source, R.id.submusic_seek_ll, "field 'seekLL'", RelativeLayout.class);
    target.captionTabLayout = Utils.findRequiredViewAsType(source, R.id.submusic_caption_tablayout, "field 'captionTabLayout'", TabLayout.class);
    target.captionRatioTabLayout = Utils.findRequiredViewAsType(source, R.id.submusic_caption_ratio_tablayout, "field 'captionRatioTabLayout'", TabLayout.class);
    target.captionTopper = Utils.findRequiredViewAsType(source, R.id.submusic_caption_topper_ll, "field 'captionTopper'", LinearLayout.class);
    target.applyAll = Utils.findRequiredViewAsType(source, R.id.submusic_caption_apply_all, "field 'applyAll'", CheckBox.class);
    target.timeCurrent = Utils.findRequiredViewAsType(source, R.id.time_current, "field 'timeCurrent'", TextView.class);
    // Lookup and cast are two steps because this view needs both a typed field on the activity and
    // an untyped reference here for removing its listener.
    view = Utils.findRequiredView(source, R.id.submusic_playstate, "field 'playState' and method 'onClick'");
    target.playState = Utils.castView(view, R.id.submusic_playstate, "field 'playState'", ImageView.class);
    playStateView = view;
    // DebouncingOnClickListener forwards a click to doClick while discarding rapid repeat clicks.
    // Every clickable view here passes the clicked view to the activity's single onClick, so that
    // view argument is what tells the controls apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.captionVP = Utils.findRequiredViewAsType(source, R.id.submusic_caption_vp, "field 'captionVP'", ViewPager.class);
    target.captionContainer = Utils.findRequiredViewAsType(source, R.id.submusic_caption_container, "field 'captionContainer'", LinearLayout.class);
    target.captionTitle = Utils.findRequiredViewAsType(source, R.id.submusic_caption_title, "field 'captionTitle'", TextView.class);
    // bgRectView and drawPadView must be the app's VideoRectView and MyDrawpadView classes, or the
    // typed lookup throws.
    target.bgRectView = Utils.findRequiredViewAsType(source, R.id.submusic_bg_view, "field 'bgRectView'", VideoRectView.class);
    target.bottomConfig = Utils.findRequiredViewAsType(source, R.id.submusic_bottomconfig, "field 'bottomConfig'", LinearLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.submusic_toolbar, "field 'toolbar'", Toolbar.class);
    target.videoContainer = Utils.findRequiredViewAsType(source, R.id.submusic_videocontainer, "field 'videoContainer'", RelativeLayout.class);
    target.videoLayout = Utils.findRequiredViewAsType(source, R.id.submusic_videolayout, "field 'videoLayout'", RelativeLayout.class);
    target.drawPadView = Utils.findRequiredViewAsType(source, R.id.submusic_drawpadview, "field 'drawPadView'", MyDrawpadView.class);
    target.seekBarSubtitleView = Utils.findRequiredViewAsType(source, R.id.submusic_ranger, "field 'seekBarSubtitleView'", SeekBarAudioThumbnialSubView.class);
    // subView and transView share the TextStickerView type but are bound from two distinct ids.
    target.subView = Utils.findRequiredViewAsType(source, R.id.submusic_sublanson, "field 'subView'", TextStickerView.class);
    target.transView = Utils.findRequiredViewAsType(source, R.id.submusic_transview, "field 'transView'", TextStickerView.class);
    // bottomTag is bound without a type check, so a view of any class with this id is accepted.
    target.bottomTag = Utils.findRequiredView(source, R.id.bottomtag, "field 'bottomTag'");
    target.llCradStartPoint = Utils.findRequiredViewAsType(source, R.id.ll_card_start_point, "field 'llCradStartPoint'", LinearLayout.class);
    target.vpPoint = Utils.findRequiredViewAsType(source, R.id.point_vp, "field 'vpPoint'", ViewPager.class);
    target.pointTablayout = Utils.findRequiredViewAsType(source, R.id.point_tablayout, "field 'pointTablayout'", TabLayout.class);
    // The twelve feature buttons below repeat the playState pattern: a required lookup, a cast to
    // TextView, keeping the raw view, and attaching a forwarding listener.
    view = Utils.findRequiredView(source, R.id.submusic_btn_theme, "field 'btnTheme' and method 'onClick'");
    target.btnTheme = Utils.castView(view, R.id.submusic_btn_theme, "field 'btnTheme'", TextView.class);
    btnThemeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The field is btnSub but the id is submusic_btn_text; the id decides which view is bound.
    view = Utils.findRequiredView(source, R.id.submusic_btn_text, "field 'btnSub' and method 'onClick'");
    target.btnSub = Utils.castView(view, R.id.submusic_btn_text, "field 'btnSub'", TextView.class);
    btnSubView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.submusic_btn_title, "field 'btnTitle' and method 'onClick'");
    target.btnTitle = Utils.castView(view, R.id.submusic_btn_title, "field 'btnTitle'", TextView.class);
    btnTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.submusic_btn_chartlet, "field 'btnChartlet' and method 'onClick'");
    target.btnChartlet = Utils.castView(view, R.id.submusic_btn_chartlet, "field 'btnChartlet'", TextView.class);
    btnChartletView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.submusic_btn_progress, "field 'btnProgress' and method 'onClick'");
    target.btnProgress = Utils.castView(view, R.id.submusic_btn_progress, "field 'btnProgress'", TextView.class);
    btnProgressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.submusic_btn_pic_in_pic, "field 'btnPiP' and method 'onClick'");
    target.btnPiP = Utils.castView(view, R.id.submusic_btn_pic_in_pic, "field 'btnPiP'", TextView.class);
    btnPiPView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.submusic_btn_bg, "field 'btnBg' and method 'onClick'");
    target.btnBg = Utils.castView(view, R.id.submusic_btn_bg, "field 'btnBg'", TextView.class);
    btnBgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.submusic_btn_sound_effect, "field 'btnMusicEffect' and method 'onClick'");
    target.btnMusicEffect = Utils.castView(view, R.id.submusic_btn_sound_effect, "field 'btnMusicEffect'", TextView.class);
    btnMusicEffectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.submusic_btn_bganim, "field 'btnBgAnim' and method 'onClick'");
    target.btnBgAnim = Utils.castView(view, R.id.submusic_btn_bganim, "field 'btnBgAnim'", TextView.class);
    btnBgAnimView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.submusic_btn_dub, "field 'btnDub' and method 'onClick'");
    target.btnDub = Utils.castView(view, R.id.submusic_btn_dub, "field 'btnDub'", TextView.class);
    btnDubView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.submusic_btn_jade, "field 'btnJade' and method 'onClick'");
    target.btnJade = Utils.castView(view, R.id.submusic_btn_jade, "field 'btnJade'", TextView.class);
    btnJadeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.submusic_btn_music, "field 'btnMusic' and method 'onClick'");
    target.btnMusic = Utils.castView(view, R.id.submusic_btn_music, "field 'btnMusic'", TextView.class);
    btnMusicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The caption and point done/close controls are click-only. The activity gets no field for
    // them, so this object's reference is the only one unbind can use.
    view = Utils.findRequiredView(source, R.id.submusic_caption_done, "method 'onClick'");
    captionDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.submusic_caption_close, "method 'onClick'");
    captionCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.point_close, "method 'onClick'");
    pointCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.point_done, "method 'onClick'");
    pointDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    // Strings come from the context of the bound root view. They therefore reflect the
    // configuration, such as locale, at bind time, and this class does not refresh them
    // afterwards.
    Context context = source.getContext();
    Resources res = context.getResources();
    // strTitle is read from a preview string, unlike the sub-music caption strings that follow.
    target.strTitle = res.getString(R.string.preview_oneshot_title);
    target.strCaptionMusic = res.getString(R.string.sub_music_config_music);
    target.strCaptionTitle = res.getString(R.string.sub_music_config_title);
    target.strCaptionText = res.getString(R.string.sub_music_config_text);
    target.strCaptionChartlet = res.getString(R.string.sub_music_config_chartlet);
    target.strCaptionProgress = res.getString(R.string.sub_music_config_progress);
    target.strCaptionDub = res.getString(R.string.sub_music_config_dub);
    // strCaptionJade is read from a texteffect string rather than a sub_music_config one.
    target.strCaptionJade = res.getString(R.string.texteffect_jade);
    target.strCaptionBg = res.getString(R.string.sub_music_config_bg);
    target.strCaptionTheme = res.getString(R.string.sub_music_config_theme);
    target.strCaptionBgAnim = res.getString(R.string.sub_music_config_bganim);
    target.strCaptionPip = res.getString(R.string.sub_music_config_picinpic);
  }

  /**
   * Releases the bindings. Calling it a second time throws IllegalStateException, because the
   * first call clears target.
   */
  @Override
  public void unbind() {
    // The local copy lets the null check and the later field clearing use a single read of target.
    SubMusicActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any other step, so a failure further down still leaves this binder marked as
    // used.
    this.target = null;

    // Nulls each view field assigned in the constructor. The string fields keep their values.
    target.bottomLayout = null;
    target.seekLL = null;
    target.captionTabLayout = null;
    target.captionRatioTabLayout = null;
    target.captionTopper = null;
    target.applyAll = null;
    target.timeCurrent = null;
    target.playState = null;
    target.captionVP = null;
    target.captionContainer = null;
    target.captionTitle = null;
    target.bgRectView = null;
    target.bottomConfig = null;
    target.toolbar = null;
    target.videoContainer = null;
    target.videoLayout = null;
    target.drawPadView = null;
    target.seekBarSubtitleView = null;
    target.subView = null;
    target.transView = null;
    target.bottomTag = null;
    target.llCradStartPoint = null;
    target.vpPoint = null;
    target.pointTablayout = null;
    target.btnTheme = null;
    target.btnSub = null;
    target.btnTitle = null;
    target.btnChartlet = null;
    target.btnProgress = null;
    target.btnPiP = null;
    target.btnBg = null;
    target.btnMusicEffect = null;
    target.btnBgAnim = null;
    target.btnDub = null;
    target.btnJade = null;
    target.btnMusic = null;

    // Each anonymous listener captured target. Detaching it removes the view's path back to the
    // activity, and nulling the stored view drops this binder's own reference.
    playStateView.setOnClickListener(null);
    playStateView = null;
    btnThemeView.setOnClickListener(null);
    btnThemeView = null;
    btnSubView.setOnClickListener(null);
    btnSubView = null;
    btnTitleView.setOnClickListener(null);
    btnTitleView = null;
    btnChartletView.setOnClickListener(null);
    btnChartletView = null;
    btnProgressView.setOnClickListener(null);
    btnProgressView = null;
    btnPiPView.setOnClickListener(null);
    btnPiPView = null;
    btnBgView.setOnClickListener(null);
    btnBgView = null;
    btnMusicEffectView.setOnClickListener(null);
    btnMusicEffectView = null;
    btnBgAnimView.setOnClickListener(null);
    btnBgAnimView = null;
    btnDubView.setOnClickListener(null);
    btnDubView = null;
    btnJadeView.setOnClickListener(null);
    btnJadeView = null;
    btnMusicView.setOnClickListener(null);
    btnMusicView = null;
    captionDoneView.setOnClickListener(null);
    captionDoneView = null;
    captionCloseView.setOnClickListener(null);
    captionCloseView = null;
    pointCloseView.setOnClickListener(null);
    pointCloseView = null;
    pointDoneView.setOnClickListener(null);
    pointDoneView = null;
  }
}
