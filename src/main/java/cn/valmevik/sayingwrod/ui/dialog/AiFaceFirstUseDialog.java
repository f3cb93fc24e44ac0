/*
 * Shows a full-screen first-use notice whose single button stays disabled through a three-second
 * countdown. Once enabled, the button dismisses the dialog and notifies the listener. showDialog
 * inflates the layout, wraps it in a transparent full-screen Dialog from getDialog, wires the
 * button, shows the dialog and starts the countdown on the button's label.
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

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class AiFaceFirstUseDialog {

    public static Dialog showDialog(Activity mActivity, OnDialogClickListener listener) {

        View mView = mActivity.getLayoutInflater().inflate(R.layout.dialog_ai_face_frist_use, null);
        Dialog mDialog = getDialog(mActivity, mView);

        TextView mCountDownTv = mView.findViewById(R.id.count_down_tv);
        // Reachable only after the countdown re-enables the button.
        mCountDownTv.setOnClickListener(v -> {
            mDialog.dismiss();
            if (listener != null) {
                listener.onDialogDismiss();
            }
        });
        // Disabled before the dialog shows, so the button cannot close it during the countdown.
        mCountDownTv.setEnabled(false);
        mCountDownTv.setClickable(false);

        mDialog.show();
        //开始倒计时
        startCountDown(mCountDownTv);

        return mDialog;
    }

    private static void startCountDown(TextView mCountDownTv) {
        // Emits 1, 2 and 3, the first after one second and then one per second, so the label shows
        // 2, 1 and 0 seconds; on completion, about three seconds in, the count is dropped and the
        // button is enabled.
        Flowable.intervalRange(1, 3, 1, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(aLong -> {
                    mCountDownTv.setText(String.format(Locale.CHINA, "知道了(%ds)", (3 - aLong)));
                })
                .doOnComplete(() -> {
                    mCountDownTv.setText("知道了");
                    mCountDownTv.setEnabled(true);
                    mCountDownTv.setClickable(true);
                })
                .subscribe();
    }


    private static Dialog getDialog(Context context, View view) {
        Dialog mDialog = new Dialog(context, R.style.transparentFrameWindowStyle);
        mDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        Window window = mDialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Sets the window's y offset to the screen height.
        wl.y = Tools.getScreenSize(context).y;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.MATCH_PARENT;

        mDialog.onWindowAttributesChanged(wl);
        mDialog.setCanceledOnTouchOutside(true);
        // The back key cannot cancel this dialog.
        mDialog.setCancelable(false);
        mDialog.show();

        return mDialog;
    }

    public interface OnDialogClickListener {
        void onDialogDismiss();
    }
}
