package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;
import cn.valmevik.sayingwrod.bean.VideoTemplateMaterial;
import java.util.List;
import java.util.Map;
import cn.valmevik.sayingwrod.bean.ImageAtionBean;
import androidx.fragment.app.FragmentActivity;
import cn.valmevik.sayingwrod.mvp.presenter.VideoTemplatePickPicturePresenter;

public interface VideoTemplatePickPictureContract {

    interface View extends BaseView {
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
