/*
 * Binds AddSubFragment's wheel and two image buttons to its fields, and routes six buttons' clicks
 * to its onClick. Each click goes through a DebouncingOnClickListener. The constructor looks up
 * each required view and keeps a reference to it, and unbind later clears the fields and detaches
 * every listener.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.view.wheel.EnhanceWheelView;

public class AddSubFragment_ViewBinding implements Unbinder {
    /**
     * The fragment being bound. It is nulled in unbind, which also marks the binding as cleared.
     */
    private AddSubFragment target;

    private View addSubView;
    private View editSubView;

    public AddSubFragment_ViewBinding(final AddSubFragment target, View source) {
        this.target = target;

        View view;
        // The findRequired helpers throw if the id is missing or has the wrong type. The quoted
        // description is used in that error message.
        target.wheelView = Utils.findRequiredViewAsType(source, R.id.add_sub_wheel, "field 'wheelView'", EnhanceWheelView.class);
        view = Utils.findRequiredView(source, R.id.add_sub_add, "field 'btnAddSub' and method 'onClick'");
        target.btnAddSub = Utils.castView(view, R.id.add_sub_add, "field 'btnAddSub'", ImageView.class);
        addSubView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.add_sub_edit, "field 'btnEditSub' and method 'onClick'");
        target.btnEditSub = Utils.castView(view, R.id.add_sub_edit, "field 'btnEditSub'", ImageView.class);
        editSubView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // These four buttons have no field in the fragment, only a click route. They are kept here
        // so unbind can remove their listeners.
        view = Utils.findRequiredView(source, R.id.bt_replace_lyrics, "method 'onClick'");
        replaceLyricsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.bt_start_point, "method 'onClick'");
        startPointView=view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_card_point, "method 'onClick'");
        cardPointView=view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_identify_subtitles, "method 'onClick'");
        identifySubtitlesView=view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }
    private View replaceLyricsView;
    private View startPointView;
    private View cardPointView;
    private View identifySubtitlesView;

    @Override
    public void unbind() {
        AddSubFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.wheelView = null;
        target.btnAddSub = null;
        target.btnEditSub = null;

        // Removing the listeners drops their references to the fragment, so the clicks can no
        // longer reach it after unbinding.
        addSubView.setOnClickListener(null);
        addSubView = null;
        editSubView.setOnClickListener(null);
        editSubView = null;

        replaceLyricsView.setOnClickListener(null);
        replaceLyricsView = null;
        startPointView.setOnClickListener(null);
        startPointView = null;
        cardPointView.setOnClickListener(null);
        cardPointView = null;
        identifySubtitlesView.setOnClickListener(null);
        identifySubtitlesView = null;
    }
}
