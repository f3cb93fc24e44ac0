/*
 * Connects the fragment's annotated view fields to the views found by id in a source view. For six
 * clickable views, it also installs click listeners that forward to onViewClicked. Those six views
 * are kept so unbind can later detach the listeners, null every bound field and drop the fragment
 * reference. A second unbind call throws, because the cleared target reference is how a finished
 * unbind is detected.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class VideoAntiCarryingFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind; that null is how a repeated unbind is detected.
   */
  private VideoAntiCarryingFragment target;

  /**
   * Each clickable view is held only so unbind can remove its listener again.
   */
  private View view7f080143;

  private View view7f080146;

  private View view7f080141;

  private View view7f080142;

  private View view7f0806f1;

  private View view7f0805ae;

  /**
   * The required lookups throw, naming the field, when a view with the id is absent or has another
   * type, so a layout without these ids fails here.
   */
  @UiThread
  public VideoAntiCarryingFragment_ViewBinding(final VideoAntiCarryingFragment target,
      View source) {
    this.target = target;

    // Reused for each clickable view in turn; its value is copied into the matching field before
    // the next lookup.
    View view;
    target.selectVideoLayout = Utils.findRequiredViewAsType(source, R.id.select_video_layout, "field 'selectVideoLayout'", ViewGroup.class);
    target.videoInfoLayout = Utils.findRequiredViewAsType(source, R.id.anti_carrying_info_layout, "field 'videoInfoLayout'", ViewGroup.class);
    target.videoMd5Tv = Utils.findRequiredViewAsType(source, R.id.video_md5_tv, "field 'videoMd5Tv'", TextView.class);
    target.videoNewMd5Tv = Utils.findRequiredViewAsType(source, R.id.video_new_md5_tv, "field 'videoNewMd5Tv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.anti_carrying_cover_im, "field 'mVideoCoverView' and method 'onViewClicked'");
    target.mVideoCoverView = Utils.castView(view, R.id.anti_carrying_cover_im, "field 'mVideoCoverView'", AppCompatImageView.class);
    view7f080143 = view;
    // A debouncing listener drops rapid repeat clicks before they reach the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All six listeners call the same fragment method, which tells the views apart by their
        // ids.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.anti_carrying_re_select_tv, "field 'mReselectIv' and method 'onViewClicked'");
    target.mReselectIv = Utils.castView(view, R.id.anti_carrying_re_select_tv, "field 'mReselectIv'", AppCompatTextView.class);
    view7f080146 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.anti_carrying_btn, "field 'mAntiCarryingBtn' and method 'onViewClicked'");
    target.mAntiCarryingBtn = Utils.castView(view, R.id.anti_carrying_btn, "field 'mAntiCarryingBtn'", AppCompatTextView.class);
    view7f080141 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.anti_carrying_clear_btn, "field 'mVideoClearBtn' and method 'onViewClicked'");
    target.mVideoClearBtn = Utils.castView(view, R.id.anti_carrying_clear_btn, "field 'mVideoClearBtn'", AppCompatTextView.class);
    view7f080142 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The edit text gets no listener here; the fragment adds its own text watcher.
    target.pasteLinkEdit = Utils.findRequiredViewAsType(source, R.id.paste_link_edit_text, "field 'pasteLinkEdit'", AppCompatEditText.class);
    view = Utils.findRequiredView(source, R.id.paste_link_clear_layout, "field 'pasteLinkClearLayout' and method 'onViewClicked'");
    target.pasteLinkClearLayout = Utils.castView(view, R.id.paste_link_clear_layout, "field 'pasteLinkClearLayout'", ViewGroup.class);
    view7f0806f1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.local_select_video_layout, "field 'localSelectLayout' and method 'onViewClicked'");
    target.localSelectLayout = Utils.castView(view, R.id.local_select_video_layout, "field 'localSelectLayout'", ViewGroup.class);
    view7f0805ae = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These three views get no click listener, so none of them appears among the held views.
    target.pasteLinkLayout = Utils.findRequiredViewAsType(source, R.id.paste_link_layout, "field 'pasteLinkLayout'", ViewGroup.class);
    target.processSuccessLayout = Utils.findRequiredViewAsType(source, R.id.process_success_layout, "field 'processSuccessLayout'", ViewGroup.class);
    target.animImageView = Utils.findRequiredViewAsType(source, R.id.progress_anim_view, "field 'animImageView'", AppCompatImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoAntiCarryingFragment target = this.target;
    // Checking and then nulling target first makes a second unbind fail before it touches
    // anything.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the fragment from holding views after they are gone; fragment code
    // that runs later finds null.
    target.selectVideoLayout = null;
    target.videoInfoLayout = null;
    target.videoMd5Tv = null;
    target.videoNewMd5Tv = null;
    target.mVideoCoverView = null;
    target.mReselectIv = null;
    target.mAntiCarryingBtn = null;
    target.mVideoClearBtn = null;
    target.pasteLinkEdit = null;
    target.pasteLinkClearLayout = null;
    target.localSelectLayout = null;
    target.pasteLinkLayout = null;
    target.processSuccessLayout = null;
    target.animImageView = null;

    // The listeners capture the fragment, so removing them also drops the views' reference to it.
    view7f080143.setOnClickListener(null);
    view7f080143 = null;
    view7f080146.setOnClickListener(null);
    view7f080146 = null;
    view7f080141.setOnClickListener(null);
    view7f080141 = null;
    view7f080142.setOnClickListener(null);
    view7f080142 = null;
    view7f0806f1.setOnClickListener(null);
    view7f0806f1 = null;
    view7f0805ae.setOnClickListener(null);
    view7f0805ae = null;
  }
}
