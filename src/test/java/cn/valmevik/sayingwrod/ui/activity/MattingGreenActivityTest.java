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

/** The green-screen editor: opened by the trimmer (destination 10), its panels, its export. */
@RunWith(RobolectricTestRunner.class)
public class MattingGreenActivityTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Test
    public void opensFromTrimmerWithPanelsAndExports() throws Exception {
        Editors.member();
        Intent intent = Editors.throughTrimmer(10, false, false, false, Editors.video("MattingGreenActivity.mp4"));
        assertEquals(MattingGreenActivity.class.getName(), intent.getComponent().getClassName());
        MattingGreenActivity editor = Editors.open(MattingGreenActivity.class, intent);

        assertEquals("[GreenSettingFragment]",
                Editors.panels(editor, R.id.matting_green_btn_setting).toString());
        assertEquals("[BgContainerFragment, ScreenRatioFragment, GifBgFragment, MV3DFragment, ConfigAdapterFragment, HotPicBgFragment, PicBgFragment]",
                Editors.panels(editor, R.id.matting_green_btn_bg).toString());
        assertEquals("[VolumeLineFragment]",
                Editors.panels(editor, R.id.matting_green_btn_volume).toString());
        assertEquals("[ChartletContainerFragment, ChartletFragment, ChartletFragment]",
                Editors.panels(editor, R.id.matting_green_btn_chartlet).toString());
        assertEquals("[PipContainerFragment, ConfigAdapterFragment, FrameFragment]",
                Editors.panels(editor, R.id.matting_green_btn_dissovle).toString());

        assertTrue(Editors.exportToResult(editor).length() > 0);
    }
}
