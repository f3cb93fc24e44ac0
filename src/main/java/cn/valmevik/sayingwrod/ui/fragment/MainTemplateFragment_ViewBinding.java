/*
 * Connects MainTemplateFragment to its layout. The constructor finds four views by id and stores
 * them in the fragment's fields, then gives three views click listeners that forward to the
 * fragment's onClick. unbind undoes both steps and can only run once.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class MainTemplateFragment_ViewBinding implements Unbinder {
    private MainTemplateFragment target;
    private View view7f080b55;
    private View view7f080cb1;
    private View view7f080cad;

    public MainTemplateFragment_ViewBinding(final MainTemplateFragment target, View source) {
        this.target = target;
        // findRequiredViewAsType fails if the id is absent or the view has another type; the
        // quoted text names the field in that error.
        target.vp = Utils.findRequiredViewAsType(source, R.id.video_template_vp, "field 'vp'", ViewPager.class);
        target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.video_template_magic_indicator, "field 'magicIndicator'", MagicIndicator.class);
        target.topicLl = Utils.findRequiredViewAsType(source, R.id.recommand_topic_ll, "field 'topicLl'", LinearLayout.class);
        target.topicRecycler = Utils.findRequiredViewAsType(source, R.id.topic_recyclerview, "field 'topicRecycler'", RecyclerView.class);
        View findRequiredView = Utils.findRequiredView(source, R.id.topic_more, "method 'onClick'");
        this.view7f080b55 = findRequiredView;
        // A debouncing listener drops repeated clicks in quick succession, so one tap opens one
        // screen.
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        findRequiredView = Utils.findRequiredView(source, R.id.videotemplate_search, "method 'onClick'");
        this.view7f080cb1 = findRequiredView;
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        // The source parameter is reused for the third view, so no lookup on the root view can
        // follow this line.
        source = Utils.findRequiredView(source, R.id.videotemplate_history, "method 'onClick'");
        this.view7f080cad = source;
        source.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        MainTemplateFragment target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.vp = null;
        target.magicIndicator = null;
        target.topicLl = null;
        target.topicRecycler = null;
        // Listeners are removed before the view references are dropped, so the views stop holding
        // a path back to the fragment.
        this.view7f080b55.setOnClickListener(null);
        this.view7f080b55 = null;
        this.view7f080cb1.setOnClickListener(null);
        this.view7f080cb1 = null;
        this.view7f080cad.setOnClickListener(null);
        this.view7f080cad = null;
    }
}
