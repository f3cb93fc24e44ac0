package cn.valmevik.sayingwrod.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.util.SizeF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestMedia;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.bean.AudioBean;
import cn.valmevik.sayingwrod.bean.BubbleBean;
import cn.valmevik.sayingwrod.tools.FaceToolsTest;
import cn.valmevik.sayingwrod.tools.Features;
import cn.valmevik.sayingwrod.tools.Tools;
import cn.valmevik.sayingwrod.ui.activity.AIFaceSwappingResultActivity;
import cn.valmevik.sayingwrod.ui.activity.AIFaceSwappingTemplatePreviewActivity;
import cn.valmevik.sayingwrod.ui.activity.BookTemplateActivity;
import cn.valmevik.sayingwrod.ui.activity.BookviewActivity;
import cn.valmevik.sayingwrod.ui.activity.CameraRecordActivity;
import cn.valmevik.sayingwrod.ui.activity.ChangeHairstyleActivity;
import cn.valmevik.sayingwrod.ui.activity.ChatMomentsActivity;
import cn.valmevik.sayingwrod.ui.activity.ChatRedpackEditActivity;
import cn.valmevik.sayingwrod.ui.activity.ChatVideoActivity;
import cn.valmevik.sayingwrod.ui.activity.Editors;
import cn.valmevik.sayingwrod.ui.activity.FlowPhotoActivity;
import cn.valmevik.sayingwrod.ui.activity.FreeHandForVideoActivity;
import cn.valmevik.sayingwrod.ui.activity.GlassFree3DActivity;
import cn.valmevik.sayingwrod.ui.activity.KSongActivity;
import cn.valmevik.sayingwrod.ui.activity.LimitRatioCropActivity;
import cn.valmevik.sayingwrod.ui.activity.LipSyncActivity;
import cn.valmevik.sayingwrod.ui.activity.LipSyncMaterialActivity;
import cn.valmevik.sayingwrod.ui.activity.Magic3DActivity;
import cn.valmevik.sayingwrod.ui.activity.MainActivity;
import cn.valmevik.sayingwrod.ui.activity.MattingImageActivity;
import cn.valmevik.sayingwrod.ui.activity.MediaCropActivity;
import cn.valmevik.sayingwrod.ui.activity.MixSelectActivity;
import cn.valmevik.sayingwrod.ui.activity.PhotoEditListActivity;
import cn.valmevik.sayingwrod.ui.activity.SelectActivity;
import cn.valmevik.sayingwrod.ui.activity.SkyChangeActivity;
import cn.valmevik.sayingwrod.ui.activity.SplitScreenSelectMusicActivity;
import cn.valmevik.sayingwrod.ui.activity.SubMusicActivity;
import cn.valmevik.sayingwrod.ui.activity.SubMusicActivityTest;
import cn.valmevik.sayingwrod.ui.activity.TransferFlowersActivity;
import cn.valmevik.sayingwrod.ui.activity.TransferFlowersActivityTest;
import cn.valmevik.sayingwrod.ui.activity.TriptychCoverActivity;
import cn.valmevik.sayingwrod.ui.activity.TriptychCoverEditNewActivity;
import cn.valmevik.sayingwrod.ui.activity.TriptychCoverFramesEditActivity;
import cn.valmevik.sayingwrod.ui.activity.VideoEditActivity;
import cn.valmevik.sayingwrod.ui.activity.VideoTemplateActivity;
import cn.valmevik.sayingwrod.ui.activity.VideoTemplateEditActivity;
import cn.valmevik.sayingwrod.ui.activity.VideoTemplateEditActivityTest;
import cn.valmevik.sayingwrod.ui.activity.VideoTemplatePickPictureActivity;
import cn.valmevik.sayingwrod.ui.activity.VideoTemplatePreviewActivity;
import cn.valmevik.sayingwrod.view.bean.TriptychCoverObject;
import cn.valmevik.sayingwrod.view.bean.template.SentenceAlign;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.function.Supplier;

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
    public static void inWindow(Activity screen, int... ids) {
        for (int id : ids) {
            inside(screen.findViewById(id), screen.getResources().getResourceEntryName(id), screen.getWindow().getDecorView(), "the window");
        }
    }

    /** The view is there, shown, has a width and a height, and lies whole inside the box (a view, seen in the window). */
    public static void inside(View view, String name, View box, String boxName) {
        assertNotNull(name + " is in " + boxName, view);
        assertTrue(name + " is shown", view.isShown());
        int[] at = new int[2];
        int[] from = new int[2];
        view.getLocationInWindow(at);
        box.getLocationInWindow(from);
        String where = name + " at " + at[0] + "," + at[1] + " size " + view.getWidth() + "x" + view.getHeight()
                + " in " + boxName + " at " + from[0] + "," + from[1] + " size " + box.getWidth() + "x" + box.getHeight();
        assertTrue(where, view.getWidth() > 0 && view.getHeight() > 0 && at[0] >= from[0] && at[1] >= from[1]
                && at[0] + view.getWidth() <= from[0] + box.getWidth() && at[1] + view.getHeight() <= from[1] + box.getHeight());
    }

    /** 智能抠像 with a picture picked on the Create tab: the picture, save and the five buttons; 贴图's panel with its list, close and done. */
    @Test
    public void pictureMattingShowsItsButtonsAndTheChartletPanel() throws Exception {
        Editors.signIn();
        MattingImageActivity editor = Editors.open(MattingImageActivity.class,
                CutoutAndCoverScreensTest.pickOnCreateTab(Editors.media("cutout.png", "testsrc=size=320x240")));
        Screens.pauseInTime(500);
        inWindow(editor, R.id.menu_next, R.id.matting_videocontainer, R.id.matting_bgimg, R.id.matting_btn_text, R.id.matting_btn_bg,
                R.id.matting_btn_chartlet, R.id.matting_btn_ratio, R.id.matting_btn_theme);
        Editors.click(editor, R.id.matting_btn_chartlet);
        Screens.pauseInTime(500);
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
        CameraRecordActivity camera = Editors.open(CameraRecordActivity.class, CameraScreensTest.tap(Tools.home(), "视频拍摄"));
        inWindow(camera, R.id.title_back_iv, R.id.record_title_music_layout, R.id.title_add_music_btn, R.id.camera_switch_btn, R.id.btn_qa,
                R.id.content_layout, R.id.shoot_video_camera, R.id.lso_cam_relative_layout, R.id.recording_filter_btn, R.id.recording_beauty_btn,
                R.id.recording_effect_btn, R.id.recording_background_btn, R.id.record_button);
        Editors.click(camera, R.id.recording_filter_btn);
        Screens.pauseInTime(1000);
        inWindow(camera, R.id.beauty_recycler_view, R.id.recording_config_cancel, R.id.recording_config_done);
        camera.onBackPressed();
        Screens.pauseInTime(1000);

        Editors.click(camera, R.id.record_title_music_layout);
        ShadowActivity.IntentForResult pick = Flow.lastForResult(camera);
        SplitScreenSelectMusicActivity music = Editors.song(pick.intent, "song.mp3");
        shadowOf(camera).receiveResult(pick.intent, shadowOf(music).getResultCode(), shadowOf(music).getResultIntent());
        Screens.pauseInTime(500);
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
        ShadowActivity.IntentForResult frames = Flow.lastForResult(screen);
        TriptychCoverFramesEditActivity step = Editors.open(TriptychCoverFramesEditActivity.class, frames.intent);
        Editors.click(step, R.id.menu_next);
        shadowOf(screen).receiveResult(frames.intent, shadowOf(step).getResultCode(), shadowOf(step).getResultIntent());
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

    /**
     * 聊天视频: the bar and the play control; 背景's tabs and first list; a message's edit menu
     * with its text, its tabs and their page: the text page's tabs (one checked at a time) over its
     * pager and lists (气泡's 绿色气泡 drawn green); a head's edit menu, no text row left over its tabs and its page's list.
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
        Screens.pause(300);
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
        Screens.pauseInTime(1000); // the pagers' turns, which the next frame drawn shows
        Screens.drawPng(chat, "target/phone-chat-video-text.png");
        RecyclerView bubbles = inPage(text.findViewById(R.id.vp_content), R.id.theme_recyclerview).findViewById(R.id.theme_recyclerview);
        assertTrue("绿色气泡, after 清除 and 白色气泡, drawn green", Screens.waitInTime(() -> bubbles.findViewHolderForAdapterPosition(2) != null
                && "绿色气泡".equals(((BubbleBean) ((BaseQuickAdapter<?, ?>) bubbles.getAdapter()).getItem(2)).getName())
                && ChatScreensTest.drawn(bubbles.findViewHolderForAdapterPosition(2).itemView, 0x00ff00) > 100, 5000));

        messages.findViewById(R.id.riv_headThumb).performClick();
        assertTrue(Screens.waitUntil(() -> inPage(menu).findViewById(R.id.fragment_text_color_list) != null, 10000));
        Screens.pauseInTime(1000);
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
        Screens.pause(300);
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
        Screens.pauseInTime(500); // the picture fitted to its area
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
        Screens.pauseInTime(1000); // the pager's turn to the panel, which the next frame drawn shows
        Screens.drawPng(flow, "target/phone-flowing-photo-effect.png");
        inWindow(flow, R.id.vp_menu, R.id.btn_left, R.id.btn_right, R.id.rv_effect, R.id.sb_size, R.id.br_choice, R.id.br_area, R.id.br_color);
    }

    /** Opens a 流动照片 tool's panel and finds these of its views inside it: the panel's page. */
    private static View flowPanel(Activity flow, int tool, int... ids) throws Exception {
        Editors.click(flow, tool);
        Screens.pauseInTime(1000); // the pager's turn to the panel, which the next frame drawn shows
        Screens.drawPng(flow, "target/phone-flowing-photo-" + flow.getResources().getResourceEntryName(tool) + ".png");
        inWindow(flow, R.id.vp_menu);
        return inPage(flow.findViewById(R.id.vp_menu), ids);
    }

    /** Closes the 流动照片 panel that shows with its control, found inside it. */
    private static void closeFlowPanel(Activity flow, int close) {
        inPage(flow.findViewById(R.id.vp_menu), close).findViewById(close).performClick();
        Screens.pause(200);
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
        for (int id : ids) {
            inside(page.findViewById(id), pager.getResources().getResourceEntryName(id), pager, "the pager");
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
        SkyChangeActivity screen = Editors.open(SkyChangeActivity.class, Features.pick(picker, photo));
        inWindow(screen, R.id.iv_back, R.id.tv_save, R.id.btn_qa, R.id.sky_change_edit_player, R.id.sky_change_play_state,
                R.id.sky_change_btn_bg, R.id.sky_change_btn_smear, R.id.sky_change_btn_adjust_color);
        screen.findViewById(R.id.sky_change_btn_bg).performClick();
        RecyclerView[] skies = new RecyclerView[1];
        assertTrue(Screens.waitUntil(() -> (skies[0] = Features.list(screen.findViewById(R.id.sky_change_caption_config_vp), 1)) != null, 15000));
        Screens.drawPng(screen, "target/phone-sky-change.png");
        inWindow(screen, R.id.sky_change_caption_config_tablayout, R.id.sky_change_caption_config_done, R.id.sky_change_play_state,
                R.id.sky_change_btn_bg, R.id.sky_change_caption_config_vp);
        inWindow(screen, skies[0].getId());
    }

    /** 三联封面's ratio and grid screen (opened as its own test does) for a video: the cover, its frames, the 比例 list and the tabs. */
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

    /** 魔法3D with a picked picture: its menu and play control under the preview, 形状's panel with its list, the 画中画 menu. */
    @Test
    public void magic3D() throws Exception {
        Editors.signIn();
        Magic3DActivity magic = ConstellationAndMagic3DTest.open(Editors.media("phone-3d.png", "color=c=red:s=360x640"));
        inWindow(magic, R.id.menu_next, R.id.player_surface_view, R.id.magic3d_playstate, R.id.magic3d_pip, R.id.magic3d_sucai, R.id.magic3d_shape,
                R.id.magic3d_animation, R.id.magic3d_bg, R.id.magic3d_music, R.id.magic3d_duration);
        Editors.click(magic, R.id.magic3d_shape);
        RecyclerView[] shapes = new RecyclerView[1];
        assertTrue(Screens.waitUntil(() -> (shapes[0] = Features.list(magic.findViewById(R.id.caption_vp), 1)) != null, 10000));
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
        assertTrue(Screens.waitUntil(() -> (backgrounds[0] = Features.list(editor.findViewById(R.id.submusic_caption_vp), 1)) != null, 10000));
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
        assertTrue(Screens.waitUntil(() -> (media[0] = Features.list(editor.findViewById(R.id.vp_edit_content), 1)) != null, 10000));
        Screens.drawPng(editor, "target/phone-video-template-edit.png");
        inWindow(editor, R.id.menu_next, R.id.mPreViewVv, R.id.mPreviewCb, R.id.mPreviewProgressPb, R.id.mPreViewIv, R.id.rb_video, R.id.rb_text,
                R.id.rb_music, R.id.rb_edit, R.id.vp_edit_content);
        inWindow(editor, media[0].getId());
        Editors.click(editor, R.id.rb_music);
        Screens.pause(500);
        inWindow(editor, R.id.btn_change_music, R.id.sb_music, R.id.rb_music);
    }

    /** 手绘视频 (the main screen's item, its video pick, the trimmer): the time row, both timelines and the bar; 背景's panel with its list; the start point's panel. */
    @Test
    public void freehandVideo() throws Exception {
        Editors.member();
        MainActivity main = Tools.home();
        Tools.item(main, "手绘视频").performClick();
        Tools.choose(main, "视频及音频");
        assertEquals(513, shadowOf(main).getNextStartedActivity().getIntExtra("requestCode", 0));
        FreeHandForVideoActivity editor = Editors.open(FreeHandForVideoActivity.class,
                Editors.throughTrimmer(11, false, true, true, Editors.video("phone-freehand.mp4")));
        inWindow(editor, R.id.subtitle_edit_videolayout, R.id.subtitle_edit_playstate, R.id.tv_jump_to_designated_spot, R.id.subtitle_edit_ranger,
                R.id.subtitle_edit_freehand, R.id.tv_freehand_video_bg, R.id.tv_freehand_video_img, R.id.tv_freehand_video_gesture,
                R.id.tv_freehand_video_subtitle, R.id.tv_freehand_video_text, R.id.tv_freehand_video_music);
        Editors.click(editor, R.id.tv_freehand_video_bg);
        inWindow(editor, R.id.subedit_close, R.id.subedit_done, R.id.subedit_tablayout, R.id.subedit_vp, firstList(editor));
        Screens.drawPng(editor, "target/phone-freehand.png");
        Editors.click(editor, R.id.subedit_done);
        Editors.click(editor, R.id.tv_jump_to_designated_spot);
        inWindow(editor, R.id.point_close, R.id.point_done, R.id.point_tablayout, R.id.point_vp);
    }

    /** 书单视频 (the main screen's item, its template list's first book): the page row and both bar rows; 标题's text panel and its 样式 page (tabs, fonts, 排版's alignment one at a time); 素材's panel with its list. */
    @Test
    public void bookview() throws Exception {
        Editors.signIn();
        Intent open = Tools.tap(Tools.home(), "书单视频");
        Editors.member();
        BookTemplateActivity list = Robolectric.buildActivity(BookTemplateActivity.class, open).setup().get();
        assertTrue(Screens.waitUntil(() -> list.findViewById(R.id.bookview_template_grid) != null
                && ((ViewGroup) list.findViewById(R.id.bookview_template_grid)).getChildCount() > 1, 15000));
        ((ViewGroup) list.findViewById(R.id.bookview_template_grid)).getChildAt(1).performClick();
        assertTrue(Screens.waitInTime(() -> shadowOf(list).peekNextStartedActivity() != null, 30000));
        BookviewActivity editor = Editors.open(BookviewActivity.class, shadowOf(list).getNextStartedActivity());
        inWindow(editor, R.id.video_layout, R.id.preview_bookview_switch, R.id.btn_bookview_edit_previous_page, R.id.text_book_page_number,
                R.id.btn_bookview_edit_next_page, R.id.btn_add_bookview_page, R.id.btn_del_bookview_page, R.id.im_bookview_edit_point,
                R.id.riv_enter_text, R.id.preview_bookview_header, R.id.bookview_extract_text, R.id.subtitle_edit_btn_dub,
                R.id.preview_bookview_material, R.id.preview_bookview_bg, R.id.preview_bookview_pic_in_pic, R.id.preview_bookview_music,
                R.id.preview_bookview_time);
        Editors.click(editor, R.id.preview_bookview_header);
        inWindow(editor, R.id.bt_close_text, R.id.caption_text, R.id.caption_empty_content, R.id.preview_book_text_tab, R.id.preview_book_text_vp);
        turn(editor, R.id.preview_book_text_vp, 1); // 样式: its tabs and fonts; 排版's line space and alignment
        View style = inPage(editor.findViewById(R.id.preview_book_text_vp), R.id.textstyle_title_font, R.id.textstyle_title_fontsize,
                R.id.textstyle_title_style, R.id.textstyle_title_underline, R.id.textstyle_title_bookstyle, R.id.substyle_recycler);
        style.findViewById(R.id.textstyle_title_bookstyle).performClick();
        Screens.pauseInTime(200);
        inPage(editor.findViewById(R.id.preview_book_text_vp), R.id.book_textstyle_linespace_seekbar, R.id.textstyle_align_left,
                R.id.textstyle_align_center, R.id.textstyle_align_right);
        alignsAgain(style, editor::getCurrentAlign);
        Editors.click(editor, R.id.bt_close_text);
        Editors.click(editor, R.id.preview_bookview_material);
        inWindow(editor, R.id.preview_book_text_vp, firstList(editor));
        Screens.drawPng(editor, "target/phone-bookview.png");
    }

    /** 溶图K歌 (the main screen's item, two clips through the trimmer's batch): play, the frames and the bar; 溶图's list; 背景's pages and blur row; the 合拍 (two clips start in it) and order lists. */
    @Test
    public void kSong() throws Exception {
        Editors.member();
        assertEquals(265, Tools.tap(Tools.home(), "溶图K歌").getIntExtra("requestCode", 0));
        KSongActivity editor = Editors.open(KSongActivity.class, Editors.throughTrimmer(5, false, false, false,
                Editors.media("phone-red.mp4", "color=c=red:size=320x240:rate=15", "sine"),
                Editors.media("phone-blue.mp4", "color=c=blue:size=320x240:rate=15", "sine")));
        inWindow(editor, R.id.preview_newsub_videolayout, R.id.preview_newsub_video_state, R.id.preview_newsub_framescroller,
                R.id.bt_dissolution_map, R.id.bt_background, R.id.bt_add_word);
        Editors.click(editor, R.id.bt_dissolution_map);
        inWindow(editor, R.id.bt_close_sort, R.id.riv_enter_sort, R.id.preview_newsub_rongtu); // the code's list fills it
        Editors.click(editor, R.id.bt_close_sort);
        Editors.click(editor, R.id.bt_background);
        inWindow(editor, firstList(editor), R.id.preview_newsub_config_bg_container, R.id.bt_customize, R.id.bt_cancel_blurry, R.id.rl_blurry_25,
                R.id.rl_blurry_50, R.id.rl_blurry_75, R.id.rl_blurry_100);
        Screens.drawPng(editor, "target/phone-ksong.png");
        Editors.click(editor, R.id.bt_close_sort);
        Editors.click(editor, R.id.bt_add_word);
        inWindow(editor, R.id.ll_together_play, R.id.ll_order_play, R.id.bt_main_video, R.id.bt_vice_video, R.id.rc_together_sort_main);
        Editors.click(editor, R.id.ll_order_play);
        inWindow(editor, R.id.rc_order_sort);
    }

    /** 视频编辑 (the main screen's item, a clip picked): play, the sound and add row, the track's view and the bar; 剪辑's actions; the bar's end, scrolled to; 背景's panel with its list; a text's 样式 page. */
    @Test
    public void videoEdit() throws Exception {
        Editors.member();
        Tools.media("phone-edit.mp4", 4, false);
        SelectActivity select = Robolectric.buildActivity(SelectActivity.class, Tools.tap(Tools.home(), "视频编辑")).setup().get();
        assertTrue(Screens.waitUntil(() -> select.findViewById(R.id.mCoverIv) != null, 10000));
        select.findViewById(R.id.mCoverIv).performClick();
        Screens.pause(200);
        select.findViewById(R.id.mCompletedCountTv).performClick();
        assertTrue(Screens.waitUntil(() -> shadowOf(select).peekNextStartedActivity() != null, 15000));
        VideoEditActivity editor = Editors.open(VideoEditActivity.class, shadowOf(select).getNextStartedActivity());
        assertTrue(Screens.waitInTime(() -> editor.getVideoObject().getVideoWidth() > 0, 15000));
        inWindow(editor, R.id.video_edit_view, R.id.iv_play, R.id.ll_volume, R.id.iv_add, R.id.ll_timeline_container, R.id.trackScrollView,
                R.id.video_edit_tv_cut, R.id.video_edit_tv_text, R.id.video_edit_tv_pic, R.id.video_edit_tv_music, R.id.video_edit_tv_pip);
        Editors.click(editor, R.id.video_edit_tv_cut);
        inWindow(editor, R.id.iv_submenu_back, R.id.rv_submenu);
        Editors.click(editor, R.id.iv_submenu_back);
        HorizontalScrollView bar = (HorizontalScrollView) editor.findViewById(R.id.video_edit_ll_bottom).getParent();
        bar.scrollTo(bar.getChildAt(0).getWidth() - bar.getWidth(), 0); // a swipe to its end
        inWindow(editor, R.id.video_edit_tv_bg, R.id.video_edit_tv_ratio, R.id.video_edit_dub);
        Editors.click(editor, R.id.video_edit_tv_bg);
        inWindow(editor, R.id.subedit_cus_free, R.id.subedit_tablayout, R.id.subedit_done, R.id.subedit_vp, firstList(editor));
        Screens.drawPng(editor, "target/phone-videoedit.png");
        Editors.click(editor, R.id.subedit_done);
        Editors.click(editor, R.id.video_edit_tv_text);
        assertTrue(CameraScreensTest.click(editor.getWindow().getDecorView(), "识别字幕")); // a text selected: its 样式, with its tabs and fonts; 样式's buttons
        assertTrue(Screens.waitUntil(() -> CameraScreensTest.click(editor.findViewById(R.id.rv_submenu), "样式"), 60000));
        Screens.pauseInTime(500);
        View style = inPage(editor.findViewById(R.id.subedit_vp), R.id.textstyle_title_font, R.id.textstyle_title_fontsize,
                R.id.textstyle_title_style, R.id.textstyle_title_mask, R.id.substyle_recycler);
        style.findViewById(R.id.textstyle_title_style).performClick();
        Screens.pauseInTime(200);
        inPage(editor.findViewById(R.id.subedit_vp), R.id.substyle_underline, R.id.substyle_italic, R.id.substyle_hollow, R.id.substyle_bold);
    }

    /**
     * AI换脸's result (the main screen's item, its first template, a face from the album, as a member): the title row, the video,
     * play once the video is paused and the menu; 一键模板's panel with its list. 换发型 (照片玩法's item): 选择照片 and 生成发型, then with a photo the photo,
     * 重选, the gender tabs and the hairstyles.
     */
    @Test
    public void faceSwapResultAndHairstyle() throws Exception {
        Features.login();
        AIFaceSwappingTemplatePreviewActivity preview = FaceToolsTest.preview(Features.open(FaceToolsTest.swapItem()));
        FaceToolsTest.member();
        Features.click(preview.findViewById(R.id.preview_swapping_tv));
        ShadowDialog.getLatestDialog().findViewById(R.id.photo_album_tv).performClick();
        Features.pickFor(preview, shadowOf(preview).getNextStartedActivity(), Features.picture("phone-me.png", 320, 400));
        AIFaceSwappingResultActivity result = Features.open(FaceToolsTest.next(preview));
        inWindow(result, R.id.title_back_iv, R.id.btn_qa, R.id.title_save_tv, R.id.swapping_result_pv, R.id.onekey_template_btn_text,
                R.id.template_entry_anim_btn_text);
        Editors.click(result, R.id.swapping_result_pv); // pauses: play shows
        inWindow(result, R.id.swapping_result_play_state_iv);
        Editors.click(result, R.id.onekey_template_btn_text);
        inWindow(result, R.id.aiface_caption_close, R.id.aiface_caption_done, R.id.aiface_caption_vp, firstList(result));
        Screens.drawPng(result, "target/phone-faceswap.png");

        PhotoEditListActivity list = Robolectric.buildActivity(PhotoEditListActivity.class).setup().get();
        RecyclerView tools = list.findViewById(R.id.cat1);
        assertTrue(Screens.waitUntil(() -> tools.getAdapter() != null && tools.getAdapter().getItemCount() > 1, 10000));
        Features.named(tools, "换发型").performClick();
        ChangeHairstyleActivity hair = Features.open(shadowOf(list).getNextStartedActivity());
        inWindow(hair, R.id.title_back_iv, R.id.btn_qa, R.id.hairstyle_select_image_tv, R.id.hairstyle_generate_tv);
        hair.findViewById(R.id.hairstyle_select_image_tv).performClick();
        Features.pickFor(hair, shadowOf(hair).getNextStartedActivity(), Features.picture("phone-hair.png", 320, 400));
        assertTrue(Screens.waitUntil(() -> hair.findViewById(R.id.hairstyle_rv) != null // the loading page stands in the list's place until then
                && ((RecyclerView) hair.findViewById(R.id.hairstyle_rv)).getAdapter().getItemCount() > 0, 10000));
        inWindow(hair, R.id.hairstyle_image_iv, R.id.hairstyle_rechoose_iv, R.id.hairstyle_man_tv, R.id.hairstyle_woman_tv, R.id.hairstyle_rv,
                R.id.hairstyle_generate_tv);
        Screens.drawPng(hair, "target/phone-hairstyle.png");
    }

    /** The id of the first list that the screen shows (an open panel's page), once it holds an item. */
    private static int firstList(Activity screen) {
        View root = screen.getWindow().getDecorView();
        assertTrue("a list with items", Screens.waitUntil(() -> Features.list(root, 1) != null, 10000));
        return Features.list(root, 1).getId();
    }

    /** 音乐视频 with its song: 字幕's lines with add, edit and the lyric tools, its 样式 page's alignment (one at a time) and its 特效 page's notes; 标题's 样式 page; 贴纸's
     *  动画 page; 画中画 with a picture: its tabs, add, clear and each page's list (动画's tabs, duration and list, 溶图, 边框);
     *  配音's voices, speed, intonation and 生成配音. */
    @Test
    public void musicVideoShowsItsCaptionPictureInPictureAndDubPanels() throws Exception {
        Editors.signIn();
        SubMusicActivity editor = SubMusicActivityTest.open();
        Editors.click(editor, R.id.submusic_btn_text);
        Screens.pauseInTime(500);
        inWindow(editor, R.id.submusic_caption_done, R.id.add_sub_wheel, R.id.add_sub_add, R.id.add_sub_edit, R.id.bt_replace_lyrics,
                R.id.bt_start_point, R.id.bt_card_point, R.id.bt_identify_subtitles);
        TabLayout tabs = editor.findViewById(R.id.submusic_caption_tablayout);
        for (int i = 0; i < tabs.getTabCount(); i++) { // each page's tab shows its whole word (the strip scrolls)
            for (int j = 0; j < tabs.getTabAt(i).view.getChildCount(); j++) {
                if (tabs.getTabAt(i).view.getChildAt(j) instanceof TextView word && word.isShown()) {
                    assertTrue(word.getText() + " in " + word.getWidth() + " px", word.getPaint().measureText(word.getText().toString()) <= word.getWidth());
                }
            }
        }
        turn(editor, R.id.submusic_caption_vp, 4); // 动画: its three tabs, one checked at a time, back to 入场 in one tap
        View anim = inPage(editor.findViewById(R.id.submusic_caption_vp), R.id.anim_in, R.id.anim_out, R.id.anim_repeat, R.id.anim_ranger,
                R.id.anim_recycler);
        anim.findViewById(R.id.anim_out).performClick();
        anim.findViewById(R.id.anim_in).performClick();
        assertTrue(((CompoundButton) anim.findViewById(R.id.anim_in)).isChecked());
        assertFalse(((CompoundButton) anim.findViewById(R.id.anim_out)).isChecked());
        turn(editor, R.id.submusic_caption_vp, 1); // 样式: its tabs and fonts; 对齐's choices, the strip swiped to its tab
        View style = inPage(editor.findViewById(R.id.submusic_caption_vp), R.id.textstyle_title_font, R.id.textstyle_title_fontsize,
                R.id.substyle_recycler);
        View alignTab = style.findViewById(R.id.textstyle_title_align);
        style.findViewById(R.id.textstyle_hori_scroll).scrollTo(alignTab.getLeft(), 0);
        inPage(editor.findViewById(R.id.submusic_caption_vp), R.id.textstyle_title_align);
        alignTab.performClick();
        Screens.pauseInTime(200);
        inPage(editor.findViewById(R.id.submusic_caption_vp), R.id.textstyle_align_left, R.id.textstyle_align_center, R.id.textstyle_align_right);
        alignsAgain(style, editor::getCurrentAlign);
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
        Screens.pauseInTime(500);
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
        Screens.pauseInTime(500);
        Screens.drawPng(crop, "target/phone-clip-crop.png"); // the crop frame lays itself out at its rectangle when drawn
        // the clip covers the 9:16 frame, wider than the screen, to be moved under it
        inWindow(crop, R.id.cancel, R.id.replace, R.id.done, R.id.img_crop_layout, R.id.video_crop_rectview,
                R.id.video_crop_frames_recyclerView, R.id.video_crop_rangebar);
    }

    /** 左 then 居中 then 左 again on a style page's alignment: 左 alone checked (one tap back to it), and the editor's text aligned to the start. */
    private static void alignsAgain(View page, Supplier<SentenceAlign> editor) {
        for (int id : new int[] {R.id.textstyle_align_left, R.id.textstyle_align_center, R.id.textstyle_align_left}) {
            page.findViewById(id).performClick();
            Screens.pauseInTime(100);
        }
        assertTrue(((CompoundButton) page.findViewById(R.id.textstyle_align_left)).isChecked());
        assertFalse(((CompoundButton) page.findViewById(R.id.textstyle_align_center)).isChecked());
        assertEquals(SentenceAlign.Start, editor.get());
    }

    /** Turns a panel's pager to a page as its tab does, but at once: the host draws no frames, which the pager's scroll waits for. */
    private static void turn(Activity screen, int pager, int page) {
        ((ViewPager) screen.findViewById(pager)).setCurrentItem(page, false);
        Screens.pauseInTime(500);
    }
}
