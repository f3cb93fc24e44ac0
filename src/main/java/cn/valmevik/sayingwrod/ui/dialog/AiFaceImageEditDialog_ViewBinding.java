/*
 * Looks up the dialog's recycler view and two text views in the layout under source and stores
 * them in the dialog's fields. Clicks on both text views go to the dialog's single onClick(View),
 * which receives the clicked view and so can tell them apart. Both views are also kept here so
 * that unbind can detach their listeners. The constructor must run on the dialog's root view
 * before those fields are read.
 */
package cn.valmevik.sayingwrod.ui.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.view.MaxHeightRecyclerView;

public class AiFaceImageEditDialog_ViewBinding implements Unbinder {
  private AiFaceImageEditDialog target;

  private View view7f080342;

  private View view7f080344;

  public AiFaceImageEditDialog_ViewBinding(final AiFaceImageEditDialog target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.edit_rv, "field 'mRecyclerView'", MaxHeightRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.edit_close_tv, "field 'mCloseTv' and method 'onClick'");
    target.mCloseTv = Utils.castView(view, R.id.edit_close_tv, "field 'mCloseTv'", TextView.class);
    view7f080342 = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so one tap calls onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_delete_tv, "field 'mDeleteTv' and method 'onClick'");
    target.mDeleteTv = Utils.castView(view, R.id.edit_delete_tv, "field 'mDeleteTv'", TextView.class);
    view7f080344 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AiFaceImageEditDialog target = this.target;
    // A second unbind throws here instead of reaching the now-null view fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mCloseTv = null;
    target.mDeleteTv = null;

    // Detaching the listeners stops them from holding the anonymous class, and through it the
    // dialog, after unbind.
    view7f080342.setOnClickListener(null);
    view7f080342 = null;
    view7f080344.setOnClickListener(null);
    view7f080344 = null;
  }
}
