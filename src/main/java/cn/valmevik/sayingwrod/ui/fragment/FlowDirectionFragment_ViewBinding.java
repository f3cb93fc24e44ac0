/*
 * Wires FlowDirectionFragment to its layout: it fills eight image fields (four highlight
 * backgrounds and four previews) and sends clicks on the four mode cards and the back image to the
 * single target.onClick. Each click view is held in its own field so unbind can detach its
 * listener. unbind clears the eight image fields, detaches the five listeners and throws if it is
 * called a second time.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class FlowDirectionFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, and that null is how a repeated unbind is detected.
     */
    private FlowDirectionFragment target;

    /**
     * The mode cards and the back image are held only here, because the fragment keeps no field
     * for them.
     */
    private View view7f08027f;
    private View view7f080282;
    private View view7f080283;
    private View view7f080280;
    private View view7f0804ce;

    public FlowDirectionFragment_ViewBinding(final FlowDirectionFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing or has the wrong type, and the quoted
        // field name appears in that error.
        target.ivNomalbg = Utils.findRequiredViewAsType(source, R.id.iv_normal_bg, "field 'ivNomalbg'", ImageView.class);
        target.ivScaleBg = Utils.findRequiredViewAsType(source, R.id.iv_scale_bg, "field 'ivScaleBg'", ImageView.class);
        target.ivLeftRightBg = Utils.findRequiredViewAsType(source, R.id.iv_left_right_bg, "field 'ivLeftRightBg'", ImageView.class);
        target.ivRightLeftBg = Utils.findRequiredViewAsType(source, R.id.iv_right_left_bg, "field 'ivRightLeftBg'", ImageView.class);
        target.ivNomal = Utils.findRequiredViewAsType(source, R.id.iv_normal, "field 'ivNomal'", ImageView.class);
        target.ivScale = Utils.findRequiredViewAsType(source, R.id.iv_scale, "field 'ivScale'", ImageView.class);
        target.ivLeftRight = Utils.findRequiredViewAsType(source, R.id.iv_left_right, "field 'ivLeftRight'", ImageView.class);
        target.ivRightLeft = Utils.findRequiredViewAsType(source, R.id.iv_right_left, "field 'ivRightLeft'", ImageView.class);
        // Cards are looked up only to attach click handlers, and onClick tells them apart by view
        // id.
        view = Utils.findRequiredView(source, R.id.cd_left_right, "method 'onClick'");
        view7f08027f = view;
        // DebouncingOnClickListener drops a second click that arrives before the main thread has
        // handled the first, so a double tap does not send the mode to the host twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.cd_right_left, "method 'onClick'");
        view7f080282 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.cd_scale, "method 'onClick'");
        view7f080283 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.cd_nomal, "method 'onClick'");
        view7f080280 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Back routes to the same onClick as the cards, whose iv_back case asks the host to hide
        // the menu.
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
        view7f0804ce = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // A local copy is needed because the field is cleared next, before the target's own fields
        // are reset.
        FlowDirectionFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing these fields stops later target code from reaching views of a destroyed layout,
        // and its null checks then see the views as unbound.
        target.ivNomalbg = null;
        target.ivScaleBg = null;
        target.ivLeftRightBg = null;
        target.ivRightLeftBg = null;
        target.ivNomal = null;
        target.ivScale = null;
        target.ivLeftRight = null;
        target.ivRightLeft = null;

        // Each listener captures the fragment, so detaching them lets the views stop referring to
        // it.
        view7f08027f.setOnClickListener(null);
        view7f08027f = null;
        view7f080282.setOnClickListener(null);
        view7f080282 = null;
        view7f080283.setOnClickListener(null);
        view7f080283 = null;
        view7f080280.setOnClickListener(null);
        view7f080280 = null;
        view7f0804ce.setOnClickListener(null);
        view7f0804ce = null;
    }
}
