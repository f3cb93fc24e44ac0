/*
 * Shows an error dialog with a title and three actions: open the feedback screen, contact support,
 * or close. showDialog sets the title and an error-function tag before showing the dialog.
 * onViewCreated then reads both values, logs a stat event and decides whether the contact button
 * appears. An ad group is loaded into the bottom container only when the dialog ad config allows
 * it, and the fragment's pause, resume and destroy-view callbacks then drive that ad manager. An
 * optional OnDialogDismissListener is notified after the underlying dialog is dismissed.
 */
package cn.valmevik.sayingwrod.ui.dialog;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.AdConstant;
import cn.valmevik.sayingwrod.Constant;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ui.BaseDialogFragment;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.NTGroupAdManager;
import cn.valmevik.sayingwrod.ui.activity.FeedBackActivity;
import cn.valmevik.sayingwrod.ui.activity.WebActivity;
import cn.valmevik.sayingwrod.util.KeFuUtils;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.util.StatUtil;
import cn.valmevik.sayingwrod.util.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class DialogErrorFeedback extends BaseDialogFragment {

    @BindView(R.id.btn_feedback)
    AppCompatTextView submit;
    @BindView(R.id.close)
    AppCompatTextView close;
    @BindView(R.id.groupad_bottom)
    ViewGroup groupBottom;
    @BindView(R.id.btn_contact)
    AppCompatTextView contact;
    /**
     * Used as the title unless showDialog or setStrTitle replaces it before onViewCreated runs.
     */
    String strTitle = "视频保存失败了";
    @BindView(R.id.title)
    AppCompatTextView title;

    /**
     * While this stays empty, the stat event is logged without an error-function argument.
     */
    String errorFunction = "";

    AppCompatTextView content;

    /**
     * A null or empty msg or errorFunction is skipped, so the defaults remain. The dialog is shown
     * at once under a fixed tag and returned, so the caller can still attach a dismiss listener.
     */
    public static DialogErrorFeedback showDialog(FragmentActivity context, String msg, String errorFunction) {
        DialogErrorFeedback dialog = new DialogErrorFeedback();
        if (!TextUtils.isEmpty(msg)) {
            dialog.setStrTitle(msg);
        }
        if (!TextUtils.isEmpty(errorFunction)) {
            dialog.setErrorFunction(errorFunction);
        }
        dialog.show(context.getSupportFragmentManager(), "dialog_video_error_continue_confirm");
        return dialog;
    }

    public void setStrTitle(String strTitle) {
        this.strTitle = strTitle;
    }

    public void setErrorFunction(String errorFunction) {
        this.errorFunction = errorFunction;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog);
    }

    /**
     * dismissAllowingStateLoss avoids the exception the fragment manager raises when a dismissal
     * happens after the activity's state has been saved.
     */
    @Override
    public void dismiss() {
        super.dismissAllowingStateLoss();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The back key cancels the dialog, but a touch outside it does not.
        setCancelable(true);
        getDialog().setCanceledOnTouchOutside(false);
        title.setText(strTitle);
        if (!TextUtils.isEmpty(errorFunction)) {
            StatUtil.onStat("feedbackup", errorFunction);
        } else {
            StatUtil.onStat("feedbackup");
        }
        // The button is hidden only when contactKeFuH5 and contactWx are both empty; if either one
        // is non-empty, the button shows.
        if (!TextUtils.isEmpty(Constant.contactKeFuH5)) {
            contact.setVisibility(View.VISIBLE);
        } else if (TextUtils.isEmpty(Constant.contactWx)) {
            contact.setVisibility(View.GONE);
        } else {
            contact.setVisibility(View.VISIBLE);
        }
        // When the config bean is missing or the flag is off, ntGroupAdManager stays null, which
        // is why every lifecycle hook below checks it first.
        if (AdConstant.instance().getDialogAdConfigBean() != null && AdConstant.instance().getDialogAdConfigBean().isDialog_error_confirm() ) {
            ntGroupAdManager = new NTGroupAdManager();
            ntGroupAdManager.fetchGroupAd(getLifecycleActivity(), "11", groupBottom, groupBottom);
        }

    }

    private NTGroupAdManager ntGroupAdManager;

    @Override
    public void onPause() {
        super.onPause();
        if (ntGroupAdManager != null) {
            ntGroupAdManager.onPause();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (ntGroupAdManager != null) {
            ntGroupAdManager.onDestroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (ntGroupAdManager != null) {
            ntGroupAdManager.onResume();
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            getDialog().getWindow().setGravity(Gravity.CENTER);
            getDialog().getWindow().setWindowAnimations(R.style.dialog_scale_inout_anim);
            int width = ScreenUtils.getScreenWidth();
            ScreenUtils.getScreenHeight();
            WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
            // The width is 80% of the screen width; for example, a 1080 px screen gives 864 px.
            layoutParams.width = (int) (width * 0.8f);
            getDialog().getWindow().setAttributes(layoutParams);

            // This replaces the listener DialogFragment installs on its dialog. The fragment's own
            // onDismiss is therefore called first to keep its teardown, and the external listener
            // is notified after it.
            getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    DialogErrorFeedback.this.onDismiss(dialog);
                    if (onDialogDismissListener != null) {
                        onDialogDismissListener.onDismiss();
                    }
                }
            });
        }
    }

    @OnClick({R.id.btn_feedback, R.id.close, R.id.btn_contact})
    public void onclick(View view) {
        switch (view.getId()) {
            case R.id.btn_feedback:
                // The dialog is dismissed before navigating, and the bundle passes the feedback
                // screen the stat key it is given.
                dismiss();
                StatUtil.onStat("feedbackup_go");
                Bundle bundle = new Bundle();
                bundle.putString("stat", "feedbackup_go_succes");
                LoginLogic.jump(getLifecycleActivity(), FeedBackActivity.class, bundle, false);

                break;
            case R.id.close:
                dismiss();
                break;
            case R.id.btn_contact:
                // Unlike the other two actions, this one leaves the dialog open.
                KeFuUtils.openKeFuService(requireContext(), Constant.contactKeFuH5);
                break;
        }
    }

    /**
     * When contactH5 is set, it opens in WebActivity with sharing turned off. Otherwise contactWx
     * is copied to the clipboard and a confirm dialog asks whether to open the messaging app.
     */
    public void openContact() {
        if (!TextUtils.isEmpty(Constant.contactH5)) {
            Bundle bundle1 = new Bundle();
            bundle1.putString("extra_param_key", Constant.contactH5);
            bundle1.putBoolean("NEED_SHARE", false);
            LoginLogic.jump(this, WebActivity.class, bundle1, false);
        } else {
            ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText(null, Constant.contactWx));
            List<DialogConfirm.ChooseItem> items = new ArrayList<>();
            items.add(DialogConfirm.ChooseItem.itemcancel);
            items.add(DialogConfirm.ChooseItem.itemgored);
            new DialogConfirm.Builder().cancel(true)
                    .cancelOutTouch(false)
                    .content(String.format(getString(R.string.user_contact_message), Constant.contactWx), getResources().getColor(R.color.text_black))
                    .items(items)
                    .listener((dialogFragment, item) -> {
                        // Every choice dismisses the confirm dialog, and only itemgored goes on to
                        // openWx.
                        dialogFragment.dismissAllowingStateLoss();
                        if (item == DialogConfirm.ChooseItem.itemgored) {
                            openWx();
                        }
                    })
                    .build()
                    .show(getFragmentManager(), "dialog_Contact_confirm");
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_error_feedback;
    }

    @Override
    protected void inject() {
    }

    /**
     * Called from the dismiss listener set in onStart, after the fragment's own onDismiss.
     */
    public interface OnDialogDismissListener {
        public void onDismiss();
    }

    private OnDialogDismissListener onDialogDismissListener;

    public void setOnDialogDismissListener(OnDialogDismissListener onDialogDismissListener) {
        this.onDialogDismissListener = onDialogDismissListener;
    }

    /**
     * Launches a fixed external app's launcher activity in a new task. If that app is not
     * installed, startActivity throws ActivityNotFoundException and a toast is shown instead.
     */
    private void openWx() {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showToast("检查到您手机没有安装微信，请安装后使用该功能");
        }
    }

}
