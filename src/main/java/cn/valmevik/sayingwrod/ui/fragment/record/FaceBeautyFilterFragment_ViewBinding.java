/*
 * Connects FaceBeautyFilterFragment to its views: the constructor finds each required view in the
 * source view by id, casts it into the matching field, and routes both config buttons' clicks to
 * the fragment's onClick through DebouncingOnClickListener. The two clickable views are kept in
 * fields so that unbind can detach their listeners, and unbind also nulls every field. unbind is
 * meant to be called once; a second call throws because the target reference has already been
 * cleared.
 */
package cn.valmevik.sayingwrod.ui.fragment.record;

import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class FaceBeautyFilterFragment_ViewBinding implements Unbinder {
    private FaceBeautyFilterFragment target;

    /**
     * Kept only so unbind can remove the click listener from the cancel button.
     */
    private View view7f0800f1;
    /**
     * Kept only so unbind can remove the click listener from the done button.
     */
    private View view7f0800f0;

    public FaceBeautyFilterFragment_ViewBinding(final FaceBeautyFilterFragment target, View source) {
        this.target = target;

        View view;
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.beauty_recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.seekBar = Utils.findRequiredViewAsType(source, R.id.strength_seekbar, "field 'seekBar'", SeekBar.class);
        target.seekBarTv = Utils.findRequiredViewAsType(source, R.id.seekbar_tv, "field 'seekBarTv'", AppCompatTextView.class);
        // The cancel view serves both as the configCancelIm field and as a click source, so it is
        // fetched once and then cast. findRequiredView throws if the id is absent from the layout.
        view = Utils.findRequiredView(source, R.id.recording_config_cancel, "field 'configCancelIm' and method 'onClick'");
        target.configCancelIm = Utils.castView(view, R.id.recording_config_cancel, "field 'configCancelIm'", AppCompatImageView.class);
        view7f0800f1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The done button has no field of its own; only its click is bound.
        view = Utils.findRequiredView(source, R.id.recording_config_done, "method 'onClick'");
        view7f0800f0 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        FaceBeautyFilterFragment target = this.target;
        // A null target means unbind already ran, so a second call fails fast instead of silently
        // doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.seekBar = null;
        target.seekBarTv = null;
        target.configCancelIm = null;

        view7f0800f1.setOnClickListener(null);
        view7f0800f1 = null;
        view7f0800f0.setOnClickListener(null);
        view7f0800f0 = null;
    }
}
