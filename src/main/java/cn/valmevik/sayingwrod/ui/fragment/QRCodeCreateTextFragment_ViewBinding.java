/*
 * Binds the text QR fragment's input field and two buttons into its fields and sends taps on both
 * buttons to the fragment's onClick. Lookups fail at bind time if a view is missing or has the
 * wrong type. unbind nulls the fields, detaches the two listeners and may be called only once.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class QRCodeCreateTextFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null means the binding is already spent.
   */
  private QRCodeCreateTextFragment target;

  /**
   * The two view fields below keep the clear and create buttons so unbind can remove their
   * listeners.
   */
  private View view7f0807d0;

  private View view7f0807d1;

  public QRCodeCreateTextFragment_ViewBinding(final QRCodeCreateTextFragment target, View source) {
    this.target = target;

    View view;
    // The text field gets no listener, so only the fragment field holds it.
    target.mTextEt = Utils.findRequiredViewAsType(source, R.id.qrcode_create_text_et, "field 'mTextEt'", AppCompatEditText.class);
    view = Utils.findRequiredView(source, R.id.qrcode_create_text_clear_tv, "field 'mClearTv' and method 'onClick'");
    target.mClearTv = Utils.castView(view, R.id.qrcode_create_text_clear_tv, "field 'mClearTv'", AppCompatTextView.class);
    view7f0807d0 = view;
    // The listener captures target and forwards the tapped view, which onClick sorts by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.qrcode_create_text_create_tv, "field 'mCreateTv' and method 'onClick'");
    target.mCreateTv = Utils.castView(view, R.id.qrcode_create_text_create_tv, "field 'mCreateTv'", AppCompatTextView.class);
    view7f0807d1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    QRCodeCreateTextFragment target = this.target;
    // A repeated unbind throws here instead of touching the already-null fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextEt = null;
    target.mClearTv = null;
    target.mCreateTv = null;

    // Removing each listener lets the view drop the captured fragment.
    view7f0807d0.setOnClickListener(null);
    view7f0807d0 = null;
    view7f0807d1.setOnClickListener(null);
    view7f0807d1 = null;
  }
}
