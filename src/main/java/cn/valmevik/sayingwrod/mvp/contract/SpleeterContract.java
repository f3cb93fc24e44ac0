/*
 * Spleeter contract. The view extends AutoSaveVideoObjectPresenter.VideoObjectView and exposes a
 * VideoObject and a FragmentActivity. separateVideo and saveVideo both take a SpleeterBean. The
 * view declares onSpleeteSuccess, which receives a SpleeterBean, and onSaveSuccess.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.mvp.AutoSaveVideoObjectPresenter;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.view.bean.SpleeterBean;
import cn.valmevik.sayingwrod.view.bean.VideoObject;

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
