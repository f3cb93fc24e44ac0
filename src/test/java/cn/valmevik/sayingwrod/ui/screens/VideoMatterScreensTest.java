/*
 * Runs the clip insert flow against the test server with generated media. matterScreen signs in,
 * makes a 14-second green main clip and walks the home item's picker to the material screen. The
 * test then adds a downloaded server material and a magenta clip picked through the import picker.
 * It confirms and checks that the editor's intent carries both materials plus the single main
 * clip. Finally it builds the editor, waits until both materials are placed, exports, and samples
 * frames around the imported clip's start time. Helper methods find a clip's row in the picker,
 * the visible material list, and the newest started screen.
 */
package cn.valmevik.sayingwrod.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestMedia;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.bean.VideoTemplateMaterial;
import cn.valmevik.sayingwrod.bean.enu.TargetType;
import cn.valmevik.sayingwrod.bean.event.MatterEvent;
import cn.valmevik.sayingwrod.tools.Tools;
import cn.valmevik.sayingwrod.ui.activity.Editors;
import cn.valmevik.sayingwrod.ui.activity.SelectActivity;
import cn.valmevik.sayingwrod.ui.activity.VideoEditActivity;
import cn.valmevik.sayingwrod.ui.activity.VideoEditPickPictureActivity;
import cn.valmevik.sayingwrod.ui.activity.VideoMatterActivity;
import cn.valmevik.sayingwrod.view.bean.SubEditVideoObject;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.List;

