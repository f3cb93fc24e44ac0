/*
 * Binds MattingImageActivity's view fields and click handlers to a view tree, loads five caption
 * strings from resources, and undoes the bindings in unbind. The constructor looks up each
 * required view by id and casts it to the field's type. Eight clickable views each get a
 * debouncing listener that forwards to the activity's single onClick. Each of those views is kept
 * in a field so unbind can detach its listener. unbind may run only once, because a second call
 * throws, and afterwards the activity's bound view fields are null.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.view.ED;

import com.google.android.material.tabs.TabLayout;

public class MattingImageActivity_ViewBinding implements Unbinder {

  /**
   * Activity whose fields are filled in; unbind sets this to null, which is how a repeated unbind
   * is detected.
   */
  private MattingImageActivity target;

  /**
   * These eight fields each hold one clickable view found in the constructor, kept only so unbind
   * can remove its listener.
   */
  private View view7f0900bf;
  private View view7f0900ca;
  private View view7f0900cb;
  private View view7f0900cc;
  private View view7f0900cd;
  private View view7f0900c6;
  private View view7f0900c7;
  private View view7f0900bd;

  /**
   * Binds against the window's decor view, so ids are searched across the whole activity window;
   * the content view must already be set or the required lookups fail.
   */
  public MattingImageActivity_ViewBinding(MattingImageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MattingImageActivity_ViewBinding(final MattingImageActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view is not of the given class;
    // the quoted text names the field in that error.
    target.bgImg = Utils.findRequiredViewAsType(source, R.id.matting_bgimg, "field 'bgImg'", AppCompatImageView.class);
    target.fgImg = Utils.findRequiredViewAsType(source, R.id.matting_fgimg, "field 'fgImg'", AppCompatImageView.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.matting_bottomlayout, "field 'bottomLayout'", RelativeLayout.class);
    target.captionVP = Utils.findRequiredViewAsType(source, R.id.matting_caption_vp, "field 'captionVP'", ViewPager.class);
    target.captionTitle = Utils.findRequiredViewAsType(source, R.id.matting_caption_title, "field 'captionTitle'", TextView.class);
    target.captionContainer = Utils.findRequiredViewAsType(source, R.id.matting_caption_container, "field 'captionContainer'", LinearLayout.class);
    target.captionTextContainer = Utils.findRequiredViewAsType(source, R.id.matting_caption_text_container, "field 'captionTextContainer'",
        LinearLayout.class);
    target.textInput = Utils.findRequiredViewAsType(source, R.id.caption_text_input, "field 'textInput'", ED.class);
    target.captionTextTablayout = Utils.findRequiredViewAsType(source, R.id.caption_text_tablayout, "field 'captionTextTablayout'",
        TabLayout.class);
    target.captionTextVp = Utils.findRequiredViewAsType(source, R.id.matting_caption_text_vp, "field 'captionTextVp'", ViewPager.class);
    target.bottomConfig = Utils.findRequiredViewAsType(source, R.id.matting_bottomconfig, "field 'bottomConfig'", LinearLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.matting_toolbar, "field 'toolbar'", Toolbar.class);
    target.videoContainer = Utils.findRequiredViewAsType(source, R.id.matting_videocontainer, "field 'videoContainer'", RelativeLayout.class);
    target.videoLayout = Utils.findRequiredViewAsType(source, R.id.matting_videolayout, "field 'videoLayout'", RelativeLayout.class);
    // Bound as a plain View with no cast, so any view type with this id is accepted.
    target.bottomTag = Utils.findRequiredView(source, R.id.bottomtag, "field 'bottomTag'");
    // The local view variable is reused for every click target: it is found, stored in its field,
    // then given a listener.
    view = Utils.findRequiredView(source, R.id.matting_btn_text, "method 'onClick'");
    view7f0900bf = view;
    // The debouncing listener ignores a second click that arrives before the first has been
    // handled, so a fast double tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the clicked view on so the shared onClick can branch on its id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.matting_btn_bg, "method 'onClick'");
    view7f0900ca = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.matting_btn_chartlet, "method 'onClick'");
    view7f0900cb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.matting_btn_ratio, "method 'onClick'");
    view7f0900cc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.matting_btn_theme, "method 'onClick'");
    view7f0900cd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.matting_caption_done, "method 'onClick'");
    view7f0900c6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.matting_caption_close, "method 'onClick'");
    view7f0900c7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.caption_text_done, "method 'onClick'");
    view7f0900bd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    // Strings are read through the source view's context, so they follow that context's locale and
    // configuration.
    Context context = source.getContext();
    Resources r = context.getResources();
    // These are plain resource strings, not views, so unbind leaves them in place.
    target.strCaptionText = r.getString(R.string.matting_img_title);
    target.strCaptionRatio = r.getString(R.string.matting_ratio);
    target.strCaptionBg = r.getString(R.string.matting_bg);
    target.strCaptionChartlet = r.getString(R.string.matting_chartlet);
    target.strCaptionTheme = r.getString(R.string.matting_theme);
  }

  @Override
  public void unbind() {
    // Copying to a local lets this.target be cleared first, while the fields can still be nulled
    // through the local.
    MattingImageActivity target = this.target;
    // A second unbind call finds target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to views of a layout that may be torn
    // down.
    target.bgImg = null;
    target.fgImg = null;
    target.bottomLayout = null;
    target.captionVP = null;
    target.captionTitle = null;
    target.captionContainer = null;
    target.captionTextContainer = null;
    target.textInput = null;
    target.captionTextTablayout = null;
    target.captionTextVp = null;
    target.bottomConfig = null;
    target.toolbar = null;
    target.videoContainer = null;
    target.videoLayout = null;
    target.bottomTag = null;

    // Each listener is removed before its view reference is dropped, so a detached view no longer
    // calls back into the activity.
    view7f0900bf.setOnClickListener(null);
    view7f0900bf = null;
    view7f0900ca.setOnClickListener(null);
    view7f0900ca = null;
    view7f0900cb.setOnClickListener(null);
    view7f0900cb = null;
    view7f0900cc.setOnClickListener(null);
    view7f0900cc = null;
    view7f0900cd.setOnClickListener(null);
    view7f0900cd = null;
    view7f0900c6.setOnClickListener(null);
    view7f0900c6 = null;
    view7f0900c7.setOnClickListener(null);
    view7f0900c7 = null;
    view7f0900bd.setOnClickListener(null);
    view7f0900bd = null;
  }
}
