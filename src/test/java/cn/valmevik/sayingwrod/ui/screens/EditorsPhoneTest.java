package cn.valmevik.sayingwrod.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestMedia;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.tools.Features;
import cn.valmevik.sayingwrod.tools.Tools;
import cn.valmevik.sayingwrod.ui.activity.Editors;
import cn.valmevik.sayingwrod.ui.activity.Magic3DActivity;
import cn.valmevik.sayingwrod.ui.activity.KSongActivity;
import cn.valmevik.sayingwrod.ui.activity.AIFaceSwappingActivity;
import cn.valmevik.sayingwrod.ui.activity.AIFaceSwappingResultActivity;
import cn.valmevik.sayingwrod.ui.adapter.AiFaceEntryAnimAdapter;
import cn.valmevik.sayingwrod.ui.adapter.OneKeyTemplateAdapter;
import cn.valmevik.sayingwrod.bean.video.VideoTemplateItem;
import cn.valmevik.sayingwrod.ui.activity.AIFaceSwappingTemplatePreviewActivity;
import cn.valmevik.sayingwrod.ui.activity.FlowPhotoActivity;
import cn.valmevik.sayingwrod.ui.activity.MixSelectActivity;
import cn.valmevik.sayingwrod.http.bean.ImgBeans;
import cn.valmevik.sayingwrod.ui.activity.SkyChangeActivity;
import cn.valmevik.sayingwrod.ui.activity.SplitScreenSelectMusicActivity;
import cn.valmevik.sayingwrod.bean.enu.AdjustFilterType;
import cn.valmevik.sayingwrod.tools.FaceToolsTest;
import cn.valmevik.sayingwrod.view.SkySmearView;
import cn.valmevik.sayingwrod.ui.activity.TransferFlowersActivity;
import cn.valmevik.sayingwrod.ui.activity.TransferFlowersActivityTest;
import cn.valmevik.sayingwrod.ui.activity.TriptychCoverActivity;
import cn.valmevik.sayingwrod.ui.activity.TriptychCoverEditNewActivity;
import cn.valmevik.sayingwrod.ui.activity.TriptychCoverFramesEditActivity;
import cn.valmevik.sayingwrod.ui.activity.TriptychCoverResultActivity;
import cn.valmevik.sayingwrod.ui.activity.VideoSelectActivity;
import cn.valmevik.sayingwrod.ui.activity.MainActivity;
import cn.valmevik.sayingwrod.bean.DraftBean;
import cn.valmevik.sayingwrod.ui.activity.VideoTemplateEditActivityTest;
import cn.valmevik.sayingwrod.http.bean.Magic3DConfigBean;
import cn.valmevik.sayingwrod.view.bean.Magic3DVideoObject;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.view.bean.KSongObject;
import cn.valmevik.sayingwrod.view.bean.TriptychCoverObject;
import cn.valmevik.sayingwrod.view.bean.template.FramesGongGeEnum;
import cn.valmevik.sayingwrod.view.bean.template.FramesRatioEnum;
import cn.valmevik.sayingwrod.view.crop.CoverCropOverlayView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * On a phone-sized window (w360dp-h640dp), the lists of 三联封面, 魔法3D, 魔法换天, 转字成花, 流动照片,
 * AI换脸 and 溶图K歌 lay out several whole items, and the second, touched at its middle,
 * is taken by the editor; their panels' controls lie whole in the window, and their page titles read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditorsPhoneTest {

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    /** 三联封面: a 序号 style picked from its list draws the numbers on the saved covers; another style (编辑 again) draws them otherwise. */
    @Test
    public void triptychCoverNumbers() throws Exception {
        Editors.member();
        TestMedia.install();
        TestMedia.add(TestMedia.make(RuntimeEnvironment.getApplication().getCacheDir(), "brown.png", "-f lavfi -i color=c=0x806040:s=300x300 -frames:v 1"),
                "image/png", "Camera", 0);
        TriptychCoverActivity screen = picked();
        next(screen, framesStep(screen));
        java.util.List<String> first = numbered(screen, 1);
        Screens.touch(screen.findViewById(R.id.triptych_edit));
        java.util.List<String> other = numbered(screen, 2);
        GridView grid = screen.findViewById(R.id.triptych_grid);
        guideAway(screen);
        Screens.touch(screen.findViewById(R.id.triptych_save));
        assertTrue(ShadowToast.getTextOfLatestToast(), Screens.waitInTime(() -> "封面已保存到相册".equals(ShadowToast.getTextOfLatestToast()), 20000));
        for (int i = 0; i < 3; i++) {
            int[] pixels = pixels(new File(FileUtil.getGallaryPath(), new File((String) grid.getAdapter().getItem(i)).getName()).getPath());
            assertTrue("cover " + (i + 1) + " carries its number in white", TestMedia.near(pixels, 0xffffff) > 100);
            int[] before = pixels(first.get(i));
            int differ = 0;
            for (int j = 0; j < pixels.length; j++) {
                differ += TestMedia.near(new int[]{pixels[j]}, before[j]) == 1 ? 0 : 1;
            }
            assertTrue("cover " + (i + 1) + "'s number drawn otherwise in the other style: " + differ + " px", differ > 100);
        }
    }

    /** The cover editor that the screen started: 序号's style at this position (after 无), touched, numbers the covers that 下一步 hands back. */
    private static java.util.List<String> numbered(TriptychCoverActivity screen, int style) throws Exception {
        ShadowActivity.IntentForResult edit = Flow.lastForResult(screen);
        TriptychCoverEditNewActivity editor = Editors.open(TriptychCoverEditNewActivity.class, edit.intent);
        guideAway(editor);
        Screens.touch(editor.findViewById(R.id.edit_menu_xuhao_tv));
        RecyclerView styles = list(editor, R.id.xuhao_vp); // not the page beside it, 自定义, whose colours may come first
        View second = second(styles);
        Screens.touch(style == 1 ? second : styles.findViewHolderForAdapterPosition(style).itemView);
        Screens.drawPng(editor, "target/editors-triptych-numbers.png");
        ImgBeans picked = (ImgBeans) ((BaseQuickAdapter<?, ?>) styles.getAdapter()).getItem(style);
        assertTrue("the style's font, once downloaded, numbers the covers", Features.await(() -> picked.getLocalPath().equals(editor.getCurXuHaoPath()), 20000));
        Screens.touch(editor.findViewById(R.id.bottom_menu_done_iv));
        Screens.touch(editor.findViewById(R.id.menu_next));
        assertTrue(Screens.waitInTime(editor::isFinishing, 20000));
        shadowOf(screen).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        return shadowOf(editor).getResultIntent().getStringArrayListExtra(TriptychCoverEditNewActivity.RESULT_DATA);
    }

    private static int[] pixels(String picture) {
        return pixels(BitmapFactory.decodeFile(picture));
    }

    private static int[] pixels(Bitmap cover) {
        int[] pixels = new int[cover.getWidth() * cover.getHeight()];
        cover.getPixels(pixels, 0, cover.getWidth(), 0, 0, cover.getWidth(), cover.getHeight());
        return pixels;
    }

    /**
     * 三联封面 with a portrait picture (red, a green band across its middle): the second 比例 (16:9) and 6宫格 touched, 下一步, a title
     * typed in the editor, 保存: six covers of 16:9 cells, of the band under the frame, and the title's white where the editor showed it
     * on the strip that they make.
     */
    @Test
    public void triptychCoverRatioGridAndTitle() throws Exception {
        Editors.member();
        TestMedia.install();
        TestMedia.add(TestMedia.make(RuntimeEnvironment.getApplication().getCacheDir(), "band.png",
                "-f lavfi -i color=c=red:s=560x800 -vf drawbox=y=250:w=560:h=300:color=green:t=fill -frames:v 1"), "image/png", "Camera", 0);
        TriptychCoverActivity screen = picked();
        TriptychCoverFramesEditActivity step = framesStep(screen);
        framed(step, FramesRatioEnum.ratio_16_9, FramesGongGeEnum.gongge_6);
        Screens.drawPng(step, "target/editors-triptych-frames.png");
        next(screen, step);

        TriptychCoverEditNewActivity editor = titled(Flow.lastForResult(screen));
        Screens.drawPng(editor, "target/editors-triptych-title.png");
        View strip = editor.findViewById(R.id.edit_container);
        float[] title = shownTitle(editor);
        assertTrue("the editor shows the title", title[0] > 100);
        CoverCropOverlayView overlay = editor.findViewById(R.id.crop_image_overlay_view);
        int[] at = new int[2];
        int[] frame = new int[2];
        strip.getLocationInWindow(at);
        overlay.getLocationInWindow(frame);
        float titleX = (at[0] + title[1] - frame[0] - overlay.getCropViewRect().left) / overlay.getCropViewRect().width();
        float titleY = (at[1] + title[2] - frame[1] - overlay.getCropViewRect().top) / overlay.getCropViewRect().height();

        java.util.List<String> covers = saved(editor);
        assertEquals(6, covers.size());
        float white = 0, x = 0, y = 0;
        for (int i = 0; i < 6; i++) {
            Bitmap cover = BitmapFactory.decodeFile(covers.get(i));
            assertEquals("cover " + (i + 1) + " is a 16:9 cell: " + cover.getWidth() + "x" + cover.getHeight(), 16 / 9f, cover.getWidth() * 1f / cover.getHeight(), 0.02f);
            int[] pixels = pixels(covers.get(i));
            assertEquals("cover " + (i + 1) + " holds only the band under the frame", 0, TestMedia.near(pixels, 0xff0000));
            float[] spot = TestMedia.spot(pixels, cover.getWidth(), 0xffffff, true);
            white += spot[0];
            x += spot[0] * (i % 3 + spot[1] / cover.getWidth()) / 3;
            y += spot[0] * (i / 3 + spot[2] / cover.getHeight()) / 2;
        }
        assertTrue("the covers carry the title", white > 100);
        assertEquals("the title's place across the covers, as in the editor's frame", titleX, x / white, 0.03f);
        assertEquals("the title's height across the covers, as in the editor's frame", titleY, y / white, 0.03f);
    }

    /**
     * 三联封面 with a portrait picture: 4:3 and 4宫格, 下一步, a title, 保存: each cell of the screen shows its cover across it; 添加视频 with two
     * clips, 保存: each cell of the result page shows the play mark at its middle; 我的's 草稿 lists one draft of the work, which reopens
     * with its covers.
     */
    @Test
    public void triptychCoverShownWithPlayMarksAndOneDraft() throws Exception {
        Editors.member();
        TestMedia.install();
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        String picture = TestMedia.make(dir, "portrait.png", "-f lavfi -i color=c=green:s=300x400 -frames:v 1").getPath();
        TestMedia.add(new File(picture), "image/png", "Camera", 0);
        TriptychCoverActivity screen = picked();
        TriptychCoverFramesEditActivity step = framesStep(screen);
        framed(step, FramesRatioEnum.ratio_4_3, FramesGongGeEnum.gongge_4);
        next(screen, step);
        ShadowActivity.IntentForResult edit = Flow.lastForResult(screen);
        TriptychCoverEditNewActivity editor = titled(edit);
        saved(editor);
        shadowOf(screen).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        covered(screen);

        for (String clip : new String[]{"clip1", "clip2"}) {
            TestMedia.add(TestMedia.make(dir, clip + ".mp4", "-f lavfi -i color=c=blue:s=160x120:r=10:d=1 -pix_fmt yuv420p"), "video/mp4", "Camera", 1000);
        }
        Screens.touch(screen.findViewById(R.id.triptych_add_video));
        ShadowActivity.IntentForResult pick = Flow.lastForResult(screen);
        VideoSelectActivity select = Editors.open(VideoSelectActivity.class, pick.intent);
        RecyclerView clips = select.findViewById(R.id.video_select_list);
        assertTrue(Screens.waitUntil(() -> clips.getChildCount() == 2, 10000));
        Screens.touch(clips.getChildAt(0).findViewById(R.id.adapter_video_select_checkbox));
        Screens.touch(clips.getChildAt(1).findViewById(R.id.adapter_video_select_checkbox));
        Screens.touch(select.findViewById(R.id.bt_right_enter));
        shadowOf(screen).receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        Screens.touch(screen.findViewById(R.id.triptych_save));
        assertTrue(Screens.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null, 60000));
        TriptychCoverResultActivity page = Editors.open(TriptychCoverResultActivity.class, shadowOf(screen).getNextStartedActivity());
        Screens.drawPng(page, "target/editors-triptych-result.png");
        java.util.List<float[]> marks = cells(page.findViewById(R.id.triptych_cover_image_gv), 0xff5d5d);
        assertEquals(2, marks.size());
        for (float[] mark : marks) {
            assertTrue("the play mark drawn on the cell: " + java.util.Arrays.toString(mark), mark[0] > 0.04f);
            assertEquals("the mark across the cell", 0.5f, mark[1], 0.05f);
            assertEquals("the mark down the cell", 0.5f, mark[2], 0.05f);
        }

        MainActivity main = Tools.home();
        Screens.touch(main.findViewById(R.id.br_mine));
        RecyclerView drafts = main.findViewById(R.id.rv_draft);
        java.util.List<Integer> work = new java.util.ArrayList<>();
        java.util.List<?> listed = ((BaseQuickAdapter<?, ?>) drafts.getAdapter()).getData();
        assertTrue(Screens.waitInTime(() -> !listed.isEmpty(), 10000));
        for (int i = 0; i < listed.size(); i++) {
            if (picture.equals(((DraftBean<?>) listed.get(i)).getSubVideoObject().getFilePath())) {
                work.add(i);
            }
        }
        assertEquals("the drafts of the work", 1, work.size());
        covered(reopen(main, work.get(0)));
    }

    /**
     * 三联封面 from the main-screen item: a work, its screen built again (as when the phone turns), 编辑宫格 → 保存 again on it, and a
     * second work: 我的's 草稿 holds a draft of each, the first's with its new covers; the first reopened from there and left by 返回,
     * then a third work: three drafts, the first's unchanged.
     */
    @Test
    public void triptychCoverOneDraftPerWork() throws Exception {
        Editors.member();
        TestMedia.install();
        android.os.Bundle state = new android.os.Bundle();
        TriptychCoverActivity made = made("red", 1);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(made, state);
        TriptychCoverActivity screen = Robolectric.buildActivity(TriptychCoverActivity.class, made.getIntent()).setup(state).get();
        Screens.touch(screen.findViewById(R.id.triptych_edit));
        java.util.List<String> covers = edited(screen);
        made("blue", 2);
        MainActivity main = Tools.home();
        java.util.List<TriptychCoverObject> works = drafts(main, "blue.png", "red.png");
        assertEquals("the first work's draft holds its new covers", covers, works.get(1).getPaths());

        TriptychCoverActivity reopened = reopen(main, 1);
        Screens.touch(reopened.findViewById(R.id.triptych_back));
        assertTrue(reopened.isFinishing());
        made("yellow", 3);
        assertEquals("the reopened work's draft unchanged", covers, drafts(Tools.home(), "yellow.png", "blue.png", "red.png").get(2).getPaths());
    }

    /**
     * 三联封面 with a title typed in the editor and saved: 编辑宫格 → 保存 again with no change, on the work's screen and on the work
     * reopened from 我的's 草稿: each new cover shows the title's white as the first covers did, as much of it and at the same place.
     */
    @Test
    public void triptychCoverTitleKeptWhenEditedAgain() throws Exception {
        Editors.member();
        TestMedia.install();
        TriptychCoverActivity screen = editing("red", 0);
        ShadowActivity.IntentForResult edit = Flow.lastForResult(screen);
        TriptychCoverEditNewActivity editor = titled(edit);
        java.util.List<float[]> title = whites(saved(editor));
        shadowOf(screen).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertTrue("the covers carry the title", title.stream().mapToDouble(cover -> cover[0]).sum() > 100);
        Screens.touch(screen.findViewById(R.id.triptych_edit));
        sameTitle(title, whites(edited(screen)));

        MainActivity main = Tools.home();
        drafts(main, "red.png");
        TriptychCoverActivity reopened = reopen(main, 0);
        Screens.touch(reopened.findViewById(R.id.triptych_edit));
        sameTitle(title, whites(edited(reopened)));
    }

    /**
     * 三联封面 with a typed title and a served 贴图 sticker lying under it, 保存: 编辑宫格 again on the work's screen shows the title's
     * white over the sticker as the first open did, and a finger dragged from the title's middle moves the title, not the sticker.
     */
    @Test
    public void triptychCoverTitleOverItsStickerWhenEditedAgain() throws Exception {
        Editors.member();
        TestMedia.install();
        TriptychCoverActivity screen = editing("red", 0);
        ShadowActivity.IntentForResult edit = Flow.lastForResult(screen);
        TriptychCoverEditNewActivity editor = titled(edit);
        Screens.touch(editor.findViewById(R.id.edit_menu_image_tv));
        Screens.touch(second(list(editor, R.id.bottom_menu_vp)));
        TriptychCoverObject work = (TriptychCoverObject) editor.getVideoObject();
        assertTrue("the sticker comes", Screens.waitInTime(() -> work.getChartletEvents().size() == 1, 20000));
        Screens.touch(editor.findViewById(R.id.subedit_done));
        float[] first = shownTitle(editor);
        assertTrue("the first open shows the title over the sticker: " + first[0] + " px", first[0] > 100);
        saved(editor);
        shadowOf(screen).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

        Screens.touch(screen.findViewById(R.id.triptych_edit));
        TriptychCoverEditNewActivity again = Editors.open(TriptychCoverEditNewActivity.class, Flow.lastForResult(screen).intent);
        guideAway(again);
        float[] shown = shownTitle(again);
        assertEquals("the title's white pixels, as on the first open", first[0], shown[0], first[0] / 4);
        assertEquals("the title across the strip", first[1], shown[1], 5);
        assertEquals("the title down the strip", first[2], shown[2], 5);
        TriptychCoverObject reopened = (TriptychCoverObject) again.getVideoObject();
        float titleY = reopened.getAddTitleEvents().get(0).getCenter().y;
        float stickerX = reopened.getChartletEvents().get(0).getCenter().x, stickerY = reopened.getChartletEvents().get(0).getCenter().y;
        assertTrue("the sticker (160 px) lies under the title", Math.abs(stickerX - first[1]) < 80 && Math.abs(stickerY - first[2]) < 80);
        drag(again.findViewById(R.id.edit_container), first[1], first[2], 100);
        saved(again);
        assertEquals("the title moved with the finger", titleY + 100, reopened.getAddTitleEvents().get(0).getCenter().y, 10);
        assertEquals("the sticker stayed", stickerX, reopened.getChartletEvents().get(0).getCenter().x, 1);
        assertEquals("the sticker stayed", stickerY, reopened.getChartletEvents().get(0).getCenter().y, 1);
    }

    /**
     * 三联封面 with a 1280x960 picture, 1:1 and 3宫格, the editor's first open: its text container fills the crop frame before 标题; a
     * typed title stays at its first size (scale 1) at 0.3 of the frame's height, in the editor, on the covers (as large a share of
     * them) and when 编辑宫格 opens the editor again.
     */
    @Test
    public void triptychCoverTitleKeepsItsSizeOnTheFirstOpen() throws Exception {
        Editors.member();
        TestMedia.install();
        TestMedia.add(TestMedia.make(RuntimeEnvironment.getApplication().getCacheDir(), "wide.png", "-f lavfi -i color=c=red:s=1280x960 -frames:v 1"),
                "image/png", "Camera", 0);
        TriptychCoverActivity screen = picked();
        TriptychCoverFramesEditActivity step = framesStep(screen);
        framed(step, FramesRatioEnum.ratio_1_1, FramesGongGeEnum.gongge_3);
        next(screen, step);
        ShadowActivity.IntentForResult edit = Flow.lastForResult(screen);
        TriptychCoverEditNewActivity editor = Editors.open(TriptychCoverEditNewActivity.class, edit.intent);
        guideAway(editor);
        View strip = editor.findViewById(R.id.edit_container);
        android.graphics.RectF frame = ((CoverCropOverlayView) editor.findViewById(R.id.crop_image_overlay_view)).getCropViewRect();
        assertEquals("the text container fills the frame", (int) frame.width() + "x" + (int) frame.height(), strip.getWidth() + "x" + strip.getHeight());
        assertEquals("the text container lies on the frame", (int) frame.top, strip.getTop());
        titled(editor);
        float[] title = titleAt(editor);
        assertEquals("the title's view at its first size", 1, title[0], 0.001f);
        assertEquals("the title's event at its first size", 1, title[1], 0.001f);
        assertEquals("the title's view at 0.3 of the frame's height", 0.3f, title[2] / frame.height(), 0.01f);
        assertEquals("the title's event at 0.3 of the frame's height", 0.3f, title[3] / frame.height(), 0.01f);
        float[] shown = shownTitle(editor);
        float share = shown[0] / (strip.getWidth() * strip.getHeight());
        java.util.List<String> paths = saved(editor);
        java.util.List<float[]> covers = whites(paths);
        shadowOf(screen).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        float white = (float) covers.stream().mapToDouble(cover -> cover[0]).sum();
        Bitmap cover = BitmapFactory.decodeFile(paths.get(0));
        // The covers, drawn larger, count about a fifth fewer near-white pixels for a title of the same size; the old small title had a twentieth of the share.
        assertEquals("the title's share of the covers, as of the editor's frame", share, white / (3f * cover.getWidth() * cover.getHeight()), share / 3);

        Screens.touch(screen.findViewById(R.id.triptych_edit));
        TriptychCoverEditNewActivity again = Editors.open(TriptychCoverEditNewActivity.class, Flow.lastForResult(screen).intent);
        guideAway(again);
        float[] back = titleAt(again);
        assertEquals("the title's view at its first size again", 1, back[0], 0.001f);
        assertEquals("the title's event at its first size again", 1, back[1], 0.001f);
        assertEquals("the title's view at its place", title[2], back[2], 1);
        assertEquals("the title's event at its place", title[3], back[3], 1);
        assertEquals("the title's white as before", shown[0], shownTitle(again)[0], shown[0] / 4);
    }

    /** The editor's one title: its view's scale, its event's, and the centre row of each in the text container. */
    private static float[] titleAt(TriptychCoverEditNewActivity editor) {
        android.view.ViewGroup strip = editor.findViewById(R.id.edit_container);
        cn.valmevik.sayingwrod.view.gestureView.gesturenew.TextStickerView<?> view = null;
        for (int i = 0; i < strip.getChildCount(); i++) {
            if (strip.getChildAt(i) instanceof cn.valmevik.sayingwrod.view.gestureView.gesturenew.TextStickerView) {
                view = (cn.valmevik.sayingwrod.view.gestureView.gesturenew.TextStickerView<?>) strip.getChildAt(i);
            }
        }
        assertNotNull("the title's view", view);
        TriptychCoverObject work = (TriptychCoverObject) editor.getVideoObject();
        assertEquals(1, work.getAddTitleEvents().size());
        return new float[]{view.getScale(), work.getAddTitleEvents().get(0).getScale(), view.getCenter().y, work.getAddTitleEvents().get(0).getCenter().y};
    }

    /** The title's white as the editor draws its text container: its pixels, their mean column and row there. */
    private static float[] shownTitle(TriptychCoverEditNewActivity editor) {
        View strip = editor.findViewById(R.id.edit_container);
        Bitmap shown = Bitmap.createBitmap(strip.getWidth(), strip.getHeight(), Bitmap.Config.ARGB_8888);
        strip.draw(new android.graphics.Canvas(shown));
        return TestMedia.spot(pixels(shown), shown.getWidth(), 0xffffff, true);
    }

    /** A finger put down on the view at this point of it, moved down by dy and lifted: the touches given to its window. */
    private static void drag(View view, float x, float y, float dy) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View root = view.getRootView();
        long time = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
        for (int step = 1; step <= 5; step++) {
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + step * 20, android.view.MotionEvent.ACTION_MOVE, at[0] + x, at[1] + y + dy * step / 5, 0));
        }
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 120, android.view.MotionEvent.ACTION_UP, at[0] + x, at[1] + y + dy, 0));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    /** Each cover's white: its pixels, their mean column and row as shares of its size. */
    private static java.util.List<float[]> whites(java.util.List<String> covers) {
        java.util.List<float[]> whites = new java.util.ArrayList<>();
        for (String cover : covers) {
            Bitmap shown = BitmapFactory.decodeFile(cover);
            float[] spot = TestMedia.spot(pixels(shown), shown.getWidth(), 0xffffff, true);
            whites.add(new float[]{spot[0], spot[1] / shown.getWidth(), spot[2] / shown.getHeight()});
        }
        return whites;
    }

    /** 我的's 草稿 shown: the draft at the position touched, and the work's screen that it opens. */
    private static TriptychCoverActivity reopen(MainActivity main, int at) {
        Screens.pauseInTime(2000); // the tab's guard against quick taps
        Screens.touch(((RecyclerView) main.findViewById(R.id.rv_draft)).findViewHolderForAdapterPosition(at).itemView.findViewById(R.id.ll_draft_root));
        return Editors.open(TriptychCoverActivity.class, shadowOf(main).getNextStartedActivity());
    }

    /** Each cover shows the title as before: as many white pixels (within a quarter), at the same place. */
    private static void sameTitle(java.util.List<float[]> before, java.util.List<float[]> after) {
        assertEquals(before.size(), after.size());
        for (int i = 0; i < before.size(); i++) {
            float[] was = before.get(i), is = after.get(i);
            assertEquals("cover " + (i + 1) + "'s title pixels", was[0], is[0], was[0] / 4 + 10);
            if (was[0] > 50) {
                assertEquals("cover " + (i + 1) + "'s title across it", was[1], is[1], 0.03f);
                assertEquals("cover " + (i + 1) + "'s title down it", was[2], is[2], 0.03f);
            }
        }
    }

    /** A work from the main-screen item: a picture of the colour, newer than those before, picked, 下一步, the editor's 保存. */
    private static TriptychCoverActivity made(String colour, int minutes) throws Exception {
        TriptychCoverActivity screen = editing(colour, minutes);
        edited(screen);
        return screen;
    }

    /** A picture of the colour, newer than those before, picked from the main-screen item, and the step's 下一步: the editor started. */
    private static TriptychCoverActivity editing(String colour, int minutes) throws Exception {
        File picture = TestMedia.make(RuntimeEnvironment.getApplication().getCacheDir(), colour + ".png", "-f lavfi -i color=c=" + colour + ":s=300x400 -frames:v 1");
        picture.setLastModified(System.currentTimeMillis() + minutes * 60000L); // the picker lists the newest first
        TestMedia.add(picture, "image/png", "Camera", 0);
        TriptychCoverActivity screen = picked();
        next(screen, framesStep(screen));
        return screen;
    }

    /** The editor that the screen started, 保存 touched: the covers that it hands back to the screen. */
    private static java.util.List<String> edited(TriptychCoverActivity screen) {
        ShadowActivity.IntentForResult edit = Flow.lastForResult(screen);
        TriptychCoverEditNewActivity editor = Editors.open(TriptychCoverEditNewActivity.class, edit.intent);
        guideAway(editor);
        java.util.List<String> covers = saved(editor);
        shadowOf(screen).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        return covers;
    }

    /** 我的's 草稿: the works that the drafts hold, the latest saved first, each of the picture named. */
    private static java.util.List<TriptychCoverObject> drafts(MainActivity main, String... pictures) {
        Screens.touch(main.findViewById(R.id.br_mine));
        BaseQuickAdapter<?, ?> listed = (BaseQuickAdapter<?, ?>) ((RecyclerView) main.findViewById(R.id.rv_draft)).getAdapter();
        assertTrue(Screens.waitInTime(() -> !listed.getData().isEmpty(), 10000));
        java.util.List<TriptychCoverObject> works = new java.util.ArrayList<>();
        for (Object draft : listed.getData()) {
            works.add((TriptychCoverObject) ((DraftBean<?>) draft).getSubVideoObject());
        }
        assertEquals(java.util.Arrays.asList(pictures), works.stream().map(work -> new File(work.getFilePath()).getName()).collect(java.util.stream.Collectors.toList()));
        return works;
    }

    /** Each of the screen's four 4:3 cells shows its cover, the picture's green, across it. */
    private static void covered(TriptychCoverActivity screen) throws Exception {
        GridView grid = screen.findViewById(R.id.triptych_grid);
        Screens.waitInTime(() -> cells(grid, 0x008000).stream().allMatch(cover -> cover[0] > 0.5f), 5000); // the pictures come in
        Screens.drawPng(screen, "target/editors-triptych-covers.png");
        java.util.List<float[]> covers = cells(grid, 0x008000);
        assertEquals(4, covers.size());
        for (float[] cover : covers) {
            assertTrue("the cell's share of its cover: " + cover[0], cover[0] > 0.5f);
            assertEquals(4 / 3f, cover[3], 0.02f);
        }
    }

    /** Each cell of the grid as it is drawn: the share of its pixels near the colour, their mean column and row as shares of its size, its width over its height. */
    private static java.util.List<float[]> cells(GridView grid, int rgb) {
        Bitmap shown = Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), Bitmap.Config.ARGB_8888);
        grid.draw(new android.graphics.Canvas(shown));
        java.util.List<float[]> cells = new java.util.ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            int w = cell.getWidth(), h = Math.min(cell.getHeight(), shown.getHeight() - cell.getTop());
            int[] pixels = new int[w * h];
            shown.getPixels(pixels, 0, w, cell.getLeft(), cell.getTop(), w, h);
            float[] spot = TestMedia.spot(pixels, w, rgb, true);
            cells.add(new float[]{spot[0] / (cell.getWidth() * cell.getHeight()), spot[1] / cell.getWidth(), spot[2] / cell.getHeight(), cell.getWidth() * 1f / cell.getHeight()});
        }
        return cells;
    }

    /** 三联封面 with a clip, red for 2 s and then blue: a later frame touched in the step's strip becomes the covers' picture. */
    @Test
    @Config(shadows = TestMedia.Retriever.class)
    public void triptychCoverVideoFrame() throws Exception {
        Editors.member();
        TestMedia.install();
        TestMedia.add(TestMedia.make(RuntimeEnvironment.getApplication().getCacheDir(), "turns.mp4",
                "-f lavfi -i color=c=red:s=240x320:d=2 -f lavfi -i color=c=blue:s=240x320:d=2 -filter_complex concat=n=2 -pix_fmt yuv420p"),
                "video/mp4", "Camera", 4000);
        TriptychCoverActivity screen = picked();
        TriptychCoverFramesEditActivity step = framesStep(screen);
        android.view.ViewGroup strip = step.findViewById(R.id.frames_loader);
        assertTrue(Screens.waitUntil(() -> ((android.widget.ImageView) strip.getChildAt(9)).getDrawable() != null, 15000));
        Screens.touch(strip.getChildAt(9)); // the 9th of 10 frames, at 3.2 s
        next(screen, step);
        TriptychCoverEditNewActivity editor = Editors.open(TriptychCoverEditNewActivity.class, Flow.lastForResult(screen).intent);
        guideAway(editor);
        for (String cover : saved(editor)) {
            int[] pixels = pixels(cover);
            assertTrue("the cover is the later frame's blue", TestMedia.near(pixels, 0x0000ff) > pixels.length * 9 / 10);
        }
    }

    /** 三联封面 from the main screen's item: 选择 touched, and the picker's first item: the screen that the pick is handed to. */
    private static TriptychCoverActivity picked() throws Exception {
        TriptychCoverActivity screen = Editors.open(TriptychCoverActivity.class, Tools.tap(Tools.home(), "三联封面"));
        Editors.member(); // the main screen read the account back from the server, which answers "not a member"
        Screens.touch(screen.findViewById(R.id.triptych_select));
        ShadowActivity.IntentForResult pick = Flow.lastForResult(screen);
        MixSelectActivity picker = Editors.open(MixSelectActivity.class, pick.intent);
        RecyclerView pictures = picker.findViewById(R.id.image_select_list);
        assertTrue(Screens.waitUntil(() -> pictures.findViewHolderForAdapterPosition(0) != null, 10000));
        Screens.touch(pictures.findViewHolderForAdapterPosition(0).itemView);
        assertTrue(Screens.waitUntil(picker::isFinishing, 10000));
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        return screen;
    }

    /** The ratio and grid step that the screen opened with the pick. */
    private static TriptychCoverFramesEditActivity framesStep(TriptychCoverActivity screen) {
        TriptychCoverFramesEditActivity step = Editors.open(TriptychCoverFramesEditActivity.class, Flow.lastForResult(screen).intent);
        guideAway(step);
        return step;
    }

    /** The ratio in the step's 比例 list and the grid in its 宫格 list, touched. */
    private static void framed(TriptychCoverFramesEditActivity step, FramesRatioEnum ratio, FramesGongGeEnum grid) {
        RecyclerView ratios = list(step, R.id.bottom_menu_vp);
        int place = ((BaseQuickAdapter<?, ?>) ratios.getAdapter()).getData().indexOf(ratio);
        Screens.touch(place == 1 ? second(ratios) : ratios.findViewHolderForAdapterPosition(place).itemView);
        Screens.touch(((TabLayout) step.findViewById(R.id.bottom_menu_tablayout)).getTabAt(1).view);
        frames(step, 600); // the pager's turn, and the lists' guard against quick taps
        RecyclerView grids = list(step, R.id.gongge_rv);
        Screens.pauseInTime(500); // the items' pictures come in
        int at = ((BaseQuickAdapter<?, ?>) grids.getAdapter()).getData().indexOf(grid);
        Screens.touch(grids.findViewHolderForAdapterPosition(at).itemView);
    }

    /** The editor that the screen started: its 标题 panel with a title typed, and done. */
    private static TriptychCoverEditNewActivity titled(ShadowActivity.IntentForResult edit) {
        TriptychCoverEditNewActivity editor = Editors.open(TriptychCoverEditNewActivity.class, edit.intent);
        guideAway(editor);
        return titled(editor);
    }

    private static TriptychCoverEditNewActivity titled(TriptychCoverEditNewActivity editor) {
        Screens.touch(editor.findViewById(R.id.edit_menu_title_tv));
        Screens.pauseInTime(500);
        ((android.widget.EditText) editor.findViewById(R.id.text_input_edit)).setText("冬至 Frost 88");
        Screens.touch(editor.findViewById(R.id.bottom_menu_done_iv));
        return editor;
    }

    /** The step's 下一步 touched, and what it hands back given to the screen (which opens the editor). */
    private static void next(TriptychCoverActivity screen, TriptychCoverFramesEditActivity step) {
        Screens.touch(step.findViewById(R.id.menu_next));
        assertTrue(step.isFinishing());
        shadowOf(screen).receiveResult(step.getIntent(), shadowOf(step).getResultCode(), shadowOf(step).getResultIntent());
    }

    /** The editor's 保存 touched: the covers that it hands back. */
    private static java.util.List<String> saved(TriptychCoverEditNewActivity editor) {
        Screens.touch(editor.findViewById(R.id.menu_next));
        assertTrue(Screens.waitInTime(editor::isFinishing, 20000));
        return shadowOf(editor).getResultIntent().getStringArrayListExtra(TriptychCoverEditNewActivity.RESULT_DATA);
    }

    /**
     * 魔法3D with a picked picture: the second 形状 becomes the video's shape; 音乐's panel: 添加 takes a song from the music picker, whose
     * name, volume and 删除 then show; 删除 takes the song away.
     */
    @Test
    @Config(shadows = VideoTemplateEditActivityTest.ProbedRetriever.class)
    public void magic3D() throws Exception {
        Editors.signIn();
        Magic3DActivity magic = ConstellationAndMagic3DTest.open(Editors.media("phone-3d.png", "color=c=red:s=360x640"));
        TestMedia.add(TestMedia.make(RuntimeEnvironment.getApplication().getCacheDir(), "song.mp3", "-f lavfi -i sine=frequency=440:duration=8"),
                "audio/mpeg", "test", 8000);
        guideAway(magic);
        Screens.touch(magic.findViewById(R.id.magic3d_shape));
        RecyclerView shapes = list(magic, R.id.caption_vp);
        Screens.touch(second(shapes));
        Magic3DVideoObject video = (Magic3DVideoObject) magic.getVideoObject();
        String shape = ((Magic3DConfigBean.Shape) ((BaseQuickAdapter<?, ?>) shapes.getAdapter()).getItem(1)).getName();
        assertTrue(Features.await(() -> shape.equals(video.getCurrentMagic3D().getShape()), 20000));
        Screens.drawPng(magic, "target/editors-magic3d-shape.png");
        Screens.touch(magic.findViewById(R.id.caption_done));
        for (int entry : new int[] {R.id.magic3d_sucai, R.id.magic3d_shape, R.id.magic3d_animation, R.id.magic3d_bg, R.id.magic3d_duration}) {
            Screens.touch(magic.findViewById(entry));
            sweep(magic, R.id.caption_tab, R.id.caption_vp);
            Screens.touch(awaitShown(magic.getWindow().getDecorView(), R.id.caption_done)); // the panel's, or 背景's own
            frames(magic, 300);
        }
        Screens.touch(magic.findViewById(R.id.magic3d_pip));
        frames(magic, 300);
        PhoneScreensTest.inWindow(magic, R.id.magic3d_pip_menus);
        whole(magic.findViewById(R.id.magic3d_pip_menus));
        Screens.touch(magic.findViewById(R.id.pip_menu_back));
        Screens.touch(magic.findViewById(R.id.magic3d_music));
        frames(magic, 500);
        PhoneScreensTest.inWindow(magic, R.id.caption_tab, R.id.caption_done, R.id.bt_more_music, R.id.btn_add_bg);
        Screens.touch(magic.findViewById(R.id.btn_add_bg));
        ShadowActivity.IntentForResult pick = Flow.lastForResult(magic);
        SplitScreenSelectMusicActivity music = Editors.song(pick.intent, "song.mp3");
        shadowOf(magic).receiveResult(pick.intent, shadowOf(music).getResultCode(), shadowOf(music).getResultIntent());
        frames(magic, 500);
        Screens.drawPng(magic, "target/editors-magic3d-music.png");
        PhoneScreensTest.inWindow(magic, R.id.tv_music_name, R.id.bt_more_music, R.id.seek_bg_music, R.id.tv_bg_music_size, R.id.bg_volume_title,
                R.id.bt_del_music);
        assertNotNull(video.getScreenSongBaen());
        Screens.touch(magic.findViewById(R.id.bt_del_music));
        assertEquals(null, video.getScreenSongBaen());
    }

    /**
     * 魔法换天 with a picked photo: 天空's page titles read; 涂抹's sizes, the first then the second touched, each sizing the next stroke
     * on the photo; 调色's seven kinds, each given its own value on the bar, each kept by the editor; with 亮度 and 饱和度 set high
     * first, the saved picture's photo brighter and more saturated than it was.
     */
    @Test
    public void skyChange() throws Exception {
        Features.login();
        Intent picker = Tools.tap(Tools.home(), "魔法换天");
        FaceToolsTest.member();
        SkyChangeActivity sky = Editors.open(SkyChangeActivity.class, Features.pick(picker,
                new File(Editors.media("land.png", "color=c=0x3070e0:s=320x240,drawbox=x=40:y=30:w=240:h=180:color=0x806040:t=fill"))));
        guideAway(sky);
        Screens.touch(sky.findViewById(R.id.sky_change_btn_bg));
        View skies = sky.findViewById(R.id.sky_change_caption_config_vp);
        assertTrue(Features.await(() -> titles(shown(skies, R.id.tab_layout)).size() > 1, 20000));
        frames(sky, 600);
        RecyclerView skyList = list(sky, R.id.sky_change_caption_config_vp);
        assertTrue(Screens.waitUntil(() -> skyList.findViewHolderForAdapterPosition(1) != null, 3000));
        Screens.touch(skyList.findViewHolderForAdapterPosition(1).itemView);
        assertTrue(Features.await(((ImgBeans) ((BaseQuickAdapter<?, ?>) skyList.getAdapter()).getData().get(1))::isSelected, 20000));
        Screens.drawPng(sky, "target/editors-sky.png");
        readable(titles(shown(skies, R.id.tab_layout)));
        sweep(sky, R.id.sky_change_caption_config_tablayout, R.id.sky_change_caption_config_vp);
        Screens.touch(sky.findViewById(R.id.sky_change_caption_config_done));

        Screens.touch(sky.findViewById(R.id.sky_change_btn_smear));
        RecyclerView sizes = list(sky, R.id.sky_change_caption_config_vp);
        sweep(sky, R.id.sky_change_caption_config_tablayout, R.id.sky_change_caption_config_vp);
        SkySmearView smear = sky.findViewById(R.id.sky_smear_v);
        Screens.touch(sizes.findViewHolderForAdapterPosition(0).itemView);
        stroke(smear);
        Screens.pauseInTime(600); // the list's guard against quick taps
        Screens.touch(second(sizes));
        stroke(smear);
        Screens.drawPng(sky, "target/editors-sky-smear.png");
        assertEquals(SkySmearView.SkySmearSize.SIZE1.getValue(sky), smear.getPathData().get(0).getSize(), 0.01);
        assertEquals(SkySmearView.SkySmearSize.SIZE2.getValue(sky), smear.getPathData().get(1).getSize(), 0.01);
        Screens.touch(awaitShown(skies, R.id.sky_smear_done));
        frames(sky, 300);

        Screens.touch(sky.findViewById(R.id.sky_change_btn_adjust_color));
        sweep(sky, R.id.sky_change_caption_config_tablayout, R.id.sky_change_caption_config_vp);
        Screens.drawPng(sky, "target/editors-sky-adjust.png");
        int[] kinds = {R.id.sky_adjust_brightness_radio, R.id.sky_adjust_contrast_radio, R.id.sky_adjust_exposure_radio, R.id.sky_adjust_hue_radio,
                R.id.sky_adjust_saturation_radio, R.id.sky_adjust_sharpen_radio, R.id.sky_adjust_white_balance_radio};
        for (int kind : new int[] {R.id.sky_adjust_brightness_radio, R.id.sky_adjust_saturation_radio}) {
            Screens.touch(awaitShown(skies, kind));
            Screens.touchAt(awaitShown(skies, R.id.sky_adjust_seek_bar), 0.9f);
        }
        Screens.touch(sky.findViewById(R.id.sky_change_caption_config_done));
        Screens.touch(sky.findViewById(R.id.tv_save));
        assertTrue(Editors.shown(sky), Screens.waitUntil(() -> shadowOf(sky).peekNextStartedActivity() != null, 60000));
        Bitmap saved = BitmapFactory.decodeFile(shadowOf(sky).getNextStartedActivity().getStringExtra("VIDEO_PATH"));
        int p = saved.getPixel(saved.getWidth() / 3, saved.getHeight() / 3); // in the photo's box, off the stroke
        int r = p >> 16 & 0xff, g = p >> 8 & 0xff, b = p & 0xff;
        assertTrue("brighter and more saturated than 806040: " + Integer.toHexString(p), r + g + b > 0x80 + 0x60 + 0x40 + 60
                && Math.max(r, Math.max(g, b)) - Math.min(r, Math.min(g, b)) > 0x40 + 15);

        Screens.touch(sky.findViewById(R.id.sky_change_btn_adjust_color));
        for (int i = 0; i < kinds.length; i++) {
            Screens.touch(awaitShown(skies, kinds[i]));
            Screens.touchAt(awaitShown(skies, R.id.sky_adjust_seek_bar), 0.12f * i + 0.08f); // off the middle, where the bar is 1
        }
        java.util.Set<Float> values = new java.util.HashSet<>();
        for (AdjustFilterType kind : new AdjustFilterType[] {AdjustFilterType.FILTER_BRIGHTNESS, AdjustFilterType.FILTER_CONTRAST,
                AdjustFilterType.FILTER_EXPOSURE, AdjustFilterType.FILTER_HUE, AdjustFilterType.FILTER_SATURATION, AdjustFilterType.FILTER_SHARPEN,
                AdjustFilterType.FILTER_WHITE_BALANCE}) {
            values.add(sky.getSkyChangeObject().getFilterValue(kind));
        }
        assertEquals("each kind keeps its own value: " + values, 7, values.size());
        assertTrue(values + "", !values.contains(1.0f) && values.stream().allMatch(v -> v > 0 && v < 2)); // none left at the start's 1; the bar runs 0..2
    }

    /**
     * 转字成花 with a clip and a typed text: each panel of its bar and of the text's menu lies whole in the window; the second of 动画's
     * list becomes the text's animation, and its duration bar released at its start gives 1.5 s; 花样's page titles read.
     */
    @Test
    public void transferFlowers() throws Exception {
        TransferFlowersActivity editor = TransferFlowersActivityTest.withAClip();
        guideAway(editor);
        for (int entry : new int[] {R.id.transfer_flowers_btn_bg, R.id.transfer_flowers_btn_music}) {
            Screens.touch(editor.findViewById(entry));
            sweep(editor, R.id.submusic_caption_tablayout, R.id.submusic_caption_vp);
            Screens.touch(editor.findViewById(R.id.submusic_caption_done));
        }
        Screens.touch(editor.findViewById(R.id.transfer_flowers_btn_pattern));
        View patterns = editor.findViewById(R.id.submusic_caption_vp);
        assertTrue(Features.await(() -> titles(shown(patterns, R.id.tab_layout)).size() > 1, 20000));
        sweep(editor, R.id.submusic_caption_tablayout, R.id.submusic_caption_vp);
        Screens.drawPng(editor, "target/editors-flowers-pattern.png");
        readable(titles(shown(patterns, R.id.tab_layout)));
        Screens.touch(editor.findViewById(R.id.submusic_caption_done));
        Screens.touch(editor.findViewById(R.id.transfer_flowers_btn_text_menu));
        frames(editor, 300);
        whole(editor.findViewById(R.id.transfer_flowers_bottom_text_menu));
        Screens.touch(editor.findViewById(R.id.transfer_flowers_btn_text_add));
        sweep(editor, R.id.submusic_caption_tablayout, R.id.submusic_caption_vp);
        ((android.widget.EditText) editor.findViewById(R.id.fragment_input_ed)).setText("花开");
        Screens.touch(editor.findViewById(R.id.input_text_done));
        Screens.touch(editor.findViewById(R.id.submusic_caption_done));
        frames(editor, 300);
        whole(editor.findViewById(R.id.transfer_flowers_text_edit_layout));
        Screens.touch(editor.findViewById(R.id.transfer_flowers_btn_text_style));
        sweep(editor, R.id.submusic_caption_tablayout, R.id.submusic_caption_vp);
        Screens.touch(editor.findViewById(R.id.submusic_caption_done));
        Screens.touch(editor.findViewById(R.id.transfer_flowers_sub_menu_back));
        Screens.touch(editor.findViewById(R.id.transfer_flowers_btn_anim));
        sweep(editor, R.id.submusic_caption_tablayout, R.id.submusic_caption_vp);
        RecyclerView anims = list(editor, R.id.submusic_caption_vp);
        Screens.touch(second(anims));
        Screens.drawPng(editor, "target/editors-flowers-anim.png");
        assertEquals(((BaseQuickAdapter<?, ?>) anims.getAdapter()).getItem(1), editor.getCurrentEvent().getFlowerAnimAction());
        Screens.touchAt(editor.findViewById(R.id.anim_duration_seek_bar), 0.01f); // the bar's start, 1.5 s
        assertEquals(1500, editor.getCurrentEvent().getFlowerAnimRange());
    }

    /** 流动照片 with a picked photo: each tool's panel lies whole in the window; the second of 特效's list becomes the photo's effect. */
    @Test
    public void flowPhoto() throws Exception {
        Editors.signIn();
        FlowPhotoActivity flow = Editors.open(FlowPhotoActivity.class, ChatScreensTest.flowingPhoto());
        guideAway(flow);
        int[][] tools = {{R.id.br_select, R.id.iv_back}, {R.id.br_direction, R.id.iv_back}, {R.id.br_shade, R.id.iv_back}, {R.id.br_adjust, R.id.iv_back},
            {R.id.br_camera, R.id.iv_screen_ratio_submit}, {R.id.br_anchor, R.id.iv_back}, {R.id.br_picture, R.id.subedit_done}, {R.id.br_effect, 0}};
        for (int[] tool : tools) { // each tool's panel, closed with its own control
            Screens.touch(flow.findViewById(tool[0]));
            frames(flow, 1000);
            View panel = page(flow, R.id.vp_menu);
            if (tool[1] != 0) {
                Screens.touch(awaitShown(panel, tool[1]));
                frames(flow, 300);
            }
        }
        RecyclerView effects = list(flow, R.id.rv_effect);
        Screens.touch(second(effects));
        Screens.drawPng(flow, "target/editors-flow-effect.png");
        assertEquals(((ImgBeans) ((BaseQuickAdapter<?, ?>) effects.getAdapter()).getItem(1)).getLink(), flow.getVideoObject().getEffectPath());
    }

    /**
     * AI换脸: the template pages' titles read on their strip, each above the marker; the page's templates lie side by side, and the second,
     * touched, is the one its preview opens on; on the swapped video's screen, the second of 入场动画's list
     * and the second of 一键模板's, touched, are the ones selected.
     */
    @Test
    public void faceSwap() throws Exception {
        Features.login();
        AIFaceSwappingActivity swap = Features.open(FaceToolsTest.swapItem());
        View strip = swap.findViewById(R.id.swapping_magic_indicator);
        assertTrue(Features.await(() -> titles(strip).size() > 2, 20000));
        RecyclerView templates = list(swap, R.id.swapping_vp);
        frames(swap, 300);
        Screens.drawPng(swap, "target/editors-faceswap.png");
        readable(titles(strip));
        int[] at = new int[2];
        strip.getLocationInWindow(at);
        for (android.widget.TextView title : titles(strip)) {
            int[] word = new int[2];
            title.getLocationInWindow(word);
            assertTrue(title.getText() + " clear of the 4dp marker", word[1] + title.getHeight() <= at[1] + strip.getHeight() - 8);
        }
        Screens.touch(second(templates));
        AIFaceSwappingTemplatePreviewActivity preview = Features.open(shadowOf(swap).getNextStartedActivity());
        RecyclerView shown = preview.findViewById(R.id.preview_template_video_rv);
        assertTrue(Screens.waitUntil(() -> shown.getChildCount() > 0, 10000));
        FaceToolsTest.noticeCountedDown();
        assertEquals(1, shown.getChildAdapterPosition(shown.getChildAt(0)));
        // the swapped video's screen, opened as the preview hands one on (its face dialog's window lays out 0 px wide on this host)
        FaceToolsTest.member();
        AIFaceSwappingResultActivity result = Features.open(new Intent(RuntimeEnvironment.getApplication(), AIFaceSwappingResultActivity.class)
                .putExtra(AIFaceSwappingResultActivity.VIDEO_PATH, Editors.media("swapped.mp4", "color=c=red:size=320x240:rate=15", "sine"))
                .putExtra(AIFaceSwappingResultActivity.TEMPLATE, (java.io.Serializable) ((BaseQuickAdapter<?, ?>) templates.getAdapter()).getItem(1)));
        guideAway(result);
        Screens.touch(result.findViewById(R.id.template_entry_anim_btn_text));
        RecyclerView anims = list(result, R.id.aiface_caption_vp);
        Screens.touch(second(anims));
        assertEquals(((BaseQuickAdapter<?, ?>) anims.getAdapter()).getItem(1), ((AiFaceEntryAnimAdapter) anims.getAdapter()).getCurSelect());
        Screens.touch(result.findViewById(R.id.aiface_caption_close));
        Screens.touch(result.findViewById(R.id.onekey_template_btn_text));
        frames(result, 600);
        RecyclerView oneKey = list(result, R.id.aiface_caption_vp);
        Screens.touch(second(oneKey));
        Screens.drawPng(result, "target/editors-faceswap-result.png");
        VideoTemplateItem picked = (VideoTemplateItem) ((BaseQuickAdapter<?, ?>) oneKey.getAdapter()).getItem(1);
        assertEquals(picked.getId(), ((OneKeyTemplateAdapter) oneKey.getAdapter()).getCurSelect().getId());
    }

    /**
     * 溶图K歌 with two clips: 溶图's styles and 合拍's clips lie side by side; the second style, touched, is the one the video is masked
     * with; the second clip, touched, becomes the one heard; the first clip, touched in 顺序, moves to the end, and back in 合拍
     * the second vice clip, touched, is the one the preview and the export overlay on that same main clip.
     */
    @Test
    public void kSong() throws Exception {
        Editors.member();
        assertEquals(265, Tools.tap(Tools.home(), "溶图K歌").getIntExtra("requestCode", 0));
        KSongActivity editor = Editors.open(KSongActivity.class, Editors.throughTrimmer(5, false, false, false,
                Editors.media("phone-red.mp4", "color=c=red:size=320x240:rate=15", "sine"),
                Editors.media("phone-blue.mp4", "color=c=blue:size=320x240:rate=15", "sine")));
        guideAway(editor);
        Screens.touch(editor.findViewById(R.id.bt_dissolution_map));
        frames(editor, 300);
        RecyclerView styles = list(editor, R.id.preview_newsub_rongtu);
        Screens.touch(second(styles));
        Object picked = ((BaseQuickAdapter<?, ?>) styles.getAdapter()).getItem(1);
        assertTrue(Features.await(() -> picked == org.robolectric.util.ReflectionHelpers.getField(editor, "dissovle"), 10000));
        Screens.drawPng(editor, "target/editors-ksong-dissolve.png");
        Screens.touch(editor.findViewById(R.id.bt_close_sort));
        Screens.touch(editor.findViewById(R.id.bt_add_word));
        frames(editor, 300);
        RecyclerView clips = list(editor, R.id.rc_together_sort_main);
        Screens.touch(second(clips));
        Screens.drawPng(editor, "target/editors-ksong-clips.png");
        assertTrue(((KSongObject) ((BaseQuickAdapter<?, ?>) clips.getAdapter()).getItem(1)).isVideoChecked());
        assertTrue(!((KSongObject) ((BaseQuickAdapter<?, ?>) clips.getAdapter()).getItem(0)).isVideoChecked());
        String main = ((KSongObject) ((BaseQuickAdapter<?, ?>) clips.getAdapter()).getItem(1)).getFilePath();
        Screens.touch(editor.findViewById(R.id.ll_order_play));
        frames(editor, 300);
        Screens.touch(list(editor, R.id.rc_order_sort).findViewHolderForAdapterPosition(0).itemView); // the first clip moves to the end
        Screens.touch(editor.findViewById(R.id.ll_together_play));
        Screens.touch(editor.findViewById(R.id.bt_vice_video));
        frames(editor, 300);
        RecyclerView vices = list(editor, R.id.rc_together_sort_vice);
        Screens.touch(second(vices));
        java.util.List<KSongObject> videos = org.robolectric.util.ReflectionHelpers.getField(editor, "videos");
        int vice = org.robolectric.util.ReflectionHelpers.getField(editor, "viceIndex");
        assertEquals("the vice clip overlaid", ((KSongObject) ((BaseQuickAdapter<?, ?>) vices.getAdapter()).getItem(1)).getFilePath(),
                vice < 0 ? null : videos.get(vice).getFilePath());
        assertEquals("the main clip", main, videos.get((int) org.robolectric.util.ReflectionHelpers.getField(editor, "mainIndex")).getFilePath());
    }

    /** The page a pager shows, its controls whole in the window. */
    private static View page(Activity screen, int pager) {
        ViewPager pages = screen.findViewById(pager);
        for (int j = 0; j < pages.getChildCount(); j++) {
            if (pages.getChildAt(j).getLeft() == pages.getScrollX() && pages.getChildAt(j).isShown()) {
                whole(pages.getChildAt(j));
                return pages.getChildAt(j);
            }
        }
        throw new AssertionError("no page shown in " + screen.getResources().getResourceEntryName(pager));
    }

    /** A touch at the middle of the photo's smear layer, as it is drawn (scaled down while a panel is open). */
    private static void stroke(View smear) {
        android.graphics.Rect shown = new android.graphics.Rect();
        assertTrue(smear.getGlobalVisibleRect(shown));
        View root = smear.getRootView();
        long time = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, shown.exactCenterX(), shown.exactCenterY(), 0));
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 50, android.view.MotionEvent.ACTION_UP, shown.exactCenterX(), shown.exactCenterY(), 0));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    /** The shown words under this view (a page strip's titles). */
    private static java.util.List<android.widget.TextView> titles(View strip) {
        java.util.List<android.widget.TextView> out = new java.util.ArrayList<>();
        if (strip instanceof android.widget.TextView && strip.isShown() && ((android.widget.TextView) strip).getText().length() > 0) {
            out.add((android.widget.TextView) strip);
        }
        for (int i = 0; strip instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) strip).getChildCount(); i++) {
            out.addAll(titles(((android.view.ViewGroup) strip).getChildAt(i)));
        }
        return out;
    }

    /** Each word reads on what is drawn behind it: a contrast of at least 3. */
    private static void readable(java.util.List<android.widget.TextView> words) {
        for (android.widget.TextView word : words) {
            assertNotNull(word);
            double contrast = Screens.contrast(word);
            assertTrue(word.getText() + " reads at " + contrast, contrast >= 3);
        }
    }

    /**
     * Each tab of the open panel, touched in turn: its page's controls, the tabs' and the panel's own (every shown view with an id, a
     * list's items aside) each have a size and lie whole in the window.
     */
    private static void sweep(Activity screen, int tabs, int pager) {
        frames(screen, 600);
        TabLayout strip = screen.findViewById(tabs);
        for (int i = 0; i < Math.max(1, strip.isShown() ? strip.getTabCount() : 0); i++) {
            if (strip.isShown()) {
                Screens.touch(strip.getTabAt(i).view);
                frames(screen, 600);
            }
            whole((View) strip.getParent());
            page(screen, pager);
        }
    }

    /** The first shown view with this id under root. */
    private static View shown(View root, int id) {
        if (root.getId() == id && root.isShown()) {
            return root;
        }
        for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++) {
            View found = shown(((android.view.ViewGroup) root).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** As shown, once the view has come: a panel that a touch opens shows on the looper's clock, as a user waits for it before the next touch. */
    private static View awaitShown(View root, int id) {
        View[] found = new View[1];
        assertTrue(root.getResources().getResourceEntryName(id) + " shown", Features.await(() -> (found[0] = shown(root, id)) != null, 20000));
        return found[0];
    }

    /** Every shown view with an id under this one, but inside a list or a pager, has a size and lies whole in the window. */
    private static void whole(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view.getId() != View.NO_ID) {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            View window = view.getRootView();
            String where = view.getResources().getResourceEntryName(view.getId()) + " at " + at[0] + "," + at[1] + " size " + view.getWidth() + "x" + view.getHeight();
            assertTrue(where, view.getWidth() > 0 && view.getHeight() > 0 && at[0] >= 0 && at[1] >= 0
                    && at[0] + view.getWidth() <= window.getWidth() && at[1] + view.getHeight() <= window.getHeight());
        }
        if (view instanceof android.view.ViewGroup && !(view instanceof RecyclerView) && !(view instanceof ViewPager)) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                whole(((android.view.ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Lets this much time pass with the window drawn as a phone draws it, a frame each 50 ms (a pager's turn runs on its frames). */
    static void frames(Activity screen, long ms) {
        Bitmap frame = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        for (long t = 0; t < ms; t += 50) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            screen.getWindow().getDecorView().draw(new android.graphics.Canvas(frame));
        }
    }

    /** The first visit's guide, which takes a touch only on the 教程 it points at: touched there (it opens the tutorial, left at once). */
    static void guideAway(Activity screen) {
        View window = screen.getWindow().getDecorView();
        if (guide(window) != null) {
            View qa = screen.findViewById(R.id.menu_qa) != null ? screen.findViewById(R.id.menu_qa) : screen.findViewById(R.id.btn_qa);
            Screens.touch(qa);
            assertEquals(null, guide(window));
            Flow.lastForResult(screen);
        }
    }

    private static View guide(View view) {
        if (view.getClass().getSimpleName().equals("GuideLayout") && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View found = guide(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first list shown in this panel (its pager's page), once it holds at least two items. */
    static RecyclerView list(Activity screen, int panel) {
        if (screen.findViewById(panel) instanceof RecyclerView) {
            assertTrue(Features.await(() -> ((RecyclerView) screen.findViewById(panel)).getChildCount() > 1, 20000));
            return screen.findViewById(panel);
        }
        RecyclerView[] found = new RecyclerView[1];
        assertTrue("a list of two items in " + screen.getResources().getResourceEntryName(panel),
                Features.await(() -> (found[0] = Features.list(screen.findViewById(panel), 2)) != null, 20000));
        return found[0];
    }

    /**
     * The list lies whole in the window and shows more than one whole item: its second item, to be
     * touched (the first list item may be a 'none' choice).
     */
    static View second(RecyclerView list) {
        Screens.pauseInTime(500); // the items' pictures come in
        Activity screen = (Activity) list.getContext();
        String name = list.getId() == View.NO_ID ? "the list" : screen.getResources().getResourceEntryName(list.getId());
        if (list.getId() != View.NO_ID) {
            PhoneScreensTest.inWindow(screen, list.getId());
        } else { // a list the code makes: its place read here
            int[] at = new int[2];
            list.getLocationInWindow(at);
            assertTrue(name + " lies whole in the window", list.isShown() && list.getWidth() > 0 && list.getHeight() > 0 && at[0] >= 0 && at[1] >= 0
                    && at[0] + list.getWidth() <= list.getRootView().getWidth() && at[1] + list.getHeight() <= list.getRootView().getHeight());
        }
        int whole = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            if (item.getLeft() >= 0 && item.getRight() <= list.getWidth() && item.getTop() >= 0 && item.getBottom() <= list.getHeight()
                    && item.getWidth() > 0 && item.getHeight() > 0) {
                whole++;
            }
        }
        RecyclerView.ViewHolder second = list.findViewHolderForAdapterPosition(1);
        assertTrue(name + " shows " + whole + " whole items of "
                + list.getAdapter().getItemCount() + ", the first " + list.getChildAt(0).getWidth() + "x" + list.getChildAt(0).getHeight()
                + " in " + list.getWidth() + "x" + list.getHeight(), whole > 1 && second != null);
        return second.itemView;
    }
}
