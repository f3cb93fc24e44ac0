/*
 * QR code result contract. onCreateQRCode takes text and returns nothing, and the view declares
 * onCreateQRCodeResult for the Bitmap and onCreateQRCodeFail. onSave takes a Bitmap, with
 * onSaveSuccess on the view side.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import android.graphics.Bitmap;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

public interface QRCodeCreateResultContract {

    interface View extends BaseView {
        FragmentActivity getViewContext();

        void onCreateQRCodeResult(Bitmap bitmap);

        void onCreateQRCodeFail();

        void onSaveSuccess();
    }

    interface Presenter<T> extends BasePresenter<T> {
        void onCreateQRCode(String text);

        void onSave(Bitmap bitmap);
    }
}
