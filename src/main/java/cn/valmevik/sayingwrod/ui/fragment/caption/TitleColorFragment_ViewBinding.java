/*
 * Binds TitleColorFragment's list field to the RecyclerView with id fragment_text_color_list,
 * throwing if that view is absent or of another type. unbind clears the field and throws if it is
 * called a second time.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class TitleColorFragment_ViewBinding implements Unbinder {
  private TitleColorFragment target;

  public TitleColorFragment_ViewBinding(TitleColorFragment target, View source) {
    this.target = target;

    target.fragmentTextColorList = Utils.findRequiredViewAsType(source, R.id.fragment_text_color_list, "field 'fragmentTextColorList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TitleColorFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fragmentTextColorList = null;
  }
}
