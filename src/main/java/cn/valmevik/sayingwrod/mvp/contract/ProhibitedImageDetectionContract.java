/*
 * Image check contract. The view exposes both its FragmentActivity and a Fragment. The presenter
 * takes a request code to select an image and a path to check. The view declares
 * onDetectionImageResult to receive an ImageCheckBean.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.bean.ImageCheckBean;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

public interface ProhibitedImageDetectionContract {

    interface View extends BaseView {
        FragmentActivity getViewContext();

        Fragment getFragment();

        void onDetectionImageResult(ImageCheckBean imageCheckBean);
    }

    interface Presenter<T> extends BasePresenter<T> {
        void selectImage(int requestCode);

        void onDetectionImage(String path);
    }
}
