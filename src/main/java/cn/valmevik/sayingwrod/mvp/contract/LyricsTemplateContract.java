/*
 * Lists lyric style templates as MaterialBean items and downloads one: the view gets state
 * callbacks for the list, then download start, int progress, success or failure, and unZipSuccess
 * with a LyricsStyleBean.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.http.bean.LyricsStyleBean;
import cn.valmevik.sayingwrod.http.bean.MaterialBean;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

import java.util.List;

public interface LyricsTemplateContract {

    interface View extends BaseView {
        Fragment getViewFragment();

        void fetchComplete(List<MaterialBean> list);

        void showStateLoading();

        void showStateError(String msg);

        void showStateComplete();

        FragmentActivity getViewContext();

        void onDownloadStart();

        void onDownloadSuccess();

        void unZipSuccess(LyricsStyleBean configBean);

        void onDownloadFail();

        void onDownloading(int progress);
    }

    /**
     * Unlike most contracts here, this presenter is not generic: it binds BasePresenter to this
     * contract's View.
     */
    interface Presenter extends BasePresenter<View> {
        void fetchTemplates(int id, String key);
    }
}
