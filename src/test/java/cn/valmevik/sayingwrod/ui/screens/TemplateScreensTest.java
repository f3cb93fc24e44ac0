/*
 * Drives the template screens that follow a preview: the history of templates made, and the
 * picture pick with its first-use guide and with a recreation. The tests reach those screens
 * through shared static helpers that are also used by other test classes. preview searches a word
 * and opens the first hit, make presses start-making and returns the intent the download starts,
 * and gallery opens the template gallery from the main screen's banner. touch delivers a real down
 * and up through the window, so overlays such as the guide get the events as they would from a
 * finger. memberWithARedPicture puts a single picture in the media store for the pick screens to
 * list.
 */
package cn.valmevik.sayingwrod.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestMedia;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.tools.Tools;
import cn.valmevik.sayingwrod.ui.activity.Editors;
import cn.valmevik.sayingwrod.ui.activity.MainActivity;
import cn.valmevik.sayingwrod.ui.activity.SearchTemplateActivity;
import cn.valmevik.sayingwrod.ui.activity.VideoTemplateActivity;
import cn.valmevik.sayingwrod.ui.activity.VideoTemplateEditActivity;
import cn.valmevik.sayingwrod.ui.activity.VideoTemplateEditActivityTest;
import cn.valmevik.sayingwrod.ui.activity.VideoTemplateHistoryActivity;
import cn.valmevik.sayingwrod.ui.activity.VideoTemplatePickPictureActivity;
import cn.valmevik.sayingwrod.ui.activity.VideoTemplatePreviewActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/** The video template flow's screens after the preview: the history of templates made, picking a template's pictures. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VideoTemplateEditActivityTest.ProbedRetriever.class)
public class TemplateScreensTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Test
    public void historyListsTheTemplateMadeAndOpensItsPreview() {
        Editors.member();
        // Making 文字快闪 in full is what writes the entry that the history list later shows.
        VideoTemplatePreviewActivity preview = preview("文字快闪");
        Intent edit = make(preview);
        assertEquals(VideoTemplateEditActivity.class.getName(), edit.getComponent().getClassName());
        VideoTemplateEditActivity editor = Editors.open(VideoTemplateEditActivity.class, edit);
        View cover = editor.findViewById(R.id.mTopViewIv);
        // The cover over the editor hides only when the preview render finishes, and the history
        // entry is expected to exist by then.
        assertTrue("the preview render ends", Screens.waitUntil(() -> cover.getVisibility() == View.GONE, 60000));

        VideoTemplateActivity templates = Robolectric.buildActivity(VideoTemplateActivity.class).setup().get();
        templates.findViewById(R.id.videotemplate_history).performClick();
        Intent next = shadowOf(templates).getNextStartedActivity();
        assertEquals(VideoTemplateHistoryActivity.class.getName(), next.getComponent().getClassName());
        VideoTemplateHistoryActivity history = Robolectric.buildActivity(VideoTemplateHistoryActivity.class, next).setup().get();
        RecyclerView[] list = new RecyclerView[1];
        // Exactly one row is required, the template just made; the list view is looked up again on
        // each poll because it may be added late.
        assertTrue(Screens.waitUntil(() -> (list[0] = history.findViewById(R.id.temp_history_list)) != null && list[0].getChildCount() == 1, 10000));
        assertTrue(Screens.texts(list[0]).contains("文字快闪"));

        // Tapping the history row has to reopen that template's preview.
        list[0].getChildAt(0).performClick();
        Intent[] again = new Intent[1];
        assertTrue(Screens.waitUntil(() -> (again[0] = shadowOf(history).getNextStartedActivity()) != null, 10000));
        assertEquals(VideoTemplatePreviewActivity.class.getName(), again[0].getComponent().getClassName());
    }

    /** 视频模板 from the main screen's banner → 春日出游 (it offers 合拍) → 开始制作: the picture pick's first-use guide dims the screen but
     *  for the 合拍 control (tv_instep), which shows as it is; a touch on 我知道了 takes the guide away and a touch picks a picture. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thePicksGuideShowsTheDuetControlAndGoesOnATouch() throws Exception {
        memberWithARedPicture();
        VideoTemplateActivity gallery = gallery();
        Intent[] open = new Intent[1];
        View shown = gallery.getWindow().getDecorView();
        assertTrue(Screens.waitUntil(() -> Screens.texts(shown).contains("春日出游"), 10000));
        CameraScreensTest.click(shown, "春日出游");
        // The preview is built from whichever intent the gallery started after the tap on 春日出游.
        assertTrue(Screens.waitUntil(() -> (open[0] = Flow.last(gallery)) != null, 10000));
        Intent next = make(Robolectric.buildActivity(VideoTemplatePreviewActivity.class, open[0]).setup().get());
        VideoTemplatePickPictureActivity pick = Robolectric.buildActivity(VideoTemplatePickPictureActivity.class, next).setup().get();
        assertTrue(Screens.waitUntil(() -> pick.findViewById(R.id.getit) != null && pick.findViewById(R.id.getit).isShown(), 5000));
        assertEquals("我知道了", ((TextView) pick.findViewById(R.id.getit)).getText().toString());
        View instep = pick.findViewById(R.id.tv_instep);
        assertTrue(instep.isShown());
        // The screen is captured with the guide showing, and again after it is dismissed, so that
        // pixels can be compared at the same points.
        Bitmap guided = drawn(pick, "target/guide_instep.png");
        touch(pick.findViewById(R.id.getit));
        // 我知道了 removes the guide from the hierarchy, so its button can no longer be found.
        assertNull(pick.findViewById(R.id.getit));
        Bitmap plain = drawn(pick, "target/guide_instep_after.png");
        int[] at = new int[2];
        instep.getLocationInWindow(at);
        int x = at[0] + instep.getWidth() / 2, y = at[1] + instep.getHeight() / 2;
        // At the centre of the 合拍 control, the pixel with the guide must equal the pixel without
        // it, so the guide leaves that control uncovered.
        assertEquals("the 合拍 control under the guide", Integer.toHexString(plain.getPixel(x, y)), Integer.toHexString(guided.getPixel(x, y)));
        // Halfway up from the control's centre, the guided screen must be under half as bright as
        // the plain one; for a white point (765) the guided value must be below 382.
        assertTrue("the guide dims the rest", brightness(guided.getPixel(x, y / 2)) < brightness(plain.getPixel(x, y / 2)) / 2);

        RecyclerView pictures = pick.findViewById(R.id.mDataRv);
        // Only the one red picture is in the store, so the list must show exactly one row with a
        // cover.
        assertTrue(Screens.waitUntil(() -> pictures.getChildCount() == 1 && pictures.getChildAt(0).findViewById(R.id.mCoverIv) != null, 10000));
        touch(pictures.getChildAt(0).findViewById(R.id.mCoverIv));
        assertTrue("picked", Screens.waitUntil(() -> pictures.getChildAt(0).findViewById(R.id.tv_import_flag).getVisibility() == View.VISIBLE, 10000));
    }

    /** 春日出游's picture pick, made again as the phone is turned, still fills the template's picture and opens its editor. */
    @Test
    public void picturePickTurnedStillFillsTheTemplate() throws Exception {
        memberWithARedPicture();
        // recreate() destroys the pick screen and builds it again, as happens when the phone is
        // turned, before anything is picked.
        VideoTemplatePickPictureActivity pick = Robolectric.buildActivity(VideoTemplatePickPictureActivity.class, make(preview("春日出游"))).setup().recreate().get();
        RecyclerView pictures = pick.findViewById(R.id.mDataRv);
        assertTrue(Screens.waitUntil(() -> pictures.getChildCount() == 1 && pictures.getChildAt(0).findViewById(R.id.mCoverIv) != null, 10000));
        touch(pictures.getChildAt(0).findViewById(R.id.mCoverIv));
        assertTrue("picked", Screens.waitUntil(() -> pictures.getChildAt(0).findViewById(R.id.tv_import_flag).getVisibility() == View.VISIBLE, 10000));
        // The completed-count control moves on to the editor once the picture is chosen.
        touch(pick.findViewById(R.id.mCompletedCountTv));
        Intent[] edit = new Intent[1];
        assertTrue(Screens.waitUntil(() -> (edit[0] = shadowOf(pick).getNextStartedActivity()) != null, 10000));
        assertEquals(VideoTemplateEditActivity.class.getName(), edit[0].getComponent().getClassName());
        // The editor is told which template to fill by the "TEMPLATE_NAME" extra.
        assertEquals("春日出游", edit[0].getStringExtra("TEMPLATE_NAME"));
    }

    /** The template gallery, as the main screen's 视频模板 banner opens it. */
    public static VideoTemplateActivity gallery() {
        MainActivity main = Tools.home();
        // The banner is used only after its default placeholder hides, which shows that the real
        // banner pages are in place.
        assertTrue(Screens.waitUntil(() -> main.findViewById(R.id.iv_default_banner).getVisibility() == View.GONE, 10000));
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0)).getChildAt(0).performClick(); // the 视频模板 banner
        Intent[] open = new Intent[1];
        // The gallery intent is taken from the main screen after the tap on the first banner page.
        assertTrue(Screens.waitUntil(() -> (open[0] = Flow.last(main)) != null, 5000));
        return Robolectric.buildActivity(VideoTemplateActivity.class, open[0]).setup().get();
    }

    /** A member, with a red 360x640 picture in the store, as the camera leaves one. */
    static void memberWithARedPicture() throws Exception {
        Editors.member();
        // TestMedia.install comes before add, and add records the file in the store with mime
        // type, folder and time.
        TestMedia.install();
        // The picture goes under the app's external files Camera folder, where a camera picture
        // would be put.
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Camera");
        dir.mkdirs();
        TestMedia.add(TestMedia.make(dir, "red.png", "-f lavfi -i color=red:s=360x640 -frames:v 1"), "image/png", "Camera", 0);
    }

    /** A touch (down, up) at the middle of the view, through its window as a finger's. */
    static void touch(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Window coordinates of the view's centre are used because the events go to the root view,
        // which lies at the window's origin.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        // Sending the events to the root instead of the view lets any overlay above it, such as
        // the guide, take the touch first.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down at the same point, so it counts as a tap and not a
        // move.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Click handlers run as posts on the main looper, so idling it lets the touch take effect
        // before the caller's next check.
        ShadowLooper.idleMainLooper();
    }

    /** The screen as it is drawn, also written to the PNG file. */
    private static Bitmap drawn(Activity screen, String png) throws Exception {
        Screens.drawPng(screen, png);
        // The PNG is written first and then decoded again, so the returned bitmap is exactly what
        // the file holds.
        return BitmapFactory.decodeFile(png);
    }

    private static int brightness(int color) {
        // Sums red, green and blue, from 0 for black to 765 for white.
        return Color.red(color) + Color.green(color) + Color.blue(color);
    }

    /** Searches the word on the search screen and opens the preview of the first template found, with the intent the search sends. */
    static VideoTemplatePreviewActivity preview(String word) {
        SearchTemplateActivity search = Robolectric.buildActivity(SearchTemplateActivity.class).setup().get();
        EditText input = search.findViewById(R.id.search_template_input);
        input.setText(word);
        // The search runs from the keyboard's search action, not from a button.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The list is looked up on each poll, because it may not exist until results arrive.
        assertTrue(Screens.waitUntil(() -> search.findViewById(R.id.search_template_list) != null
                && ((RecyclerView) search.findViewById(R.id.search_template_list)).getChildCount() > 0, 10000));
        ((RecyclerView) search.findViewById(R.id.search_template_list)).getChildAt(0).performClick();
        Intent[] next = new Intent[1];
        assertTrue(Screens.waitUntil(() -> (next[0] = shadowOf(search).getNextStartedActivity()) != null, 10000));
        return Robolectric.buildActivity(VideoTemplatePreviewActivity.class, next[0]).setup().get();
    }

    /** Clicks "start making" on the preview: the package is downloaded and unpacked, and the next screen started. */
    public static Intent make(VideoTemplatePreviewActivity preview) {
        // The click starts the package download and unpack, and the next screen is started only
        // when both have finished.
        preview.findViewById(R.id.mStartMarkTv).performClick();
        Intent[] next = new Intent[1];
        // The failure message carries what the preview shows, so a stalled download can be told
        // from an error on screen.
        assertTrue("the download and unpack start the next screen; " + Editors.shown(preview),
                Screens.waitInTime(() -> (next[0] = shadowOf(preview).getNextStartedActivity()) != null, 30000));
        return next[0];
    }
}
