/*
 * QR code input contract. Text, image path and video path each have their own create method, and
 * image and video selection each take a request code. The view exposes its FragmentActivity and a
 * Fragment.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

public interface QRCodeCreateContract {

    interface View extends BaseView {
        FragmentActivity getViewContext();

        Fragment getFragment();
    }

    interface Presenter<T> extends BasePresenter<T> {
        void onCreateTextQRCode(String text);

        void onSelectImage(int requestCode);

        void onCreateImageQRCode(String imagePath);

        void onSelectVideo(int requestCode);

        void onCreateVideoQRCode(String videoPath);
    }
}
