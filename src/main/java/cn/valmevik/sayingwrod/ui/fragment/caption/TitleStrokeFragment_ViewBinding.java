/*
 * Assigns TitleStrokeFragment's seek bar and color list fields from the views found by id in a
 * given root view, and sets them back to null when unbind runs.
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

public class TitleStrokeFragment_ViewBinding implements Unbinder {
  private TitleStrokeFragment target;

  @UiThread
  public TitleStrokeFragment_ViewBinding(TitleStrokeFragment target, View source) {
    this.target = target;

    // Each lookup requires the id to exist and the view to match the field type, and reports the
    // field name otherwise.
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.seekbar_stroke, "field 'mSeekBar'", AppCompatSeekBar.class);
    target.rcStrokeColor = Utils.findRequiredViewAsType(source, R.id.rc_Stroke_color, "field 'rcStrokeColor'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TitleStrokeFragment target = this.target;
    // Calling unbind twice throws, because the first call clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSeekBar = null;
    target.rcStrokeColor = null;
  }
}
