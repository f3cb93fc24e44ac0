/*
 * Connects a TriptychCoverEditActivity to its layout. The constructor finds each required view by
 * id under a root view and stores it in the activity's fields. It routes clicks on seven buttons
 * to the activity's onClick and fills three string fields from resources. unbind undoes this once:
 * it nulls the activity's view fields and detaches every click listener, so the views no longer
 * hold the activity. The constructor needs the activity's layout already in place, and unbind must
 * not be called twice.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.view.ObserveHorizontalScrollView;
import cn.valmevik.sayingwrod.view.crop.CoverCropOverlayView;

import com.google.android.material.tabs.TabLayout;

public class TriptychCoverEditActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; unbind sets this to null, and that is how a second unbind call is
   * detected.
   */
  private TriptychCoverEditActivity target;

  /**
   * Own references to each clicked view, kept apart from the activity's fields so unbind can still
   * remove the listeners; several buttons, such as the re-select video button, have no activity
   * field at all.
   */
  private View cropBtnView;

  private View reSelectVideoBtnView;

  private View addTitleBtnView;

  private View addChartletBtnView;

  private View bottomMenuCloseBtnView;

  private View bottomMenuDoneBtnView;

  private View inputTextDoneView;

  /**
   * Uses the window's decor view as the root, so lookups only succeed once the activity's content
   * view has been set; before that the first required lookup throws.
   */
  public TriptychCoverEditActivity_ViewBinding(TriptychCoverEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws when the id is absent under source, and the quoted text names the field or
   * method that needed the view in that error; the typed lookups also fail when the view is not of
   * the expected class.
   */
  public TriptychCoverEditActivity_ViewBinding(final TriptychCoverEditActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.triptych_cover_edit_toolbar, "field 'toolbar'", Toolbar.class);
    target.framesLoader = Utils.findRequiredViewAsType(source, R.id.frames_loader, "field 'framesLoader'", LinearLayout.class);
    target.frameScroller = Utils.findRequiredViewAsType(source, R.id.frame_scroller, "field 'frameScroller'", ObserveHorizontalScrollView.class);
    target.imSelectFrame = Utils.findRequiredViewAsType(source, R.id.im_select_frame, "field 'imSelectFrame'", ImageView.class);
    target.frameContainer = Utils.findRequiredViewAsType(source, R.id.frame_Container, "field 'frameContainer'", RelativeLayout.class);
    target.cropOverlayView = Utils.findRequiredViewAsType(source, R.id.crop_image_overlay_view, "field 'cropOverlayView'", CoverCropOverlayView.class);
    target.containerLayout = Utils.findRequiredViewAsType(source, R.id.edit_container, "field 'containerLayout'", FrameLayout.class);
    // The crop button is both stored in the activity and kept here, because unbind clears the
    // activity field before it removes the listeners.
    view = Utils.findRequiredView(source, R.id.crop_frame_btn, "field 'cropBtn' and method 'onClick'");
    target.cropBtn = view;
    cropBtnView = view;
    // The debouncing listener ignores further clicks until the previous one has been processed, so
    // a quick double tap reaches onClick only once; every button here shares the same onClick,
    // which must tell them apart by the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.optLayout = Utils.findRequiredView(source, R.id.opt_layout, "field 'optLayout'");
    target.menuContainer = Utils.findRequiredView(source, R.id.bottom_menu_container, "field 'menuContainer'");
    target.menuViewPager = Utils.findRequiredViewAsType(source, R.id.bottom_menu_vp, "field 'menuViewPager'", ViewPager.class);
    target.menuTabLayout = Utils.findRequiredViewAsType(source, R.id.bottom_menu_tablayout, "field 'menuTabLayout'", TabLayout.class);
    target.textInputEdit = Utils.findRequiredViewAsType(source, R.id.text_input_edit, "field 'textInputEdit'", AppCompatEditText.class);
    target.menuActionBar = Utils.findRequiredView(source, R.id.bottom_menu_actionbar, "field 'menuActionBar'");
    target.textInputLayout = Utils.findRequiredView(source, R.id.text_input_layout, "field 'textInputLayout'");
    target.contentView = Utils.findRequiredViewAsType(source, R.id.cover_crop_content, "field 'contentView'", ViewGroup.class);
    // From here on the buttons have only a click handler and no activity field, so the private
    // copy is the only reference kept to each of them.
    view = Utils.findRequiredView(source, R.id.re_select_video_btn, "method 'onClick'");
    reSelectVideoBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_title_btn, "method 'onClick'");
    addTitleBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_chartlet_btn, "method 'onClick'");
    addChartletBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bottom_menu_close_btn, "method 'onClick'");
    bottomMenuCloseBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bottom_menu_done_btn, "method 'onClick'");
    bottomMenuDoneBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.input_text_done, "method 'onClick'");
    inputTextDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    // Strings resolve through the context of source, so they follow its configuration, such as
    // locale; unbind does not clear these three fields.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.title = res.getString(R.string.triptych_cover);
    target.strTitle = res.getString(R.string.matting_text);
    target.strCaptionChartlet = res.getString(R.string.matting_chartlet);
  }

  /**
   * Works in a fixed order: the target is dropped first so a repeated call throws
   * IllegalStateException, then the activity's view fields are nulled, then each listener is
   * removed.
   */
  @Override
  public void unbind() {
    TriptychCoverEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.framesLoader = null;
    target.frameScroller = null;
    target.imSelectFrame = null;
    target.frameContainer = null;
    target.cropOverlayView = null;
    target.containerLayout = null;
    target.cropBtn = null;
    target.optLayout = null;
    target.menuContainer = null;
    target.menuViewPager = null;
    target.menuTabLayout = null;
    target.textInputEdit = null;
    target.menuActionBar = null;
    target.textInputLayout = null;
    target.contentView = null;

    // Listeners are removed through the saved views because each anonymous listener holds the
    // activity; left in place, they would keep it reachable from any view that outlives it.
    cropBtnView.setOnClickListener(null);
    cropBtnView = null;
    reSelectVideoBtnView.setOnClickListener(null);
    reSelectVideoBtnView = null;
    addTitleBtnView.setOnClickListener(null);
    addTitleBtnView = null;
    addChartletBtnView.setOnClickListener(null);
    addChartletBtnView = null;
    bottomMenuCloseBtnView.setOnClickListener(null);
    bottomMenuCloseBtnView = null;
    bottomMenuDoneBtnView.setOnClickListener(null);
    bottomMenuDoneBtnView = null;
    inputTextDoneView.setOnClickListener(null);
    inputTextDoneView = null;
  }
}
