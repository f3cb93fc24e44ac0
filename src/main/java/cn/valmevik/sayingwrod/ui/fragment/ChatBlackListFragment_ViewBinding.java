/*
 * Looks up the switch_recall Switch in the source view and stores it in the fragment's
 * switchRecall field. unbind clears that field and throws if it is called a second time.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.view.View;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class ChatBlackListFragment_ViewBinding implements Unbinder {
  private ChatBlackListFragment target;

  public ChatBlackListFragment_ViewBinding(ChatBlackListFragment target, View source) {
    this.target = target;

    target.switchRecall = Utils.findRequiredViewAsType(source, R.id.switch_recall, "field 'switchRecall'", Switch.class);
  }

  @Override
  public void unbind() {
    ChatBlackListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.switchRecall = null;
  }
}
