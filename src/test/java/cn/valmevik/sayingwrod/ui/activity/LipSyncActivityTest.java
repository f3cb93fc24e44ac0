package cn.valmevik.sayingwrod.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.bean.AudioBean;
import cn.valmevik.sayingwrod.util.mediaSelect.CursorData;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Lip-sync: opened from the material list, an own photo from the album, a voice from the dub
 * panel, the video made by the server stand-in, then saved to the result page.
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
        Editors.click(editor, R.id.lip_sync_menu_album_iv); // an own photo from the album
        ShadowActivity.IntentForResult album = shadowOf(editor).getNextStartedActivityForResult();
        shadowOf(editor).getNextStartedActivity();
        assertEquals(ImageSelectActivity.class.getName(), album.intent.getComponent().getClassName());
        String photo = Editors.media("face.png", "color=c=0xc08060:s=240x320");
        shadowOf(editor).receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().putExtra("result_media", new CursorData("1", "face.png", photo, 0, "image/png", "test", 0, false)));
        Editors.click(editor, R.id.lip_sync_menu_done_iv);
        Editors.click(editor, R.id.menu_next);
        // the made video is downloaded (the downloader delivers its messages after a short delay) and plays
        assertTrue(Editors.shown(editor), Screens.waitUntil(() -> {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            return editor.findViewById(R.id.lip_sync_video_ll).isShown();
        }, 30000));

        assertTrue(Editors.exportToResult(editor).length() > 0);
    }
}
