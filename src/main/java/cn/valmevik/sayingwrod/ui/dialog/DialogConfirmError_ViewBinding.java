/*
 * Binds DialogConfirmError's views and click handlers from its layout, and clears them again in
 * unbind. The constructor looks up each view by id and fails with an error naming the field when
 * one is missing. Clicks on the confirm, contact and close views are all routed to the same
 * onclick method.
 */
package cn.valmevik.sayingwrod.ui.dialog;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class DialogConfirmError_ViewBinding implements Unbinder {
  private DialogConfirmError target;

  /**
   * Kept so that unbind can remove their click listeners.
   */
  private View submitView;
  private View contactView;
  private View closeView;

  @UiThread
  public DialogConfirmError_ViewBinding(final DialogConfirmError target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source,R.id.tv_title, "field 'title'", AppCompatTextView.class);
    target.content = Utils.findRequiredViewAsType(source,R.id.tv_des, "field 'content'", AppCompatTextView.class);
    submitView = Utils.findRequiredView(source,R.id.btn_ok, "field 'submit' and method 'onclick'");
    target.submit = Utils.castView(submitView, R.id.btn_ok, "field 'submit'", AppCompatTextView.class);
    // The debouncing listener ignores a second click that arrives before the first has been
    // handled, so a quick double tap calls onclick once.
    submitView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickView) {
        target.onclick(clickView);
      }
    });
    contactView = Utils.findRequiredView(source,R.id.btn_contact, "field 'contact' and method 'onclick'");
    target.contact = Utils.castView(contactView, R.id.btn_contact, "field 'contact'", AppCompatTextView.class);
    contactView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickView) {
        target.onclick(clickView);
      }
    });

    closeView = Utils.findRequiredView(source,R.id.close, "field 'close' and method 'onclick'");
    target.close = Utils.castView(closeView, R.id.close, "field 'close'", AppCompatTextView.class);
    closeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickView) {
        target.onclick(clickView);
      }
    });
    target.groupBottom = Utils.findRequiredViewAsType(source, R.id.groupad_bottom, "field 'groupBottom'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogConfirmError target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.content = null;
    target.submit = null;
    target.contact = null;
    target.close = null;
    target.groupBottom = null;

    // Clearing the listeners stops these views from keeping a reference to the dialog after
    // unbinding.
    submitView.setOnClickListener(null);
    submitView = null;
    contactView.setOnClickListener(null);
    contactView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
