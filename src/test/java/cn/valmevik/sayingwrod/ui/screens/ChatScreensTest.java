/*
 * Robolectric tests that drive the chat-video, moments, red packet and flowing photo screens from
 * the home screen through to their results. Each test signs in, taps a home item to get the
 * starting intent, builds that activity with Robolectric and works its views, waiting on polled
 * conditions where the screen loads in the background. Activities started by a screen are caught
 * through its shadow, and their results are handed back by hand with receiveResult. The exporting
 * tests make the user a member first and then check frames of the produced video. A test server is
 * started once for the class, and the main looper is idled after every test.
 */
package cn.valmevik.sayingwrod.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestMedia;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.http.bean.ImgBeans;
import cn.valmevik.sayingwrod.http.bean.UserBean;
import cn.valmevik.sayingwrod.tools.Features;
import cn.valmevik.sayingwrod.tools.Tools;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.ChatMomentsActivity;
import cn.valmevik.sayingwrod.ui.activity.ChatRedpackCoverCustomizeActivity;
import cn.valmevik.sayingwrod.ui.activity.ChatRedpackEditActivity;
import cn.valmevik.sayingwrod.ui.activity.ChatVideoActivity;
import cn.valmevik.sayingwrod.ui.activity.Editors;
import cn.valmevik.sayingwrod.ui.activity.ExportResultActivity;
import cn.valmevik.sayingwrod.ui.activity.FlowPhotoActivity;
import cn.valmevik.sayingwrod.ui.activity.ImageSelectActivity;
import cn.valmevik.sayingwrod.ui.adapter.ChatRedpackCoverAdapter;
import cn.valmevik.sayingwrod.ui.dialog.DialogExportVip;
import cn.valmevik.sayingwrod.util.FileUtil;

