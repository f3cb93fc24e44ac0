/*
 * Text extraction contract: the presenter takes a pasted URL, a file path, or a request to open a
 * video, audio or image picker. The view takes the extracted text as a single String.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

public interface TextExtractionContract {

    interface View extends BaseView {
        FragmentActivity getViewContext();

        void extractComplete(String text);
    }

    interface Presenter<T> extends BasePresenter<T> {
        void checkMediaUrl(String pasteUrl);

        void extractionTextForFile(String filePath);

        void openSelectVideo();

        void openSelectAudio();

        void openSelectImage();
    }
}
