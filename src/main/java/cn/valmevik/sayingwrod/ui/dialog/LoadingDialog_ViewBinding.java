/*
 * Looks up LoadingDialog's message text, progress wheel, animation view and bottom group in a root
 * view and assigns them to the dialog's fields; unbind nulls them again and may run only once.
 */
package cn.valmevik.sayingwrod.ui.dialog;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.view.ProgressWheel;

import com.airbnb.lottie.LottieAnimationView;

public class LoadingDialog_ViewBinding implements Unbinder {
  private LoadingDialog target;

  /**
   * Each lookup requires the id to exist in source with the expected type, otherwise binding
   * fails.
   */
  public LoadingDialog_ViewBinding(LoadingDialog target, View source) {
    this.target = target;

    target.msgTv = Utils.findRequiredViewAsType(source, R.id.load_msg, "field 'msgTv'", AppCompatTextView.class);
    target.progressWheel = Utils.findRequiredViewAsType(source, R.id.loading_progress, "field 'progressWheel'", ProgressWheel.class);
    target.animationView = Utils.findRequiredViewAsType(source, R.id.animation_view, "field 'animationView'", LottieAnimationView.class);
    target.groupBottom = Utils.findRequiredViewAsType(source, R.id.groupad_bottom, "field 'groupBottom'", ViewGroup.class);
  }

  /**
   * Target is cleared before the fields, so a second unbind throws IllegalStateException.
   */
  @Override
  public void unbind() {
    LoadingDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.msgTv = null;
    target.progressWheel = null;
    target.animationView = null;
    target.groupBottom = null;
  }
}
