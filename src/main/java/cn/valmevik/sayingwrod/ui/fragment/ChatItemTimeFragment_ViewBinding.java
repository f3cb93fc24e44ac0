/*
 * Assigns ChatItemTimeFragment's two labels and seek bar from the root view by id; a missing id
 * throws. No click listeners are set, so unbind only clears the three fields and the target. A
 * second unbind throws IllegalStateException.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

import com.warkiz.widget.IndicatorSeekBar;

public class ChatItemTimeFragment_ViewBinding implements Unbinder {
    private ChatItemTimeFragment target;


    public ChatItemTimeFragment_ViewBinding(ChatItemTimeFragment target, View source) {
        this.target = target;

        target.TvVolumeMin = Utils.findRequiredViewAsType(source, R.id._tv_volume_min, "field 'TvVolumeMin'", TextView.class);
        target.sbTime = Utils.findRequiredViewAsType(source, R.id.sb_time, "field 'sbTime'", IndicatorSeekBar.class);
        target.TvVolumMax = Utils.findRequiredViewAsType(source, R.id._tv_volum_max, "field 'TvVolumMax'", TextView.class);
    }

    @Override
    public void unbind() {
        ChatItemTimeFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared first, which marks this binding as used before its fields are set
        // to null.
        this.target = null;

        target.TvVolumeMin = null;
        target.sbTime = null;
        target.TvVolumMax = null;
    }
}
