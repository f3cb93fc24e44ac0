/*
 * Wires FlowColorFragment to its layout: it fills the slider and brightness-button fields, and
 * sends clicks on all four setting buttons to onClick and clicks on the back image to onBackClick.
 * Each click view is held in its own field so unbind can detach its listener. unbind throws if it
 * is called twice.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.view.badgeview.BadgeRadioButton;

import com.warkiz.widget.IndicatorSeekBar;

public class FlowColorFragment_ViewBinding implements Unbinder {
    private FlowColorFragment target;

    /**
     * Only the brightness button also lives on the target; the other click views are held only
     * here.
     */
    private View view7f0801bf;
    private View view7f0801c5;
    private View view7f0801ce;
    private View view7f0801c4;
    private View view7f0804ce;

    public FlowColorFragment_ViewBinding(final FlowColorFragment target, View source) {
        this.target = target;

        View view;
        target.sbVelocity = Utils.findRequiredViewAsType(source, R.id.sb_velocity, "field 'sbVelocity'", IndicatorSeekBar.class);
        // Found as a plain View first so that the same reference serves both as the click source
        // and as the cast field on the target.
        view = Utils.findRequiredView(source, R.id.br_brightness, "field 'brBrightness' and method 'onClick'");
        // castView fails with an exception if the view is not a BadgeRadioButton, and the
        // description string names the field in that message.
        target.brBrightness = Utils.castView(view, R.id.br_brightness, "field 'brBrightness'", BadgeRadioButton.class);
        view7f0801bf = view;
        // Every handler is a DebouncingOnClickListener, which drops a second click that arrives
        // before the main thread has handled the first, so a double tap does not switch settings
        // twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Contrast, saturation and colour temperature need only a click handler, because the
        // fragment never reads them as fields.
        view = Utils.findRequiredView(source, R.id.br_contrast, "method 'onClick'");
        view7f0801c5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.br_saturation, "method 'onClick'");
        view7f0801ce = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.br_colour_temperature, "method 'onClick'");
        view7f0801c4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The back image goes to onBackClick, not onClick, which keeps it out of the selection
        // logic that rewrites curSelect.
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onBackClick'");
        view7f0804ce = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        FlowColorFragment target = this.target;
        // A null target marks bindings that have already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Two target fields are cleared, and all five click views are then detached from listeners
        // that capture the fragment.
        target.sbVelocity = null;
        target.brBrightness = null;

        view7f0801bf.setOnClickListener(null);
        view7f0801bf = null;
        view7f0801c5.setOnClickListener(null);
        view7f0801c5 = null;
        view7f0801ce.setOnClickListener(null);
        view7f0801ce = null;
        view7f0801c4.setOnClickListener(null);
        view7f0801c4 = null;
        view7f0804ce.setOnClickListener(null);
        view7f0804ce = null;
    }
}
