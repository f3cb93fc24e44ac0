package cn.valmevik.sayingwrod.ui.screens;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestMedia;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.bean.CommonConfigAdapterBean;
import cn.valmevik.sayingwrod.bean.ConfigAdapterBean;
import cn.valmevik.sayingwrod.bean.HandWritingBean;
import cn.valmevik.sayingwrod.bean.IndicatorBean;
import cn.valmevik.sayingwrod.bean.JadeSubtitleBean;
import cn.valmevik.sayingwrod.bean.KaraokeColorBean;
import cn.valmevik.sayingwrod.bean.KarokeBean;
import cn.valmevik.sayingwrod.bean.NoteBean;
import cn.valmevik.sayingwrod.bean.MattingThemeBean;
import cn.valmevik.sayingwrod.bean.SubThemeBean;
import cn.valmevik.sayingwrod.http.bean.DubBean;
import cn.valmevik.sayingwrod.http.bean.FontBean;
import cn.valmevik.sayingwrod.tools.Tools;
import cn.valmevik.sayingwrod.ui.activity.Editors;
import cn.valmevik.sayingwrod.ui.activity.FreeHandForVideoActivity;
import cn.valmevik.sayingwrod.ui.activity.MainActivity;
import cn.valmevik.sayingwrod.ui.activity.MattingImageActivity;
import cn.valmevik.sayingwrod.ui.activity.SubMusicActivity;
import cn.valmevik.sayingwrod.ui.activity.SubMusicActivityTest;
import cn.valmevik.sayingwrod.ui.activity.SubTitleEditActivity;
import cn.valmevik.sayingwrod.ui.adapter.DubAdapter;
import cn.valmevik.sayingwrod.view.bean.SubEditVideoObject;
import cn.valmevik.sayingwrod.view.bean.template.ColorEnum;
import cn.valmevik.sayingwrod.view.bean.template.ColorfulBean;
import cn.valmevik.sayingwrod.view.bean.template.ScreenRatioEnum;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The caption editors' lists on a phone (w360dp-h640dp): reached from the main screen as a user
 * does, each lays its items out inside the window (a row of small items more than one whole),
 * and its second item, touched at its middle, is taken by the editor.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CaptionListsPhoneTest {

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    /**
     * 一键字幕 as the main screen's item opens it, with a clip through the picker and the trimmer.
     * The item is clicked: a touch puts the host in touch mode, and a window the host adds in it
     * lays itself out first at no size, so the editor's first-layout sizing (its panel heights)
     * stayed 0.
     */
    static SubTitleEditActivity subtitles() throws Exception {
        Editors.member();
        Tools.tap(Tools.home(), "一键字幕");
        return Editors.open(SubTitleEditActivity.class, Editors.throughTrimmer(1, false, false, true, Editors.video("lists.mp4")));
    }

    /** 字幕's 颜色 (文字, 炫彩, 荧光, 彩色), 动画 and 特效's lists (音符 and its colours, 卡拉OK's colours and its 红色 picture drawn red, 特效字, 手写's effects) in 一键字幕. */
    @Test
    public void subtitlePanelLists() throws Exception {
        SubTitleEditActivity editor = subtitles();
        SubEditVideoObject video = editor.getVideoObject();
        touch(editor, R.id.subtitle_edit_btn_text);
        tab(editor, R.id.subedit_tablayout, "颜色");
        touch(editor, R.id.textcolor_title_text);
        ColorEnum color = second(editor, R.id.subtextcolor_recycler);
        assertTrue(Screens.waitInTime(() -> video.getTextColor() != null && video.getTextColor()[0] == color.getItemColorValue(), 3000));
        touch(editor, R.id.textcolor_title_dazzling);
        second(editor, R.id.subtextcolor_recycler);
        assertTrue(Screens.waitInTime(() -> video.getTextColorOriration() == 4, 3000));
        touch(editor, R.id.textcolor_title_fluor);
        second(editor, R.id.subtextcolor_recycler);
        touch(editor, R.id.textcolor_title_colorful);
        ColorfulBean colorful = second(editor, R.id.subtextcolor_recycler);
        assertTrue(Screens.waitInTime(() -> video.getTextColorOriration() == 3, 3000));
        assertArrayEquals(new int[]{Color.parseColor(colorful.getColor1()), Color.parseColor(colorful.getColor2()), Color.parseColor(colorful.getColor3()),
                Color.parseColor(colorful.getColor4()), Color.parseColor(colorful.getColor5())}, video.getTextColor());
        Screens.drawPng(editor, "target/lists-subtitle-colors.png");

        tab(editor, R.id.subedit_tablayout, "动画");
        Object anim = second(editor, R.id.anim_recycler);
        assertTrue(Screens.waitInTime(() -> video.getSentenceList().get(0).getAnimAction() == anim, 3000));

        tab(editor, R.id.subedit_tablayout, "特效");
        NoteBean note = pick(editor, R.id.note_recycler, 2); // the first note, after 清除 and 添加图片
        assertTrue(Screens.waitInTime(() -> note.equals(video.getNoteEnum()), 20000));
        ConfigAdapterBean noteColor = second(editor, R.id.note_color_recycler);
        assertEquals(Color.parseColor(noteColor.getExtra()), video.getNotePressColor());
        Screens.drawPng(editor, "target/lists-subtitle-notes.png");
        tab(editor, R.id.subtext_effect_tab, "卡拉OK");
        KaraokeColorBean karaoke = second(editor, R.id.subeffect_karoke_colorrecycler);
        assertTrue(Screens.waitInTime(() -> video.getStyleBean().isHasKaroke(), 3000));
        assertArrayEquals(karaoke.getColorValues(), video.getStyleBean().getKarokColor());
        RecyclerView pictures = shown(editor.getWindow().getDecorView(), R.id.subeffect_karoke_pic_recycler); // 红色 after 添加图片 and 相机
        assertTrue("卡拉OK's 红色 drawn red", Screens.waitInTime(() -> pictures.findViewHolderForAdapterPosition(2) != null
                && "红色".equals(((KarokeBean) ((BaseQuickAdapter<?, ?>) pictures.getAdapter()).getItem(2)).getTitle())
                && ChatScreensTest.drawn(pictures.findViewHolderForAdapterPosition(2).itemView, 0xff0000) > 100, 5000));
        tab(editor, R.id.subtext_effect_tab, "特效字");
        JadeSubtitleBean jade = second(editor, R.id.subeffect_jade_colorrecycler);
        assertTrue(Screens.waitInTime(() -> video.getJadeSubtitleBean() == jade, 3000));
        tab(editor, R.id.subtext_effect_tab, "手写");
        HandWritingBean effect = second(editor, R.id.subeffect_karoke_colorrecycler); // the first served effect, after 清除
        assertTrue(ShadowToast.getTextOfLatestToast(), Screens.waitInTime(() -> video.getHandWritingEffect() == effect, 20000));
        assertTrue("the effect's package, unpacked, gives its pen", video.getHandWritingEffectConfig().getLink().endsWith("pen.png"));
    }

    /** 一键字幕's 主题: 综艺 and then 电影, touched, give two exports (a frame at 1 s), each unlike the export with no theme. */
    @Test
    public void subtitleThemes() throws Exception {
        SubTitleEditActivity editor = subtitles();
        SubEditVideoObject video = editor.getVideoObject();
        List<int[]> frames = new ArrayList<>();
        frames.add(exported(editor));
        touch(editor, R.id.subtitle_edit_btn_theme);
        for (int position = 1; position <= 2; position++) {
            SubThemeBean theme = pick(editor, R.id.theme_recyclerview, position);
            assertTrue(Screens.waitInTime(() -> video.getTextTypeFace() != null
                    && String.valueOf(video.getTextTypeFace().getPath()).endsWith(File.separator + theme.getTitle() + File.separator + "test.ttf"), 30000));
            Screens.drawPng(editor, "target/lists-subtitle-theme-" + position + ".png");
            frames.add(exported(editor));
        }
        for (int[] pair : new int[][]{{0, 1}, {0, 2}, {1, 2}}) {
            int differ = 0;
            for (int i = 0; i < frames.get(0).length; i++) {
                differ += TestMedia.near(new int[]{frames.get(pair[0])[i]}, frames.get(pair[1])[i]) == 1 ? 0 : 1;
            }
            assertTrue("exports " + pair[0] + " and " + pair[1] + " differ in " + differ + " px", differ > frames.get(0).length / 20);
        }
    }

    /** 字幕's 样式: a served font of its grid and an indicator of its row, touched, are taken by the subtitles. */
    @Test
    public void subtitleStyleLists() throws Exception {
        SubTitleEditActivity editor = subtitles();
        SubEditVideoObject video = editor.getVideoObject();
        touch(editor, R.id.subtitle_edit_btn_text);
        tab(editor, R.id.subedit_tablayout, "样式");
        touch(editor, R.id.textstyle_title_font);
        FontBean font = pick(editor, R.id.substyle_recycler, 2); // the first served font, after 系统 and 自定义
        assertTrue(Screens.waitInTime(() -> video.getSentenceList().get(0).getTextTypeFace() != null
                && font.getLocalPath().equals(video.getSentenceList().get(0).getTextTypeFace().getPath()), 20000));
        touch(editor, R.id.textstyle_title_indicator);
        IndicatorBean indicator = pick(editor, R.id.substyle_indicator_recycler, 2); // the first served one, after 清除 and 添加图片
        assertTrue(Screens.waitInTime(() -> video.getStyleBean().getIndicatorBean() == indicator, 20000));
        Screens.drawPng(editor, "target/lists-subtitle-style.png");
    }

    /** 标题's 颜色: the second colour of its row, touched on a phone, colours the title's words. */
    @Test
    public void titleColors() throws Exception {
        SubTitleEditActivity editor = subtitles();
        SubEditVideoObject video = editor.getVideoObject();
        touch(editor, R.id.subtitle_edit_btn_title);
        tab(editor, R.id.subedit_tablayout, "颜色");
        CommonConfigAdapterBean<?> color = second(editor, R.id.subtextcolor_recycler);
        Screens.drawPng(editor, "target/lists-title-colors.png");
        assertTrue(Screens.waitInTime(() -> video.getAddTitleEvents().get(0).getTextColor() == color.getItemColorValue(), 3000));
    }

    /** 手绘视频 (its main-screen item, a clip through the picker and the trimmer)'s 字幕 → 颜色: the second colour, touched, colours its subtitles. */
    @Test
    public void freehandSubtitleColors() throws Exception {
        Editors.member();
        MainActivity main = Tools.home();
        Tools.item(main, "手绘视频").performClick();
        Tools.choose(main, "视频及音频");
        shadowOf(main).getNextStartedActivity();
        FreeHandForVideoActivity editor = Editors.open(FreeHandForVideoActivity.class,
                Editors.throughTrimmer(11, false, true, true, Editors.video("lists-freehand.mp4")));
        SubEditVideoObject video = (SubEditVideoObject) editor.getVideoObject();
        touch(editor, R.id.tv_freehand_video_subtitle);
        tab(editor, R.id.subedit_tablayout, "颜色");
        touch(editor, R.id.textcolor_title_text);
        ColorEnum color = second(editor, R.id.subtextcolor_recycler);
        Screens.drawPng(editor, "target/lists-freehand-colors.png");
        assertTrue(Screens.waitInTime(() -> video.getTextColor() != null && video.getTextColor()[0] == color.getItemColorValue(), 3000));
    }

    /** 一键字幕's 背景: its six tabs scroll beside 自定义, each word whole once swiped to; 比例's ratios. */
    @Test
    public void subtitleBackgroundTabsAndRatios() throws Exception {
        SubTitleEditActivity editor = subtitles();
        touch(editor, R.id.subtitle_edit_btn_bg);
        TabLayout kinds = editor.findViewById(R.id.bg_container_tab);
        assertTrue(Screens.waitInTime(() -> kinds.getTabCount() == 6, 10000));
        Screens.drawPng(editor, "target/lists-subtitle-bg.png");
        int[] strip = new int[2];
        kinds.getLocationInWindow(strip);
        for (int i = 0; i < kinds.getTabCount(); i++) {
            TabLayout.TabView tab = kinds.getTabAt(i).view;
            kinds.scrollTo(tab.getLeft() - (kinds.getWidth() - tab.getWidth()) / 2, 0); // swiped to it
            ShadowLooper.idleMainLooper();
            TextView word = null;
            for (int j = 0; j < tab.getChildCount(); j++) {
                word = tab.getChildAt(j) instanceof TextView ? (TextView) tab.getChildAt(j) : word;
            }
            int[] at = new int[2];
            tab.getLocationInWindow(at);
            String where = word.getText() + " at " + at[0] + " size " + tab.getWidth() + " in the strip at " + strip[0] + " size " + kinds.getWidth();
            assertTrue(where, at[0] >= strip[0] && at[0] + tab.getWidth() <= strip[0] + kinds.getWidth()
                    && word.getPaint().measureText(word.getText().toString()) <= word.getWidth());
        }
        PhoneScreensTest.inWindow(editor, R.id.bg_container_custom);
        tab(editor, R.id.subedit_ratio_tablayout, "比例");
        ScreenRatioEnum ratio = second(editor, R.id.screen_ratio_fragment_recycler);
        assertTrue(Screens.waitInTime(() -> editor.getVideoObject().getScreenRatioEnum() == ratio, 3000));
    }

    /** 音乐视频's 主题: the second theme, downloaded, gives its font and note to the lyrics; 配音's second voice is the one it will speak with. */
    @Test
    public void musicVideoThemesAndVoices() throws Exception {
        Editors.member();
        SubMusicActivity editor = SubMusicActivityTest.open();
        touch(editor, R.id.submusic_btn_theme);
        second(editor, R.id.theme_recyclerview);
        SubEditVideoObject video = editor.getVideoObject();
        assertTrue(Screens.waitInTime(() -> video.getNoteEnum() != null, 30000)); // the theme's note picture and font
        assertTrue(video.getSentenceList().get(0).getTextTypeFace().getPath().endsWith(File.separator + "综艺" + File.separator + "test.ttf"));
        Screens.drawPng(editor, "target/lists-music-theme.png");
        touch(editor, R.id.submusic_caption_done);
        touch(editor, R.id.submusic_btn_dub);
        DubBean voice = second(editor, R.id.recycler);
        assertTrue(voice == ((DubAdapter) ((RecyclerView) editor.findViewById(R.id.recycler)).getAdapter()).getSelectedItem()); // the voice 生成 reads
    }

    /** 音乐视频's 配音 made with the second voice: 配音 opened again and 重新配音 list the voices with that one framed, 无配音 not. */
    @Test
    public void musicVideoDubShowsItsVoiceAgain() throws Exception {
        Editors.member();
        SubMusicActivity editor = SubMusicActivityTest.open();
        touch(editor, R.id.submusic_btn_dub);
        DubBean voice = second(editor, R.id.recycler);
        touch(editor, R.id.generate);
        assertTrue(Editors.shown(editor), Screens.waitInTime(() -> editor.getVideoObject().hasDunAudio(), 60000));
        Screens.pauseInTime(2500); // the panel closes a second after the dub is made
        touch(editor, R.id.submusic_btn_dub);
        touch(editor, R.id.dub_regenerate);
        RecyclerView[] voices = new RecyclerView[1];
        assertTrue(Screens.waitInTime(() -> (voices[0] = shown(editor.getWindow().getDecorView(), R.id.recycler)) != null
                && voices[0].findViewHolderForAdapterPosition(1) != null, 15000));
        View made = voices[0].findViewHolderForAdapterPosition(1).itemView;
        assertEquals(voice.getDesc(), ((TextView) made.findViewById(R.id.tv)).getText().toString());
        assertTrue(made.findViewById(R.id.iv).isSelected());
        assertFalse(voices[0].findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv).isSelected());
    }

    /** 音乐视频's 配音 made with the second voice, then 重新配音's 无配音 touched: 无配音 alone is framed, the voice made with not. */
    @Test
    public void musicVideoDubVoiceChangedAgainLeavesOneFramed() throws Exception {
        Editors.member();
        SubMusicActivity editor = SubMusicActivityTest.open();
        touch(editor, R.id.submusic_btn_dub);
        second(editor, R.id.recycler);
        touch(editor, R.id.generate);
        assertTrue(Editors.shown(editor), Screens.waitInTime(() -> editor.getVideoObject().hasDunAudio(), 60000));
        Screens.pauseInTime(2500); // the panel closes a second after the dub is made
        touch(editor, R.id.submusic_btn_dub);
        touch(editor, R.id.dub_regenerate);
        DubBean none = pick(editor, R.id.recycler, 0);
        assertTrue(none.isClear());
        RecyclerView voices = shown(editor.getWindow().getDecorView(), R.id.recycler);
        assertTrue(voices.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv).isSelected());
        assertFalse(voices.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv).isSelected());
    }

    /** The frame at 1 s of a member's export (the main screen read the account back from the server, which answers "not a member"). */
    private static int[] exported(SubTitleEditActivity editor) throws Exception {
        Editors.member();
        return TestMedia.frame(Editors.exportToResult(editor).getPath(), 1.0, 72, 128);
    }

    /** 智能抠像 (a red picture from the Create tab)'s 主题: two themes, each saved with the picture in its window, differ. */
    @Test
    public void pictureMattingThemes() throws Exception {
        Editors.signIn();
        MattingImageActivity editor = Editors.open(MattingImageActivity.class,
                CutoutAndCoverScreensTest.pickOnCreateTab(Editors.media("themed.png", "color=c=0xc02020:s=320x240")));
        touch(editor, R.id.matting_btn_theme);
        Bitmap first = themed(editor, 1);
        Bitmap other = themed(editor, 2);
        assertEquals("two themes' frames", 0, TestMedia.near(new int[]{first.getPixel(2, 2)}, other.getPixel(2, 2)));
    }

    /**
     * The theme at this position, touched: its background and foreground put round the picture; the saved picture shows the
     * foreground's frame at its corner and the picture in the middle of the foreground's clear window.
     */
    private static Bitmap themed(MattingImageActivity editor, int position) throws Exception {
        MattingThemeBean theme = pick(editor, R.id.theme_recyclerview, position);
        Screens.drawPng(editor, "target/lists-matting-theme-" + position + ".png");
        assertTrue(Editors.shown(editor), Screens.waitInTime(() -> editor.getVideoObject().getBlurVideoBackground() != null
                && editor.getVideoObject().getBlurVideoBackground().getPath().endsWith(theme.getTitle() + File.separator + "bg.png")
                && editor.getVideoObject().getForceGround() != null
                && editor.getVideoObject().getForceGround().getPath().endsWith(theme.getTitle() + File.separator + "top.png"), 30000));
        Bitmap top = BitmapFactory.decodeFile(editor.getVideoObject().getForceGround().getPath());
        int[] clear = new int[top.getWidth() * top.getHeight()];
        top.getPixels(clear, 0, top.getWidth(), 0, 0, top.getWidth(), top.getHeight());
        int[] window = TestMedia.box(clear, top.getWidth(), 0); // its clear pixels
        Editors.member();
        Bitmap saved = BitmapFactory.decodeFile(Editors.exportToResult(editor).getPath());
        assertEquals("the theme's frame at the corner", 1, TestMedia.near(new int[]{saved.getPixel(2, 2)}, top.getPixel(2, 2)));
        int x = (window[0] + window[2]) / 2 * saved.getWidth() / top.getWidth(), y = (window[1] + window[3]) / 2 * saved.getHeight() / top.getHeight();
        assertEquals("the picture in the window at " + x + "," + y, 1, TestMedia.near(new int[]{saved.getPixel(x, y)}, 0xc02020));
        return saved;
    }

    /**
     * Touches the view with this id at its middle (its bar swiped so that it shows) and lets the screen draw its frames. The guide
     * that a new editor shows once over its 教程 icon (menu_qa) goes only by a touch of that icon,
     * which opens the tutorials: the user comes back from them.
     */
    static void touch(Activity screen, int id) {
        Screens.pauseInTime(300);
        ViewGroup content = screen.findViewById(android.R.id.content);
        if (content.getChildAt(content.getChildCount() - 1).getClass().getName().startsWith("com.app.hubert.guide")) {
            Screens.touch(screen.findViewById(R.id.menu_qa));
            shadowOf(screen).getNextStartedActivity();
        }
        View control = screen.findViewById(id);
        control.requestRectangleOnScreen(new Rect(0, 0, control.getWidth(), control.getHeight()), true); // the bar swiped to it
        frames(screen);
        Screens.touch(control);
        frames(screen);
    }

    /** Swipes the tab strip to the tab with this word, touches it and lets its pager turn, drawing frames as a phone does. */
    static void tab(Activity screen, int strip, String word) {
        TabLayout tabs = screen.findViewById(strip);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (word.contentEquals(tabs.getTabAt(i).getText())) {
                tabs.scrollTo(Math.max(0, tabs.getTabAt(i).view.getLeft() - tabs.getWidth() / 2), 0);
                ShadowLooper.idleMainLooper();
                Screens.touch(tabs.getTabAt(i).view);
                frames(screen);
                return;
            }
        }
        throw new AssertionError("no tab " + word + "; the screen shows " + Screens.texts(screen.getWindow().getDecorView()));
    }

    /** Half a second of frames: the looper's clock moves on and the window is drawn, which runs the pagers' and strips' scrolls. */
    private static void frames(Activity screen) {
        View root = screen.getWindow().getDecorView();
        Bitmap frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            root.draw(new Canvas(frame));
        }
    }

    /**
     * Once the list with this id that the window shows (its page turned to) holds items: its first
     * two lie whole inside the list (so a row of small items shows more than one), the second is
     * touched at its middle (Screens.touch: whole in the window), and its data returned. A second
     * before, as the lists refuse quicker taps.
     */
    private static <T> T second(Activity screen, int id) throws Exception {
        return pick(screen, id, 1);
    }

    /** As second, for the item at this position: the items up to it lie whole in the list, and it is touched. */
    @SuppressWarnings("unchecked")
    static <T> T pick(Activity screen, int id, int position) throws Exception {
        RecyclerView[] shown = new RecyclerView[1];
        String name = screen.getResources().getResourceEntryName(id);
        if (!Screens.waitInTime(() -> (shown[0] = shown(screen.getWindow().getDecorView(), id)) != null
                && shown[0].findViewHolderForAdapterPosition(position) != null, 15000)) {
            Screens.drawPng(screen, "target/lists-missing-" + name + ".png");
            throw new AssertionError(name + " not shown with items; the screen shows " + Screens.texts(screen.getWindow().getDecorView()));
        }
        Screens.pauseInTime(1100);
        frames(screen);
        RecyclerView list = shown[0];
        for (int i = 0; i <= position; i++) {
            View item = list.findViewHolderForAdapterPosition(i).itemView;
            String where = name + "'s item " + i + " at " + item.getLeft() + "," + item.getTop()
                    + " size " + item.getWidth() + "x" + item.getHeight() + " in " + list.getWidth() + "x" + list.getHeight();
            assertTrue(where, item.getWidth() > 0 && item.getHeight() > 0 && item.getLeft() >= 0 && item.getTop() >= 0
                    && item.getRight() <= list.getWidth() && item.getBottom() <= list.getHeight());
        }
        Screens.touch(list.findViewHolderForAdapterPosition(position).itemView);
        frames(screen);
        return (T) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getItem(position);
    }

    /** The list with this id that is shown with its left edge in the window (a pager's other pages lie beside it). */
    private static RecyclerView shown(View view, int id) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        if (view.getId() == id && view instanceof RecyclerView && view.isShown() && at[0] >= 0 && at[0] < view.getRootView().getWidth()) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = shown(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
