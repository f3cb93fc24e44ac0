/*
 * Local media picking contract: the presenter loads pictures and videos within a min and max time.
 * It offers video and image filters over VideoTemplateMaterial lists and a sizeClip call that
 * reports through a ClipVideoListener. The view gets the query result and a media audit success
 * call.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.bean.ImageAtionBean;
import cn.valmevik.sayingwrod.bean.VideoTemplateMaterial;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.presenter.VideoTemplatePickPicturePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

import java.util.List;
import java.util.Map;

public interface VideoTemplatePickPictureContract {

    interface View extends BaseView {
        /**
         * Takes both a String-keyed grouping of materials and the ungrouped source list.
         */
        void onQueryResult(Map<String, List<VideoTemplateMaterial>> result, List<VideoTemplateMaterial> originDatas);

        void onMediaAuditSuccess(ImageAtionBean bean, VideoTemplateMaterial dragItem);

        FragmentActivity getViewContext();
    }

    interface Presenter<T> extends BasePresenter<T> {
        void loadLocalPictureAndVideo(int minTime, long maxTime);

        List<VideoTemplateMaterial> filterVideoType(List<VideoTemplateMaterial> originData);

        List<VideoTemplateMaterial> filterImageType(List<VideoTemplateMaterial> originData);

        void sizeClip(List<VideoTemplateMaterial> originData, VideoTemplatePickPicturePresenter.ClipVideoListener listener);
    }
}
