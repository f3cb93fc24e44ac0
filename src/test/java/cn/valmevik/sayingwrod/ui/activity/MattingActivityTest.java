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

/** The video cut-out editor: opened by the trimmer (destination 9), its panels, its export. */
@RunWith(RobolectricTestRunner.class)
public class MattingActivityTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Test
    public void opensFromTrimmerWithPanelsAndExports() throws Exception {
        Editors.member();
        Intent intent = Editors.throughTrimmer(9, true, false, false, Editors.video("MattingActivity.mp4"));
        assertEquals(MattingActivity.class.getName(), intent.getComponent().getClassName());
        MattingActivity editor = Editors.open(MattingActivity.class, intent);

        assertEquals("[BgContainerFragment, ScreenRatioFragment, GifBgFragment, MV3DFragment, ConfigAdapterFragment, HotPicBgFragment, PicBgFragment]",
                Editors.panels(editor, R.id.matting_btn_bg).toString());
        assertEquals("[VolumeLineFragment]",
                Editors.panels(editor, R.id.matting_btn_volume).toString());
        assertEquals("[ChartletContainerFragment, ChartletFragment, ChartletFragment]",
                Editors.panels(editor, R.id.matting_btn_chartlet).toString());
        assertEquals("[PipContainerFragment, ConfigAdapterFragment, FrameFragment]",
                Editors.panels(editor, R.id.matting_btn_dissovle).toString());

        assertTrue(Editors.exportToResult(editor).length() > 0);
    }
}
