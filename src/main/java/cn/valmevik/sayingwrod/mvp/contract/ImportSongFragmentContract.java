package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;
import androidx.fragment.app.Fragment;
import cn.valmevik.sayingwrod.util.mediaSelect.CursorData;
import cn.valmevik.sayingwrod.http.bean.SearchSongBean;
import java.util.List;
import cn.valmevik.sayingwrod.bean.ImageAtionBean;
import cn.valmevik.sayingwrod.http.bean.ScreenSongBean;

public interface ImportSongFragmentContract {

    interface View extends BaseView {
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
