/*
 * Declares a VideoTemplateItem list with loading and error states and no further-page callbacks;
 * as in OneKeyTemplateContract, the presenter is bound to this View and is not generic.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.bean.video.VideoTemplateItem;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

import java.util.List;

public interface OneKeyTemplateListContract {

    interface View extends BaseView {
        void showResult(List<VideoTemplateItem> result);

        void showPageLoading();

        void pageError(String msg);
    }

    interface Presenter extends BasePresenter<View> {
    }
}
