/*
 * Opens the image picker for a book background once storage permissions are granted. The picker is
 * set to crop and to show no videos or GIFs. The result comes back to the view's fragment under
 * request code 1.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.Manifest;
import android.os.Bundle;

import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.BookBgFragmentContract;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.ImageSelectActivity;
import cn.valmevik.sayingwrod.util.permission.PermissionUtil11;

import com.tbruyelle.rxpermissions2.RxPermissions;

public class BookBgFragmentPresenter extends RxPresenter<BookBgFragmentContract.View>
        implements BookBgFragmentContract.Presenter<BookBgFragmentContract.View> {

    /**
     * Built in attachView from the view's context.
     */
    RxPermissions rxPermissions;

    @Override
    public void attachView(BookBgFragmentContract.View view) {
        super.attachView(view);
        rxPermissions = new RxPermissions(view.getViewContext());
    }

    @Override
    public void openPicSelect() {
        PermissionUtil11.checkPermission(getView().getViewContext(), isOk -> {
            // Checked again because the permission callback can run after the view has been
            // detached.
            if (isAttach() && isOk) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("need_crop", true);
                bundle.putBoolean("need_video", false);
                bundle.putBoolean("need_gif", false);
                LoginLogic.jump(getView().getViewFragment(), ImageSelectActivity.class, bundle, false, 1);
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }
}
