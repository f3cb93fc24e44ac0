/*
 * Contract for the old picture screen. Each presenter method takes either a file path or an
 * OldPictureBean and returns nothing. The view declares three completion callbacks, and each of
 * them receives a single string.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;
import cn.valmevik.sayingwrod.view.bean.OldPictureBean;

public interface PhotoCampareContract {

    interface View extends BaseView {
        FragmentActivity getViewContext();

        void onColorizationComplete(String data);

        void onRepairComplete(String reqairPath);

        void onImgHeightDefComplete(String path);
    }

    interface Presenter<T> extends BasePresenter<T> {
        void saveVideoWithAction(OldPictureBean content);

        void repairPicture(String filePath);

        void imageColorization(String path);

        void savePicture(OldPictureBean mContent);
    }
}
