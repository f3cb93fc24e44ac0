/*
 * Declares a view notified with a VideoObject through onDone, and a presenter with no methods
 * beyond BasePresenter.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;
import cn.valmevik.sayingwrod.view.bean.VideoObject;

public interface ContentEditContract {

    interface View extends BaseView {
        void onDone(VideoObject videoObject);
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
