package cn.valmevik.sayingwrod.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.TestMedia;
import cn.valmevik.sayingwrod.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The video cut-out editor: opened by the trimmer (destination 9), its panels, its export (the cut-out clip is drawn on a canvas: native graphics). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestMedia.Retriever.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MattingActivityTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Test
    public void opensFromTrimmerWithPanelsAndExports() throws Exception {
        Editors.member();
        Intent intent = Editors.throughTrimmer(9, true, false, false, Editors.media("MattingActivity.mp4",
                "testsrc=size=320x240:rate=15,drawbox=x=110:y=70:w=100:h=100:color=0xff00ff:t=fill", "sine=frequency=440"));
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

        int[] frame = TestMedia.frame(Editors.exportToResult(editor).getPath(), 1, 64, 64);
        assertTrue("the clip's magenta box is in the video", TestMedia.near(frame, 0xff00ff) > 64 * 64 / 100);
    }
}
