/*
 * Binds the image QR fragment's six views into its fields and sends taps on the two upload buttons
 * and the create button to the fragment's onViewClicked. The constructor must finish before the
 * fragment touches those fields, and a missing or mistyped view fails at bind time. unbind runs
 * once: it nulls the fields, removes the three listeners and forgets the views; a second call
 * throws.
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

public class QRCodeCreateImageFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment; set to null by unbind, which also marks the binding as spent.
   */
  private QRCodeCreateImageFragment target;

  /**
   * The three view fields below keep the clickable views so unbind can still reach them after the
   * fragment's fields are cleared.
   */
  private View view7f0807cd;

  private View view7f0807cc;

  private View view7f0807c8;

  public QRCodeCreateImageFragment_ViewBinding(final QRCodeCreateImageFragment target, View source
      ) {
    this.target = target;

    View view;
    target.mNoImageLl = Utils.findRequiredViewAsType(source, R.id.qrcode_create_image_no_image_ll, "field 'mNoImageLl'", LinearLayout.class);
    target.mSelectIv = Utils.findRequiredViewAsType(source, R.id.qrcode_create_image_select_iv, "field 'mSelectIv'", AppCompatImageView.class);
    view = Utils.findRequiredView(source, R.id.qrcode_create_image_upload_tv, "field 'mUploadTv' and method 'onViewClicked'");
    target.mUploadTv = Utils.castView(view, R.id.qrcode_create_image_upload_tv, "field 'mUploadTv'", AppCompatTextView.class);
    view7f0807cd = view;
    // Each listener captures target, so it keeps the fragment reachable from the view until unbind
    // removes it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.qrcode_create_image_upload_repeat_tv, "field 'mUploadRepeatTv' and method 'onViewClicked'");
    target.mUploadRepeatTv = Utils.castView(view, R.id.qrcode_create_image_upload_repeat_tv, "field 'mUploadRepeatTv'", AppCompatTextView.class);
    view7f0807cc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.qrcode_create_image_create_qrcode_tv, "field 'mCreateQrcodeTv' and method 'onViewClicked'");
    target.mCreateQrcodeTv = Utils.castView(view, R.id.qrcode_create_image_create_qrcode_tv, "field 'mCreateQrcodeTv'", AppCompatTextView.class);
    view7f0807c8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The has-data container gets no listener, so no local reference is kept for it.
    target.mHasDataIv = Utils.findRequiredViewAsType(source, R.id.qrcode_create_image_has_data_iv, "field 'mHasDataIv'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    QRCodeCreateImageFragment target = this.target;
    // Guards against a second unbind, since target is cleared just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNoImageLl = null;
    target.mSelectIv = null;
    target.mUploadTv = null;
    target.mUploadRepeatTv = null;
    target.mCreateQrcodeTv = null;
    target.mHasDataIv = null;

    // Detaching each listener releases the captured fragment; the view reference is dropped right
    // after.
    view7f0807cd.setOnClickListener(null);
    view7f0807cd = null;
    view7f0807cc.setOnClickListener(null);
    view7f0807cc = null;
    view7f0807c8.setOnClickListener(null);
    view7f0807c8 = null;
  }
}
