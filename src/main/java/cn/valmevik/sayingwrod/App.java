package cn.valmevik.sayingwrod;

import android.app.Application;
import android.content.Context;

import cn.nt.lib.analytics.NTAnalytics;
import cn.valmevik.sayingwrod.util.sp.SPUtil;

import com.danikula.videocache.HttpProxyCacheServer;
import com.liulishuo.filedownloader.FileDownloader;
import com.orhanobut.hawk.Hawk;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

/**
 * The application: keeps itself in instance, starts the logger, Hawk, FileDownloader and the
 * analytics pre-init, and tracks the activities. The privacy-bound SDKs wait for DelayInitSDK.
 */
public class App extends Application {
    public static App instance;

    private HttpProxyCacheServer proxy;

    /** The players' video-cache proxy, one per process. */
    public static HttpProxyCacheServer getProxy(Context context) {
        App app = (App) context.getApplicationContext();
        if (app.proxy == null) {
            app.proxy = new HttpProxyCacheServer(app);
        }
        return app.proxy;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Logger.addLogAdapter(new AndroidLogAdapter());
        Hawk.init(this).build();
        FileDownloader.setup(this);
        Constant.CURRENT_EXPORT_RATIO = SPUtil.getInstance().getAppPreferences().getFloat("export_ratio", Constant.CURRENT_EXPORT_RATIO);
        registerActivityLifecycleCallbacks(AppManager.getAppManager());
        registerActivityLifecycleCallbacks(AppHotScreenAdManager.getInstance());
        NTAnalytics.preInit(this);
    }
}
