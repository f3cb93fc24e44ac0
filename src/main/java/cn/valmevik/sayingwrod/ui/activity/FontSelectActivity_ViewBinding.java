/*
 * Connects FontSelectActivity's toolbar, list and font spinner fields to views found by id under a
 * root view, and sets them to null again on unbind.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.view.spinner.NiceSpinner;

public class FontSelectActivity_ViewBinding implements Unbinder {
  private FontSelectActivity target;

  public FontSelectActivity_ViewBinding(FontSelectActivity target) {
    // Without an explicit root, the activity window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  public FontSelectActivity_ViewBinding(FontSelectActivity target, View source) {
    this.target = target;

    // Each lookup fails if the id is absent or the view has another type; the quoted text names
    // the field in that failure message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.font_select_toolbar, "field 'toolbar'", Toolbar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.font_select_list, "field 'recyclerView'", RecyclerView.class);
    target.fontSpinner = Utils.findRequiredViewAsType(source, R.id.font_select_spinner, "field 'fontSpinner'", NiceSpinner.class);
  }

  @Override
  public void unbind() {
    FontSelectActivity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.recyclerView = null;
    target.fontSpinner = null;
  }
}
