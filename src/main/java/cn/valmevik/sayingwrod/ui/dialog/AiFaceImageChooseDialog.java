/*
 * Shows a full-screen transparent dialog with a close icon, a take-a-picture option and, when
 * isShowPhotoAlbum is true, a photo-album option. Each option calls the matching callback method
 * and then dismisses the dialog; the close icon only dismisses.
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

public class AiFaceImageChooseDialog {

    public static Dialog showDialog(Activity mActivity, boolean isShowPhotoAlbum, final ClickDialogCallBack callBack) {

        View mView = mActivity.getLayoutInflater().inflate(R.layout.dialog_ai_face_image_choose, null);
        Dialog mDialog = getDialog(mActivity, mView);

        ImageView mCloseIv = mView.findViewById(R.id.close_iv);

        TextView mTakePictureTv = mView.findViewById(R.id.take_a_picture_tv);

        TextView mPhotoAlbumTv = mView.findViewById(R.id.photo_album_tv);
        // When the flag is false the album option is removed from the layout, not just made
        // invisible.
        mPhotoAlbumTv.setVisibility(isShowPhotoAlbum ? View.VISIBLE : View.GONE);

        mCloseIv.setOnClickListener(v -> {
            mDialog.dismiss();
        });

        mTakePictureTv.setOnClickListener(v -> {
            // With a null callback both options do nothing and the dialog stays open.
            if (callBack != null) {
                callBack.onTakePicture();
                // The callback runs before the dialog is dismissed.
                mDialog.dismiss();
            }
        });
        mPhotoAlbumTv.setOnClickListener(v -> {
            if (callBack != null) {
                callBack.onPhotoAlbum();
                mDialog.dismiss();
            }
        });

        mDialog.show();

        return mDialog;
    }

    private static Dialog getDialog(Context context, View view) {
        Dialog mDialog = new Dialog(context, R.style.transparentFrameWindowStyle);
        mDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        Window window = mDialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Same window setup as the first-use dialog: x of zero, y equal to the screen height, full
        // width and height.
        wl.y = Tools.getScreenSize(context).y;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.MATCH_PARENT;

        mDialog.onWindowAttributesChanged(wl);
        // This dialog stays cancelable, so the back key or a touch outside closes it without
        // calling the callback.
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();

        return mDialog;
    }

    public interface ClickDialogCallBack {
        void onTakePicture();

        void onPhotoAlbum();
    }
}
