package cn.valmevik.sayingwrod.ui.screens;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;

import androidx.recyclerview.widget.RecyclerView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.tools.Tools;
import cn.valmevik.sayingwrod.ui.activity.ChatMomentsActivity;
import cn.valmevik.sayingwrod.ui.activity.ChatRedpackEditActivity;
import cn.valmevik.sayingwrod.ui.activity.ChatVideoActivity;
import cn.valmevik.sayingwrod.ui.activity.Editors;
import cn.valmevik.sayingwrod.ui.activity.FlowPhotoActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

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

    /**
     * 聊天视频: the bar and the play control; 背景's tabs and first list; a message's edit menu
     * with its text, its tabs and their page.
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
     * who got it; the menu of a person added to it; the cover panel and its list.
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
        inWindow(editor, R.id.rv_warnEffect, R.id.tv_title_video, R.id.tv_title_image);
    }

    /** 流动照片: the tool bar and the play control; 选区's panel, and 特效's with its list and controls. */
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
        Editors.click(flow, R.id.br_effect);
        Screens.waitInTime(() -> false, 1000); // the pager's turn to the panel, which the next frame drawn shows
        Screens.drawPng(flow, "target/phone-flowing-photo-effect.png");
        inWindow(flow, R.id.vp_menu, R.id.btn_left, R.id.btn_right, R.id.rv_effect, R.id.sb_size, R.id.br_choice, R.id.br_area, R.id.br_color);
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
