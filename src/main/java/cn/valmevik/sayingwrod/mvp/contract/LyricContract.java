/*
 * Declares a lyric screen: the presenter searches by song id with a start and end time, passes a
 * VideoObject and its content list to toEditor, and sets a timer speed, while the view shows the
 * title, content and timeline.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.http.bean.LyricBean;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;
import cn.valmevik.sayingwrod.view.bean.VideoObject;

import java.util.List;

public interface LyricContract {

    interface View extends BaseView {
        void showTitle(String title);

        void showContent(List<LyricBean.ContentBean> bean);

        void jumpToTarget(VideoObject vo);

        FragmentActivity getViewContext();

        void showTimeLine();

        /**
         * This overload of showTimeLine also takes a current position and a duration, both longs.
         */
        void showTimeLine(long current, long duration);
    }

    interface Presenter<T> extends BasePresenter<T> {
        void searchLyric(int songID, long start, long end);

        void toEditor(VideoObject vo, List<LyricBean.ContentBean> contentBeanList);

        void initTimer(long speed);
    }
}
