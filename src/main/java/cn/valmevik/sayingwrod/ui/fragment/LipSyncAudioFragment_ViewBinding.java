/*
 * Binds the audio panel's eight views into LipSyncAudioFragment's fields and sends clicks on the
 * export icon, text-dub icon, edit row and delete icon to its onClick, which tells them apart by
 * view id. Any missing or wrongly typed view makes the constructor throw. unbind clears the fields
 * and the four listeners and must be called only once.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class LipSyncAudioFragment_ViewBinding implements Unbinder {
    private LipSyncAudioFragment target;
    /**
     * These fields are kept only so that unbind can remove the listeners from the four clickable
     * views.
     */
    private View view2131231062;
    private View view2131233472;
    private View view2131231055;
    private View view2131231052;

    public LipSyncAudioFragment_ViewBinding(final LipSyncAudioFragment target, View source) {
        this.target = target;

        View view;
        // Each clickable view is found once, then cast for the field, and the same instance gets
        // the listener.
        view = Utils.findRequiredView(source, R.id.audio_export_iv, "field 'mAudioExportIv' and method 'onClick'");
        target.mAudioExportIv = Utils.castView(view, R.id.audio_export_iv, "field 'mAudioExportIv'", ImageView.class);
        view2131231062 = view;
        // The debouncing listener filters rapid repeat taps before onClick runs, so a double tap
        // does not start the same screen twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.text_dub_iv, "field 'mTextDubIv' and method 'onClick'");
        target.mTextDubIv = Utils.castView(view, R.id.text_dub_iv, "field 'mTextDubIv'", ImageView.class);
        view2131233472 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The name, edit icon and edit label are only displayed, so they are looked up without
        // listeners.
        target.mAudioNameTv = Utils.findRequiredViewAsType(source, R.id.audio_name_tv, "field 'mAudioNameTv'", TextView.class);
        target.mAudioEditIv = Utils.findRequiredViewAsType(source, R.id.audio_edit_iv, "field 'mAudioEditIv'", ImageView.class);
        target.mAudioEditTv = Utils.findRequiredViewAsType(source, R.id.audio_edit_tv, "field 'mAudioEditTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.audio_edit_ll, "field 'mAudioEditLl' and method 'onClick'");
        target.mAudioEditLl = Utils.castView(view, R.id.audio_edit_ll, "field 'mAudioEditLl'", LinearLayout.class);
        view2131231055 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.audio_del_iv, "field 'mAudioDelIv' and method 'onClick'");
        target.mAudioDelIv = Utils.castView(view, R.id.audio_del_iv, "field 'mAudioDelIv'", ImageView.class);
        view2131231052 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The data row is required like the other views; a layout without it makes the constructor
        // throw before initData can toggle its visibility.
        target.mAudioHasDataLl = Utils.findRequiredViewAsType(source, R.id.audio_has_data_ll, "field 'mAudioHasDataLl'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        LipSyncAudioFragment target = this.target;
        // Unbinding twice throws, because target was already set to null by the first call.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mAudioExportIv = null;
        target.mTextDubIv = null;
        target.mAudioNameTv = null;
        target.mAudioEditIv = null;
        target.mAudioEditTv = null;
        target.mAudioEditLl = null;
        target.mAudioDelIv = null;
        target.mAudioHasDataLl = null;

        // Detaching the listeners drops the anonymous classes' hold on the fragment as well as the
        // views.
        view2131231062.setOnClickListener(null);
        view2131231062 = null;
        view2131233472.setOnClickListener(null);
        view2131233472 = null;
        view2131231055.setOnClickListener(null);
        view2131231055 = null;
        view2131231052.setOnClickListener(null);
        view2131231052 = null;
    }
}
