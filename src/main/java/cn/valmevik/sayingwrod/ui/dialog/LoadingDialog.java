/*
 * Non-cancelable loading dialog whose views ButterKnife binds in onCreateView and unbinds in
 * onDestroyView. Each setter stores its value and calls refresh. refresh does nothing while msgTv
 * is unbound and otherwise rebuilds the text, the wheel and the Lottie animation from the stored
 * fields. onViewCreated calls refresh once, so values set before the dialog was shown appear as
 * soon as the views exist.
 */
package cn.valmevik.sayingwrod.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.util.TextUtils;
import cn.valmevik.sayingwrod.view.ProgressWheel;

import com.airbnb.lottie.LottieAnimationView;

/**
 * 加载中弹框：转圈、提示文字和上传进度。The Simple* bases add it with a transaction and remove it
 * again, so the message and the state set before it is shown are kept in fields and applied to
 * the views once they exist.
 */
public class LoadingDialog extends DialogFragment {

    /**
     * Set by ButterKnife.bind and cleared by unbind; refresh takes a null msgTv to mean there are
     * no views yet.
     */
    AppCompatTextView msgTv;
    ProgressWheel progressWheel;
    LottieAnimationView animationView;
    ViewGroup groupBottom;

    private Unbinder unbinder;
    /**
     * Never null, because setMsg maps null to ""; an empty message with no progress hides the text
     * view.
     */
    private String msg = "";
    private boolean showLottieAnim = false;
    /**
     * -1 means no progress; values of 0 or more are appended to the message as a percentage.
     */
    private int progress = -1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog);
        // The back key does not close it; the dialog goes away only when its host removes it.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_loading, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 广告位不展示
        groupBottom.setVisibility(View.GONE);
        if (getDialog() != null) {
            // The dialog exists only from this point, so outside touches are blocked here rather
            // than in onCreate.
            getDialog().setCanceledOnTouchOutside(false);
        }
        // Applies the message, progress and animation flag stored before the view existed.
        refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check and reset keep a second onDestroyView from unbinding twice.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    public void setMsg(String msg) {
        this.msg = msg == null ? "" : msg;
        // A new message clears any upload progress, so an old percentage is not appended to the
        // new text.
        this.progress = -1;
        refresh();
    }

    public void setShowLottieAnim(boolean showLottieAnim) {
        this.showLottieAnim = showLottieAnim;
        refresh();
    }

    /**
     * 上传进度，显示在提示文字后
     */
    public void uploadProgress(int progress) {
        // A negative value hides the percentage, just as spin does.
        this.progress = progress;
        refresh();
    }

    /**
     * 重新转圈（进度清空）
     */
    public void spin() {
        this.progress = -1;
        refresh();
    }

    private void refresh() {
        if (msgTv == null) {
            return;
        }
        // For example, msg "Uploading " with progress 42 gives "Uploading 42%", and progress -1
        // gives "Uploading " alone.
        String text = progress >= 0 ? msg + progress + "%" : msg;
        msgTv.setText(text);
        // Text is empty only when msg is empty and there is no progress, since any progress adds a
        // "%".
        msgTv.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        // The wheel is shown on every refresh; the Lottie animation is shown only while
        // showLottieAnim is set.
        progressWheel.setVisibility(View.VISIBLE);
        animationView.setVisibility(showLottieAnim ? View.VISIBLE : View.GONE);
    }
}
