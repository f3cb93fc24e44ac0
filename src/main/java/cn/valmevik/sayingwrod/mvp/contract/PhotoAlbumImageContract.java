/*
 * Photo album view and presenter pair. fetchImages takes no arguments and returns nothing. The
 * view declares success to receive a list of CursorData and failure to receive the Throwable.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.bean.ImageAtionBean;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;
import cn.valmevik.sayingwrod.util.mediaSelect.CursorData;

import java.util.List;

public interface PhotoAlbumImageContract {

    interface View extends BaseView {
        FragmentActivity getViewContext();

        void success(List<CursorData> cursor);

        void failure(Throwable throwable);

        /**
         * Receives the ImageAtionBean together with an int position, which ties the result to an
         * index.
         */
        void onImgAuditSuccess(ImageAtionBean imageAtionBean, int position);
    }

    interface Presenter<T> extends BasePresenter<T> {
        void fetchImages();
    }
}
