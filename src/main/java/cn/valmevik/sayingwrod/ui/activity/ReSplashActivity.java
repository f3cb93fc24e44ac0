/*
 * Splash screen that runs a chain of presenter callbacks and then closes itself. On view creation
 * it makes the status bar transparent, asks the presenter to register permissions and shows the
 * channel image. When permission succeeds, the presenter checks the ad setting, which leads to
 * either loadAD or a 2000 ms delay. Both paths end in delayDone, which finishes the activity. Back
 * and Home key presses are consumed while it is showing.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;

import cn.valmevik.sayingwrod.AdConstant;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.mvp.contract.ReSplashContract;
import cn.valmevik.sayingwrod.mvp.presenter.ReSplashPresenter;
import cn.valmevik.sayingwrod.ui.BaseActivity;

import com.jaeger.library.StatusBarUtil;

/**
 * 开屏页
 */
public class ReSplashActivity extends BaseActivity<ReSplashPresenter> implements ReSplashContract.View {
    @BindView(R.id.splash_channel)
    ImageView channel;
    @BindView(R.id.mAdControllerRl)
    RelativeLayout mAdControllerRl;

    @Override
    protected int getLayout() {
        return R.layout.activity_splash;
    }


    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new ReSplashPresenter();
        }

    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        StatusBarUtil.setColor(this, getResources().getColor(android.R.color.transparent));
        mAdControllerRl = (RelativeLayout) this.findViewById(R.id.mAdControllerRl);

        getPresenter().registePermission();
        channel.setBackground(getChannelBg());
    }

    /**
     * Goes straight to delayDone, so this path closes the splash with no wait.
     */
    private void loadAD() {
        delayDone();
    }

    @Override
    public FragmentActivity getViewContext() {
        return this;
    }

    @Override
    public void permissinDone(boolean success) {
        if (success) {
            getPresenter().checkAdaudit();
        } else {
            //2s跳转
            getPresenter().delay(2000L);
        }
    }

    @Override
    public void checkModeDone(boolean auditMode) {
        // Only AdConstant's flag decides which path runs.
        if (AdConstant.instance().baseNeedShowAd()) {
            this.loadAD();
        } else {
            //2s跳转
            getPresenter().delay(2000L);
        }
    }

    @Override
    public void delayDone() {
        finish();
    }

    @Override
    public Drawable getChannelBg() {
        return getDrawable(R.mipmap.splash_channel_default);
    }

    /**
     * Back and Home are reported as handled, so those key events do nothing here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Left empty so the back gesture cannot close the splash before the flow finishes.
     */
    @Override
    public void onBackPressed() {
        return;
    }
}
