/*
 * Drives the app's screens under Robolectric from the home screen to a saved result, checking the
 * Intents each screen starts and the files it writes. Each screen is built by hand from the Intent
 * the previous one started, read off Robolectric's shadow queues, and results are fed back with
 * receiveResult where a screen expects one. Loading, rendering and exporting finish asynchronously
 * against the local TestServer, so each wait polls through Screens.waitUntil or Features.await
 * with a timeout. The Magic3D test decodes the exported video into downscaled frames and checks
 * red and blue areas by pixel count.
 */
package cn.valmevik.sayingwrod.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestMedia;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.bean.ConstellationVideoBean;
import cn.valmevik.sayingwrod.bean.event.MatterEvent;
import cn.valmevik.sayingwrod.ui.activity.BookConstellationListActivity;
import cn.valmevik.sayingwrod.ui.activity.BookConstellationPreviewActivity;
import cn.valmevik.sayingwrod.ui.activity.BookContellationContentActivity;
import cn.valmevik.sayingwrod.ui.activity.Editors;
import cn.valmevik.sayingwrod.ui.activity.ExportResultActivity;
import cn.valmevik.sayingwrod.ui.activity.LimitRatioCropActivity;
import cn.valmevik.sayingwrod.ui.activity.Magic3DActivity;
import cn.valmevik.sayingwrod.tools.Features;
import cn.valmevik.sayingwrod.tools.Tools;
import cn.valmevik.sayingwrod.ui.activity.SelectActivity;
import cn.valmevik.sayingwrod.ui.activity.VideoTemplateEditActivityTest;
import cn.valmevik.sayingwrod.ui.dialog.DialogEnterName;
import cn.valmevik.sayingwrod.ui.dialog.DialogExportVip;
import cn.valmevik.sayingwrod.ui.fragment.BookConstellationTemplateFragment;
import cn.valmevik.sayingwrod.view.bean.Magic3DVideoObject;
import cn.valmevik.sayingwrod.view.bean.SubEditVideoObject;
import cn.valmevik.sayingwrod.view.datepick.TimePickerDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.warkiz.widget.IndicatorSeekBar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The main screen's 星座运势 (a sign, its text, the named preview video) and 魔法3D (a picked picture made into the 3D video of the chosen 时长, with a 画中画). */
@RunWith(RobolectricTestRunner.class)
public class ConstellationAndMagic3DTest {
    /**
     * Starts the local test server once before any test in the class; the sign lists, previews and
     * templates here are loaded from it.
     */
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    /**
     * A non-member picks 金牛座 on the by-name tab, enters a name and waits for the preview to be
     * rendered into a local .mp4; saving must then bring up the membership dialog instead of an
     * export.
     */
    @Test
    public void aSignsNamedPreviewIsRenderedAndItsSaveAsksANonMemberToJoin() throws Exception {
        Editors.signIn();
        // Tools.tap returns the Intent the home item starts, so the list screen is built from that
        // Intent rather than launched.
        Intent list = Tools.tap(Tools.home(), "星座运势");
        assertEquals(BookConstellationListActivity.class.getName(), list.getComponent().getClassName());
        BookConstellationListActivity signs = Robolectric.buildActivity(BookConstellationListActivity.class, list).setup().visible().get();
        ((androidx.viewpager.widget.ViewPager) signs.findViewById(R.id.video_template_vp)).setCurrentItem(1); // 爱情运势: by name
        // A one-element array lets the polled lambda hand the found list out, since a lambda can
        // only capture effectively final locals.
        RecyclerView[] page = new RecyclerView[1];
        assertTrue(Screens.waitUntil(() -> (page[0] = signList(signs, "金牛座")) != null, 10000));
        // The first child is the sign that signList already matched at adapter item 0.
        page[0].getChildAt(0).performClick();
        Intent open = shadowOf(signs).getNextStartedActivity();
        assertEquals(BookContellationContentActivity.class.getName(), open.getComponent().getClassName());

        BookContellationContentActivity content = Robolectric.buildActivity(BookContellationContentActivity.class, open).setup().get();
        assertEquals("金牛座", ((TextView) content.findViewById(R.id.author_name)).getText().toString());
        assertEquals("金牛座的运势视频", ((TextView) content.findViewById(R.id.mMaterialCountTv)).getText().toString());
        content.findViewById(R.id.mStartMarkTv).performClick();
        // Running the main looper's queued tasks lets the name dialog's fragment be added, so the
        // lookup below finds it.
        ShadowLooper.idleMainLooper();
        DialogEnterName name = (DialogEnterName) dialog(content, DialogEnterName.class);
        ((EditText) name.getView().findViewById(R.id.input)).setText("小明");
        // Confirming the name starts the preview screen, with the typed name under DATA_NAME.
        name.getView().findViewById(R.id.done).performClick();
        Intent previewIntent = shadowOf(content).getNextStartedActivity();
        assertEquals(BookConstellationPreviewActivity.class.getName(), previewIntent.getComponent().getClassName());
        assertEquals("小明", previewIntent.getStringExtra(BookConstellationPreviewActivity.DATA_NAME));

        BookConstellationPreviewActivity preview = Robolectric.buildActivity(BookConstellationPreviewActivity.class, previewIntent).setup().get();
        VideoView player = preview.findViewById(R.id.vv_content);
        // Editors.shown supplies the failure message; rendering may take up to 60 s before the
        // player gets a path.
        assertTrue(Editors.shown(preview), Features.await(() -> shadowOf(player).getVideoPath() != null, 60000));
        File video = new File(shadowOf(player).getVideoPath());
        assertTrue(video.getName().endsWith(".mp4") && video.length() > 0); // rendered from the served package with the name

        // A non-member's save must raise DialogExportVip, which the next call closes again.
        preview.findViewById(R.id.tv_save).performClick();
        assertTrue(Screens.waitUntil(() -> dialog(preview, DialogExportVip.class) != null, 10000));
        Tools.closeMemberDialog(preview);
    }

