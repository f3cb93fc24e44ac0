/*
 * Binds MattingActivity to its layout. The constructor looks up fifteen required views by id into
 * the activity's fields, attaches debounced click listeners to eight views that all forward to the
 * activity's onClick, and reads seven caption strings from resources. Only playState is both a
 * field and a click target; the other seven clickable views are held here alone. unbind can be
 * called once; it clears the view fields and detaches all eight listeners but leaves the strings
 * in place.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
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
import cn.valmevik.sayingwrod.view.subtitle.SeekBarAudioThumbnialSubView;

import com.google.android.material.tabs.TabLayout;
import com.lansosdk.videoeditor.oldVersion.DrawPadView;

public class MattingActivity_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind; unbind nulls it, and any later call uses that to
   * fail fast.
   */
  private MattingActivity target;

  /**
   * Each of these eight fields holds a view that has a click listener, kept only so unbind can
   * remove that listener.
   */
  private View view7f090175;

  private View view7f090177;

  private View view7f09017a;

  private View view7f090171;

  private View view7f09016f;

  private View view7f09016b;

  private View view7f090172;

  private View view7f090173;

  public MattingActivity_ViewBinding(MattingActivity target) {
    // Uses the window's decor view as the search root, which works only after the activity has set
    // its content view.
    this(target, target.getWindow().getDecorView());
  }

  public MattingActivity_ViewBinding(final MattingActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws IllegalStateException, quoting its description string, when the
    // id is missing or the view has the wrong type. A layout mismatch therefore fails here at once
    // and stops binding partway, with earlier fields already assigned.
    target.drawPadView = Utils.findRequiredViewAsType(source, R.id.matting_drawpad, "field 'drawPadView'", DrawPadView.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.matting_bottomlayout, "field 'bottomLayout'", RelativeLayout.class);
    target.seekLL = Utils.findRequiredViewAsType(source, R.id.matting_seek_ll, "field 'seekLL'", LinearLayout.class);
    target.timeCurrent = Utils.findRequiredViewAsType(source, R.id.time_current, "field 'timeCurrent'", TextView.class);
    target.ratioTabLayout = Utils.findRequiredViewAsType(source, R.id.matting_ratio_tablayout, "field 'ratioTabLayout'", TabLayout.class);
    // playState is both stored as an ImageView and made clickable, so it takes the two-step
    // find-then-cast path instead of findRequiredViewAsType.
    view = Utils.findRequiredView(source, R.id.matting_playstate, "field 'playState' and method 'onClick'");
    target.playState = Utils.castView(view, R.id.matting_playstate, "field 'playState'", ImageView.class);
    view7f090175 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.captionVP = Utils.findRequiredViewAsType(source, R.id.matting_caption_vp, "field 'captionVP'", ViewPager.class);
    target.captionTitle = Utils.findRequiredViewAsType(source, R.id.matting_caption_title, "field 'captionTitle'", TextView.class);
    target.captionContainer = Utils.findRequiredViewAsType(source, R.id.matting_caption_container, "field 'captionContainer'", LinearLayout.class);
    target.bottomConfig = Utils.findRequiredViewAsType(source, R.id.matting_bottomconfig, "field 'bottomConfig'", LinearLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.matting_toolbar, "field 'toolbar'", Toolbar.class);
    target.videoContainer = Utils.findRequiredViewAsType(source, R.id.matting_videocontainer, "field 'videoContainer'", RelativeLayout.class);
    target.videoLayout = Utils.findRequiredViewAsType(source, R.id.matting_videolayout, "field 'videoLayout'", RelativeLayout.class);
    target.seekBarSubtitleView = Utils.findRequiredViewAsType(source, R.id.matting_ranger, "field 'seekBarSubtitleView'", SeekBarAudioThumbnialSubView.class);
    // bottomTag is kept as a plain View, so only its presence is checked.
    target.bottomTag = Utils.findRequiredView(source, R.id.bottomtag, "field 'bottomTag'");
    // Bound for its click only. No activity field receives this view, and this class's field is
    // the sole reference later used to detach the listener.
    view = Utils.findRequiredView(source, R.id.matting_btn_bg, "method 'onClick'");
    view7f090177 = view;
    // All eight listeners pass the clicked view to the same onClick, which must tell the buttons
    // apart by that view. The debouncing base class drops a click that arrives while an earlier
    // one is still pending.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.matting_btn_reslib, "method 'onClick'");
    view7f09017a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.matting_btn_volume, "method 'onClick'");
    view7f090171 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.matting_caption_done, "method 'onClick'");
    view7f09016f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.matting_caption_close, "method 'onClick'");
    view7f09016b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.matting_btn_chartlet, "method 'onClick'");
    view7f090172 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.matting_btn_dissovle, "method 'onClick'");
    view7f090173 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    // The strings are read once from the source view's context, so they reflect that context's
    // configuration at bind time. They are not views, and unbind leaves them set.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.strCaptionText = res.getString(R.string.preview_oneshot_title);
    target.strCaptionRatio = res.getString(R.string.matting_ratio);
    target.strCaptionVolum = res.getString(R.string.matting_volume);
    target.strCaptionChartlet = res.getString(R.string.matting_chartlet);
    target.strCaptionDissovle = res.getString(R.string.matting_dissovle);
    target.strCaptionBg = res.getString(R.string.matting_bg);
    target.strCaptionReslib = res.getString(R.string.matting_res_lib);
  }

  @Override
  public void unbind() {
    MattingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling this.target before clearing the fields makes a second unbind throw at the check
    // above.
    this.target = null;

    // Only the fifteen view fields are cleared; the activity must not use these views after
    // unbind.
    target.drawPadView = null;
    target.bottomLayout = null;
    target.seekLL = null;
    target.timeCurrent = null;
    target.ratioTabLayout = null;
    target.playState = null;
    target.captionVP = null;
    target.captionTitle = null;
    target.captionContainer = null;
    target.bottomConfig = null;
    target.toolbar = null;
    target.videoContainer = null;
    target.videoLayout = null;
    target.seekBarSubtitleView = null;
    target.bottomTag = null;

    // Each anonymous listener captures the activity, so removing it breaks the link from view to
    // activity. The field is nulled right after its listener is removed.
    view7f090175.setOnClickListener(null);
    view7f090175 = null;
    view7f090177.setOnClickListener(null);
    view7f090177 = null;
    view7f09017a.setOnClickListener(null);
    view7f09017a = null;
    view7f090171.setOnClickListener(null);
    view7f090171 = null;
    view7f09016f.setOnClickListener(null);
    view7f09016f = null;
    view7f09016b.setOnClickListener(null);
    view7f09016b = null;
    view7f090172.setOnClickListener(null);
    view7f090172 = null;
    view7f090173.setOnClickListener(null);
    view7f090173 = null;
  }
}
