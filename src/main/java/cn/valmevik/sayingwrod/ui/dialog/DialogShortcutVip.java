/*
 * Shows a centered dialog that offers a day of membership. init reads the cached
 * "static_system_config" JSON and its shortcut entry, and replaces the button, title and content
 * text only where the values are non-empty. btn_get reports "home_getvip", then either asks
 * DialogShortcutPresenter to giveDayVip if the user is logged in, or opens LoginDialog. The dialog
 * stays open while the request runs. The presenter reports back through giveDayVipDone or
 * giveDayVipFailed, and both close it.
 */
package cn.valmevik.sayingwrod.ui.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.ShortcutConfigBean;
import cn.valmevik.sayingwrod.http.bean.SystemConfig;
import cn.valmevik.sayingwrod.mvp.contract.DialogShortcutContract;
import cn.valmevik.sayingwrod.mvp.presenter.DialogShortcutPresenter;
import cn.valmevik.sayingwrod.ui.BaseDialogFragment;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.util.TextUtils;
import cn.valmevik.sayingwrod.util.cache.ACache;

import com.google.gson.Gson;

public class DialogShortcutVip extends BaseDialogFragment<DialogShortcutPresenter> implements DialogShortcutContract.View {


    @BindView(R.id.close)
    AppCompatTextView close;

    @BindView(R.id.title)
    AppCompatTextView title;

    @BindView(R.id.btn_get)
    AppCompatTextView btnGet;

    @BindView(R.id.content)
    AppCompatTextView content;


    public static DialogShortcutVip instance(Bundle bundle) {
        DialogShortcutVip dialogShortcutHalfPrice = new DialogShortcutVip();
        dialogShortcutHalfPrice.setArguments(bundle);
        return dialogShortcutHalfPrice;
    }

    @Override
    protected void inject() {
        // The presenter is created once and reused by the btn_get handler through getPresenter.
        if (presenter == null) {
            presenter = new DialogShortcutPresenter();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.dialog);
    }

    @Override
    public void dismiss() {
        // When the fragment is detached, nothing happens; otherwise dismissAllowingStateLoss
        // avoids failing after state is saved.
        if (getFragmentManager() != null)
            super.dismissAllowingStateLoss();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    protected void init() {

        setCancelable(true);
        getDialog().setCanceledOnTouchOutside(false);

        // A missing cache entry, bad JSON or a null config_info throws here and is swallowed,
        // leaving the layout's own text.
        try {
            Gson gson = new Gson();
            SystemConfig systemConfig = gson.fromJson(ACache.get(App.instance).getAsString("static_system_config"), SystemConfig.class);
            SystemConfig.ConfigInfo configInfo = systemConfig.getConfig_info();
            ShortcutConfigBean shortcutConfigBean = gson.fromJson(configInfo.getShortcut(), ShortcutConfigBean.class);
            if (!TextUtils.isEmpty(shortcutConfigBean.getDialogBtnTitle()))
                btnGet.setText(shortcutConfigBean.getDialogBtnTitle());
            if (!TextUtils.isEmpty(shortcutConfigBean.getDialogTitle()))
                title.setText(shortcutConfigBean.getDialogTitle());
            if (!TextUtils.isEmpty(shortcutConfigBean.getDialogContent()))
                content.setText(shortcutConfigBean.getDialogContent());
        } catch (Exception e) {
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {

            getDialog().getWindow().setGravity(Gravity.CENTER);
            getDialog().getWindow().setWindowAnimations(R.style.dialog_scale_inout_anim);

            int screenWidth = ScreenUtils.getScreenWidth();
            ScreenUtils.getScreenHeight();

            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            // The width is 87.5% of the screen, e.g. 1080 px gives 945 px; the height result on
            // the line above is unused.
            params.width = (int) (screenWidth * 0.875f);
            getDialog().getWindow().setAttributes(params);
        }
    }

    @OnClick({R.id.close, R.id.btn_get})
    public void onclick(View view) {
        switch (view.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.btn_get:

                // The event is reported before the login check, so it is recorded on every tap.
                onStatis("home_getvip");

                // A logged-in user triggers the server request, and this dialog waits for its
                // callback. Otherwise the login screen opens and this dialog stays shown.
                if (LoginLogic.isLogin()) {
                    getPresenter().giveDayVip();
                } else {
                    LoginLogic.jump(getLifecycleActivity(), LoginDialog.class);
                }

                break;
        }
    }

    /**
     * Success and failure both just close the dialog.
     */
    @Override
    public void giveDayVipDone() {
        dismiss();
    }

    @Override
    public void giveDayVipFailed() {
        dismiss();
    }


    @Override
    protected int getLayout() {
        return R.layout.dialog_shortcut_vip;
    }

}
