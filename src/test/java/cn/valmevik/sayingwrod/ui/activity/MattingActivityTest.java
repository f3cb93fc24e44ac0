package cn.valmevik.sayingwrod.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.PointF;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestMedia;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.StickerMaskIconbleView;

import com.lansosdk.videoeditor.oldVersion.DrawPadView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** The video cut-out editor: opened by the trimmer (destination 9), its panels, its export (the cut-out clip, of another shape than the screen, is drawn on a canvas where the editor shows it: native graphics). */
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
                "color=c=0x303030:size=240x320:rate=15,noise=alls=30:allf=t+u,drawbox=x=40:y=60:w=160:h=200:color=0xff8000:t=fill",
                "sine=frequency=440"));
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

        DrawPadView pad = editor.findViewById(R.id.matting_drawpad);
        PointF place = null;
        for (int i = 0; i < pad.getChildCount(); i++) {
            if (pad.getChildAt(i) instanceof StickerMaskIconbleView) {
                place = ((StickerMaskIconbleView) pad.getChildAt(i)).getCenter();
            }
        }
        int[] frame = TestMedia.frame(Editors.exportToResult(editor).getPath(), 1, 64, 64);
        float[] spot = TestMedia.spot(frame, 64, 0xff8000, true);
        assertTrue("the clip's orange person is in the video", spot[0] > 64 * 64 / 10);
        assertEquals("the person's place across", 64 * place.x / pad.getWidth(), spot[1], 6);
        assertEquals("the person's place down", 64 * place.y / pad.getHeight(), spot[2], 6);
    }

    /**
     * 背景 → 纯色 蓝色 fills the exported background and 画中画 → 溶图3 (a diamond mask) cuts the
     * person's corners; in another export 背景 → 动图 渐变, a served clip, is the background.
     */
    @Test
    public void backgroundAndDissolveChoicesReachTheExport() throws Exception {
        Editors.member();
        String clip = Editors.media("MattingBg.mp4", // noise gives the clip a real bitrate, which the export takes
                "color=c=0x303030:size=240x320:rate=15,noise=alls=20:allf=t+u,drawbox=x=60:y=80:w=120:h=160:color=0xff8000:t=fill", "sine=frequency=440");
        MattingActivity editor = Editors.open(MattingActivity.class, Editors.throughTrimmer(9, true, false, false, clip));
        Editors.click(editor, R.id.matting_btn_bg);
        Editors.pick(editor, "蓝色");
        Editors.click(editor, R.id.matting_btn_dissovle);
        Editors.pick(editor, "溶图3");
        int[] frame = TestMedia.frame(Editors.exportToResult(editor).getPath(), 1, 64, 64);
        assertEquals("blue fills the corners", 4, TestMedia.near(new int[]{frame[0], frame[63], frame[64 * 63], frame[64 * 64 - 1]}, 0x1394ff));
        int[] box = TestMedia.box(frame, 64, 0xff8000);
        assertTrue("the person is in the video", box[2] > box[0] + 8 && box[3] > box[1] + 8);
        assertEquals("the person's middle is kept", 1, TestMedia.near(new int[]{frame[(box[1] + box[3]) / 2 * 64 + (box[0] + box[2]) / 2]}, 0xff8000));
        assertEquals("the mask cuts the person's corners", 0, TestMedia.near(new int[]{frame[(box[1] + 1) * 64 + box[0] + 1],
                frame[(box[3] - 1) * 64 + box[2] - 1]}, 0xff8000));

        MattingActivity gif = Editors.open(MattingActivity.class, Editors.throughTrimmer(9, true, false, false, clip));
        Editors.click(gif, R.id.matting_btn_bg);
        Editors.pick(gif, "渐变");
        File served = new File(FileUtil.getBgPath(), "bggif_952.mp4");
        assertTrue(Screens.waitInTime(served::isFile, 20000));
        int colour = TestMedia.frame(served.getPath(), 1, 8, 8)[27];
        frame = TestMedia.frame(Editors.exportToResult(gif).getPath(), 1, 64, 64);
        assertTrue("the 动图's clip is the background around the person", TestMedia.near(frame, colour) > 64);
    }
}
