/*
 * Robolectric tests of the crop screens and of the crop presenter. Two tests go through real
 * navigation: the video editor's clip to the matting-or-crop screen, and a template's picked
 * picture to the crop screen, each passing results back with receiveResult. One test recreates the
 * crop screen before cropping, and one drives the presenter directly through a proxy view. Touch
 * helpers send raw motion events, and latest drains the start queues so each check sees only the
 * newest start.
 */
package cn.valmevik.sayingwrod.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.RectF;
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
import cn.valmevik.sayingwrod.bean.SelectConfig;
import cn.valmevik.sayingwrod.bean.VideoTemplateMaterial;
import cn.valmevik.sayingwrod.bean.enu.TargetType;
import cn.valmevik.sayingwrod.mvp.contract.VideoTemplateCropContract;
import cn.valmevik.sayingwrod.mvp.presenter.VideoTemplateCropPrensenter;
import cn.valmevik.sayingwrod.multitrack.bean.TrackBean;
import cn.valmevik.sayingwrod.ui.activity.Editors;
import cn.valmevik.sayingwrod.ui.activity.MediaCropActivity;
import cn.valmevik.sayingwrod.ui.activity.MediaMattingOrCropActivity;
import cn.valmevik.sayingwrod.ui.activity.SearchTemplateActivity;
import cn.valmevik.sayingwrod.ui.activity.SelectActivity;
import cn.valmevik.sayingwrod.ui.activity.VideoEditActivity;
import cn.valmevik.sayingwrod.ui.activity.VideoTemplatePickPictureActivity;
import cn.valmevik.sayingwrod.ui.activity.VideoTemplatePreviewActivity;
import cn.valmevik.sayingwrod.view.track.VideoTrackView;

