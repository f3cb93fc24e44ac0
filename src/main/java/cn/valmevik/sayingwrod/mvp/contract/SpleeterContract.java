package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.AutoSaveVideoObjectPresenter;
import cn.valmevik.sayingwrod.view.bean.VideoObject;
import cn.valmevik.sayingwrod.view.bean.SpleeterBean;
import androidx.fragment.app.FragmentActivity;

public interface SpleeterContract {

    interface View extends AutoSaveVideoObjectPresenter.VideoObjectView {
        VideoObject getVideoObject();

        void onSpleeteSuccess(SpleeterBean spleeterBean);

        void onSaveSuccess();

        FragmentActivity getContext();
    }

    interface Presenter<T> extends BasePresenter<T> {
        void separateVideo(SpleeterBean videoObject);

        void saveVideo(SpleeterBean videoObject);
    }
}
