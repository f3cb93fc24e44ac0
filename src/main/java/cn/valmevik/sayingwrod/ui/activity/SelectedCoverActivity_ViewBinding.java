/*
 * Connects SelectedCoverActivity to its layout by finding the two tab buttons and the pager by id
 * and storing them in the activity's fields. Clicks on those tabs, the close button and the
 * confirm image all go to onViewClicked through debouncing listeners. The clickable views are kept
 * here so that unbind can detach their listeners and drop every reference. A second unbind throws
 * IllegalStateException.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.view.NoScrollViewPager;

public class SelectedCoverActivity_ViewBinding implements Unbinder {
  private SelectedCoverActivity target;

  private View btVideoFrameView;

  private View btPhotoView;

  private View btCloseCoverView;

  private View rivEnterCoverView;

  public SelectedCoverActivity_ViewBinding(SelectedCoverActivity target) {
    // Uses the window's decor view as the root, so each id is searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public SelectedCoverActivity_ViewBinding(final SelectedCoverActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent from the layout, and the description string
    // names the field and method in that failure message.
    view = Utils.findRequiredView(source, R.id.bt_video_frame, "field 'btVideoFrame' and method 'onViewClicked'");
    target.btVideoFrame = Utils.castView(view, R.id.bt_video_frame, "field 'btVideoFrame'", TextView.class);
    btVideoFrameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_photo, "field 'btPhoto' and method 'onViewClicked'");
    target.btPhoto = Utils.castView(view, R.id.bt_photo, "field 'btPhoto'", TextView.class);
    btPhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.viewPagerCover = Utils.findRequiredViewAsType(source, R.id.viewPager_cover, "field 'viewPagerCover'", NoScrollViewPager.class);
    // The close and confirm views get a click handler but have no activity field, so only the
    // local reference is kept for unbinding.
    view = Utils.findRequiredView(source, R.id.bt_close_cover, "method 'onViewClicked'");
    btCloseCoverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.riv_enter_cover, "method 'onViewClicked'");
    rivEnterCoverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SelectedCoverActivity target = this.target;
    // Reading and clearing target first makes a repeated call detectable.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btVideoFrame = null;
    target.btPhoto = null;
    target.viewPagerCover = null;

    btVideoFrameView.setOnClickListener(null);
    btVideoFrameView = null;
    btPhotoView.setOnClickListener(null);
    btPhotoView = null;
    btCloseCoverView.setOnClickListener(null);
    btCloseCoverView = null;
    rivEnterCoverView.setOnClickListener(null);
    rivEnterCoverView = null;
  }
}
