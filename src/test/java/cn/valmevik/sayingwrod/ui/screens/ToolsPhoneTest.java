package cn.valmevik.sayingwrod.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestMedia;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.http.bean.BookResPicBean;
import cn.valmevik.sayingwrod.http.bean.ComboBeans;
import cn.valmevik.sayingwrod.http.bean.DubBean;
import cn.valmevik.sayingwrod.http.bean.MaterialBean;
import cn.valmevik.sayingwrod.tools.Features;
import cn.valmevik.sayingwrod.tools.Tools;
import cn.valmevik.sayingwrod.ui.PreviewActivity;
import cn.valmevik.sayingwrod.ui.activity.BookTemplateActivity;
import cn.valmevik.sayingwrod.ui.activity.CameraRecordActivity;
import cn.valmevik.sayingwrod.ui.activity.Editors;
import cn.valmevik.sayingwrod.ui.activity.ExportResultActivity;
import cn.valmevik.sayingwrod.ui.activity.MainActivity;
import cn.valmevik.sayingwrod.ui.activity.MemberActivity;
import cn.valmevik.sayingwrod.ui.activity.MultiScreenActivity;
import cn.valmevik.sayingwrod.ui.activity.QaMainActivity;
import cn.valmevik.sayingwrod.ui.activity.SelectActivity;
import cn.valmevik.sayingwrod.ui.activity.SplitScreenSelectMusicActivity;
import cn.valmevik.sayingwrod.ui.activity.TeleprompterListActivity;
import cn.valmevik.sayingwrod.ui.activity.VideoEditActivity;
import cn.valmevik.sayingwrod.ui.activity.VideoMatterActivity;
import cn.valmevik.sayingwrod.ui.fragment.MainMineFragmentTest;
import cn.valmevik.sayingwrod.view.bean.MultiScreenVideoObject;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * On a phone (w360dp-h640dp), each screen of the tools (分屏视频, 视频拍摄, 会员, 提词器, 视频编辑, 文字动画, the
 * material screen) reached from its main-screen item: every bar entry and panel tab touched, their controls
 * whole in the window, their lists' items laid out in it and the second one picked by a touch, words readable.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ToolsPhoneTest {

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    /** 分屏视频: its bar; 分屏's layouts and 画幅's ratios, each second one picked; 音乐's 添加 opens the songs; 文字's
     *  pages, the typed text shown; the toolbar's 教程 and 保存, each whole and each reached by a touch. */
    @Test
    public void multiScreen() throws Exception {
        Editors.signIn();
        assertEquals(273, Tools.tap(Tools.home(), "分屏视频").getIntExtra("requestCode", 0));
        Editors.member(); // after the main screen refreshed the user from the server
        MultiScreenActivity editor = Editors.open(MultiScreenActivity.class, Editors.throughTrimmer(7, false, false, false, Editors.video("split.mp4")));
        MultiScreenVideoObject video = (MultiScreenVideoObject) editor.getVideoObject();
        toolbarTutorial(editor);
        PhoneScreensTest.inWindow(editor, R.id.multi_screen_videolayout, R.id.multi_screen_playstate, R.id.multi_screen_seekbar,
                R.id.multi_screen_duration, R.id.multi_screen_btn_cut, R.id.multi_screen_btn_music, R.id.multi_screen_btn_text);
        Screens.drawPng(editor, "target/phone-multi-screen.png");

        Screens.touch(editor.findViewById(R.id.multi_screen_btn_cut));
        eachTab(editor, R.id.multi_caption_tablayout, page -> {
            PhoneScreensTest.inWindow(editor, R.id.multi_caption_close, R.id.multi_caption_title, R.id.multi_caption_done, R.id.multi_caption_vp);
            if (page == 0) {
                Object layout = pickSecond(editor, R.id.multi_caption_vp);
                assertEquals(layout, video.getMultiScreenEnum());
            } else {
                Object ratio = pickSecond(editor, R.id.multi_caption_vp);
                assertEquals(ratio, video.getScreenRatioEnum());
            }
        });
        Screens.drawPng(editor, "target/phone-multi-screen-ratio.png");
        Screens.touch(editor.findViewById(R.id.multi_caption_done));

        Screens.touch(editor.findViewById(R.id.multi_screen_btn_music));
        frame(editor);
        PhoneScreensTest.inWindow(editor, R.id.multi_caption_close, R.id.multi_caption_done, R.id.seek_video_sound, R.id.seek_bg_music,
                R.id.btn_add_bg); // no song yet: 添加 stands where the song's row (音乐, 删除) will be
        Screens.drawPng(editor, "target/phone-multi-screen-music.png");
        Screens.touch(editor.findViewById(R.id.btn_add_bg));
        assertEquals(SplitScreenSelectMusicActivity.class.getName(), Flow.last(editor).getComponent().getClassName());
        Screens.touch(editor.findViewById(R.id.multi_caption_close));

        Screens.touch(editor.findViewById(R.id.multi_screen_btn_text));
        eachTab(editor, R.id.multi_caption_tablayout, page -> {
            if (page == 0) {
                PhoneScreensTest.inWindow(editor, R.id.fragment_input_ed, R.id.fragment_input_done);
                ((EditText) editor.findViewById(R.id.fragment_input_ed)).setText("分屏的字");
                frame(editor);
                PhoneScreensTest.inWindow(editor, R.id.fragment_input_clear);
                Screens.drawPng(editor, "target/phone-multi-screen-text.png");
                assertEquals("分屏的字", video.getTitleEvent(0).getTitle());
            } else if (Features.list(page(editor, R.id.multi_caption_vp), 1) != null) {
                whole(Features.list(page(editor, R.id.multi_caption_vp), 1));
            }
        });
        TabLayout textTabs = editor.findViewById(R.id.multi_caption_tablayout);
        textTabs.scrollTo(0, 0); // swiped back to 键盘
        frame(editor);
        Screens.touch(textTabs.getTabAt(0).view);
        frame(editor);
        Screens.touch(editor.findViewById(R.id.fragment_input_done));
        assertFalse("完成 closes the panel", editor.findViewById(R.id.multi_caption_container).isShown());

        Screens.touch(editor.findViewById(R.id.menu_next));
        Intent[] result = new Intent[1];
        assertTrue("保存 exports; " + Editors.shown(editor), Screens.waitUntil(() -> (result[0] = Flow.last(editor)) != null, 90000));
        assertEquals(ExportResultActivity.class.getName(), result[0].getComponent().getClassName());
    }

    /** 视频拍摄: 滤镜's filters, 美颜's 美肤 and 美型, 特效's and 背景's pages and, with a song, 模板's templates: each list's second
     *  choice picked and marked, each panel closed with its 完成; 背景's pages each show pictures of their own (the seconds' colours differ),
     *  纯色's the colour of its name. */
    @Test
    public void camera() throws Exception {
        Editors.signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        TestMedia.install();
        TestMedia.add(TestMedia.make(RuntimeEnvironment.getApplication().getCacheDir(), "song.mp3", "-f lavfi -i sine=frequency=440:duration=8"),
                "audio/mpeg", "test", 8000);
        CameraRecordActivity camera = Editors.open(CameraRecordActivity.class, CameraScreensTest.tap(Tools.home(), "视频拍摄"));
        Screens.touch(camera.findViewById(R.id.btn_qa)); // the guide's highlight: the tutorials, the guide gone
        assertEquals(QaMainActivity.class.getName(), Flow.last(camera).getComponent().getClassName());

        cameraPanel(camera, R.id.recording_filter_btn, panel -> chosen(panel.findViewById(R.id.beauty_recycler_view)));
        cameraPanel(camera, R.id.recording_beauty_btn, panel -> {
            TabLayout kinds = panel.findViewById(R.id.beauty_config_tab);
            for (int i = 0; i < kinds.getTabCount(); i++) {
                Screens.touch(kinds.getTabAt(i).view);
                frame(camera);
                chosen(panel.findViewById(R.id.beauty_recycler_view));
                whole(panel.findViewById(R.id.strength_seekbar)); // the chosen setting's strength
            }
        });
        Set<String> backgrounds = new HashSet<>();
        for (int button : new int[]{R.id.recording_effect_btn, R.id.recording_background_btn}) {
            cameraPanel(camera, button, panel -> eachTab(camera, R.id.recording_config_tab, page -> {
                RecyclerView list = Features.list(page(camera, R.id.recording_config_viewpager), 2);
                Object second = chosen(list);
                if (button == R.id.recording_background_btn) {
                    int served = TestMedia.frame(((MaterialBean) second).imgRes(), 0, 8, 8)[0];
                    assertTrue("背景's page " + page + " shows its own pictures: " + backgrounds + " and " + Integer.toHexString(served),
                            backgrounds.add(Integer.toHexString(served))
                            && Features.await(() -> ChatScreensTest.drawn(list.getLayoutManager().findViewByPosition(1), served) > 100, 5000));
                    if (page == 1) { // 纯色's second, 蓝色, is blue in the list and in the picture the camera gets
                        assertEquals("蓝色", ((MaterialBean) second).getDesc());
                        assertTrue("蓝色 drawn blue, the camera's background blue", ChatScreensTest.drawn(list.getLayoutManager().findViewByPosition(1), 0x0000ff) > 100
                                && TestMedia.near(TestMedia.frame(((MaterialBean) second).getLocalPath(), 0, 1, 1), 0x0000ff) == 1);
                    }
                }
            }));
        }

        Screens.touch(camera.findViewById(R.id.record_title_music_layout));
        ShadowActivity.IntentForResult pick = Flow.lastForResult(camera);
        SplitScreenSelectMusicActivity music = Editors.song(pick.intent, "song.mp3");
        shadowOf(camera).receiveResult(pick.intent, shadowOf(music).getResultCode(), shadowOf(music).getResultIntent());
        frame(camera);
        cameraPanel(camera, R.id.recording_template_btn, panel -> eachTab(camera, R.id.recording_config_tab,
                page -> chosen(Features.list(page(camera, R.id.recording_config_viewpager), 2))));
    }

    /** Opens the camera's panel with its button, checks it and closes it with its 完成. */
    private static void cameraPanel(Activity camera, int button, Check check) throws Exception {
        Screens.touch(camera.findViewById(button));
        frame(camera); // the panel slides up
        View panel = camera.findViewById(R.id.fragment_bottom_container);
        PhoneScreensTest.inWindow(camera, R.id.recording_config_cancel, R.id.recording_config_done);
        check.on(panel);
        Screens.drawPng(camera, "target/phone-camera-" + camera.getResources().getResourceEntryName(button) + ".png");
        Screens.touch(camera.findViewById(R.id.recording_config_done));
        frame(camera); // it slides down
    }

    /** Picks the list's second choice by a touch and waits for it to be marked (its frame selected; some download first); returns its data. */
    private static Object chosen(RecyclerView list) {
        Object second = pickSecond(list);
        assertTrue("the second choice marked", Screens.waitInTime(() -> list.getLayoutManager().findViewByPosition(1)
                .findViewById(R.id.adapter_common_config_container).isSelected(), 20000));
        return second;
    }

    /** 文字动画 (提取声音 on the main screen's item, a clip through the trimmer): 文字, 背景, 样式 and 比例 open their panels, whose
     *  page tabs, each touched, read on their strip (the chosen one white, the others grey); 比例's second ratio picked. */
    @Test
    public void textAnimation() throws Exception {
        Editors.member();
        MainActivity main = Tools.home();
        Screens.touch(Tools.item(main, "文字动画"));
        touchWord(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "提取声音");
        assertEquals(256, shadowOf(main).getNextStartedActivity().getIntExtra("requestCode", 0));
        PreviewActivity editor = Editors.open(PreviewActivity.class, Editors.throughTrimmer(2, true, false, true, Editors.video("phone-anim.mp4")));
        toolbarTutorial(editor); // the guide gone
        for (int entry : new int[]{R.id.preview_config_text, R.id.preview_config_bg, R.id.preview_config_color, R.id.preview_config_ratio}) {
            Screens.touch(editor.findViewById(entry));
            frame(editor);
            PhoneScreensTest.inWindow(editor, R.id.preview_config_close, R.id.preview_config_done, R.id.preview_config_vp);
            TabLayout tabs = editor.findViewById(R.id.preview_config_tab);
            if (tabs.isShown()) {
                eachTab(editor, R.id.preview_config_tab, page -> {
                    for (int i = 0; i < tabs.getTabCount(); i++) {
                        TextView word = (TextView) ((ViewGroup) tabs.getTabAt(i).view).getChildAt(1);
                        double contrast = Screens.contrast(word);
                        assertTrue(word.getText() + " reads " + contrast, contrast >= 3);
                    }
                });
                Screens.drawPng(editor, "target/phone-text-animation-" + editor.getResources().getResourceEntryName(entry) + ".png");
            }
            if (entry == R.id.preview_config_ratio) {
                assertEquals(pickSecond(editor, R.id.preview_config_vp), editor.getRatioFromLayer());
            }
            Screens.touch(editor.findViewById(R.id.preview_config_done));
        }
    }

    /** 明星同台's material screen (its main clip picked): two materials picked from its list lie in the picked row, whole; the
     *  second one's 删除 takes it away; the kinds' titles read on their strip. */
    @Test
    public void videoMatter() throws Exception {
        VideoMatterActivity matter = VideoMatterScreensTest.matterScreen();
        TextView hint = matter.findViewById(R.id.tv_many_video_hint);
        RecyclerView[] materials = new RecyclerView[1];
        assertTrue(Screens.waitInTime(() -> (materials[0] = Features.list(page(matter, R.id.video_matter_vp), 2)) != null
                && materials[0].getChildCount() > 1, 10000));
        pickSecond(materials[0]);
        assertTrue("downloaded; " + Editors.shown(matter), Screens.waitInTime(() -> "已选择1段素材".contentEquals(hint.getText()), 20000));
        Screens.pauseInTime(1100); // a user's pause
        Screens.touch(materials[0].getLayoutManager().findViewByPosition(0));
        assertTrue(Screens.waitInTime(() -> "已选择2段素材".contentEquals(hint.getText()), 20000));
        frame(matter);
        Screens.drawPng(matter, "target/phone-video-matter.png");
        for (TextView kind : words(matter.findViewById(R.id.video_matter_magic_indicator))) { // the kinds' titles, the chosen one and the others
            assertTrue(kind.getText() + " reads " + Screens.contrast(kind), Screens.contrast(kind) >= 3);
        }
        RecyclerView picked = matter.findViewById(R.id.rv_matter);
        whole(picked.getChildAt(0));
        whole(picked.getChildAt(1));
        Screens.touch(picked.getChildAt(1).findViewById(R.id.btn_delete));
        assertEquals("已选择1段素材", hint.getText().toString());
    }

    /** The shown words under the view. */
    static List<TextView> words(View view) {
        List<TextView> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            out.add((TextView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.addAll(words(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** Touches what shows the word: the list item that holds it, or the word itself. */
    private static void touchWord(View root, String label) {
        View word = null;
        for (TextView shown : words(root)) {
            word = label.contentEquals(shown.getText()) ? shown : word;
        }
        assertTrue("shown: " + label, word != null);
        for (View p = word; p.getParent() instanceof View; p = (View) p.getParent()) {
            if (p.getParent() instanceof RecyclerView) {
                word = p;
                break;
            }
        }
        Screens.touch(word);
    }

    /** 提词器 (the main screen's item): the sample script 这是示例 reads on its card, in its own colour (white). */
    @Test
    public void teleprompterScriptsRead() throws Exception {
        Editors.signIn();
        TeleprompterListActivity list = Editors.open(TeleprompterListActivity.class, CameraScreensTest.tap(Tools.home(), "提词器"));
        assertTrue(Screens.waitUntil(() -> list.findViewById(R.id.recyclerview) != null
                && Screens.texts(list.findViewById(R.id.recyclerview)).contains("这是示例"), 10000));
        Screens.touch(list.findViewById(R.id.btn_qa)); // the guide's highlight: the tutorials, the guide gone
        frame(list);
        Screens.drawPng(list, "target/phone-teleprompter.png");
        RecyclerView scripts = list.findViewById(R.id.recyclerview);
        View sample = scripts.getChildAt(0);
        for (int i = 0; !Screens.texts(sample).contains("这是示例"); i++) {
            sample = scripts.getChildAt(i + 1);
        }
        TextView script = sample.findViewById(R.id.content);
        whole(script);
        assertTrue(script.getText() + " reads " + Screens.contrast(script), Screens.contrast(script) >= 3);
    }

    /** 会员 (我的's 开通会员): the combos, the second picked; 支付宝 then 微信支付 leave 微信支付 alone marked; the renewing combo's 立即开通
     *  opens the tryout offer, its points listed in its window and its button taken. */
    @Test
    public void member() throws Exception {
        Editors.signIn();
        MainActivity main = MainMineFragmentTest.mine();
        Screens.touch(main.findViewById(R.id.btn_vip));
        MemberActivity shop = Editors.open(MemberActivity.class, Flow.last(main));
        RecyclerView combos = shop.findViewById(R.id.member_order_recycler);
        assertTrue(Screens.waitInTime(() -> combos.getChildCount() > 1, 10000));
        frame(shop);
        PhoneScreensTest.inWindow(shop, R.id.member_back, R.id.manager_autocharge, R.id.member_pay_ali, R.id.member_pay_wx,
                R.id.member_pay_ali_selector, R.id.member_pay_wx_selector, R.id.member_goon, R.id.member_auto_charge_privacy);
        ComboBeans.ComboBean combo = (ComboBeans.ComboBean) pickSecond(combos);
        assertTrue("the second combo chosen", combo.isSelected() && combos.getLayoutManager().findViewByPosition(1).findViewById(R.id.content_bg).isSelected());
        View ali = shop.findViewById(R.id.member_pay_ali_selector);
        View wx = shop.findViewById(R.id.member_pay_wx_selector);
        Screens.pauseInTime(550); // the screen takes one tap in half a second
        Screens.touch(shop.findViewById(R.id.member_pay_ali));
        Screens.pauseInTime(550);
        Screens.touch(shop.findViewById(R.id.member_pay_wx));
        frame(shop);
        Screens.drawPng(shop, "target/phone-member.png");
        assertTrue(wx.isSelected() && !ali.isSelected());
        assertNotEquals("the chosen way marked", drawnAt(wx), drawnAt(ali));

        combos.scrollToPosition(3); // a swipe to the renewing combo
        frame(shop);
        Screens.touch(combos.getLayoutManager().findViewByPosition(3));
        Screens.pauseInTime(550);
        Screens.touch(shop.findViewById(R.id.member_goon));
        DialogFragment offer = (DialogFragment) shop.getSupportFragmentManager().findFragmentByTag("tryouts");
        RecyclerView points = offer.getDialog().findViewById(R.id.rv_tryouts_temp);
        assertTrue(Screens.waitInTime(() -> points.getChildCount() == 3, 10000));
        frame(offer.getDialog().getWindow().getDecorView());
        for (int i = 0; i < 3; i++) {
            whole(points.getChildAt(i));
        }
        TextView pay = offer.getDialog().findViewById(R.id.tv_pay);
        Screens.touch(pay);
        assertEquals("订阅规则说明", ((TextView) offer.getDialog().findViewById(R.id.tv_title)).getText().toString());
        Screens.touch(offer.getDialog().findViewById(R.id.iv_close));
    }

    /** The colour drawn at the view's middle, the window drawn to pixels. */
    private static int drawnAt(View view) {
        View root = view.getRootView();
        Bitmap shown = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shown));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return shown.getPixel(at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2);
    }

    /** 视频编辑 (the main screen's item, a clip picked): the toolbar; 音乐's 添加音乐 opens the songs; 比例's
     *  ratios, the second picked; 配音, once 识别字幕 made sentences: its voices (the second picked), speed, intonation and
     *  生成配音; 动画 (书单视频's 自定义 opens the editor with it): its particles, the second picked and shown. */
    @Test
    public void videoEdit() throws Exception {
        Editors.member();
        Tools.media("phone-edit.mp4", 4, false);
        SelectActivity select = Editors.open(SelectActivity.class, Tools.tap(Tools.home(), "视频编辑"));
        assertTrue(Screens.waitUntil(() -> select.findViewById(R.id.mCoverIv) != null, 10000));
        Screens.touch(select.findViewById(R.id.mCoverIv));
        Screens.pause(200);
        Screens.touch(select.findViewById(R.id.mCompletedCountTv));
        assertTrue(Screens.waitUntil(() -> shadowOf(select).peekNextStartedActivity() != null, 15000));
        VideoEditActivity editor = Editors.open(VideoEditActivity.class, shadowOf(select).getNextStartedActivity());
        assertTrue(Screens.waitInTime(() -> editor.getVideoObject().getVideoWidth() > 0, 15000));
        toolbarTutorial(editor);

        Screens.touch(editor.findViewById(R.id.video_edit_tv_music));
        frame(editor);
        PhoneScreensTest.inWindow(editor, R.id.iv_submenu_back, R.id.rv_submenu);
        Screens.touch(((RecyclerView) editor.findViewById(R.id.rv_submenu)).getChildAt(0)); // 添加音乐
        assertEquals(SplitScreenSelectMusicActivity.class.getName(), Flow.last(editor).getComponent().getClassName());
        Screens.touch(editor.findViewById(R.id.iv_submenu_back));

        HorizontalScrollView bar = (HorizontalScrollView) editor.findViewById(R.id.video_edit_ll_bottom).getParent();
        bar.scrollTo(bar.getChildAt(0).getWidth() - bar.getWidth(), 0); // a swipe to its end
        frame(editor);
        Screens.touch(editor.findViewById(R.id.video_edit_tv_ratio));
        frame(editor);
        PhoneScreensTest.inWindow(editor, R.id.subedit_done, R.id.subedit_vp);
        assertEquals(pickSecond(editor, R.id.subedit_vp), editor.getRatioFromLayer());
        Screens.drawPng(editor, "target/phone-video-edit-ratio.png");
        Screens.touch(editor.findViewById(R.id.subedit_done));

        bar.scrollTo(0, 0);
        frame(editor);
        Screens.touch(editor.findViewById(R.id.video_edit_tv_text));
        touchWord(editor.getWindow().getDecorView(), "识别字幕");
        assertTrue(Screens.waitUntil(() -> Screens.texts(editor.findViewById(R.id.rv_submenu)).contains("样式"), 60000)); // a text made and selected
        for (int back = 0; back < 2; back++) { // the text's actions, then 文字's
            Screens.touch(editor.findViewById(R.id.iv_submenu_back));
            frame(editor);
        }
        bar.scrollTo(bar.getChildAt(0).getWidth() - bar.getWidth(), 0);
        frame(editor);
        Screens.touch(editor.findViewById(R.id.video_edit_dub));
        eachTab(editor, R.id.subedit_tablayout, page -> {
            RecyclerView voices = page(editor, R.id.subedit_vp).findViewById(R.id.recycler);
            assertTrue(Screens.waitInTime(() -> voices.getChildCount() > 1, 10000));
            whole(page(editor, R.id.subedit_vp).findViewById(R.id.speak_speed_seek));
            whole(page(editor, R.id.subedit_vp).findViewById(R.id.speak_intonation_seek));
            whole(page(editor, R.id.subedit_vp).findViewById(R.id.generate));
            DubBean voice = (DubBean) pickSecond(voices);
            assertTrue(voice.isSelected());
        });
        Screens.drawPng(editor, "target/phone-video-edit-dub.png");

        BookTemplateActivity books = Editors.open(BookTemplateActivity.class, Tools.tap(Tools.home(), "书单视频"));
        assertTrue(Screens.waitUntil(() -> books.findViewById(R.id.bookview_template_grid) != null
                && ((RecyclerView) books.findViewById(R.id.bookview_template_grid)).getChildCount() > 1, 15000));
        Screens.touch(((RecyclerView) books.findViewById(R.id.bookview_template_grid)).getChildAt(0)); // 自定义: 视频编辑 with 动画
        Intent[] open = new Intent[1];
        assertTrue(Screens.waitInTime(() -> (open[0] = Flow.last(books)) != null, 30000));
        VideoEditActivity book = Editors.open(VideoEditActivity.class, open[0]);
        assertTrue(Screens.waitInTime(() -> book.getVideoObject().getVideoWidth() > 0, 15000));
        HorizontalScrollView bookBar = (HorizontalScrollView) book.findViewById(R.id.video_edit_ll_bottom).getParent();
        bookBar.scrollTo(bookBar.getChildAt(0).getWidth() - bookBar.getWidth(), 0);
        frame(book);
        Screens.touch(book.findViewById(R.id.video_edit_tv_animation));
        eachTab(book, R.id.subedit_tablayout, page -> {
            PhoneScreensTest.inWindow(book, R.id.subedit_done, R.id.subedit_vp);
            BookResPicBean particles = (BookResPicBean) pickSecond(book, R.id.subedit_vp);
            assertTrue("downloaded and shown", Screens.waitInTime(() -> particles.getLocalPath() != null
                    && particles.getLocalPath().equals(book.getVideoObject().getBgAnimationPath()), 20000));
        });
        Screens.drawPng(book, "target/phone-video-edit-animation.png");
        Screens.touch(book.findViewById(R.id.subedit_done));

    }

    /** 视频编辑 → 音乐 → 添加音乐: the song added is the selected track; its 删除 takes it away and 音乐's menu (添加音乐) shows again. */
    @Test
    public void videoEditMusicDeleted() throws Exception {
        Editors.member();
        Tools.media("phone-music.mp4", 4, false);
        SelectActivity select = Editors.open(SelectActivity.class, Tools.tap(Tools.home(), "视频编辑"));
        assertTrue(Screens.waitUntil(() -> select.findViewById(R.id.mCoverIv) != null, 10000));
        Screens.touch(select.findViewById(R.id.mCoverIv));
        Screens.touch(select.findViewById(R.id.mCompletedCountTv));
        assertTrue(Screens.waitUntil(() -> shadowOf(select).peekNextStartedActivity() != null, 15000));
        ActivityController<VideoEditActivity> edit = Robolectric.buildActivity(VideoEditActivity.class, shadowOf(select).getNextStartedActivity()).setup();
        VideoEditActivity editor = edit.get();
        assertTrue(Screens.waitInTime(() -> editor.getVideoObject().getVideoWidth() > 0, 15000));
        EditorsPhoneTest.guideAway(editor);
        Tools.media("phone-song.mp3", 2, true);
        Screens.touch(editor.findViewById(R.id.video_edit_tv_music));
        frame(editor);
        RecyclerView menu = editor.findViewById(R.id.rv_submenu);
        Screens.touch(Tools.text(menu, "添加音乐"));
        ShadowActivity.IntentForResult songs = Flow.lastForResult(editor);
        SplitScreenSelectMusicActivity music = Editors.song(songs.intent, "phone-song.mp3");
        shadowOf(editor).receiveResult(songs.intent, shadowOf(music).getResultCode(), shadowOf(music).getResultIntent());
        assertTrue(Screens.waitInTime(() -> editor.getVideoObject().getMusicPath().size() == 1 && Screens.texts(menu).contains("删除"), 15000));
        frame(editor);
        Screens.touch(Tools.text(menu, "删除"));
        frame(editor);
        assertTrue(editor.getVideoObject().getMusicPath().isEmpty());
        assertTrue(Screens.texts(menu).toString(), Screens.texts(menu).contains("添加音乐"));
        edit.pause().stop().destroy(); // the editor left: its shared menus and tracks are cleared
    }

    /** The toolbar: 教程 and 保存 whole, apart; the first touch of 教程 (the guide's highlight over it) opens the tutorials and takes the guide away. */
    private static void toolbarTutorial(Activity screen) {
        PhoneScreensTest.inWindow(screen, R.id.menu_qa, R.id.menu_next);
        int[] qa = new int[2];
        int[] save = new int[2];
        screen.findViewById(R.id.menu_qa).getLocationInWindow(qa);
        screen.findViewById(R.id.menu_next).getLocationInWindow(save);
        View qaView = screen.findViewById(R.id.menu_qa);
        View saveView = screen.findViewById(R.id.menu_next);
        assertTrue("教程 beside 保存", qa[0] + qaView.getWidth() <= save[0] || save[0] + saveView.getWidth() <= qa[0]);
        Screens.touch(qaView);
        assertEquals(QaMainActivity.class.getName(), Flow.last(screen).getComponent().getClassName());
        Screens.touch(qaView);
        assertEquals("教程 again, the guide gone", QaMainActivity.class.getName(), Flow.last(screen).getComponent().getClassName());
    }

    /** Touches each tab of the strip (swiped to it first) and checks the page it turns to. */
    private static void eachTab(Activity screen, int strip, Page page) throws Exception {
        TabLayout tabs = screen.findViewById(strip);
        frame(screen);
        assertTrue("a panel's tabs", tabs.isShown() && tabs.getTabCount() > 0);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            View tab = tabs.getTabAt(i).view;
            tabs.scrollTo(Math.max(0, tab.getLeft() + tab.getWidth() / 2 - tabs.getWidth() / 2), 0);
            frame(screen);
            Screens.touch(tab);
            frame(screen);
            assertEquals(i, tabs.getSelectedTabPosition());
            page.shown(i);
        }
    }

    /** The page that the pager shows (the pager itself until it has one). */
    static View page(Activity screen, int pager) {
        ViewPager shown = screen.findViewById(pager);
        for (int i = 0; i < shown.getChildCount(); i++) {
            if (shown.getChildAt(i).getLeft() == shown.getScrollX()) {
                return shown.getChildAt(i);
            }
        }
        return shown; // no page yet: none of its lists
    }

    /** The first list of the page that the pager shows with two items or more: its items laid out in the window (more than one
     *  whole in a sideways list), the second touched at its middle; returns the second item's data. */
    private static Object pickSecond(Activity screen, int pager) {
        RecyclerView[] found = new RecyclerView[1];
        assertTrue("a list", Screens.waitInTime(() -> (found[0] = Features.list(page(screen, pager), 2)) != null
                && found[0].getChildCount() > 1, 10000));
        return pickSecond(found[0]);
    }

    /** This list's items laid out in the window (more than one whole in a sideways list), the second touched at its middle; returns its data. */
    static Object pickSecond(RecyclerView list) {
        whole(list);
        assertTrue("items laid out", Screens.waitInTime(() -> list.getChildCount() > 1, 10000));
        View second = list.getLayoutManager().findViewByPosition(1);
        boolean sideways = list.getLayoutManager().canScrollHorizontally();
        if (sideways) {
            assertTrue("more than one whole item in " + list.getWidth() + " px: " + second.getLeft() + "-" + second.getRight(),
                    second.getRight() <= list.getWidth());
        }
        Screens.touch(second);
        Screens.pauseInTime(300);
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getItem(1 - ((BaseQuickAdapter<?, ?>) list.getAdapter()).getHeaderLayoutCount());
    }

    /** The view is shown, sized and whole inside its window. */
    private static void whole(View view) {
        PhoneScreensTest.inside(view, String.valueOf(view), view.getRootView(), "the window");
    }

    /** What a test checks on a panel's page. */
    private interface Page {
        void shown(int page) throws Exception;
    }

    /** What a test checks on a panel. */
    private interface Check {
        void on(View panel) throws Exception;
    }

    /** Lets time pass and draws a frame, which ends a pager's turn. */
    private static void frame(Activity screen) {
        frame(screen.getWindow().getDecorView());
    }

    private static void frame(View root) {
        Screens.pauseInTime(600);
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        Screens.pauseInTime(100);
    }
}
