/*
 * History list contract without load-more calls: the view gets one VideoTemplateItem list through
 * showResult, a loading state and an error description, and supplies its activity. The presenter
 * adds nothing.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.bean.video.VideoTemplateItem;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

import java.util.List;

public interface VideoTempHistoryContract {

    interface View extends BaseView {
        void showResult(List<VideoTemplateItem> songBeans);

        void showPageLoading();

        void pageError(String desc);

        FragmentActivity getViewActivity();
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
