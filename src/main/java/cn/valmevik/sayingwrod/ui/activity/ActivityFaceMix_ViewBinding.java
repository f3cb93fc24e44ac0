/*
 * Connects an ActivityFaceMix to its layout by filling its two image fields and five view fields,
 * and sends clicks on the five views and on back to the activity's onClick. The same view objects
 * are kept in local fields so that unbind can remove their listeners. unbind clears both the
 * activity's fields and its own, and throws if it is called a second time.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class ActivityFaceMix_ViewBinding implements Unbinder {
    private ActivityFaceMix target;

    private View view2131231882;

    private View view2131231887;

    private View view2131231888;

    private View view2131231883;

    private View view2131231272;

    private View view2131231083;

    public ActivityFaceMix_ViewBinding(ActivityFaceMix target) {
        // Uses the decor view as the lookup root, which requires the activity's content to be set
        // first.
        this(target, target.getWindow().getDecorView());
    }

    public ActivityFaceMix_ViewBinding(final ActivityFaceMix target, View source) {
        this.target = target;

        View view;
        // Throws with the quoted field name if img_left is missing or is not an ImageView.
        target.leftImg = Utils.findRequiredViewAsType(source, R.id.img_left, "field 'leftImg'", ImageView.class);
        target.rightImg = Utils.findRequiredViewAsType(source, R.id.img_right, "field 'rightImg'", ImageView.class);
        // Each chooser view is both an activity field and a click source, so it is stored twice:
        // on the activity for visibility changes and here for unbind.
        view = Utils.findRequiredView(source, R.id.img_left_choose, "field 'leftChoose' and method 'onClick'");
        target.leftChoose = view;
        view2131231882 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_right_choose, "field 'rightChoose' and method 'onClick'");
        target.rightChoose = view;
        view2131231887 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_right_rechoose, "field 'rightRechoose' and method 'onClick'");
        target.rightRechoose = view;
        view2131231888 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_left_rechoose, "field 'leftRechoose' and method 'onClick'");
        target.leftRechoose = view;
        view2131231883 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // btnDone is stored as a plain View, and the activity only toggles its enabled state.
        view = Utils.findRequiredView(source, R.id.btn_done, "field 'btnDone' and method 'onClick'");
        target.btnDone = view;
        view2131231272 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // back has no activity field; it is kept here only so its listener can be removed.
        view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
        view2131231083 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ActivityFaceMix target = this.target;
        // A second unbind finds target already null and throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // With these fields null, the activity's null checks in its preview and done-state methods
        // make them return early instead of touching released views.
        target.leftImg = null;
        target.rightImg = null;
        target.leftChoose = null;
        target.rightChoose = null;
        target.rightRechoose = null;
        target.leftRechoose = null;
        target.btnDone = null;

        // Detaching each listener breaks the link from the view to the activity held by the
        // anonymous listener.
        view2131231882.setOnClickListener(null);
        view2131231882 = null;
        view2131231887.setOnClickListener(null);
        view2131231887 = null;
        view2131231888.setOnClickListener(null);
        view2131231888 = null;
        view2131231883.setOnClickListener(null);
        view2131231883 = null;
        view2131231272.setOnClickListener(null);
        view2131231272 = null;
        view2131231083.setOnClickListener(null);
        view2131231083 = null;
    }
}
