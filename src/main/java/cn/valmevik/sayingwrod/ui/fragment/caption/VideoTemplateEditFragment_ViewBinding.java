/*
 * Hooks the btn_edit view in VideoTemplateEditFragment's layout to the fragment's onClick method
 * through a DebouncingOnClickListener, keeping the view so that unbind can detach the listener
 * later. unbind clears target first, so a repeated call throws IllegalStateException before it
 * reaches the already nulled view.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class VideoTemplateEditFragment_ViewBinding implements Unbinder {
  private VideoTemplateEditFragment target;

  private View view7f080229;

  public VideoTemplateEditFragment_ViewBinding(final VideoTemplateEditFragment target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_edit, "method 'onClick'");
    view7f080229 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view7f080229.setOnClickListener(null);
    view7f080229 = null;
  }
}
