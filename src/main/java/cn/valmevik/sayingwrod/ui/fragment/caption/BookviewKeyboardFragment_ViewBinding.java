/*
 * Binds the fragment's edit field: the constructor looks up the required view by id and assigns it
 * to textDemo, and unbind clears that field and this binder's target.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class BookviewKeyboardFragment_ViewBinding implements Unbinder {
  private BookviewKeyboardFragment target;

  public BookviewKeyboardFragment_ViewBinding(BookviewKeyboardFragment target, View source) {
    this.target = target;

    target.textDemo = Utils.findRequiredViewAsType(source, R.id.title_style_demo_text, "field 'textDemo'", AppCompatEditText.class);
  }

  @Override
  public void unbind() {
    BookviewKeyboardFragment target = this.target;
    // A second unbind call fails because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textDemo = null;
  }
}
