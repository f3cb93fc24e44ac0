/*
 * Connects ProhibitedImageDetectionFragment's view fields to the views found in source by id.
 * Clicks on the upload, re-upload and start-detection views are routed to target.onClick. Each
 * lookup checks that the id exists and has the field's type, and the quoted description names the
 * field in the error raised otherwise. The three clickable views are also kept in their own fields
 * so unbind can detach their listeners; unbind then clears every reference set here.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class ProhibitedImageDetectionFragment_ViewBinding implements Unbinder {
  private ProhibitedImageDetectionFragment target;

  /**
   * view7f080476, view7f080472 and view7f080475 hold the upload, re-upload and start views; they
   * are kept only so unbind can remove their click listeners.
   */
  private View view7f080476;

  private View view7f080472;

  private View view7f080475;

  public ProhibitedImageDetectionFragment_ViewBinding(
      final ProhibitedImageDetectionFragment target, View source) {
    this.target = target;

    View view;
    target.mNoImageLl = Utils.findRequiredViewAsType(source, R.id.image_detection_no_image_ll, "field 'mNoImageLl'", LinearLayout.class);
    target.mImageIv = Utils.findRequiredViewAsType(source, R.id.image_detection_iv, "field 'mImageIv'", AppCompatImageView.class);
    // One lookup serves both the field and the listener, so the same View is cast into
    // mUploadingTv and stored for unbind.
    view = Utils.findRequiredView(source, R.id.image_detection_uploading_tv, "field 'mUploadingTv' and method 'onClick'");
    target.mUploadingTv = Utils.castView(view, R.id.image_detection_uploading_tv, "field 'mUploadingTv'", AppCompatTextView.class);
    view7f080476 = view;
    // DebouncingOnClickListener hands each click it lets through to doClick, which passes the
    // clicked view to the fragment's onClick switch.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mResultReasonTv = Utils.findRequiredViewAsType(source, R.id.image_detection_result_reason_tv, "field 'mResultReasonTv'", AppCompatTextView.class);
    target.mResultLl = Utils.findRequiredViewAsType(source, R.id.image_detection_result_ll, "field 'mResultLl'", LinearLayout.class);
    target.mHasChooseImageToolLl = Utils.findRequiredViewAsType(source, R.id.image_detection_has_choose_image_tool_ll, "field 'mHasChooseImageToolLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.image_detection_repeat_uploading_tv, "field 'mRepeatUploadingTv' and method 'onClick'");
    target.mRepeatUploadingTv = Utils.castView(view, R.id.image_detection_repeat_uploading_tv, "field 'mRepeatUploadingTv'", AppCompatTextView.class);
    view7f080472 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_detection_start_detection_tv, "field 'mStartDetectionTv' and method 'onClick'");
    target.mStartDetectionTv = Utils.castView(view, R.id.image_detection_start_detection_tv, "field 'mStartDetectionTv'", AppCompatTextView.class);
    view7f080475 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ProhibitedImageDetectionFragment target = this.target;
    // A second unbind fails at once, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields means the fragment no longer refers to these views.
    target.mNoImageLl = null;
    target.mImageIv = null;
    target.mUploadingTv = null;
    target.mResultReasonTv = null;
    target.mResultLl = null;
    target.mHasChooseImageToolLl = null;
    target.mRepeatUploadingTv = null;
    target.mStartDetectionTv = null;

    // The listeners capture target, so they are removed as well; otherwise the views could still
    // call into the fragment.
    view7f080476.setOnClickListener(null);
    view7f080476 = null;
    view7f080472.setOnClickListener(null);
    view7f080472 = null;
    view7f080475.setOnClickListener(null);
    view7f080475 = null;
  }
}
