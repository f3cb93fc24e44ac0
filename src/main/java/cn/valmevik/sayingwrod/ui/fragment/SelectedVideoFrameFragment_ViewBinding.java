/*
 * Butter Knife binding for SelectedVideoFrameFragment. The constructor finds each bound view by id
 * in the source view and assigns it to the matching field, failing with a message naming the field
 * when a view is missing or of the wrong type. unbind clears those fields.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.view.ObserveHorizontalScrollView;

import net.soulwolf.widget.ratiolayout.widget.RatioRelativeLayout;

public class SelectedVideoFrameFragment_ViewBinding implements Unbinder {
    private SelectedVideoFrameFragment target;

    public SelectedVideoFrameFragment_ViewBinding(SelectedVideoFrameFragment target, View source) {
        this.target = target;

        target.imVideoFrame = Utils.findRequiredViewAsType(source, R.id.im_video_frame, "field 'imVideoFrame'", ImageView.class);
        target.rlVideo = Utils.findRequiredViewAsType(source, R.id.rl_frame_video, "field 'rlVideo'", RatioRelativeLayout.class);
        target.framesLoader = Utils.findRequiredViewAsType(source, R.id.frames_loader, "field 'framesLoader'", LinearLayout.class);
        target.frameScroller = Utils.findRequiredViewAsType(source, R.id.frame_scroller, "field 'frameScroller'", ObserveHorizontalScrollView.class);
        target.imSelectFrame = Utils.findRequiredViewAsType(source, R.id.im_select_frame, "field 'imSelectFrame'", ImageView.class);
        target.frameContainer = Utils.findRequiredViewAsType(source, R.id.frame_Container, "field 'frameContainer'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        SelectedVideoFrameFragment target = this.target;
        // A second unbind call throws, because the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first is what makes that second call detectable.
        this.target = null;

        target.imVideoFrame = null;
        target.rlVideo = null;
        target.framesLoader = null;
        target.frameScroller = null;
        target.imSelectFrame = null;
        target.frameContainer = null;
    }
}
