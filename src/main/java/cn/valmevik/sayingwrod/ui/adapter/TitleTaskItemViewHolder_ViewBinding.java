/*
 * Connects the views of `TitleTaskItemViewHolder` to its fields and clears them again on `unbind`.
 * The constructor looks up each view in `source` by id and casts it to the field's type. `unbind`
 * releases the holder and its views, and may be called only once per binding.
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

public class TitleTaskItemViewHolder_ViewBinding implements Unbinder {
    private TitleTaskItemViewHolder target;

    /**
     * Each lookup is required, so a missing view or one of the wrong type fails at construction.
     * The quoted field name appears in that error message.
     */
    public TitleTaskItemViewHolder_ViewBinding(TitleTaskItemViewHolder target, View source) {
        this.target = target;

        target.ringProgressBar = Utils.findRequiredViewAsType(source, R.id.adapter_text_font_remote_downloadcircle, "field 'ringProgressBar'", RingProgressBar.class);
        target.download = Utils.findRequiredViewAsType(source, R.id.adapter_text_font_remote_download, "field 'download'", LinearLayout.class);
        target.vip = Utils.findRequiredViewAsType(source, R.id.adapter_text_font_remote_vip, "field 'vip'", AppCompatImageView.class);
        target.remoteView = Utils.findRequiredViewAsType(source, R.id.adapter_text_font_remote, "field 'remoteView'", AppCompatImageView.class);
        target.container = Utils.findRequiredViewAsType(source, R.id.adapter_text_font_container, "field 'container'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        TitleTaskItemViewHolder target = this.target;
        // A second `unbind` call throws, because the first one already set `target` to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is cleared before the fields, so every later call fails on the null check
        // above.
        this.target = null;

        target.ringProgressBar = null;
        target.download = null;
        target.vip = null;
        target.remoteView = null;
        target.container = null;
    }
}
