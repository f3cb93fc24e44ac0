/*
 * Version-upgrade dialog, centred at 80% of screen width. The VersionBean comes from saved state,
 * or else from the arguments, under UPDATE_KEY, and checkVersion uses it to pick forced or
 * optional mode and to render the note as HTML. The confirm button first opens a privacy dialog
 * when DelayInitSDK.checkAgreePrivacy returns true. Otherwise it records a statistic and either
 * downloads the APK from the bean's link or opens the app market. A group ad is loaded into the
 * bottom container when the dialog ad config allows it. As a MainSceneMQObserver, the dialog shows
 * itself when update is called and removes the activity's observer on dismiss.
 */
package cn.valmevik.sayingwrod.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.AdConstant;
import cn.valmevik.sayingwrod.DelayInitSDK;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.VersionBean;
import cn.valmevik.sayingwrod.mvp.contract.DialogReputationContract;
import cn.valmevik.sayingwrod.mvp.presenter.DialogReputationPresenter;
import cn.valmevik.sayingwrod.ui.BaseDialogFragment;
import cn.valmevik.sayingwrod.ui.NTGroupAdManager;
import cn.valmevik.sayingwrod.ui.mainSceneMQ.MainSceneMQ;
import cn.valmevik.sayingwrod.ui.mainSceneMQ.MainSceneMQObserver;
import cn.valmevik.sayingwrod.ui.mainSceneMQ.MainSceneMQPojo;
import cn.valmevik.sayingwrod.util.MIMEUtil;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.util.SystemUtil;
import cn.valmevik.sayingwrod.util.download.SystemDownloadManager;

/**
 * 功能：版本升级弹窗
 */
