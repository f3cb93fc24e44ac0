/*
 * Connects an ActivityAddUnderLine to its layout by looking up the content text view and four
 * clickable views, and sends every click on them to the activity's onClick. The view fields keep
 * each clicked view so that unbind can detach its listener. unbind undoes the whole binding and
 * may run only once, because a second call finds target null and throws.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.view.MultiSelectTextView;

public class ActivityAddUnderLine_ViewBinding implements Unbinder {
    /**
     * The activity whose fields are filled in; unbind sets it to null, and that null is how a
     * repeated unbind is detected.
     */
    private ActivityAddUnderLine target;

    /**
     * Holds the back view only so unbind can later remove its click listener; the other three view
     * fields do the same for their views.
     */
    private View view2131231083;

    private View view2131231315;

    private View view2131231530;

    private View view2131231317;

    /**
     * Uses the window's decor view as the search root, so the activity's content view must already
     * be set when this runs.
     */
    public ActivityAddUnderLine_ViewBinding(ActivityAddUnderLine target) {
        this(target, target.getWindow().getDecorView());
    }

    public ActivityAddUnderLine_ViewBinding(final ActivityAddUnderLine target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType fails with the quoted description if the id is absent or the view
        // is not a MultiSelectTextView.
        target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", MultiSelectTextView.class);
        view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
        view2131231083 = view;
        // ButterKnife's debouncing listener ignores rapid repeated clicks, so a quick double tap
        // reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // btnadd, done and btnremove all share the same handler; onClick must tell them apart by
        // view id.
        view = Utils.findRequiredView(source, R.id.btnadd, "method 'onClick'");
        view2131231315 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.done, "method 'onClick'");
        view2131231530 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnremove, "method 'onClick'");
        view2131231317 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ActivityAddUnderLine target = this.target;
        // Rejects a second unbind rather than silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the other teardown so that any later unbind call sees the bindings as
        // already cleared.
        this.target = null;

        target.content = null;

        // Removing each listener drops the anonymous listener's reference to the activity, so the
        // views no longer keep it alive.
        view2131231083.setOnClickListener(null);
        view2131231083 = null;
        view2131231315.setOnClickListener(null);
        view2131231315 = null;
        view2131231530.setOnClickListener(null);
        view2131231530 = null;
        view2131231317.setOnClickListener(null);
        view2131231317 = null;
    }
}
