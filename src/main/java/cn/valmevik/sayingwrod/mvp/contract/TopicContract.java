/*
 * Topic contract whose view keeps a full TopicBean result, shown by showResult, apart from
 * load-more outcomes (complete, error, end). It also has page loading and page error calls.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.bean.TopicBean;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

import java.util.List;

public interface TopicContract {

    interface View extends BaseView {
        void showMoreEnd();

        void pageError(String err);

        void showMoreComplete(List<TopicBean> dbTopicBeans);

        void showResult(List<TopicBean> dbTopicBeans);

        void showMoreError(String err);

        void showPageLoading();
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
