/*
 * Links ChatRedpackNicknameFragment to its layout. The constructor finds et_nickname in source and
 * assigns it to etNickname, failing if the view is missing or is not an EditText. unbind clears
 * the field and throws if it is called a second time.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class ChatRedpackNicknameFragment_ViewBinding implements Unbinder {
  private ChatRedpackNicknameFragment target;

  public ChatRedpackNicknameFragment_ViewBinding(ChatRedpackNicknameFragment target,
      View source) {
    this.target = target;

    target.etNickname = Utils.findRequiredViewAsType(source, R.id.et_nickname, "field 'etNickname'", EditText.class);
  }

  @Override
  public void unbind() {
    ChatRedpackNicknameFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etNickname = null;
  }
}
