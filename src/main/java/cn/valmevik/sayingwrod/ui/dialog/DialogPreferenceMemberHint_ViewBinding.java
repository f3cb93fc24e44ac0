/*
 * Connects DialogPreferenceMemberHint to its layout. It assigns the four view fields and routes
 * clicks on btn_get and close to target.onclick through debouncing listeners. unbind detaches
 * those listeners and clears the fields. Every id must be in the layout, or the constructor
 * throws.
 */
package cn.valmevik.sayingwrod.ui.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class DialogPreferenceMemberHint_ViewBinding implements Unbinder {

    private DialogPreferenceMemberHint target;

    public DialogPreferenceMemberHint_ViewBinding(final DialogPreferenceMemberHint target, View source) {
        this.target = target;

        // btn_get is both a field and a click source, so it is looked up once and then cast to
        // ImageView.
        View btn_get = Utils.findRequiredView(source, R.id.btn_get, "field 'btnGet' and method 'onclick'");
        target.btnGet = Utils.castView(btn_get, R.id.btn_get, "field 'btnGet'", ImageView.class);
        btnGetView = btn_get;
        btn_get.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onclick(p0);
            }
        });
        // These two views only need to be assigned, so they are looked up and type-checked in a
        // single call, with no listener.
        target.content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'content'", TextView.class);
        target.desc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'desc'", TextView.class);
        View close = Utils.findRequiredView(source, R.id.close, "field 'close' and method 'onclick'");
        target.close = Utils.castView(close, R.id.close, "field 'close'", TextView.class);
        closeView = close;
        close.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onclick(p0);
            }
        });
    }

    /**
     * These views are kept only so that unbind can remove their click listeners.
     */
    private View btnGetView;
    private View closeView;

    @Override
    public void unbind() {
        DialogPreferenceMemberHint target = this.target;
        // Binding is one-shot: once target is null, a further unbind throws instead of clearing
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields stops the dialog from holding views from a layout that has been
        // unbound.
        target.btnGet = null;
        target.content = null;
        target.desc = null;
        target.close = null;

        btnGetView.setOnClickListener(null);
        btnGetView = null;
        closeView.setOnClickListener(null);
        closeView = null;
    }
}
