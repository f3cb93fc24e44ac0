package cn.valmevik.sayingwrod.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.view.bean.SubEditVideoObject;

import com.lansosdk.videoeditor.MediaInfo;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The book list editor: opened from the book template list once the template is downloaded and
 * unpacked, its panels, its export; the list's first item, the custom book list, opens the video
 * editor with the clip it downloads.
 */
@RunWith(RobolectricTestRunner.class)
public class BookviewActivityTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Test
    public void opensFromTheTemplateListWithPanelsAndExports() {
        Editors.member();
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate()); // the member's downloader service took them over
        BookTemplateActivity list = Robolectric.buildActivity(BookTemplateActivity.class).setup().get();
        RecyclerView grid = templates(list);
        grid.getChildAt(1).performClick(); // the first is the custom template
        Intent[] next = new Intent[1];
        Screens.waitInTime(() -> (next[0] = shadowOf(list).getNextStartedActivity()) != null, 30000);
        assertEquals(BookviewActivity.class.getName(), next[0].getComponent().getClassName());
        BookviewActivity editor = Editors.open(BookviewActivity.class, next[0]);

        assertEquals("[BookMaterialContainerFragment, MaterialFragment, MaterialFragment, MaterialFragment, MaterialFragment, MaterialFragment, MaterialFragment, MaterialFragment, MaterialFragment, MaterialFragment]",
                Editors.panels(editor, R.id.preview_bookview_material).toString());
        assertEquals("[BgContainerFragment, FgEffectContainerFragment, ImgRemoteFragment, ConfigAdapterFragment, FgEffectRemoteFragment, FgEffectRemoteFragment, AnimIconFragment]",
                Editors.panels(editor, R.id.preview_bookview_bg).toString());
        assertEquals("[PipContainerFragment, PipAnimFragment, ConfigAdapterFragment, FrameFragment]",
                Editors.panels(editor, R.id.preview_bookview_pic_in_pic).toString());
        assertEquals("[VolumeLineFragment]",
                Editors.panels(editor, R.id.preview_bookview_music).toString());
        assertEquals("[BookTimeFragment]",
                Editors.panels(editor, R.id.preview_bookview_time).toString());

        assertTrue(Editors.exportToResult(editor).length() > 0);
    }

    @Test
    public void customBookListOpensTheVideoEditorWithItsClip() {
        Editors.signIn();
        BookTemplateActivity list = Robolectric.buildActivity(BookTemplateActivity.class).setup().get();
        RecyclerView grid = templates(list);
        grid.getChildAt(0).performClick();
        Intent[] next = new Intent[1];
        Screens.waitInTime(() -> (next[0] = shadowOf(list).getNextStartedActivity()) != null, 30000);
        assertEquals(VideoEditActivity.class.getName(), next[0].getComponent().getClassName());
        // the app takes the file as a clip of 15.75 s
        MediaInfo clip = new MediaInfo(((SubEditVideoObject) next[0].getSerializableExtra("extraVideoObject")).getVideoPath().get(0).getPath());
        assertTrue(clip.prepare() && clip.isHaveVideo() && clip.getVideoTrackDurationUs() >= 15750000L);
        VideoEditActivity editor = Editors.open(VideoEditActivity.class, next[0]);
        assertFalse("the editor takes the clip", editor.isFinishing());
    }

    /** The list's template grid once it shows the templates (the loading page stands in its place until then). */
    private static RecyclerView templates(BookTemplateActivity list) {
        assertTrue(Screens.waitUntil(() -> list.findViewById(R.id.bookview_template_grid) != null
                && ((RecyclerView) list.findViewById(R.id.bookview_template_grid)).getChildCount() > 1, 15000));
        return list.findViewById(R.id.bookview_template_grid);
    }
}
