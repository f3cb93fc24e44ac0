/*
 * Shows a non-cancelable progress dialog with a ring progress bar and a status line while a long
 * task runs. A timer started in onCreate switches the status line from the first entry of
 * currentMsg to the second after thirty seconds. The caller drives the ring through
 * updateProgress, which also resets the text near completion. dismiss stops the timer before
 * closing, and an ad fills the bottom container only when the dialog ad config enables it.
 */
package cn.valmevik.sayingwrod.ui.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;

import cn.valmevik.sayingwrod.AdConstant;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.mvp.contract.DialogExportContract;
import cn.valmevik.sayingwrod.mvp.presenter.DialogExportPresenter;
import cn.valmevik.sayingwrod.ui.BaseDialogFragment;
import cn.valmevik.sayingwrod.ui.NTGroupAdManager;
import cn.valmevik.sayingwrod.util.AutoTimer;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.view.RingProgressBar;

public class DialogExport extends BaseDialogFragment<DialogExportPresenter> implements DialogExportContract.View {

    private boolean isShown = false;

    @BindView(R.id.export_msg)
    AppCompatTextView msg;
    @BindView(R.id.export_progress)
    RingProgressBar progressBar;

    /**
     * Two message pairs that share the same second entry; setCurrentMsg picks which pair is shown.
     */
    final public static String msgList[] = {"正在保存视频，请不要息屏或切换应用", "正在呈现视频，马上就好~"};
    final public static String msgList2[] = {"正在生成视频，请不要息屏或切换应用", "正在呈现视频，马上就好~"};
    /**
     * Must hold at least two entries, since indices 0 and 1 are both read.
     */
    String currentMsg[] = msgList;
    /**
     * 30 * 1000 = 30,000, which is compared against the value onTick receives.
     */
    private static final long MSG_INTERVAL = 30 * 1000;
    AutoTimer autoTimer;

    public void setCurrentMsg(String[] currentMsg) {
        this.currentMsg = currentMsg;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_export;
    }

    @Override
    protected void inject() {
        // Creates the presenter only once; an existing presenter is kept.
        if (presenter == null) {
            presenter = new DialogExportPresenter();
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().setGravity(Gravity.CENTER);
        int width = ScreenUtils.getScreenWidth();
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        layoutParams.width = (int) (width * 0.8f);
        // The width is 80% of the screen width (1080 px gives 864 px), and the height follows the
        // content.
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(layoutParams);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog);
        setCancelable(false);
        autoTimer = new AutoTimer(1000) {
            @Override
            public void onTick(long startLength) {
                // Once msg is null, the timer cancels itself, so the status line stops changing
                // for the rest of this dialog.
                if (msg == null) {
                    if (autoTimer != null) {
                        autoTimer.cancel();
                    }
                    return;
                }
                // A startLength of 29,000 shows the first message, and 30,000 or more shows the
                // second.
                if (startLength >= MSG_INTERVAL) {
                    msg.setText(currentMsg[1]);
                } else {
                    msg.setText(currentMsg[0]);
                }
            }

            @Override
            public void onFinish() {

            }
        };
        autoTimer.start();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        // The ring starts at 1 rather than empty.
        updateProgress(1);
        if (AdConstant.instance().getDialogAdConfigBean() != null && AdConstant.instance().getDialogAdConfigBean().isDialog_loading()) {
            ntGroupAdManager = new NTGroupAdManager();
            ntGroupAdManager.fetchImageAd(getLifecycleActivity(), "977", groupBottom);
        }
    }

    @BindView(R.id.groupad_bottom)
    ViewGroup groupBottom;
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
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        // isShown becomes true after show and false again after dismiss.
        isShown = true;
    }

    @Override
    public void dismiss() {
        // Cancelling and clearing the timer keeps onTick from touching the views once the dialog
        // goes away.
        if (autoTimer != null) {
            autoTimer.cancel();
            autoTimer = null;
        }
        super.dismissAllowingStateLoss();
        isShown = false;
    }

    public void updateProgress(int progress) {
        updateProgress(progress, null);
    }

    public void updateProgress(int progress, String msgstr) {
        if (progressBar != null) {
            // Negative values are ignored, and calls made before the view is bound (progressBar
            // null) are dropped as well.
            if (progress < 0) {
                return;
            }
            progressBar.setProgress(progress);
            // From 99 up, the status line returns to the first message; for example, 99 or 100
            // shows currentMsg[0].
            if (progress >= 99 && msg != null) {
                msg.setText(currentMsg[0]);
            }
        }
    }

    /**
     * Returns 0 until the progress bar is bound.
     */
    public int getProgress() {
        return this.progressBar != null ? this.progressBar.getProgress() : 0;
    }


}
