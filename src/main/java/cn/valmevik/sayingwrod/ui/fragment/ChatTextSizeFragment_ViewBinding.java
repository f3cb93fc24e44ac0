/*
 * Assigns the seek bar of ChatTextSizeFragment from the inflated view and clears it on unbind; a
 * second unbind throws.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

import com.jaygoo.widget.RangeSeekBar;

public class ChatTextSizeFragment_ViewBinding implements Unbinder {
  private ChatTextSizeFragment target;

  public ChatTextSizeFragment_ViewBinding(ChatTextSizeFragment target, View source) {
    this.target = target;

    target.substyleRanger = Utils.findRequiredViewAsType(source, R.id.substyle_ranger, "field 'substyleRanger'", RangeSeekBar.class);
  }

  @Override
  public void unbind() {
    ChatTextSizeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Leaving the field null lets the fragment's null check skip updates after unbind.
    target.substyleRanger = null;
  }
}
