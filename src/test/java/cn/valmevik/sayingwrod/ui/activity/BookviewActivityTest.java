package cn.valmevik.sayingwrod.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestMedia;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.tools.Tools;
import cn.valmevik.sayingwrod.view.bean.BookVideoObject;
import cn.valmevik.sayingwrod.view.bean.SubEditVideoObject;

import com.lansosdk.videoeditor.MediaInfo;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.stream.IntStream;

/**
 * The book list editor: opened from the main screen's book template list once the template is
 * downloaded and unpacked, its panels, its export showing the template's page picture and the typed
 * page text (drawn on a canvas: native graphics); the list's first item, the custom book list, opens
 * the video editor with the clip it downloads.
 */
@RunWith(RobolectricTestRunner.class)
public class BookviewActivityTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void opensFromTheMainScreenWithPanelsAndExportsThePageWithItsText() throws Exception {
        Editors.signIn();
        Intent open = Tools.tap(Tools.home(), "书单视频");
        assertEquals(BookTemplateActivity.class.getName(), open.getComponent().getClassName());
        Editors.member(); // once the main screen has read the user from the server, which answers "not a member"
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate()); // the member's downloader service took them over
        BookTemplateActivity list = Robolectric.buildActivity(BookTemplateActivity.class, open).setup().get();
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

        Editors.click(editor, R.id.riv_enter_text);
        Screens.waitInTime(() -> false, 500); // the box listens 300 ms after it shows
        ((EditText) editor.findViewById(R.id.title_style_demo_text)).setText("春风十里不如读书");
        Editors.click(editor, R.id.bt_close_text);

        File video = Editors.exportToResult(editor);
        int page = TestMedia.frame(((BookVideoObject) editor.getVideoObject()).getBookTemplateBean().getBackground(), 0, 1, 1)[0];
        int[] frame = TestMedia.frame(video.getPath(), 2, 90, 160);
        assertTrue("the template's page picture", TestMedia.near(frame, page) > frame.length * 8 / 10);
        // the page text, white on the page: only in the page's middle, where the editor puts it
        int[] rows = IntStream.range(0, frame.length).filter(i -> Math.abs((frame[i] >> 16 & 255) - (page >> 16 & 255))
                + Math.abs((frame[i] >> 8 & 255) - (page >> 8 & 255)) + Math.abs((frame[i] & 255) - (page & 255)) > 40).map(i -> i / 90).toArray();
        assertTrue("the page text", rows.length > 40);
        assertTrue("the page text in the page's middle: rows " + rows[0] + "-" + rows[rows.length - 1], rows[0] > 48 && rows[rows.length - 1] < 112);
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
