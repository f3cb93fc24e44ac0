/*
 * Declares a presenter that works from URLs through fetchByUrl, downloadByUrl to a path and
 * extraAudioByVideo with a video path, plus an argument-free formatPaste. The view receives a
 * SearchSongBean through addMusic and an ImageAtionBean with a ScreenSongBean through
 * auditCompleted.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.bean.ImageAtionBean;
import cn.valmevik.sayingwrod.http.bean.ScreenSongBean;
import cn.valmevik.sayingwrod.http.bean.SearchSongBean;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

public interface FragmentPasteContract {

    interface View extends BaseView {
        void addMusic(SearchSongBean searchSongBean);

        FragmentActivity getViewContext();

        void auditCompleted(ImageAtionBean obj, ScreenSongBean use);
    }

    interface Presenter<T> extends BasePresenter<T> {
        void fetchByUrl(String url);

        void formatPaste();

        void downloadByUrl(String url, String path);

        void extraAudioByVideo(String url, String videoPath);
    }
}
