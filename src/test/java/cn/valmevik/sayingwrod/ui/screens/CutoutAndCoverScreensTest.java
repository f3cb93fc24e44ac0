package cn.valmevik.sayingwrod.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.ui.activity.Editors;
import cn.valmevik.sayingwrod.ui.activity.MainActivity;
import cn.valmevik.sayingwrod.ui.activity.MattingImageActivity;
import cn.valmevik.sayingwrod.ui.fragment.MainCreateFragment;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.mediaSelect.CursorData;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.StickerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The picture cut-out flow (picked on the Create tab, cut out, saved) and the triptych cover's result page. */
@RunWith(RobolectricTestRunner.class)
public class CutoutAndCoverScreensTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Test
    public void pickedPictureIsCutOutAndSavedAsPng() throws Exception {
        Editors.signIn();
        MattingImageActivity editor = Editors.open(MattingImageActivity.class, pickOnCreateTab(Editors.media("cutout.png", "testsrc=size=320x240")));
        String cutOut = FileUtil.getPicCachePath() + File.separator + "matting_frame_cutout.png";
        assertTrue(Screens.waitUntil(() -> stickers(editor).stream().anyMatch(s -> cutOut.equals(s.getResPath())), 20000));
        assertEquals(320, BitmapFactory.decodeFile(cutOut).getWidth());

        Editors.member(); // after the main screen refreshed the user from the server
        File saved = Editors.exportToResult(editor);
        assertTrue(saved.getName().startsWith("matting_img_"));
        assertTrue(BitmapFactory.decodeFile(saved.getPath()).getWidth() > 0);
    }

    /** The Create tab's hand-over of a picture picked for the cut-out (request 276), and the screen it starts. */
    private static Intent pickOnCreateTab(String picture) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainCreateFragment create = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainCreateFragment) {
                create = (MainCreateFragment) f;
            }
        }
        CursorData picked = new CursorData("1", new File(picture).getName(), picture, 0, "image/png", "Camera", 0, true);
        create.onActivityResult(276, Activity.RESULT_OK, new Intent().putExtra("result_media", picked));
        Intent[] next = new Intent[1];
        Screens.waitUntil(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null, 10000);
        assertEquals(MattingImageActivity.class.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    private static List<StickerView> stickers(MattingImageActivity editor) {
        List<StickerView> out = new ArrayList<>();
        ViewGroup container = editor.findViewById(R.id.matting_videocontainer);
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof StickerView) {
                out.add((StickerView) child);
            }
        }
        return out;
    }
}
