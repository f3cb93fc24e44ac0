/*
 * Binds PayDialog's three buttons to PayDialog.onClick through debouncing listeners, looking them
 * up in the window's decor view by default. unbind detaches the listeners. The constructor fails
 * if any button is missing, and unbind may run only once.
 */
package cn.valmevik.sayingwrod.ui.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class PayDialog_ViewBinding implements Unbinder {
  private PayDialog target;

  private View view7f0806fb;

  private View view7f0806fd;

  private View view7f0806ff;

  @UiThread
  public PayDialog_ViewBinding(PayDialog target) {
    // The decor view is used as the root, so the activity's content view must already be set when
    // this is constructed.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PayDialog_ViewBinding(final PayDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.pay_ali, "method 'onClick'");
    view7f0806fb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pay_wx, "method 'onClick'");
    view7f0806ff = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pay_close, "method 'onClick'");
    view7f0806fd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is cleared here, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listeners stops the buttons from calling back into the activity after
    // unbinding.
    view7f0806fb.setOnClickListener(null);
    view7f0806fb = null;
    view7f0806ff.setOnClickListener(null);
    view7f0806ff = null;
    view7f0806fd.setOnClickListener(null);
    view7f0806fd = null;
  }
}
