/*
 * Connects the TransferFlowersActivity layout to the activity: it fills the activity's view fields
 * and routes clicks on seventeen views to the activity's single onClick(View). The two-argument
 * constructor looks up each id under the given root and fails if one is missing. Clickable views
 * are also kept in private fields so that unbind can detach their listeners later. unbind clears
 * the stored target first, then nulls every view field it had set on the activity, then removes
 * each listener. It can run only once; a second call throws.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ui.model.layeranimation.MyDrawpadView;
import cn.valmevik.sayingwrod.view.VideoRectView;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.TextStickerView;
import cn.valmevik.sayingwrod.view.track2.TrackFlexibleRuler;
import cn.valmevik.sayingwrod.view.track2.TrackGroupView;
import cn.valmevik.sayingwrod.view.track2.TrackScrollView;
import cn.valmevik.sayingwrod.view.track2.VideoTrackView;

import com.google.android.material.tabs.TabLayout;

/**
 * The target field doubles as the "still bound" flag: it is non-null from construction until
 * unbind.
 */
public class TransferFlowersActivity_ViewBinding implements Unbinder {
  private TransferFlowersActivity target;

  /**
   * Each of these holds a view that received a click listener. The list includes buttons that have
   * no field on the activity (background, animation, music and others), and without these
   * references unbind could not reach them to remove their listeners.
   */
  private View saveClickView;
  private View playStateClickView;
  private View videoTrackClickView;
  private View trackGroupClickView;
  private View textAddClickView;
  private View btnBgClickView;
  private View btnAnimClickView;
  private View btnMusicClickView;
  private View btnPatternClickView;
  private View btnTextMenuClickView;
  private View captionDoneClickView;
  private View captionCloseClickView;
  private View btnTextEditClickView;
  private View subMenuBackClickView;
  private View btnDeleteClickView;
  private View ivBackClickView;
  private View btnTextStyleClickView;

