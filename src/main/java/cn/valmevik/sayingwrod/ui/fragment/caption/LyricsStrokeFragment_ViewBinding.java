/*
 * Binds the seek bar and the color list of a LyricsStrokeFragment to views looked up by id under a
 * source view, and clears those fields on unbind.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class LyricsStrokeFragment_ViewBinding implements Unbinder {
    private LyricsStrokeFragment target;

    @UiThread
    public LyricsStrokeFragment_ViewBinding(LyricsStrokeFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is absent or the view has another type; the
        // string names the field in that message.
        target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.seekbar_stroke, "field 'mSeekBar'", AppCompatSeekBar.class);
        target.rcStrokeColor = Utils.findRequiredViewAsType(source, R.id.rc_Stroke_color, "field 'rcStrokeColor'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        LyricsStrokeFragment target = this.target;
        // unbind works once: target is nulled before the fields, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSeekBar = null;
        target.rcStrokeColor = null;
    }
}
