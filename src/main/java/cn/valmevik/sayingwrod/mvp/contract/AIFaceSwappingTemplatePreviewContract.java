/*
 * Declares a broad view covering template info, like results, two local camera face lists, a VIP
 * check with success and error paths, image audit results and an automatically fetched template.
 * The presenter adds nothing to BasePresenter.
 */
package cn.valmevik.sayingwrod.mvp.contract;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.bean.AIFaceTemplateBean;
import cn.valmevik.sayingwrod.bean.AiFaceLikeBean;
import cn.valmevik.sayingwrod.bean.CameraFaceBean;
import cn.valmevik.sayingwrod.bean.ImageAtionBean;
import cn.valmevik.sayingwrod.bean.VipCheckBean;
import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.mvp.view.BaseView;

import java.util.List;

public interface AIFaceSwappingTemplatePreviewContract {

    interface View extends BaseView {
        void loadMoreEnd(List<AIFaceTemplateBean> items);

        FragmentActivity getViewContext();

        void onLikeSuccess(AiFaceLikeBean bean);

        void onTemplateInfo(AIFaceTemplateBean bean);

        void openCloudFaceService(String s);

        void toSwappingResultAct(String path, boolean isImg);

        void onLocalCameraFaceSuccess(List<CameraFaceBean> list);

        void onLocalCameraFaceMaterialBSuccess(List<CameraFaceBean> list);

        /**
         * Success half of the VIP check pair; its failure half, vipCheckError, carries no message
         * or error object.
         */
        void vipCheckComplete(VipCheckBean vipCheckBean);

        void vipCheckError();

        /**
         * Passes the audit bean together with the image path and the int type it belongs to.
         */
        void onImgAuditSuccess(ImageAtionBean bean, String imagePath, int type);

        void onAutoFetchTemplateComplete(AIFaceTemplateBean aiFaceTemplatePreviewBean);
    }

    interface Presenter<T> extends BasePresenter<T> {
    }
}
