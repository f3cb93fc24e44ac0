package cn.valmevik.sayingwrod.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestMedia;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.bean.AudioBean;
import cn.valmevik.sayingwrod.tools.Tools;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * Lip-sync: opened from the main screen's material list, a voice from the dub panel, the video made
 * by the server stand-in from the material's picture and as long as the voice, then saved to the result page.
 */
@RunWith(RobolectricTestRunner.class)
public class LipSyncActivityTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Test
    public void opensFromTheMaterialListGeneratesAndSaves() throws Exception {
        Editors.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View[] item = new View[1];
        assertTrue(Screens.waitUntil(() -> (item[0] = Tools.item(main, "对口型")) != null, 20000));
        item[0].performClick();
        assertTrue(Screens.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null, 5000));
        Editors.member(); // once the main screen has read the user from the server, which answers "not a member"
        LipSyncMaterialActivity materials = Robolectric.buildActivity(LipSyncMaterialActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = materials.findViewById(R.id.recycler_view);
        assertTrue(Screens.waitUntil(() -> list.getChildCount() > 0, 15000));
        list.getChildAt(0).performClick();
        Intent[] next = new Intent[1];
        Screens.waitUntil(() -> (next[0] = shadowOf(materials).getNextStartedActivity()) != null, 5000);
        assertEquals(LipSyncActivity.class.getName(), next[0].getComponent().getClassName());
        LipSyncActivity editor = Editors.open(LipSyncActivity.class, next[0]);

        assertEquals("[LipSyncAudioFragment]", Editors.panels(editor, R.id.lip_sync_dub_tv).toString());
        File dub = TestMedia.make(materials.getCacheDir(), "dub.mp3", "-f lavfi -i sine=frequency=500:duration=8");
        editor.onAudioChange(new AudioBean(false, dub.getPath(), "voice", null));
        Editors.click(editor, R.id.lip_sync_menu_done_iv);
        assertEquals("[LipSyncMaterialFragment]", Editors.panels(editor, R.id.lip_sync_material_tv).toString());
        Editors.click(editor, R.id.lip_sync_menu_done_iv);
        Editors.click(editor, R.id.menu_next); // the server makes the video from the material's own picture
        // the made video is downloaded (the downloader delivers its messages after a short delay) and plays
        assertTrue(Editors.shown(editor), Screens.waitUntil(() -> {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            return editor.findViewById(R.id.lip_sync_video_ll).isShown();
        }, 30000));

        // the saved video lasts as long as the 8 s dub
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0",
                Editors.exportToResult(editor).getPath()).start();
        assertEquals(8, Double.parseDouble(new String(probe.getInputStream().readAllBytes()).trim()), 0.5);
    }
}
