/*
 * Checks two user centre screens against the test server, each reached from a fresh
 * UserCenterActivity built after an editor sign-in. The feedback test first submits nothing to get
 * the missing-content toast. It then attaches a clip by feeding a hand-built picker result, fills
 * the text fields, and waits for the screen to close with the thanks toast. The distribution test
 * caches the system config, opens the poster, decodes its QR code and saves it to the gallery.
 */
package cn.valmevik.sayingwrod.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.ui.activity.DistrabutionActivity;
import cn.valmevik.sayingwrod.ui.activity.Editors;
import cn.valmevik.sayingwrod.ui.activity.FeedBackActivity;
import cn.valmevik.sayingwrod.ui.activity.UserCenterActivity;
import cn.valmevik.sayingwrod.ui.activity.VideoSelectActivity;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.QRCodeUtils;
import cn.valmevik.sayingwrod.util.cache.ACache;
import cn.valmevik.sayingwrod.util.mediaSelect.CursorData;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The user centre's feedback (with a clip uploaded first) and distribution poster. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserCenterScreensTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    /**
     * Rebuilt by open() before every test, so each test starts from its own centre screen.
     */
    private UserCenterActivity center;

    @Before
    public void open() {
        Editors.signIn();
        center = Robolectric.buildActivity(UserCenterActivity.class, new Intent()).setup().get();
    }

    @Test
    public void feedbackWithAClipIsSent() throws Exception {
        Editors.click(center, R.id.user_manager_feedback);
        Intent open = Flow.last(center);
        // The feedback screen is opened with a stat extra naming the success event.
        assertEquals("8_feedback_succes", open.getStringExtra("stat"));
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, open).setup().get();
        Editors.click(feedback, R.id.feedback_submit);
        // An empty submit only shows the prompt, and the screen stays open for the steps below.
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());

        Editors.click(feedback, R.id.feedback_video);
        ShadowActivity.IntentForResult pick = Flow.lastForResult(feedback);
        assertEquals(VideoSelectActivity.class.getName(), pick.intent.getComponent().getClassName());
        File clip = new File(Editors.video("bug.mp4"));
        // Builds the picker's result by hand instead of running the video picker; 4000 is the
        // clip's length in milliseconds.
        CursorData video = new CursorData("1", clip.getName(), clip.getPath(), 4000, "video/mp4", "Camera", clip.lastModified(), false);
        shadowOf(feedback).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("result_media", video));
        // Once the result is received, the video button shows the clip's file name.
        assertEquals("bug.mp4", ((TextView) feedback.findViewById(R.id.feedback_video)).getText().toString());
        ((EditText) feedback.findViewById(R.id.feedback_content)).setText("导出后没有声音");
        ((EditText) feedback.findViewById(R.id.feedback_contact)).setText("13800000000");
        Editors.click(feedback, R.id.feedback_submit);
        // The clip is uploaded and the feedback sent before the screen finishes, so up to 20
        // seconds are allowed.
        assertTrue(Screens.waitInTime(feedback::isFinishing, 20000));
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void distributionPosterShowsTheLinksCodeAndIsSaved() {
        // the start caches the system config so (SplashPresenter.fetchConfig, behind the signature check)
        ACache.get(App.instance).put("static_system_config",
                new Gson().toJson(HttpManager.getInstance().provideApi().systemConfig().blockingFirst().getResult()));
        Editors.click(center, R.id.user_manager_distribution_ll);
        Intent open = Flow.last(center);
        DistrabutionActivity poster = Robolectric.buildActivity(DistrabutionActivity.class, open).setup().get();
        ImageView code = poster.findViewById(R.id.distrabution_qrcode);
        // The poster's QR image must decode to a link ending in the distribution page's path.
        assertTrue(QRCodeUtils.decodeQRCode(((BitmapDrawable) code.getDrawable()).getBitmap()).endsWith("/files/distrabution.html"));
        Editors.click(poster, R.id.distrabution_save);
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());
        // Exactly one gallery file may carry the poster's prefix after the save.
        File[] saved = new File(FileUtil.getGallaryPath()).listFiles((dir, name) -> name.startsWith("distrabution_"));
        assertEquals(1, saved.length);
    }
}
