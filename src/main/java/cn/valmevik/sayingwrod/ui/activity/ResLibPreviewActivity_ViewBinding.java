/*
 * Links ResLibPreviewActivity's fields to views found under a root view, which defaults to the
 * window's decor view. Clicks on the back view are routed to target.onClick through a debouncing
 * listener. Each lookup throws if its id is missing or the view has the wrong type. Only the back
 * view gets a listener here, so the start button's click wiring is left to the activity. unbind
 * clears every field, detaches that listener and throws if it is called twice.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.view.GraceViewPager;
import cn.valmevik.sayingwrod.view.ProgressButton;

import com.makeramen.roundedimageview.RoundedImageView;

public class ResLibPreviewActivity_ViewBinding implements Unbinder {
  private ResLibPreviewActivity target;

  /**
   * Holds the back view so unbind can detach its listener after the fields are cleared.
   */
  private View backIvView;

  public ResLibPreviewActivity_ViewBinding(ResLibPreviewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ResLibPreviewActivity_ViewBinding(final ResLibPreviewActivity target, View source) {
    this.target = target;

    target.mVideoTemplatePreviewGvp = Utils.findRequiredViewAsType(source, R.id.mVideoTemplatePreviewGvp, "field 'mVideoTemplatePreviewGvp'", GraceViewPager.class);
    target.head = Utils.findRequiredViewAsType(source, R.id.mAuthorIv, "field 'head'", RoundedImageView.class);
    target.mStartMarkTv = Utils.findRequiredViewAsType(source, R.id.mStartMarkTv, "field 'mStartMarkTv'", ProgressButton.class);
    target.mMaterialCountTv = Utils.findRequiredViewAsType(source, R.id.mMaterialCountTv, "field 'mMaterialCountTv'", TextView.class);
    target.mTemplateNameTv = Utils.findRequiredViewAsType(source, R.id.mTemplateNameTv, "field 'mTemplateNameTv'", TextView.class);
    // The back view is both a bound field and the click source, so one lookup serves both.
    View view = Utils.findRequiredView(source, R.id.mBackIv, "field 'mBackIv' and method 'onClick'");
    target.mBackIv = Utils.castView(view, R.id.mBackIv, "field 'mBackIv'", ImageView.class);
    backIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ResLibPreviewActivity target = this.target;
    // A null target means unbind has already run; it is cleared before the fields, so a second
    // call fails at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVideoTemplatePreviewGvp = null;
    target.head = null;
    target.mStartMarkTv = null;
    target.mMaterialCountTv = null;
    target.mTemplateNameTv = null;
    target.mBackIv = null;

    backIvView.setOnClickListener(null);
    backIvView = null;
  }
}
