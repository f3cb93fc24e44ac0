package cn.valmevik.sayingwrod.ui.screens;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.util.SizeF;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestMedia;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.bean.AudioBean;
import cn.valmevik.sayingwrod.tools.Tools;
import cn.valmevik.sayingwrod.ui.activity.CameraRecordActivity;
import cn.valmevik.sayingwrod.ui.activity.ChatMomentsActivity;
import cn.valmevik.sayingwrod.ui.activity.ChatRedpackEditActivity;
import cn.valmevik.sayingwrod.ui.activity.ChatVideoActivity;
import cn.valmevik.sayingwrod.ui.activity.Editors;
import cn.valmevik.sayingwrod.ui.activity.FlowPhotoActivity;
import cn.valmevik.sayingwrod.ui.activity.LipSyncActivity;
import cn.valmevik.sayingwrod.ui.activity.LipSyncMaterialActivity;
import cn.valmevik.sayingwrod.ui.activity.MattingImageActivity;
import cn.valmevik.sayingwrod.ui.activity.MediaCropActivity;
import cn.valmevik.sayingwrod.ui.activity.MixSelectActivity;
import cn.valmevik.sayingwrod.ui.activity.SplitScreenSelectMusicActivity;
import cn.valmevik.sayingwrod.ui.activity.TriptychCoverActivity;
import cn.valmevik.sayingwrod.ui.activity.TriptychCoverEditNewActivity;
import cn.valmevik.sayingwrod.ui.activity.VideoTemplateActivity;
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

    /** 三联封面 with a picture picked: the cover under its frame, save and the three buttons; 图片's sticker list, 序号's switch and done, 标题's input. */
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
        Editors.click(editor, R.id.bottom_menu_done_iv);
        Editors.click(editor, R.id.edit_menu_title_tv);
        inWindow(editor, R.id.text_input_edit, R.id.bottom_menu_done_iv, R.id.bottom_menu_vp);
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
        ((RecyclerView) pick.findViewById(R.id.rv_thumb)).getChildAt(0).performClick();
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

    /**
     * 聊天视频: the bar and the play control; 背景's tabs and first list; a message's edit menu
     * with its text, its tabs and their page: the text page's tabs (one checked at a time) over its
     * pager and lists; a head's edit menu, no text row left over its tabs and its page's list.
     */
    @Test
    public void chatVideo() throws Exception {
        Editors.signIn();
        ChatVideoActivity chat = Editors.open(ChatVideoActivity.class, Tools.tap(Tools.home(), "聊天视频"));
        Screens.drawPng(chat, "target/phone-chat-video.png");
        inWindow(chat, R.id.iv_back, R.id.tv_save, R.id.btn_qa, R.id.rv_chat, R.id.btn_play,
                R.id.br_music, R.id.br_background, R.id.br_time, R.id.br_radio, R.id.br_theme, R.id.br_layout);
        chatBackground(chat);
        RecyclerView messages = chat.findViewById(R.id.rv_chat);
        assertTrue(Screens.waitUntil(() -> messages.findViewById(R.id.iv_right_head_add) != null, 5000));
        messages.findViewById(R.id.iv_right_head_add).performClick();
        ((EditText) chat.findViewById(R.id.et_text)).setText("在吗");
        Screens.waitUntil(() -> false, 300);
        inWindow(chat, R.id.iv_choice_image, R.id.et_text, R.id.iv_text_delete, R.id.iv_submit, R.id.rb_text, R.id.tv_picture,
                R.id.tv_audio, R.id.tv_redpack, R.id.vp_menu_content);
        swipeTabs(chat, R.id.rb_text);
        inWindow(chat, R.id.tv_carry, R.id.rb_recall, R.id.rb_warnEffect, R.id.rb_blackList);
        ViewPager menu = chat.findViewById(R.id.vp_menu_content);
        View text = inPage(menu, R.id.rb_font, R.id.rb_color, R.id.rb_bubble, R.id.rb_textSize, R.id.vp_content);
        inPage(text.findViewById(R.id.vp_content), R.id.fragment_text_color_list);
        text.findViewById(R.id.rb_color).performClick();
        text.findViewById(R.id.rb_bubble).performClick();
        assertFalse(((CompoundButton) text.findViewById(R.id.rb_color)).isChecked());
        Screens.waitInTime(() -> false, 1000); // the pagers' turns, which the next frame drawn shows
        Screens.drawPng(chat, "target/phone-chat-video-text.png");
        inPage(text.findViewById(R.id.vp_content), R.id.theme_recyclerview);

        messages.findViewById(R.id.riv_headThumb).performClick();
        assertTrue(Screens.waitUntil(() -> inPage(menu).findViewById(R.id.fragment_text_color_list) != null, 10000));
        Screens.waitInTime(() -> false, 1000);
        Screens.drawPng(chat, "target/phone-chat-video-head.png");
        inWindow(chat, R.id.rb_head, R.id.rb_decorate, R.id.iv_submit, R.id.vp_menu_content);
        View head = inPage(menu, R.id.rg_title, R.id.vp_content, R.id.iv_choice_image);
        inPage(head.findViewById(R.id.vp_content), R.id.fragment_text_color_list);
    }

    /**
     * 朋友圈视频: the bar and the play control; 背景's tabs and first list; 比例's list; a moment's
     * edit menu (its head tapped) with its tabs and the head page's pager.
     */
    @Test
    public void chatMoments() throws Exception {
        Editors.signIn();
        ChatMomentsActivity moments = Editors.open(ChatMomentsActivity.class, Tools.tap(Tools.home(), "朋友圈视频"));
        Screens.drawPng(moments, "target/phone-chat-moments.png");
        inWindow(moments, R.id.iv_back, R.id.tv_save, R.id.btn_qa, R.id.rv_chat, R.id.btn_play,
                R.id.br_time, R.id.br_background, R.id.br_radio, R.id.br_music);
        chatBackground(moments);
        Editors.click(moments, R.id.br_radio);
        inWindow(moments, R.id.rv_list, R.id.iv_screen_ratio_submit);
        Editors.click(moments, R.id.iv_screen_ratio_submit);
        RecyclerView list = moments.findViewById(R.id.rv_chat);
        assertTrue(Screens.waitUntil(() -> list.findViewById(R.id.riv_headThumb) != null, 5000));
        list.findViewById(R.id.riv_headThumb).performClick();
        Screens.waitUntil(() -> false, 300);
        inWindow(moments, R.id.rb_head, R.id.rb_nickName, R.id.rb_text, R.id.rb_picture, R.id.iv_submit, R.id.vp_menu_content, R.id.vp_content);
        swipeTabs(moments, R.id.rb_head);
        inWindow(moments, R.id.rb_location, R.id.rb_time, R.id.rb_interact);
    }

    /**
     * 红包 edit, reached from a chat message's red packet panel: the packet's fields and the list of
     * who got it; the menu of a person added to it; the cover panel, its kinds, 完成 and its row of covers.
     */
    @Test
    public void redPacketEdit() throws Exception {
        Editors.signIn();
        ChatVideoActivity chat = Editors.open(ChatVideoActivity.class, Tools.tap(Tools.home(), "聊天视频"));
        ChatRedpackEditActivity editor = Editors.open(ChatRedpackEditActivity.class, ChatScreensTest.redPacketEditor(chat).intent);
        inWindow(editor, R.id.iv_back, R.id.iv_save, R.id.iv_cover, R.id.et_des, R.id.btn_cover, R.id.iv_head, R.id.et_name,
                R.id.et_money, R.id.rv_get, R.id.btn_newPeople);
        Editors.click(editor, R.id.btn_newPeople);
        Screens.drawPng(editor, "target/phone-red-packet-person.png");
        inWindow(editor, R.id.rv_get, R.id.rb_head, R.id.rb_nickName, R.id.rb_getMoney, R.id.rb_getTime, R.id.iv_delete,
                R.id.iv_menu_submit, R.id.vp_menu);
        Editors.click(editor, R.id.iv_menu_submit);
        Editors.click(editor, R.id.btn_cover);
        assertTrue(Screens.waitUntil(() -> editor.findViewById(R.id.rv_warnEffect) != null, 10000));
        inWindow(editor, R.id.rv_warnEffect, R.id.tv_title_video, R.id.tv_title_image, R.id.iv_submit);
        RecyclerView covers = editor.findViewById(R.id.rv_warnEffect);
        assertTrue(Screens.waitUntil(() -> covers.getChildCount() > 1, 10000));
        assertTrue("a second cover beside the first", covers.getChildAt(1).getRight() <= covers.getWidth());
    }

    /** 流动照片: the tool bar and the play control; each tool's panel with its controls (图片's with its list), and 特效's with its list and controls. */
    @Test
    public void flowingPhoto() throws Exception {
        Editors.signIn();
        FlowPhotoActivity flow = Editors.open(FlowPhotoActivity.class, ChatScreensTest.flowingPhoto());
        Screens.waitInTime(() -> false, 500); // the picture fitted to its area
        Screens.drawPng(flow, "target/phone-flowing-photo.png");
        inWindow(flow, R.id.iv_back, R.id.tv_save, R.id.btn_qa, R.id.fg_gesture, R.id.btn_play, R.id.br_select, R.id.br_direction,
                R.id.br_shade, R.id.br_adjust, R.id.br_camera, R.id.br_anchor, R.id.br_effect, R.id.br_picture);
        Editors.click(flow, R.id.br_select);
        inWindow(flow, R.id.vp_menu, R.id.sb_velocity);
        closeFlowPanel(flow, R.id.iv_back);
        flowPanel(flow, R.id.br_direction, R.id.cd_nomal, R.id.cd_scale, R.id.cd_left_right, R.id.cd_right_left);
        closeFlowPanel(flow, R.id.iv_back);
        flowPanel(flow, R.id.br_shade, R.id.br_shade, R.id.br_clear, R.id.rb_size1, R.id.rb_size3, R.id.rb_size4, R.id.rb_size5);
        closeFlowPanel(flow, R.id.iv_back);
        flowPanel(flow, R.id.br_adjust, R.id.sb_velocity, R.id.br_brightness, R.id.br_contrast, R.id.br_saturation, R.id.br_colour_temperature);
        closeFlowPanel(flow, R.id.iv_back);
        flowPanel(flow, R.id.br_camera, R.id.sb_time, R.id.sb_ver, R.id.sb_hor);
        closeFlowPanel(flow, R.id.iv_screen_ratio_submit);
        flowPanel(flow, R.id.br_anchor, R.id.br_add, R.id.br_clear);
        closeFlowPanel(flow, R.id.iv_back);
        View pictures = flowPanel(flow, R.id.br_picture, R.id.chartlet_container_tab, R.id.chartlet_container_vp, R.id.chartlet_container_custom);
        assertTrue(Screens.waitUntil(() -> inPage(pictures.findViewById(R.id.chartlet_container_vp)) != null, 10000));
        inPage(pictures.findViewById(R.id.chartlet_container_vp), R.id.chartlet_recyclerview);
        closeFlowPanel(flow, R.id.subedit_done);
        Editors.click(flow, R.id.br_effect);
        Screens.waitInTime(() -> false, 1000); // the pager's turn to the panel, which the next frame drawn shows
        Screens.drawPng(flow, "target/phone-flowing-photo-effect.png");
        inWindow(flow, R.id.vp_menu, R.id.btn_left, R.id.btn_right, R.id.rv_effect, R.id.sb_size, R.id.br_choice, R.id.br_area, R.id.br_color);
    }

    /** Opens a 流动照片 tool's panel and finds these of its views inside it: the panel's page. */
    private static View flowPanel(Activity flow, int tool, int... ids) throws Exception {
        Editors.click(flow, tool);
        Screens.waitInTime(() -> false, 1000); // the pager's turn to the panel, which the next frame drawn shows
        Screens.drawPng(flow, "target/phone-flowing-photo-" + flow.getResources().getResourceEntryName(tool) + ".png");
        inWindow(flow, R.id.vp_menu);
        return inPage(flow.findViewById(R.id.vp_menu), ids);
    }

    /** Closes the 流动照片 panel that shows with its control, found inside it. */
    private static void closeFlowPanel(Activity flow, int close) {
        inPage(flow.findViewById(R.id.vp_menu), close).findViewById(close).performClick();
        Screens.waitUntil(() -> false, 200);
    }

    /**
     * The page a pager shows (null before its pages are made); each of its views with these ids is
     * shown, has a size and lies whole inside the pager.
     */
    private static View inPage(ViewPager pager, int... ids) {
        if (pager.getAdapter() == null || pager.getAdapter().getCount() == 0) {
            return null;
        }
        View page = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        int[] box = new int[2];
        int[] at = new int[2];
        pager.getLocationInWindow(box);
        for (int id : ids) {
            View view = page.findViewById(id);
            String name = pager.getResources().getResourceEntryName(id);
            assertNotNull(name + " is in the page", view);
            assertTrue(name + " is shown", view.isShown());
            view.getLocationInWindow(at);
            String where = name + " at " + at[0] + "," + at[1] + " size " + view.getWidth() + "x" + view.getHeight()
                    + " in a pager at " + box[0] + "," + box[1] + " size " + pager.getWidth() + "x" + pager.getHeight();
            assertTrue(where, view.getWidth() > 0 && view.getHeight() > 0 && at[0] >= box[0] && at[1] >= box[1]
                    && at[0] + view.getWidth() <= box[0] + pager.getWidth() && at[1] + view.getHeight() <= box[1] + pager.getHeight());
        }
        return page;
    }

    /** The chat editors' 背景 menu: its tabs, 自定义, 完成 and its first list; closed with 完成. */
    private static void chatBackground(Activity chat) {
        Editors.click(chat, R.id.br_background);
        assertTrue(Screens.waitUntil(() -> chat.findViewById(R.id.fragment_text_color_list) != null, 10000));
        inWindow(chat, R.id.subedit_tablayout, R.id.subedit_cus_free, R.id.subedit_done, R.id.subedit_vp, R.id.fragment_text_color_list);
        Editors.click(chat, R.id.subedit_done);
    }

    /** Swipes the strip of tabs that holds this tab to its end. */
    private static void swipeTabs(Activity screen, int tab) {
        HorizontalScrollView strip = (HorizontalScrollView) screen.findViewById(tab).getParent().getParent();
        strip.scrollTo(strip.getChildAt(0).getWidth(), 0);
    }
}
