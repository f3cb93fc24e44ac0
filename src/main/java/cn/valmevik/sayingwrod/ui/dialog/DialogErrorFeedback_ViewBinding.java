/*
 * Binds DialogErrorFeedback's title, three action buttons and bottom ad container from the
 * inflated layout through Butter Knife. Each button's debounced clicks go to onclick. unbind
 * clears every bound field, removes the three click listeners, and may run only once.
 */
package cn.valmevik.sayingwrod.ui.dialog;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class DialogErrorFeedback_ViewBinding implements Unbinder {
  private DialogErrorFeedback target;

  /**
   * The button views are kept only so unbind can remove their listeners: view7f080182 is feedback,
   * view7f080185 is contact and view7f08017b is close.
   */
  private View view7f080182;

  private View view7f080185;

  private View view7f08017b;

  public DialogErrorFeedback_ViewBinding(final DialogErrorFeedback target, View source) {
    this.target = target;

    View view;
    // A missing required id makes the lookup throw, so the layout must contain all five ids bound
    // here.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.btn_feedback, "field 'submit' and method 'onclick'");
    target.submit = Utils.castView(view, R.id.btn_feedback, "field 'submit'", AppCompatTextView.class);
    view7f080182 = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap reaches onclick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_contact, "field 'contact' and method 'onclick'");
    target.contact = Utils.castView(view, R.id.btn_contact, "field 'contact'", AppCompatTextView.class);
    view7f080185 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.close, "field 'close' and method 'onclick'");
    target.close = Utils.castView(view, R.id.close, "field 'close'", AppCompatTextView.class);
    view7f08017b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    // The ad container gets no listener, so it is not among the views unbind detaches.
    target.groupBottom = Utils.findRequiredViewAsType(source, R.id.groupad_bottom, "field 'groupBottom'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    DialogErrorFeedback target = this.target;
    // Calling unbind a second time throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.submit = null;
    target.contact = null;
    target.close = null;
    target.groupBottom = null;

    view7f080182.setOnClickListener(null);
    view7f080182 = null;
    view7f080185.setOnClickListener(null);
    view7f080185 = null;
    view7f08017b.setOnClickListener(null);
    view7f08017b = null;
  }
}
