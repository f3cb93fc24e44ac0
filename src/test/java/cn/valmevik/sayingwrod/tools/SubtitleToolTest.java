/*
 * Drives the subtitle tools end to end under Robolectric: media is made and listed in the media
 * store, picked on the select screen, trimmed, recognised into sentences and opened in the
 * subtitle editor. The editor tests then make choices in its panels, export, and compare pixels of
 * the exported frames with the source clip and with the layout that the editor's video object
 * reports. Exports and clips are read at one chosen size, so the same index picks the same spot in
 * both. The local server is started once for the whole class, before any test logs in or loads the
 * main screen.
 */
package cn.valmevik.sayingwrod.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestMedia;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.ui.PreviewActivity;
import cn.valmevik.sayingwrod.ui.activity.AudioEditorActivity2;
import cn.valmevik.sayingwrod.ui.activity.AudioSelectActivity;
import cn.valmevik.sayingwrod.ui.activity.Editors;
import cn.valmevik.sayingwrod.ui.activity.MainActivity;
import cn.valmevik.sayingwrod.ui.activity.MixSelectActivity;
import cn.valmevik.sayingwrod.ui.activity.SubTitleEditActivity;
import cn.valmevik.sayingwrod.ui.activity.VideoEditorActivity3;
import cn.valmevik.sayingwrod.ui.activity.VideoSelectActivity;
import cn.valmevik.sayingwrod.ui.model.layeranimation.LayerAnimAction;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.SubEditVideoObject;
import cn.valmevik.sayingwrod.view.bean.VideoObject;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.EffectStarTextTouchBehaviorNew;

import com.lansosdk.box.DrawPad;
import com.lansosdk.box.Layer;
import com.yalantis.ucrop.UCropActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.Arrays;

