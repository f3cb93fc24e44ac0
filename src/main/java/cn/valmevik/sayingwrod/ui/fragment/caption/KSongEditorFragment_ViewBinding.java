/*
 * Butterknife binder that puts the layout's trimmer view into the fragment's field and clears the
 * field on unbind. The lookup fails when the id is absent or has another type, and a second unbind
 * throws because the target is already cleared.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.view.videotrimmer.VideoTrimmerView;

public class KSongEditorFragment_ViewBinding implements Unbinder {
  private KSongEditorFragment target;

  public KSongEditorFragment_ViewBinding(KSongEditorFragment target, View source) {
    this.target = target;

    target.videoEditorTrimmerview = Utils.findRequiredViewAsType(source, R.id.video_editor_trimmerview, "field 'videoEditorTrimmerview'", VideoTrimmerView.class);
  }

  @Override
  public void unbind() {
    KSongEditorFragment target = this.target;
    // The target reference is nulled below, so a second unbind call ends here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoEditorTrimmerview = null;
  }
}
