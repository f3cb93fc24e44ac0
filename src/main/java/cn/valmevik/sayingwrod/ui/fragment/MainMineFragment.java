/*
 * Shows the user's profile and membership status, a grid of configurable function entries and a
 * list of drafts on one tab, and sends taps on them to other screens. MainMinePresenter loads user
 * info, drafts, the function list and a contact string, then calls back into the View methods
 * here: initUserInfo(UserBean), setDrafts, delDone, getUserListConfigSuccess and
 * updateContactWxInfo. refreshMine runs on resume while visible and whenever the fragment is
 * unhidden, so user info and drafts reload each time the tab comes back into view. The fragment
 * registers with EventBus in initView and unregisters in onDestroyView, and between those calls it
 * receives user-refresh, login, payment and sticky sign-in and guide events. Scroll state from the
 * nested scroll view opens and closes a floating element on the host activity through a
 * cancellable 2-second timer.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.AdConstant;
import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.Constant;
import cn.valmevik.sayingwrod.DelayInitSDK;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.DraftBean;
import cn.valmevik.sayingwrod.bean.FunctionBean;
import cn.valmevik.sayingwrod.bean.event.LoginSuccessEvent;
import cn.valmevik.sayingwrod.bean.event.PayEvent;
import cn.valmevik.sayingwrod.bean.event.UserInfoRefreshEvent;
import cn.valmevik.sayingwrod.http.bean.SystemMainGuideBean;
import cn.valmevik.sayingwrod.http.bean.SystemSignInBean;
import cn.valmevik.sayingwrod.http.bean.UserBean;
import cn.valmevik.sayingwrod.mvp.contract.MainMineContract;
import cn.valmevik.sayingwrod.mvp.presenter.MainMinePresenter;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.AboutActivity;
import cn.valmevik.sayingwrod.ui.activity.DraftActivity;
import cn.valmevik.sayingwrod.ui.activity.FeedBackActivity;
import cn.valmevik.sayingwrod.ui.activity.MainActivity;
import cn.valmevik.sayingwrod.ui.activity.MemberActivity;
import cn.valmevik.sayingwrod.ui.activity.MemberExchangeActivity;
import cn.valmevik.sayingwrod.ui.activity.ModifyDraftActivity;
import cn.valmevik.sayingwrod.ui.activity.WebTencentActivity;
import cn.valmevik.sayingwrod.ui.adapter.DraftAdapter;
import cn.valmevik.sayingwrod.ui.adapter.MainMineFunctionAdapter;
import cn.valmevik.sayingwrod.ui.dialog.DialogComboTags;
import cn.valmevik.sayingwrod.ui.dialog.DialogConfirm;
import cn.valmevik.sayingwrod.ui.dialog.DialogSecretSimple;
import cn.valmevik.sayingwrod.ui.dialog.LoginDialog;
import cn.valmevik.sayingwrod.ui.model.MainFloatingBehavior;
import cn.valmevik.sayingwrod.util.CheckUtil;
import cn.valmevik.sayingwrod.util.KeFuUtils;
import cn.valmevik.sayingwrod.util.PopupWindowHelper;
import cn.valmevik.sayingwrod.util.SystemUtil;
import cn.valmevik.sayingwrod.util.TimeUtil;
import cn.valmevik.sayingwrod.util.ToastUtil;
import cn.valmevik.sayingwrod.util.Utils;
import cn.valmevik.sayingwrod.util.ViewUtil;
import cn.valmevik.sayingwrod.view.ObserveNestedScrollView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the contract View for the presenter, and as the click listener for bound views, draft
 * row children and function grid items.
 */
