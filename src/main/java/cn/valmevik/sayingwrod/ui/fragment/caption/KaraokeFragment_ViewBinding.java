/*
 * Butterknife binder that puts the fragment's picture and color recyclers from the layout into its
 * fields and clears both on unbind. Each lookup fails when its id is absent or has another type,
 * and a second unbind throws because the target reference is already gone.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class KaraokeFragment_ViewBinding implements Unbinder {
  private KaraokeFragment target;

  public KaraokeFragment_ViewBinding(KaraokeFragment target, View source) {
    this.target = target;

    target.picRecycler = Utils.findRequiredViewAsType(source, R.id.subeffect_karoke_pic_recycler, "field 'picRecycler'", RecyclerView.class);
    target.colorRecycler = Utils.findRequiredViewAsType(source, R.id.subeffect_karoke_colorrecycler, "field 'colorRecycler'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    KaraokeFragment target = this.target;
    // The target is cleared below, so a repeated unbind stops here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.picRecycler = null;
    target.colorRecycler = null;
  }
}
