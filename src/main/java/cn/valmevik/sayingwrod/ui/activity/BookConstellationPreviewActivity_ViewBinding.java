/*
 * Binds BookConstellationPreviewActivity to views found under a root view. It fills the video and
 * play-icon fields and sends clicks on the back, save and play-area views to the activity's single
 * onClick through debouncing listeners. The three clicked views are kept in fields so unbind can
 * detach their listeners, and unbind then clears the target's view fields.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class BookConstellationPreviewActivity_ViewBinding implements Unbinder {
  private BookConstellationPreviewActivity target;

  private View view7f0804ce;

  private View view7f080bf4;

  private View view7f080899;

  public BookConstellationPreviewActivity_ViewBinding(BookConstellationPreviewActivity target) {
    // Searching the window's decor view only works after the activity's layout is set, or the
    // required lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  public BookConstellationPreviewActivity_ViewBinding(
      final BookConstellationPreviewActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type, and the
    // quoted text names the field in that error.
    target.vvTemplate = Utils.findRequiredViewAsType(source, R.id.vv_content, "field 'vvTemplate'", VideoView.class);
    target.ivPlay = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'ivPlay'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    // Kept only so unbind can remove this listener later.
    view7f0804ce = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_save, "method 'onClick'");
    view7f080bf4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_play, "method 'onClick'");
    view7f080899 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BookConstellationPreviewActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vvTemplate = null;
    target.ivPlay = null;

    view7f0804ce.setOnClickListener(null);
    view7f0804ce = null;
    view7f080bf4.setOnClickListener(null);
    view7f080bf4 = null;
    view7f080899.setOnClickListener(null);
    view7f080899 = null;
  }
}
