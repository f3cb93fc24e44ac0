/*
 * Connects the export membership dialog's views to its fields. It sends clicks on the member,
 * watch-ad and close buttons to the dialog's single onclick method, which tells them apart by view
 * id. unbind reverses this by clearing the fields and detaching the three click listeners.
 */
package cn.valmevik.sayingwrod.ui.dialog;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class DialogExportVip_ViewBinding implements Unbinder {
  private DialogExportVip target;

  private View view2131231282;

  private View view2131231249;

  private View view2131231497;

  @UiThread
  public DialogExportVip_ViewBinding(final DialogExportVip target, View source) {
    this.target = target;

    View view;
    // Each view must exist in the layout with the declared type, or binding fails at once instead
    // of leaving the dialog with a null field.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.btn_jump_vip, "field 'joinVip' and method 'onclick'");
    target.joinVip = Utils.castView(view, R.id.btn_jump_vip, "field 'joinVip'", AppCompatTextView.class);
    view2131231282 = view;
    // All three clickable views use the same kind of debounced wrapper, so a quick double tap on a
    // button reaches onclick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    target.tagRecycler = Utils.findRequiredViewAsType(source, R.id.bg_center, "field 'tagRecycler'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_ad, "field 'watchAD' and method 'onclick'");
    target.watchAD = Utils.castView(view, R.id.btn_ad, "field 'watchAD'", AppCompatTextView.class);
    view2131231249 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_export_vip_close, "field 'close' and method 'onclick'");
    target.close = Utils.castView(view, R.id.dialog_export_vip_close, "field 'close'", AppCompatTextView.class);
    view2131231497 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    target.groupBottom = Utils.findRequiredViewAsType(source, R.id.groupad_bottom, "field 'groupBottom'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    DialogExportVip target = this.target;
    // A second unbind throws, because target is set to null before the fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.joinVip = null;
    target.tagRecycler = null;
    target.watchAD = null;
    target.close = null;
    target.groupBottom = null;

    // The kept view references let the click listeners be removed, so the views no longer hold the
    // dialog.
    view2131231282.setOnClickListener(null);
    view2131231282 = null;
    view2131231249.setOnClickListener(null);
    view2131231249 = null;
    view2131231497.setOnClickListener(null);
    view2131231497 = null;
  }
}
