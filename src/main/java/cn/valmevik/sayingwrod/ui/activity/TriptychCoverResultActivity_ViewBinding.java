/*
 * Connects the views of TriptychCoverResultActivity to its fields and sends clicks from three
 * views to its onClick. The ad image is both stored in a field and made clickable. The back button
 * and the back-to-main text only get click handlers. The handlers wrap onClick in
 * DebouncingOnClickListener, which filters rapid repeated clicks. The clickable views are kept in
 * private fields so that unbind can remove their listeners after nulling the activity's fields. A
 * second unbind throws.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class TriptychCoverResultActivity_ViewBinding implements Unbinder {
  private TriptychCoverResultActivity target;

  /**
   * Kept only so unbind can detach the click listeners these views were given.
   */
  private View resultAdImageView;
  private View titleBackView;
  private View titleToMainView;

  public TriptychCoverResultActivity_ViewBinding(TriptychCoverResultActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target is final because the anonymous click listeners below capture it.
   */
  public TriptychCoverResultActivity_ViewBinding(final TriptychCoverResultActivity target,
      View source) {
    this.target = target;

    View view;
    target.coverTitleRl = Utils.findRequiredViewAsType(source, R.id.triptych_cover_title_rl, "field 'coverTitleRl'",
        RelativeLayout.class);
    // Bound as a plain View, so no type cast is checked for this field.
    target.resultAdLayout = Utils.findRequiredView(source, R.id.result_ad_layout, "field 'resultAdLayout'");
    // One lookup serves both the field and the click handler; castView then checks the type.
    view = Utils.findRequiredView(source, R.id.result_ad_image, "field 'resultAdImage' and method 'onClick'");
    target.resultAdImage = Utils.castView(view, R.id.result_ad_image, "field 'resultAdImage'", ImageView.class);
    resultAdImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.coverPreviewImageLayout = Utils.findRequiredView(source, R.id.triptych_cover_image_layout, "field 'coverPreviewImageLayout'");
    target.mCoverImageGv = Utils.findRequiredViewAsType(source, R.id.triptych_cover_image_gv, "field 'mCoverImageGv'", GridView.class);
    // No activity field exists for this view; it is found only to attach the click handler.
    view = Utils.findRequiredView(source, R.id.title_back_bt, "method 'onClick'");
    titleBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_to_main_text, "method 'onClick'");
    titleToMainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TriptychCoverResultActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.coverTitleRl = null;
    target.resultAdLayout = null;
    target.resultAdImage = null;
    target.coverPreviewImageLayout = null;
    target.mCoverImageGv = null;

    // Removing listeners stops the views from calling onClick on an activity that has been
    // unbound.
    resultAdImageView.setOnClickListener(null);
    resultAdImageView = null;
    titleBackView.setOnClickListener(null);
    titleBackView = null;
    titleToMainView.setOnClickListener(null);
    titleToMainView = null;
  }
}
