/*
 * Base activity that ties a presenter of type P, RxJava subscriptions, launch parameters,
 * statistics and runtime permission requests to the activity lifecycle. The subclass's inject
 * fills in the presenter, and onViewCreated then attaches it. The presenter is paused and resumed
 * with the activity, then detached and dropped in onDestroy together with all tracked
 * subscriptions. Parameter getters read a saved Bundle before the launching Intent. Permission
 * requests stay in permissionMap by request code until their result arrives, and the outcome
 * reaches subclasses through two overridable callbacks.
 */
package cn.valmevik.sayingwrod.ui;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import cn.valmevik.sayingwrod.mvp.presenter.BasePresenter;
import cn.valmevik.sayingwrod.util.StatUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseActivity<P extends BasePresenter> extends SimpleActivity {

    /**
     * Becomes true after super.onResume and false at the start of onPause, so it reads true only
     * while the activity is resumed.
     */
    public boolean isResume = false;

    /**
     * Assigned by subclasses in inject; set back to null in onDestroy.
     */
    public P presenter;
    /**
     * Maps each request code to its requested permissions while the request waits for a result;
     * getPermissionMap creates it on first use.
     */
    protected Map<Integer, String[]> permissionMap;

    private CompositeDisposable compositeDisposable;

    /**
     * The container is created on the first add, so remove and clear do nothing before that.
     */
    public void addDisposable(Disposable disposable) {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    public void removeDisposable(Disposable disposable) {
        if (compositeDisposable != null) {
            // CompositeDisposable.remove also disposes the removed subscription.
            compositeDisposable.remove(disposable);
        }
    }

    public void clearDisposable() {
        if (compositeDisposable != null) {
            // clear disposes every tracked subscription but leaves the container usable for later
            // adds.
            compositeDisposable.clear();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }


    @Override
    protected boolean obtainData(Bundle savedInstanceState) {
        return true;
    }


    /**
     * Subclasses assign presenter here. It runs before attachView, and if presenter stays null
     * every presenter call in this class is skipped.
     */
    protected abstract void inject();

    /**
     * 关闭页面需要干的事情
     *
     */
    @Override
    protected void onDestroy() {
        // The presenter is detached and nulled and subscriptions are disposed before the framework
        // teardown in super.onDestroy.
        if (getPresenter() != null) {
            getPresenter().dettachView();
            presenter = null;
        }
        clearDisposable();

        super.onDestroy();
        // Only asks the runtime for a garbage collection after teardown; the VM may skip it.
        Runtime.getRuntime().gc();
    }

    @Override
    protected void onViewCreated() {
        // inject must come first because attachView needs the presenter it sets.
        inject();
        if (getPresenter() != null) {
            getPresenter().attachView(this);
        }
    }

    /**
     * 先取Bundle，后取Intent
     *
     * @param bundle
     * @param name
     * @return
     */
    protected boolean getBooleanParams(Bundle bundle, String name, boolean defaultVal) {
        try {
            // A key in the bundle wins over an Intent extra with the same name. A key in neither
            // source, or any exception, gives defaultVal.
            if (bundle != null && bundle.containsKey(name)) {
                return bundle.getBoolean(name, defaultVal);
            } else if (getIntent() != null && getIntent().hasExtra(name)) {
                return getIntent().getBooleanExtra(name, defaultVal);
            }
        } catch (Exception ignored) {

        }
        return defaultVal;
    }

    /**
     * A null bundle is ignored, and the matching getter then falls back to the Intent.
     */
    protected void saveBooleanParams(Bundle bundle, String key, boolean val) {
        try {
            if (bundle != null) {
                bundle.putBoolean(key, val);
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * 先取Bundle，后取Intent
     *
     * @param bundle
     * @param name
     * @return
     */
    protected String getStringParams(Bundle bundle, String name) {
        try {
            if (bundle != null && bundle.containsKey(name)) {
                return bundle.getString(name);
            } else if (getIntent() != null && getIntent().hasExtra(name)) {
                return getIntent().getStringExtra(name);
            }
        } catch (Exception ignored) {

        }
        // Null when the key is in neither the bundle nor the Intent, or when reading throws.
        return null;
    }

    protected void saveStringParams(Bundle bundle, String key, String val) {
        try {
            if (bundle != null) {
                bundle.putString(key, val);
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * 先取Bundle，后取Intent
     *
     * @param bundle
     * @param name
     * @return
     */
    protected int getIntParams(Bundle bundle, String name, int defult) {
        try {
            if (bundle != null && bundle.containsKey(name)) {
                return bundle.getInt(name, defult);
            } else if (getIntent() != null && getIntent().hasExtra(name)) {
                return getIntent().getIntExtra(name, defult);
            }
        } catch (Exception ignored) {

        }
        return defult;
    }

    protected void saveIntParams(Bundle bundle, String key, int val) {
        try {
            if (bundle != null) {
                bundle.putInt(key, val);
            }
        } catch (Exception ignored) {

        }
    }

    public P getPresenter() {
        return presenter;
    }

    @Override
    public void onStatis(String eventType) {
        StatUtil.onStat(eventType);
    }

    @Override
    public void onStatis(String eventType, String label) {
        StatUtil.onStat(eventType, label);
    }

    @Override
    public void onStatis(String eventType, String key, String value) {
        StatUtil.onStat(eventType, key, value);
    }

    @Override
    protected void onPause() {
        // The flag and the presenter pause are handled before super.onPause. Statistics use the
        // simple class name as the page name.
        isResume = false;
        if (getPresenter() != null) {
            getPresenter().pauseView();
        }
        super.onPause();

        StatUtil.onPause(this.getClass().getSimpleName());
    }

    @Override
    protected void onResume() {
        // Resume runs in the mirror order: the framework resumes first, then the flag and the
        // presenter.
        super.onResume();
        isResume = true;
        if (getPresenter() != null) {
            getPresenter().resumeView();
        }

        StatUtil.onResume(this.getClass().getSimpleName());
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
            // A second call with a code that is still pending is dropped, even if it asks for
            // different permissions. The entry is cleared only in onRequestPermissionsResult.
            if (getPermissionMap().containsKey(checkCode)) return;
            savePermission(checkCode, per);
            ActivityCompat.requestPermissions(this, per, checkCode);
        } else {
            // Below Android 6.0 permissions are granted at install, so the grant callback runs at
            // once and nothing is recorded.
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
        // The stored array, not the framework's permissions, is passed on. When the lengths
        // differ, as with an interrupted request that returns empty arrays, neither callback
        // fires. One denied result reports the whole set as denied.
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
     * Empty hooks for subclasses; each receives the request code and the permissions originally
     * asked for.
     */
    public void onPermissionDenide(int checkCode, String[] per) {

    }

    public void onPermissionGranted(int checkCode, String[] per) {

    }
}
