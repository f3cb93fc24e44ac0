/*
 * Shows an error dialog with a title and a description, a confirm button and a close control, a
 * customer-service button, and an optional ad at the bottom. showDialog sets the texts and shows
 * the dialog, and onViewCreated writes them into the views and hides the contact button when no
 * contact target is configured. Confirm and close both dismiss, while the contact button opens
 * customer service through KeFuUtils. onStart installs a dismiss listener that runs the fragment's
 * own onDismiss and then the optional OnDialogDismissListener. openContact either opens a web
 * page, or copies a contact id and asks through DialogConfirm whether to open another app.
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
import cn.valmevik.sayingwrod.ui.activity.WebActivity;
import cn.valmevik.sayingwrod.util.KeFuUtils;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.util.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class DialogConfirmError extends BaseDialogFragment {
    @BindView(R.id.tv_title)
    AppCompatTextView title;
    @BindView(R.id.tv_des)
    AppCompatTextView content;
    @BindView(R.id.btn_ok)
    AppCompatTextView submit;
    @BindView(R.id.btn_contact)
    AppCompatTextView contact;
    @BindView(R.id.close)
    AppCompatTextView close;
    @BindView(R.id.groupad_bottom)
    ViewGroup groupBottom;
    /**
     * Called after the fragment's own dismiss handling, and may stay null.
     */
    private OnDialogDismissListener onDialogDismissListener;
    /**
     * Shown as the title whenever showDialog gets an empty title. errorFunction likewise keeps its
     * initial value when the description passed in is empty.
     */
    String strTitle = "视频保存失败了";
    String errorFunction = "";
    private NTGroupAdManager ntGroupAdManager;

    public interface OnDialogDismissListener {
        void onDismiss();
    }

    /**
     * The texts are set before show so they are in place when onViewCreated runs. For example,
     * showDialog(activity, null, msg) shows the default title with msg.
     */
    public static DialogConfirmError showDialog(FragmentActivity context, String strTitle, String errorFunction) {
        DialogConfirmError dialog = new DialogConfirmError();
        if (!TextUtils.isEmpty(strTitle))
            dialog.setStrTitle(strTitle);
        if (!TextUtils.isEmpty(errorFunction))
            dialog.setErrorFunction(errorFunction);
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
    protected int getLayout() {
        return R.layout.dialog_confirm_error;
    }

    /**
     * Left empty, so this dialog creates no presenter.
     */
    @Override
    protected void inject() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.dialog);
    }

    /**
     * Every dismiss, including the one from onclick, goes through the state-loss variant, so
     * closing after the activity has saved its state does not throw.
     */
    @Override
    public void dismiss() {
        super.dismissAllowingStateLoss();
    }



    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The back key closes the dialog, but a tap outside it does not.
        setCancelable(true);
        getDialog().setCanceledOnTouchOutside(false);
        title.setText(strTitle);
        content.setText(errorFunction);
        //没有内容的话，隐藏联系客服
        if (!TextUtils.isEmpty(Constant.contactKeFuH5)){
            contact.setVisibility(View.VISIBLE);
        }else if (TextUtils.isEmpty(Constant.contactWx)) {
            contact.setVisibility(View.GONE);
        }else {
            contact.setVisibility(View.VISIBLE);
        }
        // The ad loads into groupBottom only when the dialog ad config exists and enables this
        // dialog.
        if (AdConstant.instance().getDialogAdConfigBean() != null &&
                AdConstant.instance().getDialogAdConfigBean().isDialog_error_confirm()){
            ntGroupAdManager = new NTGroupAdManager();
            ntGroupAdManager.fetchGroupAd(getLifecycleActivity(),"11",groupBottom,groupBottom);
        }
    }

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

    /**
     * The window is centered, animated and sized here once it exists, with a width of 80% of the
     * screen width.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            getDialog().getWindow().setGravity(Gravity.CENTER);
            getDialog().getWindow().setWindowAnimations(R.style.dialog_scale_inout_anim);
            int width = ScreenUtils.getScreenWidth();
            int height = ScreenUtils.getScreenHeight();
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = (int) (width * 0.8f);
            getDialog().getWindow().setAttributes(params);

            // Replacing the dialog's dismiss listener would bypass the fragment's own handling. So
            // the new listener first calls the fragment's onDismiss and then the optional
            // callback.
            getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    DialogConfirmError.this.onDismiss(dialog);
                    if (onDialogDismissListener != null) {
                        onDialogDismissListener.onDismiss();
                    }
                }
            });
        }
    }


    /**
     * The confirm button and close fall through to the same dismiss.
     */
    @OnClick({R.id.btn_ok,R.id.btn_contact,R.id.close})
    public void onclick(View view){
        switch (view.getId()){
            case R.id.btn_ok:
            case R.id.close:
                dismiss();
                break;
            case R.id.btn_contact:
                KeFuUtils.openKeFuService(requireContext(),Constant.contactKeFuH5);
                break;
        }
    }

    /**
     * With a web contact page configured, it opens WebActivity on that page with sharing turned
     * off. Otherwise it copies contactWx to the clipboard and shows a DialogConfirm with cancel
     * and go buttons. Both buttons close that dialog, and only go opens the other app.
     */
    public void openContact() {
        if (!TextUtils.isEmpty(Constant.contactH5)){
            Bundle bundle = new Bundle();
            bundle.putString("extra_param_key", Constant.contactH5);
            bundle.putBoolean("NEED_SHARE",false);
            LoginLogic.jump(DialogConfirmError.this,WebActivity.class,bundle,false);
        }else {
            ClipboardManager clipboard = (ClipboardManager)getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText(null, Constant.contactWx);
            clipboard.setPrimaryClip(clipData);
            List<DialogConfirm.ChooseItem> items = new ArrayList<>();
            items.add(DialogConfirm.ChooseItem.itemcancel);
            items.add(DialogConfirm.ChooseItem.itemgored);
            DialogConfirm dialogConfirm = new DialogConfirm.Builder().cancel(true).cancelOutTouch(false)
                    .content(String.format(getString(R.string.user_contact_message), Constant.contactWx), getResources().getColor(R.color.text_black))
                    .items(items).listener((DialogFragment dialog, cn.valmevik.sayingwrod.ui.dialog.DialogConfirm.ChooseItem item) -> {
                        dialog.dismissAllowingStateLoss();
                        if (item == DialogConfirm.ChooseItem.itemgored) {
                            openWx();
                        }
                    }).build();
            dialogConfirm.show(getFragmentManager(), "dialog_Contact_confirm");
        }
    }

    /**
     * Starts another app's launcher activity by explicit component in a new task. When that app is
     * not installed, the ActivityNotFoundException is turned into a toast.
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

    /**
     * Can be set any time before the dialog closes, because the field is read only at dismiss
     * time.
     */
    public void setOnDialogDismissListener(OnDialogDismissListener onDialogDismissListener) {
        this.onDialogDismissListener = onDialogDismissListener;
    }
}
