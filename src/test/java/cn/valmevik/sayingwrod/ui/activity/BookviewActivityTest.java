package cn.valmevik.sayingwrod.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.util.FileUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The book list editor: opened from the book template list with a template already downloaded, its panels, its export. */
@RunWith(RobolectricTestRunner.class)
public class BookviewActivityTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Test
    public void opensFromTheTemplateListWithPanelsAndExports() throws Exception {
        Editors.member();
        new File(FileUtil.getBookTemplatePath()).mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(FileUtil.getBookTemplatePath() + "/book_8201.zip"))) {
            for (String file : new String[]{Editors.media("bg.png", "color=c=0x336699:s=360x640"), Editors.media("music.mp3", "sine=frequency=262")}) {
                zip.putNextEntry(new ZipEntry(new File(file).getName()));
                zip.write(Files.readAllBytes(Paths.get(file)));
            }
            zip.putNextEntry(new ZipEntry("model.json"));
            zip.write("{\"pipEnable\":false}".getBytes("UTF-8"));
        }
        BookTemplateActivity list = Robolectric.buildActivity(BookTemplateActivity.class).setup().get();
        RecyclerView grid = list.findViewById(R.id.bookview_template_grid);
        assertTrue(Screens.waitUntil(() -> grid.getChildCount() > 1, 15000));
        grid.getChildAt(1).performClick(); // the first is the custom template
        Intent[] next = new Intent[1];
        Screens.waitUntil(() -> (next[0] = shadowOf(list).getNextStartedActivity()) != null, 15000);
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
}
