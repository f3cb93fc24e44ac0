/*
 * Butter Knife binding for DialogUpdate. The constructor looks up the five bound views in the
 * inflated layout, failing if a required view is missing or has the wrong type. It also routes
 * close and sure clicks to target.onclick through debouncing listeners. unbind clears those fields
 * and listeners, and it may run only once.
 */
package cn.valmevik.sayingwrod.ui.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class DialogUpdate_ViewBinding implements Unbinder {
    private DialogUpdate target;

    /**
     * These keep the two clickable views so that unbind can detach their listeners after the
     * target's fields have been nulled.
     */
    private View view7f080312;
    private View view7f080315;

    public DialogUpdate_ViewBinding(final DialogUpdate target, View source) {
        this.target = target;

        View view;
        target.content = Utils.findRequiredViewAsType(source, R.id.dialog_update_content, "field 'content'", AppCompatTextView.class);
        // One lookup serves both the field and the click handler, so the error text names both in
        // case the view is missing.
        view = Utils.findRequiredView(source, R.id.dialog_update_close, "field 'close' and method 'onclick'");
        target.close = Utils.castView(view, R.id.dialog_update_close, "field 'close'", AppCompatTextView.class);
        view7f080312 = view;
        // The debouncing listener ignores further clicks until the current one has been handled,
        // so a double tap calls onclick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onclick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.dialog_update_sure, "field 'sure' and method 'onclick'");
        target.sure = Utils.castView(view, R.id.dialog_update_sure, "field 'sure'", AppCompatTextView.class);
        view7f080315 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onclick(p0);
            }
        });
        target.topImg = Utils.findRequiredViewAsType(source, R.id.dialog_update_top, "field 'topImg'", ImageView.class);
        target.groupBottom = Utils.findRequiredViewAsType(source, R.id.groupad_bottom, "field 'groupBottom'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        DialogUpdate target = this.target;
        // The target is cleared first, so a second call to unbind fails with this exception
        // instead of touching views that are already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.content = null;
        target.close = null;
        target.sure = null;
        target.topImg = null;
        target.groupBottom = null;

        view7f080312.setOnClickListener(null);
        view7f080312 = null;
        view7f080315.setOnClickListener(null);
        view7f080315 = null;
    }
}
