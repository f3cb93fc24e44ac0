/*
 * Base activity that sets up a page in a fixed order, then offers the BaseView loading and toast
 * helpers. In onCreate it keeps the screen on, may make the status bar transparent, and inflates
 * and binds the layout. It then asks the subclass to read its parameters, and only if that
 * succeeds calls onViewCreated and initData; otherwise it toasts an error and finishes. Loading
 * work is posted with runOnUiThread, so callers may use any thread. The single LoadingDialog is
 * added and removed as a fragment, and isShowLoading records a show until the matching completion.
 */
package cn.valmevik.sayingwrod.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.valmevik.sayingwrod.DelayInitSDK;
import cn.valmevik.sayingwrod.mvp.view.BaseView;
import cn.valmevik.sayingwrod.ui.activity.SplashActivity;
import cn.valmevik.sayingwrod.ui.activity.WebActivity;
import cn.valmevik.sayingwrod.ui.activity.WebTencentActivity;
import cn.valmevik.sayingwrod.ui.dialog.LoadingDialog;
import cn.valmevik.sayingwrod.util.ToastUtil;

import com.app.hubert.guide.util.ScreenUtils;
import com.blankj.utilcode.util.LogUtils;
import com.jaeger.library.StatusBarUtil;

/**
 * Activity基类
 */
public abstract class SimpleActivity extends AppCompatActivity implements BaseView {

    /**
     * Intent extra or bundle key, public so callers and subclasses share the same name.
     */
    public static final String EXTRA_KEY = "extra_param_key";
    public static final String EXTRA_RESULT_KEY = "extra_result_key";
    /**
     * Created lazily by the show methods and set to null after completion, so each
     * show-to-complete cycle uses a new dialog.
     */
    protected LoadingDialog loadingDialog;
    /**
     * Stays null when getLayout returns 0 or less, because no binding happens then.
     */
    Unbinder unbinder;
    /**
     * Set as soon as the add is committed. Fragment commits run later, so isAdded can still be
     * false right after showing; this flag stops a second add in that gap.
     */
    protected boolean isShowLoading = false;
    /**
     * 是否透明化状态栏
     */
    protected boolean needTranStatusBar() {
        return false;
    }

    /**
     * 是否暗色模式
     */
    protected boolean isDarkMode() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen from dimming or locking while this window is visible.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (needTranStatusBar()) {
            StatusBarUtil.setTransparent(this);
            // isDarkMode is only consulted when the status bar is made transparent.
            if (isDarkMode()) {
                StatusBarUtil.setDarkMode(this);
            } else {
                StatusBarUtil.setLightMode(this);
            }
        }
        LogUtils.d("now page is " + this.getClass().getSimpleName());

