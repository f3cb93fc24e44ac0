/*
 * Connects the crop fragment's fields and its click handler to the inflated layout. The crop view
 * and the layout are bound only as fields. Restore and done are bound as fields and are also
 * routed to onClick, while cancel is only routed to onClick. Every click passes through a
 * debouncing listener, and unbind clears the four fields and detaches the three listeners.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

import com.yalantis.ucrop.view.UCropView;

public class ImgCropFragment_ViewBinding implements Unbinder {
  private ImgCropFragment target;

  public ImgCropFragment_ViewBinding(final ImgCropFragment target, View source) {
    this.target = target;

    target.cropView = Utils.findRequiredViewAsType(source, R.id.ucrop, "field 'cropView'", UCropView.class);
    // One local variable is reused for each button, so the same found view is cast into the field
    // and given the listener.
    View view;
    view = Utils.findRequiredView(source, R.id.img_template_crop_restore, "field 'restore' and method 'onClick'");
    target.restore = Utils.castView(view, R.id.img_template_crop_restore, "field 'restore'", AppCompatTextView.class);
    // The button views are kept here so unbind can remove their listeners later.
    restoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_template_crop_done, "field 'cropDone' and method 'onClick'");
    target.cropDone = Utils.castView(view, R.id.img_template_crop_done, "field 'cropDone'", AppCompatTextView.class);
    doneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.imgLayout = Utils.findRequiredViewAsType(source, R.id.img_crop_layout, "field 'imgLayout'", RelativeLayout.class);
    // Cancel has no field on the fragment, so its view is held only by this binder.
    view = Utils.findRequiredView(source, R.id.img_template_crop_cancel, "method 'onClick'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ImgCropFragment target = this.target;
    // Bindings can be cleared only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cropView = null;
    target.restore = null;
    target.cropDone = null;
    target.imgLayout = null;

    // Removing the listeners stops the buttons from calling back into the fragment after
    // unbinding.
    restoreView.setOnClickListener(null);
    restoreView = null;
    doneView.setOnClickListener(null);
    doneView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }

  private View restoreView;
  private View doneView;
  private View cancelView;
}
