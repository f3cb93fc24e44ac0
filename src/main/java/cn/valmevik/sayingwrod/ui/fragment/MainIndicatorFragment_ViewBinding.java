/*
 * Finds the indicator's image and title views by id inside the source view and stores them in the
 * target fragment's fields; unbind nulls those fields again and, because it clears its own target
 * reference first, a second unbind call throws IllegalStateException.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class MainIndicatorFragment_ViewBinding implements Unbinder {
  private MainIndicatorFragment target;

  public MainIndicatorFragment_ViewBinding(MainIndicatorFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent or the view has another type, and the
    // quoted text names the field in that error.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.indicator_iv, "field 'imageView'", AppCompatImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.indicator_title, "field 'title'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    MainIndicatorFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.title = null;
  }
}
