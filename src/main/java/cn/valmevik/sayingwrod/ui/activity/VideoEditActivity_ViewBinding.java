/*
 * Binds the views of the video editing screen to fields of VideoEditActivity, sends clicks on
 * nineteen of those views to its single onClick method, and loads six strings. The second
 * constructor does all the work: it looks up each view by id in the source view tree, checks its
 * type, assigns it to the activity, and for clickable views installs a debouncing listener and
 * keeps the view in a private field. unbind reverses this: it clears the activity's view fields
 * and removes every listener, and it may run only once per binding.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.view.BgAnimationView;
import cn.valmevik.sayingwrod.view.track.TrackFlexibleRuler;
import cn.valmevik.sayingwrod.view.track.TrackGroupView;
import cn.valmevik.sayingwrod.view.track.TrackScrollView;
import cn.valmevik.sayingwrod.view.track.VideoTrackView;

import com.google.android.material.tabs.TabLayout;
import com.lansosdk.videoeditor.LSOEditPlayer;

/**
 * Implements ButterKnife's Unbinder, so the activity can keep this object from binding and call
 * unbind when its views must be released.
 */
public class VideoEditActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which sets it to null and then uses that null to
   * reject a second call.
   */
  private VideoEditActivity target;

  /**
   * Each of these nineteen fields holds a view that received a click listener, so unbind can
   * detach it later. Fifteen of them are also assigned to activity fields. The last four (ratio,
   * done, timeline container and dub) exist only here, because their ids bind a method and no
   * field.
   */
  private View playButtonView;
  private View chooseFreeView;
  private View videoTrackClickView;
  private View trackScrollClickView;
  private View trackGroupClickView;
  private View addButtonView;
  private View volumeLayoutView;
  private View submenuBackView;
  private View cutMenuView;
  private View textMenuView;
  private View picMenuView;
  private View musicMenuView;
  private View pipMenuView;
  private View bgMenuView;
  private View animationMenuView;
  private View ratioView;
  private View doneView;
  private View timelineContainerView;
  private View dubView;

  /**
   * Uses the window's decor view as the search root, so every id below must be in the activity's
   * content hierarchy. Call it after setContentView, or the required lookups fail.
   */
  public VideoEditActivity_ViewBinding(VideoEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Order matters only inside each clickable block: find the view once, cast it, store it, then
   * attach the listener. A failed lookup throws partway through, so earlier activity fields stay
   * assigned and no unbind is possible for this instance.
   */
  public VideoEditActivity_ViewBinding(final VideoEditActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view is not of the given class. The
    // quoted text only names the binding in that exception's message.
    target.videoContainer = Utils.findRequiredViewAsType(source, R.id.subtitle_edit_videocontainer, "field 'videoContainer'", RelativeLayout.class);
    target.videoLayout = Utils.findRequiredViewAsType(source, R.id.subtitle_edit_videolayout, "field 'videoLayout'", RelativeLayout.class);
    target.videoEditView = Utils.findRequiredViewAsType(source, R.id.video_edit_view, "field 'videoEditView'", LSOEditPlayer.class);
    target.bgAnimationView = Utils.findRequiredViewAsType(source, R.id.bg_anim_view, "field 'bgAnimationView'", BgAnimationView.class);
    // Clickable bindings find the view untyped, then castView checks the type. The same View
    // instance goes to the activity field and to playButtonView, so the listener can be removed
    // from exactly that view.
    view = Utils.findRequiredView(source, R.id.iv_play, "field 'playIv' and method 'onClick'");
    target.playIv = Utils.castView(view, R.id.iv_play, "field 'playIv'", AppCompatImageView.class);
    playButtonView = view;
    // ButterKnife's debouncing listener drops a click that arrives before the re-enable posted
    // after the previous click has run. The gate is shared by all such listeners, so a quick tap
    // on one of these views can swallow a tap on another.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener calls the same onClick and passes the clicked view. The activity has to
        // tell the nineteen sources apart by the view's id.
        target.onClick(p0);
      }
    });
    target.tvProgressTime = Utils.findRequiredViewAsType(source, R.id.tv_progress_time, "field 'tvProgressTime'", TextView.class);
    target.tvTotalTime = Utils.findRequiredViewAsType(source, R.id.tv_total_time, "field 'tvTotalTime'", TextView.class);
    target.captionTablayout = Utils.findRequiredViewAsType(source, R.id.subedit_tablayout, "field 'captionTablayout'", TabLayout.class);
    target.captionVP = Utils.findRequiredViewAsType(source, R.id.subedit_vp, "field 'captionVP'", ViewPager.class);
    target.captionContainer = Utils.findRequiredViewAsType(source, R.id.subedit_container, "field 'captionContainer'", LinearLayout.class);
    // The message names both a field and a method, so a missing view is reported against both uses
    // of the id.
    view = Utils.findRequiredView(source, R.id.subedit_cus_free, "field 'chooseFree' and method 'onClick'");
    target.chooseFree = Utils.castView(view, R.id.subedit_cus_free, "field 'chooseFree'", ImageView.class);
    chooseFreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llEdit = Utils.findRequiredViewAsType(source, R.id.ll_edit, "field 'llEdit'", LinearLayout.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.edit_text, "field 'editText'", EditText.class);
    target.llSubmenuContainer = Utils.findRequiredViewAsType(source, R.id.ll_submenu_container, "field 'llSubmenuContainer'", LinearLayout.class);
    // videoTrack, trackScrollView and trackGroupView are custom track views that also take plain
    // clicks here. Those clicks go to onClick like the button taps, separate from any touch
    // handling inside the views.
    view = Utils.findRequiredView(source, R.id.videoTrack, "field 'videoTrackView' and method 'onClick'");
    target.videoTrackView = Utils.castView(view, R.id.videoTrack, "field 'videoTrackView'", VideoTrackView.class);
    videoTrackClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.timeRuler = Utils.findRequiredViewAsType(source, R.id.timeRuler, "field 'timeRuler'", TrackFlexibleRuler.class);
    view = Utils.findRequiredView(source, R.id.trackScrollView, "field 'trackScrollView' and method 'onClick'");
    target.trackScrollView = Utils.castView(view, R.id.trackScrollView, "field 'trackScrollView'", TrackScrollView.class);
    trackScrollClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.trackGroupView, "field 'trackGroupView' and method 'onClick'");
    target.trackGroupView = Utils.castView(view, R.id.trackGroupView, "field 'trackGroupView'", TrackGroupView.class);
    trackGroupClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Submenu list with no click binding. Its item clicks, if any, come from its adapter, not from
    // this class.
    target.rvSubMenu = Utils.findRequiredViewAsType(source, R.id.rv_submenu, "field 'rvSubMenu'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_add, "field 'ivAdd' and method 'onClick'");
    target.ivAdd = Utils.castView(view, R.id.iv_add, "field 'ivAdd'", ImageView.class);
    addButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_volume, "field 'llVolume' and method 'onClick'");
    target.llVolume = Utils.castView(view, R.id.ll_volume, "field 'llVolume'", LinearLayout.class);
    volumeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Mute text and volume icon bind without listeners. Taps in this area reach onClick only
    // through their parent llVolume, if they land there.
    target.tvMute = Utils.findRequiredViewAsType(source, R.id.tv_mute, "field 'tvMute'", TextView.class);
    target.ivVolume = Utils.findRequiredViewAsType(source, R.id.iv_volume, "field 'ivVolume'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_submenu_back, "field 'ivSubmenuBack' and method 'onClick'");
    target.ivSubmenuBack = Utils.castView(view, R.id.iv_submenu_back, "field 'ivSubmenuBack'", ImageView.class);
    submenuBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Bound as a plain View with no cast, so any view type at this id is accepted.
    target.mVideoEditLlBottom = Utils.findRequiredView(source, R.id.video_edit_ll_bottom, "field 'mVideoEditLlBottom'");
    // The seven bottom-menu entries, from cut to animation, follow the same pattern. Each is an
    // AppCompatTextView field and a click source for onClick.
    view = Utils.findRequiredView(source, R.id.video_edit_tv_cut, "field 'btnMenuCut' and method 'onClick'");
    target.btnMenuCut = Utils.castView(view, R.id.video_edit_tv_cut, "field 'btnMenuCut'", AppCompatTextView.class);
    cutMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.video_edit_tv_text, "field 'btnMenuText' and method 'onClick'");
    target.btnMenuText = Utils.castView(view, R.id.video_edit_tv_text, "field 'btnMenuText'", AppCompatTextView.class);
    textMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.video_edit_tv_pic, "field 'btnMenuPic' and method 'onClick'");
    target.btnMenuPic = Utils.castView(view, R.id.video_edit_tv_pic, "field 'btnMenuPic'", AppCompatTextView.class);
    picMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.video_edit_tv_music, "field 'btnMenuMusic' and method 'onClick'");
    target.btnMenuMusic = Utils.castView(view, R.id.video_edit_tv_music, "field 'btnMenuMusic'", AppCompatTextView.class);
    musicMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.video_edit_tv_pip, "field 'btnMenuPip' and method 'onClick'");
    target.btnMenuPip = Utils.castView(view, R.id.video_edit_tv_pip, "field 'btnMenuPip'", AppCompatTextView.class);
    pipMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.video_edit_tv_bg, "field 'btnMenuBg' and method 'onClick'");
    target.btnMenuBg = Utils.castView(view, R.id.video_edit_tv_bg, "field 'btnMenuBg'", AppCompatTextView.class);
    bgMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.video_edit_tv_animation, "field 'btnMenuAnimation' and method 'onClick'");
    target.btnMenuAnimation = Utils.castView(view, R.id.video_edit_tv_animation, "field 'btnMenuAnimation'", AppCompatTextView.class);
    animationMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // toolbar is found but gets no listener here. Its navigation and menu handling, if any, belong
    // to the activity.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // Method-only binding: the lookup still throws if the id is missing, but no activity field is
    // set, so ratioView is the only reference to this view.
    view = Utils.findRequiredView(source, R.id.video_edit_tv_ratio, "method 'onClick'");
    ratioView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.subedit_done, "method 'onClick'");
    doneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_timeline_container, "method 'onClick'");
    timelineContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.video_edit_dub, "method 'onClick'");
    dubView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    // Strings come from the source view's context, which is the activity for the first
    // constructor. They are read once at binding and not refreshed afterwards.
    Context context = source.getContext();
    Resources res = context.getResources();
    // The string fields are plain values, not views. unbind leaves them set, so they stay readable
    // after unbind.
    target.cutString = res.getString(R.string.video_edit_cut);
    target.insertString = res.getString(R.string.video_edit_insert);
    target.bookString = res.getString(R.string.video_edit_book);
    target.strCaptionChartlet = res.getString(R.string.preview_oneshot_config_chartlet);
    target.strCaptionMusic = res.getString(R.string.preview_oneshot_config_music);
    target.strCaptionTitle = res.getString(R.string.preview_oneshot_config_title);
  }

  @Override
  public void unbind() {
    // Copying the target to a local first lets the field be nulled right away. A second unbind, or
    // one on an instance whose constructor failed before assigning it, sees null and throws
    // IllegalStateException.
    VideoEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the 33 view fields so the activity no longer points at its old views. Reading any of
    // them after this returns null, so activity code must not use them once unbind has run.
    target.videoContainer = null;
    target.videoLayout = null;
    target.videoEditView = null;
    target.bgAnimationView = null;
    target.playIv = null;
    target.tvProgressTime = null;
    target.tvTotalTime = null;
    target.captionTablayout = null;
    target.captionVP = null;
    target.captionContainer = null;
    target.chooseFree = null;
    target.llEdit = null;
    target.editText = null;
    target.llSubmenuContainer = null;
    target.videoTrackView = null;
    target.timeRuler = null;
    target.trackScrollView = null;
    target.trackGroupView = null;
    target.rvSubMenu = null;
    target.ivAdd = null;
    target.llVolume = null;
    target.tvMute = null;
    target.ivVolume = null;
    target.ivSubmenuBack = null;
    target.mVideoEditLlBottom = null;
    target.btnMenuCut = null;
    target.btnMenuText = null;
    target.btnMenuPic = null;
    target.btnMenuMusic = null;
    target.btnMenuPip = null;
    target.btnMenuBg = null;
    target.btnMenuAnimation = null;
    target.toolbar = null;

    // Each anonymous listener captures the activity, so clearing them cuts the link from the views
    // back to the activity. Nulling each holder field then drops this binding's own reference. Any
    // of these nineteen fields that was never set would throw a NullPointerException here.
    playButtonView.setOnClickListener(null);
    playButtonView = null;
    chooseFreeView.setOnClickListener(null);
    chooseFreeView = null;
    videoTrackClickView.setOnClickListener(null);
    videoTrackClickView = null;
    trackScrollClickView.setOnClickListener(null);
    trackScrollClickView = null;
    trackGroupClickView.setOnClickListener(null);
    trackGroupClickView = null;
    addButtonView.setOnClickListener(null);
    addButtonView = null;
    volumeLayoutView.setOnClickListener(null);
    volumeLayoutView = null;
    submenuBackView.setOnClickListener(null);
    submenuBackView = null;
    cutMenuView.setOnClickListener(null);
    cutMenuView = null;
    textMenuView.setOnClickListener(null);
    textMenuView = null;
    picMenuView.setOnClickListener(null);
    picMenuView = null;
    musicMenuView.setOnClickListener(null);
    musicMenuView = null;
    pipMenuView.setOnClickListener(null);
    pipMenuView = null;
    bgMenuView.setOnClickListener(null);
    bgMenuView = null;
    animationMenuView.setOnClickListener(null);
    animationMenuView = null;
    // The four method-only views are detached the same way, although the activity has no field
    // pointing at them.
    ratioView.setOnClickListener(null);
    ratioView = null;
    doneView.setOnClickListener(null);
    doneView = null;
    timelineContainerView.setOnClickListener(null);
    timelineContainerView = null;
    dubView.setOnClickListener(null);
    dubView = null;
  }
}
