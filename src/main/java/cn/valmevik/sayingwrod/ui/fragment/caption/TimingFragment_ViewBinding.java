/*
 * Binds TimingFragment's grid view and reads its empty-download message from resources once at
 * bind time. unbind clears only the grid reference and throws if called a second time.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class TimingFragment_ViewBinding implements Unbinder {
  private TimingFragment target;

  public TimingFragment_ViewBinding(TimingFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.fragment_text_color_list, "field 'recyclerView'", RecyclerView.class);
    Context context = source.getContext();
    Resources res = context.getResources();
    // The string is read through the source view's context, so it follows that context's current
    // locale and configuration.
    target.resourceDownNull = res.getString(R.string.commom_resource_download_null);
  }

  @Override
  public void unbind() {
    TimingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the view is cleared here; the resolved string stays on the fragment.
    target.recyclerView = null;
  }
}
