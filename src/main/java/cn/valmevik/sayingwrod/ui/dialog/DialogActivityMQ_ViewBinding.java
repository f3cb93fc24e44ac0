/*
 * Binds the image, close and go views of DialogActivityMQ to its fields and sends their clicks to
 * its onclick method. The constructor looks up, casts and stores each view, then attaches a
 * debouncing listener. unbind clears the fields and removes every listener, and it can run only
 * once.
 */
package cn.valmevik.sayingwrod.ui.dialog;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class DialogActivityMQ_ViewBinding implements Unbinder {
  /**
   * Held until unbind nulls it; a null value means the bindings are already cleared.
   */
  private DialogActivityMQ target;

  /**
   * One reference per clickable view, kept only so unbind can remove its listener.
   */
  private View view7f080064;

  private View view7f080065;

  private View view7f080066;

  public DialogActivityMQ_ViewBinding(final DialogActivityMQ target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent. The quoted text names the field and handler in
    // that error.
    view = Utils.findRequiredView(source, R.id.dialog_activity_thumb, "field 'content' and method 'onclick'");
    target.content = Utils.castView(view, R.id.dialog_activity_thumb, "field 'content'", AppCompatImageView.class);
    view7f080066 = view;
    // The debouncing listener ignores rapid repeat taps, so one burst of taps reaches onclick
    // once.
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
    DialogActivityMQ target = this.target;
    // Guards against a second unbind, which would otherwise dereference views that were already
    // nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.content = null;
    target.close = null;
    target.btnGo = null;

    // Removing the listeners lets the views stop referencing the fragment through the anonymous
    // listener classes.
    view7f080066.setOnClickListener(null);
    view7f080066 = null;
    view7f080064.setOnClickListener(null);
    view7f080064 = null;
    view7f080065.setOnClickListener(null);
    view7f080065 = null;
  }
}
