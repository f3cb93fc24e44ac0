/*
 * Connects the holder's bound fields to views in its row and clears them again. The constructor
 * finds each view by id and casts it, and unbind nulls the same fields, so unbind may run only
 * once per binding.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.view.RingProgressBar;

public class VideoTaskItemViewHolder_ViewBinding implements Unbinder {
    private VideoTaskItemViewHolder target;

    public VideoTaskItemViewHolder_ViewBinding(VideoTaskItemViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws IllegalStateException, naming the field, if the id is
        // missing from the row or the view has another type.
        target.ringProgressBar = Utils.findRequiredViewAsType(source, R.id.adapter_bg_remote_downloadcircle, "field 'ringProgressBar'", RingProgressBar.class);
        target.download = Utils.findRequiredViewAsType(source, R.id.adapter_bg_remote_download, "field 'download'", LinearLayout.class);
        target.vip = Utils.findRequiredViewAsType(source, R.id.adapter_bg_remote_vip, "field 'vip'", AppCompatImageView.class);
        target.remoteView = Utils.findRequiredViewAsType(source, R.id.adapter_bg_remote, "field 'remoteView'", AppCompatImageView.class);
        target.container = Utils.findRequiredViewAsType(source, R.id.adapter_bg_remote_container, "field 'container'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        VideoTaskItemViewHolder target = this.target;
        // A second unbind throws rather than silently running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ringProgressBar = null;
        target.download = null;
        target.vip = null;
        target.remoteView = null;
        target.container = null;
    }
}
