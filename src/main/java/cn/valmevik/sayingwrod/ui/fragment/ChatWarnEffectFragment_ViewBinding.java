/*
 * Binds the RecyclerView with id rv_warnEffect into the fragment's rvWarnEffect field and fails if
 * the layout lacks it. unbind clears the field and the stored target, so a second unbind throws
 * IllegalStateException.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class ChatWarnEffectFragment_ViewBinding implements Unbinder {
  private ChatWarnEffectFragment target;

  public ChatWarnEffectFragment_ViewBinding(ChatWarnEffectFragment target, View source) {
    this.target = target;

    target.rvWarnEffect = Utils.findRequiredViewAsType(source, R.id.rv_warnEffect, "field 'rvWarnEffect'", RecyclerView.class);
  }

  @Override public void unbind() {
    ChatWarnEffectFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvWarnEffect = null;
  }
}
