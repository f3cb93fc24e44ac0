/*
 * Connects the video QR fragment's fields to views in its inflated layout and sends four clickable
 * views to onViewClicked. The constructor looks up each view by id and keeps the four clickable
 * ones in the view7f fields, so unbind can later detach their listeners. unbind sets every target
 * field and listener reference to null, and it may run only once per binding.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class QRCodeCreateVideoFragment_ViewBinding implements Unbinder {
  private QRCodeCreateVideoFragment target;

  private View view7f090621;

  private View view7f09064c;

  private View view7f09064d;

  private View view7f090642;

  public QRCodeCreateVideoFragment_ViewBinding(final QRCodeCreateVideoFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from source or the view has the wrong
    // class; the quoted text names the field in that error.
    target.mNoVideoLl = Utils.findRequiredViewAsType(source, R.id.qrcode_create_video_no_video_ll, "field 'mNoVideoLl'", LinearLayout.class);
    target.mVideoIv = Utils.findRequiredViewAsType(source, R.id.qrcode_create_video_iv, "field 'mVideoIv'", AppCompatImageView.class);
    // A clickable view is looked up once, then cast into its field, so the field and the
    // listener's view are the same object.
    view = Utils.findRequiredView(source, R.id.qecode_create_video_state_iv, "field 'mVideoStateIv' and method 'onViewClicked'");
    target.mVideoStateIv = Utils.castView(view, R.id.qecode_create_video_state_iv, "field 'mVideoStateIv'", AppCompatImageView.class);
    view7f090621 = view;
    // DebouncingOnClickListener suppresses repeated clicks in quick succession before calling
    // doClick, so a rapid double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // mVideoRl and mHasDataIv get no listener; they are bound only as fields.
    target.mVideoRl = Utils.findRequiredViewAsType(source, R.id.qrcode_create_video_rl, "field 'mVideoRl'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.qrcode_create_video_upload_tv, "field 'mVideoUploadTv' and method 'onViewClicked'");
    target.mVideoUploadTv = Utils.castView(view, R.id.qrcode_create_video_upload_tv, "field 'mVideoUploadTv'", AppCompatTextView.class);
    view7f09064c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.qrcode_create_video_upload_repeat_tv, "field 'mUploadRepeatTv' and method 'onViewClicked'");
    target.mUploadRepeatTv = Utils.castView(view, R.id.qrcode_create_video_upload_repeat_tv, "field 'mUploadRepeatTv'", AppCompatTextView.class);
    view7f09064d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.qrcode_create_video_create_qrcode_tv, "field 'mCreateQrcodeTv' and method 'onViewClicked'");
    target.mCreateQrcodeTv = Utils.castView(view, R.id.qrcode_create_video_create_qrcode_tv, "field 'mCreateQrcodeTv'", AppCompatTextView.class);
    view7f090642 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mHasDataIv = Utils.findRequiredViewAsType(source, R.id.qrcode_create_video_has_data_iv, "field 'mHasDataIv'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    QRCodeCreateVideoFragment target = this.target;
    // Clearing target first makes a second unbind throw instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to views of a layout that is going away.
    target.mNoVideoLl = null;
    target.mVideoIv = null;
    target.mVideoStateIv = null;
    target.mVideoRl = null;
    target.mVideoUploadTv = null;
    target.mUploadRepeatTv = null;
    target.mCreateQrcodeTv = null;
    target.mHasDataIv = null;

    // Removing the listeners stops the views from holding the anonymous classes that reference the
    // fragment.
    view7f090621.setOnClickListener(null);
    view7f090621 = null;
    view7f09064c.setOnClickListener(null);
    view7f09064c = null;
    view7f09064d.setOnClickListener(null);
    view7f09064d = null;
    view7f090642.setOnClickListener(null);
    view7f090642 = null;
  }
}
