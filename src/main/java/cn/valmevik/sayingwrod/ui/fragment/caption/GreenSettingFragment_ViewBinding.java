/*
 * Finds the green-setting controls in the given root view and stores them in the fields of a
 * GreenSettingFragment. Four of the text views also get a click listener that passes the clicked
 * view to the fragment's onClick, so one handler serves the colour-pick, intensity, shadow and
 * reset buttons. The constructor must run before the fragment uses these fields. unbind() nulls
 * every field and removes the listeners, and it can be called only once.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class GreenSettingFragment_ViewBinding implements Unbinder {

    /**
     * Set to null by unbind(); a null value here means the bindings are already cleared.
     */
    private GreenSettingFragment target;

    /**
     * This view and the three view fields below keep the clickable views so that unbind() can
     * detach their listeners.
     */
    private View view7f080416;

    private View view7f08041b;

    private View view7f080420;

    private View view7f08041f;

    public GreenSettingFragment_ViewBinding(final GreenSettingFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType fails at bind time if the id is missing from the layout or the
        // view has a different type, so a layout change shows up at once.
        target.greenSmoothRanger = Utils.findRequiredViewAsType(source, R.id.green_setting_smooth_ranger, "field 'greenSmoothRanger'", SeekBar.class);
        target.greenThresholdRanger = Utils.findRequiredViewAsType(source, R.id.green_setting_thresholdsensitivity_ranger, "field 'greenThresholdRanger'", SeekBar.class);
        target.greenThreholeSize = Utils.findRequiredViewAsType(source, R.id.green_setting_thresholdsensitivity_size, "field 'greenThreholeSize'", TextView.class);
        target.greenSmoothSize = Utils.findRequiredViewAsType(source, R.id.green_setting_smooth_size, "field 'greenSmoothSize'", TextView.class);
        // The description names both the field and the click method, so a failure message points
        // at both uses of this view.
        view = Utils.findRequiredView(source, R.id.green_setting_colorpick, "field 'colorPickTv' and method 'onClick'");
        target.colorPickTv = Utils.castView(view, R.id.green_setting_colorpick, "field 'colorPickTv'", TextView.class);
        view7f080416 = view;
        // The debouncing listener drops a repeated click that comes too soon after the previous
        // one, so onClick is not run twice for one tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.green_setting_intensity, "field 'intensityTv' and method 'onClick'");
        target.intensityTv = Utils.castView(view, R.id.green_setting_intensity, "field 'intensityTv'", TextView.class);
        view7f08041b = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.green_setting_shadow, "field 'shadowTv' and method 'onClick'");
        target.shadowTv = Utils.castView(view, R.id.green_setting_shadow, "field 'shadowTv'", TextView.class);
        view7f080420 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.green_setting_reset, "field 'resetTv' and method 'onClick'");
        target.resetTv = Utils.castView(view, R.id.green_setting_reset, "field 'resetTv'", TextView.class);
        view7f08041f = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.intensityLL = Utils.findRequiredViewAsType(source, R.id.green_setting_intensity_layout, "field 'intensityLL'", LinearLayout.class);
        target.shadowLL = Utils.findRequiredViewAsType(source, R.id.green_setting_shadow_layout, "field 'shadowLL'", LinearLayout.class);
        target.hintTv = Utils.findRequiredViewAsType(source, R.id.green_setting_hint, "field 'hintTv'", TextView.class);
    }

    @Override
    public void unbind() {
        GreenSettingFragment target = this.target;
        // A second call to unbind() throws instead of silently clearing the bindings again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.greenSmoothRanger = null;
        target.greenThresholdRanger = null;
        target.greenThreholeSize = null;
        target.greenSmoothSize = null;
        target.colorPickTv = null;
        target.intensityTv = null;
        target.shadowTv = null;
        target.resetTv = null;
        target.intensityLL = null;
        target.shadowLL = null;
        target.hintTv = null;

        // The listeners are removed so the views no longer hold the anonymous classes that
        // reference the fragment.
        view7f080416.setOnClickListener(null);
        view7f080416 = null;
        view7f08041b.setOnClickListener(null);
        view7f08041b = null;
        view7f080420.setOnClickListener(null);
        view7f080420 = null;
        view7f08041f.setOnClickListener(null);
        view7f08041f = null;
    }
}
