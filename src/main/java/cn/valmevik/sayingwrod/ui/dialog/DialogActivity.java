/*
 * Marketing popup that reads a MarketingBean from saved state or arguments under "input", shows
 * its thumbnail with Glide, and routes taps by the bean's link type. Each time its view is created
 * it records opened flags and a timestamp in app preferences. Tapping the image opens the member
 * page or a web page, or copies a contact string and asks whether to open an external app. The
 * presenter is created in inject and used only for the TYPE_DCWJ branch.
 */
package cn.valmevik.sayingwrod.ui.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.MarketingBean;
import cn.valmevik.sayingwrod.mvp.contract.DialogActivityContract;
import cn.valmevik.sayingwrod.mvp.presenter.DialogActivityPresenter;
import cn.valmevik.sayingwrod.ui.BaseDialogFragment;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.MemberActivity;
import cn.valmevik.sayingwrod.ui.activity.WebActivity;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.util.sp.SPUtil;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 营销弹窗
 */
public class DialogActivity extends BaseDialogFragment<DialogActivityPresenter> implements DialogActivityContract.View {

    /**
     * Compared against getLinktype(). Any value other than TYPE_MEMBER, TYPE_WX or TYPE_DCWJ,
     * TYPE_URL included, falls through to the web page branch.
     */
    public static final int TYPE_URL = 0;
    public static final int TYPE_WX = 1;
    public static final int TYPE_MEMBER = 2;
    public static final int TYPE_DCWJ = 3;

    @BindView(R.id.dialog_activity_thumb)
    AppCompatImageView content;
    @BindView(R.id.dialog_activity_btn_go)
    AppCompatTextView btnGo;
    @BindView(R.id.dialog_activity_close)
    AppCompatTextView close;

    /**
     * Kept from onAttach so openWx can start an activity from the listener of a second dialog,
     * after this one has been dismissed.
     */
    private Context context;
    private MarketingBean.Bean marketingBean;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * The bundle is expected to carry the MarketingBean as a Parcelable under "input".
     */
    public static DialogActivity instance(Bundle bundle) {
        DialogActivity dialog = new DialogActivity();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            getDialog().getWindow().setGravity(Gravity.CENTER);
            getDialog().getWindow().setWindowAnimations(R.style.dialog_scale_inout_anim);
            // The window is 80% of screen width, so a 1080 px screen gives 864 px.
            int width = ScreenUtils.getScreenWidth();
            WindowManager.LayoutParams attr = getDialog().getWindow().getAttributes();
            attr.width = (int) (width * 0.8f);
            getDialog().getWindow().setAttributes(attr);
        }
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Uses the same key as the arguments, so onViewCreated can restore the bean from either
        // source. Saved state wins when both exist.
        outState.putParcelable("input", marketingBean);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new DialogActivityPresenter();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Back and outside touches are ignored, so only the close button or a routing branch ends
        // the popup.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        if (savedInstanceState != null) {
            marketingBean = savedInstanceState.getParcelable("input");
        } else if (getArguments() != null) {
            marketingBean = getArguments().getParcelable("input");
        }
        // Written on every view creation, including recreation after a configuration change.
        SPUtil.getInstance().getAppPreferences().put("mainMarketingDialogOpened", true);
        SPUtil.getInstance().getAppPreferences().put("mainMarketingDialogOpenedMills", System.currentTimeMillis());
        initUi();

    }

    private void initUi() {
        // A null bean leaves the image empty, and then only the close button does anything.
        if (marketingBean != null) {

            Glide.with(this)
                    .load(marketingBean.getThumbimages())
                    .into(content);
        }

    }

    @OnClick({R.id.dialog_activity_thumb, R.id.dialog_activity_btn_go, R.id.dialog_activity_close})
    public void onclick(View view) {
        switch (view.getId()) {
            case R.id.dialog_activity_thumb:
                if (marketingBean != null) {
                    // The statistic is sent before routing, for every link type.
                    onStatis("home_popup_click");
                    if (marketingBean.getLinktype() == TYPE_MEMBER) {
                        LoginLogic.jump(getLifecycleActivity(), MemberActivity.class, true);
                        dismissAllowingStateLoss();
                    } else if (marketingBean.getLinktype() == TYPE_WX) {
                        // This branch does not dismiss here, because showWXDialig dismisses first.
                        showWXDialig(marketingBean.getWx());
                    } else if (marketingBean.getLinktype() == TYPE_DCWJ) {
                        getPresenter().showTimer();
                        goUrl();
                        dismissAllowingStateLoss();
                    } else {
                        goUrl();
                        dismissAllowingStateLoss();
                    }
                }
                break;
            case R.id.dialog_activity_btn_go:
                // Opens the link whatever the link type and leaves the popup showing.
                if (marketingBean != null) {
                    goUrl();
                }
                break;
            case R.id.dialog_activity_close:
                dismissAllowingStateLoss();
                break;
        }
    }

    /**
     * Callers must ensure marketingBean is non-null. The link goes under "extra_param_key" for
     * WebActivity.
     */
    private void goUrl() {
        Bundle bundle = new Bundle();
        bundle.putString("extra_param_key", marketingBean.getLinkurl());
        LoginLogic.jump(getLifecycleActivity(), WebActivity.class, bundle, true);
    }


    /**
     * Dismisses the popup, puts the contact string on the clipboard, then shows a DialogConfirm
     * with cancel and go items whose text embeds that string.
     */
    private void showWXDialig(String wx) {
        dismissAllowingStateLoss();
        ClipboardManager myClipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData myClip = ClipData.newPlainText(null, wx);
        myClipboard.setPrimaryClip(myClip);

        List<DialogConfirm.ChooseItem> items = new ArrayList<>();
        items.add(DialogConfirm.ChooseItem.itemcancel);
        items.add(DialogConfirm.ChooseItem.itemgored);

        DialogConfirm.Builder build = new DialogConfirm.Builder()
                .cancel(true)
                .cancelOutTouch(false)
                .content(String.format(getString(R.string.user_contact_message), wx), getResources().getColor(R.color.text_black))
                .items(items)
                .listener((dialogFragment1, item1) -> {
                    dialogFragment1.dismissAllowingStateLoss();
                    // Only the go item records the statistic and launches the app; cancel just
                    // closes the confirm dialog.
                    if (item1 == DialogConfirm.ChooseItem.itemgored) {
                        onStatis("home_popup_wx_click");
                        openWx();
                    }
                });
        build.build().show(getFragmentManager(), "dialog_Contact_confirm");
    }

    private void openWx() {
        // If the target package or activity is missing, startActivity throws
        // ActivityNotFoundException. The catch turns that, or any other failure, into a toast.
        try {
            Intent intent = new Intent(
                    Intent.ACTION_MAIN);
            ComponentName cmp = new ComponentName("com.tencent.mm",
                    "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            context.startActivity(intent);
        } catch (Exception e) {
            showToast("检查到您手机没有安装微信，请安装后使用该功能");
        }

    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_activity;
    }
}
