/*
 * Minimal contract whose only view callback, onCreateDone, hands back a TeleprompterBean, while
 * the presenter adds no methods.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.bean.TeleprompterBean;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

public interface TeleprompterCreateContract {

    interface View extends BaseView {
        void onCreateDone(TeleprompterBean teleprompterBean);
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
