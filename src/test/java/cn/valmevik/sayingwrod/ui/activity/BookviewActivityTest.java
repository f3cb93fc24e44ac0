package cn.valmevik.sayingwrod.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The book list editor: opened from the book template list once the template is downloaded and unpacked, its panels, its export. */
@RunWith(RobolectricTestRunner.class)
public class BookviewActivityTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Test
    public void opensFromTheTemplateListWithPanelsAndExports() {
        Editors.member();
        BookTemplateActivity list = Robolectric.buildActivity(BookTemplateActivity.class).setup().get();
        RecyclerView grid = list.findViewById(R.id.bookview_template_grid);
        assertTrue(Screens.waitUntil(() -> grid.getChildCount() > 1, 15000));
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
}
