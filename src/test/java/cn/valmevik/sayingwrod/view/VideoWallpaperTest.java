/*
 * Drives the result page's wallpaper button with a known video and checks three outcomes: a
 * live-wallpaper change intent naming VideoWallpaper is started, the manifest resolves that
 * component as a wallpaper service, and the path saved in preferences is a separate file whose
 * aspect ratio matches the screen. The test server starts once for the class, and each test signs
 * in first. setAsWallpaper builds the page, clicks the button and idles the main looper. The test
 * then polls for the started activity, since the chooser can come after the click returns.
 */
package cn.valmevik.sayingwrod.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.service.wallpaper.WallpaperService;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.ui.activity.Editors;
import cn.valmevik.sayingwrod.ui.activity.ExportResultActivity;
import cn.valmevik.sayingwrod.util.sp.SPUtil;

import com.lansosdk.videoeditor.MediaInfo;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

/** "Set as wallpaper" on the result page: a video fitted to the screen goes to the live-wallpaper chooser. */
@RunWith(RobolectricTestRunner.class)
public class VideoWallpaperTest {

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Before
    public void signIn() {
        Editors.signIn();
    }

    /**
     * Builds the page with the video path as its extra, waits 550 ms, clicks the wallpaper button,
     * then runs the tasks queued on the main looper before handing the page back.
     */
    private static ExportResultActivity setAsWallpaper(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExportResultActivity.class).putExtra(ExportResultActivity.EXTRA_KEY, path);
        ExportResultActivity result = Robolectric.buildActivity(ExportResultActivity.class, intent).setup().get();
        Screens.pause(550);
        result.findViewById(R.id.bt_wall_paper).performClick();
        ShadowLooper.idleMainLooper();
        return result;
    }

    @Test
    public void aVideoIsFittedToTheScreenAndHandedToTheLiveWallpaperChooser() throws Exception {
        String video = Editors.video("wall.mp4");
        // what the device's retriever reads from the 320x240 clip
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(video), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        // Both entries are keyed by the same data source, so the shadow retriever answers 320 and
        // 240 only for this path.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(video), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ExportResultActivity result = setAsWallpaper(video);
        // Polls up to 20000 ms and only peeks, leaving the intent queued for
        // getNextStartedActivity to take.
        assertTrue(Screens.waitUntil(() -> shadowOf(result).peekNextStartedActivity() != null, 20000));
        Intent chooser = shadowOf(result).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        ComponentName wallpaper = chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(VideoWallpaper.class.getName(), wallpaper.getClassName());
        assertNotNull("the manifest offers it as a live wallpaper", RuntimeEnvironment.getApplication().getPackageManager()
                .resolveService(new Intent(WallpaperService.SERVICE_INTERFACE).setComponent(wallpaper), 0));

        String played = SPUtil.getInstance().getAppPreferences().getString("video_wallpaper_path", "");
        assertNotEquals("a padded copy, not the export", video, played);
        MediaInfo fitted = new MediaInfo(played);
        assertTrue(fitted.prepare());
        Point screen = new Point();
        result.getWindowManager().getDefaultDisplay().getRealSize(screen);
        // Ratios are compared rather than sizes, with a 0.01 tolerance; a 1080x1920 screen gives
        // 0.5625, so the fitted video would need a width over height between 0.5525 and 0.5725.
        assertEquals(screen.x / (float) screen.y, fitted.getWidth() / (float) fitted.getHeight(), 0.01f);
    }
}
