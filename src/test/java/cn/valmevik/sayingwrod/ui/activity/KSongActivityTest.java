/*
 * Drives the K-song editor from the main screen's item with two generated clips, one red and one
 * blue. They are ticked in the video picker and cut by the trimmer. The editor is opened on the
 * intent the trimmer starts, and its background panels and blend style are set. The exported frame
 * must show both colours. The picker's ticks, the trimmer's batch and the editor's export each
 * depend on the step before them.
 */
package cn.valmevik.sayingwrod.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestMedia;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.tools.Tools;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * The K-song editor from the main screen's item: two clips (red, blue) ticked in the picker (request 265), cut by the
 * trimmer's batch (destination 5), its background panels, played together with blend style 1, exported: both clips show.
 */
@RunWith(RobolectricTestRunner.class)
public class KSongActivityTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Test
    public void twoTickedClipsOpenWithPanelsAndExportBlended() throws Exception {
        // A member account, so that export passes the save check later.
        Editors.member();
        MainActivity main = Tools.home();
        // The item starts the video picker directly, with request code 265.
        Intent pick = Tools.tap(main, "溶图K歌");
        assertEquals(265, pick.getIntExtra("requestCode", 0));
        File dir = new File(main.getCacheDir(), "media");
        dir.mkdirs();
        TestMedia.install();
        for (String clip : new String[]{"red", "blue"}) {
            // Both clips are added to the media store so the picker lists them by name.
            TestMedia.add(TestMedia.make(dir, clip + ".mp4", "-f lavfi -i color=c=" + clip + ":s=320x240:r=15:d=4 -f lavfi -i sine=duration=4 -pix_fmt yuv420p"),
                    "video/mp4", "test", 4000);
        }
        VideoSelectActivity select = Robolectric.buildActivity(VideoSelectActivity.class, pick).setup().get();
        RecyclerView list = select.findViewById(R.id.video_select_list);
        assertTrue(Screens.waitUntil(() -> Screens.texts(list).containsAll(Arrays.asList("red.mp4", "blue.mp4")), 10000));
        TextView done = select.findViewById(R.id.bt_right_enter);
        // With nothing ticked, the done button only shows a toast.
        done.performClick();
        Screens.pause(200);
        assertEquals("请选择至少一个视频", ShadowToast.getTextOfLatestToast());
        // Three taps on a tick leave it ticked, as the count of two below shows.
        for (int i = 0; i < 2; i++) {
            TextView tick = list.getChildAt(i).findViewById(R.id.adapter_video_select_checkbox);
            tick.performClick();
            tick.performClick();
            tick.performClick();
        }
        assertEquals("已完成(2)", done.getText().toString());
        Screens.pause(200);
        // The first text of each row shows its order in the selection.
        assertEquals("[1, 2]", Arrays.toString(new String[]{Screens.texts(list.getChildAt(0)).get(0), Screens.texts(list.getChildAt(1)).get(0)}));
        done.performClick();
        assertTrue(Editors.shown(select), Screens.waitUntil(() -> shadowOf(select).peekNextStartedActivity() != null, 30000));
        VideoEditorActivity3 trimmer = Editors.trim(shadowOf(select).getNextStartedActivity());
        assertTrue(Screens.waitUntil(() -> shadowOf(trimmer).peekNextStartedActivity() != null, 60000));
        Intent intent = shadowOf(trimmer).getNextStartedActivity();
        assertEquals(KSongActivity.class.getName(), intent.getComponent().getClassName());
        // The trimmer hands both cut clips to the editor as one list.
        assertEquals(2, ((List<?>) intent.getSerializableExtra(KSongActivity.EXTRA_KEY)).size());
        KSongActivity editor = Editors.open(KSongActivity.class, intent);

        // Turns every background page, checking that each made its view.
        assertEquals("[PureBgFragment, PicBgFragment, HotPicBgFragment, GifBgFragment]",
                Editors.panels(editor, R.id.bt_background).toString());
        Editors.click(editor, R.id.bt_add_word);
        Editors.click(editor, R.id.ll_together_play);
        Editors.click(editor, R.id.bt_close_sort);
        Editors.click(editor, R.id.bt_dissolution_map);
        // The blend panel's first child is its list of styles.
        RecyclerView blends = (RecyclerView) ((ViewGroup) editor.findViewById(R.id.preview_newsub_rongtu)).getChildAt(0);
        blends.scrollToPosition(1);
        // Position 1 must be scrolled into view before it has a view holder to tap.
        assertTrue("blend style 1 shown", Screens.waitInTime(() -> blends.findViewHolderForAdapterPosition(1) != null, 3000));
        blends.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.adapter_dissovle_icon_iv).performClick();
        Screens.pause(1000);

        Editors.member(); // the main screen's start read the account back from the server: no longer a member
        // A 16×16 frame at 1 s is enough to find pixels of both colours.
        int[] frame = TestMedia.frame(Editors.exportToResult(editor).getPath(), 1, 16, 16);
        assertTrue("the red clip shows", TestMedia.near(frame, 0xff0000) > 0);
        // Both colours in one frame show that the two clips were blended, not played one after the
        // other.
        assertTrue("the blue clip shows", TestMedia.near(frame, 0x0000ff) > 0);
    }
}
