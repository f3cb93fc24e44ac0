package cn.valmevik.sayingwrod.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestMedia;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.tools.Tools;
import cn.valmevik.sayingwrod.ui.fragment.caption.BookMaterialContainerFragment;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.BaseTextTouchBehaviorNew;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.TextStickerView;
import cn.valmevik.sayingwrod.view.bean.BookVideoObject;
import cn.valmevik.sayingwrod.view.bean.ControlableEvent;
import cn.valmevik.sayingwrod.view.bean.SubEditVideoObject;

import com.google.android.material.tabs.TabLayout;
import com.lansosdk.videoeditor.MediaInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

/**
 * The book list editor: opened from the main screen's book template list once the template is
 * downloaded and unpacked, its panels, its export showing the template's page picture, each page's
 * typed text on its own page and a picture-in-picture where the editor shows it, come in through its
 * 入场 animation (动画右, then a second picture through 动画上; drawn on a canvas: native graphics);
 * the list's first item, the custom book list, opens
 * the video editor with the clip it downloads.
 */
@RunWith(RobolectricTestRunner.class)
public class BookviewActivityTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void opensFromTheMainScreenWithPanelsAndExportsEachPageWithItsText() throws Exception {
        Editors.signIn();
        Intent open = Tools.tap(Tools.home(), "书单视频");
        assertEquals(BookTemplateActivity.class.getName(), open.getComponent().getClassName());
        Editors.member(); // once the main screen has read the user from the server, which answers "not a member"
        BookTemplateActivity list = Robolectric.buildActivity(BookTemplateActivity.class, open).setup().get();
        RecyclerView grid = templates(list);
        grid.getChildAt(1).performClick(); // the first is the custom template
        Intent[] next = new Intent[1];
        Screens.waitInTime(() -> (next[0] = shadowOf(list).getNextStartedActivity()) != null, 30000);
        assertEquals(BookviewActivity.class.getName(), next[0].getComponent().getClassName());
        BookviewActivity editor = Editors.open(BookviewActivity.class, next[0]);

        assertEquals("[BookMaterialContainerFragment, MaterialFragment, MaterialFragment, MaterialFragment, MaterialFragment, MaterialFragment, MaterialFragment, MaterialFragment, MaterialFragment, MaterialFragment]",
                Editors.panels(editor, R.id.preview_bookview_material).toString());
        assertEquals("[BgContainerFragment, FgEffectContainerFragment, ImgRemoteFragment, ConfigAdapterFragment, FgEffectRemoteFragment, FgEffectRemoteFragment, AnimIconFragment]",
                Editors.panels(editor, R.id.preview_bookview_bg).toString());
        assertEquals("[PipContainerFragment, PipAnimFragment, ConfigAdapterFragment, FrameFragment]",
                Editors.panels(editor, R.id.preview_bookview_pic_in_pic).toString());
        assertEquals("[VolumeLineFragment]",
                Editors.panels(editor, R.id.preview_bookview_music).toString());
        assertEquals("[BookTimeFragment]",
                Editors.panels(editor, R.id.preview_bookview_time).toString());

        // a text typed on each of two pages, then a picture of the user's as the picture-in-picture
        type(editor, "春风十里不如读书");
        Editors.click(editor, R.id.btn_add_bookview_page);
        TextView counter = editor.findViewById(R.id.text_book_page_number);
        assertEquals("2/2", counter.getText().toString());
        type(editor, "读书");
        BookVideoObject book = (BookVideoObject) editor.getVideoObject();
        assertEquals("读书", book.getMainContentList().get(1).getContent());
        assertTrue("page 2 shows its text", shownTexts(editor).contains("读书"));
        Editors.click(editor, R.id.btn_bookview_edit_previous_page);
        assertEquals("1/2", counter.getText().toString());
        assertEquals("page 1 shows its own text", "[春风十里不如读书]", shownTexts(editor).toString());
        pip(editor, Editors.media("pip.png", "color=magenta:s=64x64"), "动画右");
        ControlableEvent pip = book.getCustomPipEvent();
        assertNotNull(Editors.shown(editor), pip);

        File video = Editors.exportToResult(editor);
        int page = TestMedia.frame(book.getBookTemplateBean().getBackground(), 0, 1, 1)[0];
        int w = (int) book.getExportWidth();
        int h = (int) book.getExportHeight();
        int[] frame = TestMedia.frame(video.getPath(), 2, w, h);
        assertTrue("the template's page picture", TestMedia.near(frame, page) > frame.length * 7 / 10);
        float[] picture = TestMedia.spot(frame, w, 0xff00ff, true);
        assertEquals("the picture where the editor shows it, across", pip.getCenter().x * book.getExportScale(), picture[1], w / 20f);
        assertEquals("the picture where the editor shows it, down", pip.getCenter().y * book.getExportScale(), picture[2], h / 20f);
        // 动画右 brings it in from the left: at 0.9 s it is 500 × (1 - 0.9 / 1.5) = 200 px left of its place, as LayerPipAnim computes
        float[] coming = TestMedia.spot(TestMedia.frame(video.getPath(), 0.9, w, h), w, 0xff00ff, true);
        assertEquals("the picture coming in from the left", picture[1] - 200, coming[1], w / 20f);
        assertEquals("the picture coming in at its height", picture[2], coming[2], h / 20f);
        // each page's text in the page's middle: page 1's eight characters spread wider than page 2's two
        int first = textWidth(frame, w, h, page);
        int second = textWidth(TestMedia.frame(video.getPath(), (book.getOnePageStart(1) + 2000) / 1000.0, w, h), w, h, page);
        assertTrue("page 1's text is wider than page 2's: " + first + " and " + second, second > 0 && first > 2 * second);

