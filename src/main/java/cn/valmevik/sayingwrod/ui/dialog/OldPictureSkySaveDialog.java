/*
 * Shows the same full-screen save layout with fixed content: one description and fixed labels on
 * both buttons, replacing the layout's defaults. Taps on the two buttons go to the callback, and
 * the dialog closes through them only when the callback is non-null. The close icon and a tap
 * outside dismiss it directly. Window setup matches OldPictureSaveDialog's but is its own copy
 * here, and it likewise shows the dialog before the listeners are attached.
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

public class OldPictureSkySaveDialog {

    /**
     * This is declared separately from OldPictureSaveDialog's interface, so a caller's callback
     * must implement this one to be accepted.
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
        btn_left.setText("取消");
        btn_right.setText("确定");
        iv_close.setOnClickListener(v -> dialog.dismiss());
        // The description is always fixed here; nothing from the caller can change it.
        tv_des.setText("您为照片添加了动态天空，是否保存为\nGIF动态图片？");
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
        // Placement matches OldPictureSaveDialog: x is 0, y is the screen height, and the window
        // fills the screen.
        params.y = point.y;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;

        dialog.onWindowAttributesChanged(params);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return dialog;
    }

}
