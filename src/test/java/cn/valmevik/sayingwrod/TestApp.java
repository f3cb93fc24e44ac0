package cn.valmevik.sayingwrod;

import android.os.Looper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.MainThreadSupport;

import java.lang.reflect.Field;

/**
 * The tests' Application (Robolectric takes Test + the manifest's App by that name): App, whose
 * default EventBus first gets a new main-thread poster. The bus outlives each test of a class, but
 * the host drops the main looper's queue when the next test starts (a phone never does): a
 * ThreadMode.MAIN event's message dropped so leaves the old poster marked active for good, and no
 * later MAIN event in that JVM is delivered. The previous test's undelivered MAIN events go with
 * the old poster.
 */
public class TestApp extends App {

    @Override
    public void onCreate() {
        try {
            Field poster = EventBus.class.getDeclaredField("mainThreadPoster");
            poster.setAccessible(true);
            poster.set(EventBus.getDefault(), new MainThreadSupport.AndroidHandlerMainThreadSupport(Looper.getMainLooper()).createPoster(EventBus.getDefault()));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
