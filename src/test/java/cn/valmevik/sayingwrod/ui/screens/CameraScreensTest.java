/*
 * Follows the camera, teleprompter and speech-recording jobs from the home screen's items, with
 * camera and microphone permission granted and a signed-in user. Recording is driven by raw down
 * and up touches on the record button and checked by polling. Model loading, the count-down and
 * the recording itself take real time, so every wait carries a limit. Each screen a flow starts is
 * read from Robolectric's shadows and built by hand from that intent. Both tests that reach the
 * result page expect its save to stop a non-member at the member dialog, then close it. The
 * helpers find controls by their visible label or item name.
 */
package cn.valmevik.sayingwrod.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.bean.TeleprompterBean;
import cn.valmevik.sayingwrod.db.TeleprompterDBManager;
import cn.valmevik.sayingwrod.http.bean.MainActionBean;
import cn.valmevik.sayingwrod.tools.Tools;
import cn.valmevik.sayingwrod.ui.activity.CameraRecordActivity;
import cn.valmevik.sayingwrod.ui.activity.Editors;
import cn.valmevik.sayingwrod.ui.activity.MainActivity;
import cn.valmevik.sayingwrod.ui.activity.RecordVideoResultActivity;
import cn.valmevik.sayingwrod.ui.activity.RecordingActivity;
import cn.valmevik.sayingwrod.ui.activity.TeleprompterListActivity;
import cn.valmevik.sayingwrod.ui.activity.TeleprompterShootActivity;
import cn.valmevik.sayingwrod.util.AiModelManager;
import cn.valmevik.sayingwrod.view.bean.RecordVideoObject;
import cn.valmevik.sayingwrod.view.record.RecordVideoButton;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The camera jobs: shooting a video from the main screen and its result page, recording speech (the duet: DuetScreensTest). */
@RunWith(RobolectricTestRunner.class)
public class CameraScreensTest {

