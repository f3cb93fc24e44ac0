/*
 * Fills the activity's annotated view fields by ID and routes clicks on four views to its onClick
 * through debouncing listeners. unbind reverses both steps and may be called only once.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.view.ShadowView;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.StickerView;

public class ChatRedpackCoverCustomizeActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null here marks the binding as already cleared.
     */
    private ChatRedpackCoverCustomizeActivity target;

    /**
     * Kept separately so unbind can detach listeners after the activity's fields are nulled.
     */
    private View viewRbFinish;
    private View viewRbRestore;
    private View viewRbOver;
    private View viewTvPreview;

    public ChatRedpackCoverCustomizeActivity_ViewBinding(ChatRedpackCoverCustomizeActivity target) {
        // Uses the window's decor view as the root for every ID lookup.
        this(target, target.getWindow().getDecorView());
    }

    public ChatRedpackCoverCustomizeActivity_ViewBinding(final ChatRedpackCoverCustomizeActivity target, View source) {
        this.target = target;

        View view;
        // A missing view or one of the wrong type raises an exception naming the quoted field.
        target.svBg = Utils.findRequiredViewAsType(source, R.id.sv_bg, "field 'svBg'", ShadowView.class);
        target.ivRedpack = Utils.findRequiredViewAsType(source, R.id.iv_redpack, "field 'ivRedpack'", ImageView.class);
        // Each clickable view is looked up once and used for both the field and its listener; the
        // description names both for error messages.
        view = Utils.findRequiredView(source, R.id.rb_finish, "field 'rbFinish' and method 'onClick'");
        target.rbFinish = Utils.castView(view, R.id.rb_finish, "field 'rbFinish'", RadioButton.class);
        viewRbFinish = view;
        // The debouncing listener drops rapid repeat clicks before forwarding to the activity's
        // shared onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.rb_restore, "field 'rbRestore' and method 'onClick'");
        target.rbRestore = Utils.castView(view, R.id.rb_restore, "field 'rbRestore'", RadioButton.class);
        viewRbRestore = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.rb_over, "field 'rbOver' and method 'onClick'");
        target.rbOver = Utils.castView(view, R.id.rb_over, "field 'rbOver'", RadioButton.class);
        viewRbOver = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        target.svImage = Utils.findRequiredViewAsType(source, R.id.sv_image, "field 'svImage'", StickerView.class);
        // Bound as a plain View, so no cast is performed.
        target.rlContent = Utils.findRequiredView(source, R.id.rl_content, "field 'rlContent'");
        view = Utils.findRequiredView(source, R.id.tv_preview, "field 'tvPreview' and method 'onClick'");
        target.tvPreview = Utils.castView(view, R.id.tv_preview, "field 'tvPreview'", TextView.class);
        viewTvPreview = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ChatRedpackCoverCustomizeActivity target = this.target;
        // A second call fails here instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.svBg = null;
        target.ivRedpack = null;
        target.rbFinish = null;
        target.rbRestore = null;
        target.rbOver = null;
        target.svImage = null;
        target.rlContent = null;
        target.tvPreview = null;

        // Detaching the listeners stops the views from keeping the activity reachable through the
        // anonymous classes.
        viewRbFinish.setOnClickListener(null);
        viewRbFinish = null;
        viewRbRestore.setOnClickListener(null);
        viewRbRestore = null;
        viewRbOver.setOnClickListener(null);
        viewRbOver = null;
        viewTvPreview.setOnClickListener(null);
        viewTvPreview = null;
    }
}
