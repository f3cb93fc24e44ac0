/*
 * Looks up the guide image and the two prompt text views in the layout and stores them in the
 * dialog's fields. It routes clicks on the close button to onViewClicked. The close button gets no
 * field in the dialog and is kept only here, so that unbind can remove its listener. Unbind clears
 * the fields, and calling it a second time throws IllegalStateException.
 */
package cn.valmevik.sayingwrod.ui.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class CardPointGuideDialog_ViewBinding implements Unbinder {
  private CardPointGuideDialog target;

  private View view7f0801dd;

  public CardPointGuideDialog_ViewBinding(final CardPointGuideDialog target, View source) {
    this.target = target;

    View view;
    target.imGuide = Utils.findRequiredViewAsType(source, R.id.im_guide, "field 'imGuide'", ImageView.class);
    target.tvPrompt = Utils.findRequiredViewAsType(source, R.id.tv_prompt, "field 'tvPrompt'", TextView.class);
    target.tvPrompt1 = Utils.findRequiredViewAsType(source, R.id.tv_prompt1, "field 'tvPrompt1'", TextView.class);
    // Only the click method needs this view, so the view is stored here and not in the dialog.
    view = Utils.findRequiredView(source, R.id.bt_close, "method 'onViewClicked'");
    view7f0801dd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    CardPointGuideDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imGuide = null;
    target.tvPrompt = null;
    target.tvPrompt1 = null;

    view7f0801dd.setOnClickListener(null);
    view7f0801dd = null;
  }
}
