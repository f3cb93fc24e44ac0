/*
 * Declares a view-presenter pair over CameraFaceBean lists. The presenter offers
 * getLocalCameraFace and onDelete, and the view has two success callbacks that each carry a list.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import cn.valmevik.sayingwrod.bean.CameraFaceBean;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

import java.util.List;

public interface DialogAiFaceImgEditContract {

    interface View extends BaseView {
        void onLocalCameraFaceSuccess(List<CameraFaceBean> list);

        void onDeleteSuccess(List<CameraFaceBean> list);
    }

    interface Presenter<T> extends BasePresenter<T> {
        void getLocalCameraFace();

        void onDelete(List<CameraFaceBean> list);
    }
}