public class DialogUpdate extends BaseDialogFragment<DialogReputationPresenter> implements
        DialogReputationContract.View, MainSceneMQObserver<MainSceneMQPojo> {
    @BindView(R.id.dialog_update_content)
    AppCompatTextView content;
    @BindView(R.id.dialog_update_close)
    AppCompatTextView close;
    @BindView(R.id.dialog_update_sure)
    AppCompatTextView sure;
    @BindView(R.id.dialog_update_top)
    ImageView topImg;
    @BindView(R.id.groupad_bottom)
    ViewGroup groupBottom;
    /**
     * Key shared by the arguments bundle passed to instance and by the saved state written in
     * onSaveInstanceState.
     */
    public static final String UPDATE_KEY = "update";
    private VersionBean versionBean;
    private NTGroupAdManager ntGroupAdManager;

    /**
     * The value set here is kept only if onViewCreated finds neither saved state nor arguments;
     * either source replaces it, with null when the key is absent.
     */
    public void setVersionBean(VersionBean versionBean) {
        this.versionBean = versionBean;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * A null bundle leaves the arguments unset, so the bean must then come from setVersionBean.
     */
    public static DialogUpdate instance(Bundle updateBundle) {
        DialogUpdate dialog = new DialogUpdate();
        if (updateBundle != null) {
            dialog.setArguments(updateBundle);
        }
        return dialog;
    }

    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new DialogReputationPresenter();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.dialog);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The bean is saved here so that onViewCreated can restore it first when the fragment is
        // recreated.
        outState.putParcelable(UPDATE_KEY, versionBean);
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            getDialog().getWindow().setGravity(Gravity.CENTER);
            getDialog().getWindow().setWindowAnimations(R.style.dialog_scale_inout_anim);
            int screenWidth = ScreenUtils.getScreenWidth();
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // The width is 80% of the screen, truncated to an int; for example, 1080 px gives 864
            // px.
            lp.width = (int) (screenWidth * 0.8f);
            getDialog().getWindow().setAttributes(lp);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Saved state wins over arguments, so after recreation the bean is the one saved rather
        // than the one first passed in.
        if (savedInstanceState != null) {
            versionBean = savedInstanceState.getParcelable(UPDATE_KEY);
        } else if (getArguments() != null) {
            versionBean = getArguments().getParcelable(UPDATE_KEY);
        }

        // A dismiss is requested for a missing bean, but the method carries on; checkVersion does
        // nothing for null and the rest of the setup still runs.
        if (null == versionBean) {
            dismissAllowingStateLoss();
        }

        checkVersion(versionBean);

        initUi();
        // The ad is requested only when the config bean exists and its update-dialog flag is set;
        // groupBottom is passed as both container arguments.
        if (AdConstant.instance().getDialogAdConfigBean() != null && AdConstant.instance().getDialogAdConfigBean().isDialog_update()) {
            ntGroupAdManager = new NTGroupAdManager();
            ntGroupAdManager.fetchGroupAd(getLifecycleActivity(), "11", groupBottom, groupBottom);

        }

    }

    /**
     * Pause, resume and destroy are passed on to the ad manager, which stays null when no ad was
     * requested.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (ntGroupAdManager != null) {
            ntGroupAdManager.onPause();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (ntGroupAdManager != null) {
            ntGroupAdManager.onResume();
        }
    }

    /**
     * The ad is destroyed with the view rather than with the fragment, matching where its
     * container lives.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (ntGroupAdManager != null) {
            ntGroupAdManager.onDestroy();
        }
    }

    private void checkVersion(VersionBean versionBean) {
        if (versionBean != null) {
            // In forced mode, back and outside taps cannot close the dialog and the close button
            // is hidden, so confirming is the only way out. In optional mode, back can close it
            // and the close button shows, but outside taps still cannot.
            if (versionBean.isForce_update()) {
                //强制
                setCancelable(false);
                getDialog().setCanceledOnTouchOutside(false);
                close.setVisibility(View.GONE);
            } else {
                //不强制
                setCancelable(true);
                getDialog().setCanceledOnTouchOutside(false);
                close.setVisibility(View.VISIBLE);
            }
            // An empty note keeps the layout's own text; API 24 and above use the compact HTML
            // mode, and older devices use the one-argument fromHtml.
            if (!TextUtils.isEmpty(versionBean.getVersion_note())) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    content.setText(Html.fromHtml(versionBean.getVersion_note(), Html.FROM_HTML_MODE_COMPACT));
                } else {
                    content.setText(Html.fromHtml(versionBean.getVersion_note()));
                }
            }
        }
    }


    private void initUi() {
        // Makes long version notes scroll inside the text view.
        content.setMovementMethod(new ScrollingMovementMethod());
    }


    @OnClick({R.id.dialog_update_close, R.id.dialog_update_sure})
    public void onclick(View view) {
        switch (view.getId()) {
            case R.id.dialog_update_close:
                dismissAllowingStateLoss();
                break;
            case R.id.dialog_update_sure:
                // When this returns true, only the privacy dialog appears: no statistic is
                // recorded and no download starts on this press.
                if (DelayInitSDK.checkAgreePrivacy()) {
                    showDialogSecretSimple();
                    return;
                }
                onStatis("checkVersionupdate");
                // The APK is downloaded directly only when the bean exists, is not flagged to jump
                // to the market and has a non-empty link; every other case opens the market.
                if (versionBean != null && !versionBean.isJumpMarket() && !TextUtils.isEmpty(versionBean.getLink())) {
                    SystemDownloadManager systemDownloadManager = new SystemDownloadManager();
                    systemDownloadManager.download(getLifecycleActivity(), versionBean.getLink(),
                            MIMEUtil.APK);
                    // For a forced update the dialog stays open after the download starts, so the
                    // app stays blocked behind it.
                    if (!versionBean.isForce_update()) {
                        //非强制更新
                        dismissAllowingStateLoss();
                    }
                } else {
                    SystemUtil.openMarket(getLifecycleActivity());
                }
                break;
        }
    }


    @Override
    protected int getLayout() {
        return R.layout.dialog_to_update;
    }


    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Observers are keyed by activity, so this removes the entry for the hosting activity once
        // the dialog closes.
        MainSceneMQ.getInstance().removeObserver(getLifecycleActivity());
    }

    @Override
    public void update(FragmentActivity acvity) {
        // Showing is skipped for a null or finishing activity, where a fragment transaction would
        // not be useful.
        if (acvity != null && !acvity.isFinishing()) {
            show(acvity.getSupportFragmentManager(), "dialog_update");
        }
    }

    /**
     * The privacy dialog is hosted in the child fragment manager. Sure closes it and records
     * agreement, simple closes it and records refusal, and cancel only closes it.
     */
    private void showDialogSecretSimple() {
        DialogSecretSimple dialogSecretSimple = DialogSecretSimple.instance();
        dialogSecretSimple.setOnSecretCheck(new DialogSecretSimple.OnSecretCheck() {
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
            public void simple(DialogSecretSimple dialogSecret) {
                dialogSecret.dismissAllowingStateLoss();
                DelayInitSDK.simpleNotToAgree();
            }
        });
        // Showing a DialogFragment that is already added throws, so it is shown only when it is
        // not added, visible or being removed.
        if (!dialogSecretSimple.isAdded() && !dialogSecretSimple.isVisible() && !dialogSecretSimple.isRemoving()) {
            dialogSecretSimple.show(getChildFragmentManager(), "dialog_secret_simple_alert");
        }
    }
}
