/*
 * Builds and shows a full-screen dialog from a layout with a close icon and two buttons, and
 * reports button taps through ClickDialogCallBack. showDialog inflates the layout and has
 * getDialog create and size the window. It then attaches the listeners and returns the dialog so
 * the caller can dismiss it.
 */
package cn.valmevik.sayingwrod.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.util.Tools;

public class FlowPhotoSaveDialog {
    public static Dialog showDialog(Activity mActivity, final ClickDialogCallBack callBack) {
        Dialog dialog;
        View view = mActivity.getLayoutInflater()
                .inflate(R.layout.dialog_flow_photo_save, null);
        dialog = getDialog(mActivity, view);
        ImageView ivClose = (ImageView) view.findViewById(R.id.iv_close);
        TextView btnLeft = (TextView) view.findViewById(R.id.btn_left);
        TextView btnRight = (TextView) view.findViewById(R.id.btn_right);

        // The close icon dismisses the dialog without notifying the callback.
        ivClose.setOnClickListener(v -> dialog.dismiss());

        btnLeft.setOnClickListener(v -> {
            // With a null callback the buttons do nothing and the dialog stays open; otherwise the
            // callback runs first and the dialog closes after it.
            if (null != callBack){
                callBack.onLeftClick();
                dialog.dismiss();
            }
        });
        btnRight.setOnClickListener(v -> {
            if (null!=callBack){
                callBack.onRightClick();
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }

    private static Dialog getDialog(Context context, View view) {
        Dialog dialog = new Dialog(context, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = Tools.getScreenSize(context).y;
        // The window fills the screen in both directions, so the layout's own background and
        // spacing decide what looks like the outside area.
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return dialog;
    }

    public interface ClickDialogCallBack{
        void onLeftClick();
        void onRightClick();
    }
}
