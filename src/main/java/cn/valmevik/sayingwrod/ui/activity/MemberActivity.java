/*
 * Runs the membership purchase screen: it lists paid plans and member benefits, lets the user pick
 * a plan and a payment option, and starts the payment. The presenter loads the data and calls back
 * into loadSuccess, loadMemberRights and showHint. Choosing a plan always goes through selectItem,
 * which refreshes the price button, the payment rows, the auto-renew text and the agreement line.
 * Payment results come back as PayEvent posts on the EventBus: some are posted elsewhere, and the
 * "wx.pay.result" local broadcast receiver here converts its results into PayEvents. The
 * registrations made in onViewCreated must be undone in onDestroy.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.MemberRightBean;
import cn.valmevik.sayingwrod.bean.PayResult;
import cn.valmevik.sayingwrod.bean.event.PayEvent;
import cn.valmevik.sayingwrod.bean.event.StartSaleEvent;
import cn.valmevik.sayingwrod.http.bean.ComboBeans;
import cn.valmevik.sayingwrod.http.bean.SystemConfig;
import cn.valmevik.sayingwrod.mvp.contract.MemberContract;
import cn.valmevik.sayingwrod.mvp.presenter.MemberPresenter;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.adapter.MemberComboAdapter;
import cn.valmevik.sayingwrod.ui.adapter.MemberRightAdapter;
import cn.valmevik.sayingwrod.ui.dialog.DailogMemberFavourable;
import cn.valmevik.sayingwrod.ui.dialog.DialogConfirm;
import cn.valmevik.sayingwrod.ui.dialog.DialogMemberBack;
import cn.valmevik.sayingwrod.ui.dialog.DialogPayProtocol;
import cn.valmevik.sayingwrod.ui.dialog.DialogTryouts;
import cn.valmevik.sayingwrod.ui.dialog.LoginDialog;
import cn.valmevik.sayingwrod.ui.dialog.MemberDialog;
import cn.valmevik.sayingwrod.util.NumberUtil;
import cn.valmevik.sayingwrod.util.StatUtil;
import cn.valmevik.sayingwrod.util.StringUtil;
import cn.valmevik.sayingwrod.util.TimeUtil;
import cn.valmevik.sayingwrod.util.Utils;
import cn.valmevik.sayingwrod.util.cache.ACache;
import cn.valmevik.sayingwrod.util.html.HtmlUrlSpanUtil;
import cn.valmevik.sayingwrod.util.observer.ConfigSubject;
import cn.valmevik.sayingwrod.util.sp.SPUtil;
import cn.valmevik.sayingwrod.view.itemdecoration.BlankItemDecorator;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the presenter's view and as the click listener for its own buttons, the plan list, the
 * back dialog and the favourable-offer dialog.
 */
