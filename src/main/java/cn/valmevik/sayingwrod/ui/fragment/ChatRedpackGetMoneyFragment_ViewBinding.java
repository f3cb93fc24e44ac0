/*
 * Links ChatRedpackGetMoneyFragment to its layout. The constructor finds et_money in source and
 * assigns it to etMoney, failing if the view is missing or is not an EditText. unbind clears the
 * field and may run only once.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class ChatRedpackGetMoneyFragment_ViewBinding implements Unbinder {
  private ChatRedpackGetMoneyFragment target;

  public ChatRedpackGetMoneyFragment_ViewBinding(ChatRedpackGetMoneyFragment target,
      View source) {
    this.target = target;

    target.etMoney = Utils.findRequiredViewAsType(source, R.id.et_money, "field 'etMoney'", EditText.class);
  }

  @Override
  public void unbind() {
    ChatRedpackGetMoneyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etMoney = null;
  }
}
