/*
 * Declares a presenter whose fetchImages takes needGif and needVideo flags. The view supplies its
 * activity and receives an ImageAtionBean together with its CursorData through onImgAuditSuccess.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.bean.ImageAtionBean;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;
import cn.valmevik.sayingwrod.util.mediaSelect.CursorData;

public interface ImageSelectContract {

    interface View extends BaseView {
        FragmentActivity getViewContext();

        void onImgAuditSuccess(ImageAtionBean bean, CursorData cursorData);
    }

    interface Presenter<T> extends BasePresenter<T> {
        void fetchImages(boolean needGif, boolean needVideo);
    }
}
