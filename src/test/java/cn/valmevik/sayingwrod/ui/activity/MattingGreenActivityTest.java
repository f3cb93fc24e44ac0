/*
 * Opens MattingGreenActivity through the trimmer with destination 10, on a 360x640 dp screen. It
 * checks the bottom buttons are visible and lists the panels each button opens. It then adds a
 * served sticker and exports. The checks reuse MattingActivityTest's static helpers onScreen,
 * served and inItsSpan. The exported frame at 1 s is scaled down to 64x64 before its colours are
 * counted.
 */
package cn.valmevik.sayingwrod.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.TestMedia;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.StickerChartletView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The green-screen editor: opened by the trimmer (destination 10), its panels, its export: the clip
 * with its most frequent border colour (green, which the editor picks from a frame) keyed out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestMedia.Retriever.class, qualifiers = "w360dp-h640dp")
public class MattingGreenActivityTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Test
    public void opensFromTrimmerWithPanelsAndExports() throws Exception {
        Editors.member();
        // The source clip is 270x480, all green, with a 100x100 magenta box. The box is about 7.7%
        // of the frame, which gives roughly 316 of the 4096 scaled pixels.
        Intent intent = Editors.throughTrimmer(10, false, false, false, Editors.media("MattingGreenActivity.mp4",
                "color=c=0x00ff00:s=270x480:rate=15,drawbox=x=20:y=20:w=100:h=100:color=0xff00ff:t=fill", "sine=frequency=440"));
        assertEquals(MattingGreenActivity.class.getName(), intent.getComponent().getClassName());
        MattingGreenActivity editor = Editors.open(MattingGreenActivity.class, intent);
        // The portrait clip must leave both the setting button and the dissolve button inside the
        // window.
        MattingActivityTest.onScreen(editor, R.id.matting_green_btn_setting, R.id.matting_green_btn_dissovle);

        assertEquals("[GreenSettingFragment]",
                Editors.panels(editor, R.id.matting_green_btn_setting).toString());
        assertEquals("[BgContainerFragment, ScreenRatioFragment, GifBgFragment, MV3DFragment, ConfigAdapterFragment, HotPicBgFragment, PicBgFragment]",
                Editors.panels(editor, R.id.matting_green_btn_bg).toString());
        assertEquals("[VolumeLineFragment]",
                Editors.panels(editor, R.id.matting_green_btn_volume).toString());
        assertEquals("[PipContainerFragment, ConfigAdapterFragment, FrameFragment]",
                Editors.panels(editor, R.id.matting_green_btn_dissovle).toString());
        assertEquals("[ChartletContainerFragment, ChartletFragment, ChartletFragment]",
                Editors.panels(editor, R.id.matting_green_btn_chartlet).toString());
        // The sticker is looked for among the children of this editor's own video container, and
        // not the MattingActivity one.
        StickerChartletView sticker = MattingActivityTest.served(editor, R.id.matting_green_videocontainer);

        String exported = Editors.exportToResult(editor).getPath();
        int[] frame = TestMedia.frame(exported, 1, 64, 64);
        // The threshold is 64*64/100, which is 40 pixels in integer division. This sits well below
        // the roughly 316 pixels the box should cover.
        assertTrue("the clip's magenta box is in the video", TestMedia.near(frame, 0xff00ff) > 64 * 64 / 100);
        // No pixel may be near pure green: every green pixel has to be keyed out.
        assertEquals("its green is keyed out", 0, TestMedia.near(frame, 0x00ff00));
        // The sticker's place is checked against the size of this editor's drawpad view.
        MattingActivityTest.inItsSpan(sticker, editor.findViewById(R.id.matting_green_drawpadview), exported);
    }
}
