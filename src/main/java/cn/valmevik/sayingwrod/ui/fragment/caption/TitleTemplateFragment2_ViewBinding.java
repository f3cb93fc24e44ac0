/*
 * Binds the fragment's RecyclerView field from the inflated view by id, and unbind clears that
 * field again. A second unbind throws because target is already null, so each binding may be
 * released only once.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class TitleTemplateFragment2_ViewBinding implements Unbinder {
  private TitleTemplateFragment2 target;

  public TitleTemplateFragment2_ViewBinding(TitleTemplateFragment2 target, View source) {
    this.target = target;

    // If the view is missing or has a different type, the lookup throws instead of leaving the
    // field null.
    target.fragmentTextColorList = Utils.findRequiredViewAsType(source, R.id.fragment_text_color_list, "field 'fragmentTextColorList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TitleTemplateFragment2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fragmentTextColorList = null;
  }
}
