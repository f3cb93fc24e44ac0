/*
 * Connects ChatTextFragment to its inflated view: it assigns the pager field and gives each of the
 * four radio buttons a checked-change listener that forwards to onCheckChange. The buttons are
 * kept in fields so unbind can detach the listeners, and unbind may run only once, after which it
 * throws.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class ChatTextFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the bindings as cleared.
   */
  private ChatTextFragment target;

  /**
   * These four fields hold the font, color, bubble and text-size buttons in lookup order, so
   * unbind can remove their listeners.
   */
  private View view7f0807f7;

  private View view7f0807f0;

  private View view7f0807ef;

  private View view7f080810;

  public ChatTextFragment_ViewBinding(final ChatTextFragment target, View source) {
    this.target = target;

    // Throws when the view is absent or of another type, naming the field in the message.
    target.vpContent = Utils.findRequiredViewAsType(source, R.id.vp_content, "field 'vpContent'", ViewPager.class);
    View view;
    view = Utils.findRequiredView(source, R.id.rb_font, "method 'onCheckChange'");
    view7f0807f7 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // castParam converts the button to the AppCompatRadioButton type that onCheckChange
        // expects; the checked flag is passed through unchanged.
        target.onCheckChange(Utils.castParam(p0, "onCheckedChanged", 0, "onCheckChange", 0, AppCompatRadioButton.class), p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_color, "method 'onCheckChange'");
    view7f0807f0 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckChange(Utils.castParam(p0, "onCheckedChanged", 0, "onCheckChange", 0, AppCompatRadioButton.class), p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_bubble, "method 'onCheckChange'");
    view7f0807ef = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckChange(Utils.castParam(p0, "onCheckedChanged", 0, "onCheckChange", 0, AppCompatRadioButton.class), p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_textSize, "method 'onCheckChange'");
    view7f080810 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckChange(Utils.castParam(p0, "onCheckedChanged", 0, "onCheckChange", 0, AppCompatRadioButton.class), p1);
      }
    });
  }

  @Override
  public void unbind() {
    ChatTextFragment target = this.target;
    // A second unbind fails here instead of dereferencing the nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The pager field is nulled and each button loses its listener, so no check event reaches a
    // fragment whose view is gone.
    target.vpContent = null;

    ((CompoundButton) view7f0807f7).setOnCheckedChangeListener(null);
    view7f0807f7 = null;
    ((CompoundButton) view7f0807f0).setOnCheckedChangeListener(null);
    view7f0807f0 = null;
    ((CompoundButton) view7f0807ef).setOnCheckedChangeListener(null);
    view7f0807ef = null;
    ((CompoundButton) view7f080810).setOnCheckedChangeListener(null);
    view7f080810 = null;
  }
}