import com.lansosdk.videoeditor.MediaInfo;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** The chat screens: a chat made into a video, moments, the red packet, the flowing photo (the videos are drawn on canvases: native graphics). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatScreensTest {

    /**
     * Runs once before the first test, so the server is up for every screen built below.
     */
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    /** Runs what the last tap posted (Butter Knife takes taps again only then, in the next test too). */
    @After
    public void idle() {
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void chatBecomesAVideo() throws Exception {
        // The tap only yields the intent the home item would start; the activity is built from it
        // afterwards.
        Editors.signIn();
        Intent intent = Tools.tap(Tools.home(), "聊天视频");
        assertEquals(ChatVideoActivity.class.getName(), intent.getComponent().getClassName());
        // Made a member before the screen is built, so the save below exports instead of stopping
        // at the member dialog as in the next test.
        member();
        ChatVideoActivity chat = Robolectric.buildActivity(ChatVideoActivity.class, intent).setup().get();
        RecyclerView messages = chat.findViewById(R.id.rv_chat);
        // The message list is filled after setup, so the add-head view is polled for up to 5000
        // ms.
        assertTrue(Screens.waitUntil(() -> messages.findViewById(R.id.iv_right_head_add) != null, 5000));
        messages.findViewById(R.id.iv_right_head_add).performClick();
        // Lets the posted work of the tap run before text is typed into the input that tap brings
        // up.
        ShadowLooper.idleMainLooper();
        ((EditText) chat.findViewById(R.id.et_text)).setText("晚上一起吃饭");
        chat.findViewById(R.id.iv_submit).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(Screens.texts(messages).toString(), Screens.texts(messages).contains("晚上一起吃饭"));
        // Taps save and waits up to 90000 ms for a started activity; on null the assertion shows
        // what the screen displayed instead.
        Intent result = Editors.export(chat, R.id.tv_save, 90000);
        assertNotNull(Editors.shown(chat), result);
        assertEquals(ExportResultActivity.class.getName(), result.getComponent().getClassName());
        MediaInfo video = new MediaInfo(result.getStringExtra("VIDEO_PATH"));
        assertTrue(video.prepare());
        // A frame 0.3 s before the video's end, scaled to 180 by 320, when the last message is
        // already on screen.
        int[] frame = TestMedia.frame(result.getStringExtra("VIDEO_PATH"), video.vDuration - 0.3, 180, 320);
        // Counts pixels near the first pixel's colour: of 180 × 320 = 57600, fewer than 57024 must
        // match, so the frame is not one flat background.
        assertTrue("the message is drawn on the background", TestMedia.near(frame, frame[0]) < frame.length * 99 / 100);
    }

    @Test
    public void chatSaveOfANonMemberStopsAtTheMemberDialog() throws Exception {
        // No member() call here, so the save path must end at the member dialog.
        Editors.signIn();
        ChatVideoActivity chat = Robolectric.buildActivity(ChatVideoActivity.class, Tools.tap(Tools.home(), "聊天视频")).setup().get();
        RecyclerView messages = chat.findViewById(R.id.rv_chat);
        assertTrue(Screens.waitUntil(() -> messages.findViewById(R.id.iv_left_head_add) != null, 5000));
        messages.findViewById(R.id.iv_left_head_add).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) chat.findViewById(R.id.et_text)).setText("在吗");
        ShadowLooper.idleMainLooper();
        chat.findViewById(R.id.tv_save).performClick();
        // The dialog is a fragment, so the check is that a DialogExportVip is added to the
        // fragment manager, polled for up to 10 s.
        assertTrue(Editors.shown(chat), Screens.waitUntil(() -> chat.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof DialogExportVip && f.isAdded()), 10000));
        // Nothing is started: the export never began.
        assertNull(shadowOf(chat).getNextStartedActivity());
        // Closes the dialog so it does not stay open.
        Tools.closeMemberDialog(chat);
    }

    @Test
    public void redPacketEditedIsListedInTheChat() throws Exception {
        Editors.signIn();
        ChatVideoActivity chat = Robolectric.buildActivity(ChatVideoActivity.class, Tools.tap(Tools.home(), "聊天视频")).setup().get();
        RecyclerView messages = chat.findViewById(R.id.rv_chat);
        ShadowActivity.IntentForResult edit = redPacketEditor(chat);
        // Built from the captured intent, since Robolectric does not launch the started activity
        // by itself.
        ChatRedpackEditActivity screen = Robolectric.buildActivity(ChatRedpackEditActivity.class, edit.intent).setup().get();
        ((EditText) screen.findViewById(R.id.et_des)).setText("新年快乐");
        ((EditText) screen.findViewById(R.id.et_money)).setText("8.88");
        screen.findViewById(R.id.iv_save).performClick();
        // Saving finishes the editor with its result set.
        assertTrue(screen.isFinishing());
        // The editor's result code and intent are delivered to the chat as its activity result, as
        // the system would do.
        shadowOf(chat).receiveResult(edit.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertTrue(Screens.texts(messages).toString(), Screens.texts(messages).contains("新年快乐"));
    }

    @Test
    public void redPacketCoverIsCutFromAPicture() throws Exception {
        Editors.signIn();
        ChatVideoActivity chat = Robolectric.buildActivity(ChatVideoActivity.class, Tools.tap(Tools.home(), "聊天视频")).setup().get();
        ChatRedpackEditActivity editor = Robolectric.buildActivity(ChatRedpackEditActivity.class, redPacketEditor(chat).intent).setup().get();
        editor.findViewById(R.id.btn_cover).performClick();
        // Both the cover list and a cover item in it are bound after the tap, so both are polled.
        assertTrue(Screens.waitUntil(() -> editor.findViewById(R.id.rv_warnEffect) != null
                && editor.findViewById(R.id.rv_warnEffect).findViewById(R.id.iv_cover) != null, 10000));
        // findViewById on the list returns the first bound cover, the 自定义 entry, which starts the
        // customize screen.
        editor.findViewById(R.id.rv_warnEffect).findViewById(R.id.iv_cover).performClick();
        ShadowActivity.IntentForResult customize = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(ChatRedpackCoverCustomizeActivity.class.getName(), customize.intent.getComponent().getClassName());
        ChatRedpackCoverCustomizeActivity screen = Robolectric.buildActivity(ChatRedpackCoverCustomizeActivity.class, customize.intent).setup().get();
        // The customize screen asks for a picture as soon as it is set up.
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        File photo = new File(Editors.media("cover.png", "testsrc=size=320x480"));
        TestMedia.install();
        // The generated picture is added to the test media so the picker's list shows it.
        TestMedia.add(photo, "image/png", "test", 0);
        ImageSelectActivity select = Robolectric.buildActivity(ImageSelectActivity.class, picker.intent).setup().get();
        RecyclerView images = select.findViewById(R.id.image_select_list);
        assertTrue(Screens.waitUntil(() -> images.getChildCount() > 0, 10000));
        images.getChildAt(0).performClick();
        // Picking finishes the picker, which is polled for up to 10 s.
        assertTrue(Screens.waitUntil(select::isFinishing, 10000));
        shadowOf(screen).receiveResult(picker.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        // A second of looper time for the picked picture to load into the customize screen.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Finishing the cut finishes the screen with the cover's file path in "data_cover".
        screen.findViewById(R.id.rb_over).performClick();
        assertTrue(screen.isFinishing());
        Intent cut = shadowOf(screen).getResultIntent();
        Bitmap cover = BitmapFactory.decodeFile(cut.getStringExtra("data_cover"));
        // getDimension gives pixels, truncated by the cast: the cover is cut to the dp_290 by
        // dp_378 size.
        assertEquals((int) screen.getResources().getDimension(R.dimen.dp_290), cover.getWidth());
        assertEquals((int) screen.getResources().getDimension(R.dimen.dp_378), cover.getHeight());
        shadowOf(editor).receiveResult(customize.intent, shadowOf(screen).getResultCode(), cut);
        ShadowLooper.idleMainLooper();
        editor.findViewById(R.id.iv_save).performClick();
        // The editor passes the cut file's path on unchanged as "redpack_cover".
        assertEquals(cut.getStringExtra("data_cover"), shadowOf(editor).getResultIntent().getStringExtra("redpack_cover"));
    }

    @Test
    public void redPacketTakesAServedCoverAndTheDefaultBack() throws Exception {
        Editors.signIn();
        ChatVideoActivity chat = Robolectric.buildActivity(ChatVideoActivity.class, Tools.tap(Tools.home(), "聊天视频")).setup().get();
        ChatRedpackEditActivity editor = Robolectric.buildActivity(ChatRedpackEditActivity.class, redPacketEditor(chat).intent).setup().get();
        ImageView packet = editor.findViewById(R.id.iv_cover); // the packet's cover, found before the cover list holds more
        editor.findViewById(R.id.btn_cover).performClick();
        assertTrue(Screens.waitUntil(() -> editor.findViewById(R.id.rv_warnEffect) != null
                && ((RecyclerView) editor.findViewById(R.id.rv_warnEffect)).getChildCount() > 2, 10000));
        RecyclerView covers = editor.findViewById(R.id.rv_warnEffect);
        // 自定义, the default cover, then the served ones: the first served cover is fetched and shown on the packet
        ImgBeans served = ((ChatRedpackCoverAdapter) covers.getAdapter()).getItem(2);
        covers.getChildAt(2).findViewById(R.id.iv_cover).performClick();
        // Waits up to 15 s for the served cover to be on disk and for the packet to show a
        // drawable.
        assertTrue(Editors.shown(editor), Features.await(() -> FileUtil.isFileExists(served.getLocalPath()) && packet.getDrawable() != null, 15000));
        // The fetched picture's top-left pixel gives the colour looked for on the packet.
        int colour = BitmapFactory.decodeFile(served.getLocalPath()).getPixel(0, 0);
        // More than half of the packet's pixels must be near that colour, e.g. over 5000 of a 100
        // × 100 view.
        assertTrue("the served cover on the packet", drawn(packet, colour) > packet.getWidth() * packet.getHeight() / 2);
        // the default cover takes the packet back to its plain cover
        covers.getChildAt(1).findViewById(R.id.iv_cover).performClick();
        ShadowLooper.idleMainLooper();
        // After choosing the default, no pixel of the packet is near the served colour.
        assertEquals("the served cover's colour left on the packet", 0, drawn(packet, colour));
        editor.findViewById(R.id.iv_save).performClick();
        // With the default cover, the saved result carries no "redpack_cover" path.
        assertNull(shadowOf(editor).getResultIntent().getStringExtra("redpack_cover"));
    }

    @Test
    public void momentBecomesAVideo() throws Exception {
        Editors.signIn();
        Intent intent = Tools.tap(Tools.home(), "朋友圈视频");
        assertEquals(ChatMomentsActivity.class.getName(), intent.getComponent().getClassName());
        member();
        ChatMomentsActivity moments = Robolectric.buildActivity(ChatMomentsActivity.class, intent).setup().get();
        RecyclerView list = moments.findViewById(R.id.rv_chat);
        // The moment's text input lives inside the list and is polled for up to 5000 ms.
        assertTrue(Screens.waitUntil(() -> list.findViewById(R.id.et_content) != null, 5000));
        ((EditText) list.findViewById(R.id.et_content)).setText("周末去爬山了");
        // Lets the typed text reach the list before its texts are read.
        ShadowLooper.idleMainLooper();
        assertTrue(Screens.texts(list).contains("周末去爬山了"));
        Intent result = Editors.export(moments, R.id.tv_save, 90000);
        assertNotNull(Editors.shown(moments), result);
        assertEquals(ExportResultActivity.class.getName(), result.getComponent().getClassName());
        MediaInfo video = new MediaInfo(result.getStringExtra("VIDEO_PATH"));
        assertTrue(video.prepare());
        // Only checks that a video with width and duration came out.
        assertTrue(video.getWidth() > 0 && video.vDuration > 0);
    }

    @Test
    public void flowingPhotoBecomesAVideo() throws Exception {
        Editors.signIn();
        Intent intent = flowingPhoto();
        member();
        FlowPhotoActivity flow = Robolectric.buildActivity(FlowPhotoActivity.class, intent).setup().get();
        // A second of looper time for the screen to load the picked photo before saving.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        flow.findViewById(R.id.tv_save).performClick();
        ShadowLooper.idleMainLooper();
        // Save shows a dialog; its right button confirms the export.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        // A one-element array, since the lambda can only capture effectively final locals but must
        // keep the started intent.
        Intent[] result = new Intent[1];
        // Polls up to 90 s for the export to start the result screen.
        Screens.waitInTime(() -> (result[0] = shadowOf(flow).getNextStartedActivity()) != null, 90000);
        assertNotNull(Editors.shown(flow), result[0]);
        assertEquals(ExportResultActivity.class.getName(), result[0].getComponent().getClassName());
        int[] frame = TestMedia.frame(result[0].getStringExtra("VIDEO_PATH"), 2, 32, 32);
        // Of the 32 × 32 = 1024 pixels of the frame at 2 s, more than 512 must be near the photo's
        // orange.
        assertTrue("the photo's orange is in the video", TestMedia.near(frame, 0xff8000) > 32 * 32 / 2);
    }

    /** How many pixels of the view, drawn as the screen shows it, are near this colour. */
    static int drawn(View view, int rgb) {
        // Sized to the view as laid out, so a width or height of 0 makes createBitmap throw.
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws the view as shown, drawable and background included, into the bitmap.
        view.draw(new Canvas(drawn));
        int[] pixels = new int[drawn.getWidth() * drawn.getHeight()];
        // Reads every pixel row by row, the stride being the bitmap's width.
        drawn.getPixels(pixels, 0, drawn.getWidth(), 0, 0, drawn.getWidth(), drawn.getHeight());
        return TestMedia.near(pixels, rgb);
    }

    /** 流动照片's main-screen item, its picker and an orange picture of the user's picked: the intent of the screen it starts. */
    static Intent flowingPhoto() throws Exception {
        // This home item opens the picker first, not the flowing photo screen.
        Intent picker = Tools.tap(Tools.home(), "流动照片");
        assertEquals(ImageSelectActivity.class.getName(), picker.getComponent().getClassName());
        // A plain 320 × 240 orange picture is made and picked; the intent the picker starts comes
        // back.
        Intent intent = Features.pick(picker, new File(Editors.media("flow.png", "color=c=0xff8000:size=320x240")));
        assertEquals(FlowPhotoActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** A right-hand message added to the chat, its red packet panel opened and its editor asked for: the editor's intent. */
    static ShadowActivity.IntentForResult redPacketEditor(ChatVideoActivity chat) {
        RecyclerView messages = chat.findViewById(R.id.rv_chat);
        // The chat's message list fills after setup, so the right-hand add view is polled for up
        // to 5000 ms.
        assertTrue(Screens.waitUntil(() -> messages.findViewById(R.id.iv_right_head_add) != null, 5000));
        messages.findViewById(R.id.iv_right_head_add).performClick();
        ShadowLooper.idleMainLooper();
        // The red packet panel opens after the message is added, and its edit button starts the
        // editor for a result.
        chat.findViewById(R.id.tv_redpack).performClick();
        ShadowLooper.idleMainLooper();
        chat.findViewById(R.id.btn_redpackEdit).performClick();
        // Captures the editor's intent and request so a test can build it and return its result to
        // the chat.
        ShadowActivity.IntentForResult edit = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(ChatRedpackEditActivity.class.getName(), edit.intent.getComponent().getClassName());
        return edit;
    }

    /** The signed-in user made a member (the test's own call: the server answers non-member). */
    private static void member() {
        UserBean user = LoginLogic.getLoginData();
        // Marked as a member and saved, so the screens reading the login data later see a member.
        user.setIs_vip(1);
        LoginLogic.saveLoginData(user);
    }
}
