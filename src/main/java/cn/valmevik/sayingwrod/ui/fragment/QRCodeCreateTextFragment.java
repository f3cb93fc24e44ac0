/*
 * Lets the user type text and asks the presenter to encode it as a QR code. A text watcher shows
 * the clear button only while the field has text, and clearing empties the field. The create
 * button passes the shared fast-click throttle, logs a stat and rejects empty text, then asks
 * SaveLogic for permission. Only then does the presenter record free time and build the QR code
 * from the text as it reads at that moment.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.mvp.contract.QRCodeCreateContract;
import cn.valmevik.sayingwrod.mvp.presenter.QRCodeCreatePresenter;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.util.CheckUtil;
import cn.valmevik.sayingwrod.util.SaveLogic;
import cn.valmevik.sayingwrod.util.StatUtil;

import java.util.Objects;

/**
 * @Description: 文字标签二维码创建
 */
public class QRCodeCreateTextFragment extends BaseFragment<QRCodeCreatePresenter> implements QRCodeCreateContract.View {
    @BindView(R.id.qrcode_create_text_et)
    AppCompatEditText mTextEt;
    @BindView(R.id.qrcode_create_text_clear_tv)
    AppCompatTextView mClearTv;
    @BindView(R.id.qrcode_create_text_create_tv)
    AppCompatTextView mCreateTv;

    @Override
    public FragmentActivity getViewContext() {
        return getLifecycleActivity();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_qrcode_create_text;
    }

    @Override
    protected void initView() {
        // The watcher is attached to mTextEt, so that view must already be bound when initView
        // runs.
        initEditTextWatcher();
    }

    private void initEditTextWatcher() {
        mTextEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // INVISIBLE rather than GONE keeps the clear button's space in the layout, so the
                // row does not shift as text appears and disappears.
                mClearTv.setVisibility(TextUtils.isEmpty(editable.toString()) ? View.INVISIBLE : View.VISIBLE);
            }
        });
    }

    @Override
    protected void inject() {
        if (presenter == null)
            presenter = new QRCodeCreatePresenter();
    }

    @OnClick({R.id.qrcode_create_text_clear_tv, R.id.qrcode_create_text_create_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.qrcode_create_text_clear_tv://重置
                // Setting empty text fires afterTextChanged, which hides the clear button again.
                mTextEt.setText("");
                break;
            case R.id.qrcode_create_text_create_tv://生成二维码
                if (!CheckUtil.isFastClick()) {
                    showError("点的太快了");
                    return;
                }
                // The stat is logged before the empty check, so taps with an empty field are
                // counted too.
                StatUtil.onStat("29_save",
                        "newuser", String.valueOf(LoginLogic.isNew()),
                        "vipuser", String.valueOf(LoginLogic.isVip()));
                // isEmpty only catches a zero-length string; text of only spaces passes and is
                // sent to the presenter.
                if (TextUtils.isEmpty(getText())) {
                    showError(getResources().getString(R.string.qrcode_create_text_hint));
                    return;
                }
                SaveLogic.instance().save(getLifecycleActivity(), new SaveLogic.OnSaveLogicBack() {
                    @Override
                    public void onSaveLogicBack(boolean canSave) {
                        if (canSave) {
                            presenter.notifyFreeTime();
                            // getText is read again inside the callback, so edits made while
                            // SaveLogic was deciding are the ones encoded.
                            presenter.onCreateTextQRCode(getText());
                        }
                    }
                }, "29_save_vip", "29_save_pop");
                break;
        }
    }

    public String getText() {
        // requireNonNull throws NullPointerException if the field returns null text instead of
        // converting it to an empty string.
        return Objects.requireNonNull(mTextEt.getText()).toString();
    }

    @Override
    public Fragment getFragment() {
        return this;
    }
}
