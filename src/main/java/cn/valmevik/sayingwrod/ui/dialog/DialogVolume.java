/*
 * Volume picker built as a plain Dialog rather than a fragment. showDialog inflates the layout,
 * seeds the seek bar and label with the given progress, and reports every change at once through
 * ClickDialogCallBack, so confirm only closes the dialog. getDialog gives the window full width,
 * wrap-content height and a vertical offset equal to the screen height, and lets outside taps
 * cancel it. The returned Dialog belongs to the caller, which must dismiss it.
 */
package cn.valmevik.sayingwrod.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.util.Tools;

public class DialogVolume {

    /**
     * 注意：需要关闭dialog
     */
    public static Dialog showDialog(final Activity mActivity, int progress, final ClickDialogCallBack callBack) {
        View view = mActivity.getLayoutInflater().inflate(R.layout.dialog_volume, null);
        final Dialog mdialog = getDialog(mActivity, view);
        SeekBar seekBar = view.findViewById(R.id.seekbar_volume);
        final TextView tvVolume = view.findViewById(R.id.tv_volume);
        View btnConfirm = view.findViewById(R.id.btn_confirm_volume);
        // The value is concatenated into a string because setText(int) would treat the number as a
        // resource id.
        tvVolume.setText("" + progress);
        // Progress is set before the listener is attached, so seeding does not fire the callback.
        seekBar.setProgress(progress);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }


            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // fromUser is ignored, so any progress change updates the label and reaches the
            // callback right away.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (tvVolume != null) {
                    tvVolume.setText("" + progress);
                }
                if (callBack != null) {
                    callBack.onVolumeChange(progress);
                }
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm only closes the dialog; the chosen volume has already been delivered
                // through onVolumeChange.
                mdialog.dismiss();
            }
        });
        mdialog.show();
        return mdialog;
    }

    public interface ClickDialogCallBack {
        void onVolumeChange(int progress);
    }

    private static Dialog getDialog(Context activity, View view) {
        final Dialog dialog = new Dialog(activity , R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        // The vertical offset is set to the full screen height taken from Tools.getScreenSize.
        lp.y = Tools.getScreenSize(activity ).y;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // lp is the window's own attribute object, edited in place, and this call tells the dialog
        // those attributes changed.
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return dialog;
    }
}
