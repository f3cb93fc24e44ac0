/*
 * Binds the tab bar, pager, empty layout and clear icon of a PipContainerFragment layout to its
 * fields. It also sends clicks on the clear icon and the empty-state add button to the fragment's
 * onClick. Both click listeners are debouncing, and unbind clears the fields and detaches the
 * listeners. unbind works only once; a second call throws.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

import com.google.android.material.tabs.TabLayout;

public class PipContainerFragment_ViewBinding implements Unbinder {
    private PipContainerFragment target;

    /**
     * Views kept for detaching listeners in unbind; the add button has no field on the fragment,
     * so addView is its only reference.
     */
    private View customView;
    private View addView;

    public PipContainerFragment_ViewBinding(final PipContainerFragment target, View source) {
        this.target = target;

        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.pip_container_tab, "field 'tabLayout'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.pip_container_vp, "field 'viewPager'", ViewPager.class);
        target.empty = Utils.findRequiredViewAsType(source, R.id.pip_empty_ll, "field 'empty'", FrameLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.pip_container_custom, "field 'clear' and method 'onClick'");
        target.clear = Utils.castView(view, R.id.pip_container_custom, "field 'clear'", AppCompatImageView.class);
        customView = view;
        // DebouncingOnClickListener drops a click that arrives before the previous one has been
        // handled, so rapid taps reach onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The clicked view is passed on because onClick picks its action by view id.
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.pip_empty_add, "method 'onClick'");
        addView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        PipContainerFragment target = this.target;
        // Guards against a second unbind after target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.tabLayout = null;
        target.viewPager = null;
        target.empty = null;
        target.clear = null;
        customView.setOnClickListener(null);
        customView = null;
        addView.setOnClickListener(null);
        addView = null;
    }
}
