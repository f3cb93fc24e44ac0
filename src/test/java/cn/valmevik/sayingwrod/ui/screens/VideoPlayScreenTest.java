/*
 * Checks that the exported file reaches the player and is played there, using the result page's
 * preview tap and the played length shown on screen. The first test follows the file path from
 * ExportResultActivity's extra, through the intent the preview tap starts, to the path
 * VideoPlayActivity gives its VideoView. It then fakes the device player's prepared callback with
 * a 4000 ms length and checks the length label, playback, and a pause tap. The second test checks
 * the same label with a half-hour time zone set as the JVM default.
 */
package cn.valmevik.sayingwrod.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.ui.activity.Editors;
import cn.valmevik.sayingwrod.ui.activity.ExportResultActivity;
import cn.valmevik.sayingwrod.ui.activity.VideoPlayActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;

import java.util.TimeZone;

/** The player: the result page's preview opens it with the exported file, which it plays with its length shown. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayScreenTest {

    @BeforeClass
    public static void server() {
        // Started once for the class, so that the sign-in and media helpers below have a server to
        // reach.
        TestServer.start();
    }

    @Test
    public void resultPreviewPlaysTheExportedFile() throws Exception {
        Editors.signIn();
        String path = Editors.video("result.mp4");
        ExportResultActivity result = Robolectric.buildActivity(ExportResultActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ExportResultActivity.class).putExtra("VIDEO_PATH", path)).setup().get();
        Flow.last(result);
        result.findViewById(R.id.video_im).performClick();
        // The preview tap is checked only through the intent it queues, because Robolectric does
        // not launch the next activity itself.
        Intent play = shadowOf(result).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(path, play.getStringExtra("path"));

        // The player is built from that same intent, so the "path" extra the result page wrote is
        // the one it reads.
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, play).setup().get();
        VideoView view = player.findViewById(R.id.video_view);
        ShadowVideoView video = shadowOf(view);
        assertEquals(path, video.getVideoPath());
        // Robolectric's video view never decodes the file, so the length is set by hand before the
        // prepared callback is fired.
        video.setDuration(4000);
        video.getOnPreparedListener().onPrepared(null); // the device's player has read the file
        // Runs the posted main-thread work from the prepared callback before the label is read.
        ShadowLooper.idleMainLooper();
        // 4000 ms is 4 whole seconds and no minutes, which reads as "00:04".
        assertEquals("00:04", ((TextView) player.findViewById(R.id.tv_total_duration)).getText().toString());
        assertTrue(view.isPlaying());
        // Tapping the state area while the video plays pauses it and shows the state icon.
        player.findViewById(R.id.rl_video_state).performClick();
        assertFalse(view.isPlaying());
        assertEquals(View.VISIBLE, player.findViewById(R.id.video_state).getVisibility());
    }

    /** On a phone whose zone is half an hour off UTC the length is still a length: 00:04, not 30:04. */
    @Test
    public void lengthIsTheSameInAHalfHourZone() throws Exception {
        // The current default zone is saved because TimeZone.setDefault changes it for the whole
        // JVM, including later tests.
        TimeZone zone = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
            VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                    VideoPlayActivity.class).putExtra("path", Editors.video("played.mp4"))).setup().get();
            ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.video_view));
            video.setDuration(4000);
            video.getOnPreparedListener().onPrepared(null);
            ShadowLooper.idleMainLooper();
            assertEquals("00:04", ((TextView) player.findViewById(R.id.tv_total_duration)).getText().toString());
        } finally {
            // Restored in finally so that a failed assertion cannot leave the Kolkata zone set for
            // other tests.
            TimeZone.setDefault(zone);
        }
    }
}
