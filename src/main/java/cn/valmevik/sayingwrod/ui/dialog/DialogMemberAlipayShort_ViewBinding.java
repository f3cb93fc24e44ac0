/*
 * Binds the close and next buttons of a DialogMemberAlipayShort to its onClick through debouncing
 * listeners, and removes those listeners in unbind. The constructor needs the dialog's inflated
 * view as source, and unbind may run only once.
 */
package cn.valmevik.sayingwrod.ui.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class DialogMemberAlipayShort_ViewBinding implements Unbinder {

    private DialogMemberAlipayShort target;
    private View btnCloseView;
    private View btnNextView;

    public DialogMemberAlipayShort_ViewBinding(final DialogMemberAlipayShort target, View source) {
        this.target = target;

        // findRequiredView throws if the layout has no btn_close, so a layout without this id
        // fails when the binding is built, not later on a click.
        View btn_close = Utils.findRequiredView(source, R.id.btn_close, "method 'onClick'");
        btnCloseView = btn_close;
        btn_close.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        View btn_next = Utils.findRequiredView(source, R.id.btn_next, "method 'onClick'");
        btnNextView = btn_next;
        btn_next.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind throws here because the first one already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        btnCloseView.setOnClickListener(null);
        btnCloseView = null;
        btnNextView.setOnClickListener(null);
        btnNextView = null;
    }
}
