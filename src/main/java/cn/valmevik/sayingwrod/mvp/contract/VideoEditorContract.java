/*
 * Upload and conversion contract: the presenter uploads a result UploadMediaBean with its parent
 * bean, or extracts audio from a bean. The view receives converted SentenceText lists with their
 * bean, cut results for several beans, loading messages and errors.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.bean.UploadMediaBean;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;
import cn.valmevik.sayingwrod.view.bean.SentenceText;

import java.util.List;

public interface VideoEditorContract {

    interface View extends BaseView {
        FragmentActivity getViewContext();

        void convertSuccess(UploadMediaBean uploadMediaBean, List<SentenceText> sentenceTexts);

        void showLottieLoading(String msg);

        void cutMultiVideoDone(List<UploadMediaBean> beans);

        /**
         * A finish flag travels with every error message.
         */
        void showError(String message, boolean finish);
    }

    interface Presenter<T> extends BasePresenter<T> {
        void uploadVideo(UploadMediaBean resultMediaBean, UploadMediaBean parentMediaBean);

        void extractAudio(UploadMediaBean oldUploadMediaBean);
    }
}