import com.lansosdk.box.LanSoEditorBox;
import com.lansosdk.videoeditor.MediaInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The crop screens: the video editor's main clip cropped on the matting-or-crop screen, and a
 * template's picked picture cropped to the template's frame; each result is handed back.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaCropScreensTest {

    /**
     * The server starts once for the class.
     */
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    /**
     * Picks a clip into the editor, selects it on the track, crops it through the 裁剪 entry, and
     * checks that the editor's first clip path becomes the cropped file.
     */
    @Test
    public void editorClipIsCroppedAndReplacesTheClip() throws Exception {
        Editors.signIn();
        VideoEditActivity editor = editor(Editors.video("main.mp4"));
        VideoTrackView track = editor.findViewById(R.id.videoTrack);
        assertTrue(Screens.waitUntil(() -> !track.getVideoTrackBeanList().isEmpty(), 10000));
        TrackBean clip = track.getVideoTrackBeanList().get(0);
        // Taps the clip's horizontal middle (start 100 and end 300 give x = 200) at half the
        // track's height, then performClick lets the track handle the click.
        tap(track, (clip.mStartX + clip.mEndX) / 2f, track.getHeight() / 2f);
        track.performClick();
        click(editor.getWindow().getDecorView(), "裁剪");
        ShadowActivity.IntentForResult crop = latest(editor);
        assertEquals(MediaMattingOrCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(VideoEditActivity.EXTRA_SELECT_MAIN_CROP_REQUEST, crop.requestCode);

        MediaMattingOrCropActivity screen = Robolectric.buildActivity(MediaMattingOrCropActivity.class, crop.intent).setup().get();
        Screens.pause(300);
        View rect = screen.findViewById(R.id.img_template_crop_rectview);
        // Drags the crop rectangle's bottom-right corner, 2 px inside, to the centre, which
        // shrinks the crop.
        drag(rect, rect.getWidth() - 2, rect.getHeight() - 2, rect.getWidth() / 2f, rect.getHeight() / 2f);
        screen.findViewById(R.id.img_template_crop_done).performClick();
        assertTrue("cropped; " + Editors.shown(screen), Screens.waitUntil(screen::isFinishing, 60000));
        String cropped = shadowOf(screen).getResultIntent().getStringExtra(MediaMattingOrCropActivity.PIP_CROP_RESULT_KEY);
        MediaInfo info = new MediaInfo(cropped);
        // prepare must succeed before width and height can be read.
        assertTrue(info.prepare());
        // Both sides must come out smaller than a 320x240 source by margins, under 300 and under
        // 220.
        assertTrue("a part of 320x240: " + info.getWidth() + "x" + info.getHeight(), info.getWidth() < 300 && info.getHeight() < 220);

        shadowOf(editor).receiveResult(crop.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals(cropped, editor.getVideoObject().getVideoPath().get(0).getPath());
    }

    @Test
    public void templatePictureIsCroppedToTheTemplateFrame() throws Exception {
        Editors.signIn();
        // The 900x300 picture has a 3:1 ratio and is added to the test media the picker reads.
        File picture = new File(Editors.media("spring.png", "testsrc=size=900x300"));
        TestMedia.install();
        TestMedia.add(picture, "image/png", "test", 0);
        SearchTemplateActivity search = Robolectric.buildActivity(SearchTemplateActivity.class).setup().get();
        EditText input = search.findViewById(R.id.search_template_input);
        input.setText("春日出游");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(Screens.waitUntil(() -> search.findViewById(R.id.search_template_list) != null
                && ((RecyclerView) search.findViewById(R.id.search_template_list)).getChildCount() > 0, 10000));
        ((RecyclerView) search.findViewById(R.id.search_template_list)).getChildAt(0).performClick();
        Intent[] next = new Intent[1];
        // This wait is not asserted; building the preview from a null intent would fail anyway.
        Screens.waitUntil(() -> (next[0] = shadowOf(search).getNextStartedActivity()) != null, 10000);
        VideoTemplatePreviewActivity preview = Robolectric.buildActivity(VideoTemplatePreviewActivity.class, next[0]).setup().get();
        preview.findViewById(R.id.mStartMarkTv).performClick();
        // waitInTime is followed by assertNotNull, so a failure reports what the preview shows.
        Screens.waitInTime(() -> (next[0] = shadowOf(preview).getNextStartedActivity()) != null, 30000);
        assertNotNull("the template is fetched; " + Editors.shown(preview), next[0]);
        VideoTemplatePickPictureActivity picker = Robolectric.buildActivity(VideoTemplatePickPictureActivity.class, next[0]).setup().get();
        assertEquals(VideoTemplatePickPictureActivity.class.getName(), next[0].getComponent().getClassName());
        RecyclerView materials = picker.findViewById(R.id.mDataRv);
        assertTrue(Screens.waitUntil(() -> materials.getChildCount() > 0 // the list's empty view stands until the pictures are read
                && materials.getChildAt(0).findViewById(R.id.mCoverIv) != null, 10000));
        materials.getChildAt(0).findViewById(R.id.mCoverIv).performClick();
        RecyclerView chosen = picker.findViewById(R.id.rv_thumb);
        // Waits until the adapter holds a selected material and the thumb strip has a child to
        // tap.
        assertTrue("audited; " + Editors.shown(picker), Screens.waitUntil(() -> materialPath(picker) != null && chosen.getChildCount() > 0, 10000));
        chosen.getChildAt(0).performClick();
        ShadowActivity.IntentForResult crop = latest(picker);
        assertEquals(MediaCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(VideoTemplatePickPictureActivity.REQUEST_EDIT_MATERIAL, crop.requestCode);

        MediaCropActivity screen = Robolectric.buildActivity(MediaCropActivity.class, crop.intent).setup().get();
        Screens.pause(500);
        screen.findViewById(R.id.img_template_crop_done).performClick();
        assertTrue("cropped; " + Editors.shown(screen), Screens.waitUntil(screen::isFinishing, 20000));
        Intent result = shadowOf(screen).getResultIntent();
        android.net.Uri uri = result.getParcelableExtra(MediaCropActivity.RESULT_KEY);
        android.graphics.BitmapFactory.Options size = new android.graphics.BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(uri.getPath(), size);
        android.util.SizeF frame = crop.intent.getExtras().getSizeF("SIZE");
        // The output ratio must be within 0.05 of the frame's ratio; a 9:16 frame, for example,
        // needs about 0.5625.
        assertEquals(frame.getWidth() / frame.getHeight(), size.outWidth * 1f / size.outHeight, 0.05f);
        // The output ratio must also be more than 0.1 away from 3, so the picture was actually
        // cut.
        assertTrue("cut from the 3:1 picture", Math.abs(size.outWidth * 1f / size.outHeight - 3) > 0.1f);

        shadowOf(picker).receiveResult(crop.intent, shadowOf(screen).getResultCode(), result);
        // After the result is delivered, the picker's first material path is the cropped file.
        assertEquals(uri.getPath(), materialPath(picker));
    }

    @Test
    public void cropScreenRecreatedWithItsStateStillCropsThePicture() throws Exception {
        String picture = Editors.media("wide.png", "testsrc=size=900x300");
        // Opens the crop screen directly for an image with a square 300x300 frame.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MediaCropActivity.class)
                .putExtra(MediaCropActivity.EXTRA_TYPE, MediaCropActivity.TYPE_IMG).putExtra("extra_key", picture)
                .putExtra("SIZE", new android.util.SizeF(300, 300)).putExtra("WIDTH", 300f).putExtra("HEIGHT", 300f);
        org.robolectric.android.controller.ActivityController<MediaCropActivity> controller =
                Robolectric.buildActivity(MediaCropActivity.class, open).setup();
        // recreate destroys and rebuilds the activity as a configuration change would; get() then
        // returns the new instance.
        controller.recreate();
        MediaCropActivity screen = controller.get();
        Screens.pause(500);
        assertTrue("open after a rotation; " + Editors.shown(screen), !screen.isFinishing());
        screen.findViewById(R.id.img_template_crop_done).performClick();
        assertTrue("cropped; " + Editors.shown(screen), Screens.waitUntil(screen::isFinishing, 20000));
        android.net.Uri uri = shadowOf(screen).getResultIntent().getParcelableExtra(MediaCropActivity.RESULT_KEY);
        android.graphics.BitmapFactory.Options size = new android.graphics.BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(uri.getPath(), size);
        // Cut from a 900x300 source, the result must be square within 0.05.
        assertEquals(1f, size.outWidth * 1f / size.outHeight, 0.05f);
    }

    /** A clip crop that ends after the crop page's view has gone (the cropper detached, as its onDestroyView does)
     *  leaves the cropper free: attached again, its next crop runs and hands its clip over. */
    @Test
    public void clipCropEndingAfterItsViewWentLetsTheNextCropRun() throws Exception {
        Editors.signIn();
        String clip = Editors.video("clip.mp4");
        List<String> calls = new ArrayList<>();
        // The proxy implements the view contract, records each called method's name and returns
        // null, so the test can wait for "cropDone".
        VideoTemplateCropContract.View page = (VideoTemplateCropContract.View) Proxy.newProxyInstance(
                VideoTemplateCropContract.View.class.getClassLoader(), new Class<?>[]{VideoTemplateCropContract.View.class},
                (proxy, method, args) -> {
                    calls.add(method.getName());
                    return null;
                });
        File box = new File(RuntimeEnvironment.getApplication().getCacheDir(), "box"); // the SDK's work folder: the crop's script, then its clip
        box.mkdirs();
        // The SDK's work folder is pointed at box so its contents can be watched; the finally
        // block sets it back to null.
        LanSoEditorBox.setTempFileDir(box.getPath());
        try {
            VideoTemplateCropPrensenter cropper = new VideoTemplateCropPrensenter();
            cropper.attachView(page);
            // Crops the first 1000 ms with the full normalized rectangle to 160x120.
            cropper.cropVideo(clip, 0, 1000, new RectF(0, 0, 1, 1), 160, 120);
            // A file in box shows the first crop has started.
            assertTrue(calls.toString(), Screens.waitUntil(() -> box.list().length > 0, 10000));
            // Detaches while the crop is still running.
            cropper.dettachView();
            // When only .mp4 files remain, the first crop's work has ended.
            assertTrue(Screens.waitUntil(() -> Arrays.stream(box.list()).allMatch(name -> name.endsWith(".mp4")), 20000));
            Screens.pause(300); // the first crop's end reaches the detached cropper
            cropper.attachView(page);
            cropper.cropVideo(clip, 0, 1000, new RectF(0, 0, 1, 1), 160, 120);
            // "cropDone" reaching the proxy shows the second crop ran through to the attached
            // view.
            assertTrue(calls.toString(), Screens.waitUntil(() -> calls.contains("cropDone"), 20000));
        } finally {
            LanSoEditorBox.setTempFileDir(null);
        }
    }

    /** The path of the first picked material, as the picker will hand it to the template. */
    private static String materialPath(VideoTemplatePickPictureActivity picker) {
        // Returns null when nothing is selected, otherwise the first selected material's path.
        RecyclerView materials = picker.findViewById(R.id.mDataRv);
        java.util.List<VideoTemplateMaterial> picked = ((cn.valmevik.sayingwrod.ui.adapter.VideoTemplateMaterialAdapter) materials.getAdapter()).getSelectedData();
        return picked.isEmpty() ? null : picked.get(0).getPath();
    }

    /** The video edit item's picker (as the home screen configures it) with one clip picked: the editor it opens. */
    private static VideoEditActivity editor(String clip) {
        // The 4000 ms length makes the picker show "00:04", which the wait below looks for.
        TestMedia.install();
        TestMedia.add(new File(clip), "video/mp4", "test", 4000);
        SelectConfig config = new SelectConfig.Builder().mode(3).maxCount(10).hasGif(false)
                .fromType(TargetType.TARGET_VIDEP_CUT.getValue()).jumpDirect(true).build();
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), SelectActivity.class).putExtra("EXTRA_KEY_CONFIG", config);
        SelectActivity select = Robolectric.buildActivity(SelectActivity.class, pick).setup().get();
        assertTrue(Screens.waitUntil(() -> Screens.texts(select.getWindow().getDecorView()).contains("00:04"), 10000));
        select.findViewById(R.id.mCoverIv).performClick();
        assertTrue(Screens.waitUntil(() -> Screens.texts(select.getWindow().getDecorView()).contains("已选择1段素材"), 5000));
        select.findViewById(R.id.mCompletedCountTv).performClick();
        assertTrue(Screens.waitUntil(() -> shadowOf(select).peekNextStartedActivity() != null, 15000));
        // The editor is built from the start the completed button records, and the one-second
        // pause gives it time to load.
        VideoEditActivity editor = Robolectric.buildActivity(VideoEditActivity.class, shadowOf(select).getNextStartedActivity()).setup().get();
        Screens.pause(1000);
        return editor;
    }

    /**
     * Only ACTION_DOWN is sent; the caller follows it with performClick.
     */
    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Sends down, then five moves 20 ms apart along a straight line, then up at 120 ms. From (318,
     * 238) to (160, 120), the first move lands at (286.4, 214.4).
     */
    private static void drag(View view, float x, float y, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x + (toX - x) * i / 5, y + (toY - y) * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, toX, toY, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Taps the list item (or view) that shows this text. */
    private static void click(View root, String label) {
        // This wait is not asserted; the assertNotNull below reports the texts shown instead.
        Screens.waitInTime(() -> find(root, label) != null, 3000);
        View v = find(root, label);
        assertNotNull("not shown: " + label + " in " + Screens.texts(root), v);
        // Climbs to the ancestor sitting directly in a RecyclerView so the row's click handler
        // receives the click. If there is no such ancestor, the found view itself is clicked.
        for (View p = v; p.getParent() instanceof View; p = (View) p.getParent()) {
            if (p.getParent() instanceof RecyclerView) {
                v = p;
                break;
            }
        }
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Depth-first, in child order, it returns the first shown TextView whose text equals the label
     * exactly, or null.
     */
    private static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The most recent start (the host hands the newest first), with both start queues emptied. */
    private static ShadowActivity.IntentForResult latest(android.app.Activity activity) {
        ShadowActivity.IntentForResult newest = shadowOf(activity).getNextStartedActivityForResult();
        while (shadowOf(activity).getNextStartedActivityForResult() != null || shadowOf(activity).getNextStartedActivity() != null) {
            // older starts
        }
        return newest;
    }
}
