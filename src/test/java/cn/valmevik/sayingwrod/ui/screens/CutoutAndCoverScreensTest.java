/*
 * Drives the picture cut-out editor and the triptych cover screens as the app enters them, then
 * checks the files they save. The cut-out editor is reached through pickOnCreateTab, which hands a
 * picked picture to the Create tab's result handler and returns the Intent the tab starts;
 * stickers then reads the pictures placed in the editor. Pickers and preview screens are answered
 * by calling onActivityResult or receiveResult with hand-built Intents. Membership is granted just
 * before export, so the save reaches the result page instead of the member dialog.
 */
package cn.valmevik.sayingwrod.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Switch;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestMedia;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.http.bean.ImgBeans;
import cn.valmevik.sayingwrod.tools.Features;
import cn.valmevik.sayingwrod.tools.Tools;
import cn.valmevik.sayingwrod.ui.activity.Editors;
import cn.valmevik.sayingwrod.ui.activity.MainActivity;
import cn.valmevik.sayingwrod.bean.event.MatterEvent;
import cn.valmevik.sayingwrod.ui.activity.MattingImageActivity;
import cn.valmevik.sayingwrod.ui.activity.MattingPreviewActivity;
import cn.valmevik.sayingwrod.ui.activity.TriptychCoverActivity;
import cn.valmevik.sayingwrod.ui.activity.TriptychCoverResultActivity;
import cn.valmevik.sayingwrod.ui.activity.VideoSelectActivity;
import cn.valmevik.sayingwrod.ui.dialog.DialogExportVip;
import cn.valmevik.sayingwrod.ui.fragment.caption.ChartletContainerFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.PicBgFragment;
import cn.valmevik.sayingwrod.ui.fragment.MainCreateFragment;
import cn.valmevik.sayingwrod.ui.model.ChartletManager;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.mediaSelect.CursorData;
import cn.valmevik.sayingwrod.view.bean.SubEditVideoObject;
import cn.valmevik.sayingwrod.view.bean.TriptychCoverObject;
import cn.valmevik.sayingwrod.view.bean.template.FramesGongGeEnum;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.StickerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The picture cut-out flow (picked on the Create tab, cut out, saved; a served background picture
 * fetched and saved behind it; an own chartlet cut out in the preview) and the triptych cover's result page (a cover draft as the draft box opens it).
 */
@RunWith(RobolectricTestRunner.class)
public class CutoutAndCoverScreensTest {
    /**
     * Starts the local test server once before any test in the class.
     */
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    /**
     * As a non-member, menu_next must show the member dialog and start nothing; once a member, the
     * same editor exports a PNG.
     */
    @Test
    public void pickedPictureIsCutOutAndSavedAsPng() throws Exception {
        Editors.signIn();
        MattingImageActivity editor = Editors.open(MattingImageActivity.class, pickOnCreateTab(Editors.media("cutout.png", "testsrc=size=320x240")));
        // The cut-out is cached as matting_frame_ plus the source name, so cutout.png gives
        // matting_frame_cutout.png; the wait ends once a sticker shows that path.
        String cutOut = FileUtil.getPicCachePath() + File.separator + "matting_frame_cutout.png";
        assertTrue(Screens.waitUntil(() -> stickers(editor).stream().anyMatch(s -> cutOut.equals(s.getResPath())), 20000));
        // The cut-out keeps the 320 px width of the 320x240 source.
        assertEquals(320, BitmapFactory.decodeFile(cutOut).getWidth());

        Editors.click(editor, R.id.menu_next);
        assertTrue(Screens.waitUntil(() -> editor.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof DialogExportVip), 10000));
        // No screen may start while the member dialog holds back the save.
        assertEquals(null, shadowOf(editor).getNextStartedActivity());
        Tools.closeMemberDialog(editor);

