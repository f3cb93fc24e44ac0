/*
 * Binds MemberDialog's views by id from a given root view and routes clicks on both text views to
 * MemberDialog.onclick through debouncing listeners. The constructor fails if any required view is
 * missing or has the wrong type. unbind reverses the binding: it clears the target's view fields
 * and detaches the listeners, and it may be called only once.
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

public class MemberDialog_ViewBinding implements Unbinder {
  private MemberDialog target;

  /**
   * Kept so that unbind can remove the click listener from this same view later.
   */
  private View view7f08066b;

  private View view7f08066c;

  @UiThread
  public MemberDialog_ViewBinding(final MemberDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.member_dialog_left, "field 'toMonth' and method 'onclick'");
    target.toMonth = Utils.castView(view, R.id.member_dialog_left, "field 'toMonth'", AppCompatTextView.class);
    view7f08066b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.member_dialog_right, "field 'toYear' and method 'onclick'");
    target.toYear = Utils.castView(view, R.id.member_dialog_right, "field 'toYear'", AppCompatTextView.class);
    view7f08066c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    target.groupBottom = Utils.findRequiredViewAsType(source, R.id.groupad_bottom, "field 'groupBottom'", ViewGroup.class);
    target.groupTop = Utils.findRequiredViewAsType(source, R.id.groupad_top, "field 'groupTop'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MemberDialog target = this.target;
    // The target reference is cleared on the first call, so any second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The dialog's view fields are nulled so the fragment no longer holds these views once
    // unbinding is done.
    target.toMonth = null;
    target.toYear = null;
    target.groupBottom = null;
    target.groupTop = null;

    view7f08066b.setOnClickListener(null);
    view7f08066b = null;
    view7f08066c.setOnClickListener(null);
    view7f08066c = null;
  }
}