/**
 * Clip insert ("明星同台"): the main clip picked on the home item's picker opens the material screen,
 * where a server material (downloaded) and a clip imported through the clip picker are added;
 * confirming opens the editor with the main clip and both materials, one after another from 3 s;
 * saved, the imported clip shows in its slot alone.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoMatterScreensTest {

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Test
    public void serverMaterialAndImportedClipGoToTheEditor() throws Exception {
        VideoMatterActivity matter = matterScreen();
        TextView hint = matter.findViewById(R.id.tv_many_video_hint);
        // The material list lives in a tab fragment that may not be resumed yet, so list(matter)
        // is looked up anew on each poll.
        assertTrue(Screens.waitUntil(() -> list(matter) != null && list(matter).getChildCount() > 0, 10000));
        list(matter).getChildAt(0).performClick();
        // Selecting a server material downloads it first, so the count hint may take up to 20
        // seconds; the message adds what the screen shows if the wait fails.
        assertTrue("downloaded; " + Editors.shown(matter), Screens.waitInTime(() -> "已选择1段素材".contentEquals(hint.getText()), 20000));

        // Makes a magenta 320x240, 15 fps clip with a 440 Hz tone, whose colour the export checks
        // look for.
        String clip = Editors.media("imported.mp4", "color=c=0xff00ff:s=320x240:rate=15", "sine=frequency=440");
        // Registered with a length of 4000 ms, the span that the later frame checks bracket.
        TestMedia.add(new File(clip), "video/mp4", "test", 4000);
        matter.findViewById(R.id.tv_import).performClick();
        ShadowActivity.IntentForResult pick = latest(matter);
        assertEquals(VideoEditPickPictureActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The import is started for result with the material screen's import request code, which
        // is how its result is routed back.
        assertEquals(VideoMatterActivity.REQUEEST_CODE_IMPORT, pick.requestCode);
        VideoEditPickPictureActivity picker = Robolectric.buildActivity(VideoEditPickPictureActivity.class, pick.intent).setup().get();
        RecyclerView clips = picker.findViewById(R.id.mDataRv);
        // Polls until the picker's data holds the clip, then scrolls to it so its row gets a view
        // holder to click.
        assertTrue(Screens.waitUntil(() -> position(clips, clip) >= 0, 10000));
        clips.scrollToPosition(position(clips, clip));
        assertTrue("the picker shows the clip", Screens.waitInTime(() -> clips.findViewHolderForAdapterPosition(position(clips, clip)) != null, 3000));
        clips.findViewHolderForAdapterPosition(position(clips, clip)).itemView.findViewById(R.id.mCoverIv).performClick();
        TextView count = picker.findViewById(R.id.tv_many_video_hint);
        // The picker checks the clip before counting it, so the hint is awaited rather than read
        // at once.
        assertTrue("audited; " + Editors.shown(picker), Screens.waitUntil(() -> "已选择1段素材".contentEquals(count.getText()), 10000));
        picker.findViewById(R.id.mCompletedCountTv).performClick();
        assertTrue(picker.isFinishing());
        // Forwards the picker's actual code and intent, after which the material screen counts two
        // materials.
        shadowOf(matter).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("已选择2段素材", hint.getText().toString());

        matter.findViewById(R.id.tv_ok).performClick();
        Intent edit = latest(matter).intent;
        assertEquals(VideoEditActivity.class.getName(), edit.getComponent().getClassName());
        // The editor intent's video object lists materials in the order they were added: the
        // downloaded one first, the imported clip second.
        List<MatterEvent> added = ((SubEditVideoObject) edit.getSerializableExtra("extraVideoObject")).getVideoMatterPath();
        assertEquals(2, added.size());
        // The downloaded material must exist as a non-empty file.
        assertTrue(new File(added.get(0).getPath()).length() > 0);
        assertEquals(clip, added.get(1).getPath());
        // The imported clip is added with volume 0, compared with a delta of 0.
        assertEquals(0, added.get(1).getVolume(), 0);
        // Only the one main clip goes in as a video path.
        assertEquals(1, ((SubEditVideoObject) edit.getSerializableExtra("extraVideoObject")).getVideoPath().size());

        Editors.member(); // after the main screen refreshed the user from the server
        VideoEditActivity editor = Robolectric.buildActivity(VideoEditActivity.class, edit).setup().get();
        List<MatterEvent> placed = editor.getVideoObject().getVideoMatterPath();
        // The editor places materials asynchronously, and the second one's show time stays 0 until
        // it is placed.
        assertTrue("both placed", Screens.waitUntil(() -> placed.size() == 2 && placed.get(1).getShowTime() > 0, 20000));
        // Show time is in microseconds, so 7,000,000 would give a start of 7.0 seconds.
        double start = placed.get(1).getShowTime() / 1e6;
        String out = Editors.exportToResult(editor).getPath();
        // Samples a 9x9 frame 2 s into the clip and takes index 40, the centre pixel (row 4 times
        // 9 plus column 4), which must be near magenta.
        assertEquals("in its slot", 1, TestMedia.near(new int[]{TestMedia.frame(out, start + 2, 9, 9)[40]}, 0xff00ff));
        // At 1.5 s before the start, no sampled pixel may be near the clip's colour.
        assertEquals("not before it", 0, TestMedia.near(TestMedia.frame(out, start - 1.5, 9, 9), 0xff00ff));
        // At 4.5 s after the start, past the 4000 ms the clip was registered with, no sampled
        // pixel may be near it either.
        assertEquals("nor after it", 0, TestMedia.near(TestMedia.frame(out, start + 4.5, 9, 9), 0xff00ff));
    }

    /** The home screen's clip insert item, its picker with a main clip picked: the material screen it opens. */
    public static VideoMatterActivity matterScreen() throws Exception {
        Editors.signIn();
        TestMedia.install();
        // A 14 s green clip with a tone; the picker labels it 00:14, which the wait below looks
        // for.
        File main = TestMedia.make(RuntimeEnvironment.getApplication().getCacheDir(), "main.mp4",
                "-f lavfi -i color=c=0x00c000:s=320x240:rate=15:d=14 -f lavfi -i sine=frequency=440:d=14 -pix_fmt yuv420p");
        // 14000 ms matches the 14 s duration given to the generator.
        TestMedia.add(main, "video/mp4", "test", 14000);
        // Tapping the home item must open the plain picker first.
        Intent pick = Tools.tap(Tools.home(), "明星同台");
        assertEquals(SelectActivity.class.getName(), pick.getComponent().getClassName());
        SelectActivity select = Robolectric.buildActivity(SelectActivity.class, pick).setup().get();
        assertTrue(Screens.waitUntil(() -> Screens.texts(select.getWindow().getDecorView()).contains("00:14"), 10000));
        // Clicks the first cover view in the picker, then waits for the one-selected hint before
        // completing.
        select.findViewById(R.id.mCoverIv).performClick();
        assertTrue(Screens.waitUntil(() -> Screens.texts(select.getWindow().getDecorView()).contains("已选择1段素材"), 5000));
        select.findViewById(R.id.mCompletedCountTv).performClick();
        // Completing may do work before starting the next screen, so the test waits until a start
        // is queued.
        assertTrue(Screens.waitUntil(() -> shadowOf(select).peekNextStartedActivity() != null, 15000));
        Intent open = latest(select).intent;
        assertEquals(VideoMatterActivity.class.getName(), open.getComponent().getClassName());
        // The material screen must be told it was opened for clip insert; 0 is the default when
        // the extra is missing.
        assertEquals(TargetType.TARGET_VIDEP_INSERT.getValue(), open.getIntExtra(VideoMatterActivity.EXTRA_KEY_FROMTYPE, 0));
        return Robolectric.buildActivity(VideoMatterActivity.class, open).setup().get();
    }

    /** Where the picker lists this file, or -1. */
    private static int position(RecyclerView list, String path) {
        // Reads the adapter's data rather than the bound rows, so off-screen items are found too.
        List<?> shown = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        for (int i = 0; i < shown.size(); i++) {
            // Every item is cast to VideoTemplateMaterial, and the first whose path equals the
            // file wins.
            if (path.equals(((VideoTemplateMaterial) shown.get(i)).getPath())) {
                return i;
            }
        }
        return -1;
    }

    /** The material list of the shown tab. */
    private static RecyclerView list(VideoMatterActivity matter) {
        for (Fragment f : matter.getSupportFragmentManager().getFragments()) {
            // Only a resumed fragment whose view contains the recycler counts, so a hidden tab's
            // list is skipped.
            if (f.isResumed() && f.getView() != null && f.getView().findViewById(R.id.videotemplate_recycler) != null) {
                return f.getView().findViewById(R.id.videotemplate_recycler);
            }
        }
        // Null while no tab is resumed yet; callers poll until it is not.
        return null;
    }

    /** The most recent start (the host hands the newest first), with both start queues emptied. */
    private static ShadowActivity.IntentForResult latest(android.app.Activity activity) {
        // Takes the first for-result start, then the loop polls both queues until each returns
        // null, so later calls see only new starts.
        ShadowActivity.IntentForResult newest = shadowOf(activity).getNextStartedActivityForResult();
        while (shadowOf(activity).getNextStartedActivityForResult() != null || shadowOf(activity).getNextStartedActivity() != null) {
            // older starts
        }
        // Can be null if nothing was started for result.
        return newest;
    }
}
