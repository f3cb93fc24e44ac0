/*
 * Gives fragments a base that keeps one inflated view across view recreation, ties Rx
 * subscriptions and view bindings to the view's lifetime, and shows or hides a shared loading
 * dialog. The content view is inflated and bound once; when the fragment builds its view again,
 * the same view is rebound and moved out of its old parent. initInject and then initView or
 * initCacheView run, followed by initData on every creation. Subscribers register through
 * addDisposable, and onDestroyView clears them. The loading methods share loadingDialog and
 * isShowLoading, so one show is matched by one loadingCompelete.
 */
package cn.valmevik.sayingwrod.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.valmevik.sayingwrod.mvp.view.BaseView;
import cn.valmevik.sayingwrod.ui.dialog.LoadingDialog;
import cn.valmevik.sayingwrod.util.ToastUtil;

import com.blankj.utilcode.util.LogUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class SimpleFragment extends Fragment implements BaseView {

    public androidx.fragment.app.FragmentActivity getLifecycleActivity() {
        return getActivity();
    }

    private CompositeDisposable compositeDisposable;

    /**
     * The container is created lazily on the first add, so the null checks in removeDisposable and
     * clearDisposable cover fragments that never subscribed.
     */
    public void addDisposable(Disposable d) {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(d);
    }

    public void removeDisposable(Disposable d) {
        if (compositeDisposable != null) {
            compositeDisposable.remove(d);
        }
    }

    public void clearDisposable() {
        if (compositeDisposable != null) {
            // clear() disposes every held subscription but leaves the container usable, so a
            // fragment whose view is recreated can add new ones afterwards.
            compositeDisposable.clear();
        }
    }

    protected abstract void initInject();

    protected abstract void initView();

    protected void initData() {
    }

    protected void initCacheView(){

    }

    private View contentView;
    private Unbinder unbinder;
    LoadingDialog loadingDialog;
    boolean isShowLoading = false;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (contentView == null) {
            // Inflating with a null root means layout params set on the layout's root element are
            // not applied here.
            contentView = inflater.inflate(getLayout(), null);
            unbinder = ButterKnife.bind(this, this.contentView);
            initInject();
            initView();
        } else {
            // Reuse the cached view: detach it from its previous parent
            final ViewGroup viewGroup = (ViewGroup) contentView.getParent();
            // Bindings are always redone here because onDestroyView unbinds them even though the
            // view object is kept.
            unbinder = ButterKnife.bind(this, this.contentView);
            initInject();
            initCacheView();
            if (viewGroup != null) {
                // A View can have only one parent, so the cached view must leave its old container
                // before the fragment manager attaches it again.
                viewGroup.removeView(contentView);
            }
        }

        LogUtils.d("now page is " + this.getClass().getSimpleName());
        // initData runs on both paths, so it runs each time the view is created, not only on the
        // first inflate.
        initData();
        return contentView;
    }

    protected abstract int getLayout();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Subscriptions end with the view, not the fragment, so callbacks do not reach views that
        // have been unbound.
        clearDisposable();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void spinLoading() {
        if (loadingDialog != null) {
            loadingDialog.spin();
        }
    }

    @Override
    public void showLoadingLottie(String msg) {
        try {
            if (checkActivity()) {
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog();
                    // A new dialog has never been added, so the shown flag restarts at false with
                    // it.
                    isShowLoading = false;
                }
                loadingDialog.setMsg(msg);
                loadingDialog.setShowLottieAnim(true);
                // Guards against adding the same dialog twice: a second call while shown only
                // updates the message and animation flag.
                if (isLoadingEnable()) {
                    getLifecycleActivity().getSupportFragmentManager().beginTransaction().add(loadingDialog, "activity_load_dialog").commitAllowingStateLoss();
                    isShowLoading = true;
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            isShowLoading = false;
        }
    }

    private boolean checkActivity() {
        return !(getLifecycleActivity() == null || getLifecycleActivity().isDestroyed());
    }

    @Override
    public void showLoading(String msg) {
        try {
            if (checkActivity()) {
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog();
                    isShowLoading = false;
                }
                loadingDialog.setMsg(msg);
                if (isLoadingEnable()) {
                    getLifecycleActivity().getSupportFragmentManager().beginTransaction().add(loadingDialog, "activity_load_dialog").commitAllowingStateLoss();
                    isShowLoading = true;
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            isShowLoading = false;
        }
    }

    private boolean isLoadingEnable() {
        // For example, after one showLoading the flag is true, so a second call returns false and
        // nothing is added.
        return loadingDialog != null && !loadingDialog.isAdded() && !isShowLoading;
    }

    @Override
    public void uploadProgress(int max) {
        try {
            if (loadingDialog != null) {
                loadingDialog.uploadProgress(max);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void loadingCompelete(Object o) {
        try {
            // The dialog is dropped after removal, so the next show builds a fresh one instead of
            // reusing a removed fragment.
            if (checkActivity() && loadingDialog != null && isShowLoading) {
                getLifecycleActivity().getSupportFragmentManager().beginTransaction().remove(loadingDialog).commitAllowingStateLoss();
                isShowLoading = false;
                loadingDialog = null;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadingCompelete() {
        loadingCompelete(null);
    }


    @Override
    public void showError(String msg) {
        showToast(msg);
    }

    @Override
    public void showToast(String msg) {
        try {
            // If the fragment has no activity, the call fails and the exception is swallowed, so
            // no toast appears.
            getLifecycleActivity().runOnUiThread(() -> ToastUtil.showToast(msg, Gravity.CENTER));
        } catch (Exception e) {
        }
    }


    @Nullable
    @Override
    public Object getMBaseContext() {
        // The fragment itself is returned as the context object, not its activity.
        return this;
    }
}
