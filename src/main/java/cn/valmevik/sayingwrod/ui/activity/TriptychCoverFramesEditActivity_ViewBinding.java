/*
 * Connects ten views in the triptych cover frame-editing screen to the fields of a
 * TriptychCoverFramesEditActivity, and disconnects them again. The views include the toolbar, the
 * frame strip and scroller, the crop area and the bottom menu pager and tabs. Each one is looked
 * up by resource id under a root view and cast to the field's declared type.
 * Utils.findRequiredViewAsType throws if an id is missing or the view has a different type, so the
 * layout must contain all ten. unbind sets every field back to null, and it can succeed only once
 * per binding.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.view.ObserveHorizontalScrollView;
import cn.valmevik.sayingwrod.view.crop.CoverCropOverlayView;

import com.google.android.material.tabs.TabLayout;

public class TriptychCoverFramesEditActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity whose fields are filled; unbind nulls it so it can tell a first call from a
   * repeated one.
   */
  private TriptychCoverFramesEditActivity target;

  public TriptychCoverFramesEditActivity_ViewBinding(TriptychCoverFramesEditActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Lets a caller search under any root view; the string arguments below name the field in the
   * error raised when a lookup fails.
   */
  public TriptychCoverFramesEditActivity_ViewBinding(TriptychCoverFramesEditActivity target,
      View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.triptych_cover_edit_toolbar, "field 'toolbar'", Toolbar.class);
    target.framesLoader = Utils.findRequiredViewAsType(source, R.id.frames_loader, "field 'framesLoader'", LinearLayout.class);
    target.frameScroller = Utils.findRequiredViewAsType(source, R.id.frame_scroller, "field 'frameScroller'", ObserveHorizontalScrollView.class);
    target.imSelectFrame = Utils.findRequiredViewAsType(source, R.id.im_select_frame, "field 'imSelectFrame'", ImageView.class);
    target.frameContainer = Utils.findRequiredViewAsType(source, R.id.frame_Container, "field 'frameContainer'", RelativeLayout.class);
    target.contentView = Utils.findRequiredViewAsType(source, R.id.cover_crop_content, "field 'contentView'", ViewGroup.class);
    target.cropOverlayView = Utils.findRequiredViewAsType(source, R.id.crop_image_overlay_view, "field 'cropOverlayView'", CoverCropOverlayView.class);
    target.containerLayout = Utils.findRequiredViewAsType(source, R.id.edit_container, "field 'containerLayout'", FrameLayout.class);
    target.menuViewPager = Utils.findRequiredViewAsType(source, R.id.bottom_menu_vp, "field 'menuViewPager'", ViewPager.class);
    target.menuTabLayout = Utils.findRequiredViewAsType(source, R.id.bottom_menu_tablayout, "field 'menuTabLayout'", TabLayout.class);
  }

  @Override
  public void unbind() {
    TriptychCoverFramesEditActivity target = this.target;
    // A second unbind finds target already null and fails instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing each field drops the activity's references to the views, so none of them is used
    // after unbind.
    target.toolbar = null;
    target.framesLoader = null;
    target.frameScroller = null;
    target.imSelectFrame = null;
    target.frameContainer = null;
    target.contentView = null;
    target.cropOverlayView = null;
    target.containerLayout = null;
    target.menuViewPager = null;
    target.menuTabLayout = null;
  }
}
