/*
 * Wires FlowCameraMoveFragment to its inflated layout: it fills the three slider fields and the
 * prompt field, and sends clicks on the submit image to target.onClick through a debouncing
 * listener. unbind clears those fields, detaches the click listener and throws if it is called a
 * second time.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

import com.warkiz.widget.IndicatorSeekBar;

public class FlowCameraMoveFragment_ViewBinding implements Unbinder {
    private FlowCameraMoveFragment target;

    /**
     * Holds the submit image so unbind can remove its listener, since the fragment itself keeps no
     * field for it.
     */
    private View view7f080513;

    public FlowCameraMoveFragment_ViewBinding(final FlowCameraMoveFragment target, View source) {
        this.target = target;

        View view;
        target.sbTime = Utils.findRequiredViewAsType(source, R.id.sb_time, "field 'sbTime'", IndicatorSeekBar.class);
        target.sbVer = Utils.findRequiredViewAsType(source, R.id.sb_ver, "field 'sbVer'", IndicatorSeekBar.class);
        target.sbHor = Utils.findRequiredViewAsType(source, R.id.sb_hor, "field 'sbHor'", IndicatorSeekBar.class);
        target.rlPrompt = Utils.findRequiredViewAsType(source, R.id.rl_prompt, "field 'rlPrompt'", RelativeLayout.class);
        // The submit image is looked up only to attach the click handler, so it is kept here
        // instead of on the target.
        view = Utils.findRequiredView(source, R.id.iv_screen_ratio_submit, "method 'onClick'");
        view7f080513 = view;
        // The anonymous listener captures the final target parameter, so the view refers to the
        // fragment until unbind clears it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        FlowCameraMoveFragment target = this.target;
        // A null target marks bindings that have already been cleared, which makes a second unbind
        // fail fast.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.sbTime = null;
        target.sbVer = null;
        target.sbHor = null;
        target.rlPrompt = null;

        // Detaching the listener breaks the view's reference to the fragment held through the
        // captured target.
        view7f080513.setOnClickListener(null);
        view7f080513 = null;
    }
}
