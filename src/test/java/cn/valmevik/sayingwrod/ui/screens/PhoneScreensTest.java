package cn.valmevik.sayingwrod.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import androidx.recyclerview.widget.RecyclerView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.tools.FaceToolsTest;
import cn.valmevik.sayingwrod.tools.Features;
import cn.valmevik.sayingwrod.tools.Tools;
import cn.valmevik.sayingwrod.ui.activity.AIFaceSwappingResultActivity;
import cn.valmevik.sayingwrod.ui.activity.AIFaceSwappingTemplatePreviewActivity;
import cn.valmevik.sayingwrod.ui.activity.BookTemplateActivity;
import cn.valmevik.sayingwrod.ui.activity.BookviewActivity;
import cn.valmevik.sayingwrod.ui.activity.ChangeHairstyleActivity;
import cn.valmevik.sayingwrod.ui.activity.Editors;
import cn.valmevik.sayingwrod.ui.activity.FreeHandForVideoActivity;
import cn.valmevik.sayingwrod.ui.activity.KSongActivity;
import cn.valmevik.sayingwrod.ui.activity.MainActivity;
import cn.valmevik.sayingwrod.ui.activity.PhotoEditListActivity;
import cn.valmevik.sayingwrod.ui.activity.SelectActivity;
import cn.valmevik.sayingwrod.ui.activity.VideoEditActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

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

    /** 书单视频 (the main screen's item, its template list's first book): the page row and both bar rows; 标题's text panel; 素材's panel with its list. */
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

    /** 视频编辑 (the main screen's item, a clip picked): play, the sound and add row, the track's view and the bar; 剪辑's actions; the bar's end, scrolled to; 背景's panel with its list. */
    @Test
    public void videoEdit() throws Exception {
        Editors.member();
        Tools.media("phone-edit.mp4", 4, false);
        SelectActivity select = Robolectric.buildActivity(SelectActivity.class, Tools.tap(Tools.home(), "视频编辑")).setup().get();
        assertTrue(Screens.waitUntil(() -> select.findViewById(R.id.mCoverIv) != null, 10000));
        select.findViewById(R.id.mCoverIv).performClick();
        Screens.waitUntil(() -> false, 200);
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
}