/** Subtitles from speech: one-click subtitles (video) and text animation from an audio file (text is drawn: native graphics). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SubtitleToolTest {

    @BeforeClass
    public static void server() {
        // Started once for the class and shared by every test; Tools.login and Tools.home expect
        // it to be running.
        TestServer.start();
    }

    @Test
    public void pickTrimRecognizeOpensTheSubtitleEditor() throws Exception {
        // Must come before the login and the main screen: it creates the declared providers,
        // registers free storage, grants the camera and microphone, and makes every player report
        // a 6000 ms length.
        Tools.device();
        Tools.login();
        MainActivity main = Tools.home();
        // tapForResult discards the plain started intent and returns the one started for a result,
        // together with its request code.
        ShadowActivity.IntentForResult started = Tools.tapForResult(main, "一键字幕");
        Intent pick = started.intent;
        assertEquals(VideoSelectActivity.class.getName(), pick.getComponent().getClassName());
        // Only the low 16 bits are compared, so bits above them do not affect the check.
        assertEquals(261, started.requestCode & 0xffff);
        assertEquals(261, pick.getIntExtra("requestCode", 0));

        // Made and listed in the media store before the select screen is built, so that its list
        // can find the clip.
        File video = Tools.media("clip.mp4", 6, false);
        VideoSelectActivity select = Robolectric.buildActivity(VideoSelectActivity.class, pick).setup().get();
        RecyclerView list = select.findViewById(R.id.video_select_list);
        assertTrue(Screens.waitUntil(() -> Tools.shown(list).contains("clip.mp4"), 10000));
        // Clicks the first row that the list shows.
        list.getChildAt(0).performClick();
        // peek leaves the intent queued, and the next line then takes it.
        assertTrue(Screens.waitUntil(() -> shadowOf(select).peekNextStartedActivity() != null, 15000));
        Intent trim = shadowOf(select).getNextStartedActivity();
        assertEquals(VideoEditorActivity3.class.getName(), trim.getComponent().getClassName());

        VideoEditorActivity3 editor = Robolectric.buildActivity(VideoEditorActivity3.class, trim).setup().get();
        assertEquals("识别字幕", Tools.shown(editor.findViewById(R.id.bt_next)));
        editor.findViewById(R.id.bt_next).performClick();
        // Recognition can take a long time, so the wait here is up to 60 s instead of the 10–15 s
        // used elsewhere.
        assertTrue(Screens.waitUntil(() -> shadowOf(editor).peekNextStartedActivity() != null, 60000));
        Intent edit = shadowOf(editor).getNextStartedActivity();
        assertEquals(SubTitleEditActivity.class.getName(), edit.getComponent().getClassName());
        // The editor's intent carries the recognised sentences and the path of the trimmed file.
        // Both are checked before the editor is opened.
        VideoObject object = (VideoObject) edit.getSerializableExtra("extraVideoObject");
        assertFalse(object.getSentenceList().isEmpty());
        assertTrue(new File(object.getFilePath()).length() > 0);

        SubTitleEditActivity subtitles = Robolectric.buildActivity(SubTitleEditActivity.class, edit).setup().get();
        // Opens the text panel, where every recognised sentence must appear somewhere under the
        // window's decor view.
        subtitles.findViewById(R.id.subtitle_edit_btn_text).performClick();
        for (SentenceText sentence : object.getSentenceList()) {
            assertTrue(Screens.waitUntil(() -> Tools.shown(subtitles.getWindow().getDecorView()).contains(sentence.getContent()), 10000));
        }

        // saved (as a member): the exported picture differs from the clip where the editor shows the subtitle, and only there
        Editors.member();
        // The editor's object supplies the export size, scale and subtitle centre. All three are
        // read after the export, so they match the exported file.
        File exported = Editors.exportToResult(subtitles);
        SubEditVideoObject shown = subtitles.getVideoObject();
        int w = (int) shown.getExportWidth();
        int h = (int) shown.getExportHeight();
        SentenceText first = object.getSentenceList().get(0);
        // The middle of the first sentence, in seconds, taken from millisecond times. For example,
        // 1000 and 3000 give (1000 + 3000) / 2000 = 2.0 s.
        double at = (first.getStartTime() + first.getEndTime()) / 2000.0;
        // Both frames are read at the same w×h, so index y * w + x is the same spot in each.
        int[] out = TestMedia.frame(exported.getPath(), at, w, h);
        int[] in = TestMedia.frame(object.getFilePath(), at, w, h);
        // The subtitle centre is in editor units, and the export scale turns it into an export
        // row.
        int y = (int) (shown.getSubCenter().y * shown.getExportScale());
        // The band spans h/12 above and below that row, about ±106 rows when h is 1280. More than
        // 100 pixels in it must differ clearly in the sense of changed.
        assertTrue("the subtitle's band differs", changed(out, in, w, y - h / 12, y + h / 12) > 100);
        // At most 1% of all pixels may differ in the top quarter. For 720×1280 that is at most
        // 9216.
        assertTrue("the top quarter is the clip's", changed(out, in, w, 0, h / 4) < w * h / 100);
    }

    @Test
    public void nineBySixteenPlacesTheClipWhereTheEditorShowsIt() throws Exception {
        Editors.member();
        // A 400×240 solid orange clip with a 440 Hz tone, made from an ffmpeg lavfi filter string.
        Intent edit = Editors.throughTrimmer(1, false, false, true, Editors.media("wide.mp4", "color=c=0xff8000:size=400x240:rate=15", "sine=frequency=440"));
        SubTitleEditActivity editor = Editors.open(SubTitleEditActivity.class, edit);
        Editors.panels(editor, R.id.subtitle_edit_btn_bg);
        Editors.pick(editor, "9:16");
        SubEditVideoObject shown = editor.getVideoObject();
        // The size reaches 9:16 when |w·16 − h·9| is below 32. For 720×1280, 11520 − 11520 = 0.
        // The tolerance leaves room for rounding.
        assertTrue("the drawing area turns 9:16", Screens.waitInTime(() -> Math.abs(shown.getVideoWidth() * 16 - shown.getVideoHeight() * 9) < 32, 5000));

        // the clip's edge columns (the subtitle is drawn in the middle): orange from side to side, 432 of 1280 rows, centred
        int[] frame = TestMedia.frame(Editors.exportToResult(editor).getPath(), 1, 36, 64);
        // The leftmost and rightmost columns of the 36×64 frame, interleaved into a picture 2 wide
        // and 64 tall.
        int[] edges = new int[128];
        for (int y = 0; y < 64; y++) {
            edges[2 * y] = frame[y * 36];
            edges[2 * y + 1] = frame[y * 36 + 35];
        }
        // Index 0 of the result is compared as the count of orange pixels, and index 2 as their
        // vertical centre.
        float[] clip = TestMedia.spot(edges, 2, 0xff8000, true);
        // A 400×240 clip scaled to 720 wide is 720·240/400 = 432 rows of 1280. In 2×64 pixels that
        // is 43.2, with ±3 allowed.
        assertEquals("the clip fills the width, 432 of 1280 rows", 2 * 64 * 432 / 1280f, clip[0], 3);
        // 31.5 is the middle of rows 0 to 63.
        assertEquals("centred down", 31.5, clip[2], 1);
    }

    /** 比例 9:16, then 背景 模糊2 on a striped clip: the clip blurred fills the bars, and shows sharp where the editor shows it. */
    @Test
    public void blurBackgroundShowsTheClipBlurredInTheBarsAndSharpWhereTheEditorShowsIt() throws Exception {
        Editors.member();
        // Vertical stripes 20 px wide: red where x mod 40 is below 20, green elsewhere.
        String clip = Editors.media("stripes.mp4", "color=c=black:size=400x240:rate=15,format=rgb24,geq=r='255*lt(mod(X,40),20)':g='255*gte(mod(X,40),20)':b=0", "sine=frequency=440");
        SubTitleEditActivity editor = Editors.open(SubTitleEditActivity.class, Editors.throughTrimmer(1, false, false, true, clip));
        Editors.click(editor, R.id.subtitle_edit_btn_bg);
        Editors.pick(editor, "9:16");
        Editors.pick(editor, "模糊2");
        Editors.click(editor, R.id.subedit_done);
        SubEditVideoObject shown = editor.getVideoObject();
        int w = (int) shown.getExportWidth();
        float scale = shown.getExportScale();
        int[] out = TestMedia.frame(Editors.exportToResult(editor).getPath(), 1, w, (int) shown.getExportHeight());
        // The clip's rectangle in export pixels: the editor's size and centre, each times the
        // export scale.
        int cw = Math.round(shown.getWidth() * scale);
        int ch = Math.round(shown.getHeight() * scale);
        int left = Math.round(shown.getVideoCenter().x * scale - cw / 2f);
        int top = Math.round(shown.getVideoCenter().y * scale - ch / 2f);
        // The source is read at the clip's own shown size, so pixel (x, y) of it lines up with
        // (left + x, top + y) of the export.
        int[] in = TestMedia.frame(clip, 1, cw, ch);
        int sharp = 0;
        // Counting starts at row 2, which keeps the clip's top edge out of the count.
        for (int y = 2; y < ch / 4; y++) {
            for (int x = 0; x < cw; x++) {
                // near with one pixel gives 1 or 0, so sharp counts matching pixels.
                sharp += TestMedia.near(new int[]{out[(top + y) * w + left + x]}, in[y * cw + x]);
            }
        }
        assertTrue("the clip's top quarter, sharp, where the editor shows it: " + sharp, sharp > cw * (ch / 4 - 2) * 0.95);
        // Only the rows from 0 to top − 2, the bar above the clip.
        int[] bar = Arrays.copyOf(out, (top - 2) * w);
        // Red and green stripes of equal width average to about (128, 128, 0), which is 0x808000.
        assertTrue("the bar above it: the clip's stripes blurred into their mean", TestMedia.near(bar, 0x808000) > bar.length * 0.95);
    }

    /**
     * 比例 9:16, 背景 自定义 with a picture of the user's own (its top left corner red), then 背景特效 缩放, and in other
     * exports 抖动 (the clip has no sound, so it pulses by time) and 左右移动: frame by frame the red corner in the bar above
     * the clip lies where the effect's class, run for each frame, puts it, and it moves.
     */
    @Test
    public void backgroundEffectsResizeAndMoveTheOwnPictureFrameByFrame() throws Exception {
        Editors.member();
        // A 180×320 blue picture whose top-left 90×120 is red.
        File own = Features.picture("own.png", "color=c=blue:s=180x320,drawbox=x=0:y=0:w=90:h=120:color=red:t=fill");
        String clip = Editors.media("effect.mp4", "color=c=0xff8000:size=400x240:rate=15");
        // Each effect gets a new editor and its own export, so the effects do not mix.
        for (String effect : new String[]{"缩放", "抖动", "左右移动"}) {
            SubTitleEditActivity editor = Editors.open(SubTitleEditActivity.class, Editors.throughTrimmer(1, false, false, true, clip));
            Editors.click(editor, R.id.subtitle_edit_btn_bg);
            Editors.pick(editor, "9:16");
            ownBackground(editor, own);
            Editors.pick(editor, effect);
            Editors.click(editor, R.id.subedit_done);
            SubEditVideoObject shown = editor.getVideoObject();
            String out = Editors.exportToResult(editor).getPath();
            int w = (int) shown.getExportWidth();
            int h = (int) shown.getExportHeight();
            // The clip's top row in export pixels. Frames are cut to the rows above it.
            int top = Math.round((shown.getVideoCenter().y - shown.getHeight() / 2) * shown.getExportScale());
            // the effect's class run for each frame (25 a second) on the picture as the export lays it: covering the pad, centred
            Bitmap picture = BitmapFactory.decodeFile(shown.getBlurVideoBackground().getPath());
            // The red box is located in the picture's own pixels. Its indices 2 and 3 serve as its
            // right and bottom, inclusive.
            int[] pixels = new int[picture.getWidth() * picture.getHeight()];
            picture.getPixels(pixels, 0, picture.getWidth(), 0, 0, picture.getWidth(), picture.getHeight());
            int[] red = TestMedia.box(pixels, picture.getWidth(), 0xff0000);
            Layer layer = new DrawPad(w, h).addBitmapLayer(picture);
            // The larger of the two ratios, so the picture covers the whole pad. For a 720×1280
            // pad and a 180×320 picture, both ratios are 4.
            float cover = Math.max(w / (float) picture.getWidth(), h / (float) picture.getHeight());
            layer.setScaledValue(picture.getWidth() * cover, picture.getHeight() * cover);
            // The editor stores the background effect as a class name, which is created here with
            // its no-argument constructor.
            LayerAnimAction<Layer, ?> animation = (LayerAnimAction<Layer, ?>) Class.forName(shown.getBgEffect()).getConstructor().newInstance();
            animation.setLayer(null, layer, shown.getExportScale(), true);
            // Set playing before run is called.
            animation.setPlaying(true);
            int[] first = null;
            int moved = 0;
            // 20 frames at 25 fps: 40 ms each, passed as 40000 µs.
            for (int f = 0; f < 20; f++) {
                animation.run(layer, f * 40000L);
                // The layer's position is its centre, so the box's right edge lies at centre +
                // width·(fraction − 0.5). For a red box 90 wide in a 180-wide picture, the
                // fraction is 0.5, which puts the edge at the centre.
                float right = layer.getPositionX() + layer.getScaleWidth() * ((red[2] + 1f) / picture.getWidth() - 0.5f);
                float bottom = layer.getPositionY() + layer.getScaleHeight() * ((red[3] + 1f) / picture.getHeight() - 0.5f);
                // Reads a quarter frame before frame f's start, clamped at 0; f = 4 reads 0.15 s.
                // Only the rows above the clip are searched for red.
                int[] corner = TestMedia.box(Arrays.copyOf(TestMedia.frame(out, Math.max(0, f - 0.25) / 25, w, h), top * w), w, 0xff0000);
                // within 4 px: the chroma of the red's edge is shared with its neighbour's
                assertEquals(effect + ": the red corner's right edge in frame " + f, right, corner[2] + 1, 4);
                assertEquals(effect + ": the red corner's bottom edge in frame " + f, bottom, corner[3] + 1, 4);
                // from frame 2 (80 ms) on, when each effect has begun, the corner keeps moving
                first = f == 2 ? corner : first;
                // The largest shift of the corner from its place in frame 2, as |Δright| +
                // |Δbottom|. It stays 0 up to frame 2.
                moved = f > 2 ? Math.max(moved, Math.abs(corner[2] - first[2]) + Math.abs(corner[3] - first[3])) : 0;
            }
            assertTrue(effect + ": the red corner moves after frame 2, by " + moved + " px", moved > 10);
        }
    }

    /** Takes the picture as the editor's background: 背景's 自定义, the picture picked, the crop screen's ✓. */
    private static void ownBackground(SubTitleEditActivity editor, File picture) {
        TestMedia.install();
        // The picture is listed in the media store under Camera, so that the picker's list shows
        // it.
        TestMedia.add(picture, "image/png", "Camera", 0);
        Editors.click(editor, R.id.bg_container_custom);
        // The start for a result is kept for its intent. The matching plain start is then taken
        // off its queue too.
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        shadowOf(editor).getNextStartedActivity();
        MixSelectActivity picker = Robolectric.buildActivity(MixSelectActivity.class, pick.intent).setup().get();
        RecyclerView list = picker.findViewById(R.id.image_select_list);
        // Waits until the first row is bound. A row that is not bound has no holder to click.
        assertTrue(Screens.waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null, 10000));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(Screens.waitUntil(() -> shadowOf(picker).peekNextStartedActivityForResult() != null, 10000));
        ShadowActivity.IntentForResult crop = shadowOf(picker).getNextStartedActivityForResult();
        shadowOf(picker).getNextStartedActivity();
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        ((ViewGroup) ((ViewGroup) ((ViewGroup) cropper.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0)).getChildAt(2).performClick();
        assertTrue(Screens.waitUntil(cropper::isFinishing, 10000));
        // The crop's result is passed to the picker by hand, with the crop request's intent. The
        // picker then finishes.
        shadowOf(picker).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        assertTrue(picker.isFinishing());
        // The picker's result is passed to the editor in the same way. The pause that follows
        // gives the editor time to apply the picture.
        shadowOf(editor).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Screens.pause(500);
    }

    /** How many pixels of the rows from top to bottom differ clearly between the two pictures (w wide). */
    private static int changed(int[] a, int[] b, int w, int top, int bottom) {
        int n = 0;
        // Rows are clamped to 0 and to the rows the array holds, a.length / w, so a band past
        // either edge is cut short.
        for (int y = Math.max(0, top); y < Math.min(bottom, a.length / w); y++) {
            for (int x = 0; x < w; x++) {
                int p = a[y * w + x];
                int q = b[y * w + x];
                // The summed channel difference must exceed 120, and alpha is ignored. For
                // example, 0xff0000 against 0xff8000 gives 0 + 128 + 0 = 128, which counts.
                if (Math.abs((p >> 16 & 0xff) - (q >> 16 & 0xff)) + Math.abs((p >> 8 & 0xff) - (q >> 8 & 0xff)) + Math.abs((p & 0xff) - (q & 0xff)) > 120) {
                    n++;
                }
            }
        }
        return n;
    }

    @Test
    public void audioPickedForTextAnimationIsRecognized() throws Exception {
        Tools.device();
        Tools.login();
        MainActivity main = Tools.home();
        // The item opens a choice dialog, and 音乐 in it starts the audio picker.
        Tools.item(main, "文字动画").performClick();
        Tools.choose(main, "音乐");
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(AudioSelectActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(257, pick.getIntExtra("request_type", 0));

        // An 8-second tone only, listed as audio/mpeg.
        Tools.media("song.mp3", 8, true);
        AudioSelectActivity select = Robolectric.buildActivity(AudioSelectActivity.class, pick).setup().get();
        RecyclerView list = select.findViewById(R.id.audio_select_list);
        assertTrue(Screens.waitUntil(() -> Tools.shown(list).contains("song.mp3"), 10000));
        list.getChildAt(0).performClick();
        assertTrue(Screens.waitUntil(() -> shadowOf(select).peekNextStartedActivity() != null, 15000));
        Intent trim = shadowOf(select).getNextStartedActivity();
        assertEquals(AudioEditorActivity2.class.getName(), trim.getComponent().getClassName());

        AudioEditorActivity2 editor = Robolectric.buildActivity(AudioEditorActivity2.class, trim).setup().get();
        editor.findViewById(R.id.audio_edit_next).performClick();
        // Recognition of the trimmed audio may take up to 60 s before the preview starts.
        assertTrue(Screens.waitUntil(() -> shadowOf(editor).peekNextStartedActivity() != null, 60000));
        Intent preview = shadowOf(editor).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        VideoObject object = (VideoObject) preview.getSerializableExtra("extra_key");
        // Only the first sentence's prefix is checked.
        assertTrue(object.getSentenceList().get(0).getContent().startsWith("第1句"));
    }

    /**
     * Choices of 一键字幕's panels reach the export: 背景 → 纯色 蓝色 fills the background, 溶图3
     * (a diamond) cuts the clip's corners, 背景特效 彩色边框 colours the edges in turn, 特效字 玉石2
     * draws the subtitle in its green; in another export 模糊 puts the clip behind itself, 其他's
     * stars sparkle round the subtitle, 背景动画 飘雪's clip is laid over the middle of the frames
     * through its mask's one shape, with the clip around it; the 双语 tab translates the sentences.
     */
    @Test
    public void panelChoicesReachTheExport() throws Exception {
        Tools.device();
        Editors.member();
        // A grey 320×240 clip with noise, plus a tone.
        String clip = Editors.media("choices.mp4", "color=c=0x808080:size=320x240:rate=15,noise=alls=20:allf=t+u", "sine=frequency=440");
        SubTitleEditActivity editor = Editors.open(SubTitleEditActivity.class, Editors.throughTrimmer(1, false, true, true, clip));
        Editors.click(editor, R.id.subtitle_edit_btn_bg);
        Editors.pick(editor, "蓝色");
        Editors.pick(editor, "溶图3");
        Editors.pick(editor, "彩色边框");
        Editors.click(editor, R.id.subedit_done);
        Editors.click(editor, R.id.subtitle_edit_btn_text);
        Editors.pick(editor, "玉石2");
        Editors.click(editor, R.id.subedit_done);
        String out = Editors.exportToResult(editor).getPath();
        int[] frame = TestMedia.frame(out, 1, 64, 64);
        // Row 12, column 32 of 64×64, which lies above the clip.
        assertEquals("blue above the clip", 1, TestMedia.near(new int[]{frame[12 * 64 + 32]}, 0x1394ff));
        // The leftmost pixel of the middle row, read at 0.3 s and at 1.7 s.
        int edge = TestMedia.frame(out, 0.3, 64, 64)[32 * 64];
        int later = TestMedia.frame(out, 1.7, 64, 64)[32 * 64];
        // The sum is 0 only if neither pixel is blue and the later pixel differs from the earlier
        // one.
        assertEquals("the border's colours take turns on the edge", 0, TestMedia.near(new int[]{edge, later}, 0x1394ff) + TestMedia.near(new int[]{later}, edge));
        // The grey area's box, searched in the top 48 rows only.
        int[] box = TestMedia.box(Arrays.copyOf(frame, 64 * 48), 64, 0x808080);
        // Two rows below the box's top at its middle, the clip must show (1), and at the box's two
        // top corners it must not (0), giving "1 0".
        assertEquals("the clip shows in the diamond's middle, not its box's top corners", "1 0", TestMedia.near(new int[]{frame[(box[1] + 2) * 64 + (box[0] + box[2]) / 2]}, 0x808080)
                + " " + TestMedia.near(new int[]{frame[box[1] * 64 + box[0]], frame[box[1] * 64 + box[2]]}, 0x808080));
        // The subtitle's row mapped to 64 rows. For example, export row 960 of 1280 becomes 48.
        int band = (int) (editor.getVideoObject().getSubCenter().y * editor.getVideoObject().getExportScale() * 64 / editor.getVideoObject().getExportHeight());
        int text = 0, green = 0;
        // Six rows around the band, 384 pixels.
        for (int p = (band - 3) * 64; p < (band + 3) * 64; p++) {
            text += 1 - TestMedia.near(new int[]{frame[p]}, 0x1394ff);
            // A pixel counts as green when G exceeds R by more than 25 and B by more than 10.
            green += (frame[p] >> 8 & 0xff) > (frame[p] >> 16 & 0xff) + 25 && (frame[p] >> 8 & 0xff) > (frame[p] & 0xff) + 10 ? 1 : 0;
        }
        assertTrue("the subtitle is drawn, in the jade's green", text > 40 && green > 10);

        SubTitleEditActivity other = Editors.open(SubTitleEditActivity.class, Editors.throughTrimmer(1, false, true, true, clip));
        Editors.click(other, R.id.subtitle_edit_btn_bg);
        Editors.pick(other, "模糊3");
        Editors.click(other, R.id.subedit_done);
        Editors.click(other, R.id.subtitle_edit_btn_text);
        // The stars effect is picked by its class name.
        Editors.pick(other, EffectStarTextTouchBehaviorNew.class.getName());
        assertTrue(Tools.shown(other.getWindow().getDecorView()).contains("双语"));
        Editors.pick(other, "英语");
        SentenceText first = other.getVideoObject().getSentenceList().get(0);
        // Waits for the English value to equal the sentence's content prefixed by "[en] ".
        assertTrue("translated", Screens.waitInTime(() -> first.getTranslateValue() != null && ("[en] " + first.getContent()).equals(first.getTranslateValue().getValueEn()), 10000));
        assertEquals(View.VISIBLE, other.findViewById(R.id.subtitle_edit_transview).getVisibility());
        Editors.click(other, R.id.subedit_done);
        Editors.click(other, R.id.subtitle_edit_btn_bganim);
        Editors.pick(other, "飘雪");
        // The 飘雪 clip is set only once it is ready, which can take up to 20 s.
        assertTrue(Screens.waitInTime(() -> other.getVideoObject().getForceGround() != null, 20000));
        Editors.click(other, R.id.subedit_done);
        frame = TestMedia.frame(Editors.exportToResult(other).getPath(), 1, 64, 64);
        // Index 27 of an 8×8 frame is row 3, column 3, near the middle.
        int colour = TestMedia.frame(other.getVideoObject().getForceGround().getPath(), 1, 8, 8)[27];
        int mask = TestMedia.frame(other.getVideoObject().getForceGround().getMaskPath(), 1, 8, 8)[27];
        // The mask's brightness, using weights 299, 587 and 114 per thousand, serves as alpha.
        int a = ((mask >> 16 & 0xff) * 299 + (mask >> 8 & 0xff) * 587 + (mask & 0xff) * 114) / 1000;
        int laid = 0;
        for (int shift = 0; shift < 24; shift += 8) {
            // Each channel is blended over the clip's grey 0x80. With a = 255 it keeps the colour,
            // and with a = 0 it gives 0x80.
            laid |= ((colour >> shift & 0xff) * a + 0x80 * (255 - a)) / 255 << shift;
        }
        int[] shape = TestMedia.box(frame, 64, laid);
        assertEquals("飘雪's clip through its mask over the clip's middle", 1, TestMedia.near(new int[]{frame[32 * 64 + 32]}, laid));
        // The shape touches no edge of the 64×64 frame.
        assertTrue("as a shape over a part of the frame " + Arrays.toString(shape), shape[0] > 0 && shape[1] > 0 && shape[2] < 63 && shape[3] < 63);
        // The top middle pixel and both ends of the middle row must show the clip's grey.
        assertEquals("and the clip around it", 3, TestMedia.near(new int[]{frame[32], frame[32 * 64], frame[32 * 64 + 63]}, 0x808080));
        // More than 10 pixels near the stars' colour, 0xffd23c.
        assertTrue("stars", TestMedia.near(frame, 0xffd23c) > 10);
    }
}
