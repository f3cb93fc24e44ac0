/*
 * Pairs a preview view with a presenter that declares two save calls, a template download, a
 * calculated template request and cache file deletion. The view holds render start, progress,
 * complete and fail callbacks, download progress and fail callbacks, and export dialog show and
 * dismiss.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.bean.ConstellationPreviewBean;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

public interface BookConstellationPreviewContract {

    interface View extends BaseView {
        void onResult(ConstellationPreviewBean data);

        void onRenderStart();

        FragmentActivity getViewContext();

        void onRenderProgress(int progress);

        /**
         * Spelled onRendComplete, unlike the other onRender methods; implementers must match that
         * exact name.
         */
        void onRendComplete();

        void onNameResult(String path);

        void onRenderFail(Throwable throwable);

        void showExportDialog();

        void onDownloading(int progress);

        void dismissExportDialog();

        void onDownloadFail();
    }

    interface Presenter<T> extends BasePresenter<T> {
        void saveNameConstellationVideo(String nameVideo);

        void saveTimeConstellationVideo(ConstellationPreviewBean constellationPreviewBean);

        void downloadTemplate(ConstellationPreviewBean bookTemplate, String inputText);

        void getCalculateTemplate(String listpageid, String typeid, long sup);

        void deleteCacheFile(String filePath, String nameVideo);
    }
}
