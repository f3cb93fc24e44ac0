/*
 * Connects the views of the free-hand video editing screen to FreeHandForVideoActivity's fields,
 * wires up click handling and loads four title strings. The constructor finds each required view
 * under the given root, casts it to the field's type and stores it on the activity. Twelve of the
 * views also get a debouncing click listener that forwards to the activity's single onClick, and
 * this object keeps those views in its own fields. unbind reverses all of this: it clears the
 * activity's view fields, detaches every listener and drops the kept views, and it may run only
 * once per binding.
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
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.view.VideoRectView;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.TextStickerView;
import cn.valmevik.sayingwrod.view.subtitle.SeekBarSubtitleView;
import cn.valmevik.sayingwrod.view.subtitle.SeekBarSubtitleViewForFreehand;

import com.google.android.material.tabs.TabLayout;
import com.lansosdk.videoeditor.oldVersion.DrawPadView;

/**
 * Implements Unbinder so the owner can release every binding through one unbind call.
 */
public class FreeHandForVideoActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets it to null, and that null is how a second unbind call is
   * detected.
   */
  private FreeHandForVideoActivity target;

  /**
   * Each of these twelve fields keeps one view that received a click listener, so unbind can
   * remove that listener later. Views bound only as activity fields need no copy here, because
   * unbind nulls them on the target directly.
   */
  private View view7f070054;

  private View view7f070070;

  private View view7f07005f;

  private View view7f07005c;

  private View view7f07005a;

  private View view7f070059;

  private View view7f070055;

  private View view7f07006d;

  private View view7f07006c;

  private View view7f070056;

  private View view7f07006a;

  private View view7f070068;

  /**
   * Binds against the activity window's decor view, so every id below must exist somewhere in the
   * activity's whole view hierarchy. The content view must therefore be set before this runs.
   */
  public FreeHandForVideoActivity_ViewBinding(FreeHandForVideoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * All lookups happen eagerly. A missing id, or a view of the wrong class, stops the constructor
   * with an exception that carries the quoted description, so the layout and the field types must
   * stay in step.
   */
  public FreeHandForVideoActivity_ViewBinding(final FreeHandForVideoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView followed by castView is used here instead of findRequiredViewAsType,
    // because this view is needed both as a typed field and as a plain View for the listener.
    view = Utils.findRequiredView(source, R.id.subtitle_edit_playstate, "field 'playState' and method 'onClick'");
    target.playState = Utils.castView(view, R.id.subtitle_edit_playstate, "field 'playState'", ImageView.class);
    view7f070054 = view;
    // The debouncing listener drops clicks that arrive before its posted re-enable runs, so a
    // quick double tap reaches onClick once. All twelve listeners call the same onClick, which
    // gets the clicked view as its argument.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.videoContainer = Utils.findRequiredViewAsType(source, R.id.subtitle_edit_videocontainer, "field 'videoContainer'", RelativeLayout.class);
    target.videoLayout = Utils.findRequiredViewAsType(source, R.id.subtitle_edit_videolayout, "field 'videoLayout'", RelativeLayout.class);
    target.bottomConfig = Utils.findRequiredViewAsType(source, R.id.ll_freehand_video_bottom_config, "field 'bottomConfig'", LinearLayout.class);
    // bottomTag is bound as a plain View with no cast, so any view type under this id is accepted.
    target.bottomTag = Utils.findRequiredView(source, R.id.bottomtag, "field 'bottomTag'");
    target.rectView = Utils.findRequiredViewAsType(source, R.id.subtitle_edit_rectview, "field 'rectView'", VideoRectView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.subtitle_edit_toolbar, "field 'toolbar'", Toolbar.class);
    target.llTimeProgress = Utils.findRequiredViewAsType(source, R.id.subtitle_edit_progresslayout, "field 'llTimeProgress'", RelativeLayout.class);
    target.rlTimeShow = Utils.findRequiredViewAsType(source, R.id.subtitle_edit_time_rl, "field 'rlTimeShow'", RelativeLayout.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.subtitle_edit_bottomlayout, "field 'bottomLayout'", RelativeLayout.class);
    target.drawPadView = Utils.findRequiredViewAsType(source, R.id.subtitle_edit_drawpadview, "field 'drawPadView'", DrawPadView.class);
    target.captionTabLayout = Utils.findRequiredViewAsType(source, R.id.subedit_tablayout, "field 'captionTabLayout'", TabLayout.class);
    target.seekBarSubtitleView = Utils.findRequiredViewAsType(source, R.id.subtitle_edit_ranger, "field 'seekBarSubtitleView'", SeekBarSubtitleView.class);
    target.subtitleViewForFreehand = Utils.findRequiredViewAsType(source, R.id.subtitle_edit_freehand, "field 'subtitleViewForFreehand'", SeekBarSubtitleViewForFreehand.class);
    target.timeDuration = Utils.findRequiredViewAsType(source, R.id.time_duration, "field 'timeDuration'", TextView.class);
    target.timeCurrent = Utils.findRequiredViewAsType(source, R.id.time_current, "field 'timeCurrent'", TextView.class);
    target.captionRatioTabLayout = Utils.findRequiredViewAsType(source, R.id.subedit_ratio_tablayout, "field 'captionRatioTabLayout'", TabLayout.class);
    target.captionVP = Utils.findRequiredViewAsType(source, R.id.subedit_vp, "field 'captionVP'", ViewPager.class);
    target.captionTile = Utils.findRequiredViewAsType(source, R.id.subedit_title, "field 'captionTile'", AppCompatTextView.class);
    target.captionContainer = Utils.findRequiredViewAsType(source, R.id.subedit_container, "field 'captionContainer'", LinearLayout.class);
    target.applyAll = Utils.findRequiredViewAsType(source, R.id.subedit_apply_all, "field 'applyAll'", CheckBox.class);
    // subView and transView share one class and differ only by their ids, so swapping the ids
    // would swap the roles of the two views without any error.
    target.subView = Utils.findRequiredViewAsType(source, R.id.subtitle_edit_sublanson, "field 'subView'", TextStickerView.class);
    target.transView = Utils.findRequiredViewAsType(source, R.id.subtitle_edit_transview, "field 'transView'", TextStickerView.class);
    view = Utils.findRequiredView(source, R.id.subedit_cus_charlet, "field 'addChartlet' and method 'onClick'");
    target.addChartlet = Utils.castView(view, R.id.subedit_cus_charlet, "field 'addChartlet'", ImageView.class);
    view7f070070 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llCardStartPoint = Utils.findRequiredViewAsType(source, R.id.ll_card_start_point, "field 'llCardStartPoint'", LinearLayout.class);
    target.vpPoint = Utils.findRequiredViewAsType(source, R.id.point_vp, "field 'vpPoint'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.tv_jump_to_designated_spot, "field 'jumpToDesignatedSpot' and method 'onClick'");
    target.jumpToDesignatedSpot = Utils.castView(view, R.id.tv_jump_to_designated_spot, "field 'jumpToDesignatedSpot'", TextView.class);
    view7f07005f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.pointTabLayout = Utils.findRequiredViewAsType(source, R.id.point_tablayout, "field 'pointTabLayout'", TabLayout.class);
    // From here on, views are bound only for clicks. The activity gets no field for them, yet each
    // one must still exist in the layout or the constructor throws.
    view = Utils.findRequiredView(source, R.id.tv_freehand_video_bg, "method 'onClick'");
    view7f07005c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_freehand_video_img, "method 'onClick'");
    view7f07005a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_freehand_video_gesture, "method 'onClick'");
    view7f070059 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_freehand_video_subtitle, "method 'onClick'");
    view7f070055 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_freehand_video_text, "method 'onClick'");
    view7f07006d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.subedit_done, "method 'onClick'");
    view7f07006c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.subedit_close, "method 'onClick'");
    view7f070056 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.point_close, "method 'onClick'");
    view7f07006a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.point_done, "method 'onClick'");
    view7f070068 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Strings are read through the source view's context, so they follow that context's
    // configuration, such as its locale.
    Context context = source.getContext();
    Resources res = context.getResources();
    // These four strings are assigned once at bind time, and unbind never clears them.
    target.strTitle = res.getString(R.string.preview_oneshot_title);
    target.strCaptionTitle = res.getString(R.string.str_freehand_txt);
    target.strCaptionText = res.getString(R.string.str_gesture);
    target.strCaptionChartlet = res.getString(R.string.str_freehand_img);
  }

  @Override
  public void unbind() {
    // Reads the target into a local first so the field can be nulled before cleanup. A second
    // unbind then finds null and throws instead of touching the views twice.
    FreeHandForVideoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's view fields lets the views be collected while the activity object
    // lives on. Any activity code that reads these fields after unbind sees null.
    target.playState = null;
    target.videoContainer = null;
    target.videoLayout = null;
    target.bottomConfig = null;
    target.bottomTag = null;
    target.rectView = null;
    target.toolbar = null;
    target.llTimeProgress = null;
    target.rlTimeShow = null;
    target.bottomLayout = null;
    target.drawPadView = null;
    target.captionTabLayout = null;
    target.seekBarSubtitleView = null;
    target.subtitleViewForFreehand = null;
    target.timeDuration = null;
    target.timeCurrent = null;
    target.captionRatioTabLayout = null;
    target.captionVP = null;
    target.captionTile = null;
    target.captionContainer = null;
    target.applyAll = null;
    target.subView = null;
    target.transView = null;
    target.addChartlet = null;
    target.llCardStartPoint = null;
    target.vpPoint = null;
    target.jumpToDesignatedSpot = null;
    target.pointTabLayout = null;

    // Each listener is removed before its kept reference is dropped. A listener left attached
    // would still hold the activity through the target it captured.
    view7f070054.setOnClickListener(null);
    view7f070054 = null;
    view7f070070.setOnClickListener(null);
    view7f070070 = null;
    view7f07005f.setOnClickListener(null);
    view7f07005f = null;
    view7f07005c.setOnClickListener(null);
    view7f07005c = null;
    view7f07005a.setOnClickListener(null);
    view7f07005a = null;
    view7f070059.setOnClickListener(null);
    view7f070059 = null;
    view7f070055.setOnClickListener(null);
    view7f070055 = null;
    view7f07006d.setOnClickListener(null);
    view7f07006d = null;
    view7f07006c.setOnClickListener(null);
    view7f07006c = null;
    view7f070056.setOnClickListener(null);
    view7f070056 = null;
    view7f07006a.setOnClickListener(null);
    view7f07006a = null;
    view7f070068.setOnClickListener(null);
    view7f070068 = null;
  }
}
