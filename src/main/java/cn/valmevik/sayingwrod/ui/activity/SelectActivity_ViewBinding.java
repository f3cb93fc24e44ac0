/*
 * Wires SelectActivity's layout views into its fields and sends clicks on five views to
 * onViewClicked through Butter Knife debouncing listeners. The constructor looks up each id in the
 * source view, failing when a required one is absent, and keeps each view it gave a listener so
 * that unbind can detach it. unbind clears the activity's view fields and those listeners, and a
 * second call throws.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class SelectActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, and that null is how a repeated unbind is detected.
     */
    private SelectActivity target;

    /**
     * This field and the other view fields below are kept only so that unbind can remove their
     * listeners.
     */
    private View btnLocalMediaView;

    private View btnNetMediaView;

    private View btnChooseDirView;

    private View completedCountView;

    private View backView;

    public SelectActivity_ViewBinding(SelectActivity target) {
        // Uses the window's decor view as the root of the search, so every id must be inside the
        // activity's window.
        this(target, target.getWindow().getDecorView());
    }

    public SelectActivity_ViewBinding(final SelectActivity target, View source) {
        this.target = target;

        View view;
        target.vpMain = Utils.findRequiredViewAsType(source, R.id.vp_main, "field 'vpMain'", ViewPager.class);
        // Each clickable view is looked up once, cast into its field, remembered, and given a
        // debouncing listener that drops rapid repeat clicks before calling onViewClicked.
        view = Utils.findRequiredView(source, R.id.btn_local_media, "field 'btnLocalMedia' and method 'onViewClicked'");
        target.btnLocalMedia = Utils.castView(view, R.id.btn_local_media, "field 'btnLocalMedia'", TextView.class);
        btnLocalMediaView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_net_media, "field 'btnNetMedia' and method 'onViewClicked'");
        target.btnNetMedia = Utils.castView(view, R.id.btn_net_media, "field 'btnNetMedia'", TextView.class);
        btnNetMediaView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.btn_choose_dir, "field 'btnChooseDir' and method 'onViewClicked'");
        target.btnChooseDir = Utils.castView(view, R.id.btn_choose_dir, "field 'btnChooseDir'", ImageView.class);
        btnChooseDirView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mMaterialCountTv = Utils.findRequiredViewAsType(source, R.id.tv_many_video_hint, "field 'mMaterialCountTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.mCompletedCountTv, "field 'mCompletedCountTv' and method 'onViewClicked'");
        target.mCompletedCountTv = Utils.castView(view, R.id.mCompletedCountTv, "field 'mCompletedCountTv'", TextView.class);
        completedCountView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.rvThumb = Utils.findRequiredViewAsType(source, R.id.rv_thumb, "field 'rvThumb'", RecyclerView.class);
        target.rlMultiVideo = Utils.findRequiredViewAsType(source, R.id.rl_multi_video, "field 'rlMultiVideo'", ConstraintLayout.class);
        // The back button has no field on the activity, so only its listener and this reference
        // are kept.
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        SelectActivity target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the views are released, so any later call fails the check above.
        this.target = null;

        // Setting the fields to null drops the activity's references to its views.
        target.vpMain = null;
        target.btnLocalMedia = null;
        target.btnNetMedia = null;
        target.rootView = null;
        target.btnChooseDir = null;
        target.mMaterialCountTv = null;
        target.mCompletedCountTv = null;
        target.rvThumb = null;
        target.rlMultiVideo = null;

        // Removing the listeners stops the views from holding the activity through their
        // callbacks.
        btnLocalMediaView.setOnClickListener(null);
        btnLocalMediaView = null;
        btnNetMediaView.setOnClickListener(null);
        btnNetMediaView = null;
        btnChooseDirView.setOnClickListener(null);
        btnChooseDirView = null;
        completedCountView.setOnClickListener(null);
        completedCountView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
