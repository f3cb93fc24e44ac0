/*
 * Wires ChatDirectionFragment's layout to its fields: the constructor looks up eight views by id
 * and assigns them. It also sets debounced click listeners on four of them, and each listener
 * forwards to the fragment's onClick. unbind clears every field, removes those listeners and drops
 * the target, so it can run only once per binding.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class ChatDirectionFragment_ViewBinding implements Unbinder {
    /**
     * Non-null while bound; unbind sets it to null and uses that as the sign that it has already
     * run.
     */
    private ChatDirectionFragment target;

    /**
     * The four clickable views are kept here so unbind can remove their listeners after the
     * fragment's own fields have been cleared.
     */
    private View ivTopClickView;
    private View ivBottomClickView;
    private View tvItemByItemClickView;
    private View tvScrollClickView;

    /**
     * source is the root view to search; each required lookup throws if the id is missing, so the
     * layout must contain all eight ids.
     */
    public ChatDirectionFragment_ViewBinding(final ChatDirectionFragment target, View source) {
        this.target = target;


        // One lookup serves both the field and the click listener; the description names both uses
        // for the error message.
        View ivTopView = Utils.findRequiredView(source, R.id.iv_top, "field 'ivTop' and method 'onClick'");
        target.ivTop = Utils.castView(ivTopView, R.id.iv_top, "field 'ivTop'", ImageView.class);
        ivTopClickView = ivTopView;
        // The debouncing listener ignores a second click that follows too quickly, so a double tap
        // reaches onClick once.
        ivTopView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        View ivBottom = Utils.findRequiredView(source, R.id.iv_bottom, "field 'ivBottom' and method 'onClick'");
        target.ivBottom = Utils.castView(ivBottom, R.id.iv_bottom, "field 'ivBottom'", ImageView.class);
        ivBottomClickView = ivBottom;
        ivBottom.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        // The background images are bound as fields only; they get no click listener, matching the
        // ids listed in the fragment's @OnClick.
        target.cdTop = Utils.findRequiredViewAsType(source, R.id.iv_top_bg, "field 'cdTop'", ImageView.class);
        target.cdBottom = Utils.findRequiredViewAsType(source, R.id.iv_bottom_bg, "field 'cdBottom'", ImageView.class);

        View tvItemByItem = Utils.findRequiredView(source, R.id.tv_itemByItem, "field 'tvItemByItem' and method 'onClick'");
        target.tvItemByItem = Utils.castView(tvItemByItem, R.id.tv_itemByItem, "field 'tvItemByItem'", TextView.class);
        tvItemByItemClickView = tvItemByItem;
        tvItemByItem.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        View tvScroll = Utils.findRequiredView(source, R.id.tv_scroll, "field 'tvScroll' and method 'onClick'");
        target.tvScroll = Utils.castView(tvScroll, R.id.tv_scroll, "field 'tvScroll'", TextView.class);
        tvScrollClickView = tvScroll;
        tvScroll.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The two label views are bound last; changeView sets their text according to the
        // animation mode.
        target.tvTop = Utils.findRequiredViewAsType(source, R.id.tv_top, "field 'tvTop'", TextView.class);
        target.tvBottom = Utils.findRequiredViewAsType(source, R.id.tv_bottom, "field 'tvBottom'", TextView.class);
    }

    @Override
    public void unbind() {
        ChatDirectionFragment target = this.target;
        // A second unbind fails loudly instead of clearing fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is dropped before its fields are cleared, so even a failure below leaves this
        // binding marked as cleared.
        this.target = null;


        target.ivTop = null;
        target.ivBottom = null;

        target.cdTop = null;
        target.cdBottom = null;

        target.tvItemByItem = null;
        target.tvScroll = null;

        target.tvTop = null;
        target.tvBottom = null;


        // Removing each listener ends the click path into the fragment, since the anonymous
        // listeners hold the target.
        ivTopClickView.setOnClickListener(null);
        ivTopClickView = null;

        ivBottomClickView.setOnClickListener(null);
        ivBottomClickView = null;

        tvItemByItemClickView.setOnClickListener(null);
        tvItemByItemClickView = null;

        tvScrollClickView.setOnClickListener(null);
        tvScrollClickView = null;
    }
}
