/*
 * Topic detail contract with the same full-result and load-more callbacks as TopicContract, but
 * carrying VideoTemplateItem lists. It adds showBanner for TopicBean.Banner entries, and the
 * presenter adds no methods.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.bean.TopicBean;
import cn.valmevik.sayingwrod.bean.video.VideoTemplateItem;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

import java.util.List;

public interface TopicDetailContract {

    interface View extends BaseView {
        void showBanner(List<TopicBean.Banner> banners);

        void showResult(List<VideoTemplateItem> songBeans);

        void showMoreComplete(List<VideoTemplateItem> songBeans);

        void showMoreError(String errMsg);

        void showMoreEnd();

        void showPageLoading();

        void pageError(String msg);
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
