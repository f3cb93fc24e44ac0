package cn.valmevik.sayingwrod.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The K-song editor: two clips cut by the trimmer's batch (destination 5), its background panels, played together, exported. */
@RunWith(RobolectricTestRunner.class)
public class KSongActivityTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Test
    public void opensFromTrimmerWithPanelsAndExports() throws Exception {
        Editors.member();
        Intent intent = Editors.throughTrimmer(5, false, false, false, Editors.video("k1.mp4"), Editors.video("k2.mp4"));
        assertEquals(KSongActivity.class.getName(), intent.getComponent().getClassName());
        KSongActivity editor = Editors.open(KSongActivity.class, intent);

        assertEquals("[PureBgFragment, PicBgFragment, HotPicBgFragment, GifBgFragment]",
                Editors.panels(editor, R.id.bt_background).toString());
        Editors.click(editor, R.id.bt_add_word);
        Editors.click(editor, R.id.ll_together_play);
        Editors.click(editor, R.id.bt_close_sort);

        assertTrue(Editors.exportToResult(editor).length() > 0);
    }
}
