/*
 * Connects VideoLyricStrokeFragment to its layout: the constructor looks up the seek bar and the
 * color RecyclerView in the source view by id and assigns them to the fragment's fields, failing
 * if either one is missing or has another type. unbind nulls those fields and the stored target,
 * so a second unbind throws IllegalStateException.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.view.View;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class VideoLyricStrokeFragment_ViewBinding implements Unbinder {
  private VideoLyricStrokeFragment target;

  public VideoLyricStrokeFragment_ViewBinding(VideoLyricStrokeFragment target, View source) {
    this.target = target;

    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.seekbar_stroke, "field 'mSeekBar'", AppCompatSeekBar.class);
    target.rcStrokeColor = Utils.findRequiredViewAsType(source, R.id.rc_Stroke_color, "field 'rcStrokeColor'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    VideoLyricStrokeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSeekBar = null;
    target.rcStrokeColor = null;
  }
}
