/*
 * Like LyricContract, but search also takes a line length limit and the view has an empty state;
 * toEditor is given the LyricCusAdapter itself instead of a content list.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.http.bean.LyricBean;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;
import cn.valmevik.sayingwrod.ui.adapter.LyricCusAdapter;
import cn.valmevik.sayingwrod.view.bean.VideoObject;

import java.util.List;

public interface LyricCusContract {

    interface View extends BaseView {
        void showTitle(String title);

        void showContent(List<LyricBean.ContentBean> bean);

        void showEmpty(String error);

        void jumpToTarget(VideoObject vo);

        FragmentActivity getViewContext();
    }

    interface Presenter<T> extends BasePresenter<T> {
        /**
         * lineMaxlength is an int passed with the song id and the start and end times.
         */
        void searchLyric(int songId, long startTime, long endTime, int lineMaxlength);

        void toEditor(VideoObject videoObject, LyricCusAdapter mLyricAdapter);
    }
}
