/*
 * Drives the triptych cover flow end to end under Robolectric with native graphics. A one-frame
 * test photo is registered in the media store, picked on the mixed picker, passed through the
 * frames step and the cutting editor, and the three resulting covers are saved to the gallery.
 * Each started screen is built from the intent the cover screen recorded. Its result is fed back
 * by hand with receiveResult, so the steps must run in this order for the next start to be queued.
 * The test server is started once for the class.
 */
package cn.valmevik.sayingwrod.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestMedia;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.ui.activity.Editors;
import cn.valmevik.sayingwrod.ui.activity.MixSelectActivity;
import cn.valmevik.sayingwrod.ui.activity.TriptychCoverActivity;
import cn.valmevik.sayingwrod.ui.activity.TriptychCoverEditNewActivity;
import cn.valmevik.sayingwrod.ui.activity.TriptychCoverFramesEditActivity;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.mediaSelect.CursorData;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The triptych cover job: a photo from the mixed picker, the ratio and grid step's 3-grid, cut by the editor, the covers saved. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TriptychCoverTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Test
    public void picksThroughMixSelectCutsAndSavesTheCovers() throws Exception {
        // Sets up the member state before any screen is built, so the flow runs as a member.
        Editors.member();
        TestMedia.install();
        // Renders a single 300x300 test-pattern frame to a PNG in the rule's temporary folder, so
        // each run gets its own file.
        File photo = TestMedia.make(tmp.getRoot(), "cover.png", "-f lavfi -i testsrc=s=300x300 -frames:v 1");
        // Registers the photo in the media store under the Camera bucket; the last argument is 0
        // here, while the video tests pass their length in milliseconds.
        TestMedia.add(photo, "image/png", "Camera", 0);
        TriptychCoverActivity screen = Robolectric.buildActivity(TriptychCoverActivity.class, new Intent()).setup().get();
        Editors.click(screen, R.id.triptych_select);
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        // Polls the same start off the plain start queue as well, so both queues are empty before
        // the cover screen's next start is looked up.
        shadowOf(screen).getNextStartedActivity();
        assertEquals(MixSelectActivity.class.getName(), pick.intent.getComponent().getClassName());

        MixSelectActivity picker = Robolectric.buildActivity(MixSelectActivity.class, pick.intent).setup().get();
        RecyclerView list = picker.findViewById(R.id.image_select_list);
        // Waits until the picker lists exactly the one registered photo and its row is bound,
        // since clicking needs a view holder at position 0.
        assertTrue(Screens.waitUntil(() -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null, 10000));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(Screens.waitUntil(picker::isFinishing, 10000));
        Intent picked = shadowOf(picker).getResultIntent();
        // The picker's result carries the chosen item as a CursorData under result_media, and its
        // path must be the generated photo.
        assertEquals(photo.getPath(), ((CursorData) picked.getParcelableExtra("result_media")).getPath());
        // Hands the picker's result back to the cover screen, which reacts by starting the frames
        // step that is checked next.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        ShadowActivity.IntentForResult frames = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(TriptychCoverFramesEditActivity.class.getName(), frames.intent.getComponent().getClassName());
        TriptychCoverFramesEditActivity step = Robolectric.buildActivity(TriptychCoverFramesEditActivity.class, frames.intent).setup().get();
        Editors.click(step, R.id.menu_next);
        // Forwards whatever code and intent the frames step set on next, rather than assuming
        // success.
        shadowOf(screen).receiveResult(frames.intent, shadowOf(step).getResultCode(), shadowOf(step).getResultIntent());

        ShadowActivity.IntentForResult edit = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(TriptychCoverEditNewActivity.class.getName(), edit.intent.getComponent().getClassName());
        TriptychCoverEditNewActivity editor = Robolectric.buildActivity(TriptychCoverEditNewActivity.class, edit.intent).setup().get();
        Screens.pause(500);
        Editors.click(editor, R.id.menu_next);
        // The cut can take a while, so up to 20 seconds are allowed for the editor to finish.
        assertTrue(Screens.waitInTime(editor::isFinishing, 20000));
        shadowOf(screen).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        GridView grid = screen.findViewById(R.id.triptych_grid);
        // After the editor's result, the grid holds one cell per cover piece, three in all.
        assertEquals(3, grid.getAdapter().getCount());

        Editors.click(screen, R.id.triptych_save);
        assertTrue(Screens.waitInTime(() -> "封面已保存到相册".equals(ShadowToast.getTextOfLatestToast()), 20000));
        // Each grid item is a file path, and a file of the same name must now exist in the gallery
        // folder.
        for (int i = 0; i < 3; i++) {
            assertTrue(new File(FileUtil.getGallaryPath(), new File((String) grid.getAdapter().getItem(i)).getName()).isFile());
        }
    }
}
