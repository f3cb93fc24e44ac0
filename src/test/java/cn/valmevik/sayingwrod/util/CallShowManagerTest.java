/*
 * Follows a video from "set as call show" on the result page to its display during a call. The tap
 * stores the path and an enable flag in app preferences, but only when the caller is a member and
 * every call-show permission and overlay right is granted. The main screen then starts
 * CallShowService, which reacts to the call states of the shadow TelephonyManager. On ringing it
 * adds a CallShowFloatingView window, on idle it removes it, and on an answer over the lock screen
 * it adds a LockGuideView. NotificationMonitorService starts the service with the caller's name
 * only while the flag is on, and only for the dialer's titled notifications.
 */
package cn.valmevik.sayingwrod.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.view.View;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.ui.activity.Editors;
import cn.valmevik.sayingwrod.ui.activity.ExportResultActivity;
import cn.valmevik.sayingwrod.ui.activity.MainActivity;
import cn.valmevik.sayingwrod.ui.service.CallShowService;
import cn.valmevik.sayingwrod.ui.service.NotificationMonitorService;
import cn.valmevik.sayingwrod.util.sp.SPUtil;
import cn.valmevik.sayingwrod.view.CallShowFloatingView;
import cn.valmevik.sayingwrod.view.LockGuideView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/** Call show: an export set as call show from the result page, shown over a ringing call by CallShowService. */
@RunWith(RobolectricTestRunner.class)
public class CallShowManagerTest {

    /**
     * The runtime permissions the call-show setup checks for; the tests grant all of them or none.
     */
    private static final String[] CALL_SHOW_PERMISSIONS = {Manifest.permission.READ_CALL_LOG,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.ANSWER_PHONE_CALLS,
            Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_SETTINGS};

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Before
    public void callShowOff() {
        // Preferences outlive a single test, so the flag is turned off before each one to keep an
        // earlier success from leaking.
        SPUtil.getInstance().getAppPreferences().put("call_show_enable", false);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The result page of an export, its "set as call show" tapped (the page takes one tap per 500 ms). */
    private static ExportResultActivity setAsCallShow(String video) {
        Intent intent = new Intent(app(), ExportResultActivity.class).putExtra(ExportResultActivity.EXTRA_KEY, video);
        ExportResultActivity result = Robolectric.buildActivity(ExportResultActivity.class, intent).setup().get();
        // Waits past the page's 500 ms tap window, counted from when the page was created, so the
        // tap below is not dropped.
        Screens.pause(550);
        result.findViewById(R.id.bt_call_show).performClick();
        // Runs the main-thread work the tap posted before the caller inspects the page.
        ShadowLooper.idleMainLooper();
        return result;
    }

    private static List<View> overlays(Context context) {
        // Reads every window that Robolectric's window manager holds for this context and keeps
        // only call-show overlays, so other windows do not affect the counts.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE))).getViews();
        return views.stream().filter(v -> v instanceof CallShowFloatingView).collect(java.util.stream.Collectors.toList());
    }

    @Test
    public void aMembersExportShowsOverARingingCall() throws Exception {
        Editors.member();
        shadowOf(app()).grantPermissions(CALL_SHOW_PERMISSIONS);
        // Overlay permission is set apart from the runtime grants, because drawing over other apps
        // is a settings toggle.
        ShadowSettings.setCanDrawOverlays(true);
        String video = Editors.video("call.mp4");
        ExportResultActivity result = setAsCallShow(video);
        // The "call_show_set_complete" dialog marks the end of the setup; the wait is long because
        // the member check goes to the server.
        assertTrue(Screens.waitUntil(() -> result.getSupportFragmentManager().findFragmentByTag("call_show_set_complete") != null, 20000));
        assertTrue(CallShowManager.callShowEnable());
        assertEquals(video, SPUtil.getInstance().getAppPreferences().getString("call_show_video_path", ""));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The main screen starts CallShowService by itself when call show is on; that intent is
        // reused to build the service.
        Intent start = shadowOf(main).getNextStartedService();
        assertEquals(CallShowService.class.getName(), start.getComponent().getClassName());
        // startCommand(0, 1) passes no flags and start id 1, as the first start would.
        CallShowService service = Robolectric.buildService(CallShowService.class, start).create().startCommand(0, 1).get();
        TelephonyManager telephony = (TelephonyManager) service.getSystemService(Context.TELEPHONY_SERVICE);

        // Changing the shadow's call state notifies the service's listener, so the overlay exists
        // right after this call.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "13800000000");
        List<View> shown = overlays(service);
        assertEquals(1, shown.size());
        // The overlay shows the caller's number and both of its buttons; the message lists all
        // texts found, to help when this fails.
        assertTrue(Screens.texts(shown.get(0)).toString(), Screens.texts(shown.get(0)).containsAll(List.of("13800000000", "挂断", "接听")));

        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, "13800000000");
        // Going back to idle must remove the overlay window, not just hide it.
        assertTrue("the call ended, the video is gone", overlays(service).isEmpty());
    }

