/*
 * Shows a centred marketing popup built from a MarketingBean.Bean passed under the key "input",
 * and acts on taps according to the bean's link type. onViewCreated reads the bean from saved
 * state if there is any, and otherwise from the arguments. onSaveInstanceState writes it back
 * under the same key so it survives recreation, and onViewCreated also records in app preferences
 * that the popup was opened and when. A tap on the image can open the member page, copy the wx
 * value and offer to launch another app, or open linkurl in WebActivity. The dialog is shown
 * through update() as a MainSceneMQ observer and removes its activity from MainSceneMQ when
 * dismissed.
 */
package cn.valmevik.sayingwrod.ui.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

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
import cn.valmevik.sayingwrod.ui.mainSceneMQ.MainSceneMQ;
import cn.valmevik.sayingwrod.ui.mainSceneMQ.MainSceneMQObserver;
import cn.valmevik.sayingwrod.ui.mainSceneMQ.MainSceneMQPojo;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.util.sp.SPUtil;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class DialogActivityMQ extends BaseDialogFragment<DialogActivityPresenter> implements DialogActivityContract.View, MainSceneMQObserver<MainSceneMQPojo> {
    /**
     * Link-type codes compared with getLinktype() in onclick. TYPE_URL is never tested directly;
     * any code not matched falls through to the URL branch.
     */
    public static final int TYPE_URL = 0;
    public static final int TYPE_WX = 1;
    public static final int TYPE_MEMBER = 2;
    public static final int TYPE_DCWJ = 3;
    @BindView(R.id.dialog_activity_thumb)
    AppCompatImageView content;
    @BindView(R.id.dialog_activity_close)
    AppCompatTextView close;
    @BindView(R.id.dialog_activity_btn_go)
    AppCompatTextView btnGo;
    /**
     * May stay null if neither saved state nor arguments carry "input". Then no image loads and
     * taps on the thumbnail do nothing.
     */
    private MarketingBean.Bean marketingBean;
    /**
     * Captured in onAttach because openWx starts its activity through this context.
     */
    private Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * The bundle is expected to hold the parcelable bean under "input", which onViewCreated reads.
     */
    public static DialogActivityMQ instance(Bundle bundle) {
        DialogActivityMQ dialogActivity = new DialogActivityMQ();
        dialogActivity.setArguments(bundle);
        return dialogActivity;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            getDialog().getWindow().setGravity(Gravity.CENTER);
            getDialog().getWindow().setWindowAnimations(R.style.dialog_scale_inout_anim);
            int width = ScreenUtils.getScreenWidth();
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            // The window takes 80% of the screen width, e.g. 1080 pixels gives 864.
            params.width = (int) (width * 0.8f);
            getDialog().getWindow().setAttributes(params);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Uses the same key as the arguments, so after recreation onViewCreated finds the bean in
        // savedInstanceState first.
        outState.putParcelable("input", marketingBean);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void inject() {
        // Creates the presenter only if none exists, so repeated inject calls reuse it.
        if (presenter == null) {
            presenter = new DialogActivityPresenter();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The dialog ignores back presses and outside touches; only the close button or a link
        // action dismisses it.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        // Saved state takes priority over the original arguments.
        if (savedInstanceState != null) {
            marketingBean = savedInstanceState.getParcelable("input");
        } else {
            if (getArguments() != null) {
                marketingBean = getArguments().getParcelable("input");
            }
        }

        // Remember that the marketing dialog has been shown and when
        SPUtil.getInstance().getAppPreferences().put("mainMarketingDialogOpened", true);
        // Stored in epoch milliseconds from System.currentTimeMillis().
        SPUtil.getInstance().getAppPreferences().put("mainMarketingDialogOpenedMills", System.currentTimeMillis());
        initUi();
    }

    private void initUi() {
        if (marketingBean != null) {
            Glide.with(this).load(marketingBean.getThumbimages()).into(content);
        }
    }

    @OnClick({R.id.dialog_activity_close,
            R.id.dialog_activity_btn_go,
            R.id.dialog_activity_thumb})
    public void onclick(View view) {
        switch (view.getId()) {
            // The close button only dismisses; no statistics event is sent.
            case R.id.dialog_activity_close:
                dismissAllowingStateLoss();
                break;
            // Opens the link but leaves the popup showing, unlike the URL branches of the
            // thumbnail tap.
            case R.id.dialog_activity_btn_go:
                goUrl();
                break;
            case R.id.dialog_activity_thumb:
                if (marketingBean != null) {
                    onStatis("home_popup_click");
                    // The member branch sends the user to MemberActivity through LoginLogic and
                    // then dismisses.
                    if (marketingBean.getLinktype() == TYPE_MEMBER) {
                        LoginLogic.jump(getLifecycleActivity(), MemberActivity.class, true);
                        dismissAllowingStateLoss();
                    } else if (marketingBean.getLinktype() == TYPE_WX) {
                        // This branch does not dismiss here because showWXDialig dismisses the
                        // popup as its first step.
                        showWXDialig(marketingBean.getWx());
                    } else if (marketingBean.getLinktype() == TYPE_DCWJ) {
                        // For TYPE_DCWJ the presenter's timer is started before the URL opens;
                        // otherwise it matches the default branch.
                        getPresenter().showTimer();
                        goUrl();
                        dismissAllowingStateLoss();
                    } else {
                        goUrl();
                        dismissAllowingStateLoss();
                    }
                }
                break;
        }
    }

    private void goUrl() {
        Bundle bundle = new Bundle();
        // WebActivity receives the link under "extra_param_key".
        bundle.putString("extra_param_key", marketingBean.getLinkurl());
        LoginLogic.jump(getLifecycleActivity(), WebActivity.class, bundle, true);
    }

    private void showWXDialig(String wx) {
        // The popup is dismissed first, then the wx value goes to the clipboard with a null label
        // so the user can paste it.
        dismissAllowingStateLoss();
        ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText(null, wx));

        // Two choices: cancel only closes the confirm dialog, while itemgored also logs a
        // statistic and calls openWx.
        List<DialogConfirm.ChooseItem> items = new ArrayList<>();
        items.add(DialogConfirm.ChooseItem.itemcancel);
        items.add(DialogConfirm.ChooseItem.itemgored);
        DialogConfirm.Builder builder = new DialogConfirm.Builder()
                .cancel(true)
                .cancelOutTouch(false)
                .content(String.format(getString(R.string.user_contact_message), wx)
                        , getResources().getColor(R.color.text_black))
                .items(items)
                .listener((dialog, item) -> {
                    // The confirm dialog closes on either choice before the choice is checked.
                    dialog.dismissAllowingStateLoss();
                    if (item == DialogConfirm.ChooseItem.itemgored) {
                        onStatis("home_popup_wx_click");
                        openWx();
                    }
                });

        builder.build().show(getFragmentManager(), "dialog_Contact_confirm");
    }

    private void openWx() {
        // Targets the launcher activity by explicit package and class name.
        final String LAUNCHER_WX_PACKAGENAME = "com.tencent.mm";
        final String CLASS_LAUNCHER = "com.tencent.mm.ui.LauncherUI";
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName cmp = new ComponentName(LAUNCHER_WX_PACKAGENAME, CLASS_LAUNCHER);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            context.startActivity(intent);
        } catch (Exception e) {
            // If startActivity throws, for example because the package is not installed, a toast
            // tells the user to install the app.
            showToast("检查到您手机没有安装微信，请安装后使用该功能");
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal path, so the activity is always unregistered from MainSceneMQ
        // once the popup goes away.
        MainSceneMQ.getInstance().removeObserver(getLifecycleActivity());
    }

    @Override
    public void update(FragmentActivity acvity) {
        // Called by MainSceneMQ. It skips showing on a null or finishing activity, where a
        // fragment transaction would not be useful.
        if (acvity != null && !acvity.isFinishing()) {
            show(acvity.getSupportFragmentManager(), "dialog_activity");
        }
    }
}
