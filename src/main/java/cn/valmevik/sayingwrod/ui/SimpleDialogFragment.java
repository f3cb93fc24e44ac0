/*
 * Base dialog fragment that inflates and binds a layout, releases the binding when its view is
 * destroyed, and implements BaseView. The loading helpers run on the calling thread and add or
 * remove one LoadingDialog as a child fragment. isShowLoading records a show until completion
 * clears it. The show and dismiss overrides use state-loss-tolerant commits and swallow
 * IllegalStateException, so showing or closing after state is saved does not crash.
 */
package cn.valmevik.sayingwrod.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.valmevik.sayingwrod.mvp.view.BaseView;
import cn.valmevik.sayingwrod.ui.dialog.LoadingDialog;
import cn.valmevik.sayingwrod.util.ToastUtil;

import com.blankj.utilcode.util.LogUtils;

import java.util.Objects;

/**
 * DialogFragment基类
 */
public abstract class SimpleDialogFragment extends DialogFragment implements BaseView {

    /**
     * Returns the host activity, which is null while the fragment is not attached.
     */
    public FragmentActivity getLifecycleActivity() {
        return getActivity();
    }

    private Unbinder unbinder;
    protected LoadingDialog loadingDialog;
    protected boolean isShowLoading = false;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (getLayout() > 0) {
            // Inflated without attaching to the container; the fragment framework attaches the
            // returned view.
            View view = inflater.inflate(getLayout(), container, false);
            unbinder = ButterKnife.bind(this, view);
            LogUtils.d("now page is " + this.getClass().getSimpleName());
            return view;
        }
        // With no layout id, the result is whatever DialogFragment builds by default.
        return super.onCreateView(inflater, container, savedInstanceState);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null when no layout was inflated, so there is nothing to unbind.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    protected abstract int getLayout();

    @Override
    public Object getMBaseContext() {
        // Returns the fragment itself, typed as Object, as this view's context object.
        return this;
    }

    protected boolean isLoadingEnable() {
        // Same rule as the activity base: a dialog exists, is not attached, and no show is
        // pending.
        return this.loadingDialog != null && !this.loadingDialog.isAdded() && !isShowLoading;
    }

    @Override
    public void showLoading(String msg) {

        try {
            if (this.loadingDialog == null) {
                this.loadingDialog = new LoadingDialog();
                isShowLoading = false;
            }
            this.loadingDialog.setMsg(msg);
            if (isLoadingEnable()) {
                // Uses the child fragment manager, so the loading dialog belongs to this fragment
                // and goes away with it.
                this.getChildFragmentManager().beginTransaction()
                        .add(this.loadingDialog, "dialog_load_dialog")
                        .commitAllowingStateLoss();
                isShowLoading = true;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            isShowLoading = false;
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
        // The animation flag is set after the add is queued. Because the commit runs later, the
        // dialog can pick it up before it appears.
        showLoading(msg);
        if (loadingDialog != null) {
            loadingDialog.setShowLottieAnim(true);
        }
    }

    @Override
    public void uploadProgress(int progress) {
        if (this.loadingDialog != null) {
            this.loadingDialog.uploadProgress(progress);
        }

    }

    @Override
    public void loadingCompelete(Object obj) {
        try {
            // Removes whenever a show was recorded. A show that is committed but not yet added is
            // cancelled too, as the remove is queued after the add.
            if (this.loadingDialog != null && isShowLoading) {
                this.loadingDialog.setShowLottieAnim(false);
                this.getChildFragmentManager().beginTransaction()
                        .remove(this.loadingDialog)
                        .commitAllowingStateLoss();
                isShowLoading = false;
                // Clearing the reference means the next showLoading creates and adds a new dialog.
                this.loadingDialog = null;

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
        //只展示toast
        showToast(msg);

    }

    @Override
    public void showToast(String msg) {
        try {
            FragmentActivity lifecycleActivity = this.getLifecycleActivity();
            // requireNonNull throws when the fragment is detached; the catch below then drops the
            // toast silently.
            Objects.requireNonNull(lifecycleActivity).runOnUiThread(() -> {
                ToastUtil.showToast(msg, Gravity.CENTER);
            });
        } catch (Exception exception) {

        }

    }

    @Override
    public void dismiss() {
        try {
            // Always closes with state loss allowed. An IllegalStateException, such as when not
            // attached to a fragment manager, is ignored.
            super.dismissAllowingStateLoss();
        }catch (IllegalStateException illegalStateException){
        }
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        try {
            // The normal show throws IllegalStateException after the manager has saved state. The
            // fallback then adds with commitAllowingStateLoss, and a second failure is ignored.
            super.show(manager, tag);
        } catch (IllegalStateException exception) {
            try {
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.add(this, tag);
                transaction.commitAllowingStateLoss();
            }catch (IllegalStateException e){

            }

        }

    }

    @Override
    public int show(@NonNull FragmentTransaction transaction, @Nullable String tag) {
        // Returns the commit's identifier. State loss is allowed, so this works even after the
        // host has saved its state.
        transaction.add(this, tag);
        return transaction.commitAllowingStateLoss();
    }
}
