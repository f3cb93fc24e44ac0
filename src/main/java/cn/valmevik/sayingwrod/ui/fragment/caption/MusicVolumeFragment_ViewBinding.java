/*
 * Connects MusicVolumeFragment's annotated fields to views found by id in the inflated layout, and
 * clears them again on unbind. The constructor fills all five fields. unbind nulls them and
 * forgets the target, so a second unbind call throws.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class MusicVolumeFragment_ViewBinding implements Unbinder {
  private MusicVolumeFragment target;

  public MusicVolumeFragment_ViewBinding(MusicVolumeFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or, for the typed lookups, the view
    // has the wrong type; the string names the field in the message.
    target.musicVolumeSeekbar = Utils.findRequiredViewAsType(source, R.id.music_volume_seekbar, "field 'musicVolumeSeekbar'", SeekBar.class);
    target.pipVolumeSeekbar = Utils.findRequiredViewAsType(source, R.id.pip_volume_seekbar, "field 'pipVolumeSeekbar'", SeekBar.class);
    target.musicVolumeSizeTv = Utils.findRequiredViewAsType(source, R.id.music_volume_size_tv, "field 'musicVolumeSizeTv'", TextView.class);
    target.pipVolumeSizeTv = Utils.findRequiredViewAsType(source, R.id.pip_volume_size_tv, "field 'pipVolumeSizeTv'", TextView.class);
    target.pipVolumeLayout = Utils.findRequiredView(source, R.id.pip_volume_layout, "field 'pipVolumeLayout'");
  }

  @Override
  public void unbind() {
    MusicVolumeFragment target = this.target;
    // The target is cleared below, so this check turns a repeated unbind into an
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.musicVolumeSeekbar = null;
    target.pipVolumeSeekbar = null;
    target.musicVolumeSizeTv = null;
    target.pipVolumeSizeTv = null;
    target.pipVolumeLayout = null;
  }
}
