/*
 * Exercises ImageSelectActivity against media rows that TestMedia adds from files generated into a
 * temporary folder, with native graphics so drawn pixels and decoded image sizes are real. The
 * first test goes through the opposite-sex screen. Its photo button starts the picker for a
 * result, the tapped row's CursorData comes back as result_media, and feeding that result back
 * lets the generate button start the result screen with a file path. The second test opens the
 * picker directly with extras for videos, crop and requested size, checks the item counts per kind
 * and per album, and runs the crop screen to check the saved image's proportions.
 */
package cn.valmevik.sayingwrod.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestMedia;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.ui.activity.ActivityImgPlayResult;
import cn.valmevik.sayingwrod.ui.activity.ActivityOppositeSex;
import cn.valmevik.sayingwrod.ui.activity.Editors;
import cn.valmevik.sayingwrod.ui.activity.ImageSelectActivity;
import cn.valmevik.sayingwrod.util.mediaSelect.CursorData;
import cn.valmevik.sayingwrod.view.spinner.NiceSpinner;

import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/** The photo picker as its callers use it: the opposite-sex screen picks a photo and makes its result. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageSelectTest {
    /**
     * Each test gets a fresh folder for its generated media, removed after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Before
    public void setUp() {
        // Runs before each test, so both tests start signed in and with TestMedia installed ahead
        // of any TestMedia.add call.
        Editors.signIn();
        TestMedia.install();
    }

    @Test
    public void oppositeSexPicksAPhotoAndMakesItsResult() throws Exception {
        // The arguments generate one 64x64 red frame as the photo, in the Camera album.
        File photo = TestMedia.make(tmp.getRoot(), "face.png", "-f lavfi -i color=red:s=64x64 -frames:v 1");
        TestMedia.add(photo, "image/png", "Camera", 0);
        // A video is added as well; with no need_video extra only the image is listed, which is
        // why the wait below expects exactly one item.
        TestMedia.add(TestMedia.make(tmp.getRoot(), "clip.mp4", "-f lavfi -i color=blue:s=64x64:d=1"), "video/mp4", "Camera", 1000);
        ActivityOppositeSex screen = Robolectric.buildActivity(ActivityOppositeSex.class, new Intent()).setup().get();
        screen.findViewById(R.id.opposite_img).performClick();
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        // The same start is also dropped from the plain started queue, so the later peek for the
        // result screen does not find the picker's start.
        shadowOf(screen).getNextStartedActivity();
        assertEquals(ImageSelectActivity.class.getName(), request.intent.getComponent().getClassName());

        ImageSelectActivity picker = Robolectric.buildActivity(ImageSelectActivity.class, request.intent).setup().get();
        RecyclerView list = picker.findViewById(R.id.image_select_list);
        // Waits for the bound view holder as well as the count, since the click needs a laid-out
        // row.
        assertTrue(Screens.waitUntil(() -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null, 10000));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(Screens.waitUntil(picker::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        // The picked row's CursorData path must equal the generated file's absolute path.
        assertEquals(photo.getAbsolutePath(), ((CursorData) result.getParcelableExtra("result_media")).getPath());

        // Hands the picker's result back to the opposite-sex screen as if the picker had returned,
        // so generate has the picked photo to work on.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, result);
        screen.findViewById(R.id.opposite_generate).performClick();
        assertTrue(Screens.waitInTime(() -> shadowOf(screen).peekNextStartedActivity() != null, 20000));
        Intent shown = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityImgPlayResult.class.getName(), shown.getComponent().getClassName());
        // The result screen receives the made picture's path in extra_param_key, and the test only
        // checks that a file exists there.
        assertTrue(new File(shown.getStringExtra("extra_param_key")).isFile());
    }

    /** Videos only when asked for, in a grid with black dividers, the album filter, and a crop to the size the caller asks for. */
    @Test
    public void listsByKindAndAlbumAndCropsToTheRequestedSize() throws Exception {
        TestMedia.add(TestMedia.make(tmp.getRoot(), "a.png", "-f lavfi -i color=red:s=200x200 -frames:v 1"), "image/png", "Camera", 0);
        TestMedia.add(TestMedia.make(tmp.getRoot(), "b.jpg", "-f lavfi -i color=green:s=200x200 -frames:v 1"), "image/jpeg", "Screenshots", 0);
        TestMedia.add(TestMedia.make(tmp.getRoot(), "c.mp4", "-f lavfi -i color=blue:s=64x64:d=1"), "video/mp4", "Camera", 1000);
        // With need_video set, all three rows are expected: two images and one video.
        ImageSelectActivity mixed = open(new Intent().putExtra("need_video", true));
        RecyclerView list = mixed.findViewById(R.id.image_select_list);
        // Position 1 must also be bound, since the divider check reads the first row's tiles.
        assertTrue(Screens.waitUntil(() -> list.getAdapter().getItemCount() == 3 && list.findViewHolderForAdapterPosition(1) != null, 10000));
        // the grid's black divider fills the gap between two tiles of a row
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        Bitmap grid = Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888);
        list.draw(new Canvas(grid));
        // Four pixels right of the first tile, at its vertical middle, lies the gap before the
        // next tile; that pixel must be black.
        assertEquals(Color.BLACK, grid.getPixel(first.getRight() + 4, first.getTop() + first.getHeight() / 2));
        NiceSpinner albums = mixed.findViewById(R.id.image_select_spinner);
        albums.performClick();
        // The spinner's choices appear in a popup window, and its content view is the ListView
        // whose rows are clicked.
        ListView choices = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Clicking position 2 must select the Screenshots album, which holds only b.jpg, so the
        // list drops to a single item.
        choices.performItemClick(null, 2, 2);
        assertEquals("Screenshots", albums.getText().toString());
        assertEquals(1, list.getAdapter().getItemCount());

        // A second picker asks for a crop to 100x50 with need_audit off; without need_video only
        // the two images are listed.
        ImageSelectActivity picker = open(new Intent().putExtra("need_crop", true).putExtra("need_audit", false)
                .putExtra("request_width", 100).putExtra("request_height", 50));
        RecyclerView images = picker.findViewById(R.id.image_select_list);
        assertTrue(Screens.waitUntil(() -> images.getAdapter().getItemCount() == 2 && images.findViewHolderForAdapterPosition(0) != null, 10000));
        images.findViewHolderForAdapterPosition(0).itemView.performClick();
        // With need_crop set, tapping a tile starts the crop screen for a result instead of
        // finishing the picker.
        ShadowActivity.IntentForResult crop = shadowOf(picker).getNextStartedActivityForResult();
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        // The toolbar is reached by view position, as the first child of the content view's first
        // child; its child at index 2 is the one clicked, and the cropper must then finish.
        ViewGroup toolbar = (ViewGroup) ((ViewGroup) ((ViewGroup) cropper.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        toolbar.getChildAt(2).performClick();
        assertTrue(Screens.waitUntil(cropper::isFinishing, 10000));
        // Relays the crop screen's result code and intent to the picker, which must then finish
        // with the cropped file.
        shadowOf(picker).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        assertTrue(picker.isFinishing());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(((CursorData) shadowOf(picker).getResultIntent().getParcelableExtra("result_media")).getPath(), bounds);
        // A 100x50 request gives a width-to-height ratio of 2.0, with 0.05 allowed for rounding;
        // bounds-only decoding reads the size without loading the pixels.
        assertEquals(2.0, bounds.outWidth / (double) bounds.outHeight, 0.05);
        assertTrue(bounds.outWidth <= 100);
    }

    /**
     * Sets the component on the caller's intent, so the extras it already carries reach an
     * explicit ImageSelectActivity start.
     */
    private ImageSelectActivity open(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), ImageSelectActivity.class);
        return Robolectric.buildActivity(ImageSelectActivity.class, intent).setup().get();
    }
}
