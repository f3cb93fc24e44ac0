/*
 * Declares a presenter with path-taking openThumb and adjustScreenVideo calls and an argument-free
 * notifyFreeTime. The view supplies its activity and receives a MarketingBean.Bean, a video path
 * to adjust, and a paired video and audio path.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.http.bean.MarketingBean;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

public interface ExportResultContract {

    interface View extends BaseView {
        FragmentActivity getViewContext();

        void onGetAdConfigResult(MarketingBean.Bean adUrlConfigBean);

        void adjuctVideoPath(String toAdjuctVideoPath);

        void setCallShowComplete(String videoPath, String audioPath);
    }

    interface Presenter<T> extends BasePresenter<T> {
        void openThumb(String path);

        void adjustScreenVideo(String path);

        void notifyFreeTime();
    }
}
