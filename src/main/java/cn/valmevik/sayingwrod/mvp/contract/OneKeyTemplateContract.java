/*
 * Declares template type loading with a view for the VideoTemplateType list and for error and
 * loading states; the presenter binds BasePresenter to this View instead of taking a type
 * parameter.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.bean.video.VideoTemplateType;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

import java.util.List;

public interface OneKeyTemplateContract {

    interface View extends BaseView {
        void onTemplatesTypeResult(List<VideoTemplateType> types);

        void pageError(String msg);

        void pageLoading();
    }

    interface Presenter extends BasePresenter<View> {
    }
}
