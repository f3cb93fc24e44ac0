/*
 * Binds MemberActivity's views by id into its fields and hooks seven of them to the activity's
 * single onClick handler. The constructor does the lookups and attaches debounced click listeners.
 * It keeps its own references to the clickable views so that unbind can later null the activity
 * fields and detach every listener. The binding holds the activity until unbind, and unbind throws
 * if it is called a second time.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class MemberActivity_ViewBinding implements Unbinder {
    /**
     * Activity being bound. Nulled by unbind so that a repeated unbind is detected.
     */
    private MemberActivity target;

    /**
     * Every view with a click listener is stored here for unbind. The back and manage-autocharge
     * views have no activity field, so these are the only references to them.
     */
    private View viewManagerAutocharge;

    private View viewBack;

    private View viewGoon;

    private View viewAutochargeAlert;

    private View viewAlipay;

    private View viewWxpay;

    private View viewAutoChargePrivacy;

    public MemberActivity_ViewBinding(MemberActivity target) {
        // Lookups start at the decor view, so setContentView must already have run when this
        // constructor is used.
        this(target, target.getWindow().getDecorView());
    }

    public MemberActivity_ViewBinding(final MemberActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws IllegalStateException naming the field if the id is absent
        // or the view has the wrong type.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.member_order_recycler, "field 'recyclerView'", RecyclerView.class);
        target.btnWx = Utils.findRequiredViewAsType(source, R.id.member_pay_wx_selector, "field 'btnWx'", AppCompatTextView.class);
        target.titleHint = Utils.findRequiredViewAsType(source, R.id.member_title_hint, "field 'titleHint'", AppCompatTextView.class);
        target.btnAli = Utils.findRequiredViewAsType(source, R.id.member_pay_ali_selector, "field 'btnAli'", AppCompatTextView.class);
        target.couponTip = Utils.findRequiredViewAsType(source, R.id.coupon_tip, "field 'couponTip'", TextView.class);
        // The member_pay_ali row is looked up once, cast into alipayLL and given a click listener.
        // The same pattern repeats for the WeChat row, the autocharge alert icon, goon and the
        // privacy link.
        view = Utils.findRequiredView(source, R.id.member_pay_ali, "field 'alipayLL' and method 'onClick'");
        target.alipayLL = Utils.castView(view, R.id.member_pay_ali, "field 'alipayLL'", LinearLayout.class);
        viewAlipay = view;
        // Every click target in this class calls the same target.onClick, so that method has to
        // branch on the view's id. The debouncing listener drops rapid repeat taps.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.member_pay_wx, "field 'wxpayLL' and method 'onClick'");
        target.wxpayLL = Utils.castView(view, R.id.member_pay_wx, "field 'wxpayLL'", LinearLayout.class);
        viewWxpay = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.autocharge_alert, "field 'autochargeAlert' and method 'onClick'");
        target.autochargeAlert = Utils.castView(view, R.id.autocharge_alert, "field 'autochargeAlert'", ImageView.class);
        viewAutochargeAlert = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.member_goon, "field 'goon' and method 'onClick'");
        target.goon = Utils.castView(view, R.id.member_goon, "field 'goon'", AppCompatTextView.class);
        viewGoon = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.member_auto_charge_privacy, "field 'autoChargePrivacy' and method 'onClick'");
        target.autoChargePrivacy = Utils.castView(view, R.id.member_auto_charge_privacy, "field 'autoChargePrivacy'", AppCompatTextView.class);
        viewAutoChargePrivacy = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // tip1, tip2 and llTime are bound as plain View without a cast, so any view type at these
        // ids is accepted.
        target.tip1 = Utils.findRequiredView(source, R.id.privacy_hint, "field 'tip1'");
        target.tip2 = Utils.findRequiredView(source, R.id.sanjiao, "field 'tip2'");
        target.privacyShown = Utils.findRequiredViewAsType(source, R.id.member_auto_charge_privacy2, "field 'privacyShown'", AppCompatTextView.class);
        target.autoChageWxDesc = Utils.findRequiredViewAsType(source, R.id.member_pay_wx_autucharge_desc, "field 'autoChageWxDesc'", AppCompatTextView.class);
        target.autoChageAliDesc = Utils.findRequiredViewAsType(source, R.id.member_pay_ali_autucharge_desc, "field 'autoChageAliDesc'", AppCompatTextView.class);
        target.subtitle = Utils.findRequiredViewAsType(source, R.id.member_combo_item_hint, "field 'subtitle'", AppCompatTextView.class);
        target.rvRights = Utils.findRequiredViewAsType(source, R.id.rv_rights, "field 'rvRights'", RecyclerView.class);
        target.tvHour = Utils.findRequiredViewAsType(source, R.id.tv_hour, "field 'tvHour'", TextView.class);
        target.tvMinute = Utils.findRequiredViewAsType(source, R.id.tv_minute, "field 'tvMinute'", TextView.class);
        target.tvSecond = Utils.findRequiredViewAsType(source, R.id.tv_second, "field 'tvSecond'", TextView.class);
        target.llTime = Utils.findRequiredView(source, R.id.ll_time, "field 'llTime'");
        // Back and manage-autocharge are method-only bindings. The view is found so it can get a
        // listener, but it is never stored on the activity.
        view = Utils.findRequiredView(source, R.id.member_back, "method 'onClick'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.manager_autocharge, "method 'onClick'");
        viewManagerAutocharge = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        MemberActivity target = this.target;
        // Calling unbind twice fails here because target was already nulled by the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Each field assigned in the constructor is reset to null, so code in the activity that
        // touches these views after unbinding sees null.
        target.recyclerView = null;
        target.btnWx = null;
        target.titleHint = null;
        target.btnAli = null;
        target.couponTip = null;
        target.alipayLL = null;
        target.wxpayLL = null;
        target.autochargeAlert = null;
        target.goon = null;
        target.autoChargePrivacy = null;
        target.tip1 = null;
        target.tip2 = null;
        target.privacyShown = null;
        target.autoChageWxDesc = null;
        target.autoChageAliDesc = null;
        target.subtitle = null;
        target.rvRights = null;
        target.tvHour = null;
        target.tvMinute = null;
        target.tvSecond = null;
        target.llTime = null;

        // Detaching the listeners drops the activity reference captured by each anonymous listener
        // class.
        viewAlipay.setOnClickListener(null);
        viewAlipay = null;
        viewWxpay.setOnClickListener(null);
        viewWxpay = null;
        viewAutochargeAlert.setOnClickListener(null);
        viewAutochargeAlert = null;
        viewGoon.setOnClickListener(null);
        viewGoon = null;
        viewAutoChargePrivacy.setOnClickListener(null);
        viewAutoChargePrivacy = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewManagerAutocharge.setOnClickListener(null);
        viewManagerAutocharge = null;
    }
}
