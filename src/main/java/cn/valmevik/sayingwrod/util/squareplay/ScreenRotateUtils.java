package cn.valmevik.sayingwrod.util.squareplay;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

/**
 * Follows how the phone is held and tells the listener the orientation (an ActivityInfo
 * SCREEN_ORIENTATION value) each time it changes, between start and stop.
 */
public class ScreenRotateUtils {
    private static ScreenRotateUtils instance;
    private final OrientationEventListener eventListener;
    private OrientationChangeListener listener;
    private int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    private ScreenRotateUtils(Context context) {
        eventListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int degrees) {
                if (degrees == ORIENTATION_UNKNOWN) {
                    return;
                }
                int now;
                if (degrees > 350 || degrees < 10 || (degrees > 170 && degrees < 190)) {
                    now = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                } else if (degrees > 80 && degrees < 100) {
                    now = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                } else if (degrees > 260 && degrees < 280) {
                    now = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                } else {
                    return;
                }
                if (now != orientation) {
                    orientation = now;
                    if (listener != null) {
                        listener.orientationChange(now);
                    }
                }
            }
        };
    }

    public static synchronized ScreenRotateUtils getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenRotateUtils(context.getApplicationContext());
        }
        return instance;
    }

    public void setOrientationChangeListener(OrientationChangeListener listener) {
        this.listener = listener;
    }

    public void start(Activity activity) {
        if (eventListener.canDetectOrientation()) {
            eventListener.enable();
        }
    }

    public void stop() {
        eventListener.disable();
    }

    public interface OrientationChangeListener {
        void orientationChange(int orientation);
    }
}
