/*
 * Connects a DialogComboTags to its inflated views. The close, title and goon views are looked up
 * by id and stored in the dialog's fields. Close and goon both send clicks to the dialog's onclick
 * through debouncing listeners. unbind clears the fields and listeners, and throws if called a
 * second time.
 */
package cn.valmevik.sayingwrod.ui.dialog;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class DialogComboTags_ViewBinding implements Unbinder {
    private DialogComboTags target;

    private View view2131231503;

    private View view2131231504;

    public DialogComboTags_ViewBinding(final DialogComboTags target, View source) {
        this.target = target;

        View view;
        // close is both a field and a click target, so the view is looked up once, cast for the
        // field and kept for unbind.
        view = Utils.findRequiredView(source, R.id.dialog_tag_close, "field 'close' and method 'onclick'");
        target.close = Utils.castView(view, R.id.dialog_tag_close, "field 'close'", AppCompatTextView.class);
        view2131231503 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onclick(p0);
            }
        });
        // title gets no listener, so unbind has only its field to clear.
        target.title = Utils.findRequiredViewAsType(source, R.id.dialog_tag_title, "field 'title'", AppCompatTextView.class);
        view = Utils.findRequiredView(source, R.id.dialog_tag_goon, "field 'goon' and method 'onclick'");
        target.goon = Utils.castView(view, R.id.dialog_tag_goon, "field 'goon'", AppCompatTextView.class);
        view2131231504 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onclick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        DialogComboTags target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.close = null;
        target.title = null;
        target.goon = null;

        view2131231503.setOnClickListener(null);
        view2131231503 = null;
        view2131231504.setOnClickListener(null);
        view2131231504 = null;
    }
}
