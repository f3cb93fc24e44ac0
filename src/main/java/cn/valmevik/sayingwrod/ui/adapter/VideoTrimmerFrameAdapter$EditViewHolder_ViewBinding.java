/*
 * Connects an EditViewHolder's img field to the image view in its item layout, and disconnects it
 * again. A view missing from the layout fails at construction. A second unbind() throws
 * IllegalStateException instead of clearing twice.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public final class VideoTrimmerFrameAdapter$EditViewHolder_ViewBinding implements Unbinder {
    private VideoTrimmerFrameAdapter.EditViewHolder target;

    public VideoTrimmerFrameAdapter$EditViewHolder_ViewBinding(VideoTrimmerFrameAdapter.EditViewHolder target,
            View source) {
        this.target = target;
        target.img = Utils.findRequiredViewAsType(source, R.id.adapter_video_trimmer_iv, "field 'img'", ImageView.class);
    }

    @Override
    public void unbind() {
        VideoTrimmerFrameAdapter.EditViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is nulled first, so any later unbind() call hits the already-cleared check.
        this.target = null;
        target.img = null;
    }
}
