package cn.valmevik.sayingwrod.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestMedia;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.ui.activity.Editors;
import cn.valmevik.sayingwrod.ui.activity.FontSelectActivity;
import cn.valmevik.sayingwrod.view.bean.AnimAction;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.TextAnimAction;
import cn.valmevik.sayingwrod.view.bean.template.StyleEnum;
import cn.valmevik.sayingwrod.view.surface.SurfaceCaptionView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The text-animation editor: opened by the trimmer after recognition (destination 2), its panels, a style chosen, its export in the style's colours (drawn on a canvas: native graphics). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class PreviewActivityTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Test
    public void opensFromTrimmerWithPanelsAndExports() throws Exception {
        Editors.member();
        Intent intent = Editors.throughTrimmer(2, true, false, true, Editors.video("anim.mp4"));
        assertEquals(PreviewActivity.class.getName(), intent.getComponent().getClassName());
        PreviewActivity editor = Editors.open(PreviewActivity.class, intent);
        // The title bar (back, 保存) is on top, above the preview.
        Toolbar bar = editor.findViewById(R.id.preview_toolbar);
        assertEquals(0, bar.getTop());
        assertNotNull(bar.getNavigationIcon());
        assertTrue(Screens.texts(bar).toString(), Screens.texts(bar).contains("保存"));
        assertTrue(bar.getBottom() <= editor.findViewById(R.id.preview_frameconrainter).getTop());

        List<String> panels = Editors.panels(editor, R.id.preview_config_color);
        assertEquals("[TemplateFragment, LyricsFontFragment]", panels.toString());
        // 模板 → StyleEnum_34, scrolled to in the panel's grid: its three colours go to the sentences by line
        ((ViewPager) editor.findViewById(R.id.preview_config_vp)).setCurrentItem(0);
        RecyclerView styles = editor.findViewById(R.id.fragment_text_color_list);
        styles.scrollToPosition(StyleEnum.StyleEnum_34.ordinal());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // a frame: layout
        styles.findViewHolderForAdapterPosition(StyleEnum.StyleEnum_34.ordinal()).itemView.findViewById(R.id.adapter_template_content).performClick();
        panels = Editors.panels(editor, R.id.preview_config_bg);
        assertEquals("[PureBgFragment, PicBgFragment, GifBgFragment, AudioWaveFragment]", panels.toString());
        Editors.click(editor, R.id.preview_config_done);

        // the clip's one sentence (a 4 s clip) as the caption view draws it at its middle
        SentenceText sentence = editor.getVideoObject().getSentenceList().get(0);
        long middle = (sentence.getStartTime() + sentence.getEndTime()) / 2;
        SurfaceCaptionView caption = editor.findViewById(R.id.preview_caption);
        assertTrue("the preview's size " + caption.getWidth() + "x" + caption.getHeight(), caption.getWidth() > 0 && caption.getHeight() > 0);
        Bitmap shown = Bitmap.createBitmap(caption.getWidth(), caption.getHeight(), Bitmap.Config.ARGB_8888);
        caption.onCanvas(new Canvas(shown), middle, caption.getData(), 1);
        int[] preview = new int[shown.getWidth() * shown.getHeight()];
        shown.getPixels(preview, 0, shown.getWidth(), 0, 0, shown.getWidth(), shown.getHeight());
        int primary = StyleEnum.StyleEnum_34.getPrimary() & 0xffffff;
        int[] place = TestMedia.box(preview, shown.getWidth(), primary);

        // the export draws it in the style's first colour, no longer white, wholly inside the frame where the preview shows it
        int[] frame = TestMedia.frame(Editors.exportToResult(editor).getPath(), middle / 1000.0, 180, 320);
        int styled = TestMedia.near(frame, primary);
        int white = 0; // white, not the pale green's own light edges (near both)
        for (int p : frame) {
            white += TestMedia.near(new int[]{p}, 0xffffff) > TestMedia.near(new int[]{p}, primary) ? 1 : 0;
        }
        assertTrue("the sentence in the style's colour: " + styled + " pixels, white " + white, styled > 100 && white < styled / 10);
        int[] box = TestMedia.box(frame, 180, primary);
        float scale = 180f / shown.getWidth();
        String boxes = Arrays.toString(box) + " in the export, the preview's " + Arrays.toString(place) + " of " + shown.getWidth() + "x" + shown.getHeight() + " scaled by " + scale;
        assertTrue(boxes, box[0] > 0 && box[1] > 0 && box[2] < 179 && box[3] < 319 && place[2] > place[0]);
        for (int i = 0; i < 4; i++) { // the preview measures the letters at its own, smaller size
            assertEquals(boxes, place[i] * scale, box[i], 5);
        }
    }

    /** 字体, its fonts from the server: the second, 自定义, opens the device's fonts. */
    @Test
    public void theFontPanelOpensTheDevicesFonts() throws Exception {
        Editors.member();
        PreviewActivity editor = Editors.open(PreviewActivity.class, Editors.throughTrimmer(2, true, false, true, Editors.video("anim.mp4")));
        Editors.panels(editor, R.id.preview_config_color);
        ViewPager pages = editor.findViewById(R.id.preview_config_vp);
        pages.setCurrentItem(1, false);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // a frame: layout
        RecyclerView fonts = ((Fragment) pages.getAdapter().instantiateItem(pages, 1)).getView().findViewById(R.id.fragment_text_color_list);
        assertTrue(Screens.waitInTime(() -> fonts.findViewHolderForAdapterPosition(1) != null, 10000));
        fonts.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(FontSelectActivity.class.getName(), shadowOf(editor).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** A sentence 125 ms into its 250 ms entry, as the caption view draws it: 淡入 at half the text's opacity, the gradient wipe over its left half only. */
    @Test
    public void entryEffectsShowHalfWay() throws Exception {
        Editors.member();
        PreviewActivity editor = Editors.open(PreviewActivity.class, Editors.throughTrimmer(2, true, false, true, Editors.video("anim.mp4")));
        SurfaceCaptionView caption = editor.findViewById(R.id.preview_caption);
        SentenceText sentence = caption.getData().getSentenceList().get(0);
        sentence.setAnimAction(AnimAction.def); // the view draws effects on sentences that don't turn, the effect its own random pick
        sentence.setTextAnimAction(TextAnimAction.alpha);
        int alpha = 0;
        for (int p : drawn(caption, sentence.getStartTime() + 125)) {
            alpha = Math.max(alpha, p >>> 24);
        }
        assertEquals("the text's opacity half way into 淡入", 127, alpha, 10);
        sentence.setTextAnimAction(TextAnimAction.gradualChange);
        int[] whole = columns(drawn(caption, sentence.getStartTime() + 300), caption.getWidth());
        int[] wiping = columns(drawn(caption, sentence.getStartTime() + 125), caption.getWidth());
        assertTrue("the wipe's columns " + Arrays.toString(wiping) + ", the text's " + Arrays.toString(whole),
                wiping[1] > whole[0] && wiping[1] < (whole[0] + whole[1]) / 2);
    }

    private static int[] drawn(SurfaceCaptionView caption, long time) {
        Bitmap shown = Bitmap.createBitmap(caption.getWidth(), caption.getHeight(), Bitmap.Config.ARGB_8888);
        caption.onCanvas(new Canvas(shown), time, caption.getData(), 1);
        int[] pixels = new int[shown.getWidth() * shown.getHeight()];
        shown.getPixels(pixels, 0, shown.getWidth(), 0, 0, shown.getWidth(), shown.getHeight());
        return pixels;
    }

    /** The leftmost and rightmost columns with a pixel at least half opaque. */
    private static int[] columns(int[] pixels, int w) {
        int[] x = {w, -1};
        for (int i = 0; i < pixels.length; i++) {
            if (pixels[i] >>> 24 >= 0x80) {
                x = new int[]{Math.min(x[0], i % w), Math.max(x[1], i % w)};
            }
        }
        return x;
    }
}
