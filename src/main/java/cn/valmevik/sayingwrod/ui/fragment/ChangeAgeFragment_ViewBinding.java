/*
 * Binds ChangeAgeFragment's five age TextViews and its submit image to the fragment, and sends
 * every tap on them to the fragment's single onClick through a debouncing listener. The
 * constructor looks up each view under source, casts the five text views into the target's fields,
 * and keeps all six views in private fields. unbind must be called at most once: it drops the
 * target, nulls the target's five view fields and detaches all six listeners. A second call
 * throws.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class ChangeAgeFragment_ViewBinding implements Unbinder {

    /**
     * Held only until unbind. Null marks the bindings as cleared, and that is the state the guard
     * in unbind checks.
     */
    private ChangeAgeFragment target;

    /**
     * Each of these six fields keeps a clicked view only so that unbind can remove its listener.
     * They are paired with ids in the order the constructor binds them.
     */
    private View view2131231733;

    private View view2131231737;

    private View view2131231730;

    private View view2131231736;

    private View view2131231738;

    private View view2131231713;

    public ChangeAgeFragment_ViewBinding(final ChangeAgeFragment target,
            View source) {
        this.target = target;

        View view;
        // Butter Knife's findRequiredView throws when the id is not found under source. The
        // description string names the field and method in that error.
        view = Utils.findRequiredView(source, R.id.tv_change_age_12, "field \'changeAge12View\' and method \'onClick\'");
        target.changeAge12View = Utils.castView(view, R.id.tv_change_age_12, "field \'changeAge12View\'", TextView.class);
        view2131231733 = view;
        // All six listeners call the same target.onClick, so the fragment must tell the views
        // apart by their ids. The debouncing base class drops rapid repeat taps before doClick
        // runs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_change_age_18, "field \'changeAge18View\' and method \'onClick\'");
        target.changeAge18View = Utils.castView(view, R.id.tv_change_age_18, "field \'changeAge18View\'", TextView.class);
        view2131231737 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_change_age_24, "field \'changeAge24View\' and method \'onClick\'");
        target.changeAge24View = Utils.castView(view, R.id.tv_change_age_24, "field \'changeAge24View\'", TextView.class);
        view2131231730 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_change_age_36, "field \'changeAge36View\' and method \'onClick\'");
        target.changeAge36View = Utils.castView(view, R.id.tv_change_age_36, "field \'changeAge36View\'", TextView.class);
        view2131231736 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_change_age_60, "field \'changeAge60View\' and method \'onClick\'");
        target.changeAge60View = Utils.castView(view, R.id.tv_change_age_60, "field \'changeAge60View\'", TextView.class);
        view2131231738 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The submit image is looked up only for its click. No target field receives it, so unbind
        // has no target field to null for it.
        view = Utils.findRequiredView(source, R.id.iv_submit, "method \'onClick\'");
        view2131231713 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ChangeAgeFragment target = this.target;
        // Reading target into a local first lets the method null the field early and still clear
        // the fragment's views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.changeAge12View = null;
        target.changeAge18View = null;
        target.changeAge24View = null;
        target.changeAge36View = null;
        target.changeAge60View = null;

        // Removing each listener drops the anonymous class's reference to the fragment, which
        // nulling the field alone would leave in place.
        view2131231733.setOnClickListener(null);
        view2131231733 = null;
        view2131231737.setOnClickListener(null);
        view2131231737 = null;
        view2131231730.setOnClickListener(null);
        view2131231730 = null;
        view2131231736.setOnClickListener(null);
        view2131231736 = null;
        view2131231738.setOnClickListener(null);
        view2131231738 = null;
        view2131231713.setOnClickListener(null);
        view2131231713 = null;
    }
}
