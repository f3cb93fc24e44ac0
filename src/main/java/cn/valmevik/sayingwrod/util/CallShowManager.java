/*
 * Runs a caller display drawn over other apps for incoming calls, with answer and reject buttons
 * and the settings that switch it on. changeCallState takes call state events: ringing shows the
 * floating view with the stored video and the contact name, and any other state hides it. If the
 * screen was locked while ringing and the call then goes off-hook without a press in the view, a
 * lock guide is shown. The buttons call acceptCall and endCall, which use the telecom service on
 * newer releases and fall back to headset-button key events, or a telephony binder obtained by
 * reflection, on older ones. The static methods save the chosen video and ringtone and check the
 * needed permissions.
 */
package cn.valmevik.sayingwrod.util;

import android.Manifest;
import android.app.KeyguardManager;
import android.app.Notification;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.InputDevice;
import android.view.KeyEvent;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.ITelephony;
import cn.valmevik.sayingwrod.bean.PhoneCallState;
import cn.valmevik.sayingwrod.ui.dialog.DialogConfirm;
import cn.valmevik.sayingwrod.ui.service.CallShowService;
import cn.valmevik.sayingwrod.util.permission.PermissionUtils;
import cn.valmevik.sayingwrod.util.sp.SPUtil;
import cn.valmevik.sayingwrod.view.CallShowFloatingView;
import cn.valmevik.sayingwrod.view.LockGuideView;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class CallShowManager {
    private static final String TAG = "CallShowManager";
    protected static final int STATUS_NONE = 0;
    protected static final int STATUS_RINGING = 1;

    /**
     * STATUS_RINGING marks a call that began ringing while the keyguard was locked; it is reset to
     * STATUS_NONE when that call goes off-hook.
     */
    protected int mStatus = STATUS_NONE;
    /**
     * Set by a button press in the floating view so that showLockGuide skips the guide for that
     * call and resets the flag.
     */
    private boolean mClicked = false;

    Context mContext;
    CallShowFloatingView mFloatingView;
    private TelecomManager mTelManager;
    /**
     * sendAction fires the action at the given index once and then nulls the array, so repeat
     * calls do nothing until it is set again.
     */
    Notification.Action[] mActions;

    public CallShowManager(Context context) {
        mContext = context;
        // If the view cannot be built, the constructor returns early and leaves both mFloatingView
        // and mTelManager null. changeCallState and setPerson check the view for null, and the
        // accept and end paths check the telecom manager.
        try {
            mFloatingView = new CallShowFloatingView(context);
        } catch (Exception e) {
            e.printStackTrace();
            mFloatingView = null;
            return;
        }
        mFloatingView.setListener(new CallShowFloatingView.OnCallListener() {
            @Override
            public void onGet() {
                mClicked = true;
                acceptCall();
            }

            @Override
            public void onEnd() {
                mClicked = true;
                endCall();
            }
        });

        mTelManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
    }

    /**
     * On only when the flag is set and the saved video still exists, so deleting the video turns
     * the feature off without changing the flag.
     */
    public static boolean callShowEnable() {
        if (SPUtil.getInstance().getAppPreferences().getBoolean("call_show_enable", false)) {
            return FileUtil.isFileExists(SPUtil.getInstance().getAppPreferences().getString("call_show_video_path", ""));
        }
        return false;
    }

    public static String[] getPhonePermissions() {
        // API 26 to 28 and API 28 and above return the same three permissions; below API 26 only
        // the call-log permission is asked for.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return new String[]{Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ANSWER_PHONE_CALLS};
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new String[]{Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ANSWER_PHONE_CALLS};
        } else {
            return new String[]{Manifest.permission.READ_CALL_LOG};
        }
    }

    public void onDestroy() {
    }

    public void onNotificationRemoved(Notification n) {
    }

    public void changeCallState(PhoneCallState event) {
        if (mFloatingView == null || !PermissionUtils.canDrawOverlays(mContext)) {
            return;
        }
        // The state is compared ignoring case. Ringing shows the view, and every other state, idle
        // or off-hook, hides it.
        if (TelephonyManager.EXTRA_STATE_RINGING.equalsIgnoreCase(event.state)) {
            // The lock state is sampled at ring time, so unlocking during the ring does not clear
            // the mark.
            if (isLocked()) {
                mStatus = STATUS_RINGING;
            }
            String path = SPUtil.getInstance().getAppPreferences().getString("call_show_video_path", "");
            // If the saved video no longer exists, nothing is shown for this call.
            if (FileUtil.isFileExists(path)) {
                mFloatingView.show(event.number, path);
                // The name lookup runs only with both call-log and contacts permission (see
                // canReadContact); otherwise setPerson is not called.
                if (canReadContact()) {
                    String person = ContactHelper.getInstance().getContactName(mContext, event.number);
                    mFloatingView.setPerson(person, event.number);
                }
            }
        } else {
            mFloatingView.hide();
            if (TelephonyManager.EXTRA_STATE_OFFHOOK.equalsIgnoreCase(event.state)) {
                if (mStatus == STATUS_RINGING) {
                    mStatus = STATUS_NONE;
                    showLockGuide();
                }
            }
        }
    }

    void showLockGuide() {
        // After an answer from the floating view, the guide is skipped and the flag is cleared for
        // the next call. Otherwise the guide appears only if the screen is still locked.
        if (!mClicked && isLocked()) {
            new LockGuideView(mContext).show();
        } else {
            mClicked = false;
        }
    }

    protected boolean isLocked() {
        boolean locked = false;
        if (mContext != null) {
            KeyguardManager km = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
            if (km != null && km.isKeyguardLocked()) {
                locked = true;
            }
        }
        return locked;
    }

    protected void sendAction(int index) {
        if (mActions != null) {
            try {
                mActions[index].actionIntent.send();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mActions = null;
            }
        }
    }

    protected void acceptCall() {
        if (mContext == null) {
            return;
        }
        // Brings up the system call screen first; on API 23 and above, a missing READ_PHONE_STATE
        // returns before anything is answered.
        if (mTelManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (mContext.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
            mTelManager.showInCallScreen(false);
        }

        // API 26 and above answer through acceptRingingCall, which needs ANSWER_PHONE_CALLS; older
        // releases simulate a headset button press.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (mTelManager != null) {
                if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ANSWER_PHONE_CALLS) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                mTelManager.acceptRingingCall();
            }
        } else {
            sendHeadsetHook(true);
        }
    }

    protected void endCall() {
        if (mContext == null) {
            return;
        }
        // API 28 and above hang up through TelecomManager. Older releases send a long headset
        // press and also call endCall on the phone service binder fetched through ServiceManager
        // by reflection; reflection failures are only printed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (mTelManager != null) {
                if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ANSWER_PHONE_CALLS) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                mTelManager.endCall();
            }
        } else {
            sendHeadsetHook(false);
            try {
                Class<?> c = Class.forName("android.os.ServiceManager");
                Method m = c.getMethod("getService", String.class);
                IBinder binder = (IBinder) m.invoke(null, "phone");
                ITelephony.Stub.asInterface(binder).endCall();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setPerson(String person) {
        if (mFloatingView != null) {
            mFloatingView.setPerson(person, null);
        }
    }

    public boolean canReadContact() {
        boolean canRead = false;
        // Below API 23 this always returns false, so contact names are never looked up there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mContext != null) {
            canRead = mContext.checkSelfPermission(Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED
                    && mContext.checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
        }
        return canRead;
    }

    private void sendHeadsetHook(boolean accept) {
        if (mContext == null) {
            return;
        }
        MediaSessionManager msm = (MediaSessionManager) mContext.getSystemService(Context.MEDIA_SESSION_SERVICE);
        if (msm == null) {
            return;
        }
        try {
            // CallShowService is passed as the notification-listener component for session access.
            // If the platform refuses, the exception is swallowed below and nothing happens.
            List<MediaController> controllers = msm.getActiveSessions(new ComponentName(mContext, CallShowService.class));
            for (MediaController controller : controllers) {
                // Only the first session owned by the telecom server gets the key events, and the
                // method returns after it.
                if ("com.android.server.telecom".equals(controller.getPackageName())) {
                    // Accept sends a plain down event; reject sends a down event flagged as a long
                    // press. Each is followed by the up event.
                    if (accept) {
                        controller.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
                    } else {
                        long eventTime = SystemClock.uptimeMillis();
                        controller.dispatchMediaButtonEvent(new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK, 1, 0, -1, 0, KeyEvent.FLAG_LONG_PRESS, InputDevice.SOURCE_KEYBOARD));
                    }
                    // 松开按钮
                    controller.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
                    return;
                }
            }
        } catch (Exception e) {
            // 忽略
        }
    }

    public static void setCallShow(FragmentActivity activity, String path, String ring) {
        // Both settings are saved before the ringtone and the dialog, so a failure in either still
        // leaves the caller display enabled.
        SPUtil.getInstance().getAppPreferences().put("call_show_video_path", path);
        SPUtil.getInstance().getAppPreferences().put("call_show_enable", true);
        try {
            if (!TextUtils.isEmpty(ring)) {
                setRing(activity, ring);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            List<DialogConfirm.ChooseItem> itemList = new ArrayList<>();
            itemList.add(DialogConfirm.ChooseItem.itemgot);
            // The dialog can be dismissed with back but not by a touch outside, and its single
            // item also dismisses it.
            new DialogConfirm.Builder().cancel(true).cancelOutTouch(false).title("设置成功", Color.DKGRAY, 18)
                    .items(itemList).listener((dialog, item) -> dialog.dismissAllowingStateLoss())
                    .build().show(activity.getSupportFragmentManager(), "call_show_set_complete");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean checkPermission(FragmentActivity activity) {
        if (activity == null) {
            return false;
        }
        // Checks phone permissions, contacts, system-settings write access and overlay access in
        // that order, and stops at the first one missing.
        if (!PermissionUtils.checkPermission(activity, CallShowManager.getPhonePermissions())) {
            return false;
        }
        if (!PermissionUtils.checkPermission(activity, Manifest.permission.READ_CONTACTS)) {
            return false;
        }
        boolean result = PermissionUtils.canWriteSysSetting(activity);
        if (result) {
            result = PermissionUtils.canDrawOverlays(activity);
        }
        return result;
    }

    public static void setRing(Context context, String path) {
        RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
        File sdfile = new File(path);

        // Adds a MediaStore row for the file by absolute path, marked as a ringtone; the title
        // ends with the current time to the minute in yyyyMMddHHmm form.
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, sdfile.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, "来电秀" + TimeUtil.formatDate(System.currentTimeMillis(), "yyyyMMddHHmm"));
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
        values.put(MediaStore.Audio.Media.IS_ALARM, false);
        values.put(MediaStore.Audio.Media.IS_MUSIC, true);

        // Picks the audio collection that matches the file's path.
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(sdfile.getAbsolutePath());

        Uri newUri = null;
        try {
            newUri = context.getContentResolver().insert(uri, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the insert threw or returned null, the collection URI itself is set as the default
        // ringtone.
        if (newUri != null) {
            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, newUri);
        } else {
            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, uri);
        }
    }
}
