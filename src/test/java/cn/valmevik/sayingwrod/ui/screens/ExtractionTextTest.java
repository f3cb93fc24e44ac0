/*
 * Robolectric tests that drive the app's real screens against the test server and check the text
 * they read from pictures. Pictures are drawn on a canvas and saved as PNGs in a temporary folder.
 * They are then either registered as device media or handed to a screen as a picker's result. The
 * words map, filled by printed, holds the expected answer for each file name, and the extraction
 * test loops over it, so its size sets how many picks are made. The server starts once for the
 * class, and each test signs in before opening its screen.
 */
package cn.valmevik.sayingwrod.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestMedia;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.bean.event.MatterEvent;
import cn.valmevik.sayingwrod.tools.Tools;
import cn.valmevik.sayingwrod.ui.activity.Editors;
import cn.valmevik.sayingwrod.ui.activity.ExtractionTextActivity;
import cn.valmevik.sayingwrod.ui.activity.ImageSelectActivity;
import cn.valmevik.sayingwrod.ui.activity.ProhibitedWordDetectionActivity;
import cn.valmevik.sayingwrod.ui.activity.SelectActivity;
import cn.valmevik.sayingwrod.ui.activity.TeleprompterCreateActivity;
import cn.valmevik.sayingwrod.ui.fragment.ProhibitedImageDetectionFragment;
import cn.valmevik.sayingwrod.ui.fragment.ProhibitedVideoDetectionFragment;
import cn.valmevik.sayingwrod.util.mediaSelect.CursorData;
import cn.valmevik.sayingwrod.view.bean.SubEditVideoObject;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Text in pictures, read by the server: extracted from a picture through the main screen's 提取文字
 * and handed to the teleprompter's script; a picture's and a clip's banned words flagged by 违禁词检测.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExtractionTextTest {
    /**
     * JUnit gives each test a fresh folder and deletes it afterwards, so the pictures and the clip
     * never outlive the test that made them.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void server() {
        // Because this is static and runs before every test, all three tests share one server,
        // which has to answer both the text reads and the user lookups.
        TestServer.start();
    }

    /** The words printed on each picture, by its name. */
    private final Map<String, String> words = new HashMap<>();

    /** A white picture with these words (lines split at "\n") printed on it in black, size px high, by the Android canvas (its fonts hold Chinese). */
    private File printed(String name, int width, int height, int size, String text) throws Exception {
        // Recorded before drawing so a test can look up the expected text from a file name alone;
        // printing the same name again replaces the entry.
        words.put(name, text);
        String[] lines = text.split("\n");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(size);
        for (int i = 0; i < lines.length; i++) {
            // Lines start size/2 in from the left, with baselines at size times (1.2 + 1.4·i). For
            // note.png (size 90, height 300) that gives baselines at 108 and 234, so both lines
            // fit on the picture.
            canvas.drawText(lines[i], size / 2f, size * (1.2f + 1.4f * i), paint);
        }
        File file = new File(tmp.getRoot(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Taps a button that opens a picker and hands the screen this pick, as the picker would. */
    private static void pick(Activity screen, View button, Intent picked) {
        button.performClick();
        // Fails the test if no activity has been started within 5000 ms of the tap.
        assertTrue(Screens.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null, 5000));
        // Robolectric matches the given intent against the screen's pending requests for a result
        // and delivers the pick to that request's handler.
        shadowOf(screen).receiveResult(Flow.last(screen), Activity.RESULT_OK, picked);
        ShadowLooper.idleMainLooper(); // Butter Knife takes the next tap from the next frame on
    }

    /** The lines of pictures whose text tesseract sees at other heights are read: a small picture's large words (the app
     *  enlarges it to 1024 px, to 126 px and 192 px characters) and a large picture's small ones (2048 px across, 14 px). */
    @Test
    public void textOfAPictureGoesToTheTeleprompterScript() throws Exception {
        Editors.signIn();
        TestMedia.install();
        for (File picture : new File[]{printed("page.png", 520, 260, 64, "提取这段文字"), printed("note.png", 480, 300, 90, "早点休息\n多喝热水"),
                printed("poster.png", 2048, 1280, 14, "记得带上电脑\n早点休息")}) {
            TestMedia.add(picture, "image/png", "Camera", 0);
        }
        // The screen is built from the intent that tapping 提取文字 on the home screen produces, so
        // the entry point is exercised as well.
        ExtractionTextActivity extract = Robolectric.buildActivity(ExtractionTextActivity.class, Tools.tap(Tools.home(), "提取文字")).setup().get();
        EditText result = extract.findViewById(R.id.extraction_result);
        // Runs once per printed picture, three times here, each pass opening a fresh picker.
        for (int i = 0; i < words.size(); i++) {
            extract.findViewById(R.id.extraction_image).performClick();
            ShadowActivity.IntentForResult pick = Flow.lastForResult(extract);
            ImageSelectActivity picker = Robolectric.buildActivity(ImageSelectActivity.class, pick.intent).setup().get();
            RecyclerView list = picker.findViewById(R.id.image_select_list);
            // The lambda below needs an effectively final copy of the loop index.
            int at = i;
            // Waits until the picker lists all three pictures and the row at this index has been
            // bound, so the click reaches a real view.
            assertTrue(Screens.waitInTime(() -> list.getAdapter().getItemCount() == 3 && list.findViewHolderForAdapterPosition(at) != null, 10000));
            list.findViewHolderForAdapterPosition(i).itemView.performClick();
            assertTrue(Screens.waitInTime(picker::isFinishing, 10000));
            // The expected text is keyed by the file the picker actually returned, so the test
            // does not depend on the order in which the rows are sorted.
            String name = new File(((CursorData) shadowOf(picker).getResultIntent().getParcelableExtra("result_media")).getPath()).getName();
            // Cleared so the wait below only passes on the text from this pick, not on the text
            // left by the previous one.
            result.setText("");
            shadowOf(extract).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
            assertTrue(Screens.waitInTime(() -> result.getText().length() > 0, 15000));
            // For two-line pictures the expected value keeps the "\n" between its lines, and the
            // file name labels any failure.
            assertEquals(name, words.get(name), result.getText().toString());
            // Lets queued main-thread work run before the next tap on the image button, for the
            // same reason given in pick.
            ShadowLooper.idleMainLooper();
        }
        // Uses whatever the last pass left in the result field, which is the poster's two lines.
        extract.findViewById(R.id.extraction_use).performClick();
        Intent back = Flow.last(extract);
        assertEquals(TeleprompterCreateActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(extract.isFinishing());
        // Opening the script screen with the forwarded intent must show the extracted text
        // unchanged.
        TeleprompterCreateActivity script = Robolectric.buildActivity(TeleprompterCreateActivity.class, back).setup().get();
        assertEquals(result.getText().toString(), ((EditText) script.findViewById(R.id.content_edit)).getText().toString());
    }

    @Test
    public void bannedWordsPrintedOnAPictureOrAClipAreFlagged() throws Exception {
        Editors.signIn();
        ProhibitedWordDetectionActivity screen = Robolectric.buildActivity(ProhibitedWordDetectionActivity.class, Tools.tap(Tools.home(), "违禁词检测")).setup().get();
        // Sets the member state only after the screen has started, because the comment on the
        // right says the server first reports the user as not a member.
        Editors.member(); // once the main screen has read the user from the server, which answers "not a member"
        Fragment picture = null;
        Fragment video = null;
        // The last fragment of each type wins; if one is missing, its variable stays null and the
        // findViewById that follows throws.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            picture = f instanceof ProhibitedImageDetectionFragment ? f : picture;
            video = f instanceof ProhibitedVideoDetectionFragment ? f : video;
        }
        TextView verdict = picture.getView().findViewById(R.id.image_detection_result_reason_tv);
        File banned = printed("ad.png", 520, 260, 64, "全网最好的产品");
        for (File shown : new File[]{banned, printed("plain.png", 520, 260, 64, "今天天气不错")}) {
            SubEditVideoObject assets = new SubEditVideoObject();
            List<MatterEvent> picked = new ArrayList<>();
            picked.add(new MatterEvent(shown.getPath()));
            assets.setVideoPath(picked);
            // The first picture goes through the upload button and the second through the
            // re-upload button, which replaces the picture already shown.
            pick(screen, picture.getView().findViewById(shown == banned ? R.id.image_detection_uploading_tv : R.id.image_detection_repeat_uploading_tv),
                    new Intent().putExtra(SelectActivity.RESULT_ASSETS, assets));
            // Cleared so that the wait sees only this check's verdict.
            verdict.setText("");
            picture.getView().findViewById(R.id.image_detection_start_detection_tv).performClick();
            assertTrue(Screens.waitInTime(() -> verdict.getText().length() > 0, 20000));
            // The banned picture must name 最好 as the banned word, while the plain one must show
            // the app's no-banned-words string.
            assertEquals(shown == banned ? "存在违禁词：最好" : screen.getString(R.string.detection_no_wj), verdict.getText().toString());
        }

        // a clip of the banned picture: its frames, one a second, are read
        File clip = TestMedia.make(tmp.getRoot(), "ad.mp4", "-loop 1 -i " + banned.getPath() + " -t 2 -pix_fmt yuv420p");
        CursorData data = new CursorData("1", clip.getName(), clip.getPath(), 2000, "video/mp4", "test", 0, false);
        pick(screen, video.getView().findViewById(R.id.video_detection_uploading_tv), new Intent().putExtra("result_media", data));
        video.getView().findViewById(R.id.video_detection_start_detection_tv).performClick();
        RecyclerView frames = video.getView().findViewById(R.id.video_detection_result_frame_rv);
        // Waits up to 30 s for the result list to become visible with exactly two rows, which
        // matches two frames from a two-second clip.
        assertTrue(Screens.waitInTime(() -> frames.isShown() && frames.getChildCount() == 2, 30000));
        assertEquals("[存在违禁词：最好, 存在违禁词：最好]", Screens.texts(frames).toString());
    }

    /** A picture over 50 MB picked again is refused: the check reads the picture still shown. */
    @Test
    public void aPictureOver50MBPickedAgainLeavesTheShownOneToCheck() throws Exception {
        Editors.signIn();
        ProhibitedWordDetectionActivity screen = Robolectric.buildActivity(ProhibitedWordDetectionActivity.class, Tools.tap(Tools.home(), "违禁词检测")).setup().get();
        Editors.member();
        Fragment picture = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            picture = f instanceof ProhibitedImageDetectionFragment ? f : picture;
        }
        TextView verdict = picture.getView().findViewById(R.id.image_detection_result_reason_tv);
        File big = printed("big.png", 520, 260, 64, "全网最好的产品");
        try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
            // 51 × 1024 × 1024 = 53,477,376 bytes, which is above a 50 MB limit while leaving the
            // picture's own bytes at the start of the file.
            file.setLength(51L * 1024 * 1024); // the picture, then zeros up to 51 MB
        }
        // The plain picture is shown first; the oversized one then arrives through re-upload and
        // should be refused, leaving the plain picture shown.
        for (File shown : new File[]{printed("plain.png", 520, 260, 64, "今天天气不错"), big}) {
            SubEditVideoObject assets = new SubEditVideoObject();
            List<MatterEvent> picked = new ArrayList<>();
            picked.add(new MatterEvent(shown.getPath()));
            assets.setVideoPath(picked);
            pick(screen, picture.getView().findViewById(shown == big ? R.id.image_detection_repeat_uploading_tv : R.id.image_detection_uploading_tv),
                    new Intent().putExtra(SelectActivity.RESULT_ASSETS, assets));
        }
        picture.getView().findViewById(R.id.image_detection_start_detection_tv).performClick();
        assertTrue(Screens.waitInTime(() -> verdict.getText().length() > 0, 20000));
        // A verdict of no banned words proves that the plain picture was checked, since the big
        // picture's pixels carry the banned phrase.
        assertEquals(screen.getString(R.string.detection_no_wj), verdict.getText().toString());
    }
}
