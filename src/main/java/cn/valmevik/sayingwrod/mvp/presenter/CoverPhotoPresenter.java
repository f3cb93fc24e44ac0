/*
 * Opens ImageSelectActivity, with cropping turned off, once read access to external storage has
 * been granted. Nothing happens if the permission is refused.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.Manifest;
import android.os.Bundle;

import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.CoverPhotoContract;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.ImageSelectActivity;
import cn.valmevik.sayingwrod.util.permission.PermissionUtil11;

import com.tbruyelle.rxpermissions2.RxPermissions;

public class CoverPhotoPresenter extends RxPresenter<CoverPhotoContract.View> implements CoverPhotoContract.Presenter<CoverPhotoContract.View> {

    RxPermissions rxPermissions;

    @Override
    public void attachView(CoverPhotoContract.View view) {
        super.attachView(view);
        // Uses the view's context, so the view must already be attached through super.attachView.
        rxPermissions = new RxPermissions(getView().getViewContext());
    }

    @Override
    public void openImgSelect() {
        PermissionUtil11.checkPermission(getView().getViewContext(), integer -> {
            // The callback gets whether the permission was granted. Only a grant leads to the
            // jump.
            if (integer) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("need_crop", false);
                LoginLogic.jump(getView().getViewContext(), ImageSelectActivity.class, bundle, false, 9029);
            }
        },Manifest.permission.READ_EXTERNAL_STORAGE);

    }

}
