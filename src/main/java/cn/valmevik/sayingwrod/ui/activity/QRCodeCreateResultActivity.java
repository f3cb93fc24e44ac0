/*
 * Turns the string passed in as EXTRA_CONTENT into a QR code bitmap and lets the user save it to
 * the album. newInstance packs the content and title into the intent. obtainData reads them
 * through getStringParams, given the saved state that onSaveInstanceState fills, and it refuses an
 * empty content string. onViewCreated binds the views and asks the presenter to build the code.
 * The presenter answers through onCreateQRCodeResult or onCreateQRCodeFail, and the bitmap it
 * delivers is kept in qrcode for the save button.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.mvp.contract.QRCodeCreateResultContract;
import cn.valmevik.sayingwrod.mvp.presenter.QRCodeCreateResultPresenter;
import cn.valmevik.sayingwrod.ui.BaseActivity;

/**
 * 二维码生成结果：把传入的内容画成二维码，可保存到相册。
 */
public class QRCodeCreateResultActivity extends BaseActivity<QRCodeCreateResultPresenter> implements QRCodeCreateResultContract.View {

    public static final String EXTRA_CONTENT = "extra_param_key";
    public static final String EXTRA_TITLE = "extra_title";

    @BindView(R.id.qrcode_result_back)
    TextView backView;
    @BindView(R.id.qrcode_result_title)
    TextView titleView;
    @BindView(R.id.qrcode_result_iv)
    ImageView qrcodeIv;
    @BindView(R.id.qrcode_result_save)
    TextView saveView;

    private String content;
    private String title;
    /**
     * Null until the presenter delivers a bitmap. The save listener checks it, so a tap before
     * generation finishes does nothing.
     */
    private Bitmap qrcode;

    public static void newInstance(Context context, String content, String title) {
        Intent intent = new Intent(context, QRCodeCreateResultActivity.class);
        intent.putExtra(EXTRA_CONTENT, content);
        intent.putExtra(EXTRA_TITLE, title);
        context.startActivity(intent);
    }

    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new QRCodeCreateResultPresenter();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_qrcode_create_result;
    }

    @Override
    protected boolean obtainData(Bundle savedInstanceState) {
        content = getStringParams(savedInstanceState, EXTRA_CONTENT);
        title = getStringParams(savedInstanceState, EXTRA_TITLE);
        // An empty or missing content string makes this return false, since there would be nothing
        // to encode.
        return !TextUtils.isEmpty(content);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        saveStringParams(outState, EXTRA_CONTENT, content);
        saveStringParams(outState, EXTRA_TITLE, title);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        titleView.setText(title);
        backView.setOnClickListener(v -> finish());
        // Save stays disabled until onCreateQRCodeResult enables it. If generation fails it is
        // never enabled, so onSave only ever gets a generated bitmap.
        saveView.setEnabled(false);
        saveView.setOnClickListener(v -> {
            if (qrcode != null) {
                getPresenter().onSave(qrcode);
            }
        });
        // Generation is requested only after every view and listener is set up, so the result
        // callback can safely touch qrcodeIv and saveView.
        getPresenter().onCreateQRCode(content);
    }

    @Override
    public FragmentActivity getViewContext() {
        return this;
    }

    @Override
    public void onCreateQRCodeResult(Bitmap bitmap) {
        // Kept so the save listener can hand this same bitmap to the presenter.
        qrcode = bitmap;
        qrcodeIv.setImageBitmap(bitmap);
        saveView.setEnabled(true);
    }

    @Override
    public void onCreateQRCodeFail() {
        showError(getString(R.string.qrcode_create_fail));
    }

    @Override
    public void onSaveSuccess() {
        saveView.setText(R.string.qrcode_save_to_album);
    }
}
