/*
 * Shows a privacy consent dialog that cannot be cancelled and has two stages. The first stage
 * shows the full notice with three clickable document titles, a decline button and an agree
 * button. The first decline switches to a second stage with a new title and a shorter text. That
 * text explains what declining means and ends in a clickable exit phrase, and the "secret_simple"
 * button takes the decline button's place. The user's choice reaches the host through
 * OnSecretCheck when the attaching context implements it. isMarketChannel picks between the
 * basic-mode wording and behaviour and the exit-only wording and behaviour.
 */
package cn.valmevik.sayingwrod.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.mvp.contract.DialogSecretContract;
import cn.valmevik.sayingwrod.mvp.presenter.DialogSecretPresenter;
import cn.valmevik.sayingwrod.ui.BaseDialogFragment;
import cn.valmevik.sayingwrod.ui.activity.WebActivity;
import cn.valmevik.sayingwrod.util.ScreenUtils;

import com.blankj.utilcode.util.SpanUtils;

public class DialogSecret extends BaseDialogFragment<DialogSecretPresenter> implements DialogSecretContract.View {

    @BindView(R.id.secret_content)
    AppCompatTextView content;
    @BindView(R.id.secret_title)
    AppCompatTextView title;
    @BindView(R.id.secret_no)
    AppCompatTextView secret_no;
    @BindView(R.id.secret_simple)
    AppCompatTextView secret_simple;
    @BindView(R.id.contentll)
    LinearLayout contentll;

    /**
     * True selects the basic-mode wording and the simple() callback in the second stage; false
     * selects exit wording and cancel(). onCreate resets it to true on every creation.
     */
    boolean isMarketChannel = true;
    /**
     * False while the first stage is shown. After the first decline it becomes true, so a second
     * tap on decline goes straight to cancel().
     */
    boolean showConfirm = false;

    /**
     * Set only in onAttach, and only when the host context implements the interface; otherwise it
     * stays null, which is why every callback is null-checked.
     */
    OnSecretCheck check;

    /**
     * Each callback receives the dialog itself, so the host can dismiss it: simple() for basic
     * mode, sure() for agreement, cancel() for leaving.
     */
    public interface OnSecretCheck {
        void simple(DialogSecret dialog);

        void sure(DialogSecret dialog);

