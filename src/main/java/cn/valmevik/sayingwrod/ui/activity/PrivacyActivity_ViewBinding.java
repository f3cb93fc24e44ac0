/*
 * Connects a PrivacyActivity to its layout. The constructor looks up the toolbar and sixteen text
 * views by id and stores them in the activity's fields. It hooks nine clickable views so that
 * every click reaches the activity's single onClick, and it loads three strings from resources
 * into the activity. The clickable views are also kept in this object's own fields, because unbind
 * needs them to remove their listeners. Construction needs a view tree that already contains every
 * id, since each lookup is required; unbind can then succeed only once.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class PrivacyActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound. unbind sets it to null, and that null is how a second unbind call
     * is detected.
     */
    private PrivacyActivity target;
    /**
     * Each of these views holds a listener that captures target, so unbind clears the listener
     * before dropping the reference.
     */
    private View unregisteView;
    private View phoneStateCheckerView;
    private View readFileCheckerView;
    private View locationCheckerView;
    private View microCheckerView;
    private View autoBootCheckerView;
    private View cameraCheckerView;
    private View contactCheckerView;
    private View syssettingCheckerView;

    /**
     * Uses the window's decor view as the search root, so an id anywhere in the activity's view
     * tree can be found.
     */
    public PrivacyActivity_ViewBinding(PrivacyActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * source is the root searched for every id; target is final because each click listener below
     * captures it.
     */
    public PrivacyActivity_ViewBinding(final PrivacyActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws an IllegalStateException that names the quoted field when
        // the id is missing or the view is of another class. A layout change that drops or retypes
        // one of these views therefore fails here, not later with a null field.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.privacy_toolbar, "field 'toolbar'", Toolbar.class);
        target.phoneStateSet = Utils.findRequiredViewAsType(source, R.id.privacy_phone_state_set, "field 'phoneStateSet'", TextView.class);
        target.phoneStateContent = Utils.findRequiredViewAsType(source, R.id.privacy_phone_state_content, "field 'phoneStateContent'", TextView.class);
        target.readFileSet = Utils.findRequiredViewAsType(source, R.id.privacy_read_file_set, "field 'readFileSet'", TextView.class);
        target.readFileContent = Utils.findRequiredViewAsType(source, R.id.privacy_read_file_content, "field 'readFileContent'", TextView.class);
        target.locationSet = Utils.findRequiredViewAsType(source, R.id.privacy_location_set, "field 'locationSet'", TextView.class);
        target.locationContent = Utils.findRequiredViewAsType(source, R.id.privacy_location_content, "field 'locationContent'", TextView.class);
        target.microSet = Utils.findRequiredViewAsType(source, R.id.privacy_micro_set, "field 'microSet'", TextView.class);
        target.cameraSet = Utils.findRequiredViewAsType(source, R.id.privacy_camera_set, "field 'cameraSet'", TextView.class);
        target.autoBootSet = Utils.findRequiredViewAsType(source, R.id.privacy_autoboot_set, "field 'autoBootSet'", TextView.class);
        target.syssettingSet = Utils.findRequiredViewAsType(source, R.id.privacy_syssetting_set, "field 'syssettingSet'", TextView.class);
        target.contactSet = Utils.findRequiredViewAsType(source, R.id.privacy_contact_set, "field 'contactSet'", TextView.class);
        target.microContent = Utils.findRequiredViewAsType(source, R.id.privacy_micro_content, "field 'microContent'", TextView.class);
        target.autoBootContent = Utils.findRequiredViewAsType(source, R.id.privacy_autoboot_content, "field 'autoBootContent'", TextView.class);
        target.contactContent = Utils.findRequiredViewAsType(source, R.id.privacy_contact_content, "field 'contactContent'", TextView.class);
        target.syssettingContent = Utils.findRequiredViewAsType(source, R.id.privacy_syssetting_content, "field 'syssettingContent'", TextView.class);
        target.cameraContent = Utils.findRequiredViewAsType(source, R.id.privacy_camera_content, "field 'cameraContent'", TextView.class);
        // The local variable view is reused for each clickable view: look it up, save it to its
        // own field, then attach the listener. The same three steps repeat for all nine views.
        view = Utils.findRequiredView(source, R.id.privacy_unregiste, "method 'onClick'");
        unregisteView = view;
        // DebouncingOnClickListener drops clicks that arrive before its shared enabled flag is
        // reset on the main thread, so a fast double tap on any of these views reaches onClick
        // once. onClick has to tell the nine views apart by the View it receives.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.privacy_phone_state_checker, "method 'onClick'");
        phoneStateCheckerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.privacy_read_file_checker, "method 'onClick'");
        readFileCheckerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.privacy_location_checker, "method 'onClick'");
        locationCheckerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.privacy_micro_checker, "method 'onClick'");
        microCheckerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.privacy_autoboot_checker, "method 'onClick'");
        autoBootCheckerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.privacy_camera_checker, "method 'onClick'");
        cameraCheckerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.privacy_contact_checker, "method 'onClick'");
        contactCheckerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.privacy_syssetting_checker, "method 'onClick'");
        syssettingCheckerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        // The strings are read through the source view's context; they are plain values, and
        // unbind leaves them in place.
        Context context = source.getContext();
        Resources res = context.getResources();
        target.permissionGranted = res.getString(R.string.privacy_permission_granted);
        target.permissionDenied = res.getString(R.string.privacy_permission_denied);
        target.title = res.getString(R.string.privacy_title);
    }

    @Override
    public void unbind() {
        // The local copy lets the field be nulled first, so a repeated call fails the check below
        // instead of touching views that were already cleared.
        PrivacyActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only view references are cleared on the activity; permissionGranted, permissionDenied
        // and title keep their strings.
        target.toolbar = null;
        target.phoneStateSet = null;
        target.phoneStateContent = null;
        target.readFileSet = null;
        target.readFileContent = null;
        target.locationSet = null;
        target.locationContent = null;
        target.microSet = null;
        target.cameraSet = null;
        target.autoBootSet = null;
        target.syssettingSet = null;
        target.contactSet = null;
        target.microContent = null;
        target.autoBootContent = null;
        target.contactContent = null;
        target.syssettingContent = null;
        target.cameraContent = null;

        // Each listener is removed before its field is nulled, because after that the view can no
        // longer be reached. Removing it cuts the link from the view back to the activity held by
        // the anonymous listener.
        unregisteView.setOnClickListener(null);
        unregisteView = null;
        phoneStateCheckerView.setOnClickListener(null);
        phoneStateCheckerView = null;
        readFileCheckerView.setOnClickListener(null);
        readFileCheckerView = null;
        locationCheckerView.setOnClickListener(null);
        locationCheckerView = null;
        microCheckerView.setOnClickListener(null);
        microCheckerView = null;
        autoBootCheckerView.setOnClickListener(null);
        autoBootCheckerView = null;
        cameraCheckerView.setOnClickListener(null);
        cameraCheckerView = null;
        contactCheckerView.setOnClickListener(null);
        contactCheckerView = null;
        syssettingCheckerView.setOnClickListener(null);
        syssettingCheckerView = null;
    }
}
