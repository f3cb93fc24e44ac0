/*
 * Wires the views of MediaMattingOrCropActivity's crop and matting screen into the activity's
 * fields and routes their events back to it. The constructor looks up each view by id, assigns it
 * to the matching target field and attaches listeners that call target.onClick or
 * target.onSwitchChange. The views that carry listeners are also held here so unbind can detach
 * them later. unbind undoes both halves and may be called only once per binding.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.view.RectTintView;
import cn.valmevik.sayingwrod.view.VideoRectView;

import net.soulwolf.widget.ratiolayout.widget.RatioRelativeLayout;

public class MediaMattingOrCropActivity_ViewBinding implements Unbinder {
    /**
     * Activity receiving the views. unbind sets it to null, and that null is how a second unbind
     * call is detected.
     */
    private MediaMattingOrCropActivity target;

    /**
     * Views holding listeners are kept only so unbind can remove those listeners. Crop done and
     * crop cancel have no field on the activity at all.
     */
    private View viewCropDone;

    private View viewCropCancel;

    private View viewPlaystate;

    private View viewMattingSwitch;

    public MediaMattingOrCropActivity_ViewBinding(MediaMattingOrCropActivity target) {
        // Searches from the window's decor view, so the activity's content layout must already be
        // set or the required lookups below fail.
        this(target, target.getWindow().getDecorView());
    }

    public MediaMattingOrCropActivity_ViewBinding(final MediaMattingOrCropActivity target, View source) {
        this.target = target;

        View view;
        // Each findRequired call throws IllegalStateException naming the field when the id is
        // missing from the hierarchy. castView throws the same way when the view has the wrong
        // type, so a mismatched layout fails here at bind time.
        target.rectView = Utils.findRequiredViewAsType(source, R.id.img_template_crop_rectview, "field 'rectView'", VideoRectView.class);
        target.thumb = Utils.findRequiredViewAsType(source, R.id.img_template_crop_thumb, "field 'thumb'", AppCompatImageView.class);
        target.shadow = Utils.findRequiredViewAsType(source, R.id.img_template_crop_shadow, "field 'shadow'", RectTintView.class);
        target.container = Utils.findRequiredViewAsType(source, R.id.img_template_crop_container, "field 'container'", RatioRelativeLayout.class);
        target.imgLayout = Utils.findRequiredViewAsType(source, R.id.img_crop_layout, "field 'imgLayout'", RelativeLayout.class);
        target.mattingSwitchLl = Utils.findRequiredViewAsType(source, R.id.matting_switch_ll, "field 'mattingSwitchLl'", LinearLayout.class);
        // Playstate is both a field and a click target, so the view is looked up once and then
        // cast for the field.
        view = Utils.findRequiredView(source, R.id.playstate, "field 'playstate' and method 'onClick'");
        target.playstate = Utils.castView(view, R.id.playstate, "field 'playstate'", AppCompatImageView.class);
        viewPlaystate = view;
        // Play state, crop cancel and crop done all call the one target.onClick, so that method
        // must tell them apart by the clicked view's id. The debouncing listener drops rapid
        // repeat taps.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.cropTv = Utils.findRequiredViewAsType(source, R.id.croptv, "field 'cropTv'", AppCompatTextView.class);
        target.mattingVideoCuttingLl = Utils.findRequiredViewAsType(source, R.id.matting_video_cutting_ll, "field 'mattingVideoCuttingLl'", LinearLayout.class);
        target.videoCuttingSwitch = Utils.findRequiredViewAsType(source, R.id.matting_video_cutting_switch, "field 'videoCuttingSwitch'", Switch.class);
        // The matting switch is bound for its callback only. Its checked-change listener is not
        // debounced and forwards every change together with the new checked state.
        view = Utils.findRequiredView(source, R.id.matting_switch, "method 'onSwitchChange'");
        viewMattingSwitch = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onSwitchChange(p0, p1);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_template_crop_cancel, "method 'onClick'");
        viewCropCancel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_template_crop_done, "method 'onClick'");
        viewCropDone = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        MediaMattingOrCropActivity target = this.target;
        // A second unbind finds target already null and throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rectView = null;
        target.thumb = null;
        target.shadow = null;
        target.container = null;
        target.imgLayout = null;
        target.mattingSwitchLl = null;
        target.playstate = null;
        target.cropTv = null;
        target.mattingVideoCuttingLl = null;
        target.videoCuttingSwitch = null;

        // Removing each listener drops the reference to the activity that the anonymous listener
        // class captured.
        viewPlaystate.setOnClickListener(null);
        viewPlaystate = null;
        ((CompoundButton) viewMattingSwitch).setOnCheckedChangeListener(null);
        viewMattingSwitch = null;
        viewCropCancel.setOnClickListener(null);
        viewCropCancel = null;
        viewCropDone.setOnClickListener(null);
        viewCropDone = null;
    }
}
