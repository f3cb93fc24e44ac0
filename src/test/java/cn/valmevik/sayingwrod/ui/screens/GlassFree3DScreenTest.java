/*
 * Drives the glasses-free 3D page under Robolectric, from a trimmed clip to the member screen. A
 * signed-in user's clip goes through the trimmer, whose returned intent must open
 * GlassFree3DActivity with the cut clip as its VideoObject extra. The page is built from that
 * intent, and the test waits until the video object's file path moves away from the trimmed one,
 * which marks the 3D clip as made. It then probes the new file with MediaInfo, taps the next menu
 * item, and follows the reputation dialog's member button to MemberActivity with its save tag.
 */
package cn.valmevik.sayingwrod.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.DialogFragment;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.ui.activity.Editors;
import cn.valmevik.sayingwrod.ui.activity.GlassFree3DActivity;
import cn.valmevik.sayingwrod.ui.activity.MemberActivity;
import cn.valmevik.sayingwrod.view.bean.VideoObject;

import com.lansosdk.videoeditor.MediaInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** Glasses-free 3D: the trimmer hands the cut clip over, the page makes the 3D clip and previews it; saving asks a non-member to join. */
@RunWith(RobolectricTestRunner.class)
public class GlassFree3DScreenTest {

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Test
    public void trimmedClipIsMadeThreeDAndItsSaveAsksANonMemberToJoin() throws Exception {
        Editors.signIn();
        String clip = Editors.video("3d.mp4");
        Intent open = Editors.throughTrimmer(12, false, false, false, clip);
        assertEquals(GlassFree3DActivity.class.getName(), open.getComponent().getClassName());

        // The trimmed path is kept so the wait below can tell when the page has swapped in a new
        // file.
        String trimmed = ((VideoObject) open.getSerializableExtra("extra_param_key")).getFilePath();

        GlassFree3DActivity page = Robolectric.buildActivity(GlassFree3DActivity.class, open).setup().get();
        // The wait also ends when the page finishes, so a failed render stops the 90-second wait
        // early; the assertFalse that follows tells the two outcomes apart.
        assertTrue("the 3D clip is made; " + Editors.shown(page), Screens.waitUntil(() -> page.isFinishing()
                || !trimmed.equals(page.getVideoObject().getFilePath()), 90000));
        assertFalse(page.isFinishing());
        MediaInfo made = new MediaInfo(page.getVideoObject().getFilePath());
        // Through the short-circuit, isHaveVideo is only read when prepare returns true.
        assertTrue(made.prepare() && made.isHaveVideo());
        // The duration is in microseconds, so 3000000 is three seconds.
        assertTrue(made.getDurationUs() > 3000000);

        Screens.pause(550);
        Editors.click(page, R.id.menu_next);
        assertTrue(Screens.waitUntil(() -> page.getSupportFragmentManager().findFragmentByTag("dialog_reputation") != null, 5000));
        DialogFragment dialog = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("dialog_reputation");
        dialog.getDialog().findViewById(R.id.btn_jump_vip).performClick();
        // The member screen's start is read straight after the click, with no wait, from the plain
        // started-activity queue.
        Intent member = shadowOf(page).getNextStartedActivity();
        assertEquals(MemberActivity.class.getName(), member.getComponent().getClassName());
        assertEquals("26_save_vip", member.getStringExtra("extra_param_key"));
    }
}
