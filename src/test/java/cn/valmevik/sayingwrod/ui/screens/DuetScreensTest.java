/*
 * Walks the duet flow by building each next screen in Robolectric from the intent the previous one
 * started. The main screen's 合拍 item leads to the template list, the template's preview, and the
 * recording screen; the recording screen leads to the play page, which saves to the gallery folder
 * and starts ExportResultActivity. Flow.last reads each screen's next started intent. Membership
 * is written into the stored login data before any save. Two more tests build the play page
 * straight from a generated 2 s clip: once recreated as when the phone turns, and once with the
 * clip deleted before 保存.
 */
package cn.valmevik.sayingwrod.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.valmevik.sayingwrod.tools.Tools;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestMedia;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.http.bean.UserBean;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.Editors;
import cn.valmevik.sayingwrod.ui.activity.ExportResultActivity;
import cn.valmevik.sayingwrod.ui.activity.InStepActivity;
import cn.valmevik.sayingwrod.ui.activity.InStepListActivity;
import cn.valmevik.sayingwrod.ui.activity.InStepPlayActivity;
import cn.valmevik.sayingwrod.ui.activity.MainActivity;
import cn.valmevik.sayingwrod.ui.activity.VideoTemplatePreviewActivity;
import cn.valmevik.sayingwrod.util.FileUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The duet (合拍): recording over a duet template and the play page. A class of its own (its own
 * JVM): run after this test in one JVM, the camera's model download in CameraScreensTest never
 * started (and the other way round); the cause in the downloader under the host is not found.
 */
@RunWith(RobolectricTestRunner.class)
public class DuetScreensTest {

    @BeforeClass
    public static void server() {
        // Started once for the class, before any screen is built.
        TestServer.start();
    }

    @Test
    public void recordsADuetOverTheTemplateAndItsPlayPageSavesItForAMember() throws Exception {
        Editors.signIn();
        // Camera and microphone are granted before the recording screen is built, so it records
        // without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        MainActivity main = Tools.home();
        InStepListActivity list = Robolectric.buildActivity(InStepListActivity.class, CameraScreensTest.tap(main, "合拍")).setup().get();
        View screen = list.getWindow().getDecorView();
        // The template list loads after setup, so this waits up to 10 s for 春日出游 to appear.
        assertTrue(Screens.waitUntil(() -> Screens.texts(screen).contains("春日出游"), 10000));
        CameraScreensTest.click(screen, "春日出游");
        // A one-slot array lets each lambda below store what Flow.last returned; a plain local
        // could not be assigned inside the lambda.
        Intent[] next = new Intent[1];
        assertTrue(Screens.waitUntil(() -> (next[0] = Flow.last(list)) != null, 10000));
        VideoTemplatePreviewActivity preview = Robolectric.buildActivity(VideoTemplatePreviewActivity.class, next[0]).setup().get();
        preview.findViewById(R.id.mStartMarkTv).performClick();
        // The preview must fetch the template before it starts the recording screen, so the wait
        // runs up to 30 s, and the failure message lists what the preview showed.
        assertTrue("the template is fetched; " + Editors.shown(preview), Screens.waitInTime(() -> (next[0] = Flow.last(preview)) != null, 30000));
        assertEquals(InStepActivity.class.getName(), next[0].getComponent().getClassName());

        InStepActivity duet = Robolectric.buildActivity(InStepActivity.class, next[0]).setup().get();
        // Gives the recording screen half a second of its clock before the record button is
        // touched.
        Screens.pauseInTime(500);
        duet.findViewById(R.id.camera_take).performClick();
        TextView progress = duet.findViewById(R.id.tv_progress);
        // The counter reads 1s/5s one second into a take over the 5 s template; up to 5 s are
        // allowed for it to get there.
        assertTrue("recording counts up to the template's 5 s", Screens.waitInTime(() -> "1s/5s".contentEquals(progress.getText()), 5000));
        // The confirm button shows only once the take has ended, so it stands for the take
        // stopping with the template.
        assertTrue("the take ends after the template", Screens.waitInTime(() -> duet.findViewById(R.id.iv_camera_ok).isShown(), 10000));
        duet.findViewById(R.id.iv_camera_ok).performClick();
        assertTrue("the duet is made; " + Editors.shown(duet), Screens.waitInTime(() -> (next[0] = Flow.last(duet)) != null, 30000));
        assertEquals(InStepPlayActivity.class.getName(), next[0].getComponent().getClassName());
        // The recorded file must last 5 s, within 0.2 s either way.
        assertEquals("the take lasts the template's 5 s", 5.0, TestMedia.seconds(next[0].getStringExtra(InStepPlayActivity.EXTRA_KEY)), 0.2);

        // Written before the play page is built, so that its save meets a member account.
        member();
        InStepPlayActivity play = Robolectric.buildActivity(InStepPlayActivity.class, next[0]).setup().get();
        play.findViewById(R.id.tv_save).performClick();
        assertTrue("saved; " + Editors.shown(play), Screens.waitUntil(() -> (next[0] = Flow.last(play)) != null, 10000));
        assertEquals(ExportResultActivity.class.getName(), next[0].getComponent().getClassName());
        // The saved video must exist with some content, not just a path.
        assertTrue(new File(next[0].getStringExtra("VIDEO_PATH")).length() > 0);
        // The saved file's parent folder must be the app's gallery path.
        assertEquals("in the app's gallery folder", FileUtil.getGallaryPath(), new File(next[0].getStringExtra("VIDEO_PATH")).getParent());
    }

