/*
 * Pairs an audio editing view with a presenter that declares upload, word conversion, conversion
 * result fetching, cutting and a permission request. Each presenter method returns void, and the
 * view receives convertSuccess and cutSuccess, both carrying an UploadMediaBean.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.bean.UploadMediaBean;
import cn.valmevik.sayingwrod.http.bean.ConvertResultBean;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

import java.util.List;

public interface AudioEditorContract {

    interface View extends BaseView {
        void convertSuccess(UploadMediaBean uploadMediaBean, List<ConvertResultBean.ContentBean> data);

        void cutSuccess(UploadMediaBean uploadMediaBean);

        FragmentActivity getViewContext();
    }

    interface Presenter<T> extends BasePresenter<T> {
        /**
         * Three presenter methods take both an uploadMediaBean and a usedMediaBean; cutAudio takes
         * only one bean plus long start and end times.
         */
        void uploadAudio(UploadMediaBean uploadMediaBean, UploadMediaBean usedMediaBean);

        void wordConvert(UploadMediaBean uploadMediaBean, UploadMediaBean usedMediaBean, String dir);

        void permissionRequest();

        void fetchConvertResult(UploadMediaBean uploadMediaBean, UploadMediaBean usedMediaBean);

        void cutAudio(UploadMediaBean uploadMediaBean, long startTime, long endtime);
    }
}