public class MemberActivity extends BaseActivity<MemberPresenter> implements MemberContract.View, View.OnClickListener,
        BaseQuickAdapter.OnItemClickListener, DialogMemberBack.OnConfirmClickListener,
        DailogMemberFavourable.OnClickListener {
    /**
     * Plan ids that onFavourableClick and onConfirmClick look up: 24 when the login data marks a
     * new paying user, 38 otherwise.
     */
    public static final int NEW_USER_FAVOURABLE_ID = 24;
    public static final int OLD_USER_FAVOURABLE_ID = 38;
    /**
     * Preference key holding the first time this screen was ever opened, in epoch milliseconds;
     * the offer countdown is measured from it.
     */
    public static final String FIRST_IN_MEMBER_TIME = "first_in_member_time";
    public static final String EXTRA_CHOOSE_DEFAULT_ITEM = "extra_choose_default_item";//默认选择item
    public static final String EXTRA_NEED_LEAVE_COMBO = "extra_need_leave_combo";
    /**
     * Length of the limited-time offer window: 1000 * 60 * 60 = 3,600,000 ms.
     */
    public static final long TOTAL_TIME = 1000 * 60 * 60;
    /**
     * Value of the config's userDiscounts field that turns the limited-time offer on.
     */
    public static final int IS_SHOW_FAVOURABLE = 1;

    /**
     * The Handler message code that drives the once-per-second countdown refresh.
     */
    public static final int TAG_TIME = 0;
    @BindView(R.id.ll_time) View llTime;
    @BindView(R.id.rv_rights) RecyclerView rvRights;
    @BindView(R.id.tv_hour) TextView tvHour;//小时
    @BindView(R.id.tv_minute) TextView tvMinute;//分钟
    @BindView(R.id.tv_second) TextView tvSecond;//秒
    MemberComboAdapter adapter;
    List<ComboBeans.ComboBean> comboBeans;
    @BindView(R.id.member_order_recycler) RecyclerView recyclerView;
    @BindView(R.id.member_combo_item_hint) AppCompatTextView subtitle;
    @BindView(R.id.member_title_hint) AppCompatTextView titleHint;
    @BindView(R.id.member_pay_ali_selector) AppCompatTextView btnAli;
    @BindView(R.id.member_pay_wx_selector) AppCompatTextView btnWx;
    @BindView(R.id.member_goon) AppCompatTextView goon;
    @BindView(R.id.coupon_tip) TextView couponTip;
    @BindView(R.id.member_auto_charge_privacy) AppCompatTextView autoChargePrivacy;
    @BindView(R.id.member_auto_charge_privacy2) AppCompatTextView privacyShown;
    @BindView(R.id.privacy_hint) View tip1;
    @BindView(R.id.sanjiao) View tip2;
    @BindView(R.id.autocharge_alert) ImageView autochargeAlert;
    private MemberRightAdapter memberRightAdapter;

    /**
     * 微信自动续费会员描述
     */
    @BindView(R.id.member_pay_wx_autucharge_desc) AppCompatTextView autoChageWxDesc;
    @BindView(R.id.member_pay_ali) LinearLayout alipayLL;
    @BindView(R.id.member_pay_wx) LinearLayout wxpayLL;
    @BindView(R.id.member_pay_ali_autucharge_desc) AppCompatTextView autoChageAliDesc;

    MemberDialog memberDialog;
    private String paymentFrom;
    private String chooseDefaultItem;
    private boolean needLeaveCombo;
    private boolean isShowFavourable;//是否展示限时优惠
    /**
     * Set here and read in finish() together with the remaining offer time.
     */
    private boolean isFirstBack = true;//是否是第一次退出
    private long firstInTime;//第一次进入会员中心时间
    /**
     * Set from the presenter's result; togglePayType and togglePayTypeSelected use it to fall back
     * from an auto-renew plan when the "wx" option is picked.
     */
    private int norAutoChargeComboIndex = -1;//非自动续费套餐下标，-1 表示没有
    /**
     * Last plan whose auto-renew kind was seen by togglePayType; it is replaced only when the kind
     * changes, so the agreement checkbox resets on each switch between auto-renew and normal
     * plans.
     */
    ComboBeans.ComboBean oldSelectCombo = null;

    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new MemberPresenter();
        }
    }

    @Override
    protected boolean obtainData(Bundle bundle) {

        // A non-null bundle means restored state, and then the intent extras are not read at all;
        // paymentFrom and the leave-combo flag are what onSaveInstanceState writes back.
        if (bundle != null) {
            if (bundle.containsKey("extra_param_key")) {
                paymentFrom = bundle.getString("extra_param_key");
            }
            if (bundle.containsKey(EXTRA_CHOOSE_DEFAULT_ITEM)) {
                chooseDefaultItem = bundle.getString(EXTRA_CHOOSE_DEFAULT_ITEM);
            }
        } else {
            if (getIntent() != null) {
                if (getIntent().hasExtra("extra_param_key")) {
                    paymentFrom = getIntent().getStringExtra("extra_param_key");
                }
                if (getIntent().hasExtra(EXTRA_CHOOSE_DEFAULT_ITEM)) {
                    chooseDefaultItem = getIntent().getStringExtra(EXTRA_CHOOSE_DEFAULT_ITEM);
                }
            }
        }
        // Resolved in both cases, so a restored activity keeps the flag saved by
        // onSaveInstanceState.
        needLeaveCombo = getBooleanParams(bundle, EXTRA_NEED_LEAVE_COMBO, needLeaveCombo);

        // Must run before the countdown is read, since getRestTime depends on isShowFavourable.
        initConfig();

        return super.obtainData(bundle);
    }

    /**
     * 读取系统配置中的限时优惠开关
     */
    private void initConfig() {
        try {
            // Parses the cached config JSON; a missing cache entry, bad JSON or a missing
            // config_info block ends in the empty catch, leaving the offer turned off.
            final SystemConfig sysConfig = new Gson().fromJson(ACache.get(App.instance).getAsString("static_system_config"), SystemConfig.class);
            if (sysConfig != null) {
                isShowFavourable = sysConfig.getConfig_info().getUserDiscounts() == IS_SHOW_FAVOURABLE;
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Nothing is written when paymentFrom is null or empty, so obtainData then finds no key
        // and the field stays null.
        if (!TextUtils.isEmpty(paymentFrom)) {
            outState.putString("extra_param_key", paymentFrom);
        }
        saveBooleanParams(outState, EXTRA_NEED_LEAVE_COMBO, needLeaveCombo);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        // The EventBus and the local "wx.pay.result" receiver are registered here and must stay
        // paired with the unregister calls in onDestroy, or the activity keeps receiving events
        // after it is gone.
        EventBus.getDefault().register(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("wx.pay.result");
        LocalBroadcastManager.getInstance(App.instance).registerReceiver(broadcastReceiver, filter);
        initRecycler();
        onStatis("VIPCenter");

        initFirstIn();

        // Counts visits to this screen: a stored 2 becomes 3, is saved, and is passed to the
        // presenter; a successful payment resets it to 0 in receivePayResult.
        int count = SPUtil.getInstance().getAppPreferences().getInt("member_enter_count", 0);
        count++;
        Logger.wtf("会员购买次数统计:%s", count);
        SPUtil.getInstance().getAppPreferences().put("member_enter_count", count);
        getPresenter().getCombos(chooseDefaultItem, count, needLeaveCombo);
        getPresenter().getMemberRights();
    }

    private void showFavourableDialog() {
        DailogMemberFavourable fragment = new DailogMemberFavourable();
        fragment.show(getSupportFragmentManager(), "dialog_update");
    }

    private void initFirstIn() {
        // Written only while the stored value is 0, so the countdown runs from the first visit
        // ever, not from this visit.
        firstInTime = SPUtil.getInstance().getAppPreferences().getLong(FIRST_IN_MEMBER_TIME, 0);
        if (firstInTime == 0) {//首次进入
            firstInTime = System.currentTimeMillis();
            SPUtil.getInstance().getAppPreferences().put(FIRST_IN_MEMBER_TIME, firstInTime);
        }
    }

    /**
     * 获取剩余时间
     */
    private long getRestTime(long firstInTime) {
        // Time left in the offer window, or 0 when the offer is off; for example, first opened 20
        // minutes ago gives 3,600,000 - 1,200,000 = 2,400,000 ms, and the value goes negative once
        // the hour has passed.
        return isShowFavourable ? TOTAL_TIME - (System.currentTimeMillis() - firstInTime) : 0;
    }

    /**
     * Each message redraws the hour, minute and second fields and queues the next one a second
     * later until the offer window ends; the llTime check stops work once the views are unbound.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (llTime == null) {
                return;
            }
            long restTime = getRestTime(firstInTime);
            if (restTime > 0) {
                // Whole hours come from integer division, so 2,400,000 ms gives 0 and prints "00";
                // minutes and seconds come from TimeUtil with the "mm" and "ss" patterns.
                String hour = String.format("%02d", restTime / (1000 * 60 * 60));
                String minute = TimeUtil.formatDate(restTime, "mm");
                String sencond = TimeUtil.formatDate(restTime, "ss");
                tvHour.setText(hour);
                tvMinute.setText(minute);
                tvSecond.setText(sencond);
                // Re-queues itself; onDestroy removes any pending TAG_TIME message so the loop
                // stops with the activity.
                handler.sendEmptyMessageDelayed(TAG_TIME, 1000);
            } else {
                // Reached both when the hour is over and when the offer is disabled, because
                // getRestTime then returns 0.
                llTime.setVisibility(View.GONE);
            }
        }
    };

    private void toggleGoonText(ComboBeans.ComboBean combo) {
        if (goon != null) {
            if (combo != null) {
                // The label uses the plan's hint3 if present, else the open text for non-VIPs or
                // the renew text for VIPs, always prefixed with "¥" and the price.
                String hint3 = !TextUtils.isEmpty(combo.getHint3()) ?
                        String.format("¥%s %s", combo.getPrice(), combo.getHint3()) :
                        !LoginLogic.isVip() ?
                                String.format("¥%s %s", combo.getPrice(), getString(R.string.member_open_vip)) :
                                String.format("¥%s %s", combo.getPrice(), getString(R.string.member_renew_vip));
                // Marks the price digits after the currency sign: a price of "30" gives len = 3,
                // so range 0–1 (the sign) is passed with 0.8 and range 1–3 (the digits) with 1.5.
                int len = String.valueOf(combo.getPrice()).length() + 1;
                CharSequence spannable = StringUtil.relatedSpannable(StringUtil.relatedSpannable(hint3, 0, 1, 0.8f, false),
                        1, len, 1.5f, false);
                goon.setText(spannable);
            } else {
                goon.setText(getString(R.string.member_open_vip));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receivePayResult(PayEvent event) {

        // Code 4 is the "payment started" event posted by checkSelected and is ignored here; 2 is
        // cancel, 1 is failure and 3 is success, matching what the broadcast receiver posts.
        if (event != null && event.getCode() != 4) {
            if (event.getCode() == 2) {
                onStatis(LoginLogic.isNew() ? "vip_buy_cancel" : "vip_re_buy_cancel");
                showError("取消支付");
            } else if (event.getCode() == 1) {
                onStatis(LoginLogic.isNew() ? "vip_buy_fail" : "vip_re_buy_fail");
                showError("支付失败");
            } else if (event.getCode() == 3) {
                //支付成功
                StatUtil.onStat(LoginLogic.isNew() ? "vip_buy_succes" : "vip_re_buy_succes",
                        "name", event.getComboTitle(),
                        "newuser", "" + LoginLogic.isNew(),
                        "vipuser", "" + LoginLogic.isVip());
                showToast("支付成功");
                try {
                    //支付成功后清除进入次数统计
                    Logger.wtf("会员购买次数统计清除，之前次数为：%s", SPUtil.getInstance().getAppPreferences().getInt("member_enter_count", 0));
                    // Resets the visit counter that onViewCreated increments, so the count
                    // reflects visits since the last purchase.
                    SPUtil.getInstance().getAppPreferences().put("member_enter_count", 0);

                    JSONObject params = new JSONObject();
                    params.put("price", currentCombo.getM_price());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Asks the presenter to reload the user info after a successful payment.
                getPresenter().fetchUserInfo();
            }
            if (currentCombo != null) {
                Logger.wtf("支付事件:%s,%s", currentCombo.getTitle(), currentCombo.getM_price());
            }

        }
    }

    @Override
    protected void onStop() {
        // Posted every time the screen stops, including when it is only covered.
        EventBus.getDefault().post(new StartSaleEvent());
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any queued countdown tick so the handler does not touch views after destruction.
        if (handler != null) {
            handler.removeMessages(TAG_TIME);
        }
        EventBus.getDefault().unregister(this);
        LocalBroadcastManager.getInstance(App.instance).unregisterReceiver(broadcastReceiver);
    }

    private void initRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new BlankItemDecorator(this, 0, false));
        comboBeans = new ArrayList<>();
        adapter = new MemberComboAdapter(comboBeans);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

        // Benefits are laid out in five columns; the adapter starts empty and loadMemberRights
        // fills it.
        rvRights.setLayoutManager(new StaggeredGridLayoutManager(5, RecyclerView.VERTICAL));
        memberRightAdapter = new MemberRightAdapter(new ArrayList<MemberRightBean>());
        rvRights.setAdapter(memberRightAdapter);
    }

    /**
     * 获取当前选择的套餐
     */
    private ComboBeans.ComboBean getSelectCombo() {
        // Sorts a copy so the adapter's list order is untouched; the list must not be empty,
        // because get(0) throws on an empty list.
        List<ComboBeans.ComboBean> list = new ArrayList<>(comboBeans);
        // Selected plans map to 0 and others to 1, and Collections.sort is stable, so the first
        // selected plan in list order wins; with none selected the first plan is returned.
        Collections.sort(list, (o1, o2) -> (o1.isSelected() ? 0 : 1) - (o2.isSelected() ? 0 : 1));
        return list.get(0);
    }

    private void togglePayPrivacyState() {
        if (autoChargePrivacy != null) {
            // Flips the agreement checkbox; in both states the two tip views are hidden.
            autoChargePrivacy.setSelected(!autoChargePrivacy.isSelected());
            if (autoChargePrivacy.isSelected()) {
                //打开为true
                tip1.setVisibility(View.GONE);
                tip2.setVisibility(View.GONE);
            } else {
                tip1.setVisibility(View.GONE);
                tip2.setVisibility(View.GONE);
            }
        }
    }

    @Override
    @OnClick({R.id.member_pay_wx, R.id.member_pay_ali, R.id.member_goon, R.id.member_back, R.id.member_auto_charge_privacy, R.id.manager_autocharge, R.id.autocharge_alert})
    public void onClick(View v) {
        // The member_dialog_left and member_dialog_right cases are not in the @OnClick list; they
        // reach this method through MemberDialog, which gets this activity as its click listener
        // in checkSelected.
        switch (v.getId()) {
            case R.id.member_pay_wx:
                togglePayTypeSelected("wx");
                break;
            case R.id.member_pay_ali:
                togglePayTypeSelected("ali");
                break;

            case R.id.member_back:
                this.onBackPressed();
                break;

            // Dismisses the plan dialog and pays for the plan currently selected.
            case R.id.member_dialog_left:
                if (memberDialog != null) {
                    memberDialog.dismissAllowingStateLoss();
                }
                openPay(getSelectCombo());
                break;

            // Switches to the first plan with combo type id 10 and then runs the same flow as the
            // continue button.
            case R.id.member_dialog_right:
                if (memberDialog != null) {
                    memberDialog.dismissAllowingStateLoss();
                }
                int selectIndex = -1;
                if (comboBeans != null) {
                    for (int i = 0; i < comboBeans.size(); i++) {
                        if (comboBeans.get(i).getCombo_type_id() == 10) {
                            selectIndex = i;
                            break;
                        }
                    }
                }

                // With no type-10 plan the index stays -1, selectItem ignores it, and the current
                // selection is kept.
                selectItem(selectIndex);
                onClick(goon);
                break;

            case R.id.member_goon:
                // Guards getSelectCombo, which needs at least one plan.
                if (comboBeans != null && comboBeans.size() > 0) {
                    checkSelected(getSelectCombo());
                } else {
                    showError("无套餐");
                }

                break;

            case R.id.member_auto_charge_privacy:
                togglePayPrivacyState();
                break;

            case R.id.manager_autocharge:
                LoginLogic.jump(this, AutoChargeManagerActivity.class, true);
                break;

            // Shows the auto-renew statement in a confirm dialog with a single item that just
            // closes it.
            case R.id.autocharge_alert:
                final List<DialogConfirm.ChooseItem> items = new ArrayList<>();
                items.add(DialogConfirm.ChooseItem.itemgot);
                DialogConfirm confirm = new DialogConfirm.Builder()
                        .cancel(true)
                        .cancelOutTouch(false)
                        .title("自动续费服务声明", Color.parseColor("#333333"))
                        .content(getResources().getString(R.string.autocharge_alert), Color.parseColor("#333333"))
                        .contentGravity(Gravity.START)
                        .contentMaxLines(7)
                        .items(items)
                        .listener((dialog, item) -> dialog.dismissAllowingStateLoss())
                        .build();
                confirm.show(getSupportFragmentManager(), "dialog_confirm");
                break;
        }

    }

    private void checkSelected(ComboBeans.ComboBean selectBean) {
        // Plans flagged by needShowComboDialog open MemberDialog first; isAdded keeps a second tap
        // from showing it twice.
        if (selectBean.needShowComboDialog()) {
            if (memberDialog == null) {
                memberDialog = new MemberDialog();
                memberDialog.setOnClickListener(this);
            }
            if (!memberDialog.isAdded()) {
                memberDialog.show(getSupportFragmentManager(), "member_dialog");
            }
        } else {
            // When not logged in nothing happens from this branch. Auto-renew plans go through
            // DialogTryouts, whose confirm pays and whose again only ticks the agreement checkbox;
            // other plans must pass the agreement check before paying. In both cases a "payment
            // started" PayEvent with code 4 is posted right away.
            if (LoginLogic.isLogin() && selectBean != null) {
                if (selectBean.isAutoChargeCombo()) {
                    new DialogTryouts()
                            .setListener(String.valueOf(selectBean.getId()), new DialogTryouts.TryoutsListener() {
                                @Override
                                public void confirm() {
                                    openPay(selectBean);
                                }

                                @Override
                                public void again() {
                                    //是本地选中状态
                                    autoChargePrivacy.setSelected(true);
                                }
                            }).show(getSupportFragmentManager(), "tryouts");
                } else {
                    checkPrivacy(selectBean, () -> openPay(selectBean));
                }
                //发送开始充值事件
                EventBus.getDefault().post(new PayEvent(4, "充值开始", 7, selectBean.getTitle(), paymentFrom));

            }
        }
    }

    ComboBeans.ComboBean currentCombo = null;

    /** 支付 */
    private void openPay(ComboBeans.ComboBean selectBean) {
        // Remembers the plan in currentCombo before paying, because the result handlers read its
        // title and price later; without a login it sends the user to LoginDialog.
        if (LoginLogic.isLogin() && selectBean != null) {
            currentCombo = selectBean;
            onStatis(LoginLogic.isNew() ? "vip_buy" : "vip_re_buy", selectBean.getTitle());
            // The payment option comes from whichever of the two buttons is selected; the amount
            // is the plan's m_price converted by NumberUtil.strToDouble.
            if (btnAli.isSelected()) {
                getPresenter().fetchPay("ali", String.valueOf(selectBean.getId()), selectBean.getTitle(), NumberUtil.strToDouble(selectBean.getM_price()), paymentFrom);
            } else if (btnWx.isSelected()) {
                getPresenter().fetchPay("wx", String.valueOf(selectBean.getId()), selectBean.getTitle(), NumberUtil.strToDouble(selectBean.getM_price()), paymentFrom);
            } else {
                showError("请选择支付方式");
            }
        } else {
            LoginLogic.jump(this, LoginDialog.class);
        }
    }

    @Override
    public void loadSuccess(MemberPresenter.MemberConcatBean cbs) {
        if (cbs != null) {
            // Must be stored before selectItem runs, since togglePayType reads it to decide
            // whether the "wx" row stays visible for auto-renew plans.
            norAutoChargeComboIndex = cbs.norAutoChargeComboIndex;
            if (cbs.perferenceConcatBean != null) {
                ComboBeans.ComboBean favourableBean = cbs.perferenceConcatBean.comboBean;
            }
            // The list is replaced in place because the adapter was built on this same list in
            // initRecycler; an empty or missing list keeps the old plans.
            if (cbs.comboBeans != null && !Utils.isEmptyList(cbs.comboBeans.getCombos())) {
                comboBeans.clear();
                comboBeans.addAll(cbs.comboBeans.getCombos());
                // Selection runs before the payment-config block below, so the button chosen by
                // the config is the final one.
                selectItem(cbs.index);
            }

            //支付方式
            if (cbs.configBean != null && cbs.configBean.getList() != null && cbs.configBean.getList().isEnable()) {
                // With the config enabled, its isAliFirst decides which row sits on top and is
                // preselected; without a usable config the "ali" row goes on top and is
                // preselected.
                if (cbs.configBean.getList().isAliFirst()) {
                    //alipay top
                    RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) wxpayLL.getLayoutParams();
                    rlp.addRule(RelativeLayout.BELOW, alipayLL.getId());
                    wxpayLL.setLayoutParams(rlp);

                    btnAli.setSelected(true);
                    btnWx.setSelected(false);
                } else {
                    //wx top
                    RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) alipayLL.getLayoutParams();
                    rlp.addRule(RelativeLayout.BELOW, wxpayLL.getId());
                    alipayLL.setLayoutParams(rlp);

                    btnAli.setSelected(false);
                    btnWx.setSelected(true);

                }
            } else {
                //alipay top
                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) wxpayLL.getLayoutParams();
                rlp.addRule(RelativeLayout.BELOW, alipayLL.getId());
                wxpayLL.setLayoutParams(rlp);

                btnAli.setSelected(true);
                btnWx.setSelected(false);
            }
        }
    }

    /**
     * 选中优选套餐所在的下标
     */
    private boolean checkPreferredCombo(final MemberPresenter.MemberConcatBean cbs, ComboBeans.ComboBean favourable) {
        // Selects the preferred plan only when its index fits the adapter's current data.
        if (adapter != null && !Utils.isEmptyList(adapter.getData())) {
            if (cbs.perferenceConcatBean != null && cbs.perferenceConcatBean.comboIndex >= 0
                    && cbs.perferenceConcatBean.comboIndex < adapter.getData().size()) {
                selectItem(cbs.perferenceConcatBean.comboIndex);
            }
        }
        return false;
    }


    @Override
    public void loadMemberRights(List<MemberRightBean> memberRightBeans) {
        // Replaces the benefit list shown in the five-column grid.
        if (memberRightAdapter != null) {
            memberRightAdapter.setNewData(memberRightBeans);
        }
    }

    @Override
    public void showHint(String hint) {
        // A null or empty hint hides the coupon line; otherwise the HTML hint is rendered with
        // clickable links in the accent color.
        if (TextUtils.isEmpty(hint)) {
            couponTip.setVisibility(View.GONE);
        } else {
            HtmlUrlSpanUtil.instance().formatURLSpan(couponTip, hint, Color.parseColor("#ECBDA3"), true);
            couponTip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_member2;
    }

    @Override
    public FragmentActivity getViewContext() {
        return this;
    }

    @Override
    protected boolean isDarkMode() {
        return true;
    }

    @Override
    protected boolean needTranStatusBar() {
        return true;
    }

    @Override
    public void onMarketDone() {
        finish();
    }

    @Override
    public void onMarketCancel() {
        finish();
    }

    @Override
    public void finish() {
        // Reads the offer state before closing; after closing, the ConfigSubject observers are
        // notified.
        long restTime = getRestTime(firstInTime);
        boolean needShowDialog = restTime > 0 && isFirstBack;
        if (needShowDialog) {
            LoginLogic.isVip();
        }
        super.finish();
        ConfigSubject.getInstance().notifyObservers();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        selectItem(position);
    }

    private void selectItem(int pos) {
        // Out-of-range positions, including the -1 used for "none", are ignored.
        if (recyclerView != null && comboBeans != null && pos < comboBeans.size() && pos >= 0) {
            onStatis(LoginLogic.isNew() ? "vip_option" : "vip_re_option", comboBeans.get(pos).getTitle());
            // The adapter must be updated first, because togglePayType reads the selection back
            // through getSelectCombo.
            adapter.select(pos);
            changeTimeVisiable();
            toggleComboDesc(comboBeans.get(pos));
            toggleGoonText(comboBeans.get(pos));
            // Can call back into selectItem through togglePayTypeSelected when the "wx" option is
            // on and the new plan is auto-renew.
            togglePayType();
            togglePriceHint4(comboBeans.get(pos));
            startScrollAnimation(pos);
            /** 根据套餐切换协议说明*/
            togglePrivacy(comboBeans.get(pos));
        }

    }

    private void togglePrivacy(ComboBeans.ComboBean selectBean) {
        if (selectBean != null) {
            if (selectBean.isAutoChargeCombo()) {
                HtmlUrlSpanUtil.instance()
                        .formatURLSpan(privacyShown,
                                getString(R.string.member_charge_desc_1,
                                        "http://static.example/link/Auth.html",
                                        "http://static.example/link/UserServe.html"),
                                Color.parseColor("#ECBDA3"), true);
            } else {
                HtmlUrlSpanUtil.instance()
                        .formatURLSpan(privacyShown,
                                getString(R.string.member_charge_desc_2,
                                        "http://static.example/link/UserServe.html"),
                                Color.parseColor("#ECBDA3"), true);
            }
        }
    }

    private void startScrollAnimation(int pos) {
        // Scrolls the tapped plan to the left edge: an item at x = 320 is scrolled by 320 px;
        // items not laid out return null and no scroll happens.
        if (recyclerView != null && recyclerView.getLayoutManager() != null && adapter.getItemCount() > 1) {
            View item = recyclerView.getLayoutManager().findViewByPosition(pos);
            if (item != null && item.getX() != 0) {
                recyclerView.smoothScrollBy((int) item.getX(), 0);
            }
        }
    }

    /**
     * 修改支付类型
     */
    private void togglePayType() {
        // Also resets the agreement checkbox whenever the plan kind changes from the last one
        // recorded in oldSelectCombo.
        ComboBeans.ComboBean c = getSelectCombo();
        if (c != null) {
            if (oldSelectCombo == null) {
                oldSelectCombo = c;
            }
            if (c.isAutoChargeCombo()) {
                if (oldSelectCombo != null && !oldSelectCombo.isAutoChargeCombo()) {
                    autoChargePrivacy.setSelected(false);
                    oldSelectCombo = c;
                }
            } else {
                if (oldSelectCombo != null && oldSelectCombo.isAutoChargeCombo()) {
                    autoChargePrivacy.setSelected(false);
                    oldSelectCombo = c;
                }
            }

            // Auto-renew plans keep the "ali" row and show the "wx" row only when a normal plan
            // exists to fall back to.
            if (c.isAutoChargeCombo()) {
                alipayLL.setVisibility(View.VISIBLE);
                if (norAutoChargeComboIndex != -1) {
                    wxpayLL.setVisibility(View.VISIBLE);
                } else {
                    wxpayLL.setVisibility(View.GONE);
                }
                // Forcing "ali" here means the "ali" auto-renew description is the one shown
                // below.
                togglePayTypeSelected("ali");
                if (btnWx.isSelected()) {
                    //wx
                    autoChageWxDesc.setVisibility(View.VISIBLE);
                    autoChageAliDesc.setVisibility(View.GONE);
                    HtmlUrlSpanUtil.instance().formatURLSpan(autoChageWxDesc, getString(R.string.member_autocharge_desc, "https://render.alipay.com/p/yuyan/180020010001196791/preview.html?agreementId=AG00000051"), Color.parseColor("#ECBDA3"), true);
                } else if (btnAli.isSelected()) {
                    //ali
                    autoChageWxDesc.setVisibility(View.GONE);
                    autoChageAliDesc.setVisibility(View.VISIBLE);
                    HtmlUrlSpanUtil.instance().formatURLSpan(autoChageAliDesc, getString(R.string.member_autocharge_desc, "https://render.alipay.com/p/yuyan/180020010001196791/preview.html?agreementId=AG00000051"), Color.parseColor("#ECBDA3"), true);
                } else {
                    autoChageWxDesc.setVisibility(View.GONE);
                    autoChageAliDesc.setVisibility(View.GONE);
                }
            } else {
                alipayLL.setVisibility(View.VISIBLE);
                wxpayLL.setVisibility(View.VISIBLE);
                //隐藏自动续费说明
                autoChageWxDesc.setVisibility(View.GONE);
                autoChageAliDesc.setVisibility(View.GONE);
            }
        }
    }

    private void togglePayTypeSelected(String type) {
        // Choosing "wx" while an auto-renew plan is selected moves the selection to the normal
        // plan at norAutoChargeComboIndex, or back to "ali" when there is none.
        if (TextUtils.equals(type, "ali")) {
            btnAli.setSelected(true);
            btnWx.setSelected(false);
        } else {
            btnWx.setSelected(true);
            btnAli.setSelected(false);
            ComboBeans.ComboBean dm = getSelectCombo();
            if (dm != null && dm.isAutoChargeCombo()) {
                /**自动续费套餐选微信时，改选非自动续费套餐，没有则退回支付宝*/
                if (norAutoChargeComboIndex != -1) {
                    selectItem(norAutoChargeComboIndex);
                } else {
                    togglePayTypeSelected("ali");
                }
            }
        }
    }

    private void toggleComboDesc(ComboBeans.ComboBean combo) {
        // An empty hint1 makes the subtitle INVISIBLE rather than GONE, so it keeps its space; the
        // auto-renew alert icon shows only with a hint and an auto-renew plan.
        if (!TextUtils.isEmpty(combo.getHint1())) {
            subtitle.setText(combo.getHint1());
            subtitle.setVisibility(View.VISIBLE);
            if (combo.isAutoChargeCombo()) {
                autochargeAlert.setVisibility(View.VISIBLE);
            } else {
                autochargeAlert.setVisibility(View.GONE);
            }
        } else {
            subtitle.setVisibility(View.INVISIBLE);
            autochargeAlert.setVisibility(View.GONE);
        }
    }

    private void togglePriceHint4(ComboBeans.ComboBean combo) {
    }

    private void changeTimeVisiable() {
    }

    @Override
    public void onFavourableClick() {
        // Selects the first plan whose id matches the offer id for this user type; with no match
        // the selection stays as it is.
        int favourableId = LoginLogic.getLoginData().isNewPayUser() ? NEW_USER_FAVOURABLE_ID : OLD_USER_FAVOURABLE_ID;
        if (comboBeans != null) {
            for (int i = 0; i < comboBeans.size(); i++) {
                if (favourableId == comboBeans.get(i).getId()) {
                    selectItem(i);
                    break;
                }
            }
        }
        changeTimeVisiable();
    }

    @Override
    public void onConfirmClick() {
        // Starts the buy flow for the offer plan; getCombo returns null when the adapter has no
        // plan with that id, and then nothing happens.
        ComboBeans.ComboBean favourableBean = LoginLogic.getLoginData().isNewPayUser() ? getCombo(NEW_USER_FAVOURABLE_ID) : getCombo(OLD_USER_FAVOURABLE_ID);
        if (favourableBean != null) {
            checkSelected(favourableBean);
        }
    }

    private ComboBeans.ComboBean getCombo(int id) {
        if (adapter == null) {
            return null;
        }
        // Scans the adapter's items in order and returns the first id match.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ComboBeans.ComboBean item = adapter.getItem(i);
            if (item.getId() == id) {
                return item;
            }
        }
        return null;
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "wx.pay.result")) {

                // Results without a "wx_result" PayResult are ignored.
                PayResult result = intent.getParcelableExtra("wx_result");
                if (result == null) {
                    return;
                }
                // Maps the result code to a PayEvent: 0 becomes success (3), -2 becomes cancel
                // (2), and any other code becomes failure (1), with a default message when the
                // result has none.
                switch (result.getErrCode()) {
                    case 0:
                        //支付成功
                        EventBus.getDefault().post(new PayEvent(3, "充值成功", 5, currentCombo != null ? currentCombo.getTitle() : "", paymentFrom));
                        break;

                    case -2:
                        String msg = result.getErrMsg();
                        if (TextUtils.isEmpty(msg)) {
                            msg = "操作已经取消";
                        }
                        //取消支付
                        EventBus.getDefault().post(new PayEvent(2, msg, 5, currentCombo != null ? currentCombo.getTitle() : "", paymentFrom));
                        break;

                    default:
                        String msg2 = result.getErrMsg();
                        if (TextUtils.isEmpty(msg2)) {
                            msg2 = "支付失败";
                        }
                        //支付失败
                        EventBus.getDefault().post(new PayEvent(1, msg2, 5, currentCombo != null ? currentCombo.getTitle() : "", paymentFrom));
                        break;
                }

            }
        }
    };

    /**
     * Continuation run once the agreement is accepted.
     */
    interface CheckPrivacyListener {
        void block();
    }

    private void checkPrivacy(ComboBeans.ComboBean selectBean, CheckPrivacyListener listener) {
        // An unticked agreement opens DialogPayProtocol; its status callback ticks the box and
        // then continues, so the next purchase skips the dialog.
        if (!this.autoChargePrivacy.isSelected()) {
            new DialogPayProtocol()
                    .setAuth(selectBean.isAutoChargeCombo())
                    .setOnStatusListener(dialog -> {
                        this.autoChargePrivacy.setSelected(true);
                        if (listener != null) listener.block();
                    }).show(this.getSupportFragmentManager(), "dialog_pay_protocol");
        } else {
            // Already accepted, so the purchase continues at once.
            if (listener != null) listener.block();
        }
    }
}
