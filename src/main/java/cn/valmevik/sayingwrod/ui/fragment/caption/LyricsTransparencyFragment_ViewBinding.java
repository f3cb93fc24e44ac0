/*
 * Binds the transparency seek bar and its label of a LyricsTransparencyFragment to views found by
 * id under a source view, and clears them on unbind.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class LyricsTransparencyFragment_ViewBinding implements Unbinder {
    private LyricsTransparencyFragment target;

    @UiThread
    public LyricsTransparencyFragment_ViewBinding(LyricsTransparencyFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view is not of the requested type.
        target.seekTransparency = Utils.findRequiredViewAsType(source, R.id.seek_transparency, "field 'seekTransparency'", SeekBar.class);
        target.tvTransparency = Utils.findRequiredViewAsType(source, R.id.tv_transparency, "field 'tvTransparency'", TextView.class);
    }

    @Override
    public void unbind() {
        LyricsTransparencyFragment target = this.target;
        // A second unbind throws, because target is nulled on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.seekTransparency = null;
        target.tvTransparency = null;
    }
}
