/*
 * Presenter for the in-step screen that handles runtime permissions. When a view attaches it keeps
 * an RxPermissions object built from the view's context. It can ask for storage read, storage
 * write and camera access and pass the outcome back to the view. It can also answer
 * single-permission checks against the application context.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.mvp.AutoSaveVideoObjectPresenter;
import cn.valmevik.sayingwrod.mvp.contract.InStepContract;
import cn.valmevik.sayingwrod.util.permission.PermissionUtil11;

import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.Disposable;

public class InStepPresenter extends AutoSaveVideoObjectPresenter<InStepContract.View> implements InStepContract.Presenter<InStepContract.View> {
    RxPermissions rxPermissions;

    @Override
    public void attachView(InStepContract.View view) {
        super.attachView(view);
        // Comes after super.attachView so that getView() supplies the newly attached view's
        // context.
        rxPermissions = new RxPermissions(getView().getViewContext());
    }

    public void addTask(Disposable disposable) {
        addDisposable(disposable);
    }

    public void getPermissions() {
        // Asks for all three permissions in one call. The value the helper passes back is
        // forwarded unchanged to the view's permissionsResult.
        PermissionUtil11.checkPermission(getView().getViewContext(), i -> {
            getView().permissionsResult(i);
        }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @Override
    public boolean isPermissionGranted(String permission) {
        try {
            // The check uses the application-wide App.instance rather than the view context, so it
            // also works while no view is attached.
            boolean rs = ActivityCompat.checkSelfPermission(App.instance, permission) == PackageManager.PERMISSION_GRANTED;
            Logger.e("权限:%s==>%s", permission, rs);
            return rs;
        } catch (Exception e) {
            // An exception during the check is logged and treated as not granted.
            Logger.e("权限异常:%s", e.getMessage());
            return false;
        }
    }
}