        Editors.member(); // after the main screen refreshed the user from the server
        File saved = Editors.exportToResult(editor);
        // The saved name starts with matting_img_, and the file must decode as a picture.
        assertTrue(saved.getName().startsWith("matting_img_"));
        assertTrue(BitmapFactory.decodeFile(saved.getPath()).getWidth() > 0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the saved picture is drawn on a canvas
    public void servedBackgroundPictureStandsBehindTheCutOut() throws Exception {
        Editors.signIn();
        MattingImageActivity editor = Editors.open(MattingImageActivity.class, pickOnCreateTab(Editors.media("cutout.png", "testsrc=size=320x240")));
        // Any sticker with a path means the cut-out is placed before the background changes.
        assertTrue(Screens.waitUntil(() -> stickers(editor).stream().anyMatch(s -> s.getResPath() != null), 20000));
        // 背景 → 图片: the second served picture, 橙色 (after 无 and 红色), is fetched and put behind the cut-out
        Editors.click(editor, R.id.matting_btn_bg);
        assertTrue(Screens.waitUntil(() -> editor.findViewById(R.id.bg_container_vp) != null, 5000));
        ((ViewPager) editor.findViewById(R.id.bg_container_vp)).setCurrentItem(2);
        // The picture page is a child fragment of the editor's fragments, so the child managers
        // are flattened to find the PicBgFragment.
        Fragment page = editor.getSupportFragmentManager().getFragments().stream().flatMap(f -> f.getChildFragmentManager().getFragments().stream())
                .filter(f -> f instanceof PicBgFragment).findFirst().get();
        RecyclerView list = page.getView().findViewById(R.id.fragment_text_color_list);
        // More than three rows means item 2 exists and is bound to a view.
        assertTrue(Screens.waitUntil(() -> list.getChildCount() > 3, 10000));
        ImgBeans served = (ImgBeans) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getItem(2);
        list.getChildAt(2).performClick();
        AppCompatImageView behind = editor.findViewById(R.id.matting_bgimg);
        // Both the download flag and the drawable in matting_bgimg must be set before export, so
        // the saved picture includes the background.
        assertTrue(Editors.shown(editor), Features.await(() -> served.isDownloaded() && behind.getDrawable() != null, 20000));

        Editors.member(); // after the main screen refreshed the user from the server
        File saved = Editors.exportToResult(editor);
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
        // Pixels are copied row by row, so a run of whole rows is one contiguous slice.
        int w = picture.getWidth(), h = picture.getHeight();
        int[] pixels = new int[w * h];
        picture.getPixels(pixels, 0, w, 0, 0, w, h);
        assertEquals("橙色", served.getName());
        int colour = 0xff8000; // the colour its name says
        // the 4:3 person fills the width of the 9:16 picture in its middle; the served picture stands above and below it
        int quarter = w * (h / 4);
        // At least 90% of each outer quarter must be near orange.
        assertTrue("the served picture above the person", TestMedia.near(Arrays.copyOfRange(pixels, 0, quarter), colour) > quarter * 9 / 10);
        assertTrue("the served picture below the person", TestMedia.near(Arrays.copyOfRange(pixels, pixels.length - quarter, pixels.length), colour) > quarter * 9 / 10);
        // The band from 2/5 to 3/5 of the height lies inside the person's band.
        int[] middle = Arrays.copyOfRange(pixels, w * (h * 2 / 5), w * (h * 3 / 5));
        assertTrue("the person over it in the middle", TestMedia.near(middle, colour) < middle.length / 2);
    }

    @Test
    public void ownChartletIsCutOutInThePreviewAndPlacedOnThePicture() throws Exception {
        Editors.signIn();
        MattingImageActivity editor = Editors.open(MattingImageActivity.class, pickOnCreateTab(Editors.media("cutout.png", "testsrc=size=320x240")));
        assertTrue(Screens.waitUntil(() -> stickers(editor).stream().anyMatch(s -> s.getResPath() != null), 20000));
        Editors.click(editor, R.id.matting_btn_chartlet);
        // The chartlet panel is a direct fragment of the editor, added by the click above.
        Fragment chartlets = editor.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ChartletContainerFragment).findFirst().get();
        SubEditVideoObject picked = new SubEditVideoObject();
        picked.setVideoPath(new ArrayList<>(List.of(new MatterEvent(Editors.media("sticker.png", "testsrc=size=64x64")))));
        // Calls the panel's result handler as the picker would answer, with CUS_CHARTLET and the
        // picture under RESULT_ASSETS; the panel then starts the cut-out preview.
        chartlets.onActivityResult(ChartletManager.CUS_CHARTLET, Activity.RESULT_OK, new Intent().putExtra("RESULT_ASSETS", picked));
        Intent open = shadowOf(editor).getNextStartedActivity();
        assertEquals(MattingPreviewActivity.class.getName(), open.getComponent().getClassName());

        MattingPreviewActivity preview = Robolectric.buildActivity(MattingPreviewActivity.class, open).setup().get();
        ((Switch) preview.findViewById(R.id.bg_switch)).setChecked(true);
        String cutOut = FileUtil.getPicCachePath() + File.separator + "matting_frame_sticker.png";
        // The test waits for both the written matting_frame_sticker.png and an enabled done
        // button.
        assertTrue(Screens.waitUntil(() -> new File(cutOut).isFile() && preview.findViewById(R.id.done).isEnabled(), 10000));
        Editors.click(preview, R.id.done);
        // done must return the cut-out's path under result_media.
        assertEquals(cutOut, shadowOf(preview).getResultIntent().getStringExtra("result_media"));

        // The preview's result goes back to the panel under CUS_CHARTLET_MATTING, which places the
        // cut-out in the editor.
        chartlets.onActivityResult(ChartletManager.CUS_CHARTLET_MATTING, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        // A short pause lets the sticker be added before the container is read.
        Screens.pause(300);
        assertTrue(stickers(editor).stream().anyMatch(s -> cutOut.equals(s.getResPath())));
    }

    /**
     * A finished cover draft is built by hand, three one-second clips are added through the video
     * picker, and the result page must list three videos and open the tapped one.
     */
    @Test
    public void coversPutBeforeTheirVideosOpenTheResultPage() throws Exception {
        Editors.signIn();
        TriptychCoverObject draft = new TriptychCoverObject();
        ArrayList<String> covers = new ArrayList<>();
        ArrayList<CursorData> videos = new ArrayList<>();
        // Three covers and three clips, paired by index.
        for (int i = 0; i < 3; i++) {
            covers.add(Editors.media("cover" + i + ".png", "testsrc=size=120x120"));
            String video = Editors.media("clip" + i + ".mp4", "testsrc=size=160x120:rate=10:duration=1");
            videos.add(new CursorData("" + i, "clip" + i + ".mp4", video, 1000, "video/mp4", "Camera", 0, true));
        }
        // The first cover is the draft's file, all three are its paths, clipping is marked
        // finished, and the grid has 3 cells at ratio 1.
        draft.setFilePath(covers.get(0));
        draft.setPaths(covers);
        draft.setFinishClip(true);
        draft.setGongGeEnum(FramesGongGeEnum.gongge_3);
        draft.setFramesRatio(1f);
        TriptychCoverActivity screen = Editors.open(TriptychCoverActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TriptychCoverActivity.class).putExtra("extra_param_key", draft));
        Editors.click(screen, R.id.triptych_add_video);
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        // Drains the same start from the plain list so it is not read again later.
        shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoSelectActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The picker's answer carries the three clips under RESULT_VIDEO.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra(VideoSelectActivity.RESULT_VIDEO, videos));

        Editors.member();
        // Saving may take up to 60 s; the Intent it starts opens the result page.
        Intent result = Editors.export(screen, R.id.triptych_save, 60000);
        assertEquals(TriptychCoverResultActivity.class.getName(), result.getComponent().getClassName());
        TriptychCoverResultActivity page = Editors.open(TriptychCoverResultActivity.class, result);
        GridView grid = page.findViewById(R.id.triptych_cover_image_gv);
        assertEquals(3, grid.getAdapter().getCount());
        // The saved videos come back under extra_param_key, and each must be non-empty.
        ArrayList<String> saved = result.getStringArrayListExtra("extra_param_key");
        for (String video : saved) {
            assertTrue(new File(video).length() > 0);
        }
        // Tapping grid position 1 must start a screen with the second saved video under path.
        grid.performItemClick(null, 1, 1);
        assertEquals(saved.get(1), shadowOf(page).getNextStartedActivity().getStringExtra("path"));
    }

    /** The Create tab's hand-over of a picture picked for the cut-out (request 276), and the screen it starts. */
    static Intent pickOnCreateTab(String picture) {
        // A fresh main screen is built to host the Create tab.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Keeps the last MainCreateFragment among the main screen's fragments.
        MainCreateFragment create = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainCreateFragment) {
                create = (MainCreateFragment) f;
            }
        }
        CursorData picked = new CursorData("1", new File(picture).getName(), picture, 0, "image/png", "Camera", 0, true);
        // Calls the tab's result handler directly with request 276 and the picture as a CursorData
        // under result_media, as the picker would return it.
        create.onActivityResult(276, Activity.RESULT_OK, new Intent().putExtra("result_media", picked));
        Intent[] next = new Intent[1];
        // Polls the started queue until the tab starts the editor, keeping that Intent.
        Screens.waitUntil(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null, 10000);
        assertEquals(MattingImageActivity.class.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /**
     * Collects the StickerView children placed directly in matting_videocontainer, in child order;
     * nested views are not searched.
     */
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
