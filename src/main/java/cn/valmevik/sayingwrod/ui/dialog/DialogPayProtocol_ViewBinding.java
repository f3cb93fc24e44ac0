/*
 * Connects DialogPayProtocol to its layout. It assigns tv_protocol and routes clicks on the four
 * text views to target.onClick through debouncing listeners. It keeps each view so that unbind can
 * detach those listeners and clear the field. Every id must be in the layout, or the constructor
 * throws.
 */
package cn.valmevik.sayingwrod.ui.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class DialogPayProtocol_ViewBinding implements Unbinder {

    private DialogPayProtocol target;

    public DialogPayProtocol_ViewBinding(final DialogPayProtocol target, View source) {
        this.target = target;

        // This view is needed both as the tv_protocol field and as a click source, so it is looked
        // up once and cast to TextView.
        View tv_protocol = Utils.findRequiredView(source, R.id.tv_protocol, "field 'tv_protocol' and method 'onClick'");
        target.tv_protocol = Utils.castView(tv_protocol, R.id.tv_protocol, "field 'tv_protocol'", TextView.class);
        // Each clickable view is kept in its own field so unbind can remove its listener.
        tvProtocolView = tv_protocol;
        tv_protocol.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        View tv_agreement = Utils.findRequiredView(source, R.id.tv_agreement, "method 'onClick'");
        tvAgreementView = tv_agreement;
        tv_agreement.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        View tv_confirm = Utils.findRequiredView(source, R.id.tv_confirm, "method 'onClick'");
        tvConfirmView = tv_confirm;
        tv_confirm.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        View tv_cancel = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onClick'");
        tvCancelView = tv_cancel;
        tv_cancel.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    private View tvProtocolView;
    private View tvAgreementView;
    private View tvConfirmView;
    private View tvCancelView;

    @Override
    public void unbind() {
        // The target is copied to a local so its field can be cleared after this binding's
        // reference is set to null. A second call throws.
        DialogPayProtocol target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the field stops the dialog from holding a view whose layout has been unbound.
        target.tv_protocol = null;

        tvProtocolView.setOnClickListener(null);
        tvProtocolView = null;
        tvAgreementView.setOnClickListener(null);
        tvAgreementView = null;
        tvConfirmView.setOnClickListener(null);
        tvConfirmView = null;
        tvCancelView.setOnClickListener(null);
        tvCancelView = null;
    }
}
