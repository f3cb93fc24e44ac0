/*
 * Shows the signed-in user's profile screen: name, ID, avatar, VIP status, contact rows for QQ and
 * WeChat, and a time-limited VIP sale banner. Each onResume reloads the login data and runs
 * initUI, which fills the views, starts a refresh and asks the presenter for fresh user info. The
 * presenter calls back through the UserCenterContract.View methods to fill in contact details or
 * open pages. EventBus events supply the sale offer, start the sale window and record payment
 * stats. The sale start time and delay live in app preferences, which onStartSale writes and
 * showSale reads to run a one-hour countdown banner.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.VipSaleBean;
import cn.valmevik.sayingwrod.bean.event.PayEvent;
import cn.valmevik.sayingwrod.bean.event.StartSaleEvent;
import cn.valmevik.sayingwrod.bean.event.VipSaleEvent;
import cn.valmevik.sayingwrod.http.bean.SystemConfig;
import cn.valmevik.sayingwrod.http.bean.SystemMainGuideBean;
import cn.valmevik.sayingwrod.http.bean.UserBean;
import cn.valmevik.sayingwrod.mvp.contract.UserCenterContract;
import cn.valmevik.sayingwrod.mvp.presenter.UserCenterPresenter;
import cn.valmevik.sayingwrod.ui.BaseActivity;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.dialog.DialogComboTags;
import cn.valmevik.sayingwrod.ui.dialog.DialogConfirm;
import cn.valmevik.sayingwrod.ui.dialog.DialogExportRatioSelect;
import cn.valmevik.sayingwrod.util.AutoTimer;
import cn.valmevik.sayingwrod.util.StatUtil;
import cn.valmevik.sayingwrod.util.SystemUtil;
import cn.valmevik.sayingwrod.util.TimeUtil;
import cn.valmevik.sayingwrod.util.sp.SPUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jaeger.library.StatusBarUtil;
import com.makeramen.roundedimageview.RoundedImageView;
import com.orhanobut.logger.Logger;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserCenterActivity extends BaseActivity<UserCenterPresenter> implements UserCenterContract.View, SwipeRefreshLayout.OnRefreshListener {
    @BindString(R.string.user_title)
    String title;
    @BindView(R.id.user_manager_thumb)
    RoundedImageView thumb;
    @BindView(R.id.user_manager_name)
    AppCompatTextView userName;
    @BindView(R.id.user_manager_id)
    AppCompatTextView userID;
    @BindView(R.id.user_manager_vip_date)
    AppCompatTextView tvVip;
    @BindView(R.id.topper)
    RelativeLayout topper;
    @BindView(R.id.user_manager_activity_ll)
    LinearLayout activityLL;
    @BindView(R.id.user_manager_activity_desc)
    AppCompatTextView activityDesc;
    @BindView(R.id.user_manager_activity_name)
    AppCompatTextView activityName;
    @BindView(R.id.user_manager_refresh)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.user_manager_vip_btn)
    AppCompatTextView btnVip;
    @BindView(R.id.user_manager_distribution_ll)
    LinearLayout distriburationLL;
    @BindView(R.id.user_manager_contact_qq_tv)
    TextView qqTv;
    @BindView(R.id.user_manager_contact_qq_ll)
    LinearLayout qqLL;
    @BindView(R.id.user_manager_contact_ll)
    LinearLayout wxLL;
    @BindView(R.id.mAboutLl)
    LinearLayout mAboutLl;
    @BindView(R.id.cl_sale)
    ConstraintLayout clSale;
    @BindView(R.id.tv_price_sale)
    TextView tvPriceSale;
    @BindView(R.id.tv_delay_timer)
    TextView tvDelayTimer;
    @BindString(R.string.user_contact_message)
    String contactMessage;
    @BindString(R.string.commom_tip_title)
    String contactTitle;
    @BindString(R.string.commom_goto)
    String contactSure;
    @BindString(R.string.commom_cancel)
    String contactCancel;

    /**
     * Reloaded from LoginLogic.getLoginData() on every onResume, so it reflects the latest login
     * state before initUI uses it.
     */
    UserBean userBean;
    /**
     * Day count from the last sticky VipSaleEvent; onStartSale saves it as "vipSaleDelay" whenever
     * it starts or restarts the sale window.
     */
    int delayDay = 0;
    /**
     * Sale offer from the sticky VipSaleEvent; while it is null, showSale shows no banner and
     * onStartSale opens no sale page.
     */
    VipSaleBean.VipSale vipSale;
    /**
     * The one live countdown for the sale banner; showSale cancels any old one before making a new
     * one, and onDestroy cancels it.
     */
    AutoTimer autoTimer;

    /**
     * Key passed to joinQQGroup; set by updateContactInfo, and an empty value keeps the QQ row
     * hidden.
     */
    String contactQQ = "";
    /**
     * WeChat contact text; stays empty and the WeChat row stays hidden until updateContactWxInfo
     * gets a non-empty value.
     */
    String contactWX = "";

    @Override
    protected int getLayout() {
        return R.layout.activity_user_center2;
    }

    @Override
    protected void inject() {
        // Creates the presenter only once, so a second inject call keeps the existing instance and
        // its state.
        if (presenter == null) {
            presenter = new UserCenterPresenter();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown before teardown so its ticks no longer touch the sale views.
        if (autoTimer != null) {
            autoTimer.cancel();
            autoTimer = null;
        }
        super.onDestroy();
        // Matches the register call in onViewCreated; without it the bus would keep delivering
        // events to a destroyed activity.
        EventBus.getDefault().unregister(this);
        UMShareAPI.get(this).release();
    }

    @OnClick({
            R.id.cl_sale,
            R.id.user_manager_skill_ll,
            R.id.user_manager_feedback,
            R.id.user_manager_draft_ll,
            R.id.user_manager_member_ll,
            R.id.user_manager_distribution_ll,
            R.id.user_manager_back,
            R.id.user_manager_vip_btn,
            R.id.user_manager_contact_ll,
            R.id.user_manager_contact_qq_ll,
            R.id.mAboutLl,
            R.id.user_manager_memberexchange_ll,
            R.id.export_ratio_select,
            R.id.mLogoutTv
    })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cl_sale:
                // Passes the current sale offer under "extra_sale_info", the same key onStartSale
                // uses when it opens the sale page itself.
                Bundle bundle = new Bundle();
                bundle.putSerializable("extra_sale_info", vipSale);
                LoginLogic.jump(UserCenterActivity.this, VipSaleActivity.class, bundle);
                break;
            case R.id.user_manager_skill_ll:
                // Logs a share stat but opens the WeChat contact dialog, just as the contact row
                // does.
                onStatis("fenxiangpyq");
                openContact(contactWX);
                break;
            case R.id.user_manager_feedback:
                //反馈
                onStatis("8_feedback");
                Bundle feedBack = new Bundle();
                feedBack.putString("stat", "8_feedback_succes");
                LoginLogic.jump(UserCenterActivity.this, FeedBackActivity.class, feedBack, false);
                break;
            case R.id.user_manager_draft_ll:
                onStatis("8_draft");
                openDraft();
                break;
            // No break here: the member row falls through to the VIP button case, so both log
            // "8_vip" and run openMember.
            case R.id.user_manager_member_ll:
                //会员
            case R.id.user_manager_vip_btn:
                onStatis("8_vip");
                openMember();
                break;
            case R.id.user_manager_distribution_ll:
                //分销
                StatUtil.onStat("8_fenxiao");
                LoginLogic.jump(UserCenterActivity.this, DistrabutionActivity.class, true);
                break;
            case R.id.user_manager_back:
                onBackPressed();
                break;
            case R.id.user_manager_contact_qq_ll:
                joinQQGroup(contactQQ);
                break;
            case R.id.user_manager_contact_ll:
                onStatis("geigehaop");
                openContact(contactWX);
                break;
            case R.id.mAboutLl:
                LoginLogic.jump(UserCenterActivity.this, AboutActivity.class, true);
                break;
            case R.id.user_manager_memberexchange_ll:
                LoginLogic.jump(UserCenterActivity.this, MemberExchangeActivity.class, true);
                break;
            case R.id.export_ratio_select:
                new DialogExportRatioSelect().show(getSupportFragmentManager(), "dialog_export_ratio");
                break;
            case R.id.mLogoutTv:
                // Logout goes through the presenter; this screen does no logout work of its own.
                getPresenter().loginOut();
                break;
            default:
                break;
        }
    }

    public void joinQQGroup(String key) {
        // Opens the QQ group join page through the QQ open SDK scheme
        Intent intent = new Intent();
        // The group key is appended to the end of the URI, so an empty contactQQ yields a URI with
        // no key.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        // startActivity throws when no installed app handles this scheme; the exception is caught
        // and ignored, so the tap does nothing.
        try {
            startActivity(intent);
        } catch (Exception e) {
            // QQ is not installed
        }
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        StatusBarUtil.setTranslucentForImageView(this, 0, topper);
        StatusBarUtil.setDarkMode(this);
        // Registering here means the sticky VipSaleEvent is delivered right away, so vipSale and
        // delayDay are set before the first onResume calls showSale.
        EventBus.getDefault().register(this);
        initToolbar();
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void openQuestion(SystemMainGuideBean configInfoBean) {
        //常见问题
        Bundle extraBundle = new Bundle();
        // The guide's link is handed to WebActivity under "extra_param_key" for it to load.
        extraBundle.putString("extra_param_key", configInfoBean.getLink());
        LoginLogic.jump(UserCenterActivity.this, WebActivity.class, extraBundle, false);
    }

    @Override
    public void initUI() {
        // Draws whatever login data onResume loaded, then shows the spinner while the presenter
        // fetches fresh user info.
        initUserInfo(userBean);
        refreshLayout.setRefreshing(true);
        getPresenter().fetchUserInfo();
        // Runs on every resume, but showSale returns early if the banner is already visible, so
        // the countdown is not restarted.
        showSale();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void openShare(SystemConfig.ConfigInfoBean shareUrl) {

        ShareAction shareAction = new ShareAction(UserCenterActivity.this);
        UMWeb web = new UMWeb(shareUrl.getShare_link());
        web.setTitle(shareUrl.getShare_title());
        web.setDescription(shareUrl.getShare_content());
        // The thumbnail is set only when an image URL is present; the link, title and text are set
        // as given.
        if (!TextUtils.isEmpty(shareUrl.getShare_img()))
            web.setThumb(new UMImage(UserCenterActivity.this, shareUrl.getShare_img()));
        shareAction.withMedia(web)
                .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QZONE)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA shareMedia) {
                        Logger.wtf("onStart:%s", shareMedia.getName());
                        // QQ and WeChat Moments log the same stat key; QZONE falls to default and
                        // logs nothing. SINA is handled here but is not in the display list.
                        switch (shareMedia) {
                            case QQ:
                                onStatis("fenxiangpyq");
                                break;
                            case WEIXIN:
                                onStatis("fenxiangwx");
                                break;
                            case WEIXIN_CIRCLE:
                                onStatis("fenxiangpyq");
                                break;
                            case SINA:
                                onStatis("fenxiangwb");
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onResult(SHARE_MEDIA shareMedia) {
                        Logger.wtf("onResult:%s", shareMedia.getName());

                    }

                    @Override
                    public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
                        // Shows the error message to the user and also logs it.
                        showError(throwable.getMessage());
                        Logger.wtf("onError:%s,%s", shareMedia.getName(), throwable.getMessage());
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA shareMedia) {
                        Logger.wtf("onBack:%s", shareMedia.getName());

                    }
                })
                .open();
    }

    private void initToolbar() {
    }

    @Override
    public void openFeedBack() {
        //反馈
        LoginLogic.jump(UserCenterActivity.this, FeedBackActivity.class, true);
    }

    @Override
    public void openMember() {
        //会员
        if (LoginLogic.isPermanentVip()) {
            DialogComboTags.instance(null).show(getSupportFragmentManager(), "dialog_combos");
        } else {

            LoginLogic.jump(UserCenterActivity.this, MemberActivity.class);
        }

    }

    @Override
    public void openContact(String wx) {
        // Copies the contactWX field, not the wx argument, to the clipboard, and the dialog shows
        // the same field, so both always match.
        ClipboardManager cmb = (ClipboardManager) this.getSystemService(CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText(null, contactWX);
        cmb.setPrimaryClip(clipData);
        List<DialogConfirm.ChooseItem> items = new ArrayList<>();
        items.add(DialogConfirm.ChooseItem.itemcancel);
        items.add(DialogConfirm.ChooseItem.itemgored);

        DialogFragment fragment = new DialogConfirm.Builder()
                .cancel(true)
                .cancelOutTouch(false)
                .content(String.format(getString(R.string.user_contact_message), contactWX), getResources().getColor((R.color.text_black)))
                .items(items)
                .listener((df, i) -> {
                    // The dialog closes on any choice; only the "go" item goes on to open WeChat.
                    df.dismissAllowingStateLoss();
                    if (i == DialogConfirm.ChooseItem.itemgored) {
                        SystemUtil.openWx(this);
                    }
                }).build();
        fragment.show(getSupportFragmentManager(), "dialog_Contact_confirm");
    }


    @Override
    public void openDraft() {
        LoginLogic.jump(UserCenterActivity.this, DraftActivity.class, true);
    }

    @Override
    public void showRefresh() {
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void dismissRefresh() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void finishView() {
        finish();
    }

    @Override
    public void initUserInfo(UserBean bean) {
        // A null bean (nobody logged in) leaves every view as it is and skips the WeChat contact
        // request.
        if (bean == null) {
            return;
        }
        // Asks the presenter for the WeChat contact on each profile redraw; the answer arrives
        // through updateContactWxInfo.
        getPresenter().getContactWxInfo();
        userName.setText(bean.getNickname());
        userID.setText(String.format("ID：%s", bean.getId()));
        // Three states: a non-VIP sees the "get VIP" button with the date hidden; a permanent VIP
        // sees a permanent hint; any other VIP sees a renew button and the end date.
        if (!LoginLogic.isVip()) {
            btnVip.setText(getString(R.string.user_get_vip));
            tvVip.setVisibility(View.GONE);
        } else {
            if (LoginLogic.isPermanentVip()){
                btnVip.setText(getString(R.string.user_vip_right));
                tvVip.setText(getString(R.string.user_permanent_vip_hint));
                tvVip.setVisibility(View.VISIBLE);
            }else{
                btnVip.setText(getString(R.string.user_renew_vip));
                tvVip.setVisibility(View.VISIBLE);
                // The end time is in seconds and is multiplied by 1000 to get milliseconds, e.g.
                // 1500 s becomes 1500000 ms. The long literal keeps the product from overflowing
                // int.
                tvVip.setText(String.format(getString(R.string.user_vip_end_date), TimeUtil.secToTime(bean.getVip_end_time() * 1000L, "yyyy.MM.dd")));

            }
        }
        // The default icon shows while the avatar loads and stays if the load fails.
        Glide.with(this)
                .load(bean.getPhotourl())
                .apply(RequestOptions
                        .placeholderOf(R.mipmap.icon_user_default)
                        .error(R.mipmap.icon_user_default))
                .into(thumb);
    }

    @Override
    public void updateContactInfo(String showInfo) {
        // The key is stored even when the row stays hidden, so a later tap on the QQ row still has
        // it.
        contactQQ = showInfo;
        if (LoginLogic.isLogin() && !TextUtils.isEmpty(contactQQ)) {
            qqLL.setVisibility(View.VISIBLE);
            // The row's label depends on VIP status; the QQ key it opens is the same either way.
            qqTv.setText(getString(LoginLogic.isVip() ? R.string.user_contact_qq_vip : R.string.user_contact_qq_notvip));
        } else {
            qqLL.setVisibility(View.GONE);
        }
    }

    //用户中心跳转到 获取微信群号
    @Override
    public void updateContactWxInfo(String showInfo) {
        // An empty value also clears contactWX, so a stale WeChat contact is never copied after
        // the server stops sending one.
        if (!TextUtils.isEmpty(showInfo)){
            contactWX = showInfo;
            wxLL.setVisibility(View.VISIBLE);
        } else {
            contactWX = "";
            wxLL.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh only refetches user info; it does not reload the sale banner or the
        // contact rows.
        getPresenter().fetchUserInfo();
    }

    @Override
    public FragmentActivity getViewContext() {
        return this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads login data again on each resume, so changes made on other screens (login,
        // purchase) appear when the user returns.
        userBean = LoginLogic.getLoginData();
        initUI();
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onPaymengReceive(PayEvent payBean) {
        // Events with code 4 log "8_govip" and code 3 logs "8_govip_succes", each tagged with the
        // combo title; other codes are ignored.
        if (payBean.getCode() == 4)
        {
            onStatis("8_govip", payBean.getComboTitle());
        }

        if (payBean.getCode() == 3)
        {
            onStatis("8_govip_succes", payBean.getComboTitle());
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onStartSale(StartSaleEvent startSaleEvent) {
        // A stored start of 0 means no sale window has begun yet. This first event saves the delay
        // and the current time, then opens the sale page for non-VIPs once an offer has arrived.
        if (SPUtil.getInstance().getAppPreferences().getLong("vipSalestartTime", 0) == 0) {
            SPUtil.getInstance().getAppPreferences().put("vipSaleDelay", delayDay);
            SPUtil.getInstance().getAppPreferences().put("vipSalestartTime", System.currentTimeMillis());
            if (!LoginLogic.isVip() && vipSale != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("extra_sale_info", vipSale);
                LoginLogic.jump(UserCenterActivity.this, VipSaleActivity.class, bundle);
                // The start time was just saved, so showSale finds itself inside the one-hour
                // window and shows the banner.
                showSale();
            }
        } else {
            long startTime = SPUtil.getInstance().getAppPreferences().getLong("vipSalestartTime", 0);
            int delay = SPUtil.getInstance().getAppPreferences().getInt("vipSaleDelay", 0);
            // Elapsed time is cut to whole days. With delay 3, an elapsed 3.9 days gives 3, which
            // is not more than 3, so nothing changes. 4.1 days gives 4, so the window restarts
            // with the current delayDay and time.
            if ((System.currentTimeMillis() - startTime) / (24 * 60 * 60 * 1000) > (delay)) {
                SPUtil.getInstance().getAppPreferences().put("vipSaleDelay", delayDay);
                SPUtil.getInstance().getAppPreferences().put("vipSalestartTime", System.currentTimeMillis());
            }

        }
    }

    /**
     * Sticky, so the last posted offer reaches this activity even if it was posted before
     * registration. Runs on the main thread because the fields are read by UI code.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onVipSale(VipSaleEvent vipSaleEvent) {
        vipSale = vipSaleEvent.vipSale;
        delayDay = vipSaleEvent.delayDay;
    }


    public void showSale() {
        // VIPs never see the sale, and the banner is hidden even if it was showing before they
        // bought.
        if (LoginLogic.isVip()){
            clSale.setVisibility(View.GONE);
            return;
        }
        if (vipSale == null) {
            return;
        }
        // Already visible means a countdown is running, so a second call returns before it would
        // build a second timer.
        if (clSale.getVisibility() == View.VISIBLE) {
            return;
        }
        if (autoTimer != null) {
            autoTimer.cancel();
            autoTimer = null;
        }
        long saleStartTime = SPUtil.getInstance().getAppPreferences().getLong("vipSalestartTime", 0);
        // The banner shows only within one hour (3,600,000 ms) of the saved start time. Before any
        // start, or after the hour, it stays hidden.
        if (saleStartTime == 0 || (System.currentTimeMillis() - saleStartTime >= 60 * 60 * 1000)) {
            return;
        }
        clSale.setVisibility(View.VISIBLE);
        // Shows the saving as list price minus sale price, cut to an int. "99" and "68.5" give
        // 30.5, shown as 30. A price string that is not a number throws NumberFormatException.
        tvPriceSale.setText("" + (int) (Double.parseDouble(vipSale.getM_price()) - Double.parseDouble(vipSale.getPrice())));
        long startTime = SPUtil.getInstance().getAppPreferences().getLong("vipSalestartTime", 0);
        // Milliseconds left in the hour. A sale begun 20 minutes ago gives 3,600,000 − 1,200,000 =
        // 2,400,000.
        long delay = 60 * 60 * 1000 - (System.currentTimeMillis() - startTime);
        autoTimer = new AutoTimer(1000L) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (tvDelayTimer != null) {

                    // Shows delay − millisUntilFinished as minutes and seconds. With delay
                    // 2,400,000 and millisUntilFinished 1,000, the 2,399,000 left shows as
                    // "39:59". A second value of 5 is padded to "39:05".
                    long minute = (delay - millisUntilFinished) / (60 * 1000);
                    long second = (delay - millisUntilFinished) % (60 * 1000) / 1000;
                    if (tvDelayTimer != null) {
                        if (second < 10) {
                            tvDelayTimer.setText(minute + ":" + "0" + second);
                        } else {
                            tvDelayTimer.setText(minute + ":" + second);
                        }
                    }

                }
                // Once millisUntilFinished reaches delay, the timer cancels itself and hides the
                // banner, so it never counts below zero.
                if (millisUntilFinished >= delay) {
                    this.cancel();
                    if (clSale != null) {
                        clSale.setVisibility(View.GONE);
                    }
                }
            }
        };
        // Started only after every guard above has passed; onDestroy or the next showSale call
        // cancels it.
        autoTimer.start();

    }


}
