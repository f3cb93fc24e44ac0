/*
 * Shows a centered dialog whose button label and message come from a cached system configuration.
 * init, run from onViewCreated, parses the "static_system_config" cache entry with Gson, then
 * parses its shortcut_leave JSON. It overwrites the btnGet and content text only for non-empty
 * values, and any failure keeps the layout defaults. A message containing ¥ is styled from that
 * sign to the end. btn_get closes the dialog, reports "home_getvip" and opens MemberActivity with
 * extra_need_leave_combo set. No presenter is created here.
 */
package cn.valmevik.sayingwrod.ui.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.ShortcutConfigBean;
import cn.valmevik.sayingwrod.http.bean.SystemConfig;
import cn.valmevik.sayingwrod.mvp.contract.DialogShortcutContract;
import cn.valmevik.sayingwrod.ui.BaseDialogFragment;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.MemberActivity;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.util.TextUtils;
import cn.valmevik.sayingwrod.util.cache.ACache;

import com.google.gson.Gson;

/**
 * Uses the raw BaseDialogFragment type and leaves inject empty, so no presenter exists.
 */
public class DialogShortcutLeave extends BaseDialogFragment implements DialogShortcutContract.View {


    @BindView(R.id.close)
    TextView close;

    @BindView(R.id.btn_get)
    TextView btnGet;

    @BindView(R.id.tv_content)
    AppCompatTextView content;


    /**
     * The bundle becomes the fragment arguments.
     */
    public static DialogShortcutLeave instance(Bundle bundle) {
        DialogShortcutLeave dialogShortcutHalfPrice = new DialogShortcutLeave();
        dialogShortcutHalfPrice.setArguments(bundle);
        return dialogShortcutHalfPrice;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.dialog);
    }

    @Override
    public void dismiss() {
        // dismissAllowingStateLoss avoids the exception a normal dismiss throws after state is
        // saved; when the fragment is not attached, nothing happens.
        if (getFragmentManager() != null)
            super.dismissAllowingStateLoss();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    protected void init() {

        // The back key can close the dialog, but a tap outside cannot.
        setCancelable(true);
        getDialog().setCanceledOnTouchOutside(false);

        // Any failure lands in the empty catch and keeps the layout text. This covers a missing
        // cache entry, where fromJson on null yields null and the next call throws, as well as
        // malformed JSON or a missing config_info.
        try {
            Gson gson = new Gson();
            SystemConfig systemConfig = gson.fromJson(ACache.get(App.instance).getAsString("static_system_config"), SystemConfig.class);
            SystemConfig.ConfigInfo configInfo = systemConfig.getConfig_info();
            ShortcutConfigBean shortcutConfigBean = gson.fromJson(configInfo.getShortcut_leave(), ShortcutConfigBean.class);
            if (!TextUtils.isEmpty(shortcutConfigBean.getDialogBtnTitle()))
                btnGet.setText(shortcutConfigBean.getDialogBtnTitle());

            if (!TextUtils.isEmpty(shortcutConfigBean.getDialogContent())) {
                String mContent = shortcutConfigBean.getDialogContent();
                try {
                    // Highlight the price part starting at the currency sign
                    if (mContent.contains("¥")) {
                        // Example: for "Only ¥9.9" indexOf gives 5 and length is 9, so the red
                        // span covers "¥9.9" (5..9) and the 2x size span covers "9.9" (6..9).
                        int typeFaceStart = mContent.indexOf("¥") + 1;
                        int typeFaceEnd = mContent.length();
                        int colorNumStart = mContent.indexOf("¥");
                        int colorNumEnd = mContent.length();
                        // If parseColor or setSpan throws, the inner catch still shows the
                        // unstyled message.
                        ForegroundColorSpan colorNumSpan = new ForegroundColorSpan(Color.parseColor("#FF350F"));
                        RelativeSizeSpan colorNumSpan1 = new RelativeSizeSpan(2.0f);
                        SpannableString spannableString = new SpannableString(mContent);
                        spannableString.setSpan(colorNumSpan, colorNumStart, colorNumEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(colorNumSpan1, typeFaceStart, typeFaceEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        content.setText(spannableString);
                    } else {
                        content.setText(mContent);
                    }
                }catch (Exception e){
                    content.setText(mContent);
                }
            }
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
            // The screen height is read but its result is discarded; only the width affects the
            // layout.
            ScreenUtils.getScreenHeight();

            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            // 87.5% of screen width, e.g. 1080 px gives 945 px.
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

                // The dialog closes before the event is reported and the member screen opens.
                dismiss();
                onStatis("home_getvip");
                Bundle bundle = new Bundle();
                bundle.putBoolean("extra_need_leave_combo", true);
                LoginLogic.jump(getLifecycleActivity(), MemberActivity.class, bundle, true);

                break;
        }
    }

    /**
     * Both presenter outcomes simply close the dialog; nothing in this class calls them.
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
        return R.layout.dialog_shortcut_leave;
    }

    /**
     * Left empty, so this dialog has no presenter.
     */
    @Override
    protected void inject() {

    }

}
