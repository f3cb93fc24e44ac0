/*
 * Template home contract: the presenter's getTemplateTypeList stands beside view callbacks for
 * VideoTemplateType lists and for TopicBean lists through onRecommandTopicResult. The view also
 * has page loading and error states and an activity getter.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.bean.TopicBean;
import cn.valmevik.sayingwrod.bean.video.VideoTemplateType;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

import java.util.List;

public interface VideoTemplateContract {

    interface View extends BaseView {
        FragmentActivity getViewContext();

        void onTemplatesTypeResult(List<VideoTemplateType> typeList);

        void onRecommandTopicResult(List<TopicBean> topics);

        void pageLoading();

        void pageError(String msg);
    }

    interface Presenter<T> extends BasePresenter<T> {
        void getTemplateTypeList();
    }
}
