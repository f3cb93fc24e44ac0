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

/** The hand-drawn video editor: opened by the trimmer after recognition (destination 11), its panels, its export. */
@RunWith(RobolectricTestRunner.class)
public class FreeHandForVideoActivityTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Test
    public void opensFromTrimmerWithPanelsAndExports() throws Exception {
        Editors.member();
        Intent intent = Editors.throughTrimmer(11, true, true, true, Editors.video("FreeHandForVideoActivity.mp4"));
        assertEquals(FreeHandForVideoActivity.class.getName(), intent.getComponent().getClassName());
        FreeHandForVideoActivity editor = Editors.open(FreeHandForVideoActivity.class, intent);

        assertEquals("[BgContainerFragment, ScreenRatioFragment, GifBgFragment, MV3DFragment, ConfigAdapterFragment, HotPicBgFragment, PicBgFragment]",
                Editors.panels(editor, R.id.tv_freehand_video_bg).toString());
        assertEquals("[ConfigAdapterFragment, ConfigAdapterFragment]",
                Editors.panels(editor, R.id.tv_freehand_video_gesture).toString());
        assertEquals("[AddSubFragment, SubTextStyleFragment, SubTextColorFragment, SubTextEffectFragment, AnimFragment, ConfigAdapterFragment]",
                Editors.panels(editor, R.id.tv_freehand_video_subtitle).toString());
        assertEquals("[InputFragment, TitleTextFragment, LyricsFontFragment, TitleStrokeFragment, TitleShadowFragment]",
                Editors.panels(editor, R.id.tv_freehand_video_text).toString());

        assertTrue(Editors.exportToResult(editor).length() > 0);
    }
}
