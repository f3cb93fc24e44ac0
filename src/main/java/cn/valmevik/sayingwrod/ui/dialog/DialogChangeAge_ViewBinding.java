/*
 * Binds the done button and four age options of DialogChangeAge to its fields and sends clicks on
 * those five views and the close view to its onClick. The close view is bound only for its click,
 * so it has no field on the target. The constructor attaches a debouncing listener to each view
 * and keeps the view so unbind can detach it. unbind nulls the five fields and removes all six
 * listeners, and it works only once.
 */
package cn.valmevik.sayingwrod.ui.dialog;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class DialogChangeAge_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; a null value means the bindings were already cleared.
   */
  private DialogChangeAge target;

  /**
   * Each of these six references exists only so unbind can remove that view's listener.
   */
  private View view7f08013e;

  private View view7f080108;

  private View view7f080109;

  private View view7f08010a;

  private View view7f08010b;

  /**
   * The close view has a listener reference here but no matching field on the target.
   */
  private View view7f080285;

  public DialogChangeAge_ViewBinding(final DialogChangeAge target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing. The quoted text names the field and method in
    // that error.
    view = Utils.findRequiredView(source, R.id.done, "field 'done' and method 'onClick'");
    target.done = Utils.castView(view, R.id.done, "field 'done'", AppCompatTextView.class);
    view7f08013e = view;
    // Debouncing drops rapid repeat taps, so a fast double tap on done reaches the presenter once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.age20, "field 'age20' and method 'onClick'");
    target.age20 = Utils.castView(view, R.id.age20, "field 'age20'", AppCompatTextView.class);
    view7f080108 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.age30, "field 'age30' and method 'onClick'");
    target.age30 = Utils.castView(view, R.id.age30, "field 'age30'", AppCompatTextView.class);
    view7f080109 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.age40, "field 'age40' and method 'onClick'");
    target.age40 = Utils.castView(view, R.id.age40, "field 'age40'", AppCompatTextView.class);
    view7f08010a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.age41, "field 'age41' and method 'onClick'");
    target.age41 = Utils.castView(view, R.id.age41, "field 'age41'", AppCompatTextView.class);
    view7f08010b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The description names only the method because close is looked up without casting or storing
    // it on the target.
    view = Utils.findRequiredView(source, R.id.close, "method 'onClick'");
    view7f080285 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DialogChangeAge target = this.target;
    // A repeated unbind fails here rather than dereferencing null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the five bound fields are nulled; close never had a field.
    target.done = null;
    target.age20 = null;
    target.age30 = null;
    target.age40 = null;
    target.age41 = null;

    // Removing each listener lets the views stop referencing the dialog through the anonymous
    // listener classes.
    view7f08013e.setOnClickListener(null);
    view7f08013e = null;
    view7f080108.setOnClickListener(null);
    view7f080108 = null;
    view7f080109.setOnClickListener(null);
    view7f080109 = null;
    view7f08010a.setOnClickListener(null);
    view7f08010a = null;
    view7f08010b.setOnClickListener(null);
    view7f08010b = null;
    view7f080285.setOnClickListener(null);
    view7f080285 = null;
  }
}