        void cancel(DialogSecret dialog);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnSecretCheck) {
            this.check = (OnSecretCheck) context;
        }
    }

    /**
     * Plain factory; the dialog takes no arguments.
     */
    public static DialogSecret instance() {
        return new DialogSecret();
    }


    public void showSecret() {
        // Rebuilds the whole content text: an intro, three clickable document titles in book-title
        // brackets, then the permission explanations. create() puts the result on the content
        // view, replacing any earlier text.
        SpanUtils.with(content)
                .append("感谢您选择、使用爱字幕！为了给您提供更优质的视频编辑服务，爱字幕将使用您的个人信息。" +
                        "请在使用前查看并同意")
                .append("《").append("隐私政策").setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View view) {
                        // Each title opens its own document address through clickUrl.
                        clickUrl(view, "https://app.example/static/privacy-policy.html");
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        // Keeps the default link styling from super and overrides only the colour,
                        // with a fixed fully opaque value shared by every link.
                        super.updateDrawState(ds);
                        ds.setColor(0xff23294b);

                    }
                }).append("》").append("、").append("《").append("第三方信息共享清单").setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View view) {
                        clickUrl(view, "https://sdk-list.example/h5/sdk?key=YOUR_SDK_LIST_KEY");
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(0xff23294b);

                    }
                }).append("》").append("和").append("《").append("用户协议").setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View view) {
                        clickUrl(view, "http://docs.example/link/user-agreement.html");
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(0xff23294b);

                    }
                }).append("》")
                .append("，此外，在首次安装爱字幕APP时，我们会询问是否授权以下权限:" +
                        "\n一、手机信息权限" +
                        "\n用于获取手机IMEI、OAID、ANDROID ID、SSID、MAC地址、蓝牙地址、BSSID、位置信息等用于统计软件状态和稳定性" +
                        "\n二、读取与写入手机存储权限" +
                        "\n用于图片或视频进行编辑及保存至手机。" +
                        "\n三、相机与录音权限" +
                        "\n用于拍摄功能。\n" +
                        "\n如您同意该隐私政策，请点击“同意并进入”开始使用我们的产品及服务。如您对本政策内容有任何疑问、意见或建议，您可以通过邮箱privacy@contact.example与我们联系。" +
                        "\n·您可以在我的页面访问、更正、删除您的个人信息并管理您的授权；" +
                        "\n·我们会采用业界领先的安全技术保护好您的个人信息。")
                .create();

    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            getDialog().getWindow().setGravity(Gravity.CENTER);
            getDialog().getWindow().setWindowAnimations(R.style.dialog_scale_inout_anim);
            // Height wraps the text, so the window resizes to the notice length.
            showWrapHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Width is 80% of the screen, so 1080 px gives 864 px. The height is taken from the caller,
     * and the method runs again after the stage switch because the text changes.
     */
    private void showWrapHeight(int height) {
        int screenWidth = ScreenUtils.getScreenWidth();
        WindowManager.LayoutParams attr = getDialog().getWindow().getAttributes();
        attr.width = (int) (screenWidth * 0.8f);
        attr.height = height;
        getDialog().getWindow().setAttributes(attr);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_secret;
    }

    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new DialogSecretPresenter();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.dialog);
        // Forces market-channel behaviour each time the fragment is created.
        isMarketChannel = true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment, the dialog and outside touches are all made non-cancellable, so the back
        // key and outside taps cannot close it. It ends only through the OnSecretCheck callbacks.
        setCancelable(false);
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        // Sets up the first stage, with decline shown and basic mode hidden, only once view
        // binding has produced the content view.
        if (content != null) {
            secret_no.setVisibility(View.VISIBLE);
            secret_simple.setVisibility(View.GONE);
            title.setText(getString(R.string.secret_open_title));
            showSecret();
        }
    }

    @OnClick({R.id.secret_no, R.id.secret_simple, R.id.secret_yes})
    public void onclick(View view) {
        final int id = view.getId();
        if (id == R.id.secret_no) {//不同意退出应用
            // Outside the market channel, the second-stage button is relabelled to exit the app.
            if (!isMarketChannel) {
                secret_simple.setText("退出应用");
            }
            if (showConfirm) {
                if (check != null) {
                    check.cancel(this);
                }
            } else {
                // Switches to the second stage: swaps the buttons, changes the title, rebuilds the
                // text and re-measures the window height.
                secret_simple.setVisibility(View.VISIBLE);
                secret_no.setVisibility(View.GONE);
                title.setText(getString(R.string.secret_open_title_2));
                showWrapHeight(WindowManager.LayoutParams.WRAP_CONTENT);
                showAgreeSpan(false);
                showConfirm = true;
            }


        } else if (id == R.id.secret_simple) {//如果是应用市场就进入基础功能模式
            // Market channel enters basic mode through simple(); otherwise the same button leaves
            // through cancel().
            if (isMarketChannel) {
                if (check != null) {
                    check.simple(this);
                }
            } else {
                if (check != null) {
                    check.cancel(this);
                }
            }


        } else if (id == R.id.secret_yes) {//同意
            if (check != null) {
                check.sure(this);
            }
        }
    }

    private void showAgreeSpan(boolean unshow) {
        // Builds text only when the flag is false; passing true leaves the content unchanged.
        if (!unshow) {
            // The middle sentence depends on the channel. The market version offers basic mode
            // before the exit option; the other offers only the exit.
            String str = isMarketChannel ? "》内容，我们无法为您提供app的完整内容，您可以选择“进入基础功能模式”，或" : "》内容，我们无法为您提供app的完整内容，不同意您可以选择";
            SpanUtils.with(content)
                    .append("若您不同意《").append("隐私政策").setClickSpan(new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View view) {
                            clickUrl(view, "https://app.example/static/privacy-policy.html");
                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(0xff23294b);

                        }
                    }).append("》、").append("《").append("第三方信息共享清单").setClickSpan(new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View view) {
                            clickUrl(view, "https://sdk-list.example/h5/sdk?key=YOUR_SDK_LIST_KEY");
                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(0xff23294b);

                        }
                    }).append("》和").append("《").append("用户协议").setClickSpan(new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View view) {
                            clickUrl(view, "http://docs.example/link/user-agreement.html");
                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(0xff23294b);

                        }
                    }).append(str).append("直接退出应用").setClickSpan(new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View view) {
                            if (check != null) {
                                // Uses DialogSecret.this, because inside the anonymous span this
                                // would be the span object rather than the dialog.
                                check.cancel(DialogSecret.this);
                            }
                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(0xff23294b);

                        }
                    }).create();
        }
    }

    private void clickUrl(View view, String url) {
        // Starts WebActivity from the clicked view's context and passes the address under
        // "extra_param_key". NEED_SHARE is set to false.
        final Context context = view.getContext();
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("extra_param_key", url);
        intent.putExtra("NEED_SHARE", false);
        context.startActivity(intent);
    }

}
