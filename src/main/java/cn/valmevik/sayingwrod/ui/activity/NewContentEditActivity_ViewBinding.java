/*
 * Binds NewContentEditActivity's annotated fields, string and click handler to the views under a
 * given root, and can undo that once. The constructor finds each required view by id, casting it
 * to the field's type where there is one, and gives the six clickable views a debouncing listener
 * that forwards to target.onClick. Those views are kept so unbind can detach their listeners and
 * clear the target's view fields.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.view.iTxtEdit.SurfaceTxtEditor;

public class NewContentEditActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind is detected.
     */
    private NewContentEditActivity target;

    /**
     * Clickable views kept only so unbind can remove their listeners.
     */
    private View view7f080c19;
    private View view7f0802cc;
    private View view7f0802ce;
    private View view7f0802cf;
    private View view7f080c1b;
    private View view7f080c1c;

    /**
     * Uses the window's decor view as the root, so ids are searched across the whole window.
     */
    public NewContentEditActivity_ViewBinding(NewContentEditActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public NewContentEditActivity_ViewBinding(final NewContentEditActivity target, View source) {
        this.target = target;

        // A required lookup fails with an error naming the quoted field when the id is absent from
        // the root.
        target.editView = Utils.findRequiredViewAsType(source, R.id.txt_edit_editview, "field 'editView'", SurfaceTxtEditor.class);
        View view;
        // This one view is both the ivMusicControl field and a click target.
        view = Utils.findRequiredView(source, R.id.txt_edit_control, "field 'ivMusicControl' and method 'onClick'");
        target.ivMusicControl = Utils.castView(view, R.id.txt_edit_control, "field 'ivMusicControl'", ImageView.class);
        view7f080c19 = view;
        // The debouncing listener suppresses rapid repeat clicks before calling onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.configVP = Utils.findRequiredViewAsType(source, R.id.txt_edit_vp, "field 'configVP'", ViewPager.class);
        target.sbProgress = Utils.findRequiredViewAsType(source, R.id.txt_edit_progress, "field 'sbProgress'", SeekBar.class);
        view = Utils.findRequiredView(source, R.id.content_editor_search, "method 'onClick'");
        view7f0802cf = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.content_editor_clear, "method 'onClick'");
        view7f0802cc = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.content_editor_reset, "method 'onClick'");
        view7f0802ce = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_edit_editview_close, "method 'onClick'");
        view7f080c1b = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_edit_editview_done, "method 'onClick'");
        view7f080c1c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        Context context = source.getContext();
        Resources res = context.getResources();
        // The title string is resolved from the root view's context resources rather than from a
        // view.
        target.title = res.getString(R.string.content_editor_title);
    }

    @Override
    public void unbind() {
        NewContentEditActivity target = this.target;
        // Unbinding twice throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.editView = null;
        target.ivMusicControl = null;
        target.configVP = null;
        target.sbProgress = null;

        // Removing each listener drops its reference to the target activity.
        view7f080c19.setOnClickListener(null);
        view7f080c19 = null;
        view7f0802cf.setOnClickListener(null);
        view7f0802cf = null;
        view7f0802cc.setOnClickListener(null);
        view7f0802cc = null;
        view7f0802ce.setOnClickListener(null);
        view7f0802ce = null;
        view7f080c1b.setOnClickListener(null);
        view7f080c1b = null;
        view7f080c1c.setOnClickListener(null);
        view7f080c1c = null;
    }
}
