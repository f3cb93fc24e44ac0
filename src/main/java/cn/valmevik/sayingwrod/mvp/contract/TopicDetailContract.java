package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;
import cn.valmevik.sayingwrod.bean.TopicBean;
import java.util.List;
import cn.valmevik.sayingwrod.bean.video.VideoTemplateItem;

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
