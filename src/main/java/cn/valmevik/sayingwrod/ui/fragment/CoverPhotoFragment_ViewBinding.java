/*
 * Connects CoverPhotoFragment's views and clicks. It assigns the image view, the add-photo layout
 * and the ratio frame to the fragment's fields. It routes clicks on those two views and on
 * bt_photo to onViewClicked. unbind reverses this and can run only once.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

import net.soulwolf.widget.ratiolayout.widget.RatioRelativeLayout;

public class CoverPhotoFragment_ViewBinding implements Unbinder {
  private CoverPhotoFragment target;

  /**
   * Clickable views are kept here so unbind can remove their listeners; bt_photo gets a listener
   * but no fragment field.
   */
  private View llAddPhotoClickView;
  private View rlFramePhotoClickView;
  private View btPhotoClickView;

  public CoverPhotoFragment_ViewBinding(final CoverPhotoFragment target, View source) {
    this.target = target;

    View view;
    target.imVideoFrame = Utils.findRequiredViewAsType(source, R.id.im_video_frame, "field 'imVideoFrame'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_add_photo, "field 'llAddPhoto' and method 'onViewClicked'");
    target.llAddPhoto = Utils.castView(view, R.id.ll_add_photo, "field 'llAddPhoto'", LinearLayout.class);
    llAddPhotoClickView = view;
    // Debounced, so repeated taps in quick succession do not all reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_frame_photo, "field 'rlFramePhoto' and method 'onViewClicked'");
    target.rlFramePhoto = Utils.castView(view, R.id.rl_frame_photo, "field 'rlFramePhoto'", RatioRelativeLayout.class);
    rlFramePhotoClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_photo, "method 'onViewClicked'");
    btPhotoClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * The target field is cleared first, so a second call hits the null check and throws
   * IllegalStateException.
   */
  @Override public void unbind() {
    CoverPhotoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imVideoFrame = null;
    target.llAddPhoto = null;
    target.rlFramePhoto = null;

    // Listeners are removed so the views no longer hold references back to the fragment.
    llAddPhotoClickView.setOnClickListener(null);
    llAddPhotoClickView = null;
    rlFramePhotoClickView.setOnClickListener(null);
    rlFramePhotoClickView = null;
    btPhotoClickView.setOnClickListener(null);
    btPhotoClickView = null;
  }
}
