/*
 * Looks up each view the activity declares by resource id, casts it to the field's type and
 * assigns it, failing with a message naming the field when a view is missing or of the wrong type.
 * Five clickable views get debounced listeners that all forward to the activity's onClick, and
 * those views are kept in fields so unbind can detach them. unbind clears the target and every
 * field, so calling it twice throws.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.view.View;
import android.widget.Switch;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.view.SingleMatchTextView;

import com.warkiz.widget.IndicatorSeekBar;

public class TeleprompterEditActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind; unbind uses that to detect a second call.
     */
    private TeleprompterEditActivity target;

    /**
     * Clickable views kept only so unbind can remove their listeners.
     */
    private View view7f080b31;

    private View view7f08071c;

    private View view7f08052d;

    private View view7f08094d;

    private View view7f080aaa;

    @UiThread
    public TeleprompterEditActivity_ViewBinding(TeleprompterEditActivity target) {
        // The window's decor view serves as the root for every lookup.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TeleprompterEditActivity_ViewBinding(final TeleprompterEditActivity target, View source) {
        this.target = target;

        View view;
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", AppCompatTextView.class);
        target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", SingleMatchTextView.class);
        // A view with both a field and a click binding is found once as a plain View, then cast
        // for the field and given the listener.
        view = Utils.findRequiredView(source, R.id.playstate, "field 'playstate' and method 'onClick'");
        target.playstate = Utils.castView(view, R.id.playstate, "field 'playstate'", AppCompatImageView.class);
        view7f08071c = view;
        // DebouncingOnClickListener drops rapid repeated clicks, so a fast double tap on the play
        // button runs onClick once instead of starting and stopping.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.lanspace, "field 'oritationTv' and method 'onClick'");
        target.oritationTv = Utils.castView(view, R.id.lanspace, "field 'oritationTv'", AppCompatTextView.class);
        view7f08052d = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.teleprompterSetting = Utils.findRequiredView(source, R.id.teleprompter_setting, "field 'teleprompterSetting'");
        target.teleprompterSettingColorRecycler = Utils.findRequiredViewAsType(source, R.id.textcolor_recycler, "field 'teleprompterSettingColorRecycler'", RecyclerView.class);
        target.textSizeRanger = Utils.findRequiredViewAsType(source, R.id.textsize_ranger, "field 'textSizeRanger'", IndicatorSeekBar.class);
        target.textAnimRanger = Utils.findRequiredViewAsType(source, R.id.textanim_ranger, "field 'textAnimRanger'", IndicatorSeekBar.class);
        target.teleprompterCountDownContainer = Utils.findRequiredViewAsType(source, R.id.teleprompter_countdown_container, "field 'teleprompterCountDownContainer'", ConstraintLayout.class);
        target.teleprompterCountDownTv = Utils.findRequiredViewAsType(source, R.id.teleprompter_countdown_tv, "field 'teleprompterCountDownTv'", AppCompatTextView.class);
        target.smartScrollSwitch = Utils.findRequiredViewAsType(source, R.id.textautoscroll_switch, "field 'smartScrollSwitch'", Switch.class);
        target.smartScrollHint = Utils.findRequiredViewAsType(source, R.id.textautoscroll_hint, "field 'smartScrollHint'", AppCompatTextView.class);
        target.smartScrollTv = Utils.findRequiredViewAsType(source, R.id.textautoscroll_tv, "field 'smartScrollTv'", AppCompatTextView.class);
        target.countdownSwitch = Utils.findRequiredViewAsType(source, R.id.start_countdown_switch, "field 'countdownSwitch'", Switch.class);
        // Views bound only for clicks have no field on the activity; only the listener and the
        // kept reference are set.
        view = Utils.findRequiredView(source, R.id.setting, "method 'onClick'");
        view7f08094d = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.teleprompter_setting_done, "method 'onClick'");
        view7f080aaa = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.title_back_iv, "method 'onClick'");
        view7f080b31 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        TeleprompterEditActivity target = this.target;
        // A second unbind finds the target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields is what lets the activity's own null checks skip views in callbacks
        // that arrive after unbinding.
        target.title = null;
        target.content = null;
        target.playstate = null;
        target.oritationTv = null;
        target.teleprompterSetting = null;
        target.teleprompterSettingColorRecycler = null;
        target.textSizeRanger = null;
        target.textAnimRanger = null;
        target.teleprompterCountDownContainer = null;
        target.teleprompterCountDownTv = null;
        target.smartScrollSwitch = null;
        target.smartScrollHint = null;
        target.smartScrollTv = null;
        target.countdownSwitch = null;

        // Listeners are removed because each anonymous listener holds the activity, and the views
        // would otherwise keep it reachable.
        view7f08071c.setOnClickListener(null);
        view7f08071c = null;
        view7f08052d.setOnClickListener(null);
        view7f08052d = null;
        view7f08094d.setOnClickListener(null);
        view7f08094d = null;
        view7f080aaa.setOnClickListener(null);
        view7f080aaa = null;
        view7f080b31.setOnClickListener(null);
        view7f080b31 = null;
    }
}
