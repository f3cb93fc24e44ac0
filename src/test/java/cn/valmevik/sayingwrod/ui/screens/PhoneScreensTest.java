package cn.valmevik.sayingwrod.ui.screens;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.util.SizeF;
import android.view.View;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestMedia;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.bean.AudioBean;
import cn.valmevik.sayingwrod.tools.Tools;
import cn.valmevik.sayingwrod.ui.activity.CameraRecordActivity;
import cn.valmevik.sayingwrod.ui.activity.Editors;
import cn.valmevik.sayingwrod.ui.activity.LimitRatioCropActivity;
import cn.valmevik.sayingwrod.ui.activity.LipSyncActivity;
import cn.valmevik.sayingwrod.ui.activity.LipSyncMaterialActivity;
import cn.valmevik.sayingwrod.ui.activity.Magic3DActivity;
import cn.valmevik.sayingwrod.ui.activity.MattingImageActivity;
import cn.valmevik.sayingwrod.ui.activity.MediaCropActivity;
import cn.valmevik.sayingwrod.ui.activity.MixSelectActivity;
import cn.valmevik.sayingwrod.ui.activity.SplitScreenSelectMusicActivity;
import cn.valmevik.sayingwrod.ui.activity.SubMusicActivity;
import cn.valmevik.sayingwrod.ui.activity.SubMusicActivityTest;
import cn.valmevik.sayingwrod.ui.activity.TriptychCoverActivity;
import cn.valmevik.sayingwrod.ui.activity.TriptychCoverEditNewActivity;
import cn.valmevik.sayingwrod.ui.activity.VideoTemplateActivity;
import cn.valmevik.sayingwrod.ui.activity.VideoTemplateEditActivityTest;
import cn.valmevik.sayingwrod.ui.activity.VideoTemplatePickPictureActivity;
import cn.valmevik.sayingwrod.ui.activity.VideoTemplatePreviewActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;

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

    /** 智能抠像 with a picture picked on the Create tab: the picture, save and the five buttons; 贴图's panel with its list, close and done. */
    @Test
    public void pictureMattingShowsItsButtonsAndTheChartletPanel() throws Exception {
        Editors.signIn();
        MattingImageActivity editor = Editors.open(MattingImageActivity.class,
                CutoutAndCoverScreensTest.pickOnCreateTab(Editors.media("cutout.png", "testsrc=size=320x240")));
        Screens.waitInTime(() -> false, 500);
        inWindow(editor, R.id.menu_next, R.id.matting_videocontainer, R.id.matting_bgimg, R.id.matting_btn_text, R.id.matting_btn_bg,
                R.id.matting_btn_chartlet, R.id.matting_btn_ratio, R.id.matting_btn_theme);
        Editors.click(editor, R.id.matting_btn_chartlet);
        Screens.waitInTime(() -> false, 500);
        inWindow(editor, R.id.matting_caption_close, R.id.matting_caption_done, R.id.matting_caption_vp, R.id.chartlet_recyclerview);
    }

    /** 视频拍摄: the top bar, the preview, the option buttons and the record button; 滤镜's list; with a song, its title, 取消, 模板 and its play control. */
    @Test
    public void cameraShowsItsPreviewButtonsFilterListAndSongControls() throws Exception {
        Editors.signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        TestMedia.install();
        TestMedia.add(TestMedia.make(RuntimeEnvironment.getApplication().getCacheDir(), "song.mp3", "-f lavfi -i sine=frequency=440:duration=8"),
                "audio/mpeg", "test", 8000);
        CameraRecordActivity camera = Editors.open(CameraRecordActivity.class, CameraScreensTest.tap(CameraScreensTest.home(), "视频拍摄"));
        inWindow(camera, R.id.title_back_iv, R.id.record_title_music_layout, R.id.title_add_music_btn, R.id.camera_switch_btn, R.id.btn_qa,
                R.id.content_layout, R.id.shoot_video_camera, R.id.lso_cam_relative_layout, R.id.recording_filter_btn, R.id.recording_beauty_btn,
                R.id.recording_effect_btn, R.id.recording_background_btn, R.id.record_button);
        Editors.click(camera, R.id.recording_filter_btn);
        Screens.waitInTime(() -> false, 1000);
        inWindow(camera, R.id.beauty_recycler_view, R.id.recording_config_cancel, R.id.recording_config_done);
        camera.onBackPressed();
        Screens.waitInTime(() -> false, 1000);

        Editors.click(camera, R.id.record_title_music_layout);
        ShadowActivity.IntentForResult pick = Flow.lastForResult(camera);
        SplitScreenSelectMusicActivity music = Editors.song(pick.intent, "song.mp3");
        shadowOf(camera).receiveResult(pick.intent, shadowOf(music).getResultCode(), shadowOf(music).getResultIntent());
        Screens.waitInTime(() -> false, 500);
        inWindow(camera, R.id.record_music_cover, R.id.record_music_title, R.id.record_music_cancel, R.id.recording_template_btn,
                R.id.music_play_state, R.id.music_song_switch_btn, R.id.record_button);
    }

    /** 三联封面 with a picture picked: the cover under its frame, save and the three buttons; 图片's sticker list; 序号's switch and done,
     *  its 自定义 page's tabs, colours and 排列; 标题's input, its 样式 page's tabs and fonts, 样式 and 对齐. */
    @Test
    public void triptychCoverEditShowsTheCoverButtonsAndPanels() throws Exception {
        Editors.member();
        TestMedia.install();
        TestMedia.add(TestMedia.make(RuntimeEnvironment.getApplication().getCacheDir(), "cover.png", "-f lavfi -i testsrc=s=300x300 -frames:v 1"),
                "image/png", "Camera", 0);
        TriptychCoverActivity screen = Editors.open(TriptychCoverActivity.class, Tools.tap(Tools.home(), "三联封面"));
        Editors.click(screen, R.id.triptych_select);
        ShadowActivity.IntentForResult pick = Flow.lastForResult(screen);
        MixSelectActivity picker = Editors.open(MixSelectActivity.class, pick.intent);
        RecyclerView pictures = picker.findViewById(R.id.image_select_list);
        assertTrue(Screens.waitUntil(() -> pictures.findViewHolderForAdapterPosition(0) != null, 10000));
        pictures.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(Screens.waitUntil(picker::isFinishing, 10000));
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        TriptychCoverEditNewActivity editor = Editors.open(TriptychCoverEditNewActivity.class, Flow.lastForResult(screen).intent);
        inWindow(editor, R.id.menu_next, R.id.cover_crop_iv, R.id.crop_image_overlay_view, R.id.edit_container,
                R.id.edit_menu_image_tv, R.id.edit_menu_title_tv, R.id.edit_menu_xuhao_tv);
        Editors.click(editor, R.id.edit_menu_image_tv);
        inWindow(editor, R.id.bottom_menu_vp, R.id.chartlet_recyclerview, R.id.subedit_done);
        Editors.click(editor, R.id.subedit_done);
        Editors.click(editor, R.id.edit_menu_xuhao_tv);
        inWindow(editor, R.id.reverse_switch, R.id.bottom_menu_done_iv, R.id.bottom_menu_tablayout, R.id.bottom_menu_vp);
        turn(editor, R.id.bottom_menu_vp, 1); // 自定义
        inWindow(editor, R.id.xuhao_custom_color_rb, R.id.xuhao_custom_arrange_rb, R.id.xuhao_custom_scale_rb, R.id.xuhao_custom_height_rb,
                R.id.xuhao_custom_color_rv);
        Editors.click(editor, R.id.xuhao_custom_arrange_rb);
        inWindow(editor, R.id.xuhao_custom_arrange_left_iv, R.id.xuhao_custom_arrange_center_iv, R.id.xuhao_custom_arrange_right_iv);
        Editors.click(editor, R.id.bottom_menu_done_iv);
        Editors.click(editor, R.id.edit_menu_title_tv);
        inWindow(editor, R.id.text_input_edit, R.id.bottom_menu_done_iv, R.id.bottom_menu_vp, R.id.textstyle_title_font,
                R.id.textstyle_title_fontsize, R.id.textstyle_title_style, R.id.textstyle_title_align, R.id.textstyle_title_mask, R.id.substyle_recycler);
        Editors.click(editor, R.id.textstyle_title_style);
        inWindow(editor, R.id.substyle_underline, R.id.substyle_italic, R.id.substyle_hollow, R.id.substyle_bold);
        Editors.click(editor, R.id.textstyle_title_align);
        inWindow(editor, R.id.textstyle_singleline, R.id.textstyle_verticalline, R.id.textstyle_align_center, R.id.textstyle_align_left,
                R.id.textstyle_align_right);
    }

    /** 对口型 with a listed material: the picture, save and the two buttons; 配音's panel with a voice (its edit and delete row); 素材's list. */
    @Test
    public void lipSyncShowsThePictureAndBothPanels() throws Exception {
        Editors.signIn();
        LipSyncMaterialActivity materials = Editors.open(LipSyncMaterialActivity.class, Tools.tap(Tools.home(), "对口型"));
        RecyclerView list = materials.findViewById(R.id.recycler_view);
        assertTrue(Screens.waitUntil(() -> list.getChildCount() > 0, 15000));
        list.getChildAt(0).performClick();
        Intent[] next = new Intent[1];
        assertTrue(Screens.waitUntil(() -> (next[0] = Flow.last(materials)) != null, 5000));
        LipSyncActivity editor = Editors.open(LipSyncActivity.class, next[0]);
        inWindow(editor, R.id.menu_next, R.id.lip_sync_iv, R.id.lip_sync_dub_tv, R.id.lip_sync_material_tv);
        File voice = TestMedia.make(RuntimeEnvironment.getApplication().getCacheDir(), "voice.mp3", "-f lavfi -i sine=frequency=500:duration=2");
        editor.onAudioChange(new AudioBean(false, voice.getPath(), "voice", null));
        Editors.click(editor, R.id.lip_sync_dub_tv);
        inWindow(editor, R.id.lip_sync_menu_tablayout, R.id.lip_sync_menu_album_iv, R.id.lip_sync_menu_done_iv, R.id.lip_sync_menu_vp,
                R.id.audio_export_iv, R.id.text_dub_iv, R.id.audio_name_tv, R.id.audio_edit_ll, R.id.audio_del_iv);
        Editors.click(editor, R.id.lip_sync_menu_done_iv);
        Editors.click(editor, R.id.lip_sync_material_tv);
        inWindow(editor, R.id.lip_sync_menu_vp, R.id.material_rv, R.id.lip_sync_menu_done_iv);
    }

    /** 视频模板 → 春日出游 → 开始制作: the picture pick's bar, list, slots and 合拍; a picked picture's slot opens the crop with its controls. */
    @Test
    public void templatePicturePickAndCropShowTheirControls() throws Exception {
        TemplateScreensTest.memberWithARedPicture();
        VideoTemplateActivity gallery = TemplateScreensTest.gallery();
        View shown = gallery.getWindow().getDecorView();
        assertTrue(Screens.waitUntil(() -> Screens.texts(shown).contains("春日出游"), 10000));
        CameraScreensTest.click(shown, "春日出游");
        Intent[] open = new Intent[1];
        assertTrue(Screens.waitUntil(() -> (open[0] = Flow.last(gallery)) != null, 10000));
        VideoTemplatePickPictureActivity pick = Editors.open(VideoTemplatePickPictureActivity.class,
                TemplateScreensTest.make(Editors.open(VideoTemplatePreviewActivity.class, open[0])));
        RecyclerView pictures = pick.findViewById(R.id.mDataRv);
        assertTrue(Screens.waitUntil(() -> pictures.getChildCount() == 1 && pictures.getChildAt(0).findViewById(R.id.mCoverIv) != null, 10000));
        inWindow(pick, R.id.mBackIv, R.id.mDirNameTv, R.id.mCompletedCountTv, R.id.mDataRv, R.id.mPictureTv,
                R.id.tv_many_video_hint, R.id.rv_thumb, R.id.tv_instep);
        pictures.getChildAt(0).findViewById(R.id.mCoverIv).performClick();
        assertTrue(Screens.waitUntil(() -> pictures.getChildAt(0).findViewById(R.id.tv_import_flag).getVisibility() == View.VISIBLE, 10000));
        View slot = ((RecyclerView) pick.findViewById(R.id.rv_thumb)).getChildAt(0);
        inWindow(pick, R.id.cl_container, R.id.iv_select_photo, R.id.tv_photo_index, R.id.btn_delete);
        assertTrue("a slot of the row, " + slot.getWidth() + " px wide", slot.getWidth() < pick.findViewById(R.id.rv_thumb).getWidth() / 4);
        slot.performClick();
        MediaCropActivity crop = Editors.open(MediaCropActivity.class, Flow.lastForResult(pick).intent);
        inWindow(crop, R.id.ucrop, R.id.img_template_crop_cancel, R.id.img_template_crop_restore, R.id.img_template_crop_done);
    }

    /** The crop screen for a clip, opened as the template picture pick opens it for a picked clip (the stand-in server's
     *  templates take pictures only): the clip's area, cancel, play, done and the frames under the range bar. */
    @Test
    public void templateClipCropShowsItsControls() throws Exception {
        Intent clip = new Intent(RuntimeEnvironment.getApplication(), MediaCropActivity.class).putExtra("extra_type", 2)
                .putExtra("extra_key", Editors.video("clip.mp4")).putExtra("extra_end", 3000L)
                .putExtra("SIZE", new SizeF(720, 1280)).putExtra("WIDTH", 720f).putExtra("HEIGHT", 1280f);
        MediaCropActivity crop = Editors.open(MediaCropActivity.class, clip);
        inWindow(crop, R.id.video_crop_videoview, R.id.video_crop_rectview, R.id.video_crop_cancel, R.id.video_crop_state,
                R.id.video_crop_done, R.id.video_crop_frames_recyclerView, R.id.video_crop_rangebar);
    }

    /** 音乐视频 with its song: 字幕's lines with add, edit and the lyric tools, and its 特效 page's notes; 标题's 样式 page; 贴纸's
     *  动画 page; 画中画 with a picture: its tabs, add, clear and each page's list (动画's tabs, duration and list, 溶图, 边框);
     *  配音's voices, speed, intonation and 生成配音. */
    @Test
    public void musicVideoShowsItsCaptionPictureInPictureAndDubPanels() throws Exception {
        Editors.signIn();
        SubMusicActivity editor = SubMusicActivityTest.open();
        Editors.click(editor, R.id.submusic_btn_text);
        Screens.waitInTime(() -> false, 500);
        inWindow(editor, R.id.submusic_caption_done, R.id.add_sub_wheel, R.id.add_sub_add, R.id.add_sub_edit, R.id.bt_replace_lyrics,
                R.id.bt_start_point, R.id.bt_card_point, R.id.bt_identify_subtitles);
        turn(editor, R.id.submusic_caption_vp, 3); // 特效, its first page 音符
        inWindow(editor, R.id.note_recycler, R.id.note_color_recycler, R.id.note_phantom_switch);
        Editors.click(editor, R.id.submusic_caption_done);
        Editors.click(editor, R.id.submusic_btn_title);
        turn(editor, R.id.submusic_caption_vp, 3); // 样式
        inWindow(editor, R.id.substyle_recycler, R.id.substyle_ranger, R.id.substyle_underline, R.id.substyle_italic, R.id.substyle_hollow,
                R.id.substyle_bold);
        Editors.click(editor, R.id.submusic_caption_done);
        Editors.click(editor, R.id.submusic_btn_chartlet);
        turn(editor, R.id.chartlet_container_vp, 2); // 动画, the page that charlet_anim turns to
        inWindow(editor, R.id.charlet_anim, R.id.anim_in, R.id.anim_out, R.id.anim_repeat, R.id.anim_ranger, R.id.anim_recycler);
        Editors.click(editor, R.id.submusic_caption_done);
        Editors.pip(editor, R.id.submusic_btn_pic_in_pic, Editors.media("pip.png", "color=magenta:s=64x64"));
        Editors.click(editor, R.id.submusic_caption_done);
        Editors.click(editor, R.id.submusic_btn_pic_in_pic); // reopened with the picture: 清除 too
        Screens.waitInTime(() -> false, 500);
        inWindow(editor, R.id.submusic_caption_done, R.id.pip_container_tab, R.id.pip_empty_add, R.id.pip_container_custom, R.id.pip_container_vp,
                R.id.anim_in, R.id.anim_out, R.id.anim_repeat, R.id.anim_repeat_clone, R.id.anim_recycler, R.id.anim_ranger);
        turn(editor, R.id.pip_container_vp, 1);
        inWindow(editor, R.id.fragment_adapter_recycler);
        turn(editor, R.id.pip_container_vp, 2);
        inWindow(editor, R.id.fragment_text_color_list);
        Editors.click(editor, R.id.submusic_caption_done);
        Editors.click(editor, R.id.submusic_btn_dub);
        assertTrue(Screens.waitUntil(() -> editor.findViewById(R.id.recycler) != null && editor.findViewById(R.id.recycler).isShown(), 10000));
        inWindow(editor, R.id.submusic_caption_done, R.id.recycler, R.id.speak_speed_seek, R.id.speak_intonation_seek, R.id.generate);
    }

    /** The crop screen as 魔法3D's 画中画 素材 panel opens it (裁剪 on the picked picture), given a clip through its 替换: 取消, 替换,
     *  完成, the crop frame the code fits in its area over the clip, and the clip's frames under the range bar. */
    @Test
    @Config(shadows = VideoTemplateEditActivityTest.ProbedRetriever.class)
    public void magic3DClipCropShowsTheClipAndItsControls() throws Exception {
        Editors.signIn();
        Magic3DActivity magic = ConstellationAndMagic3DTest.open(Editors.media("red.png", "color=c=red:s=360x640"));
        ConstellationAndMagic3DTest.addPip(magic);
        Editors.click(magic, R.id.pip_menu_material);
        LimitRatioCropActivity crop = Editors.open(LimitRatioCropActivity.class, ConstellationAndMagic3DTest.crop(magic).intent);
        ConstellationAndMagic3DTest.replace(crop, Editors.video("clip.mp4"));
        MediaPlayer player = new MediaPlayer() { // the clip ready, as a device's player reports it (the host's never prepares)
            @Override
            public int getVideoWidth() {
                return 320;
            }

            @Override
            public int getVideoHeight() {
                return 240;
            }
        };
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE); // a seek before its source refused, as a device does
        shadowOf((VideoView) crop.findViewById(R.id.video_crop_videoview)).getOnPreparedListener().onPrepared(player);
        Screens.waitInTime(() -> false, 500);
        Screens.drawPng(crop, "target/phone-clip-crop.png"); // the crop frame lays itself out at its rectangle when drawn
        // the clip covers the 9:16 frame, wider than the screen, to be moved under it
        inWindow(crop, R.id.cancel, R.id.replace, R.id.done, R.id.img_crop_layout, R.id.video_crop_rectview,
                R.id.video_crop_frames_recyclerView, R.id.video_crop_rangebar);
    }

    /** Turns a panel's pager to a page as its tab does, but at once: the host draws no frames, which the pager's scroll waits for. */
    private static void turn(Activity screen, int pager, int page) {
        ((ViewPager) screen.findViewById(pager)).setCurrentItem(page, false);
        Screens.waitInTime(() -> false, 500);
    }
}
