/*
 * Builds and shows a full-window confirmation dialog with a title, a description and one confirm
 * button. showDialog inflates the layout and passes it to getDialog, which creates the styled
 * window. It then fills the two text views and wires the button to run the optional callback
 * before dismissing. The shown Dialog is returned so callers can also dismiss it themselves.
 */
package cn.valmevik.sayingwrod.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.util.Tools;

public class DialogTextConfirm {

    /**
     * Overload with no callback, so the confirm button only dismisses the dialog.
     */
    public static Dialog showDialog(final Activity mActivity, String title, String desc) {
        return showDialog(mActivity, title, desc, null);
    }

    public static Dialog showDialog(final Activity mActivity, String title, String desc, final OnConfirmClickListener callBack) {
        final View mView = mActivity.getLayoutInflater().inflate(R.layout.dialog_text_confirm, null);
        final Dialog mDialog = getDialog(mActivity, mView);
        TextView tvTittle = mView.findViewById(R.id.tv_title);
        TextView tvDesc = mView.findViewById(R.id.tv_des);
        TextView tvConfirm = mView.findViewById(R.id.btn_confirm);
        tvDesc.setText(desc);
        tvTittle.setText(title);
        // The callback runs before dismiss, so the listener still sees the dialog showing; with a
        // null callBack the button just closes it.
        tvConfirm.setOnClickListener(view -> {
            if (null != callBack) {
                callBack.onClick();
            }
            mDialog.dismiss();
        });
        mDialog.show();
        return mDialog;
    }

    private static Dialog getDialog(Context context, View viewId) {
        Dialog mDialog = new Dialog(context, R.style.transparentFrameWindowStyle);
        mDialog.setContentView(viewId, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = mDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = Tools.getScreenSize(context).y;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        mDialog.onWindowAttributesChanged(params);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
        return mDialog;
    }

    /**
     * Confirm-button listener; onClick takes no arguments and is called before the dialog is
     * dismissed.
     */
    public interface OnConfirmClickListener {

        void onClick();
    }
}
