/*
 * Result screen contract: the view takes a MarketingBean.Bean from onGetAdConfigResult and
 * supplies its activity, and the presenter has a notifyFreeTime call.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.http.bean.MarketingBean;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

public interface TriptychCoverResultContract {

    interface View extends BaseView {
        FragmentActivity getViewContext();

        void onGetAdConfigResult(MarketingBean.Bean result);
    }

    interface Presenter<T> extends BasePresenter<T> {
        void notifyFreeTime();
    }
}
