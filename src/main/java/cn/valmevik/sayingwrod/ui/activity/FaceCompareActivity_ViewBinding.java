/*
 * Wires FaceCompareActivity's views and click handlers for ButterKnife. The constructor looks up
 * each view by id, casts it to the field's type and stores it in the activity. Taps on re_check,
 * re_upload and back are routed to the activity's onClick through DebouncingOnClickListener. The
 * three clickable views are kept so that unbind can detach their listeners; unbind also nulls
 * every bound field and may run only once.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.view.camera.RoundBorderView;
import cn.valmevik.sayingwrod.view.camera.RoundTextureView;

public class FaceCompareActivity_ViewBinding implements Unbinder {
  private FaceCompareActivity target;

  private View view7f08081f;

  private View view7f080821;

  private View view7f08016b;

  public FaceCompareActivity_ViewBinding(FaceCompareActivity target) {
    // Searches the activity's window decor view for all ids.
    this(target, target.getWindow().getDecorView());
  }

  public FaceCompareActivity_ViewBinding(final FaceCompareActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an error that quotes the named field if the id is absent or
    // the view has another type.
    target.textureView = Utils.findRequiredViewAsType(source, R.id.texture_preview, "field 'textureView'", RoundTextureView.class);
    target.roundBorderView = Utils.findRequiredViewAsType(source, R.id.border_view, "field 'roundBorderView'", RoundBorderView.class);
    target.cameraContainer = Utils.findRequiredViewAsType(source, R.id.camera_container, "field 'cameraContainer'", FrameLayout.class);
    target.hint1 = Utils.findRequiredViewAsType(source, R.id.hint, "field 'hint1'", AppCompatTextView.class);
    target.hint1tag = Utils.findRequiredViewAsType(source, R.id.hint1_tag, "field 'hint1tag'", AppCompatImageView.class);
    target.hint2 = Utils.findRequiredViewAsType(source, R.id.hint2, "field 'hint2'", AppCompatTextView.class);
    // re_check is both a field and a click source, so the lookup and the cast are separate steps.
    // The raw view is kept in view7f08081f for unbind.
    view = Utils.findRequiredView(source, R.id.re_check, "field 'btnReCheck' and method 'onClick'");
    target.btnReCheck = Utils.castView(view, R.id.re_check, "field 'btnReCheck'", AppCompatTextView.class);
    view7f08081f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.re_upload, "field 'btnCapture' and method 'onClick'");
    target.btnCapture = Utils.castView(view, R.id.re_upload, "field 'btnCapture'", AppCompatTextView.class);
    view7f080821 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.image = Utils.findRequiredViewAsType(source, R.id.image_for_choosen, "field 'image'", ImageView.class);
    // back has no field of its own; it is looked up only to attach the click handler.
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    view7f08016b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FaceCompareActivity target = this.target;
    // A second call throws, because target has already been cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textureView = null;
    target.roundBorderView = null;
    target.cameraContainer = null;
    target.hint1 = null;
    target.hint1tag = null;
    target.hint2 = null;
    target.btnReCheck = null;
    target.btnCapture = null;
    target.image = null;

    // Clearing the listeners stops these views from calling back into the released activity.
    view7f08081f.setOnClickListener(null);
    view7f08081f = null;
    view7f080821.setOnClickListener(null);
    view7f080821 = null;
    view7f08016b.setOnClickListener(null);
    view7f08016b = null;
  }
}
