/*
 * Pairs a template preview view with its presenter: the presenter's requests take a template item,
 * an id or a list position, and results come back through the view's callbacks.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.bean.ShareUrlBean;
import cn.valmevik.sayingwrod.bean.video.BaseVideoTemplateParams;
import cn.valmevik.sayingwrod.bean.video.VideoTemplateItem;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

import java.util.List;

public interface VideoTemplatePreviewContract {

    interface View extends BaseView {
        void onUnZipComplete(BaseVideoTemplateParams templateParams, int pageIndex, VideoTemplateItem mVideoTemplateItem);

        void onDownloadDone(String className);

        void onDownloadFailed(String fontName);

        void onDownloadProgress(int curProgress);

        void onGetTemplateInfoByShare(VideoTemplateItem item);

        void onGetShareUrl(ShareUrlBean shareUrlBean);

        void loadMoreEnd(List<VideoTemplateItem> videoTemplateItems);

        /**
         * Gives the presenter the hosting FragmentActivity on request, through the view it is
         * attached to.
         */
        FragmentActivity getViewContext();
    }

    interface Presenter<T> extends BasePresenter<T> {
        /**
         * Both downloadTemplate and unzipTask take the item together with its int position, so the
         * presenter can report back for that position.
         */
        void downloadTemplate(VideoTemplateItem item, int position);

        void getTemplateInfoById(String templateId);

        void getShareUrl(String templateId);

        void unzipTask(VideoTemplateItem bean, boolean newTemplate, int pos);
    }
}
