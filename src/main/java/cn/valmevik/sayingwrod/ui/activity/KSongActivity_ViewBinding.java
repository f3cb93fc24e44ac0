/*
 * Connects a KSongActivity to its layout using ButterKnife. The constructor looks up forty views
 * by id and stores them in the activity's fields: the toolbar, the draw pad, the video containers,
 * the timeline labels, the frame scroller, the sort lists, the play-mode controls, the blur
 * previews and the selection marks. It attaches a debouncing click listener to seventeen views,
 * and each listener passes the clicked view to the activity's single onClick. It also copies one
 * resource string into the activity. Every lookup is required, so the constructor throws if an id
 * is missing or a view has the wrong type. unbind reverses this once: it nulls the view fields,
 * removes each listener and drops the stored click views.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.view.ObserveHorizontalScrollView;

import com.lansosdk.videoeditor.oldVersion.DrawPadView;
import com.makeramen.roundedimageview.RoundedImageView;

public class KSongActivity_ViewBinding implements Unbinder {
  private KSongActivity target;

  /**
   * Each of these seventeen View fields holds one view that received a click listener. Some of
   * these views also sit in activity fields, but unbind reaches all of them only through this
   * class.
   */
  private View view7f08075c;

  private View view7f08077b;

  private View view7f0801f8;

  private View view7f080209;

  private View view7f0801ed;

  private View view7f0801d9;

  private View view7f0801d7;

  private View view7f0801e6;

  private View view7f08087e;

  private View view7f08058d;

  private View view7f080575;

  private View view7f0801ea;

  private View view7f0801db;

  private View view7f080886;

  private View view7f080887;

  private View view7f080888;

  private View view7f080885;

  public KSongActivity_ViewBinding(KSongActivity target) {
    // The decor view is the window's root, so every id in the activity's content view can be found
    // beneath it.
    this(target, target.getWindow().getDecorView());
  }

  public KSongActivity_ViewBinding(final KSongActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException, naming the field, when the id is absent
    // or the view is not the requested class. A layout edit that removes or retypes one of these
    // views therefore fails here, at bind time.
    target.previewNewsubToolbar = Utils.findRequiredViewAsType(source, R.id.preview_newsub_toolbar, "field 'previewNewsubToolbar'", Toolbar.class);
    // When a view is both a field and a click target, it is found once with findRequiredView.
    // castView then checks its type for the field. The description names both uses, so an error
    // message points to the right binding.
    view = Utils.findRequiredView(source, R.id.preview_new_drawpad, "field 'drawPadView' and method 'onClick'");
    target.drawPadView = Utils.castView(view, R.id.preview_new_drawpad, "field 'drawPadView'", DrawPadView.class);
    view7f08075c = view;
    // The debouncing listener ignores a second tap that arrives before it re-enables clicks. A
    // quick double tap on the draw pad therefore reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view itself is passed along, so the shared onClick receives the exact source
        // among the seventeen.
        target.onClick(p0);
      }
    });
    target.videoLayout = Utils.findRequiredViewAsType(source, R.id.preview_newsub_videolayout, "field 'videoLayout'", RelativeLayout.class);
    target.videocontainer = Utils.findRequiredViewAsType(source, R.id.preview_newsub_videocontainer, "field 'videocontainer'", RelativeLayout.class);
    target.timeline = Utils.findRequiredViewAsType(source, R.id.preview_newsub_timeline, "field 'timeline'", AppCompatTextView.class);
    target.timeDuration = Utils.findRequiredViewAsType(source, R.id.preview_newsub_duration, "field 'timeDuration'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.preview_newsub_video_state, "field 'btnMediaState' and method 'onClick'");
    // btnMediaState uses the same find-once, cast, then listen pattern as drawPadView.
    target.btnMediaState = Utils.castView(view, R.id.preview_newsub_video_state, "field 'btnMediaState'", AppCompatTextView.class);
    view7f08077b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.framesLoader = Utils.findRequiredViewAsType(source, R.id.preview_newsub_frames_loader, "field 'framesLoader'", LinearLayout.class);
    target.frameScroller = Utils.findRequiredViewAsType(source, R.id.preview_newsub_framescroller, "field 'frameScroller'", ObserveHorizontalScrollView.class);
    target.previewNewsubPositon = Utils.findRequiredViewAsType(source, R.id.preview_newsub_positon, "field 'previewNewsubPositon'", AppCompatImageView.class);
    target.previewNewsubFrameContainer = Utils.findRequiredViewAsType(source, R.id.preview_newsub_frameContainer, "field 'previewNewsubFrameContainer'", RelativeLayout.class);
    target.configTabLL = Utils.findRequiredViewAsType(source, R.id.preview_newsub_config_tab_ll, "field 'configTabLL'", LinearLayout.class);
    target.previewNewsubRongtu = Utils.findRequiredViewAsType(source, R.id.preview_newsub_rongtu, "field 'previewNewsubRongtu'", LinearLayout.class);
    // The field name and the id differ here, so trace this element by its id rather than by the
    // field name.
    target.previewNewsubBeijing = Utils.findRequiredViewAsType(source, R.id.preview_newsub_config_bg_container, "field 'previewNewsubBeijing'", LinearLayout.class);
    target.llVideoSort = Utils.findRequiredViewAsType(source, R.id.ll_video_sort, "field 'llVideoSort'", LinearLayout.class);
    // Only the RecyclerView instances are bound here. Nothing in this class sets an adapter or a
    // layout manager on them.
    target.rcTogetherSortMain = Utils.findRequiredViewAsType(source, R.id.rc_together_sort_main, "field 'rcTogetherSortMain'", RecyclerView.class);
    target.rcTogetherSortVice = Utils.findRequiredViewAsType(source, R.id.rc_together_sort_vice, "field 'rcTogetherSortVice'", RecyclerView.class);
    target.llTogetherRc = Utils.findRequiredViewAsType(source, R.id.ll_together_rc, "field 'llTogetherRc'", LinearLayout.class);
    target.rcOrderSort = Utils.findRequiredViewAsType(source, R.id.rc_order_sort, "field 'rcOrderSort'", RecyclerView.class);
    target.configLL = Utils.findRequiredViewAsType(source, R.id.preview_newsub_config_ll, "field 'configLL'", LinearLayout.class);
    target.bottomLL = Utils.findRequiredViewAsType(source, R.id.preview_newsub_bottom_layout, "field 'bottomLL'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.bt_main_video, "field 'btMainVideo' and method 'onClick'");
    // btMainVideo and btViceVideo are both stored as TextView fields and used as click targets,
    // like the draw pad above.
    target.btMainVideo = Utils.castView(view, R.id.bt_main_video, "field 'btMainVideo'", TextView.class);
    view7f0801f8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_vice_video, "field 'btViceVideo' and method 'onClick'");
    target.btViceVideo = Utils.castView(view, R.id.bt_vice_video, "field 'btViceVideo'", TextView.class);
    view7f080209 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llTogether = Utils.findRequiredViewAsType(source, R.id.ll_together, "field 'llTogether'", LinearLayout.class);
    target.tvTogetherPrompt = Utils.findRequiredViewAsType(source, R.id.tv_together_prompt, "field 'tvTogetherPrompt'", TextView.class);
    target.btTogetherPlay = Utils.findRequiredViewAsType(source, R.id.bt_together_play, "field 'btTogetherPlay'", TextView.class);
    // viewTogetherPlay and viewOrderPlay are bound as plain View, so no type check is made and any
    // view class at these ids is accepted.
    target.viewTogetherPlay = Utils.findRequiredView(source, R.id.view_together_play, "field 'viewTogetherPlay'");
    target.btOrderPlay = Utils.findRequiredViewAsType(source, R.id.bt_order_play, "field 'btOrderPlay'", TextView.class);
    target.viewOrderPlay = Utils.findRequiredView(source, R.id.view_order_play, "field 'viewOrderPlay'");
    target.tvOrderPrompt = Utils.findRequiredViewAsType(source, R.id.tv_order_prompt, "field 'tvOrderPrompt'", TextView.class);
    target.llProgress = Utils.findRequiredViewAsType(source, R.id.ll_progress, "field 'llProgress'", LinearLayout.class);
    target.rlTime = Utils.findRequiredViewAsType(source, R.id.rl_time, "field 'rlTime'", RelativeLayout.class);
    // The four RoundedImageView previews and the four selection ImageViews are field-only
    // bindings. The rl_blurry_* containers bound for clicks further down have their own ids and
    // are separate views.
    target.imBlurry25 = Utils.findRequiredViewAsType(source, R.id.im_blurry_25, "field 'imBlurry25'", RoundedImageView.class);
    target.imBlurry50 = Utils.findRequiredViewAsType(source, R.id.im_blurry_50, "field 'imBlurry50'", RoundedImageView.class);
    target.imBlurry75 = Utils.findRequiredViewAsType(source, R.id.im_blurry_75, "field 'imBlurry75'", RoundedImageView.class);
    target.imBlurry100 = Utils.findRequiredViewAsType(source, R.id.im_blurry_100, "field 'imBlurry100'", RoundedImageView.class);
    target.imBlurBGSelect1 = Utils.findRequiredViewAsType(source, R.id.im_blur_bg_select_1, "field 'imBlurBGSelect1'", ImageView.class);
    target.imBlurBGSelect2 = Utils.findRequiredViewAsType(source, R.id.im_blur_bg_select_2, "field 'imBlurBGSelect2'", ImageView.class);
    target.imBlurBGSelect3 = Utils.findRequiredViewAsType(source, R.id.im_blur_bg_select_3, "field 'imBlurBGSelect3'", ImageView.class);
    target.imBlurBGSelect4 = Utils.findRequiredViewAsType(source, R.id.im_blur_bg_select_4, "field 'imBlurBGSelect4'", ImageView.class);
    // From here on, views are bound only for clicks. The activity keeps no field for them, so the
    // field stored in this class is the only reference unbind uses.
    view = Utils.findRequiredView(source, R.id.bt_dissolution_map, "method 'onClick'");
    view7f0801ed = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_background, "method 'onClick'");
    view7f0801d9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_add_word, "method 'onClick'");
    view7f0801d7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_close_sort, "method 'onClick'");
    view7f0801e6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.riv_enter_sort, "method 'onClick'");
    view7f08087e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_together_play, "method 'onClick'");
    view7f08058d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_order_play, "method 'onClick'");
    view7f080575 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_customize, "method 'onClick'");
    view7f0801ea = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_cancel_blurry, "method 'onClick'");
    view7f0801db = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Each of the four rl_blurry_* containers gets its own listener, but all four end in the same
    // onClick with their own view as the argument.
    view = Utils.findRequiredView(source, R.id.rl_blurry_25, "method 'onClick'");
    view7f080886 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_blurry_50, "method 'onClick'");
    view7f080887 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_blurry_75, "method 'onClick'");
    view7f080888 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_blurry_100, "method 'onClick'");
    view7f080885 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Resources come from the source view's context. With the one-argument constructor, that is
    // the context of the activity's decor view.
    Resources res = source.getContext().getResources();
    // abandonEditHint is a plain string, so unbind leaves it set and clears only view references
    // and listeners.
    target.abandonEditHint = res.getString(R.string.abandon_edit_hint);
  }

  @Override
  public void unbind() {
    KSongActivity target = this.target;
    // target is nulled before anything else, so a second unbind call throws here instead of
    // working on fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this block, activity code that reads any of these forty fields gets null. Anything
    // that runs after unbind must check for null or must not touch them.
    target.previewNewsubToolbar = null;
    target.drawPadView = null;
    target.videoLayout = null;
    target.videocontainer = null;
    target.timeline = null;
    target.timeDuration = null;
    target.btnMediaState = null;
    target.framesLoader = null;
    target.frameScroller = null;
    target.previewNewsubPositon = null;
    target.previewNewsubFrameContainer = null;
    target.configTabLL = null;
    target.previewNewsubRongtu = null;
    target.previewNewsubBeijing = null;
    target.llVideoSort = null;
    target.rcTogetherSortMain = null;
    target.rcTogetherSortVice = null;
    target.llTogetherRc = null;
    target.rcOrderSort = null;
    target.configLL = null;
    target.bottomLL = null;
    target.btMainVideo = null;
    target.btViceVideo = null;
    target.llTogether = null;
    target.tvTogetherPrompt = null;
    target.btTogetherPlay = null;
    target.viewTogetherPlay = null;
    target.btOrderPlay = null;
    target.viewOrderPlay = null;
    target.tvOrderPrompt = null;
    target.llProgress = null;
    target.rlTime = null;
    target.imBlurry25 = null;
    target.imBlurry50 = null;
    target.imBlurry75 = null;
    target.imBlurry100 = null;
    target.imBlurBGSelect1 = null;
    target.imBlurBGSelect2 = null;
    target.imBlurBGSelect3 = null;
    target.imBlurBGSelect4 = null;

    // Each listener is removed before its reference is dropped, because every anonymous listener
    // holds the activity. A view that outlived the activity would otherwise keep the activity
    // reachable.
    view7f08075c.setOnClickListener(null);
    view7f08075c = null;
    view7f08077b.setOnClickListener(null);
    view7f08077b = null;
    view7f0801f8.setOnClickListener(null);
    view7f0801f8 = null;
    view7f080209.setOnClickListener(null);
    view7f080209 = null;
    view7f0801ed.setOnClickListener(null);
    view7f0801ed = null;
    view7f0801d9.setOnClickListener(null);
    view7f0801d9 = null;
    view7f0801d7.setOnClickListener(null);
    view7f0801d7 = null;
    view7f0801e6.setOnClickListener(null);
    view7f0801e6 = null;
    view7f08087e.setOnClickListener(null);
    view7f08087e = null;
    view7f08058d.setOnClickListener(null);
    view7f08058d = null;
    view7f080575.setOnClickListener(null);
    view7f080575 = null;
    view7f0801ea.setOnClickListener(null);
    view7f0801ea = null;
    view7f0801db.setOnClickListener(null);
    view7f0801db = null;
    view7f080886.setOnClickListener(null);
    view7f080886 = null;
    view7f080887.setOnClickListener(null);
    view7f080887 = null;
    view7f080888.setOnClickListener(null);
    view7f080888 = null;
    // After the last pair, this binding holds no views or listeners, and its target stays null for
    // good.
    view7f080885.setOnClickListener(null);
    view7f080885 = null;
  }
}
