/*
 * Binds the fragment's RecyclerView and the download-null string from the source view, and
 * releases the view on unbind.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class FgEffectRemoteFragment_ViewBinding implements Unbinder {
  private FgEffectRemoteFragment target;

  public FgEffectRemoteFragment_ViewBinding(FgEffectRemoteFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.fragment_text_color_list, "field 'recyclerView'", RecyclerView.class);
    target.resourceDownNull = source.getContext().getResources().getString(R.string.commom_resource_download_null);
  }

  @Override
  public void unbind() {
    FgEffectRemoteFragment target = this.target;
    // Unbinding may happen only once; a second call throws because the target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the view is released; the string field keeps its value.
    target.recyclerView = null;
  }
}
