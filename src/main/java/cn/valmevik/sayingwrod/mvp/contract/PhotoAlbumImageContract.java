package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;
import androidx.fragment.app.FragmentActivity;
import cn.valmevik.sayingwrod.util.mediaSelect.CursorData;
import java.util.List;
import cn.valmevik.sayingwrod.bean.ImageAtionBean;

public interface PhotoAlbumImageContract {

    interface View extends BaseView {
        FragmentActivity getViewContext();

        void success(List<CursorData> cursor);

        void failure(Throwable throwable);

        void onImgAuditSuccess(ImageAtionBean imageAtionBean, int position);
    }

    interface Presenter<T> extends BasePresenter<T> {
        void fetchImages();
    }
}
