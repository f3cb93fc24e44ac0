/*
 * Runs a foreground service that feeds call information to a CallShowManager created in onCreate
 * and released in onDestroy. Call state reaches the manager by two routes: start intents carrying
 * one of three extras, and, on Android P and later, a PhoneStateListener registered at creation.
 * The manager field is shared by both routes and is nulled on destroy, so the listener checks it
 * before each use. Sending the change-state extra with false is how other code stops the service.
 */
package cn.valmevik.sayingwrod.ui.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.PhoneCallState;
import cn.valmevik.sayingwrod.util.CallShowManager;

/**
 * 来电秀 UI服务
 */
public class CallShowService extends Service {
    /**
     * Extras are tested in this order in onStartCommand and only the first one present is handled,
     * so an intent carrying several acts on just one.
     */
    public static final String EXTRA_CALL_NOTIFICATION = "extra_call_notification";
    public static final String EXTRA_PHONE_STATE = "extra_phone_state";
    public static final String EXTRA_CALL_SHOW_CHANGE_SATE = "extra_call_show_change_sate";

    private CallShowManager manager;

    @Override
    public void onCreate() {
        super.onCreate();

        // Created before the listener is registered, so the first call-state callback already
        // finds a manager.
        manager = new CallShowManager(this);

        // Must run during creation: a service started with startForegroundService on Android O and
        // later has to call startForeground promptly or the system stops it.
        startForeground(10010, createForegroundNotification());

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            registerPhoneStateListener();
        }
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system recreate the service with a null intent, which this check
        // skips.
        if (intent != null) {
            if (intent.hasExtra(EXTRA_CALL_NOTIFICATION)){
                String compareString = intent.getStringExtra(EXTRA_CALL_NOTIFICATION);
                // The title taken from a notification is passed on only when the manager cannot
                // read contacts itself.
                if (!manager.canReadContact()) {
                    manager.setPerson(compareString);
                }
            } else if (intent.hasExtra(EXTRA_PHONE_STATE)) {
                // Expects a serialized PhoneCallState; a missing extra gives null, which is handed
                // to changeCallState unchanged.
                PhoneCallState bean = (PhoneCallState) intent.getSerializableExtra(EXTRA_PHONE_STATE);
                manager.changeCallState(bean);
            } else if (intent.hasExtra(EXTRA_CALL_SHOW_CHANGE_SATE)) {
                // A missing or true value keeps the service running, and only an explicit false
                // stops it.
                boolean enable = intent.getBooleanExtra(EXTRA_CALL_SHOW_CHANGE_SATE, true);
                if (!enable) {
                    stopSelf();
                }
            }
        }

        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            // LISTEN_NONE detaches the listener before the manager is released, so no later
            // callback reaches it.
            telephonyManager.listen(callPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        manager.onDestroy();
        // The listener guards on this null, so late callbacks after destroy are ignored.
        manager = null;
        super.onDestroy();
    }

    private Notification createForegroundNotification() {
        String channelId = "call_show_notification_channel_01";

        NotificationManager mgr =(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            String channelName = "爱字幕来电秀";
            // Channels exist only from Android O, and lights and vibration are turned off for
            // them. Earlier versions skip this block and the builder ignores the channel id.
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("来电秀服务");
            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);

            if (mgr != null) {
                mgr.createNotificationChannel(notificationChannel);
            }
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this,channelId);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentTitle("来电秀");
        builder.setContentText("来电秀正常运行");
        builder.setWhen(System.currentTimeMillis());

        return builder.build();
    }

    /**
     * Only called on Android P and later. Errors from listen, for example a missing phone-state
     * permission, are printed and leave the service running without the listener.
     */
    private void registerPhoneStateListener() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            try {
                telephonyManager.listen(callPhoneStateListener,PhoneStateListener.LISTEN_CALL_STATE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Converts each call-state change into a PhoneCallState for the manager. Unknown states pass
     * the numeric state as text.
     */
    public PhoneStateListener callPhoneStateListener  = new PhoneStateListener(){

        // Initialised when the service object is built, before onCreate runs, so registration and
        // removal always refer to the same instance.
        private static final String TAG = "CallPhoneStateListener";

        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            if (manager != null) {
                try {
                    switch(state){
                        // The int states are mapped to the TelephonyManager EXTRA_STATE_* strings,
                        // the same values the phone-state broadcast carries, so the manager sees
                        // one form whatever the source.
                        case TelephonyManager.CALL_STATE_IDLE :
                            manager.changeCallState(new PhoneCallState(TelephonyManager.EXTRA_STATE_IDLE, phoneNumber));
                            break;
                        case TelephonyManager.CALL_STATE_OFFHOOK :
                            manager.changeCallState(new PhoneCallState(TelephonyManager.EXTRA_STATE_OFFHOOK, phoneNumber));
                            break;
                        case TelephonyManager.CALL_STATE_RINGING:
                            manager.changeCallState(new PhoneCallState(TelephonyManager.EXTRA_STATE_RINGING, phoneNumber));
                            break;
                        default:
                            manager.changeCallState(new PhoneCallState(String.valueOf(state), phoneNumber));
                            break;
                    }
                } catch (Exception ex) {
                    // An exception thrown by the manager is printed and dropped, and the base
                    // class callback below still runs.
                    ex.printStackTrace();
                }
            }
            super.onCallStateChanged(state, phoneNumber);
        }
    };

}
