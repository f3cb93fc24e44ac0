/*
 * Binds the image, close and go views of DialogActivity to its fields and forwards their clicks to
 * its onclick method. The constructor performs the lookup, cast, store and listener attachment in
 * sequence for each id. unbind reverses this: it nulls the fields and detaches each listener, and
 * it can be called only once.
 */
package cn.valmevik.sayingwrod.ui.dialog;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class DialogActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; that null also marks the bindings as cleared.
   */
  private DialogActivity target;

  /**
   * Stored views exist only so unbind can detach their listeners afterwards.
   */
  private View view7f080064;

  private View view7f080065;

  private View view7f080066;

  public DialogActivity_ViewBinding(final DialogActivity target, View source) {
    this.target = target;

    View view;
    // A missing id makes findRequiredView throw, with the quoted description in the message.
    view = Utils.findRequiredView(source, R.id.dialog_activity_thumb, "field 'content' and method 'onclick'");
    target.content = Utils.castView(view, R.id.dialog_activity_thumb, "field 'content'", AppCompatImageView.class);
    view7f080066 = view;
    // Butter Knife's debouncing wrapper filters out taps that arrive in quick succession before
    // calling onclick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_activity_close, "field 'close' and method 'onclick'");
    target.close = Utils.castView(view, R.id.dialog_activity_close, "field 'close'", AppCompatTextView.class);
    view7f080064 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_activity_btn_go, "field 'btnGo' and method 'onclick'");
    target.btnGo = Utils.castView(view, R.id.dialog_activity_btn_go, "field 'btnGo'", AppCompatTextView.class);
    view7f080065 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DialogActivity target = this.target;
    // A second unbind throws here rather than failing on null views below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.content = null;
    target.close = null;
    target.btnGo = null;

    // Detaching the listeners drops the views' references to the target held through the anonymous
    // listeners.
    view7f080066.setOnClickListener(null);
    view7f080066 = null;
    view7f080064.setOnClickListener(null);
    view7f080064 = null;
    view7f080065.setOnClickListener(null);
    view7f080065 = null;
  }
}
