package cn.valmevik.sayingwrod.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.appcompat.widget.Toolbar;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.ui.activity.Editors;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The text-animation editor: opened by the trimmer after recognition (destination 2), its panels, its export. */
@RunWith(RobolectricTestRunner.class)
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
        panels = Editors.panels(editor, R.id.preview_config_bg);
        assertEquals("[PureBgFragment, PicBgFragment, GifBgFragment, AudioWaveFragment]", panels.toString());
        Editors.click(editor, R.id.preview_config_done);

        assertTrue(Editors.exportToResult(editor).length() > 0);
    }
}
