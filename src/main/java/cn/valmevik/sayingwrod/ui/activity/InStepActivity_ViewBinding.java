/*
 * Wires an InStepActivity to the views in its layout and sends taps on seven of them to the
 * activity's single onClick method. The constructor looks up each view by id and stores it in the
 * matching activity field. Seven of the views also get a click listener, and each of those views
 * is kept in a private field here so the listener can be removed later. A call to unbind nulls
 * every activity field and detaches every listener. Construction must come before unbind, and
 * unbind may run only once per instance.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.view.CameraProgressBar;

import com.lansosdk.videoeditor.oldVersion.DrawPadCameraView;

public class InStepActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound. It is set to null by unbind, and that null marks the binding as
     * already cleared.
     */
    private InStepActivity target;

    /**
     * Each view that has a click listener is held here, apart from the activity field, so unbind
     * can detach its listener after the activity fields are nulled.
     */
    private View ivClockView;
    private View ivMusicView;
    private View ivFlashView;
    private View ivCameraView;
    private View ivCameraCancelView;
    private View ivCameraOkView;
    private View ivBackView;

    /**
     * Uses the window's decor view as the search root, so any view in the activity's window can be
     * found.
     */
    public InStepActivity_ViewBinding(InStepActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each lookup fails at once with a message built from the description text if the id is
     * missing or the view has the wrong type. A broken layout therefore shows up when this
     * constructor runs, not at first use.
     */
    public InStepActivity_ViewBinding(final InStepActivity target, View source) {
        this.target = target;

        View view;
        // The description names both the field and the method, so an error message says what
        // needed the view.
        view = Utils.findRequiredView(source, R.id.iv_clock, "field 'ivClock' and method 'onClick'");
        target.ivClock = Utils.castView(view, R.id.iv_clock, "field 'ivClock'", ImageView.class);
        ivClockView = view;
        // Debouncing drops a tap that comes in before the last one has been handled, which keeps
        // fast double taps from running onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_music, "field 'ivMusic' and method 'onClick'");
        target.ivMusic = Utils.castView(view, R.id.iv_music, "field 'ivMusic'", ImageView.class);
        ivMusicView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_flash, "field 'ivFlash' and method 'onClick'");
        target.ivFlash = Utils.castView(view, R.id.iv_flash, "field 'ivFlash'", ImageView.class);
        ivFlashView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_camera, "field 'ivCamera' and method 'onClick'");
        target.ivCamera = Utils.castView(view, R.id.iv_camera, "field 'ivCamera'", ImageView.class);
        ivCameraView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_camera_cancel, "field 'ivCameraCancel' and method 'onClick'");
        target.ivCameraCancel = Utils.castView(view, R.id.iv_camera_cancel, "field 'ivCameraCancel'", ImageView.class);
        ivCameraCancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // These views are only stored in fields. They get no click listener, so unbind clears only
        // their fields.
        target.cameraTake = Utils.findRequiredViewAsType(source, R.id.camera_take, "field 'cameraTake'", CameraProgressBar.class);
        target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tvProgress'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_camera_ok, "field 'ivCameraOk' and method 'onClick'");
        target.ivCameraOk = Utils.castView(view, R.id.iv_camera_ok, "field 'ivCameraOk'", ImageView.class);
        ivCameraOkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.rgCamera = Utils.findRequiredViewAsType(source, R.id.rg_camera, "field 'rgCamera'", RadioGroup.class);
        target.viewLayout = Utils.findRequiredViewAsType(source, R.id.view_layout, "field 'viewLayout'", RelativeLayout.class);
        target.viewContainer = Utils.findRequiredViewAsType(source, R.id.view_container, "field 'viewContainer'", RelativeLayout.class);
        target.drawPadCameraView = Utils.findRequiredViewAsType(source, R.id.dp_camera, "field 'drawPadCameraView'", DrawPadCameraView.class);
        target.tvDelay = Utils.findRequiredViewAsType(source, R.id.tv_delay, "field 'tvDelay'", TextView.class);
        target.topMenu = Utils.findRequiredViewAsType(source, R.id.cl_top, "field 'topMenu'", ConstraintLayout.class);
        // The back button is found only to attach the click handler. No activity field receives
        // it, so its view exists only in ivBackView.
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
        ivBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        InStepActivity target = this.target;
        // Clearing target first makes a second unbind throw instead of dereferencing null views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivClock = null;
        target.ivMusic = null;
        target.ivFlash = null;
        target.ivCamera = null;
        target.ivCameraCancel = null;
        target.cameraTake = null;
        target.tvProgress = null;
        target.ivCameraOk = null;
        target.rgCamera = null;
        target.viewLayout = null;
        target.viewContainer = null;
        target.drawPadCameraView = null;
        target.tvDelay = null;
        target.topMenu = null;

        // Removing the listeners drops the anonymous classes that capture the activity, so the
        // views no longer hold a reference back to it.
        ivClockView.setOnClickListener(null);
        ivClockView = null;
        ivMusicView.setOnClickListener(null);
        ivMusicView = null;
        ivFlashView.setOnClickListener(null);
        ivFlashView = null;
        ivCameraView.setOnClickListener(null);
        ivCameraView = null;
        ivCameraCancelView.setOnClickListener(null);
        ivCameraCancelView = null;
        ivCameraOkView.setOnClickListener(null);
        ivCameraOkView = null;
        ivBackView.setOnClickListener(null);
        ivBackView = null;
    }
}