    /**
     * Runs once for the class, so the server is up before any screen is built.
     */
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Before
    public void device() {
        // Each test signs in and grants camera and microphone permission to the application, so
        // the screens find them already granted.
        Editors.signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    @Test
    public void shootsAVideoAndItsResultPageAsksANonMemberToJoinOnSave() {
        // tap returns the intent the home item started, and the camera screen is built from it.
        Intent open = tap(Tools.home(), "视频拍摄");
        assertEquals(CameraRecordActivity.class.getName(), open.getComponent().getClassName());
        CameraRecordActivity camera = Robolectric.buildActivity(CameraRecordActivity.class, open).setup().get();
        RecordVideoButton record = camera.findViewById(R.id.record_button);
        // Waits up to 20 s for AiModelManager to report it is initialised before touching record;
        // on failure the message lists what the screen shows.
        assertTrue("the camera's models are ready; " + Editors.shown(camera), Screens.waitInTime(AiModelManager::isInit, 20000));
        // The first touch starts a count-down, after which isRecording must turn true within 6 s;
        // two seconds are recorded before a second touch pauses.
        touch(record);
        assertTrue("the count-down ends and recording starts", Screens.waitInTime(record::isRecording, 6000));
        Screens.pauseInTime(2000);
        touch(record);
        camera.findViewById(R.id.record_complete_iv).performClick();
        Intent[] result = new Intent[1];
        // Complete must start the result page within 20 s; getNextStartedActivity takes the intent
        // off the shadow, so the one found is kept in the array.
        assertTrue(Editors.shown(camera), Screens.waitUntil(() -> (result[0] = shadowOf(camera).getNextStartedActivity()) != null, 20000));
        assertEquals(RecordVideoResultActivity.class.getName(), result[0].getComponent().getClassName());

        // The result carries a RecordVideoObject whose path must point at a non-empty file.
        File clip = new File(((RecordVideoObject) result[0].getSerializableExtra("extra_param_key")).getRecordPtah());
        assertTrue("the recorded clip", clip.length() > 0);

        RecordVideoResultActivity page = Robolectric.buildActivity(RecordVideoResultActivity.class, result[0]).setup().get();
        // On the result page, save must show DialogExportVip within 10 s, and the dialog is then
        // closed.
        page.findViewById(R.id.title_save_tv).performClick();
        assertTrue("saving asks a non-member to join", Screens.waitUntil(() -> Editors.shown(page).contains("DialogExportVip"), 10000));
        Tools.closeMemberDialog(page);
    }

    /** A take paused after 3.5 s shows 00:03 as its time and offers complete (complete waits for 3 s). */
    @Test
    public void aTakePausedAfterThreeSecondsShowsItsTimeAndOffersComplete() {
        CameraRecordActivity camera = Robolectric.buildActivity(CameraRecordActivity.class, tap(Tools.home(), "视频拍摄")).setup().get();
        RecordVideoButton record = camera.findViewById(R.id.record_button);
        assertTrue("the camera's models are ready; " + Editors.shown(camera), Screens.waitInTime(AiModelManager::isInit, 20000));
        touch(record);
        assertTrue("the count-down ends and recording starts", Screens.waitInTime(record::isRecording, 6000));
        // Time is counted from the moment recording is seen, and the wait polls until 3.5 s have
        // passed, so the shown time can't fall short of three seconds whatever the poll step.
        long started = SystemClock.uptimeMillis();
        assertTrue(Screens.waitInTime(() -> SystemClock.uptimeMillis() - started >= 3500, 10000));
        touch(record);
        View complete = camera.findViewById(R.id.record_complete_iv);
        assertTrue("complete is offered", Screens.waitInTime(() -> complete.getVisibility() == View.VISIBLE, 2000));
        // 3.5 s shows as 00:03, so the shown seconds are rounded down.
        assertEquals("00:03", ((TextView) camera.findViewById(R.id.recording_time_tv)).getText().toString());
    }

    /** 提词器 → 拍摄: the shoot screen shows the script, a recording ends at the result page with the clip, whose save stops a non-member at the member dialog. */
    @Test
    public void shootsWithTheTeleprompterAndSavesThroughTheResultPage() {
        TeleprompterBean script = new TeleprompterBean();
        script.setTitle("开场白");
        script.setContent("大家好，欢迎来到直播间");
        // The script is written to the database before the list opens, so the list has a row to
        // find.
        new TeleprompterDBManager().insertModel(script);
        TeleprompterListActivity list = Robolectric.buildActivity(TeleprompterListActivity.class, tap(Tools.home(), "提词器")).setup().get();
        // the list's loading page stands in its place until the scripts are read
        assertTrue(Screens.waitUntil(() -> list.findViewById(R.id.recyclerview) != null && Screens.texts(list.findViewById(R.id.recyclerview)).contains("开场白"), 10000));
        RecyclerView scripts = list.findViewById(R.id.recyclerview);
        // The script's row is found by its title among the list's laid-out children.
        int row = 0;
        while (!Screens.texts(scripts.getChildAt(row)).contains("开场白")) {
            row++;
        }
        // The row's shoot button starts the teleprompter shoot screen, which is built from that
        // intent.
        scripts.getChildAt(row).findViewById(R.id.tele_shoot).performClick();
        Intent open = Flow.last(list);
        TeleprompterShootActivity shoot = Robolectric.buildActivity(TeleprompterShootActivity.class, open).setup().get();
        assertTrue(Editors.shown(shoot), Screens.waitUntil(() -> shoot.findViewById(R.id.floating_content) != null, 5000));
        TextView words = shoot.findViewById(R.id.floating_content);
        assertTrue(words.isShown());
        assertEquals("大家好，欢迎来到直播间", words.getText().toString());
        // The floating text must be shown, hold the script's content, and lie wholly inside the
        // camera view's visible rectangle, so it is drawn over the preview.
        android.graphics.Rect shown = new android.graphics.Rect(), camera = new android.graphics.Rect();
        assertTrue("the script is seen", words.getGlobalVisibleRect(shown));
        shoot.findViewById(R.id.shoot_video_camera).getGlobalVisibleRect(camera);
        assertTrue("the script " + shown + " over the camera " + camera, camera.contains(shown));

        RecordVideoButton record = shoot.findViewById(R.id.record_button);
        // Unlike the camera screen, this one has no model wait; 3.5 s are recorded before complete
        // is tapped.
        touch(record);
        assertTrue("recording starts", Screens.waitInTime(record::isRecording, 6000));
        Screens.pauseInTime(3500);
        shoot.findViewById(R.id.record_complete_iv).performClick();
        Intent[] result = new Intent[1];
        // Complete must start the result page within 20 s, with a non-empty recorded clip.
        assertTrue(Editors.shown(shoot), Screens.waitUntil(() -> (result[0] = shadowOf(shoot).getNextStartedActivity()) != null, 20000));
        assertEquals(RecordVideoResultActivity.class.getName(), result[0].getComponent().getClassName());
        assertTrue("the recorded clip", new File(((RecordVideoObject) result[0].getSerializableExtra("extra_param_key")).getRecordPtah()).length() > 0);
        RecordVideoResultActivity page = Robolectric.buildActivity(RecordVideoResultActivity.class, result[0]).setup().get();
        page.findViewById(R.id.title_save_tv).performClick();
        assertTrue("the save asks the non-member (the server's answer) to join", Screens.waitUntil(() -> Editors.shown(page).contains("DialogExportVip"), 10000));
        Tools.closeMemberDialog(page);
    }

    @Test
    public void recordsSpeechFromTheTextAnimationItemAndRefusesATooShortOne() {
        MainActivity main = Tools.home();
        // The text-animation item shows a choice dialog whose recording entry starts
        // RecordingActivity for a result, with EXTRA_RECORD_KEY 2.
        Tools.item(main, "文字动画").performClick();
        choose(main, "录音");
        ShadowActivity.IntentForResult open = Flow.lastForResult(main);
        assertEquals(RecordingActivity.class.getName(), open.intent.getComponent().getClassName());
        assertEquals(2, open.intent.getIntExtra(RecordingActivity.EXTRA_RECORD_KEY, 0));

        RecordingActivity recording = Robolectric.buildActivity(RecordingActivity.class, open.intent).setup().get();
        View start = recording.findViewById(R.id.record_btn_start);
        TextView duration = recording.findViewById(R.id.record_duration);
        // The start tap selects the button and moves the duration text off 00:00:00 within 5 s.
        start.performClick();
        assertTrue("recording, its time counting", Screens.waitInTime(() -> start.isSelected() && duration.length() > 0 && !"00:00:00".equals(duration.getText().toString()), 5000));
        View next = recording.findViewById(R.id.menu_next_pink_tv);
        // Next stays disabled while recording runs.
        assertTrue("next waits for the pause", !next.isEnabled());
        // After just over a second, a second tap pauses, which unselects the button and enables
        // next.
        Screens.pause(1100);
        start.performClick();
        assertTrue("paused", Screens.waitUntil(() -> !start.isSelected() && next.isEnabled(), 5000));
        next.performClick();
        // The host has no microphone: nothing was recorded, so the recording counts as too short.
        assertEquals("录音太短了，多说几句吧", ShadowToast.getTextOfLatestToast());
        // After the too-short toast, no next screen is started.
        assertNull(shadowOf(recording).getNextStartedActivity());
    }

    /** Taps the item with this label in the choice dialog that the screen shows. */
    private static void choose(FragmentActivity screen, String label) {
        // A short pause lets the dialog attach before the fragments are searched.
        Screens.pause(100);
        // Only dialog fragments whose view shows the label are searched; the first match is
        // tapped, and a second pause lets the tap take effect.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && f.getView() != null && Screens.texts(f.getView()).contains(label)) {
                click(f.getView(), label);
                Screens.pause(100);
                return;
            }
        }
        // Fails with what the screen shows when no dialog has the label.
        throw new AssertionError("no choice " + label + "; " + Editors.shown(screen));
    }

    /**
     * Searches the view tree depth first for a TextView whose text equals the label and returns
     * whether it tapped one. When the text sits in a RecyclerView row, the ancestor whose parent
     * is the RecyclerView (the row's item view) is clicked. Otherwise the loop climbs to a view
     * whose parent is not a View and the text view itself is clicked.
     */
    static boolean click(View view, String label) {
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            View v = view;
            while (v.getParent() instanceof View && !(v.getParent() instanceof RecyclerView)) {
                v = (View) v.getParent();
            }
            (v.getParent() instanceof RecyclerView ? v : view).performClick();
            return true;
        }
        // Children are tried in order, and the search stops at the first one that is clicked.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), label)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A down and an up at the same instant at (1,1) inside the view; the record button takes each
     * pair as one tap, starting or pausing a take.
     */
    private static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Taps the main screen's item with that name and returns the intent it starts. */
    static Intent tap(MainActivity main, String name) {
        // Waits up to 10 s for the item, since the home screen may show its items late.
        assertTrue(name, Screens.waitUntil(() -> Tools.item(main, name) != null, 10000));
        Tools.item(main, name).performClick();
        // Polls Flow.last for up to 5 s until it gives an intent; the one-slot array carries that
        // intent out of the lambda.
        Intent[] next = new Intent[1];
        assertTrue(name, Screens.waitUntil(() -> (next[0] = Flow.last(main)) != null, 5000));
        return next[0];
    }
}
