/*
 * Connects a DialogChoose to its inflated views. The constructor looks up the title and list views
 * by id and stores them in the dialog's fields. It also routes clicks on the close view to the
 * dialog's onClick through a debouncing listener. unbind reverses this and may run only once.
 */
package cn.valmevik.sayingwrod.ui.dialog;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class DialogChoose_ViewBinding implements Unbinder {
    private DialogChoose target;

    private View view2131231491;

    public DialogChoose_ViewBinding(final DialogChoose target, View source) {
        this.target = target;

        View view;
        target.title = Utils.findRequiredViewAsType(source, R.id.dialog_choose_title, "field 'title'", AppCompatTextView.class);
        target.container = Utils.findRequiredViewAsType(source, R.id.dialog_choose_container, "field 'container'", RecyclerView.class);
        // The close view is kept here only so unbind can remove its listener; it is not stored in
        // the dialog.
        view = Utils.findRequiredView(source, R.id.dialog_choose_close, "method 'onClick'");
        view2131231491 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        DialogChoose target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.container = null;

        view2131231491.setOnClickListener(null);
        view2131231491 = null;
    }
}
