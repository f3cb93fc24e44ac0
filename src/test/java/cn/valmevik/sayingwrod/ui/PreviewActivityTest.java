package cn.valmevik.sayingwrod.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestMedia;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.ui.activity.Editors;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.template.StyleEnum;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/** The text-animation editor: opened by the trimmer after recognition (destination 2), its panels, a style chosen, its export in the style's colours (drawn on a canvas: native graphics). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
        assertTrue(bar.getBottom() <= editor.findViewById(R.id.preview_caption).getTop());

        List<String> panels = Editors.panels(editor, R.id.preview_config_color);
        assertEquals("[TemplateFragment, LyricsFontFragment]", panels.toString());
        // 模板 → StyleEnum_34: its three colours go to the sentences by line (the flat layout leaves the grid no height on the
        // host's small screen, so it is laid out at a panel's size here)
        ((ViewPager) editor.findViewById(R.id.preview_config_vp)).setCurrentItem(0);
        RecyclerView styles = editor.findViewById(R.id.fragment_text_color_list);
        styles.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        styles.layout(0, 0, 320, 200);
        styles.findViewHolderForAdapterPosition(StyleEnum.StyleEnum_34.ordinal()).itemView.findViewById(R.id.adapter_template_content).performClick();
        panels = Editors.panels(editor, R.id.preview_config_bg);
        assertEquals("[PureBgFragment, PicBgFragment, GifBgFragment, AudioWaveFragment]", panels.toString());
        Editors.click(editor, R.id.preview_config_done);

        // the clip's one sentence (a 4 s clip) is drawn in the style's first colour, no longer white
        SentenceText sentence = editor.getVideoObject().getSentenceList().get(0);
        int[] frame = TestMedia.frame(Editors.exportToResult(editor).getPath(), (sentence.getStartTime() + sentence.getEndTime()) / 2000.0, 180, 320);
        int styled = TestMedia.near(frame, StyleEnum.StyleEnum_34.getPrimary() & 0xffffff);
        int white = TestMedia.near(frame, 0xffffff);
        assertTrue("the sentence in the style's colour: " + styled + " pixels, white " + white, styled > 100 && white < styled / 10);
    }
}
