package cn.valmevik.sayingwrod.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestMedia;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.multitrack.TrackActionManager;
import cn.valmevik.sayingwrod.tools.FaceToolsTest;
import cn.valmevik.sayingwrod.tools.Features;
import cn.valmevik.sayingwrod.tools.Tools;
import cn.valmevik.sayingwrod.ui.activity.AIFaceSwappingActivity;
import cn.valmevik.sayingwrod.ui.activity.AIFaceSwappingTemplatePreviewActivity;
import cn.valmevik.sayingwrod.ui.activity.Editors;
import cn.valmevik.sayingwrod.ui.activity.ExportResultActivity;
import cn.valmevik.sayingwrod.ui.activity.FlowPhotoActivity;
import cn.valmevik.sayingwrod.ui.activity.MixSelectActivity;
import cn.valmevik.sayingwrod.ui.activity.SelectActivity;
import cn.valmevik.sayingwrod.ui.activity.SkyChangeActivity;
import cn.valmevik.sayingwrod.ui.activity.SplitScreenSelectMusicActivity;
import cn.valmevik.sayingwrod.ui.activity.SubTitleEditActivity;
import cn.valmevik.sayingwrod.ui.activity.TriptychCoverActivity;
import cn.valmevik.sayingwrod.ui.activity.VideoEditActivity;
import cn.valmevik.sayingwrod.util.sp.SPUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * On a phone (w360dp-h640dp), the sheets that put their window at the screen's height (AI换脸's first-use notice and picture
 * choice, 视频编辑's 音量, 流动照片's save, 魔法换天's old-picture save) show a panel at the display's bottom, where a device
 * keeps such a window (Robolectric does so with robolectric.windowManager.useRequestedSize, set for those steps alone); their
 * words read at 3:1 or more and their controls, touched, do their job. The picture picker's words, 一键字幕 → 文字's sentence
 * wheel and the music picker's song rows read at 3:1 or more.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SheetsPhoneTest {

    private static final String ON_DISPLAY = "robolectric.windowManager.useRequestedSize";

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    /** AI换脸's template preview: the first-use notice's 知道了, once counted down, closes it for good; 换脸's 从相册选择 opens the album. */
    @Test
    public void faceSwapSheets() throws Exception {
        Features.login();
        AIFaceSwappingActivity swap = Features.open(FaceToolsTest.swapItem());
        assertTrue(Screens.waitUntil(() -> Features.list(swap.getWindow().getDecorView(), 1) != null, 15000));
        Screens.touch(Features.list(swap.getWindow().getDecorView(), 1).getChildAt(0));
        onDisplay(() -> {
            AIFaceSwappingTemplatePreviewActivity preview = Features.open(shadowOf(swap).getNextStartedActivity());
            Dialog first = sheet("faceswap-first-use", R.id.count_down_tv);
            TextView known = first.findViewById(R.id.count_down_tv);
            assertTrue(Screens.waitInTime(() -> "知道了".contentEquals(known.getText()), 10000));
            Screens.touch(known);
            assertFalse(first.isShowing());
            assertFalse(SPUtil.getInstance().getAppPreferences().getBoolean("ai_face_first_use", true));
            EditorsPhoneTest.guideAway(preview);
            Screens.touch(preview.findViewById(R.id.preview_swapping_tv));
            Dialog choose = sheet("faceswap-choose", R.id.take_a_picture_tv, R.id.photo_album_tv);
            Screens.touch(choose.findViewById(R.id.photo_album_tv));
            assertFalse(choose.isShowing());
            assertTrue(Flow.lastForResult(preview).intent.getComponent().getClassName().contains("Select"));
        });
    }

    /** 视频编辑 → 剪辑 → 音量: the bar, touched at 30 %, sets the clip's volume, and 确定 closes the sheet. */
    @Test
    public void videoEditVolume() throws Exception {
        Editors.member();
        Tools.media("sheet-edit.mp4", 4, false);
        SelectActivity select = Editors.open(SelectActivity.class, Tools.tap(Tools.home(), "视频编辑"));
        assertTrue(Screens.waitUntil(() -> select.findViewById(R.id.mCoverIv) != null, 10000));
        Screens.touch(select.findViewById(R.id.mCoverIv));
        Screens.touch(select.findViewById(R.id.mCompletedCountTv));
        assertTrue(Screens.waitUntil(() -> shadowOf(select).peekNextStartedActivity() != null, 15000));
        VideoEditActivity editor = Editors.open(VideoEditActivity.class, shadowOf(select).getNextStartedActivity());
        assertTrue(Screens.waitInTime(() -> editor.getVideoObject().getVideoWidth() > 0, 15000));
        EditorsPhoneTest.guideAway(editor);
        Screens.touch(editor.findViewById(R.id.video_edit_tv_cut));
        Screens.pauseInTime(500);
        onDisplay(() -> {
            Screens.touch(Tools.text(editor.findViewById(R.id.rv_submenu), "音量"));
            Dialog volume = sheet("volume", R.id.tv_volume, R.id.btn_confirm_volume);
            Screens.touch(volume.findViewById(R.id.seekbar_volume));
            Screens.touchAt(volume.findViewById(R.id.seekbar_volume), 0.3f);
            float size = TrackActionManager.getInstance().getCurrentSelectTrack().soundSize;
            assertEquals(0.3, size, 0.1);
            assertEquals(String.valueOf(Math.round(size * 100)), ((TextView) volume.findViewById(R.id.tv_volume)).getText().toString());
            Screens.touch(volume.findViewById(R.id.btn_confirm_volume));
            assertFalse(volume.isShowing());
        });
    }

    /** 流动照片 with a picked photo: 保存's sheet, whose 保存视频 saves the video that the result screen shows. */
    @Test
    public void flowPhotoSave() throws Exception {
        Editors.signIn();
        FlowPhotoActivity flow = Editors.open(FlowPhotoActivity.class, ChatScreensTest.flowingPhoto());
        FaceToolsTest.member(); // the main screen read the account back from the server, which answers "not a member"
        EditorsPhoneTest.guideAway(flow);
        onDisplay(() -> {
            Screens.touch(flow.findViewById(R.id.tv_save));
            Dialog save = sheet("flow-save", R.id.btn_left, R.id.btn_right);
            Screens.touch(save.findViewById(R.id.btn_right));
            assertFalse(save.isShowing());
        });
        assertTrue(Editors.shown(flow), Features.await(() -> shadowOf(flow).peekNextStartedActivity() != null, 60000));
        Intent result = shadowOf(flow).getNextStartedActivity();
        assertEquals(ExportResultActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(TestMedia.seconds(result.getStringExtra("VIDEO_PATH")) > 0);
    }

    /** 魔法换天 with a clip of the user's as its sky: 保存's sheet (the old-picture save), whose 视频 saves the video that the result screen shows. */
    @Test
    public void skySave() throws Exception {
        Editors.signIn();
        Intent picker = Tools.tap(Tools.home(), "魔法换天");
        FaceToolsTest.member();
        SkyChangeActivity sky = Editors.open(SkyChangeActivity.class, Features.pick(picker, Features.picture("land.png", 320, 240)));
        EditorsPhoneTest.guideAway(sky);
        Screens.touch(sky.findViewById(R.id.sky_change_btn_bg));
        Screens.pauseInTime(500);
        Screens.touch(sky.findViewById(R.id.iv_custom_btn));
        Features.pickFor(sky, Flow.lastForResult(sky).intent, new File(Editors.video("sky.mp4")));
        Screens.pauseInTime(1000);
        Screens.touch(sky.findViewById(R.id.sky_change_caption_config_done));
        onDisplay(() -> {
            Screens.touch(sky.findViewById(R.id.tv_save));
            Dialog save = sheet("sky-save", R.id.tv_des, R.id.btn_left, R.id.btn_right);
            Screens.touch(save.findViewById(R.id.btn_right));
            assertFalse(save.isShowing());
        });
        assertTrue(Editors.shown(sky), Features.await(() -> shadowOf(sky).peekNextStartedActivity() != null, 60000));
        assertTrue(TestMedia.seconds(shadowOf(sky).getNextStartedActivity().getStringExtra("VIDEO_PATH")) > 0);
    }

    /** 三联封面's picture picker: its title and album (全部) read on the black page; 一键字幕 → 文字: the sentence wheel's words; 音乐视频's song rows: author and length. */
    @Test
    public void pickerWheelAndSongWordsRead() throws Exception {
        Editors.member();
        TestMedia.install();
        TestMedia.add(TestMedia.make(RuntimeEnvironment.getApplication().getCacheDir(), "sheet.png", "-f lavfi -i color=c=0x806040:s=300x300 -frames:v 1"),
                "image/png", "Camera", 0);
        TriptychCoverActivity cover = Editors.open(TriptychCoverActivity.class, Tools.tap(Tools.home(), "三联封面"));
        Screens.touch(cover.findViewById(R.id.triptych_select));
        MixSelectActivity picker = Editors.open(MixSelectActivity.class, Flow.lastForResult(cover).intent);
        TextView album = picker.findViewById(R.id.image_select_spinner);
        assertTrue(Screens.waitUntil(() -> "全部".contentEquals(album.getText()), 10000));
        Screens.drawPng(picker, "target/sheets-picker.png");
        assertTrue(Screens.contrast(album) >= 3);
        assertTrue(Screens.contrast(Tools.text(picker.findViewById(R.id.image_select_toolbar), "选择图片/视频")) >= 3);

        Tools.tap(Tools.home(), "一键字幕"); // its picker hands the clip to the trimmer, as throughTrimmer does
        SubTitleEditActivity editor = Editors.open(SubTitleEditActivity.class,
                Editors.throughTrimmer(1, false, false, true, Editors.video("sheet-captions.mp4")));
        EditorsPhoneTest.guideAway(editor);
        Screens.touch(editor.findViewById(R.id.subtitle_edit_btn_text));
        Screens.pauseInTime(500);
        View wheel = editor.findViewById(R.id.add_sub_wheel);
        assertTrue(Screens.waitInTime(wheel::isShown, 20000));
        Screens.drawPng(editor, "target/sheets-wheel.png");
        assertTrue(Screens.contrast(wheel, Color.WHITE) >= 3);

        Tools.media("sheet-song.mp3", 4, true);
        SplitScreenSelectMusicActivity music = Editors.open(SplitScreenSelectMusicActivity.class, Tools.tap(Tools.home(), "音乐视频"));
        assertTrue(Screens.waitInTime(() -> Screens.texts(music.getWindow().getDecorView()).contains("sheet-song.mp3"), 10000));
        Screens.drawPng(music, "target/sheets-songs.png");
        for (int id : new int[]{R.id.select_song_author, R.id.select_song_duration}) {
            TextView word = music.findViewById(id);
            assertTrue(word.getText() + " reads", Screens.contrast(word) >= 3);
        }
    }

    private interface Step {
        void run() throws Exception;
    }

    /** A step with windows kept on the display at their requested size, as a device keeps them. */
    private static void onDisplay(Step step) throws Exception {
        System.setProperty(ON_DISPLAY, "true");
        try {
            step.run();
        } finally {
            System.clearProperty(ON_DISPLAY);
        }
    }

    /** The sheet shown last, drawn: these words of it lie whole in the display's lower half and read at 3:1 or more. */
    private static Dialog sheet(String name, int... words) throws Exception {
        Dialog[] found = new Dialog[1];
        assertTrue("no sheet " + name, Screens.waitInTime(() -> {
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                found[0] = shown.isShowing() && shown.findViewById(words[0]) != null ? shown : found[0];
            }
            return found[0] != null;
        }, 5000));
        Dialog sheet = found[0];
        View window = sheet.getWindow().getDecorView();
        Screens.drawPng(window, "target/sheets-" + name + ".png");
        int display = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().heightPixels;
        for (int id : words) {
            TextView word = window.findViewById(id);
            int[] at = new int[2];
            word.getLocationOnScreen(at);
            assertTrue(word.getText() + " at " + at[1], at[1] > display / 2 && at[1] + word.getHeight() <= display);
            assertTrue(word.getText() + " reads", Screens.contrast(word) >= 3);
        }
        return sheet;
    }
}
