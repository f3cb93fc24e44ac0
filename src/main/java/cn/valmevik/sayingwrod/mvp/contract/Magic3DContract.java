/*
 * Pairs a view extending AutoSaveVideoObjectPresenter.VideoObjectView with a presenter that adds
 * nothing; the view reports page loading, error and success, receives a Magic3DVideoObject on
 * success and from onPipDone, and exposes a VideoObject.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.mvp.AutoSaveVideoObjectPresenter;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.view.bean.Magic3DVideoObject;
import cn.valmevik.sayingwrod.view.bean.VideoObject;

public interface Magic3DContract {

    interface View extends AutoSaveVideoObjectPresenter.VideoObjectView {
        void onPageLoading();

        void onPageError(String error);

        void onPageSuccess(Magic3DVideoObject videoObjects);

        void onPipDone(Magic3DVideoObject magic3DVideoObject);

        /**
         * Returns the base VideoObject type, not Magic3DVideoObject.
         */
        VideoObject getVideoObject();

        FragmentActivity getViewContext();
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
