package cn.valmevik.sayingwrod.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.bean.AudioBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Lip-sync: opened from the material list, a voice from the dub panel, the video made by the
 * server stand-in from the material's picture, then saved to the result page.
 */
@RunWith(RobolectricTestRunner.class)
public class LipSyncActivityTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Test
    public void opensFromTheMaterialListGeneratesAndSaves() throws Exception {
        Editors.member();
        LipSyncMaterialActivity materials = Robolectric.buildActivity(LipSyncMaterialActivity.class).setup().get();
        RecyclerView list = materials.findViewById(R.id.recycler_view);
        assertTrue(Screens.waitUntil(() -> list.getChildCount() > 0, 15000));
        list.getChildAt(0).performClick();
        Intent[] next = new Intent[1];
        Screens.waitUntil(() -> (next[0] = shadowOf(materials).getNextStartedActivity()) != null, 5000);
        assertEquals(LipSyncActivity.class.getName(), next[0].getComponent().getClassName());
        LipSyncActivity editor = Editors.open(LipSyncActivity.class, next[0]);

        assertEquals("[LipSyncAudioFragment]", Editors.panels(editor, R.id.lip_sync_dub_tv).toString());
        editor.onAudioChange(new AudioBean(false, Editors.media("voice.mp3", "sine=frequency=500"), "voice", null));
        Editors.click(editor, R.id.lip_sync_menu_done_iv);
        assertEquals("[LipSyncMaterialFragment]", Editors.panels(editor, R.id.lip_sync_material_tv).toString());
        Editors.click(editor, R.id.lip_sync_menu_done_iv);
        Editors.click(editor, R.id.menu_next); // the server makes the video from the material's own picture
        // the made video is downloaded (the downloader delivers its messages after a short delay) and plays
        assertTrue(Editors.shown(editor), Screens.waitUntil(() -> {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            return editor.findViewById(R.id.lip_sync_video_ll).isShown();
        }, 30000));

        assertTrue(Editors.exportToResult(editor).length() > 0);
    }
}
