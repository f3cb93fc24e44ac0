package cn.valmevik.sayingwrod.ui.screens;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestMedia;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.tools.Tools;
import cn.valmevik.sayingwrod.ui.activity.Editors;
import cn.valmevik.sayingwrod.ui.activity.GlassFree3DActivity;
import cn.valmevik.sayingwrod.ui.activity.ImageSelectActivity;
import cn.valmevik.sayingwrod.ui.activity.Magic3DActivity;
import cn.valmevik.sayingwrod.ui.activity.SelectActivity;
import cn.valmevik.sayingwrod.ui.activity.SkyChangeActivity;
import cn.valmevik.sayingwrod.ui.activity.TransferFlowersActivity;
import cn.valmevik.sayingwrod.ui.activity.TransferFlowersActivityTest;
import cn.valmevik.sayingwrod.ui.activity.TriptychCoverFramesEditActivity;
import cn.valmevik.sayingwrod.ui.activity.VideoTemplateEditActivity;
import cn.valmevik.sayingwrod.ui.activity.VideoTemplateEditActivityTest;
import cn.valmevik.sayingwrod.view.bean.TriptychCoverObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * On a phone-sized screen (w360dp-h640dp, a 720x1280 px window), each screen opened from its
 * main-screen item shows every control it binds, and its first panel's list, inside the window
 * with a size.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PhoneScreensTest {

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    /** Each view is shown, has a width and a height, and lies whole inside the window. */
    static void inWindow(Activity screen, int... ids) {
        View window = screen.getWindow().getDecorView();
        int[] at = new int[2];
        for (int id : ids) {
            View view = screen.findViewById(id);
            String name = screen.getResources().getResourceEntryName(id);
            assertNotNull(name + " is in the layout", view);
            assertTrue(name + " is shown", view.isShown());
            view.getLocationInWindow(at);
            String where = name + " at " + at[0] + "," + at[1] + " size " + view.getWidth() + "x" + view.getHeight()
                    + " in a " + window.getWidth() + "x" + window.getHeight() + " window";
            assertTrue(where, view.getWidth() > 0 && view.getHeight() > 0);
            assertTrue(where, at[0] >= 0 && at[1] >= 0
                    && at[0] + view.getWidth() <= window.getWidth() && at[1] + view.getHeight() <= window.getHeight());
        }
    }

    /** 裸眼3D: once the 3D clip is made, its play control and timeline below the video. */
    @Test
    public void glassFree3D() throws Exception {
        Editors.signIn();
        GlassFree3DActivity page = Editors.open(GlassFree3DActivity.class, Editors.throughTrimmer(12, false, false, false, Editors.video("3d.mp4")));
        String trimmed = page.getVideoObject().getFilePath();
        assertTrue(Screens.waitUntil(() -> !trimmed.equals(page.getVideoObject().getFilePath()) && page.findViewById(R.id.glassfree3d_drawpad).getHeight() < 1000, 90000));
        Screens.drawPng(page, "target/phone-glassfree3d.png");
        inWindow(page, R.id.menu_next, R.id.glassfree3d_drawpad, R.id.glassfree3d_playstate, R.id.glassfree3d_ranger);
    }

    /** 魔法换天: the picked photo's top bar, play control and menu; 天空 opens its panel with the skies' list. */
    @Test
    public void skyChange() throws Exception {
        Editors.signIn();
        Intent picker = Tools.tap(Tools.home(), "魔法换天");
        File photo = TestMedia.make(RuntimeEnvironment.getApplication().getCacheDir(), "land.png", "-f lavfi -i testsrc=size=320x240 -frames:v 1");
        SkyChangeActivity screen = Editors.open(SkyChangeActivity.class, imagePickerStarts(picker, photo));
        inWindow(screen, R.id.iv_back, R.id.tv_save, R.id.btn_qa, R.id.sky_change_edit_player, R.id.sky_change_play_state,
                R.id.sky_change_btn_bg, R.id.sky_change_btn_smear, R.id.sky_change_btn_adjust_color);
        screen.findViewById(R.id.sky_change_btn_bg).performClick();
        RecyclerView[] skies = new RecyclerView[1];
        assertTrue(Screens.waitUntil(() -> (skies[0] = firstShownList(screen.findViewById(R.id.sky_change_caption_config_vp))) != null, 15000));
        Screens.drawPng(screen, "target/phone-sky-change.png");
        inWindow(screen, R.id.sky_change_caption_config_tablayout, R.id.sky_change_caption_config_done, R.id.sky_change_play_state,
                R.id.sky_change_btn_bg, R.id.sky_change_caption_config_vp);
        inWindow(screen, skies[0].getId());
    }

    /** 三联封面's ratio and grid screen (nothing in the code starts it: opened as its own test does) for a video: the cover, its frames, the 比例 list and the tabs. */
    @Test
    @Config(shadows = TestMedia.Retriever.class)
    public void triptychCoverFrames() throws Exception {
        Editors.signIn();
        TriptychCoverObject cover = new TriptychCoverObject();
        cover.setFilePath(Editors.video("cover.mp4"));
        cover.setVideo(true);
        TriptychCoverFramesEditActivity editor = Editors.open(TriptychCoverFramesEditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TriptychCoverFramesEditActivity.class).putExtra(TriptychCoverFramesEditActivity.EXTRA_KEY, cover));
        assertTrue(Screens.waitUntil(() -> editor.findViewById(R.id.ratio_rv) != null && ((RecyclerView) editor.findViewById(R.id.ratio_rv)).getChildCount() > 0, 10000));
        assertTrue(Screens.waitUntil(() -> ((ImageView) ((ViewGroup) editor.findViewById(R.id.frames_loader)).getChildAt(1)).getDrawable() != null, 15000));
        Screens.drawPng(editor, "target/phone-triptych-frames.png");
        inWindow(editor, R.id.menu_next, R.id.edit_container, R.id.crop_image_overlay_view, R.id.frame_scroller, R.id.bottom_menu_vp, R.id.ratio_rv,
                R.id.bottom_menu_tablayout);
    }

    /** 魔法3D with a picked clip: its menu and play control under the preview, 形状's panel with its list, the 画中画 menu. */
    @Test
    public void magic3D() throws Exception {
        Editors.signIn();
        File clip = new File(Editors.video("clip3d.mp4"));
        TestMedia.install();
        TestMedia.add(clip, "video/mp4", "test", 4000);
        SelectActivity select = Robolectric.buildActivity(SelectActivity.class, Tools.tap(Tools.home(), "魔法3D")).setup().get();
        assertTrue(Screens.waitUntil(() -> Screens.texts(select.getWindow().getDecorView()).contains("00:04"), 10000));
        select.findViewById(R.id.mCoverIv).performClick();
        assertTrue(Screens.waitUntil(() -> Screens.texts(select.getWindow().getDecorView()).contains("已选择1段素材"), 5000));
        select.findViewById(R.id.mCompletedCountTv).performClick();
        assertTrue(Screens.waitUntil(() -> shadowOf(select).peekNextStartedActivity() != null, 15000));
        Magic3DActivity magic = Robolectric.buildActivity(Magic3DActivity.class, shadowOf(select).getNextStartedActivity()).setup().visible().get();
        View play = magic.findViewById(R.id.magic3d_playstate);
        for (long end = System.currentTimeMillis() + 30000; play.isSelected() && System.currentTimeMillis() < end; ) { // the template comes in (the downloader's delayed messages come due)
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            Screens.waitUntil(() -> false, 50);
        }
        assertTrue("the preview plays", !play.isSelected());
        inWindow(magic, R.id.menu_next, R.id.player_surface_view, R.id.magic3d_playstate, R.id.magic3d_pip, R.id.magic3d_sucai, R.id.magic3d_shape,
                R.id.magic3d_animation, R.id.magic3d_bg, R.id.magic3d_music, R.id.magic3d_duration);
        Editors.click(magic, R.id.magic3d_shape);
        RecyclerView[] shapes = new RecyclerView[1];
        assertTrue(Screens.waitUntil(() -> (shapes[0] = firstShownList(magic.findViewById(R.id.caption_vp))) != null, 10000));
        Screens.drawPng(magic, "target/phone-magic3d.png");
        inWindow(magic, R.id.caption_tab, R.id.caption_done, R.id.caption_vp, shapes[0].getId());
        Editors.click(magic, R.id.caption_done);
        Editors.click(magic, R.id.magic3d_pip);
        inWindow(magic, R.id.pip_menu_back, R.id.pip_menu_add, R.id.magic3d_playstate);
    }

    /** 转字成花 with a clip picked and cut: the play row, the track and the menu; 背景's panel with its list; 文字's menu. */
    @Test
    public void transferFlowers() throws Exception {
        TransferFlowersActivity editor = TransferFlowersActivityTest.withAClip();
        inWindow(editor, R.id.iv_back, R.id.tv_save, R.id.transfer_flowers_drawpad_view, R.id.transfer_flowers_play_state, R.id.videoTrack,
                R.id.trackGroupView, R.id.transfer_flowers_btn_bg, R.id.transfer_flowers_btn_anim, R.id.transfer_flowers_btn_music,
                R.id.transfer_flowers_btn_pattern, R.id.transfer_flowers_btn_text_menu);
        Editors.click(editor, R.id.transfer_flowers_btn_bg);
        RecyclerView[] backgrounds = new RecyclerView[1];
        assertTrue(Screens.waitUntil(() -> (backgrounds[0] = firstShownList(editor.findViewById(R.id.submusic_caption_vp))) != null, 10000));
        Screens.drawPng(editor, "target/phone-transfer-flowers.png");
        inWindow(editor, R.id.submusic_caption_close, R.id.submusic_caption_done, R.id.submusic_caption_vp,
                backgrounds[0].getId());
        Editors.click(editor, R.id.submusic_caption_done);
        Editors.click(editor, R.id.transfer_flowers_btn_text_menu);
        inWindow(editor, R.id.transfer_flowers_sub_menu_back, R.id.transfer_flowers_btn_text_add, R.id.transfer_flowers_play_state);
    }

    /** 视频模板's editor for 文字快闪 (searched, as TemplateScreensTest reaches it, and its preview's 开始制作): the preview's play row, the page tabs, the first page's list, 音乐's page. */
    @Test
    @Config(shadows = VideoTemplateEditActivityTest.ProbedRetriever.class)
    public void videoTemplateEdit() throws Exception {
        Editors.member();
        Intent edit = TemplateScreensTest.make(TemplateScreensTest.preview("文字快闪"));
        VideoTemplateEditActivity editor = Editors.open(VideoTemplateEditActivity.class, edit);
        View cover = editor.findViewById(R.id.mTopViewIv);
        assertTrue("the preview render ends", Screens.waitUntil(() -> cover.getVisibility() == View.GONE, 60000));
        RecyclerView[] media = new RecyclerView[1];
        assertTrue(Screens.waitUntil(() -> (media[0] = firstShownList(editor.findViewById(R.id.vp_edit_content))) != null, 10000));
        Screens.drawPng(editor, "target/phone-video-template-edit.png");
        inWindow(editor, R.id.menu_next, R.id.mPreViewVv, R.id.mPreviewCb, R.id.mPreviewProgressPb, R.id.mPreViewIv, R.id.rb_video, R.id.rb_text,
                R.id.rb_music, R.id.rb_edit, R.id.vp_edit_content);
        inWindow(editor, media[0].getId());
        Editors.click(editor, R.id.rb_music);
        Screens.waitUntil(() -> false, 500);
        inWindow(editor, R.id.btn_change_music, R.id.sb_music, R.id.rb_music);
    }

    /** What the image picker of this intent starts once the picture, the one in the store, is tapped. */
    private static Intent imagePickerStarts(Intent picker, File picture) {
        TestMedia.install();
        TestMedia.add(picture, "image/png", "test", 0);
        Activity select = Robolectric.buildActivity(ImageSelectActivity.class, picker).setup().get();
        RecyclerView list = select.findViewById(R.id.image_select_list);
        assertTrue("picker list", Screens.waitUntil(() -> list.getChildCount() > 0, 10000));
        list.getChildAt(0).performClick();
        assertTrue("picked", Screens.waitUntil(() -> shadowOf(select).peekNextStartedActivity() != null, 15000));
        return shadowOf(select).getNextStartedActivity();
    }

    /** The first shown list with items under root. */
    private static RecyclerView firstShownList(View root) {
        if (root instanceof RecyclerView && root.isShown() && ((RecyclerView) root).getChildCount() > 0) {
            return (RecyclerView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            RecyclerView found = firstShownList(((ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