    /** The play page, made again as the phone is turned, still has the take and saves it for a member. */
    @Test
    public void playPageTurnedStillSavesTheTake() throws Exception {
        // The stored account is made a member here, since this test starts without the first
        // test's flow.
        Editors.member();
        File take = Tools.media("take.mp4", 2, false);
        InStepPlayActivity play = Robolectric.buildActivity(InStepPlayActivity.class, new Intent(RuntimeEnvironment.getApplication(), InStepPlayActivity.class)
                .putExtra(InStepPlayActivity.EXTRA_KEY, take.getPath())).setup().recreate().get();
        Screens.touch(play.findViewById(R.id.tv_save));
        Intent[] next = new Intent[1];
        assertTrue("saved; " + Editors.shown(play), Screens.waitUntil(() -> (next[0] = Flow.last(play)) != null, 10000));
        // The saved video keeps the take's 2 s, within 0.2 s.
        assertEquals(2.0, TestMedia.seconds(next[0].getStringExtra("VIDEO_PATH")), 0.2);
    }

    /** A take gone before it is saved: the play page tells of the failure and takes its spinner down, with no result page. */
    @Test
    public void playPageWhoseTakeIsGoneShowsTheFailure() throws Exception {
        Editors.member();
        File take = Tools.media("gone.mp4", 2, false);
        InStepPlayActivity play = Robolectric.buildActivity(InStepPlayActivity.class, new Intent(RuntimeEnvironment.getApplication(), InStepPlayActivity.class)
                .putExtra(InStepPlayActivity.EXTRA_KEY, take.getPath())).setup().get();
        // Deleted after setup, so the page starts with a real file that is gone by the time 保存 is
        // touched.
        assertTrue(take.delete());
        Screens.touch(play.findViewById(R.id.tv_save));
        // Waits up to 10 s for the error feedback dialog to show among the page's shown items.
        assertTrue(Editors.shown(play), Screens.waitUntil(() -> Editors.shown(play).contains("DialogErrorFeedback"), 10000));
        // The loading dialog's fragment must be gone, so the spinner does not stay up after the
        // failure.
        assertNull(Editors.shown(play), play.getSupportFragmentManager().findFragmentByTag("activity_load_dialog"));
        // No result page may have been started.
        assertNull(Flow.last(play));
    }

    /**
     * Must run after sign-in: it edits the stored account in place, setting is_vip to 1, and saves
     * it back.
     */
    private static void member() {
        UserBean user = LoginLogic.getLoginData();
        user.setIs_vip(1);
        LoginLogic.saveLoginData(user);
    }
}