        // back from the result page: a second picture in its place, coming up from below (动画上), saved again
        pip(editor, Editors.media("pip2.png", "color=cyan:s=64x64"), "动画上");
        ControlableEvent other = book.getCustomPipEvent();
        String again = Editors.exportToResult(editor).getPath();
        float[] rest = TestMedia.spot(TestMedia.frame(again, 2, w, h), w, 0x00ffff, true);
        assertEquals("the second picture where the editor shows it, across", other.getCenter().x * book.getExportScale(), rest[1], w / 20f);
        assertEquals("the second picture where the editor shows it, down", other.getCenter().y * book.getExportScale(), rest[2], h / 20f);
        float[] rising = TestMedia.spot(TestMedia.frame(again, 0.9, w, h), w, 0x00ffff, true);
        assertEquals("the second picture coming up from below", rest[2] + 200, rising[2], h / 20f);
        assertEquals("the second picture coming up in its column", rest[1], rising[1], w / 20f);
    }

    /** The 素材 panel of a template's editor: a tab for each of its nine categories, the last one too. */
    @Test
    public void materialPanelHasATabForEachCategory() {
        Editors.member();
        BookTemplateActivity list = Robolectric.buildActivity(BookTemplateActivity.class).setup().get();
        templates(list).getChildAt(1).performClick(); // the first is the custom template
        Intent[] next = new Intent[1];
        Screens.waitInTime(() -> (next[0] = shadowOf(list).getNextStartedActivity()) != null, 30000);
        BookviewActivity editor = Editors.open(BookviewActivity.class, next[0]);
        Editors.panels(editor, R.id.preview_bookview_material);
        List<String> names = new ArrayList<>();
        for (Fragment f : editor.getSupportFragmentManager().getFragments()) {
            if (f instanceof BookMaterialContainerFragment) {
                TabLayout tabs = f.getView().findViewById(R.id.chartlet_container_tab);
                for (int i = 0; i < tabs.getTabCount(); i++) {
                    names.add(String.valueOf(tabs.getTabAt(i).getText()));
                }
            }
        }
        assertEquals("[爱心, 比心, 动物, 吉祥, 飘落, 人物, 文字, 植物, 装饰]", names.toString());
    }

    /** 画中画: 添加 a picture (Editors.pip), then on its 动画 page 入场 and the named animation. */
    private static void pip(BookviewActivity editor, String picture, String animation) {
        Editors.pip(editor, R.id.preview_bookview_pic_in_pic, picture);
        ((ViewPager) editor.findViewById(R.id.pip_container_vp)).setCurrentItem(1);
        Screens.pauseInTime(300);
        Editors.click(editor, R.id.anim_in);
        Editors.pick(editor, animation);
    }

    private static void type(BookviewActivity editor, String text) {
        Editors.click(editor, R.id.riv_enter_text);
        Screens.pauseInTime(500); // the box listens 300 ms after it shows
        ((EditText) editor.findViewById(R.id.title_style_demo_text)).setText(text);
        Editors.click(editor, R.id.bt_close_text);
    }

    /** The contents of the page texts that the editor shows. */
    private static List<String> shownTexts(BookviewActivity editor) {
        List<String> out = new ArrayList<>();
        ViewGroup container = editor.findViewById(R.id.preview_bookview_videocontainer);
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof TextStickerView && container.getChildAt(i).getVisibility() == View.VISIBLE) {
                out.add(((BaseTextTouchBehaviorNew<?>) ((TextStickerView<?>) container.getChildAt(i)).getBehavior()).getFirst().getContent());
            }
        }
        return out;
    }

    /** How many columns of the frame's middle rows (w x h) hold text: pixels off the page's colour that are not the picture's magenta. */
    private static int textWidth(int[] frame, int w, int h, int page) {
        return (int) IntStream.range(0, w).filter(x -> IntStream.range(h * 3 / 10, h * 7 / 10).map(y -> frame[y * w + x])
                .anyMatch(p -> Math.abs((p >> 16 & 255) - (page >> 16 & 255)) + Math.abs((p >> 8 & 255) - (page >> 8 & 255))
                        + Math.abs((p & 255) - (page & 255)) > 40 && TestMedia.near(new int[]{p}, 0xff00ff) == 0)).count();
    }

    @Test
    public void customBookListOpensTheVideoEditorWithItsClip() {
        Editors.signIn();
        BookTemplateActivity list = Robolectric.buildActivity(BookTemplateActivity.class).setup().get();
        RecyclerView grid = templates(list);
        grid.getChildAt(0).performClick();
        Intent[] next = new Intent[1];
        Screens.waitInTime(() -> (next[0] = shadowOf(list).getNextStartedActivity()) != null, 30000);
        assertEquals(VideoEditActivity.class.getName(), next[0].getComponent().getClassName());
        // the app takes the file as a clip of 15.75 s
        MediaInfo clip = new MediaInfo(((SubEditVideoObject) next[0].getSerializableExtra("extraVideoObject")).getVideoPath().get(0).getPath());
        assertTrue(clip.prepare() && clip.isHaveVideo() && clip.getVideoTrackDurationUs() >= 15750000L);
        VideoEditActivity editor = Editors.open(VideoEditActivity.class, next[0]);
        assertFalse("the editor takes the clip", editor.isFinishing());
    }

    /** The list's template grid once it shows the templates (the loading page stands in its place until then). */
    private static RecyclerView templates(BookTemplateActivity list) {
        assertTrue(Screens.waitUntil(() -> list.findViewById(R.id.bookview_template_grid) != null
                && ((RecyclerView) list.findViewById(R.id.bookview_template_grid)).getChildCount() > 1, 15000));
        return list.findViewById(R.id.bookview_template_grid);
    }
}
