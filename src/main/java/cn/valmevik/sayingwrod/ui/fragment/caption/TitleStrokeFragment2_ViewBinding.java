/*
 * Links the seek bar and color list fields of TitleStrokeFragment2 to the views with ids
 * seekbar_stroke and rc_Stroke_color inside a given root view, and clears them on unbind.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class TitleStrokeFragment2_ViewBinding implements Unbinder {
  private TitleStrokeFragment2 target;

  @UiThread
  public TitleStrokeFragment2_ViewBinding(TitleStrokeFragment2 target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing or the view has another type, naming the
    // field in its error.
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.seekbar_stroke, "field 'mSeekBar'", AppCompatSeekBar.class);
    target.rcStrokeColor = Utils.findRequiredViewAsType(source, R.id.rc_Stroke_color, "field 'rcStrokeColor'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TitleStrokeFragment2 target = this.target;
    // The target is dropped on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSeekBar = null;
    target.rcStrokeColor = null;
  }
}
