/*
 * Binds BookConstellationListActivity's views: the constructor looks up the pager, indicator and
 * Q&A button by id and writes them into the activity's fields. It also routes clicks on the back
 * view through a debounced listener to the activity's onClick. unbind clears every reference and
 * can run only once.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class BookConstellationListActivity_ViewBinding implements Unbinder {
    private BookConstellationListActivity target;

    private View ivBackView;

    public BookConstellationListActivity_ViewBinding(BookConstellationListActivity target) {
        // With no explicit root, views are looked up from the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public BookConstellationListActivity_ViewBinding(final BookConstellationListActivity target, View source) {
        this.target = target;

        target.vp = Utils.findRequiredViewAsType(source, R.id.video_template_vp, "field 'vp'", ViewPager.class);
        target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.video_template_magic_indicator, "field 'magicIndicator'", MagicIndicator.class);
        target.btnQa = Utils.findRequiredViewAsType(source, R.id.btn_qa, "field 'btnQa'", ImageView.class);

        // The reference is kept so unbind can detach the listener.
        ivBackView = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
        ivBackView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        BookConstellationListActivity target = this.target;
        // A second unbind throws, because target was nulled by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.vp = null;
        target.magicIndicator = null;
        target.btnQa = null;

        ivBackView.setOnClickListener(null);
        ivBackView = null;
    }
}
