/*
 * Shows a centered consent dialog that the user cannot dismiss without pressing a button. onCreate
 * sets a no-title style. onViewCreated locks cancellation, swaps the secret_no button for
 * secret_simple and fills the content view with a paragraph holding three tappable links. onStart
 * sizes the window to 80% of screen width. Each link opens WebActivity with its URL, and each
 * button reports to the OnSecretCheck listener supplied through setOnSecretCheck. inject creates
 * the DialogSecretPresenter only if none exists yet.
 */
package cn.valmevik.sayingwrod.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.mvp.contract.DialogSecretContract;
import cn.valmevik.sayingwrod.mvp.presenter.DialogSecretPresenter;
import cn.valmevik.sayingwrod.ui.BaseDialogFragment;
import cn.valmevik.sayingwrod.ui.activity.WebActivity;
import cn.valmevik.sayingwrod.util.ScreenUtils;

import com.blankj.utilcode.util.SpanUtils;

public class DialogSecretSimple extends BaseDialogFragment<DialogSecretPresenter> implements DialogSecretContract.View {

    @BindView(R.id.secret_content)
    AppCompatTextView content;

    @BindView(R.id.secret_title)
    AppCompatTextView title;

    @BindView(R.id.secret_simple)
    AppCompatTextView secret_simple;

    @BindView(R.id.secret_no)
    AppCompatTextView secret_no;

    @BindView(R.id.contentll)
    LinearLayout contentll;

    /**
     * Receives the button choices; while it is null, taps on the buttons do nothing.
     */
    OnSecretCheck check;

    public void setOnSecretCheck(OnSecretCheck check) {
        this.check = check;
    }

    /**
     * Plain factory with no arguments bundle; callers attach the listener afterwards through
     * setOnSecretCheck.
     */
    public static DialogSecretSimple instance() {
        return new DialogSecretSimple();
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() returns null when the fragment is not shown as a dialog, so the window setup
        // is skipped in that case.
        if (getDialog() != null) {
            getDialog().getWindow().setGravity(Gravity.CENTER);
            getDialog().getWindow().setWindowAnimations(R.style.dialog_scale_inout_anim);

            // Only the height is passed in; showWrapHeight always sets the width itself.
            showWrapHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void showWrapHeight(int height) {
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        // The width is 80% of the screen, e.g. a 1080 px wide screen gives (int)(1080 * 0.8f) =
        // 864 px.
        lp.width = (int) (ScreenUtils.getScreenWidth() * 0.8f);
        lp.height = height;
        getDialog().getWindow().setAttributes(lp);
    }

    @Override
    protected void inject() {
        // The presenter is created only once, so repeated inject calls keep the same instance.
        if (presenter == null) {
            presenter = new DialogSecretPresenter();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.dialog);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment flag and the Dialog flags are both cleared, so neither the back key nor a
        // tap outside closes the dialog; only the button callbacks can close it.
        setCancelable(false);
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        // All setup is skipped if the content view was not bound.
        if (content != null) {
            // In this variant secret_no is hidden, so refusal reaches the listener through
            // simple() instead of cancel().
            secret_no.setVisibility(View.GONE);
            secret_simple.setVisibility(View.VISIBLE);
            secret_simple.setText("不同意");
            title.setText(getString(R.string.secret_open_title));
            showAgreeSpan();

            // Without LinkMovementMethod the ClickableSpans would be drawn but taps on them would
            // not reach onClick.
            content.setMovementMethod(LinkMovementMethod.getInstance());
        }

    }

    /**
     * Dispatches by view id to the matching listener method; a hidden secret_no cannot be tapped,
     * so cancel is not reached while it stays GONE.
     */
    @OnClick({R.id.secret_no, R.id.secret_simple, R.id.secret_yes})
    public void onclick(View view) {
        switch (view.getId()) {
            case R.id.secret_no:
                if (check != null)
                    check.cancel(this);
                break;
            case R.id.secret_yes:
                if (check != null)
                    check.sure(this);
                break;
            case R.id.secret_simple:
                if (check != null)
                    check.simple(this);
                break;
        }
    }

    /**
     * Builds the paragraph by alternating plain segments with three link segments. Each
     * setClickSpan applies to the segment appended just before it, and create() writes the
     * finished text into content. All three links share one color and open through clickUrl.
     */
    private void showAgreeSpan() {
        SpanUtils.with(content)
                .append("您同意并接受《").append("隐私政策").setClickSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                clickUrl(widget, "https://privacy.example/static/privacy-policy.html");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // super applies the default link color and underline; the setColor call after it
                // replaces only the color and keeps the underline.
                super.updateDrawState(ds);
                ds.setColor(0xFF23294B);
            }
        }).
                append("》、《").append("第三方信息共享清单").setClickSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                clickUrl(widget, "https://share.example/h5/sdk?key=KEY_PLACEHOLDER");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(0xFF23294B);
            }
        }).append("》和《").append("用户协议").setClickSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                clickUrl(widget, "http://agreement.example/link/user-agreement.html");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(0xFF23294B);
            }
        }).append("》全部条款后方可使用爱字幕完整功能。")
                .create();
    }

    /**
     * Uses the tapped view's context to start WebActivity, passing the URL under "extra_param_key"
     * and setting NEED_SHARE to false.
     */
    private void clickUrl(View v, String url) {
        Context context = v.getContext();
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("extra_param_key", url);
        intent.putExtra("NEED_SHARE", false);
        context.startActivity(intent);
    }


    /**
     * These wrappers call DialogFragment.show with either a FragmentManager or an existing
     * transaction; the name becomes the fragment tag.
     */
    public void showDialog(FragmentManager manager, String name) {
        show(manager, name);
    }

    public void showDialog(FragmentTransaction transaction, String name) {
        show(transaction, name);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_secret;
    }

    /**
     * Each callback receives the dialog instance that raised it.
     */
    public interface OnSecretCheck {
        void cancel(DialogSecretSimple dialogSecret);

        void sure(DialogSecretSimple dialogSecret);

        void simple(DialogSecretSimple dialogSecretSimple);
    }
}
