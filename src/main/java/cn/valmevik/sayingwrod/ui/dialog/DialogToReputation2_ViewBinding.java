/*
 * Wires DialogToReputation2's five view fields to the inflated layout and routes clicks on four of
 * them to the single onclick method: the join, ad, continue and close buttons. unbind clears all
 * of it. Lookups throw with a message naming the field if a view is missing or has the wrong type.
 * The title view is bound but gets no click handler.
 */
package cn.valmevik.sayingwrod.ui.dialog;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class DialogToReputation2_ViewBinding implements Unbinder {
    private DialogToReputation2 target;

    /**
     * These four fields keep the clickable views so unbind can detach their listeners after the
     * target's fields are nulled. view7f08020e holds the join button, view7f08020f the ad button,
     * view7f080222 the continue button and view7f08030e the close button.
     */
    private View view7f08020e;
    private View view7f08020f;
    private View view7f080222;
    private View view7f08030e;

    public DialogToReputation2_ViewBinding(final DialogToReputation2 target, View source) {
        this.target = target;

        View view;
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", AppCompatTextView.class);
        view = Utils.findRequiredView(source, R.id.btn1, "field 'joinVip' and method 'onclick'");
        target.joinVip = Utils.castView(view, R.id.btn1, "field 'joinVip'", AppCompatTextView.class);
        view7f08020e = view;
        // Each button gets its own debouncing listener, but all forward to onclick, which tells
        // them apart by view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onclick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn3, "field 'watchAD' and method 'onclick'");
        target.watchAD = Utils.castView(view, R.id.btn3, "field 'watchAD'", AppCompatTextView.class);
        view7f08020f = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onclick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_continue, "field 'btnContinue' and method 'onclick'");
        target.btnContinue = Utils.castView(view, R.id.btn_continue, "field 'btnContinue'", AppCompatTextView.class);
        view7f080222 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onclick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.dialog_reputation_close, "field 'close' and method 'onclick'");
        target.close = Utils.castView(view, R.id.dialog_reputation_close, "field 'close'", AppCompatTextView.class);
        view7f08030e = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onclick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        DialogToReputation2 target = this.target;
        // Nulling target first makes a repeated unbind throw rather than run twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.joinVip = null;
        target.watchAD = null;
        target.btnContinue = null;
        target.close = null;

        // Listeners are removed through the retained views because the target's fields are already
        // null at this point.
        view7f08020e.setOnClickListener(null);
        view7f08020e = null;
        view7f08020f.setOnClickListener(null);
        view7f08020f = null;
        view7f080222.setOnClickListener(null);
        view7f080222 = null;
        view7f08030e.setOnClickListener(null);
        view7f08030e = null;
    }
}
