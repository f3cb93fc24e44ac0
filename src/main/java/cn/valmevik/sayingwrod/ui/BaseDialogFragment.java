/*
 * Base dialog fragment with the same presenter, subscription, statistics and permission handling
 * as the base activity, adapted to fragment callbacks. inject runs in onViewCreated after the
 * framework call, followed by attachView. The presenter is paused before the framework's own
 * callback and resumed after it, then detached in onDestroy along with all tracked subscriptions.
 * Permission requests stay pending in permissionMap by request code until their result removes
 * them.
 */
package cn.valmevik.sayingwrod.ui;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.util.StatUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseDialogFragment<P extends BasePresenter> extends SimpleDialogFragment {

    /**
     * Set by the subclass in inject; onDestroy detaches it but does not clear the field.
     */
    protected P presenter;
    protected Map<Integer, String[]> permissionMap;


    private CompositeDisposable compositeDisposable;

    /**
     * Created on first add. remove disposes the removed item, and clear disposes all of them but
     * leaves the container reusable.
     */
    public void addDisposable(Disposable disposable) {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    public void removeDisposable(Disposable disposable) {
        if (compositeDisposable != null) {
            compositeDisposable.remove(disposable);
        }
    }

    public void clearDisposable() {
        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }
    }

    protected abstract void inject();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // super.onViewCreated runs first; inject then fills presenter, which attachView needs.
        inject();
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    @Override
    public void onStatis(String msg) {
        // The one- and two-argument forms swallow statistics failures, while the three-argument
        // form lets them propagate.
        try {
            StatUtil.onStat(msg);
        } catch (Exception e) {

        }
    }

    @Override
    public void onStatis(String key, String name) {
        try {
            StatUtil.onStat(key, name);
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onStatis(String eventType, String key, String label) {
        StatUtil.onStat(eventType, key, label);
    }


    @Override
    public void onDestroy() {
        // The presenter is detached and subscriptions disposed before super.onDestroy.
        if (presenter != null) {
            presenter.dettachView();
        }
        clearDisposable();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The presenter pauses before the framework pauses and resumes after the framework
        // resumes.
        if (getPresenter() != null) {
            getPresenter().pauseView();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getPresenter() != null) {
            getPresenter().resumeView();
        }
    }

    protected P getPresenter() {
        return presenter;
    }

    private Map<Integer, String[]> getPermissionMap() {
        if (permissionMap == null) {
            permissionMap = new HashMap<>();
        }
        return permissionMap;
    }

    /**
     * 保存要请求的权限
     *
     * @param checkCode
     * @param per
     */
    private void savePermission(int checkCode, String[] per) {
        getPermissionMap().put(checkCode, per);
    }

    /**
     * 权限请求，低于Android 6.0直接回调onPermissionGranted(int checkCode, String[] per)，
     * 否则发起请求（同一checkCode的请求未返回时忽略），结果回调onPermissionGranted或onPermissionDenide
     *
     * @param per       请求的权限
     * @param checkCode 区分不同的请求
     */
    protected void permissionCheck(@NonNull String[] per, int checkCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // A code still waiting for its result is ignored until onRequestPermissionsResult
            // removes it.
            if (getPermissionMap().containsKey(checkCode)) return;
            savePermission(checkCode, per);
            // The request is issued through this fragment, with checkCode as the request code.
            requestPermissions(per, checkCode);
        } else {
            // Below Android 6.0 the grant callback runs at once without recording the request.
            onPermissionGranted(checkCode, per);
        }
    }

    /**
     * 权限请求回调，子类只需要实现onPermissionGranted(int checkCode, String[] per)
     * 和onPermissionDenide(int checkCode, String[] per)就行。
     *
     * @param requestCode  请求码
     * @param permissions  请求的权限
     * @param grantResults 授权结果,和permissions长度对应
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 无论结果如何都移除记录，避免请求被中断后同一请求码无法再次请求
        String[] per = getPermissionMap().remove(requestCode);
        // Callbacks fire only for a recorded code whose lengths match. An interrupted request that
        // returns empty arrays reports neither, and any denied entry reports the whole stored set
        // as denied.
        if (per != null && per.length == permissions.length && grantResults.length == permissions.length) {
            for (int i : grantResults) {
                if (i == PackageManager.PERMISSION_DENIED) {
                    onPermissionDenide(requestCode, per);
                    return;
                }
            }
            onPermissionGranted(requestCode, per);
        }
    }


    /**
     * Overridable hooks, each given the request code and the permissions originally asked for.
     */
    public void onPermissionDenide(int checkCode, String[] per) {

    }

    public void onPermissionGranted(int checkCode, String[] per) {

    }
}
