/*
 * Binds BookContellationContentActivity to views found under a root view. It fills the author
 * icon, author name, description text, video and Q&A button fields. Clicks on the back, share and
 * start views go through debouncing listeners to the activity's onClick, which tells them apart by
 * id. Each clicked view is stored in a field so unbind can remove its listener, and unbind clears
 * the view fields of the target.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

import com.makeramen.roundedimageview.RoundedImageView;

public class BookContellationContentActivity_ViewBinding implements Unbinder {
  private BookContellationContentActivity target;

  private View view7f0805d9;

  private View view7f08024b;

  private View view7f0805f9;

  public BookContellationContentActivity_ViewBinding(BookContellationContentActivity target) {
    // The decor view is searched, so the layout must already be set on the window.
    this(target, target.getWindow().getDecorView());
  }

  public BookContellationContentActivity_ViewBinding(
      final BookContellationContentActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or its view is of another type, and the quoted text
    // names the field in that error.
    target.authorIcon = Utils.findRequiredViewAsType(source, R.id.author_icon, "field 'authorIcon'", RoundedImageView.class);
    target.authorName = Utils.findRequiredViewAsType(source, R.id.author_name, "field 'authorName'", TextView.class);
    target.mMaterialCountTv = Utils.findRequiredViewAsType(source, R.id.mMaterialCountTv, "field 'mMaterialCountTv'", TextView.class);
    target.vvTemplate = Utils.findRequiredViewAsType(source, R.id.vv_template, "field 'vvTemplate'", VideoView.class);
    target.btnQa = Utils.findRequiredViewAsType(source, R.id.btn_qa, "field 'btnQa'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.mBackIv, "method 'onClick'");
    // Kept only so unbind can detach this listener.
    view7f0805d9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_share_template, "method 'onClick'");
    view7f08024b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mStartMarkTv, "method 'onClick'");
    view7f0805f9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BookContellationContentActivity target = this.target;
    // A second unbind throws, since the first sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.authorIcon = null;
    target.authorName = null;
    target.mMaterialCountTv = null;
    target.vvTemplate = null;
    target.btnQa = null;

    // The listeners are removed before the references are dropped, so the views no longer call
    // back into the activity.
    view7f0805d9.setOnClickListener(null);
    view7f0805d9 = null;
    view7f08024b.setOnClickListener(null);
    view7f08024b = null;
    view7f0805f9.setOnClickListener(null);
    view7f0805f9 = null;
  }
}
