package cn.valmevik.sayingwrod.mvp.presenter;

import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.PrivacyContract;

/**
 * Presenter of the privacy screen: tells whether each permission it lists is granted.
 */
public class PrivacyPresenter extends RxPresenter<PrivacyContract.View> implements PrivacyContract.Presenter<PrivacyContract.View> {

    /**
     * Checked against the application context; any exception counts as not granted.
     */
    @Override
    public boolean isPermissionGranted(String permission) {
        try {
            return ActivityCompat.checkSelfPermission(App.instance, permission) == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            return false;
        }
    }
}
