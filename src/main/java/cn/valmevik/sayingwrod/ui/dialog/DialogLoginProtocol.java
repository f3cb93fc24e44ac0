/*
 * Shows a title-less dialog, centred and four fifths of the screen wide, whose text holds two HTML
 * anchors made clickable by HtmlUrlSpanUtil. Both buttons go through onResult, which reports the
 * choice to the optional listener and then dismisses. The caller sets the listener with the
 * chainable setOnStatusListener before showing the dialog.
 */
package cn.valmevik.sayingwrod.ui.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ui.BaseDialogFragment;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.util.html.HtmlUrlSpanUtil;

/**
 * Asks to accept the privacy policy and the user agreement before signing in. Agree reports true,
 * disagree reports false; both close the dialog.
 */
public class DialogLoginProtocol extends BaseDialogFragment {

    /**
     * HTML markup: each of the two anchor tags becomes a tappable span in tv_protocol, and the
     * text around them stays plain.
     */
    private static final String PROTOCOL_MSG = "登录前请阅读并同意<a href='https://app-docs.example/static/PrivacyPolicy.html'>《隐私政策》</a>及<a href='http://app-docs.example/link/UserAgreement.html'>《用户协议》</a>";

    /**
     * Null until setOnStatusListener is called; a choice made without a listener only closes the
     * dialog.
     */
    private OnStatusListener listener;

    @Override
    protected void inject() {

    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_login_protocol;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before the dialog is built, to take effect.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window exists only once the dialog is created, hence onStart and the null checks.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
            // For example, a 1080 px wide screen gives 1080 * 4 / 5 = 864 px; with integer
            // arithmetic the multiplication comes first, so the fraction is not lost.
            lp.width = ScreenUtils.getScreenWidth() * 4 / 5;
            getDialog().getWindow().setAttributes(lp);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        HtmlUrlSpanUtil.instance().formatURLSpan((TextView) view.findViewById(R.id.tv_protocol), PROTOCOL_MSG, true);
        view.findViewById(R.id.tv_confirm).setOnClickListener(v -> onResult(true));
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> onResult(false));
    }

    private void onResult(boolean isOk) {
        if (listener != null) {
            listener.onResult(isOk);
        }
        // The state-loss variant keeps a click that arrives after the host saved its state from
        // throwing.
        dismissAllowingStateLoss();
    }

    public DialogLoginProtocol setOnStatusListener(OnStatusListener onStatusListener) {
        listener = onStatusListener;
        // Returns this so the call can be chained before show.
        return this;
    }

    public interface OnStatusListener {
        void onResult(boolean isOk);
    }
}
