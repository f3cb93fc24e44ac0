/*
 * Binds MemberExchangeActivity's toolbar, code input and done button by id, and forwards debounced
 * clicks on done to target.onclick. unbind may run once: it clears the three fields and removes
 * the click listener, and it throws if the bindings were already cleared.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class MemberExchangeActivity_ViewBinding implements Unbinder {
    private MemberExchangeActivity target;

    /**
     * Kept only so unbind can detach the done button's click listener.
     */
    private View viewDone;

    public MemberExchangeActivity_ViewBinding(MemberExchangeActivity target) {
        // Uses the decor view as the search root, so the activity's layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public MemberExchangeActivity_ViewBinding(final MemberExchangeActivity target, View source) {
        this.target = target;

        View view;
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.exchange_toolbar, "field 'toolbar'", Toolbar.class);
        target.input = Utils.findRequiredViewAsType(source, R.id.exchange_input, "field 'input'", AppCompatEditText.class);
        view = Utils.findRequiredView(source, R.id.exchange_done, "field 'done' and method 'onclick'");
        target.done = Utils.castView(view, R.id.exchange_done, "field 'done'", AppCompatTextView.class);
        viewDone = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onclick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        MemberExchangeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.input = null;
        target.done = null;

        viewDone.setOnClickListener(null);
        viewDone = null;
    }
}
