/*
 * Links ChatRedpackGetTimeFragment to its layout. The constructor looks up et_time in source as an
 * EditText and stores it in etTime, throwing if it is absent. unbind nulls the field; calling it
 * twice throws IllegalStateException.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class ChatRedpackGetTimeFragment_ViewBinding implements Unbinder {
  private ChatRedpackGetTimeFragment target;

  public ChatRedpackGetTimeFragment_ViewBinding(ChatRedpackGetTimeFragment target, View source) {
    this.target = target;

    target.etTime = Utils.findRequiredViewAsType(source, R.id.et_time, "field 'etTime'", EditText.class);
  }

  @Override
  public void unbind() {
    ChatRedpackGetTimeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etTime = null;
  }
}
