/*
 * Declares a view-presenter pair for importing songs, where extractSong takes a CursorData and
 * importSong takes nothing. The view shows and hides a load dialog. It receives SearchSongBean
 * lists for extraction and local music, plus ScreenSongBean results with and without an
 * ImageAtionBean.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.Fragment;

import cn.valmevik.sayingwrod.bean.ImageAtionBean;
import cn.valmevik.sayingwrod.http.bean.ScreenSongBean;
import cn.valmevik.sayingwrod.http.bean.SearchSongBean;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;
import cn.valmevik.sayingwrod.util.mediaSelect.CursorData;

import java.util.List;

public interface ImportSongFragmentContract {

    interface View extends BaseView {
        /**
         * Returns a Fragment, whereas most contracts here return a FragmentActivity from
         * getViewContext.
         */
        Fragment getViewContext();

        void extractMusicComplete(List<SearchSongBean> searchSongBeans);

        void hideLoadDialog();

        void showLoadDialog(String msg);

        void auditCompleted(ImageAtionBean data, ScreenSongBean songBean);

        void localMusicComplete(List<SearchSongBean> searchSongBeans);

        void onMusicResule(ScreenSongBean songBean);
    }

    interface Presenter<T> extends BasePresenter<T> {
        void extractSong(CursorData cursorData);

        void importSong();
    }
}
