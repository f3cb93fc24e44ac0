/*
 * Binds the multi-screen editing screen's views into a MultiScreenActivity: toolbar, video area,
 * seek bar, drawing pad, bottom bars and the caption panel with its tabs and pager. It also sends
 * clicks on six views to the activity's onClick, and copies four title strings from resources into
 * the activity. The constructor must run after the layout is inflated, because each required
 * lookup throws when an id is missing or the view's type does not match. The clickable views are
 * held in this object so unbind can clear their listeners. Unbind also nulls the activity's view
 * fields and rejects a second call.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.view.gestureView.TextTouchView;

import com.google.android.material.tabs.TabLayout;
import com.lansosdk.videoeditor.oldVersion.DrawPadView;

public class MultiScreenActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind; unbind uses it as the already-cleared check.
   */
  private MultiScreenActivity target;

  /**
   * Five of these six clickable views (close, cut, music, text, done) have no activity field, so
   * these fields are what let unbind reach them.
   */
  private View playStateView;

  private View captionCloseView;

  private View btnCutView;

  private View btnMusicView;

  private View btnTextView;

  private View captionDoneView;

  public MultiScreenActivity_ViewBinding(MultiScreenActivity target) {
    // Binding against the decor view means setContentView must have completed before this
    // constructor is called.
    this(target, target.getWindow().getDecorView());
  }

  public MultiScreenActivity_ViewBinding(final MultiScreenActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.multi_screen_toolbar, "field 'toolbar'", Toolbar.class);
    target.subView = Utils.findRequiredViewAsType(source, R.id.multi_screen_subview, "field 'subView'", TextTouchView.class);
    target.videoLayout = Utils.findRequiredViewAsType(source, R.id.multi_screen_videolayout, "field 'videoLayout'", RelativeLayout.class);
    target.videoContainer = Utils.findRequiredViewAsType(source, R.id.multi_screen_videocontainer, "field 'videoContainer'", RelativeLayout.class);
    target.progressLL = Utils.findRequiredViewAsType(source, R.id.multi_screen_progresslayout, "field 'progressLL'", LinearLayout.class);
    target.seekbar = Utils.findRequiredViewAsType(source, R.id.multi_screen_seekbar, "field 'seekbar'", AppCompatSeekBar.class);
    // The play-state view is found once, cast for the activity field and kept as playStateView for
    // its click listener.
    view = Utils.findRequiredView(source, R.id.multi_screen_playstate, "field 'ivPlayState' and method 'onClick'");
    target.ivPlayState = Utils.castView(view, R.id.multi_screen_playstate, "field 'ivPlayState'", AppCompatImageView.class);
    playStateView = view;
    // The debounced listener ignores taps arriving in quick succession, and it holds the captured
    // target until unbind removes it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.multi_screen_duration, "field 'tvDuration'", AppCompatTextView.class);
    target.drawPadView = Utils.findRequiredViewAsType(source, R.id.multi_screen_drawpadview, "field 'drawPadView'", DrawPadView.class);
    target.bottomConfig = Utils.findRequiredViewAsType(source, R.id.multi_screen_bottomconfig, "field 'bottomConfig'", LinearLayout.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.multi_screen_bottomlayout, "field 'bottomLayout'", RelativeLayout.class);
    // Bound as a plain View with no type check, so any view type under this id is accepted.
    target.measurScreenTag = Utils.findRequiredView(source, R.id.bottomtag, "field 'measurScreenTag'");
    target.captionContainer = Utils.findRequiredViewAsType(source, R.id.multi_caption_container, "field 'captionContainer'", LinearLayout.class);
    target.captionTablayout = Utils.findRequiredViewAsType(source, R.id.multi_caption_tablayout, "field 'captionTablayout'", TabLayout.class);
    target.captionRatioTabLayout = Utils.findRequiredViewAsType(source, R.id.multi_caption_ratio_tablayout, "field 'captionRatioTabLayout'", TabLayout.class);
    target.captionVP = Utils.findRequiredViewAsType(source, R.id.multi_caption_vp, "field 'captionVP'", ViewPager.class);
    target.captionTile = Utils.findRequiredViewAsType(source, R.id.multi_caption_title, "field 'captionTile'", AppCompatTextView.class);
    // Only the listener is attached here; the activity never receives a reference to the close
    // view.
    view = Utils.findRequiredView(source, R.id.multi_caption_close, "method 'onClick'");
    captionCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The cut, music and text buttons all call the same onClick, which must branch on the clicked
    // view's id to decide which caption panel to open.
    view = Utils.findRequiredView(source, R.id.multi_screen_btn_cut, "method 'onClick'");
    btnCutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.multi_screen_btn_music, "method 'onClick'");
    btnMusicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.multi_screen_btn_text, "method 'onClick'");
    btnTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.multi_caption_done, "method 'onClick'");
    captionDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Strings are resolved from the root view's context once at bind time, so these fields keep
    // the text of the configuration active during binding.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.title = res.getString(R.string.multi_screen_title);
    target.captionMusic = res.getString(R.string.multi_screen_caption_title_music);
    target.captionText = res.getString(R.string.multi_screen_caption_title_text);
    target.captionCut = res.getString(R.string.multi_screen_caption_title_cut);
  }

  @Override
  public void unbind() {
    // Copies target to a local before clearing this.target so the fields below can still be
    // nulled.
    MultiScreenActivity target = this.target;
    // Calling unbind twice throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.subView = null;
    target.videoLayout = null;
    target.videoContainer = null;
    target.progressLL = null;
    target.seekbar = null;
    target.ivPlayState = null;
    target.tvDuration = null;
    target.drawPadView = null;
    target.bottomConfig = null;
    target.bottomLayout = null;
    target.measurScreenTag = null;
    target.captionContainer = null;
    target.captionTablayout = null;
    target.captionRatioTabLayout = null;
    target.captionVP = null;
    target.captionTile = null;

    // Clearing each listener releases the captured activity from views that could outlive it; the
    // four string fields are left untouched.
    playStateView.setOnClickListener(null);
    playStateView = null;
    captionCloseView.setOnClickListener(null);
    captionCloseView = null;
    btnCutView.setOnClickListener(null);
    btnCutView = null;
    btnMusicView.setOnClickListener(null);
    btnMusicView = null;
    btnTextView.setOnClickListener(null);
    btnTextView = null;
    captionDoneView.setOnClickListener(null);
    captionDoneView = null;
  }
}
