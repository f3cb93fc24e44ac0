/*
 * Connects DialogTextTemplateEdit's annotated fields to the views of its inflated layout and
 * routes confirm-button clicks to its onClick; unbind reverses this. The constructor throws, with
 * a message naming the field, if a required view is missing or has the wrong type. unbind may run
 * only once.
 */
package cn.valmevik.sayingwrod.ui.dialog;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.view.CounterEditText;
import cn.valmevik.sayingwrod.view.DashFrameTextView;

public class DialogTextTemplateEdit_ViewBinding implements Unbinder {
    private DialogTextTemplateEdit target;

    /**
     * Keeps the confirm button view so unbind can remove its click listener after the target's
     * field is cleared.
     */
    private View view7f08021f;

    public DialogTextTemplateEdit_ViewBinding(final DialogTextTemplateEdit target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'addDone' and method 'onClick'");
        target.addDone = Utils.castView(view, R.id.btn_confirm, "field 'addDone'", ImageView.class);
        view7f08021f = view;
        // DebouncingOnClickListener drops rapid repeat clicks before forwarding to target.onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.addEd = Utils.findRequiredViewAsType(source, R.id.input, "field 'addEd'", CounterEditText.class);
        target.hintShow = Utils.findRequiredViewAsType(source, R.id.hint_show, "field 'hintShow'", DashFrameTextView.class);
        target.hintShowSmall = Utils.findRequiredViewAsType(source, R.id.hint_show_small, "field 'hintShowSmall'", DashFrameTextView.class);
    }

    @Override
    public void unbind() {
        DialogTextTemplateEdit target = this.target;
        // Clearing target first makes a second unbind throw instead of nulling the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.addDone = null;
        target.addEd = null;
        target.hintShow = null;
        target.hintShowSmall = null;

        view7f08021f.setOnClickListener(null);
        view7f08021f = null;
    }
}
