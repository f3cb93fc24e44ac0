/*
 * Binds VideoCropFragment's rangeCropView to the video_crop_view found in the given root, failing
 * if it is missing or is not a VideoRangeCropView; unbind clears that field, and a second call
 * throws IllegalStateException.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.view.VideoRangeCropView;

public class VideoCropFragment_ViewBinding implements Unbinder {
    private VideoCropFragment target;

    public VideoCropFragment_ViewBinding(VideoCropFragment target, View source) {
        this.target = target;

        target.rangeCropView = Utils.findRequiredViewAsType(source, R.id.video_crop_view, "field 'rangeCropView'", VideoRangeCropView.class);
    }

    @Override
    public void unbind() {
        VideoCropFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rangeCropView = null;
    }
}
