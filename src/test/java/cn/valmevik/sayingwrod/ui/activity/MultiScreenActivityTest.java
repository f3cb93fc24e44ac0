package cn.valmevik.sayingwrod.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The split-screen editor: opened by the trimmer (destination 7), its panels, its export. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MultiScreenActivityTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Test
    public void opensFromTrimmerWithPanelsAndExports() throws Exception {
        Editors.member();
        Intent intent = Editors.throughTrimmer(7, false, false, false, Editors.video("MultiScreenActivity.mp4"));
        assertEquals(MultiScreenActivity.class.getName(), intent.getComponent().getClassName());
        MultiScreenActivity editor = Editors.open(MultiScreenActivity.class, intent);

        assertEquals("[MultiScreenFragment, ScreenRatioFragment]",
                Editors.panels(editor, R.id.multi_screen_btn_cut).toString());
        assertEquals("[VolumeLineFragment]",
                Editors.panels(editor, R.id.multi_screen_btn_music).toString());
        assertEquals("[InputFragment, LyricsFontFragment, TextColorFragment, LyricsStrokeFragment, LyricsShadowFragment, TitleTemplateFragment, TimeLineFragment]",
                Editors.panels(editor, R.id.multi_screen_btn_text).toString());

        assertTrue(Editors.exportToResult(editor).length() > 0);
    }
}