public class MainMineFragment extends BaseFragment<MainMinePresenter> implements MainMineContract.View,
        View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.scroll)
    ObserveNestedScrollView scrollView;
    /* 列表 */
    @BindView(R.id.rv_function)
    RecyclerView rvFunction;
    @BindView(R.id.rv_draft)
    RecyclerView mRvDraft;
    /*VIP*/
    @BindView(R.id.rl_vip)
    View rlVip;
    @BindView(R.id.tv_vip_title)
    TextView tvVipTitle;
    @BindView(R.id.tv_vip_des)
    TextView tvVipDes;
    @BindView(R.id.btn_vip)
    Button btnVip;
    /*用户信息*/
    @BindView(R.id.iv_user_protrait)
    ImageView ivUserProtrait;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.iv_copy)
    ImageView ivCopy;
    @BindView(R.id.iv_vip)
    ImageView ivVip;
    @BindView(R.id.iv_arrow)
    ImageView ivArrow;
    @BindView(R.id.tv_ID)
    TextView tvID;

    /*草稿*/
    DraftAdapter adapter;
    /**
     * Filled by setDrafts before the adapter is notified; rename, delete and edit read their
     * drafts from it by position.
     */
    List<DraftBean> draftBeans;
    /**
     * Inflated in initDraft and set as the adapter's empty view; its action button is routed to
     * onClick.
     */
    View emptyView;
    AppCompatTextView emptyTip, emptyAction;

    /**
     * The draft menu that is currently open, kept so that a second tap on the menu icon closes it
     * and so onDestroyView can dismiss it.
     */
    private PopupWindow popupWindow;
    private MainMineFunctionAdapter functionAdapter;
    /**
     * The last user passed to initUserInfo(UserBean); copyID does nothing while this is still
     * null.
     */
    private UserBean mUserBean;
    private SystemSignInBean mSignInBean;
    private SystemMainGuideBean mTutorialBean;
    /**
     * Set by updateContactWxInfo, which stores an empty string instead of null; openService puts
     * it on the clipboard and into its dialog text.
     */
    private String contactWX;
    /**
     * Becomes true after the first successful function-list load and is never reset here, so
     * refreshMine requests that list only until it has arrived once.
     */
    private boolean isRefreshUserListConfig ;
    /**
     * The pending delayed reopen of the floating element; it is replaced each time scrolling
     * stops.
     */
    private Disposable disposable;

    /**
     * Request code for the rename screen, matched again in onActivityResult.
     */
    public final static int MODIFY_DRAFT = 1;

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_main_mine;
    }

    @Override
    protected void inject() {
        this.presenter = new MainMinePresenter();
    }

    /**
     * Cleared on each layout pass of disposeAd; onLoginSuccessEvent walks it to decide whether
     * disposeAd should run again.
     */
    private List<View> adViews = new ArrayList<>();

    @Override
    protected void initView() {
        initFunction();
        initDraft();
        // Paired with unregister in onDestroyView; EventBus throws if the same subscriber is
        // registered twice, so the two calls must stay balanced.
        EventBus.getDefault().register(this);
        // The host is checked with instanceof on every callback, so the floating logic is skipped
        // for any activity that does not implement MainFloatingBehavior.
        scrollView.setScrollStateChange((nestedScrollView, scrollState) -> {
            if (getLifecycleActivity() instanceof MainFloatingBehavior) {
                ((MainFloatingBehavior) getLifecycleActivity()).updateCurrentState(scrollState);
            }
            // State 1 closes the element at once and drops any pending reopen, so a timer left
            // over from an earlier stop cannot reopen it in the middle of a scroll.
            if (scrollState == 1) {//上拉
                if (getLifecycleActivity() instanceof MainFloatingBehavior) {
                    ((MainFloatingBehavior) getLifecycleActivity()).closeFloating(scrollState);
                    cancelFloatingTask();
                }
            } else if (scrollState == 0) {
                // State 0 cancels any earlier timer before starting a new one. For example, if
                // scrolling stops at t=0 and again at t=1500 ms, the element reopens only at
                // t=3500 ms.
                if (getLifecycleActivity() instanceof MainFloatingBehavior) {
                    cancelFloatingTask();
                    disposable = Observable.just(1).delay(2000, TimeUnit.MILLISECONDS)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe((tick) -> {
                                // The presenter must still be non-null when the timer fires before
                                // the activity is touched; errors from the timer are swallowed by
                                // the empty handler.
                                if (getPresenter() != null
                                        && getLifecycleActivity() instanceof MainFloatingBehavior) {
                                    ((MainFloatingBehavior) getLifecycleActivity()).openFloating(scrollState);
                                }
                            }, throwable -> {

                            });
                }
            }
        });
    }

    /**
     * Skips a null or already-disposed task; it is called on scroll, before each new timer and in
     * onDestroyView.
     */
    private void cancelFloatingTask() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    private void initFunction() {
        functionAdapter = new MainMineFunctionAdapter();
        // Three vertical staggered columns, so items of different heights pack without aligning
        // into rows.
        rvFunction.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        rvFunction.setAdapter(functionAdapter);
        // Binding the adapter to the RecyclerView is what lets disposeAd look up item views with
        // getViewByPosition.
        functionAdapter.bindToRecyclerView(rvFunction);
        functionAdapter.setOnItemClickListener(this);
    }

    /**
     * For a logged-out user the defaults are applied directly here. For a logged-in user the
     * presenter is asked for fresh data, which arrives later through initUserInfo(UserBean).
     */
    private void initUserInfo() {
        // ivArrow is still null before the views are bound, and in that case nothing here is
        // touched.
        if (ivArrow == null) return;
        if (LoginLogic.isLogin()) {//登录了
            presenter.fetchUserInfo();
            // Logged-in users get no arrow, because openLogin does nothing for them.
            ViewUtil.gone(ivArrow);
        } else {//未登录
            btnVip.setText(this.getString(R.string.user_do_vip));
            tvVipDes.setText("解锁全场功能");
            tvVipTitle.setText("开通会员,享受特权");
            tvUserName.setText("点击登录");
            ivUserProtrait.setImageResource(R.mipmap.icon_user_default);
            ViewUtil.gone(ivVip);
            ViewUtil.gone(tvID);
            ViewUtil.gone(ivCopy);
            ViewUtil.visible(ivArrow);
            ViewUtil.visible(tvVipTitle);
        }
        // The membership block is hidden whenever this AdConstant flag is set, whatever the login
        // state.
        if (AdConstant.instance().isPureAd()) {
            rlVip.setVisibility(View.GONE);
        }
    }

    private void initDraft() {
        draftBeans = new ArrayList<>();
        // The cast only holds because draftBeans was created as an ArrayList on the line above.
        adapter = new DraftAdapter((ArrayList<DraftBean>) draftBeans);
        mRvDraft.setAdapter(adapter);
        mRvDraft.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter.bindToRecyclerView(mRvDraft);
        // Inflated with a null parent, so the layout params of the layout's root are not applied
        // at inflate time.
        emptyView = LayoutInflater.from(getContext()).inflate(R.layout.common_empty, null);
        if (emptyView != null) {
            adapter.setEmptyView(emptyView);
            adapter.isUseEmpty(true);
            emptyTip = emptyView.findViewById(R.id.common_empty_tip);
            emptyAction = emptyView.findViewById(R.id.common_empty_action);
            // The button reuses this fragment's onClick, where the common_empty_action case opens
            // the create screen.
            emptyAction.setOnClickListener(this);
            emptyAction.setText("开始创作");
            emptyTip.setText("暂无草稿\n开始创作我的第一个大作");
        }
        // Only child views that the adapter registers as clickable reach onItemChildClick.
        adapter.setOnItemChildClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // The contact text is loaded here, in initData, and not on every refreshMine.
        presenter.getContactWxInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // isVisible() is false while the fragment is hidden, so a hidden tab does not refresh on
        // resume; onHiddenChanged covers the later show.
        if (isVisible()) {
            refreshMine();
        }
    }

    /**
     * presenter is null until inject has run, and then nothing happens. Otherwise user info and
     * drafts are reloaded on every call.
     */
    private void refreshMine() {
        if (presenter != null) {
            initUserInfo();
            presenter.fetchDrafts();
            if (!isRefreshUserListConfig) {
                presenter.getUserListConfig();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshMine();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Taps are dropped when isFastClick2 with a 1000 ms window returns false, and again while
        // the privacy check below is pending.
        if (!CheckUtil.isFastClick2(1000)) return;
        if(checkNoAgreePrivacy()) return;
        FunctionBean bean = functionAdapter.getData().get(position);
        if (bean == null) return;
        // Every tap is recorded under a fixed key with the item id, and again under the item's own
        // tracking key when it has one.
        onStatis("8_new", String.valueOf(bean.getId()));
        if (!Utils.isBlank(bean.getEventTracking())) {
            onStatis(bean.getEventTracking());
        }
        int versionCode = SystemUtil.getVersionCode(App.instance);
        // Items that need a newer build are refused. For example, an item with versionCode 120 on
        // an app at 118 shows the upgrade toast and goes no further.
        if (bean.getVersionCode() > versionCode) {
            ToastUtil.showText(getContext(), "请升级应用再使用该功能");
            return;
        }

        // Type 1 items open a web page: external ones through KeFuUtils, all others in
        // WebTencentActivity with sharing turned off.
        if (bean.getType() == 1) {
            // 判断是否是跳转外部网页   或 在线客服
            if (bean.isJumpExternalWeb()) {
                KeFuUtils.openKeFuService(requireContext(), bean.getH5Url());
            } else {
                // 判断是否需要传参
                Bundle bundle = new Bundle();
                // For login-only items, the app name and user id are appended to the stored URL
                // with '&'. For example, 'page?a=1' becomes 'page?a=1&custom_field_2=<app
                // name>&custom_field_1=<user id>'.
                if (bean.getIsNeedLogin() && LoginLogic.isLogin() && LoginLogic.getLoginData() != null){
                    bundle.putString("extra_param_key", bean.getH5Url() + "&custom_field_2=" + SystemUtil.getAppName(requireContext()) + "&custom_field_1=" + LoginLogic.getUserID());
                } else {
                    bundle.putString("extra_param_key", bean.getH5Url());
                }

                bundle.putBoolean("NEED_SHARE", false);
                // The item's own login flag is passed to LoginLogic.jump together with the bundle.
                LoginLogic.jump(this, WebTencentActivity.class, bundle, bean.getIsNeedLogin());
            }
        } else if (bean.getFunctionName() != null) {
            // Items that are not type 1 are matched by trimmed function name against three fixed
            // keys. Any other name is treated as a fully qualified class name and opened with
            // LoginLogic.jump.
            if ("vipExchange".equals(bean.getFunctionName().trim())) {
                openVipExchange();
            } else if ("wxService".equals(bean.getFunctionName().trim())) {
                KeFuUtils.openKeFuService(requireContext(), Constant.contactKeFuH5);
            } else if ("feedback".equals(bean.getFunctionName().trim())){
                openFeedback();
            } else {
                try {
                    // If the name does not resolve to a class, or the jump throws, only a stack
                    // trace is printed and the tap has no visible effect.
                    Class clazz = Class.forName(bean.getFunctionName().trim());
                    LoginLogic.jump(getLifecycleActivity(), clazz);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // ll_draft_root and tv_edit share a case: both continue editing, throttled with a 2000 ms
        // window. The popup menu also reaches this method with tv_edit, tv_rename and tv_delete.
        switch (view.getId()) {
            case R.id.ll_draft_root:
            case R.id.tv_edit:
                if (!CheckUtil.isFastClick2(2000)) return;
                continueEditDraft(position);
                break;
            case R.id.tv_rename:
                renameDraft(position);
                break;
            case R.id.tv_delete:
                deleteDraft(position);
                break;
            case R.id.iv_menu:
                showDraftPopupWindow(view, position);
                break;
            default:
                break;
        }
    }

    /**
     * Handles both the ButterKnife-bound views and the empty-view button, whose listener initDraft
     * sets by hand.
     */
    @Override
    @OnClick({R.id.btn_vip, R.id.iv_setting, R.id.iv_copy, R.id.tv_more_draft, R.id.cl_user})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_setting:
                openSetting();
                break;
            case R.id.btn_vip:
                openVip();
                break;
            case R.id.iv_copy:
                copyID();
                break;
            case R.id.tv_more_draft:
                // Only the more-drafts case checks privacy here; openSetting, openVip and
                // openLogin make the same check inside their own methods.
                if(checkNoAgreePrivacy()) return;
                openMoreDraft();
                break;
            case R.id.common_empty_action:
                showMainCreate();
                break;
            case R.id.cl_user:
                openLogin();
                break;
        }
    }

    /**
     * Requires the host to be MainActivity, because the activity is cast without a check.
     */
    private void showMainCreate() {
        ((MainActivity) getLifecycleActivity()).showMainCreate();
    }

    private void openLogin() {
        if(checkNoAgreePrivacy()) return;
        // For a user who is already logged in, tapping the user block does nothing.
        if (!LoginLogic.isLogin()) {
            LoginLogic.jump(this, LoginDialog.class);
        }
    }

    public void copyID() {
        // Copies the id as text. Before user info has loaded nothing happens at all, including the
        // toast.
        if (mUserBean != null) {
            ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            //将ID设置到剪贴板里
            cm.setText(mUserBean.getId() + "");
            ToastUtil.showText(getContext(), "复制成功");
        }
    }


    /**
     * Replaces the whole list. Null or empty input leaves it empty, so the adapter falls back to
     * its empty view.
     */
    @Override
    public void setDrafts(List<DraftBean<?>> drafts) {
        draftBeans.clear();
        if (drafts != null && drafts.size() > 0) {
            draftBeans.addAll(drafts);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void delDone(DraftBean<?> draft) {
        // Drafts missing from the local list are ignored. contains depends on DraftBean equality,
        // while the search below compares ids.
        if (draftBeans == null || draft == null || !draftBeans.contains(draft)) return;
        List<DraftBean> data = adapter.getData();
        if (Utils.isEmptyList(data)) return;
        // Only the first row with a matching id is removed, through the adapter's own remove call.
        int removePos = -1;
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getId() == draft.getId()) {
                removePos = i;
                break;
            }
        }
        if (removePos != -1) {
            adapter.remove(removePos);
        }
    }

    private void renameDraft(int position) {
        // Out-of-range positions are ignored, such as a stale index after a delete; delete and
        // edit use the same guard.
        if (draftBeans == null || position < 0 || position >= draftBeans.size()) return;
        Bundle b = new Bundle();
        b.putSerializable("draft_key", draftBeans.get(position));
        // Opened for a result with MODIFY_DRAFT, so onActivityResult can redraw the renamed row.
        LoginLogic.jump(this, ModifyDraftActivity.class, b, true, MODIFY_DRAFT);
    }

    private void deleteDraft(int position) {
        if (draftBeans == null || position < 0 || position >= draftBeans.size()) return;

        onStatis("8_draft_delete");
        // The row leaves the screen only once the presenter calls delDone.
        getPresenter().delDraft(draftBeans.get(position));
    }

    private void continueEditDraft(int position) {
        if (draftBeans == null || position < 0 || position >= draftBeans.size()) return;

        onStatis("8_draft_edit");
        // The presenter decides which screen to open for this draft.
        getPresenter().jumpTarget(draftBeans.get(position));
    }

    /**
     * Works as a toggle: a tap while the menu is open only closes it. Each menu entry calls
     * onItemChildClick with the row's position and then closes the menu.
     */
    private void showDraftPopupWindow(View target, int position) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
            return;
        }
        View content = LayoutInflater.from(getContext()).inflate(R.layout.view_draft_popup, null);
        popupWindow = PopupWindowHelper.showDatePopupWindow(target, content);
        View.OnClickListener listener = v -> {
            onItemChildClick(adapter, v, position);
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        };
        content.findViewById(R.id.tv_edit).setOnClickListener(listener);
        content.findViewById(R.id.tv_delete).setOnClickListener(listener);
        content.findViewById(R.id.tv_rename).setOnClickListener(listener);
    }

    private void openSetting() {
        if(checkNoAgreePrivacy()) return;
        LoginLogic.jump(this, AboutActivity.class, false);
    }

    private void openVip() {
        if(checkNoAgreePrivacy()) return;
        onStatis("8_vip");
        // Permanent members get the package tags dialog. Everyone else opens MemberActivity tagged
        // '8_govip', which is the same source that receivePaymentEvent filters on.
        if (LoginLogic.isPermanentVip()) {
            DialogComboTags comboTags = DialogComboTags.instance(null);
            comboTags.show(getFragmentManager(), "dialog_combos");
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("extra_param_key", "8_govip");
            LoginLogic.jump(this, MemberActivity.class,bundle, true);
        }
    }

    private void openVipExchange() {
        // Login is required, because true is passed to LoginLogic.jump, as openMoreDraft does.
        LoginLogic.jump(this, MemberExchangeActivity.class, true);
    }

    private void openService() {
        // Puts the contact string on the clipboard first, then shows a dialog whose go item calls
        // SystemUtil.openWx.
        ClipboardManager c = (ClipboardManager) getLifecycleActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        c.setPrimaryClip(ClipData.newPlainText(null, contactWX));
        List<DialogConfirm.ChooseItem> tips = new ArrayList<>();
        tips.add(DialogConfirm.ChooseItem.itemcancel);
        tips.add(DialogConfirm.ChooseItem.itemgored);
        // Back dismisses the dialog, but a touch outside it does not.
        new DialogConfirm.Builder().cancel(true).cancelOutTouch(false)
                .content(String.format(getString(R.string.user_contact_message), contactWX),
                        getResources().getColor(R.color.text_black))
                .items(tips)
                .listener((confirm, item) -> {
                    confirm.dismissAllowingStateLoss();
                    if (item == DialogConfirm.ChooseItem.itemgored) {
                        SystemUtil.openWx(getLifecycleActivity());
                    }
                }).build().show(getFragmentManager(), "dialog_Contact_confirm");
    }

    private void openFeedback() {
        Bundle bundle = new Bundle();
        // Passes a stat key to the feedback screen and opens it without requiring login.
        bundle.putString("stat", "8_feedback_succes");
        LoginLogic.jump(this, FeedBackActivity.class, bundle, false);
    }

    public void openMoreDraft() {
        // Records the statistic before the jump, so it is counted even if login is then required.
        onStatis("8_draft");
        LoginLogic.jump(this, DraftActivity.class, true);
    }


    /**
     * Fills the header from the loaded user. There are three membership states: non-member,
     * permanent member, and timed member, whose title is hidden and whose end date is shown
     * instead.
     */
    @Override
    public void initUserInfo(UserBean userBean) {
        if (userBean == null) return;
        mUserBean = userBean;
        tvUserName.setText(userBean.getNickname());
        tvID.setText(String.format("ID：%s", userBean.getId()));
        tvID.setVisibility(View.VISIBLE);
        ivCopy.setVisibility(View.VISIBLE);
        tvUserName.setVisibility(View.VISIBLE);
        tvVipTitle.setVisibility(View.VISIBLE);
        ivVip.setVisibility(LoginLogic.isVip() ? View.VISIBLE : View.GONE);
        if (!LoginLogic.isVip()) {
            btnVip.setText(this.getString(R.string.user_do_vip));
            tvVipTitle.setText("开通会员,享受特权");
            tvVipDes.setText("解锁全场功能");
        } else if (LoginLogic.isPermanentVip()) {
            btnVip.setText(this.getString(R.string.user_vip_right));
            tvVipTitle.setText("拥有永久会员");
            tvVipDes.setText("享受永久特权");
        } else {
            tvVipTitle.setText("");
            tvVipTitle.setVisibility(View.GONE);
            btnVip.setText(this.getString(R.string.user_renew_vip));
            // vip_end_time is in seconds and is scaled to milliseconds before formatting; for
            // example 1700000000 becomes 1700000000000 ms.
            tvVipDes.setText(String.format(getString(R.string.user_vip_end_date),
                    TimeUtil.secToTime(userBean.getVip_end_time() * 1000L, "yyyy.MM.dd")));
        }


        // The default avatar is used both while the picture loads and if loading fails.
        Glide.with(this)
                .load(userBean.getPhotourl())
                .apply(RequestOptions.placeholderOf(R.mipmap.icon_user_default).error(R.mipmap.icon_user_default))
                .into(ivUserProtrait);
    }

    @Override
    public void getUserListConfigSuccess(List<FunctionBean> data) {
        // Set before the data is applied, so later refreshes skip this request.
        isRefreshUserListConfig = true;
        functionAdapter.setNewData(data);
        disposeAd();
    }

    /**
     * Does nothing for members or before the grid and adapter exist. Otherwise it adds a one-shot
     * layout listener that waits until the new items are laid out, so their views can be found by
     * position.
     */
    private void disposeAd() {
        if (LoginLogic.isVip()) {
            return;
        }
        if (functionAdapter == null) {
            return;
        }
        if (rvFunction == null) {
            return;
        }
        rvFunction.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once, so that each disposeAd call runs this body only once.
                rvFunction.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                adViews.clear();
                List<AdFunctionViewConcat> adFunctionViewConcats = new ArrayList<>();

                //广告的逻辑
                for (int i = 0; i < functionAdapter.getData().size(); i++) {
                    // Items whose function name matches one of two fixed ad keys are collected
                    // with their icon, name container and title views. Each key maps to its own
                    // fixed ad id string.
                    if (TextUtils.equals(functionAdapter.getData().get(i).getFunctionName(), "xiaoManAd")
                            || TextUtils.equals(functionAdapter.getData().get(i).getFunctionName(), "xiaoManAd2")) {
                        LinearLayout llIcon = (LinearLayout)
                                functionAdapter.getViewByPosition(i, R.id.ll_icon);
                        LinearLayout llFunctionName = (LinearLayout)
                                functionAdapter.getViewByPosition(i, R.id.ll_function_name);
                        TextView tvFunctionName = (TextView)
                                functionAdapter.getViewByPosition(i, R.id.tv_function);
                        String adid = TextUtils.equals(functionAdapter.getData().get(i).getFunctionName(), "xiaoManAd")
                                ? "1075" : "1149";
                        adFunctionViewConcats.add(new AdFunctionViewConcat(llIcon, llFunctionName, tvFunctionName, adid, i, functionAdapter.getData().get(i)));
                    }
                }
                // Views are gathered in a first pass and handed to showXiaoManAd in a second pass,
                // in grid order.
                for (int x = 0; x < adFunctionViewConcats.size(); x++) {
                    showXiaoManAd(adFunctionViewConcats.get(x).pos, adFunctionViewConcats.get(x).functionBean, adFunctionViewConcats.get(x).llIcon,
                            adFunctionViewConcats.get(x).llFunctionName, adFunctionViewConcats.get(x).tvFunctionName, adFunctionViewConcats.get(x).adid);
                }
            }
        });
    }

    @Override
    public void updateContactWxInfo(String info) {
        // Null and empty input both store an empty string, so contactWX is never null after this
        // call.
        if (!TextUtils.isEmpty(info)) {
            contactWX = info;
        } else {
            contactWX = "";
        }
    }


    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMainSignInChange(SystemSignInBean bean) {
        // The sticky event is removed on delivery so it is not replayed on later registrations;
        // nothing else is done with it here.
        EventBus.getDefault().removeStickyEvent(bean);
    }

    //刷新用户的信息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshUserInfo(UserInfoRefreshEvent event) {
        // Only a non-null user updates the header; for a null one the current display is kept.
        if (event.getUserBean() != null) {
            initUserInfo(event.getUserBean());
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMainTutorialChange(SystemMainGuideBean bean) {
        EventBus.getDefault().removeStickyEvent(bean);
    }

    /**
     * POSTING runs this on the thread that posted the event; it only records statistics and
     * touches no views.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void receivePaymentEvent(PayEvent paymentEvent) {
        // Only payments started from this tab's membership entry, source '8_govip', are counted.
        if (paymentEvent == null || TextUtils.isEmpty(paymentEvent.getPaymentFrom())
                || !TextUtils.equals(paymentEvent.getPaymentFrom(), "8_govip")) {
            return;
        }
        // Code 4 records the tap on pay and code 3 records success, both with the package title.
        if (paymentEvent.getCode() == 4) {//点击立即支付
            onStatis("8_govip", paymentEvent.getComboTitle());
        }
        if (paymentEvent.getCode() == 3) {//支付成功
            onStatis("8_govip_succes", paymentEvent.getComboTitle());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == MODIFY_DRAFT) {
            if (resultCode == Activity.RESULT_OK) {//修改草稿标题
                if (data == null || !data.hasExtra("draft_key")) return;
                try {
                    Serializable s = data.getSerializableExtra("draft_key");
                    DraftBean draft = (DraftBean) s;
                    // The returned draft is found with contains and indexOf, which depend on
                    // DraftBean equality, and only that row is redrawn; cast or lookup errors are
                    // ignored.
                    if (draft != null && draftBeans != null && draftBeans.contains(draft)) {
                        int position = draftBeans.indexOf(draft);
                        adapter.notifyItemChanged(position);
                    }
                } catch (Exception ignored) {
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the pending floating timer and closes the menu so neither acts after the view is
        // gone; the unregister below matches the register in initView.
        cancelFloatingTask();
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        EventBus.getDefault().unregister(this);

    }

    /**
     * Lets the host trigger refreshMine; passing false does nothing.
     */
    public void refresh(boolean isRefresh) {
        if (isRefresh) {
            refreshMine();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginSuccessEvent event) {
        // Runs disposeAd once for each non-null entry in adViews that is not visible; the
        // emptiness check is repeated on every pass of the loop.
        for (int i = 0; Utils.isEmptyList(adViews) == false && i < adViews.size(); i++) {
            if (adViews.get(i) != null && adViews.get(i).getVisibility() != View.VISIBLE) {
                disposeAd();
            }
        }

    }

    private void showXiaoManAd(int pos, FunctionBean functionBean, LinearLayout llIcon, LinearLayout llFunctionName, TextView tvFunctionName, String adid) {

    }

    /**
     * Holds one ad slot's views together with its fixed ad id, grid position and item, all
     * collected during disposeAd's layout pass.
     */
    public static class AdFunctionViewConcat {
        public LinearLayout llIcon;
        public LinearLayout llFunctionName;
        public TextView tvFunctionName;
        public String adid;
        public int pos;
        public FunctionBean functionBean;

        public AdFunctionViewConcat(LinearLayout llIcon, LinearLayout llFunctionName, TextView tvFunctionName, String adid, int pos, FunctionBean functionBean) {
            this.llIcon = llIcon;
            this.llFunctionName = llFunctionName;
            this.tvFunctionName = tvFunctionName;
            this.adid = adid;
            this.pos = pos;
            this.functionBean = functionBean;
        }
    }

    /**
     * When DelayInitSDK.checkAgreePrivacy() returns true, this shows the privacy dialog and
     * returns true so that the caller stops; otherwise it returns false and the action goes ahead.
     */
    private boolean checkNoAgreePrivacy(){
        if(DelayInitSDK.checkAgreePrivacy()){
            showDialogSecretSimple();
            return true;
        }else{
            return false;
        }
    }

    /**
     * sure and simple each dismiss the dialog and then report a choice to DelayInitSDK; cancel
     * only dismisses it.
     */
    private void showDialogSecretSimple(){
        DialogSecretSimple dialogComboTags = DialogSecretSimple.instance();
        dialogComboTags.setOnSecretCheck(new DialogSecretSimple.OnSecretCheck() {
            @Override
            public void sure(DialogSecretSimple dialogSecret) {
                dialogSecret.dismissAllowingStateLoss();
                DelayInitSDK.simpleToAgree();
            }

            @Override
            public void cancel(DialogSecretSimple dialogSecret) {
                dialogSecret.dismissAllowingStateLoss();
            }

            @Override
            public void simple(DialogSecretSimple dialogSecret){
                dialogSecret.dismissAllowingStateLoss();
                DelayInitSDK.simpleNotToAgree();
            }
        });
        // Showing is skipped for an instance that is already added, visible or being removed; the
        // child fragment manager ties the dialog to this fragment's lifecycle.
        if (dialogComboTags.isAdded() || dialogComboTags.isVisible() || dialogComboTags.isRemoving()) {
            return;
        }
        dialogComboTags.show(getChildFragmentManager(), "dialog_secret_simple_alert");
    }
}
