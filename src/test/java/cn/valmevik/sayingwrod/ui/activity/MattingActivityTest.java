package cn.valmevik.sayingwrod.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestMedia;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.StickerChartletView;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.StickerMaskIconbleView;

import com.lansosdk.videoeditor.oldVersion.DrawPadView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Arrays;

/** The video cut-out editor: opened by the trimmer (destination 9), its panels, its export (the cut-out clip, of another shape than the screen, is drawn on a canvas where the editor shows it: native graphics). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestMedia.Retriever.class, qualifiers = "w360dp-h640dp")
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
                "color=c=0x303030:size=270x480:rate=15,noise=alls=30:allf=t+u,drawbox=x=45:y=90:w=180:h=300:color=0xff8000:t=fill",
                "sine=frequency=440"));
        assertEquals(MattingActivity.class.getName(), intent.getComponent().getClassName());
        MattingActivity editor = Editors.open(MattingActivity.class, intent);
        onScreen(editor, R.id.matting_btn_bg, R.id.matting_btn_dissovle);

        assertEquals("[BgContainerFragment, ScreenRatioFragment, GifBgFragment, MV3DFragment, ConfigAdapterFragment, HotPicBgFragment, PicBgFragment]",
                Editors.panels(editor, R.id.matting_btn_bg).toString());
        assertEquals("[VolumeLineFragment]",
                Editors.panels(editor, R.id.matting_btn_volume).toString());
        assertEquals("[PipContainerFragment, ConfigAdapterFragment, FrameFragment]",
                Editors.panels(editor, R.id.matting_btn_dissovle).toString());
        assertEquals("[ChartletContainerFragment, ChartletFragment, ChartletFragment]",
                Editors.panels(editor, R.id.matting_btn_chartlet).toString());
        StickerChartletView sticker = served(editor, R.id.matting_videocontainer);

        DrawPadView pad = editor.findViewById(R.id.matting_drawpad);
        PointF place = null;
        for (int i = 0; i < pad.getChildCount(); i++) {
            if (pad.getChildAt(i) instanceof StickerMaskIconbleView) {
                place = ((StickerMaskIconbleView) pad.getChildAt(i)).getCenter();
            }
        }
        String exported = Editors.exportToResult(editor).getPath();
        int[] frame = TestMedia.frame(exported, 1, 64, 64);
        float[] spot = TestMedia.spot(frame, 64, 0xff8000, true);
        assertTrue("the clip's orange person is in the video", spot[0] > 64 * 64 / 10);
        assertEquals("the person's place across", 64 * place.x / pad.getWidth(), spot[1], 6);
        assertEquals("the person's place down", 64 * place.y / pad.getHeight(), spot[2], 6);
        inItsSpan(sticker, pad, exported);
    }

    @Test
    public void squareRatioPlacesTheClipWhereTheEditorShowsIt() throws Exception {
        Editors.member();
        MattingActivity editor = Editors.open(MattingActivity.class, Editors.throughTrimmer(9, true, false, false,
                Editors.media("MattingWide.mp4", "color=c=0xff8000:size=640x360:rate=15,noise=alls=20:allf=t+u", "sine=frequency=440")));
        Editors.panels(editor, R.id.matting_btn_bg);
        Editors.pick(editor, "1:1");
        DrawPadView pad = editor.findViewById(R.id.matting_drawpad);
        assertTrue("the drawing area turns square", Screens.waitInTime(() -> pad.getWidth() == pad.getHeight(), 5000));
        StickerMaskIconbleView person = (StickerMaskIconbleView) pad.getChildAt(0);
        assertEquals("the editor puts the clip in the square's middle", pad.getHeight() / 2f, person.getCenter().y, 1);
        float across = Math.min(1, person.getContentWidth() * person.getScale() / pad.getWidth());
        float down = Math.min(1, person.getContentHeight() * person.getScale() / pad.getHeight());

        float[] clip = TestMedia.spot(TestMedia.frame(Editors.exportToResult(editor).getPath(), 1, 64, 64), 64, 0xff8000, true);
        assertEquals("the clip's area as the editor shows it", 64 * 64 * across * down, clip[0], 64 * 64 / 20f);
        assertEquals("centred across", 31.5, clip[1], 2);
        assertEquals("centred down", 31.5, clip[2], 2);
    }

    /** 画中画 → 溶图3 cuts the person to a diamond; the copy its top-right handle makes is cut the same. */
    @Test
    public void copyOfTheDissolvedPersonKeepsTheShape() throws Exception {
        Editors.member();
        MattingActivity editor = Editors.open(MattingActivity.class, Editors.throughTrimmer(9, true, false, false, Editors.media("MattingCopy.mp4",
                "color=c=0xff8000:size=240x320:rate=15,noise=alls=20:allf=t+u", "sine=frequency=440")));
        Editors.click(editor, R.id.matting_btn_dissovle);
        Editors.pick(editor, "溶图3");
        DrawPadView pad = editor.findViewById(R.id.matting_drawpad);
        StickerMaskIconbleView person = (StickerMaskIconbleView) pad.getChildAt(0);
        RectF box = person.getCurrentDrawableRect();
        Canvas screen = new Canvas(Bitmap.createBitmap(pad.getWidth(), pad.getHeight(), Bitmap.Config.ARGB_8888));
        person.draw(screen); // as the screen draws it: the touch finds the person, then its handles
        tap(person, box.centerX(), box.centerY());
        person.draw(screen);
        tap(person, box.right, box.top);
        assertTrue(Screens.waitInTime(() -> pad.getChildCount() == 2 && ((StickerMaskIconbleView) pad.getChildAt(1)).getCurrentDrawable() != null, 10000));
        StickerMaskIconbleView copy = (StickerMaskIconbleView) pad.getChildAt(1);
        RectF copied = copy.getCurrentDrawableRect();
        Bitmap drawn = Bitmap.createBitmap(pad.getWidth(), pad.getHeight(), Bitmap.Config.ARGB_8888);
        assertTrue("the copy's corner is cut away", Screens.waitInTime(() -> {
            drawn.eraseColor(0);
            copy.draw(new Canvas(drawn));
            return drawn.getPixel((int) copied.left + 2, (int) copied.top + 2) >>> 24 < 128;
        }, 10000));
        assertEquals("its middle shows the person", 1, TestMedia.near(new int[]{drawn.getPixel((int) copied.centerX(), (int) copied.centerY())}, 0xff8000));
    }

    private static void tap(View view, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A portrait clip leaves these bottom buttons on the screen. */
    static void onScreen(FragmentActivity editor, int... buttons) {
        Rect shown = new Rect();
        for (int id : buttons) {
            assertTrue("a portrait clip leaves the bottom buttons on the screen",
                    editor.findViewById(id).getGlobalVisibleRect(shown) && shown.bottom <= editor.getWindow().getDecorView().getHeight());
        }
    }

    /** Taps the served sticker 星光 (贴图's second tab, shown) and returns its view once it has its layer, over the video. */
    static StickerChartletView served(FragmentActivity editor, int container) {
        Editors.pick(editor, "星光");
        ViewGroup video = editor.findViewById(container);
        StickerChartletView[] sticker = new StickerChartletView[1];
        assertTrue(Editors.shown(editor), Screens.waitInTime(() -> {
            for (int i = 0; i < video.getChildCount(); i++) {
                if (video.getChildAt(i) instanceof StickerChartletView && ((StickerChartletView) video.getChildAt(i)).getLayer() != null) {
                    sticker[0] = (StickerChartletView) video.getChildAt(i);
                }
            }
            return sticker[0] != null;
        }, 20000));
        assertTrue("the sticker has its size", sticker[0].getContentWidth() > 0);
        return sticker[0];
    }

    /**
     * The sticker's colour is in the export at its place while its span runs, and gone after it (or
     * before it, when its span, which starts where the player stood, runs past the export's end).
     */
    static void inItsSpan(StickerChartletView sticker, View pad, String exported) throws Exception {
        int colour = TestMedia.frame(sticker.getEvent().getPath(), 0, 1, 1)[0];
        double start = sticker.getEvent().getStartTime() / 1000.0;
        double end = sticker.getEvent().getEndTime() / 1000.0;
        double length = TestMedia.seconds(exported);
        float[] during = TestMedia.spot(TestMedia.frame(exported, (start + Math.min(end, length)) / 2, 64, 64), 64, colour, true);
        assertTrue("the sticker is in the video during its span " + start + "-" + end, during[0] > 20);
        assertEquals("the sticker's place across", 64 * sticker.getCenter().x / pad.getWidth(), during[1], 4);
        assertEquals("the sticker's place down", 64 * sticker.getCenter().y / pad.getHeight(), during[2], 4);
        double outside = end + 0.3 < length ? end + 0.3 : start - 0.3;
        assertEquals("and not outside it, at " + outside, 0, TestMedia.near(TestMedia.frame(exported, outside, 64, 64), colour));
    }

    /**
     * 背景 → 纯色 蓝色 fills the exported background and 画中画 → 溶图3 (a diamond mask) cuts the
     * person (the clip's whole frame, as the app's matting keeps it) to the shape the editor draws,
     * of its size and at its place: a portrait clip in 9:16 (the person wider than the pad) and in
     * 1:1, and a wide clip (in the 9:16 that a background asks for); in another export 背景 → 动图
     * 渐变, a served clip, is the background above and below a wide clip (the person at the size it
     * first fitted: a clip as tall as the video area covers the 9:16 pad 动图 asks for).
     */
    @Test
    public void backgroundAndDissolveChoicesReachTheExport() throws Exception {
        Editors.member();
        for (String[] run : new String[][]{{"240x320", "9:16"}, {"240x320", "1:1"}, {"480x270", null}}) {
            MattingActivity editor = Editors.open(MattingActivity.class, Editors.throughTrimmer(9, true, false, false, Editors.media("MattingBg" + run[0] + ".mp4",
                    "color=c=0xff8000:size=" + run[0] + ":rate=15,noise=alls=20:allf=t+u", "sine=frequency=440"))); // noise gives the clip a real bitrate, which the export takes
            Editors.click(editor, R.id.matting_btn_bg);
            if (run[1] != null) {
                Editors.pick(editor, run[1]);
            }
            Editors.pick(editor, "蓝色");
            Editors.click(editor, R.id.matting_btn_dissovle);
            Editors.pick(editor, "溶图3");
            DrawPadView pad = editor.findViewById(R.id.matting_drawpad);
            Bitmap drawn = Bitmap.createBitmap(pad.getWidth(), pad.getHeight(), Bitmap.Config.ARGB_8888);
            pad.getChildAt(0).draw(new Canvas(drawn));
            int[] shown = new int[64 * 64];
            Bitmap.createScaledBitmap(drawn, 64, 64, true).getPixels(shown, 0, 64, 0, 0, 64, 64);
            for (int i = 0; i < shown.length; i++) {
                shown[i] = shown[i] >>> 24 < 128 ? 0 : shown[i]; // the shape, not what its edge lets through
            }
            int[] frame = TestMedia.frame(Editors.exportToResult(editor).getPath(), 1, 64, 64);
            int[] box = TestMedia.box(shown, 64, 0xff8000), exported = TestMedia.box(frame, 64, 0xff8000);
            String shape = Arrays.toString(run) + ": the shape as the editor draws it, " + Arrays.toString(box) + ", in the export " + Arrays.toString(exported);
            for (int i = 0; i < 4; i++) {
                assertEquals(shape, box[i], exported[i], 1);
            }
            int area = TestMedia.near(shown, 0xff8000);
            assertEquals(shape + ", of its area", area, TestMedia.near(frame, 0xff8000), area / 10f);
            assertEquals("blue fills the corners", 4, TestMedia.near(new int[]{frame[0], frame[63], frame[64 * 63], frame[64 * 64 - 1]}, 0x1394ff));
        }

        MattingActivity gif = Editors.open(MattingActivity.class, Editors.throughTrimmer(9, true, false, false, Editors.media("MattingBgWide.mp4",
                "color=c=0x303030:size=320x180:rate=15,noise=alls=20:allf=t+u,drawbox=x=100:y=45:w=120:h=90:color=0xff8000:t=fill", "sine=frequency=440")));
        Editors.click(gif, R.id.matting_btn_bg);
        Editors.pick(gif, "渐变");
        File served = new File(FileUtil.getBgPath(), "bggif_952.mp4");
        assertTrue(Screens.waitInTime(served::isFile, 20000));
        int colour = TestMedia.frame(served.getPath(), 1, 8, 8)[27];
        int[] frame = TestMedia.frame(Editors.exportToResult(gif).getPath(), 1, 64, 64);
        assertTrue("the 动图's clip is the background around the person", TestMedia.near(frame, colour) > 64);
    }
}
