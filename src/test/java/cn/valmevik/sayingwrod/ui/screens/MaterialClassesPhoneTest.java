/*
 * Robolectric tests, on a phone-sized screen with native graphics, of the editor pages whose items
 * the test server serves by class. Each test opens an editor from the home screen's item or a
 * picked picture, touches an item in a served list, and checks the result. The checks are the item
 * stored in the editor's video object and what ends up in the media: the tone heard in a saved
 * chat video, the colour of a thumbnail, a cover clip's frames, and the sky in a saved picture.
 * The server starts once, and the main looper is idled after each test.
 */
package cn.valmevik.sayingwrod.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestMedia;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.http.bean.ImgBeans;
import cn.valmevik.sayingwrod.tools.FaceToolsTest;
import cn.valmevik.sayingwrod.tools.Features;
import cn.valmevik.sayingwrod.tools.Tools;
import cn.valmevik.sayingwrod.ui.activity.ChatRedpackEditActivity;
import cn.valmevik.sayingwrod.ui.activity.ChatVideoActivity;
import cn.valmevik.sayingwrod.ui.activity.Editors;
import cn.valmevik.sayingwrod.ui.activity.FlowPhotoActivity;
import cn.valmevik.sayingwrod.ui.activity.SkyChangeActivity;
import cn.valmevik.sayingwrod.view.bean.ChatVideoItemBean;
import cn.valmevik.sayingwrod.view.bean.ChatVideoObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/**
 * On a phone (w360dp-h640dp), from the main-screen items, by touches given to the window: the pages that the server fills by
 * class each take an item of their own kind: 提示音效's sounds, 天空's skies, 红包's 动效 clips and 流动照片's 特效 pictures.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // FileDownloader's singleton outlives each test's app: the downloads run in name order
public class MaterialClassesPhoneTest {

    /**
     * The server starts once for every test in the class.
     */
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    /**
     * Runs any main-looper tasks a test left posted, so they do not run during the next test.
     */
    @After
    public void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** 聊天视频's message → 提示音效: a sound downloaded and used, then 保存: the saved video's sound has that tone at the message's time. */
    @Test
    public void chatWarnTone() throws Exception {
        Editors.signIn();
        // Tools.tap returns the home item's intent, and membership is set before the editor is
        // opened with it.
        Intent intent = Tools.tap(Tools.home(), "聊天视频");
        Editors.member();
        ChatVideoActivity chat = Editors.open(ChatVideoActivity.class, intent);
        ChatPhoneTest.noGuide(chat);
        RecyclerView messages = chat.findViewById(R.id.rv_chat);
        assertTrue(Screens.waitUntil(() -> messages.findViewById(R.id.iv_right_head_add) != null, 5000));
        ChatPhoneTest.tap(messages.findViewById(R.id.iv_right_head_add));
        ChatPhoneTest.tap(chat.findViewById(R.id.rb_warnEffect));
        RecyclerView tones = ChatPhoneTest.current(chat.findViewById(R.id.vp_menu_content)).findViewById(R.id.rv_warnEffect);
        // More than two rows must exist before row index 2 is touched.
        assertTrue(Screens.waitUntil(() -> tones.getChildCount() > 2, 10000));
        Screens.touch(tones.getChildAt(2).findViewById(R.id.iv_download));
        // The one-element array lets the lambda store the view it found, so it can be touched
        // after the wait.
        TextView[] use = new TextView[1];
        assertTrue(Screens.texts(tones).toString(), Features.await(() -> (use[0] = tones.getChildAt(2).findViewById(R.id.select_song_use)).isShown()
                && "使用".contentEquals(use[0].getText()), 20000));
        Screens.touch(use[0]);
        // Row 2 is the tone being used, and row 1 gives a different tone to compare against: the
        // first is read from its downloaded local file, the second from its served link.
        ImgBeans tone = (ImgBeans) ((BaseQuickAdapter<?, ?>) tones.getAdapter()).getItem(2);
        ImgBeans other = (ImgBeans) ((BaseQuickAdapter<?, ?>) tones.getAdapter()).getItem(1);
        ChatVideoObject video = (ChatVideoObject) chat.getVideoObject();
        assertEquals(tone.getLocalPath(), video.getRightWarnEffect());
        double hz = pitch(TestMedia.sound(tone.getLocalPath()));
        double otherHz = pitch(TestMedia.sound(other.getLink()));
        // The two pitches must differ by more than 10 Hz; if they did not, the check on the saved
        // sound could not tell the tones apart.
        assertTrue(hz + " Hz, the other tone " + otherHz, Math.abs(hz - otherHz) > 10);

        ChatPhoneTest.tap(chat.findViewById(R.id.iv_submit));
        ChatPhoneTest.tap(chat.findViewById(R.id.tv_save));
        Intent[] result = new Intent[1];
        // Saving starts the next screen with the video under "VIDEO_PATH". The wait allows up to
        // 90 s, and a failure reports what the chat screen shows.
        assertTrue(Editors.shown(chat), Screens.waitUntil(() -> (result[0] = shadowOf(chat).getNextStartedActivity()) != null, 90000));
        short[] sound = TestMedia.sound(result[0].getStringExtra("VIDEO_PATH"));
        ChatVideoItemBean message = video.getChatList().get(0);
        // The message's start time is converted from milliseconds to seconds, so 2000 ms gives 2.0
        // s. The tone is measured over 0.5 s starting 0.1 s later.
        double at = message.getStartTime() / 1000.0;
        double heard = TestMedia.tone(sound, at + 0.1, 0.5, hz);
        // The tone must be stronger than 300 and more than five times the other tone's strength in
        // the same window.
        assertTrue("the tone at " + at + " s: " + heard + " against the other tone's " + TestMedia.tone(sound, at + 0.1, 0.5, otherHz),
                heard > 300 && heard > 5 * TestMedia.tone(sound, at + 0.1, 0.5, otherHz));
    }

    /** 流动照片 → 特效: the list shows the served effect pictures; the third, touched, is the photo's effect and its row shows its picture. */
    @Test
    public void flowEffect() throws Exception {
        Editors.signIn();
        FlowPhotoActivity flow = Editors.open(FlowPhotoActivity.class, ChatScreensTest.flowingPhoto());
        EditorsPhoneTest.guideAway(flow);
        Screens.touch(flow.findViewById(R.id.br_effect));
        RecyclerView effects = EditorsPhoneTest.list(flow, R.id.rv_effect);
        EditorsPhoneTest.second(effects);
        // Position 2 is the third row; its cd_nomal view is the one touched.
        RecyclerView.ViewHolder third = effects.findViewHolderForAdapterPosition(2);
        Screens.touch(third.itemView.findViewById(R.id.cd_nomal));
        ImgBeans effect = (ImgBeans) ((BaseQuickAdapter<?, ?>) effects.getAdapter()).getItem(2);
        assertEquals(effect.getLink(), flow.getVideoObject().getEffectPath());
        // The first value of an 8x8 frame of the served picture is the colour looked for in the
        // row's image view for up to 5 s.
        int served = TestMedia.frame(effect.getLink(), 0, 8, 8)[0];
        assertTrue("the row shows the effect's picture " + Integer.toHexString(served),
                Features.await(() -> ChatScreensTest.drawn(third.itemView.findViewById(R.id.iv_normal), served) > 100, 5000));
    }

    /** 红包's editor → 封面 → 动效: the second clip, touched, is downloaded and becomes the red packet's cover video. */
    @Test
    public void redPacketMotion() throws Exception {
        Editors.signIn();
        ChatVideoActivity chat = Editors.open(ChatVideoActivity.class, Tools.tap(Tools.home(), "聊天视频"));
        ChatPhoneTest.noGuide(chat);
        RecyclerView messages = chat.findViewById(R.id.rv_chat);
        assertTrue(Screens.waitUntil(() -> messages.findViewById(R.id.iv_right_head_add) != null, 5000));
        ChatPhoneTest.tap(messages.findViewById(R.id.iv_right_head_add));
        ChatPhoneTest.tap(chat.findViewById(R.id.tv_redpack));
        ChatPhoneTest.tap(ChatPhoneTest.current(chat.findViewById(R.id.vp_menu_content)).findViewById(R.id.btn_redpackEdit));
        // The red packet editor is opened for result, and that result is handed back to the chat
        // screen at the end.
        ShadowActivity.IntentForResult edit = shadowOf(chat).getNextStartedActivityForResult();
        ChatRedpackEditActivity editor = Editors.open(ChatRedpackEditActivity.class, edit.intent);
        Screens.touch(editor.findViewById(R.id.btn_cover));
        RecyclerView clips = EditorsPhoneTest.list(editor, R.id.rv_warnEffect);
        // The row at adapter position 3 must be laid out before its cover is touched.
        assertTrue(Screens.waitUntil(() -> clips.findViewHolderForAdapterPosition(3) != null, 5000));
        Screens.touch(clips.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.iv_cover));
        ImgBeans clip = (ImgBeans) ((BaseQuickAdapter<?, ?>) clips.getAdapter()).getItem(3);
        // Both the downloaded source and the local file must be non-empty within 20 s before
        // saving.
        assertTrue(Features.await(() -> new File(clip.getLocalSourcePath()).length() > 0 && new File(clip.getLocalPath()).length() > 0, 20000));
        Screens.pauseInTime(500);
        Screens.touch(editor.findViewById(R.id.iv_save));
        // The save's result intent is read straight from the editor's shadow.
        Intent back = shadowOf(editor).getResultIntent();
        String cover = back.getStringExtra(ChatRedpackEditActivity.REDPACK_COVER_VIDEO);
        assertEquals(clip.getLocalSourcePath(), cover);
        int[] served = TestMedia.frame(clip.getLink(), 1, 16, 16);
        // A 16x16 frame has 256 pixels, so a count of 256 means every pixel of the cover's frame
        // at index 1 is near the served clip's first colour.
        assertTrue("the cover video is the served clip", TestMedia.near(TestMedia.frame(cover, 1, 16, 16), served[0]) == 256);
        shadowOf(chat).receiveResult(edit.intent, shadowOf(editor).getResultCode(), back);
        ShadowLooper.idleMainLooper();
        // After the result is delivered, the first chat message carries the cover path.
        assertEquals(cover, ((ChatVideoObject) chat.getVideoObject()).getChatList().get(0).getRedpackCoverVideo());
    }

    /**
     * 魔法换天 → 天空: the page's tabs are the sky kinds; 黄昏, touched, lists skies of its own (its second drawn in a colour
     * that 晴天's second isn't); that sky, touched, is the saved picture's sky (its top).
     */
    @Test
    public void skyChange() throws Exception {
        // This test logs in through Features.login and sets membership through
        // FaceToolsTest.member, and the picked picture is a generated 320x240 image.
        Features.login();
        Intent picker = Tools.tap(Tools.home(), "魔法换天");
        FaceToolsTest.member();
        SkyChangeActivity sky = Editors.open(SkyChangeActivity.class, Features.pick(picker,
                new File(Editors.media("sky-land.png", "color=c=0x3070e0:s=320x240,drawbox=x=40:y=120:w=240:h=120:color=0x806040:t=fill"))));
        EditorsPhoneTest.guideAway(sky);
        Screens.touch(sky.findViewById(R.id.sky_change_btn_bg));
        View strip = sky.findViewById(R.id.sky_change_caption_config_vp).findViewById(R.id.tab_layout);
        assertTrue(Features.await(() -> Screens.texts(strip).size() > 1, 20000));
        // There must be exactly two tabs, in the order 晴天 then 黄昏.
        assertEquals(List.of("晴天", "黄昏"), new ArrayList<>(Screens.texts(strip)));
        RecyclerView sunny = EditorsPhoneTest.list(sky, R.id.sky_change_caption_config_vp);
        assertTrue(Screens.waitUntil(() -> sunny.findViewHolderForAdapterPosition(1) != null, 3000));
        Screens.pauseInTime(600); // the panel slides in
        Screens.touch(Tools.text(strip, "黄昏"));
        RecyclerView[] shown = new RecyclerView[1];
        EditorsPhoneTest.frames(sky, 600); // the pager turns
        // The wait succeeds only once the pager's shown list is a different RecyclerView from
        // sunny and its second row is laid out.
        assertTrue(Features.await(() -> (shown[0] = Features.list(ToolsPhoneTest.page(sky, R.id.View_pager), 2)) != sunny && shown[0] != null
                && shown[0].findViewHolderForAdapterPosition(1) != null, 20000));
        RecyclerView skies = shown[0];
        int dusk = thumb(skies, 1);
        // The two thumbnails must differ, so finding the dusk colour drawn in the row proves the
        // list belongs to 黄昏.
        assertTrue("黄昏's second sky " + Integer.toHexString(dusk) + ", 晴天's " + Integer.toHexString(thumb(sunny, 1)), dusk != thumb(sunny, 1)
                && Features.await(() -> ChatScreensTest.drawn(skies.findViewHolderForAdapterPosition(1).itemView, dusk) > 100, 5000));
        Screens.touch(skies.findViewHolderForAdapterPosition(1).itemView);
        ImgBeans chosen = (ImgBeans) ((BaseQuickAdapter<?, ?>) skies.getAdapter()).getData().get(1);
        // Waits for the touched item's selected flag before the panel is closed and the picture is
        // saved.
        assertTrue(Features.await(chosen::isSelected, 20000));
        Screens.touch(sky.findViewById(R.id.sky_change_caption_config_done));
        Screens.touch(sky.findViewById(R.id.tv_save));
        // peek leaves the start in the queue, so getNextStartedActivity can take its "VIDEO_PATH"
        // afterwards.
        assertTrue(Editors.shown(sky), Screens.waitUntil(() -> shadowOf(sky).peekNextStartedActivity() != null, 60000));
        Bitmap saved = BitmapFactory.decodeFile(shadowOf(sky).getNextStartedActivity().getStringExtra("VIDEO_PATH"));
        int picked = BitmapFactory.decodeFile(chosen.getLocalPath()).getPixel(128, 128);
        // The sample point is the middle column one tenth of the way down; for 320x240 that is
        // (160, 24).
        int top = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 10);
        assertTrue("the top " + Integer.toHexString(top) + ", the sky " + Integer.toHexString(picked),
                TestMedia.near(new int[] {top}, picked) == 1);
    }

    /** The colour of the served picture of a list's item. */
    private static int thumb(RecyclerView list, int item) throws Exception {
        // Takes the first value of an 8x8 frame of the thumbnail of the item at that index.
        return TestMedia.frame(((ImgBeans) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().get(item)).getThumb(), 0, 8, 8)[0];
    }

    /** The strongest tone between 200 and 800 Hz in the first half second of a sound (8000 Hz). */
    private static double pitch(short[] pcm) {
        // Scans the 601 whole frequencies from 200 to 800 Hz and keeps the strongest. Because the
        // comparison is strict, a tie keeps the lower frequency, and 0 is returned if no strength
        // is above 0.
        double best = 0;
        double hz = 0;
        for (int f = 200; f <= 800; f++) {
            double a = TestMedia.tone(pcm, 0, 0.5, f);
            if (a > best) {
                best = a;
                hz = f;
            }
        }
        return hz;
    }
}
