/*
 * Builds and shows a full-screen transparent dialog from one shared layout that has a close icon,
 * a description and two buttons. It returns the Dialog so the caller can dismiss it. One
 * showDialog picks one of two fixed descriptions based on an OldPictureBean; the other takes
 * caller-supplied text for the description and for both buttons. Both go through getDialog for
 * window setup and then attach listeners that report a left or right tap to the callback and close
 * the dialog.
 */
package cn.valmevik.sayingwrod.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.util.Tools;
import cn.valmevik.sayingwrod.view.bean.OldPictureBean;

public class OldPictureSaveDialog {

    /**
     * Tells the caller which of the two buttons was tapped; it is called before the dialog is
     * dismissed.
     */
    public interface ClickDialogCallBack {
        void onLeftClick();

        void onRightClick();
    }

    public static Dialog showDialog(Activity mActivity, OldPictureBean bean, ClickDialogCallBack callBack) {
        View layoutView = mActivity.getLayoutInflater().inflate(R.layout.dialog_old_picture_save, null);
        Dialog dialog = getDialog(mActivity, layoutView);
        ImageView iv_close = layoutView.findViewById(R.id.iv_close);
        TextView tv_des = layoutView.findViewById(R.id.tv_des);
        TextView btn_left = layoutView.findViewById(R.id.btn_left);
        TextView btn_right = layoutView.findViewById(R.id.btn_right);

        iv_close.setOnClickListener(v -> dialog.dismiss());
        // A null bean keeps the layout's default description. Otherwise, a non-null action selects
        // the first fixed text and a null action selects the second.
        if (bean != null) {
            if (bean.getAction() != null) {
                tv_des.setText("您为照片添加了动态效果，可以保存为\nGIF动态图片，或者视频");
            } else {
                tv_des.setText("您可以直接保存修复后的照片，或者将\n老照片的「修复过程」保存成视频。");
            }
        }
        btn_left.setOnClickListener(v -> {
            // The dismiss call sits inside the null check, so without a callback the buttons leave
            // the dialog open. Only the close icon or a tap outside closes it then.
            if (callBack != null) {
                callBack.onLeftClick();
                dialog.dismiss();
            }
        });
        btn_right.setOnClickListener(v -> {
            if (callBack != null) {
                callBack.onRightClick();
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }

    public static Dialog showDialog(Activity mActivity, String des, String left_des, String right_des, ClickDialogCallBack callBack) {
        View layoutView = mActivity.getLayoutInflater().inflate(R.layout.dialog_old_picture_save, null);
        Dialog dialog = getDialog(mActivity, layoutView);
        ImageView iv_close = layoutView.findViewById(R.id.iv_close);
        TextView tv_des = layoutView.findViewById(R.id.tv_des);
        TextView btn_left = layoutView.findViewById(R.id.btn_left);
        TextView btn_right = layoutView.findViewById(R.id.btn_right);
        iv_close.setOnClickListener(v -> dialog.dismiss());
        // Each null argument keeps that view's text from the layout, so a caller can override any
        // subset of the three.
        if (des != null) {
            tv_des.setText(des);
        }
        if (left_des != null) {
            btn_left.setText(left_des);
        }
        if (right_des != null) {
            btn_right.setText(right_des);
        }
        btn_left.setOnClickListener(v -> {
            if (callBack != null) {
                callBack.onLeftClick();
                dialog.dismiss();
            }
        });
        btn_right.setOnClickListener(v -> {
            if (callBack != null) {
                callBack.onRightClick();
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }

    private static Dialog getDialog(Context context, View dialogView) {
        Dialog dialog = new Dialog(context, R.style.transparentFrameWindowStyle);
        dialog.setContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        final Point point = Tools.getScreenSize(context);
        // y is set to the screen height from Tools.getScreenSize, for example 1920 on a 1080x1920
        // screen, while width and height fill the screen.
        params.y = point.y;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;

        // Tells the dialog that its window attributes changed so the edited size and position are
        // applied.
        dialog.onWindowAttributesChanged(params);
        dialog.setCanceledOnTouchOutside(true);
        // The dialog is already showing when this returns, before the callers attach their
        // listeners.
        dialog.show();
        return dialog;
    }

}
