/*
 * Connects LinkExtractMediaActivity to its layout. The field extractLinkText is looked up under
 * the given root view, and the back icon and extract button both forward clicks to target.onClick
 * through a DebouncingOnClickListener. The two clicked views are kept in fields so that unbind can
 * remove their listeners.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class LinkExtractMediaActivity_ViewBinding implements Unbinder {
  private LinkExtractMediaActivity target;

  private View view7f080b31;

  private View view7f08039a;

  public LinkExtractMediaActivity_ViewBinding(LinkExtractMediaActivity target) {
    // Uses the window's decor view as the root, so the activity's content must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  public LinkExtractMediaActivity_ViewBinding(final LinkExtractMediaActivity target, View source) {
    this.target = target;

    View view;
    // The findRequired lookups throw if the id is absent, naming the bound field or method in the
    // message.
    target.extractLinkText = Utils.findRequiredViewAsType(source, R.id.extract_link_text, "field 'extractLinkText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.title_back_iv, "method 'onClick'");
    view7f080b31 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.extract_media_btn, "method 'onClick'");
    view7f08039a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LinkExtractMediaActivity target = this.target;
    // A second unbind throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.extractLinkText = null;

    // Removing the listeners drops the views' references to the activity held by the anonymous
    // click listeners.
    view7f080b31.setOnClickListener(null);
    view7f080b31 = null;
    view7f08039a.setOnClickListener(null);
    view7f08039a = null;
  }
}