    /**
     * On the by-birthday tab the picker's 确定 passes a birthday time and the server's preview file
     * plays unchanged; a member's save ends on the export result page with a non-empty file.
     */
    @Test
    public void aSignsBirthdayPreviewIsSavedToTheResultPageForAMember() throws Exception {
        Editors.signIn();
        BookConstellationListActivity signs = Robolectric.buildActivity(BookConstellationListActivity.class, Tools.tap(Tools.home(), "星座运势")).setup().visible().get();
        RecyclerView[] page = new RecyclerView[1];
        assertTrue(Screens.waitUntil(() -> (page[0] = signList(signs, "白羊座")) != null, 10000)); // 今日运势: by birthday
        page[0].getChildAt(0).performClick();
        BookContellationContentActivity content = Robolectric.buildActivity(BookContellationContentActivity.class, shadowOf(signs).getNextStartedActivity()).setup().get();
        content.findViewById(R.id.mStartMarkTv).performClick();
        ShadowLooper.idleMainLooper();
        // The birthday picker is a TimePickerDialog fragment whose view must show the 请选择生日
        // prompt.
        View picker = dialog(content, TimePickerDialog.class).getView();
        assertTrue(Screens.texts(picker).contains("请选择生日"));
        text(picker, "确定").performClick();
        Intent previewIntent = shadowOf(content).getNextStartedActivity();
        assertEquals(BookConstellationPreviewActivity.class.getName(), previewIntent.getComponent().getClassName());
        // A positive DATA_TIME shows the confirmed birthday reached the preview; 0 is the default
        // returned when the extra is missing.
        assertTrue(previewIntent.getLongExtra(BookConstellationPreviewActivity.DATA_TIME, 0) > 0);

        BookConstellationPreviewActivity preview = Robolectric.buildActivity(BookConstellationPreviewActivity.class, previewIntent).setup().get();
        VideoView player = preview.findViewById(R.id.vv_content);
        assertTrue(Screens.waitUntil(() -> shadowOf(player).getVideoPath() != null, 10000));
        assertTrue(shadowOf(player).getVideoPath().endsWith("/files/conl_preview.mp4")); // the server's preview, played as it is
        // Membership is granted after the preview is loaded and before saving, so the save goes to
        // export rather than to the member dialog.
        Editors.member();
        preview.findViewById(R.id.tv_save).performClick();
        // peekNextStartedActivity leaves the Intent queued, so getNextStartedActivity below still
        // returns it.
        assertTrue(Editors.shown(preview), Features.await(() -> shadowOf(preview).peekNextStartedActivity() != null, 30000));
        Intent result = shadowOf(preview).getNextStartedActivity();
        assertEquals(ExportResultActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(new File(result.getStringExtra("VIDEO_PATH")).length() > 0);
    }

    /**
     * Two pictures, each made into the video of its chosen 时长: 720x1280, the picture over the
     * whole frame all along; the second with a 画中画 showing the first picture, moved in the
     * preview (shown at the template's own size) by an eighth of the frame down and right.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the editor cuts the picture to the material's frame with Android's Canvas
    @Config(shadows = VideoTemplateEditActivityTest.ProbedRetriever.class, qualifiers = "w360dp-h640dp")
    public void eachPickedPictureFillsAMembersMagic3DVideoOfTheChosenLength() throws Exception {
        // Both pictures are 360x640, the same 9:16 shape as the 720x1280 export.
        String red = Editors.media("red.png", "color=c=red:s=360x640");
        for (String picture : new String[]{red, Editors.media("blue.png", "color=c=blue:s=360x640")}) {
            // Only the second, blue picture takes the 画中画 path; the red one is the plain case and
            // also the material put into the 画中画.
            boolean pip = !picture.equals(red);
            Editors.signIn();
            Magic3DActivity magic = open(picture);
            magic.findViewById(R.id.magic3d_duration).performClick();
            IndicatorSeekBar[] length = new IndicatorSeekBar[1];
            // The seek bar must be laid out with a width before a touch position can be derived
            // from it.
            assertTrue(Screens.waitUntil(() -> (length[0] = magic.findViewById(R.id.time_ranger)) != null && length[0].getWidth() > 0, 5000));
            // The tap lands at 20% of the width in the 画中画 round and at 95% in the other; on a bar
            // running from 10 s to 30 s that is roughly 14 s and 29 s, inside the bounds 15 and 25
            // checked below.
            float x = length[0].getWidth() * (pip ? 0.2f : 0.95f);
            // Start and end are the same point, so the drag is a tap at x on the bar's middle
            // line.
            drag(length[0], x, length[0].getHeight() / 2f, x, length[0].getHeight() / 2f);
            // The length the bar actually took is read back and later used as the expected export
            // duration.
            float chosen = length[0].getProgressFloat();
            assertTrue("时长 tapped near " + (pip ? "its 10 s start: " : "its 30 s end: ") + chosen, pip ? chosen < 15 : chosen > 25);
            if (pip) {
                addPip(magic);
                View overlay = magic.findViewById(R.id.overlay);
                // The overlay is dragged from its centre by 90 px right and 160 px down, an eighth
                // of 720 and of 1280.
                drag(overlay, overlay.getWidth() / 2f, overlay.getHeight() / 2f, overlay.getWidth() / 2f + 90, overlay.getHeight() / 2f + 160);
                Editors.click(magic, R.id.pip_menu_material); // its first picture, through the crop screen's 替换
                // The request Intent is kept so the cropper's result can be delivered against it.
                ShadowActivity.IntentForResult crop = crop(magic);
                LimitRatioCropActivity cropper = Robolectric.buildActivity(LimitRatioCropActivity.class, crop.intent).setup().get();
                replace(cropper, red);
                Screens.pauseInTime(600); // the done button takes no tap within 500 ms of the last
                cropper.findViewById(R.id.done).performClick();
                // done finishes the cropper asynchronously, so the result is read only once
                // isFinishing is true.
                assertTrue(Screens.waitUntil(cropper::isFinishing, 10000));
                // The cropper's result code and Intent are handed to the Magic3D screen as if the
                // crop screen had returned.
                shadowOf(magic).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
                Screens.pauseInTime(600); // and 保存 none within 500 ms of done
            }
            Editors.member();
            String video = Editors.exportToResult(magic).getPath();
            // The 0.2 s tolerance lets the bar's fractional value differ slightly from the file's
            // measured length.
            assertEquals("the export lasts the chosen 时长", chosen, TestMedia.seconds(video), 0.2);
            MediaMetadataRetriever size = new MediaMetadataRetriever();
            size.setDataSource(video);
            assertEquals("720x1280", size.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH) + "x"
                    + size.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            // Frames half a second in, in the middle and half a second before the end, so the
            // layout must hold over the whole length.
            for (double at : new double[]{0.5, chosen / 2, chosen - 0.5}) {
                // Each frame is read at 72x128, a tenth of the export in each direction.
                int[] frame = TestMedia.frame(video, at, 72, 128);
                float[] reds = TestMedia.spot(frame, 72, 0xff0000, true); // 10 px of the export a pixel
                if (!pip) {
                    // Without 画中画 all 72*128 = 9216 sampled pixels must be red.
                    assertEquals("the picture fills the frame at " + at + " s", 72 * 128, reds[0], 0);
                } else { // the 画中画 from (90, 160) to the corner, the picture around it
                    // Dragged to (90, 160), the 画中画 covers columns 9 to 71 and rows 16 to 127 of
                    // the 72x128 frame: 63*112 = 7056 red pixels, with 200 allowed for edges.
                    assertEquals("the 画中画 at " + at + " s", 63 * 112, reds[0], 200);
                    // 40 and 71.5 are the middle column and row of that area: (9+71)/2 and
                    // (16+127)/2.
                    assertEquals(40, reds[1], 1);
                    assertEquals(71.5, reds[2], 1);
                    // The blue picture fills the rest: 9216 - 7056 = 2160 pixels.
                    assertEquals("the picture at " + at + " s", 72 * 128 - 63 * 112, TestMedia.near(frame, 0x0000ff), 200);
                }
            }
        }
    }

    /** 魔法3D as its main-screen item opens it with this picture of the user's, once its preview plays (the template in). */
    static Magic3DActivity open(String picture) throws Exception {
        // The picture is added to the test media store as a PNG so the picker has it to show.
        TestMedia.install();
        TestMedia.add(new File(picture), "image/png", "test", 0);
        Intent pick = Tools.tap(Tools.home(), "魔法3D");
        assertEquals(SelectActivity.class.getName(), pick.getComponent().getClassName());
        SelectActivity select = Robolectric.buildActivity(SelectActivity.class, pick).setup().get();
        // The cover view exists only once the picker has loaded media, hence the wait.
        assertTrue(Screens.waitUntil(() -> select.findViewById(R.id.mCoverIv) != null, 10000));
        select.findViewById(R.id.mCoverIv).performClick();
        // The 已选择1段素材 label confirms exactly one material is selected before completing.
        assertTrue(Screens.waitUntil(() -> Screens.texts(select.getWindow().getDecorView()).contains("已选择1段素材"), 5000));
        select.findViewById(R.id.mCompletedCountTv).performClick();
        assertTrue(Screens.waitUntil(() -> shadowOf(select).peekNextStartedActivity() != null, 15000));
        Intent open = shadowOf(select).getNextStartedActivity();
        assertEquals(Magic3DActivity.class.getName(), open.getComponent().getClassName());
        // The started Intent's Magic3DVideoObject must carry this very picture as its foreground
        // path.
        assertEquals(picture, ((Magic3DVideoObject) open.getSerializableExtra("extra_param_key")).getForceGround().getPath());

        Magic3DActivity magic = Robolectric.buildActivity(Magic3DActivity.class, open).setup().visible().get();
        assertTrue(Editors.shown(magic), Features.await(() -> !magic.findViewById(R.id.magic3d_playstate).isSelected(), 30000)); // the preview plays once the template is in
        return magic;
    }

    /** A 画中画 added through the 画中画 menu (of the picked material), once the menu shows 删除. */
    static void addPip(Magic3DActivity magic) {
        Editors.click(magic, R.id.magic3d_pip);
        Editors.click(magic, R.id.pip_menu_add);
        // The 删除 item showing means the 画中画 exists, so callers can then drag the overlay.
        assertTrue(Editors.shown(magic), Features.await(() -> magic.findViewById(R.id.pip_menu_del).isShown(), 30000));
    }

    /** The crop screen's start as the shown 素材 panel's 裁剪 makes it. */
    static ShadowActivity.IntentForResult crop(Magic3DActivity magic) {
        assertTrue(Screens.waitUntil(() -> text(magic.getWindow().getDecorView(), "裁剪") != null, 5000));
        ((View) text(magic.getWindow().getDecorView(), "裁剪").getParent()).performClick();
        ShadowActivity.IntentForResult crop = shadowOf(magic).getNextStartedActivityForResult();
        // Robolectric keeps plain starts and for-result starts in separate lists; draining the
        // plain one keeps this start out of a later getNextStartedActivity check.
        shadowOf(magic).getNextStartedActivity(); // the same start, read next
        return crop;
    }

    /** The crop screen's 替换, answered by the picker with this material. */
    static void replace(LimitRatioCropActivity cropper, String material) {
        cropper.findViewById(R.id.replace).performClick();
        // The picker's answer is built by hand: a SubEditVideoObject listing the material as one
        // MatterEvent, sent under RESULT_ASSETS with RESULT_OK.
        SubEditVideoObject picked = new SubEditVideoObject();
        picked.setVideoPath(new ArrayList<>(List.of(new MatterEvent(material))));
        // The request Intent comes from the picker start 替换 just made, so the cropper matches the
        // result to that request.
        shadowOf(cropper).receiveResult(shadowOf(cropper).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("RESULT_ASSETS", picked));
        // Drains the same start from the plain list, as crop does.
        shadowOf(cropper).getNextStartedActivity();
    }

    /** A touch from one point of a view to another. */
    private static void drag(View view, float x0, float y0, float x1, float y1) {
        // All three events share the first one's down time, as one gesture needs; move and up
        // follow 50 ms and 100 ms later, with metaState 0.
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** The shown list of sign videos whose first item is this sign. */
    private static RecyclerView signList(FragmentActivity screen, String sign) {
        // Sign pages are child fragments of the activity's tab fragments, so both levels are
        // walked.
        for (Fragment tab : screen.getSupportFragmentManager().getFragments()) {
            // Tabs not yet added are skipped, since an unattached fragment throws when asked for
            // its child manager.
            for (Fragment f : tab.isAdded() ? tab.getChildFragmentManager().getFragments() : new ArrayList<Fragment>()) {
                // A fragment whose view is not created yet yields no list.
                RecyclerView list = f instanceof BookConstellationTemplateFragment && f.getView() != null ? f.getView().findViewById(R.id.videotemplate_recycler) : null;
                // A list counts only once it has children and its adapter's first item is the
                // named sign; otherwise the search ends in null and waitUntil keeps polling.
                if (list != null && list.getChildCount() > 0
                        && sign.equals(((ConstellationVideoBean) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getItem(0)).getName())) {
                    return list;
                }
            }
        }
        return null;
    }

    /** The first view under root that shows exactly this text. */
    private static TextView text(View root, String text) {
        // contentEquals compares against any CharSequence, styled text included.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        // The loop condition stops at once for views that are not groups; the search goes
        // depth-first in child order.
        for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++) {
            TextView found = text(((android.view.ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Returns the first added fragment of that type in the activity's manager, or null, so callers
     * can poll until a dialog shows.
     */
    private static Fragment dialog(FragmentActivity screen, Class<?> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isAdded()) {
                return f;
            }
        }
        return null;
    }
}