    /** A call that rings over the lock screen and is answered there, not through the call show's buttons, brings up the lock guide. */
    @Test
    public void aCallAnsweredOnTheLockScreenBringsUpTheGuide() {
        shadowOf(app()).grantPermissions(CALL_SHOW_PERMISSIONS);
        ShadowSettings.setCanDrawOverlays(true);
        CallShowService service = Robolectric.buildService(CallShowService.class).create().get();
        // The lock screen is reported as locked, which is the case where a call answered outside
        // the overlay leads to the guide.
        shadowOf(service.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        TelephonyManager telephony = service.getSystemService(TelephonyManager.class);

        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "13800000000");
        // Ringing then off-hook with no tap on the overlay means the call was answered by the
        // system's own screen.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "13800000000");
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE))).getViews();
        assertTrue("the guide on answering: " + views, views.stream().anyMatch(v -> v instanceof LockGuideView));
    }

    @Test
    public void withoutThePermissionsNothingIsSetAndANonMemberMeetsTheMemberDialog() throws Exception {
        Editors.signIn();
        // With no permissions granted, the tap stops before any membership check, so no member
        // dialog appears.
        ExportResultActivity result = setAsCallShow(Editors.video("call.mp4"));
        assertNull(result.getSupportFragmentManager().findFragmentByTag("dialog_reputation"));

        shadowOf(app()).grantPermissions(CALL_SHOW_PERMISSIONS);
        ShadowSettings.setCanDrawOverlays(true);
        // Waits out the 500 ms tap window again before the second tap.
        Screens.pause(550);
        result.findViewById(R.id.bt_call_show).performClick();
        // With the permissions in place, a signed-in non-member gets the "dialog_reputation"
        // dialog instead of the setup.
        assertTrue(Screens.waitUntil(() -> result.getSupportFragmentManager().findFragmentByTag("dialog_reputation") != null, 10000));
        // The member dialog leaves call show off.
        assertFalse(CallShowManager.callShowEnable());
    }

    /** A dialer's call notification as the system hands it to the listener. */
    private static StatusBarNotification call(String pkg, String title) {
        // One "接听" action is attached, as a dialer's call notification has; the pending intent
        // must be immutable or mutable on newer Android.
        Notification.Builder builder = new Notification.Builder(app(), "calls").setSmallIcon(R.mipmap.ic_launcher)
                .addAction(new Notification.Action.Builder(null, "接听",
                        PendingIntent.getActivity(app(), 0, new Intent(), PendingIntent.FLAG_IMMUTABLE)).build());
        // A null title leaves the notification without a caller name, which is one of the cases
        // the listener must skip.
        if (title != null) {
            builder.setContentTitle(title);
        }
        // Arguments in order: package, op package, id 1, no tag, uid 1000, initial pid 0, the
        // notification, the current user, no group key, post time 0.
        return new StatusBarNotification(pkg, pkg, 1, null, 1000, 0, builder.build(), Process.myUserHandle(), null, 0);
    }

    @Test
    public void theDialersNotificationNamesTheCallerOnlyWhileCallShowIsOn() throws Exception {
        NotificationMonitorService listener = Robolectric.setupService(NotificationMonitorService.class);
        listener.onNotificationPosted(call("com.android.incallui", "张三"));
        // The flag was turned off in callShowOff, so even the dialer's titled notification starts
        // nothing.
        assertNull("call show is off", shadowOf(app()).getNextStartedService());

        SPUtil.getInstance().getAppPreferences().put("call_show_video_path", Editors.video("call.mp4"));
        SPUtil.getInstance().getAppPreferences().put("call_show_enable", true);
        // Each of these three is skipped: a package that is not the dialer, a dialer notification
        // with no title, and a system notification from "android".
        listener.onNotificationPosted(call("com.example.chat", "李四"));
        listener.onNotificationPosted(call("com.android.incallui", null));
        listener.onNotificationPosted(call("android", "USB 调试已连接"));
        assertNull("only a dialer's notification with a caller", shadowOf(app()).getNextStartedService());
        listener.onNotificationPosted(call("com.android.incallui", "张三"));
        Intent named = shadowOf(app()).getNextStartedService();
        assertNotNull(named);
        // The title is passed on as the caller's name under EXTRA_CALL_NOTIFICATION.
        assertEquals("张三", named.getStringExtra(CallShowService.EXTRA_CALL_NOTIFICATION));
    }
}
