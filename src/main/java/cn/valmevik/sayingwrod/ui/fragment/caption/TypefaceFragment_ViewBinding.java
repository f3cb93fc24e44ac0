/*
 * Binds the typeface_recycler view of the inflated layout into TypefaceFragment's typefaceRecycler
 * field and clears it on unbind. A second unbind throws IllegalStateException because the first
 * one nulls the target.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class TypefaceFragment_ViewBinding implements Unbinder {
  private TypefaceFragment target;

  public TypefaceFragment_ViewBinding(TypefaceFragment target, View source) {
    this.target = target;

    // Fails at bind time if the layout lacks this id or the view is not a RecyclerView.
    target.typefaceRecycler = Utils.findRequiredViewAsType(source, R.id.typeface_recycler, "field 'typefaceRecycler'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TypefaceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.typefaceRecycler = null;
  }
}
