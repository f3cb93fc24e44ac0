/*
 * Connects VideoMatterActivity's annotated fields and click handler to the views in a given root
 * view, and undoes it on unbind. The constructor looks up each required view, casts it to the
 * field's type and stores it on the activity. It routes the clicks of the back, import and confirm
 * views to the activity's onClick through debouncing listeners.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class VideoMatterActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null value marks the bindings as already released.
     */
    private VideoMatterActivity target;

    /**
     * The clickable views are kept here so unbind can detach their listeners.
     */
    private View tvOkView;
    private View ivBackView;
    private View tvImportView;

    public VideoMatterActivity_ViewBinding(VideoMatterActivity target) {
        // Uses the window's decor view as the root, so any view in the activity's layout can be
        // found.
        this(target, target.getWindow().getDecorView());
    }

    public VideoMatterActivity_ViewBinding(final VideoMatterActivity target, View source) {
        this.target = target;

        target.vp = Utils.findRequiredViewAsType(source, R.id.video_matter_vp, "field 'vp'", ViewPager.class);
        target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.video_matter_magic_indicator, "field 'magicIndicator'", MagicIndicator.class);
        target.tvManyHint = Utils.findRequiredViewAsType(source, R.id.tv_many_video_hint, "field 'tvManyHint'", TextView.class);
        // The confirm view is both a field and a click source, so it is looked up once and then
        // cast for the field.
        View view = Utils.findRequiredView(source, R.id.tv_ok, "field 'tvOk' and method 'onClick'");
        target.tvOk = Utils.castView(view, R.id.tv_ok, "field 'tvOk'", TextView.class);
        tvOkView = view;
        // DebouncingOnClickListener drops rapid repeat taps, so the confirm step is not run twice
        // from a double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.rvMatter = Utils.findRequiredViewAsType(source, R.id.rv_matter, "field 'rvMatter'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
        ivBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_import, "method 'onClick'");
        tvImportView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        VideoMatterActivity target = this.target;
        // A second unbind throws rather than silently running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.vp = null;
        target.magicIndicator = null;
        target.tvManyHint = null;
        target.tvOk = null;
        target.rvMatter = null;

        // Listeners are removed and references dropped so the views no longer point back at the
        // activity.
        tvOkView.setOnClickListener(null);
        tvOkView = null;
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        tvImportView.setOnClickListener(null);
        tvImportView = null;
    }
}
