package cn.valmevik.sayingwrod.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestMedia;
import cn.valmevik.sayingwrod.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The K-song editor: two clips (red, blue) cut by the trimmer's batch (destination 5), its background panels, played
 * together with blend style 1, exported: both clips show.
 */
@RunWith(RobolectricTestRunner.class)
public class KSongActivityTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Test
    public void opensFromTrimmerWithPanelsAndExports() throws Exception {
        Editors.member();
        Intent intent = Editors.throughTrimmer(5, false, false, false, Editors.media("k1.mp4", "color=c=red:s=320x240:rate=15",
                "sine=frequency=440"), Editors.media("k2.mp4", "color=c=blue:s=320x240:rate=15", "sine=frequency=660"));
        assertEquals(KSongActivity.class.getName(), intent.getComponent().getClassName());
        KSongActivity editor = Editors.open(KSongActivity.class, intent);

        assertEquals("[PureBgFragment, PicBgFragment, HotPicBgFragment, GifBgFragment]",
                Editors.panels(editor, R.id.bt_background).toString());
        Editors.click(editor, R.id.bt_add_word);
        Editors.click(editor, R.id.ll_together_play);
        Editors.click(editor, R.id.bt_close_sort);
        Editors.click(editor, R.id.bt_dissolution_map);
        RecyclerView blends = (RecyclerView) ((ViewGroup) editor.findViewById(R.id.preview_newsub_rongtu)).getChildAt(0);
        blends.scrollToPosition(1);
        assertTrue("blend style 1 shown", Screens.waitInTime(() -> blends.findViewHolderForAdapterPosition(1) != null, 3000));
        blends.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.adapter_dissovle_icon_iv).performClick();
        Screens.waitUntil(() -> false, 1000);

        int[] frame = TestMedia.frame(Editors.exportToResult(editor).getPath(), 1, 16, 16);
        assertTrue("the red clip shows", TestMedia.near(frame, 0xff0000) > 0);
        assertTrue("the blue clip shows", TestMedia.near(frame, 0x0000ff) > 0);
    }
}