        //设置布局文件
        if (getLayout() > 0) {
            // A layout id of 0 skips inflation and binding, for subclasses that build their views
            // another way.
            setContentView(getLayout());
            unbinder = ButterKnife.bind(this);
        }
        //获取传递参数
        if (obtainData(savedInstanceState)) {
            //初始化控件
            onViewCreated();
            //初始化数据
            initData();

        } else {
            showError("数据异常");
            finish();
        }
    }

    /**
     * 布局绑定后初始化控件
     */
    protected abstract void onViewCreated();

    /**
     * 初始化数据
     */
    protected void initData() {

    }

    /**
     * 获取页面布局id
     */
    protected abstract int getLayout();

    /**
     * 获取参数
     *
     * @return false 证明参数不合法，不初始化view 直接页面关闭告知错误
     */
    protected abstract boolean obtainData(Bundle savedInstanceState);

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // On restore, every page except splash and the two web pages runs the delayed SDK
        // initialisation again, then re-reads parameters from the saved bundle.
        if (this.getClass() != SplashActivity.class
                && this.getClass() != WebActivity.class
                && this.getClass() != WebTencentActivity.class) {
            DelayInitSDK.delayInit();
        }
        // The boolean result is ignored here, so a restore with bad data does not finish the page.
        obtainData(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public Context getMBaseContext() {
        return this;
    }

    @Override
    public void spinLoading() {
        // spin has effect only while a dialog exists; with none, the call does nothing.
        this.runOnUiThread(() -> {
            if (loadingDialog != null) {
               loadingDialog.spin();
            }
        });
    }


    @Override
    public void showLoadingLottie(String msg) {

        this.runOnUiThread(() -> {
            try {
                if (this.loadingDialog == null) {
                    // A new dialog means nothing is shown yet, so the flag is reset to match.
                    this.loadingDialog = new LoadingDialog();
                    isShowLoading = false;
                }
                this.loadingDialog.setMsg(msg);
                // Unlike showLoading, this turns on the Lottie animation before the add. A dialog
                // that is already showing only gets its message and animation flag updated.
                this.loadingDialog.setShowLottieAnim(true);
                // Prevents adding the same fragment twice when shows are called back to back.
                if (isLoadingEnable()) {
                    this.getSupportFragmentManager().beginTransaction()
                            .add(this.loadingDialog, "activity_load_dialog")
                            .commitAllowingStateLoss();
                    isShowLoading = true;
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                isShowLoading = false;
            }
        });
    }


    @Override
    public void showLoading(String msg) {

        this.runOnUiThread(() -> {
            try {
                if (this.loadingDialog == null) {
                    this.loadingDialog = new LoadingDialog();
                    isShowLoading = false;
                }
                this.loadingDialog.setMsg(msg);
                if (isLoadingEnable()) {
                    this.getSupportFragmentManager().beginTransaction()
                            .add(this.loadingDialog, "activity_load_dialog")
                            .commitAllowingStateLoss();
                    isShowLoading = true;
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                isShowLoading = false;
            }
        });

    }

    protected boolean isLoadingEnable() {
        // True only when a dialog exists, is not yet attached, and no show is pending.
        return this.loadingDialog != null && !this.loadingDialog.isAdded() && !isShowLoading;
    }

    @Override
    public void uploadProgress(int progress) {
        this.runOnUiThread(() -> {
            if (this.loadingDialog != null) {
                this.loadingDialog.uploadProgress(progress);
            }
        });
    }



    @Override
    public void loadingCompelete(Object obj) {
        this.runOnUiThread(() -> {
            try {
                // Removes when the dialog is attached or a show was recorded, which also covers a
                // committed add that has not run yet.
                if ((this.loadingDialog != null && this.loadingDialog.isAdded()) || isShowLoading) {
                    this.loadingDialog.setShowLottieAnim(false);
                    this.getSupportFragmentManager().beginTransaction()
                            .remove(this.loadingDialog)
                            .commitAllowingStateLoss();
                    isShowLoading = false;
                    // Dropping the reference makes the next show create a fresh dialog instead of
                    // re-adding the removed one.
                    this.loadingDialog = null;

                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void loadingCompelete() {
        // Shortcut for callers with no result to pass.
        loadingCompelete(null);
    }

    @Override
    public void showError(String msg) {
        //只展示toast
        showToast(msg);
    }

    @Override
    public void showToast(String msg) {
        // Any exception from posting the toast is swallowed, so the call never throws.
        try {
            this.runOnUiThread(() -> {
                ToastUtil.showToast(msg, Gravity.CENTER);
            });
        } catch (Exception exception) {

        }
    }

    /**
     * 获取状态栏高度
     */
    public int getStatusBarHeight(Context context) {
        return ScreenUtils.getStatusBarHeight(context);
    }

    /**
     * 获取Intent参数或savedInstanceState中参数
     */
    protected <T extends Parcelable> T getParcelParam(Bundle instance, String key) {
        try {
            if (instance != null && instance.containsKey(key)) {
                return instance.getParcelable(key);
            } else if (getIntent() != null && getIntent().hasExtra(key)) {
                return getIntent().getParcelableExtra(key);
            } else {
                return null;
            }
        } catch (Exception exception) {
            return null;
        }
    }


}
