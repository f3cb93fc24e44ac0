package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;
import androidx.fragment.app.FragmentActivity;
import cn.valmevik.sayingwrod.bean.VideoTemplateMaterial;
import java.util.List;
import cn.valmevik.sayingwrod.bean.ImageAtionBean;

public interface LocalPhotoMediaContract {

    interface View extends BaseView {
        void showStateLoading();

        void showStateError(String msg);

        void showStateComplete();

        FragmentActivity getViewContext();

        void onQueryResult(int queryType, List<VideoTemplateMaterial> datas);

        void onMediaAuditSuccess(ImageAtionBean imageAtionBean, VideoTemplateMaterial material);
    }

    interface Presenter<T> extends BasePresenter<T> {
        void loadLocalPicture(boolean includeGif);

        void loadLocalVideo(int minDuration, long maxDuration);
    }
}