  /**
   * Uses the window's decor view as the lookup root, so any id in the activity's window resolves.
   * The layout must already be set, otherwise the required lookups fail.
   */
  public TransferFlowersActivity_ViewBinding(TransferFlowersActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The listener lambdas capture this final target parameter, not the field, so clicks still reach
   * the activity as long as the listeners stay attached.
   */
  public TransferFlowersActivity_ViewBinding(final TransferFlowersActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has the wrong type. The
    // quoted text names the field in that error message.
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.transfer_flowers_bottom_layout, "field 'bottomLayout'", RelativeLayout.class);
    View view;
    // For a view that is both a field and a click source, the lookup runs once and the same View
    // is cast for the field, stored for unbind and given a listener.
    view = Utils.findRequiredView(source, R.id.tv_save, "field 'saveBtn' and method 'onClick'");
    target.saveBtn = Utils.castView(view, R.id.tv_save, "field 'saveBtn'", TextView.class);
    saveClickView = view;
    // Butter Knife's debouncing listener uses one enabled flag shared by all its instances and
    // posts a reset after each click. A second tap on any of these views before the reset runs is
    // therefore ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener calls the same onClick, so the activity must tell the views apart by the
        // view passed in.
        target.onClick(p0);
      }
    });
    target.captionTabLayout = Utils.findRequiredViewAsType(source, R.id.submusic_caption_tablayout, "field 'captionTabLayout'", TabLayout.class);
    target.captionRatioTabLayout = Utils.findRequiredViewAsType(source, R.id.submusic_caption_ratio_tablayout, "field 'captionRatioTabLayout'", TabLayout.class);
    target.captionTopper = Utils.findRequiredViewAsType(source, R.id.submusic_caption_topper_ll, "field 'captionTopper'", LinearLayout.class);
    target.applyAll = Utils.findRequiredViewAsType(source, R.id.submusic_caption_apply_all, "field 'applyAll'", CheckBox.class);
    target.timeCurrent = Utils.findRequiredViewAsType(source, R.id.transfer_flowers_time, "field 'timeCurrent'", TextView.class);
    // The play-state icon needs both: the ImageView field lets the activity change it, and the
    // click toggles playback through onClick.
    view = Utils.findRequiredView(source, R.id.transfer_flowers_play_state, "field 'playState' and method 'onClick'");
    target.playState = Utils.castView(view, R.id.transfer_flowers_play_state, "field 'playState'", ImageView.class);
    playStateClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.captionVP = Utils.findRequiredViewAsType(source, R.id.submusic_caption_vp, "field 'captionVP'", ViewPager.class);
    target.captionContainer = Utils.findRequiredViewAsType(source, R.id.submusic_caption_container, "field 'captionContainer'", LinearLayout.class);
    target.captionTitle = Utils.findRequiredViewAsType(source, R.id.submusic_caption_title, "field 'captionTitle'", TextView.class);
    target.bgRectView = Utils.findRequiredViewAsType(source, R.id.transfer_flowers_bg_view, "field 'bgRectView'", VideoRectView.class);
    target.bottomConfig = Utils.findRequiredViewAsType(source, R.id.transfer_flowers_bottom_config, "field 'bottomConfig'", FrameLayout.class);
    target.videoContainer = Utils.findRequiredViewAsType(source, R.id.transfer_flowers_video_container, "field 'videoContainer'", RelativeLayout.class);
    target.videoLayout = Utils.findRequiredViewAsType(source, R.id.transfer_flowers_video_layout, "field 'videoLayout'", RelativeLayout.class);
    target.drawPadView = Utils.findRequiredViewAsType(source, R.id.transfer_flowers_drawpad_view, "field 'drawPadView'", MyDrawpadView.class);
    target.subView = Utils.findRequiredViewAsType(source, R.id.transfer_flowers_text_sticker, "field 'subView'", TextStickerView.class);
    // bottomTag is kept as a plain View, so no cast is checked for it.
    target.bottomTag = Utils.findRequiredView(source, R.id.transfer_flowers_bottom_tag, "field 'bottomTag'");
    target.llCradStartPoint = Utils.findRequiredViewAsType(source, R.id.ll_card_start_point, "field 'llCradStartPoint'", LinearLayout.class);
    target.vpPoint = Utils.findRequiredViewAsType(source, R.id.point_vp, "field 'vpPoint'", ViewPager.class);
    target.pointTablayout = Utils.findRequiredViewAsType(source, R.id.point_tablayout, "field 'pointTablayout'", TabLayout.class);
    // Both the video track and the track group are custom views that are stored as fields and also
    // forward clicks to onClick.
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
    target.trackScrollView = Utils.findRequiredViewAsType(source, R.id.trackScrollView, "field 'trackScrollView'", TrackScrollView.class);
    view = Utils.findRequiredView(source, R.id.trackGroupView, "field 'trackGroupView' and method 'onClick'");
    target.trackGroupView = Utils.castView(view, R.id.trackGroupView, "field 'trackGroupView'", TrackGroupView.class);
    trackGroupClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.bottomMenuLayout = Utils.findRequiredViewAsType(source, R.id.transfer_flowers_bottom_menu, "field 'bottomMenuLayout'", LinearLayout.class);
    target.bottomTextMenuLayout = Utils.findRequiredViewAsType(source, R.id.transfer_flowers_bottom_text_menu, "field 'bottomTextMenuLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.transfer_flowers_btn_text_add, "field 'textAddBtn' and method 'onClick'");
    target.textAddBtn = Utils.castView(view, R.id.transfer_flowers_btn_text_add, "field 'textAddBtn'", TextView.class);
    textAddClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.textEditMenuLayout = Utils.findRequiredViewAsType(source, R.id.transfer_flowers_text_edit_layout, "field 'textEditMenuLayout'", LinearLayout.class);
    target.captionBottomLayout = Utils.findRequiredViewAsType(source, R.id.caption_bottomll, "field 'captionBottomLayout'", ConstraintLayout.class);
    // Click-only binding: there is no activity field, so the "method 'onClick'" text is the only
    // description used if the id is missing, and the private field below is the only reference
    // kept.
    view = Utils.findRequiredView(source, R.id.transfer_flowers_btn_bg, "method 'onClick'");
    btnBgClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.transfer_flowers_btn_anim, "method 'onClick'");
    btnAnimClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.transfer_flowers_btn_music, "method 'onClick'");
    btnMusicClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.transfer_flowers_btn_pattern, "method 'onClick'");
    btnPatternClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.transfer_flowers_btn_text_menu, "method 'onClick'");
    btnTextMenuClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The caption done and close buttons bind the same way as the menu buttons. Any difference in
    // what they do must come from onClick checking the view.
    view = Utils.findRequiredView(source, R.id.submusic_caption_done, "method 'onClick'");
    captionDoneClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.submusic_caption_close, "method 'onClick'");
    captionCloseClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.transfer_flowers_btn_text_edit, "method 'onClick'");
    btnTextEditClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.transfer_flowers_sub_menu_back, "method 'onClick'");
    subMenuBackClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.transfer_flowers_btn_delete, "method 'onClick'");
    btnDeleteClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // iv_back is handled by onClick like the others; this class adds no back-press behaviour of
    // its own.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    ivBackClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.transfer_flowers_btn_text_style, "method 'onClick'");
    btnTextStyleClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Order matters: the target field is cleared before anything else, so a second call hits the
   * check below and throws instead of releasing views twice.
   */
  @Override
  public void unbind() {
    TransferFlowersActivity target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every view field the constructor set on the activity is nulled here. Code in the activity
    // that reads these fields after unbind will see null.
    target.bottomLayout = null;
    target.saveBtn = null;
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
    target.videoContainer = null;
    target.videoLayout = null;
    target.drawPadView = null;
    target.subView = null;
    target.bottomTag = null;
    target.llCradStartPoint = null;
    target.vpPoint = null;
    target.pointTablayout = null;
    target.videoTrackView = null;
    target.timeRuler = null;
    target.trackScrollView = null;
    target.trackGroupView = null;
    target.bottomMenuLayout = null;
    target.bottomTextMenuLayout = null;
    target.textAddBtn = null;
    target.textEditMenuLayout = null;
    target.captionBottomLayout = null;

    // Each listener is removed before its reference is dropped, so the views no longer call back
    // into the activity after unbind.
    saveClickView.setOnClickListener(null);
    saveClickView = null;
    playStateClickView.setOnClickListener(null);
    playStateClickView = null;
    videoTrackClickView.setOnClickListener(null);
    videoTrackClickView = null;
    trackGroupClickView.setOnClickListener(null);
    trackGroupClickView = null;
    textAddClickView.setOnClickListener(null);
    textAddClickView = null;
    btnBgClickView.setOnClickListener(null);
    btnBgClickView = null;
    btnAnimClickView.setOnClickListener(null);
    btnAnimClickView = null;
    btnMusicClickView.setOnClickListener(null);
    btnMusicClickView = null;
    btnPatternClickView.setOnClickListener(null);
    btnPatternClickView = null;
    btnTextMenuClickView.setOnClickListener(null);
    btnTextMenuClickView = null;
    captionDoneClickView.setOnClickListener(null);
    captionDoneClickView = null;
    captionCloseClickView.setOnClickListener(null);
    captionCloseClickView = null;
    btnTextEditClickView.setOnClickListener(null);
    btnTextEditClickView = null;
    subMenuBackClickView.setOnClickListener(null);
    subMenuBackClickView = null;
    btnDeleteClickView.setOnClickListener(null);
    btnDeleteClickView = null;
    ivBackClickView.setOnClickListener(null);
    ivBackClickView = null;
    // This is the last of the seventeen click views; every one stored in the constructor is
    // released here.
    btnTextStyleClickView.setOnClickListener(null);
    btnTextStyleClickView = null;
  }
}
