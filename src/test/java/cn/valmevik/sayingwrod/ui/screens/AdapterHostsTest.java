/*
 * Builds each screen with Robolectric against the local test server as a signed-in user, waits
 * until its asynchronous data shows rows, then taps through the view tree. Each test reads what
 * the tap caused from Robolectric's activity shadows: a started intent, a result, a selected page
 * or a dismissed dialog. Where one screen starts another for a result, the second is built by hand
 * from the recorded intent, and its result is fed back through the first screen's shadow. Files
 * the tests need are made inside a per-test temporary folder.
 */
package cn.valmevik.sayingwrod.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestMedia;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.bean.AIFaceTemplateBean;
import cn.valmevik.sayingwrod.bean.UploadMediaBean;
import cn.valmevik.sayingwrod.bean.VideoCheckBean;
import cn.valmevik.sayingwrod.bean.video.VideoTemplateItem;
import cn.valmevik.sayingwrod.http.bean.ScriptCopyBean;
import cn.valmevik.sayingwrod.ui.activity.AIFaceSwappingResultActivity;
import cn.valmevik.sayingwrod.ui.activity.Editors;
import cn.valmevik.sayingwrod.ui.activity.LocalMediaSelectActivity;
import cn.valmevik.sayingwrod.ui.activity.MemberActivity;
import cn.valmevik.sayingwrod.ui.activity.ProhibitedWordDetectionActivity;
import cn.valmevik.sayingwrod.ui.activity.ResLibActivity;
import cn.valmevik.sayingwrod.ui.activity.ResLibPreviewActivity;
import cn.valmevik.sayingwrod.ui.activity.ScriptCopyActivity;
import cn.valmevik.sayingwrod.ui.activity.ScriptCopyDetailActivity;
import cn.valmevik.sayingwrod.ui.activity.SearchTemplateActivity;
import cn.valmevik.sayingwrod.ui.activity.SelectedCoverActivity;
import cn.valmevik.sayingwrod.ui.activity.VideoEditorActivity3;
import cn.valmevik.sayingwrod.ui.activity.VideoTemplateEditActivity;
import cn.valmevik.sayingwrod.ui.fragment.ProhibitedVideoDetectionFragment;
import cn.valmevik.sayingwrod.util.mediaSelect.CursorData;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.yalantis.ucrop.UCrop;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.stream.IntStream;

/** Adapters, the folder dialog and the one-key template panel in the screens that use them: their items bind and a click reaches the screen. */
@RunWith(RobolectricTestRunner.class)
public class AdapterHostsTest {
    /**
     * A fresh folder for each test that JUnit deletes afterwards; the cover photo, the
     * folder-dialog images and the face picture are written here so tests never share files.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Runs once for the class, so the server is up before the first screen is built.
     */
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    /**
     * Every test starts signed in, so each screen is opened as a signed-in user.
     */
    @Before
    public void signIn() {
        Editors.signIn();
    }

    /**
     * Returns the item view bound at this adapter position, failing the test if no view holder
     * appears within 10 s; the holder is looked up again after the wait because binding can happen
     * after layout passes the test doesn't drive.
     */
    private static View row(RecyclerView list, int position) {
        assertTrue(Screens.waitInTime(() -> list.findViewHolderForAdapterPosition(position) != null, 10000));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void scriptCopyRowsOpenTheirScript() {
        ScriptCopyActivity screen = Robolectric.buildActivity(ScriptCopyActivity.class, new Intent()).setup().get();
        // The list view may not exist right after setup, so wait up to 10 s for it before looking
        // it up.
        assertTrue(Screens.waitInTime(() -> screen.findViewById(R.id.recyclerview) != null, 10000));
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        row(list, 0).performClick();
        assertTrue(Screens.waitInTime(() -> shadowOf(screen).peekNextStartedActivity() != null, 10000));
        // The started intent must name the detail screen and carry the tapped bean under
        // extra_param_key; finding its title among the first row's texts ties the extra to the row
        // that was tapped.
        Intent open = Flow.last(screen);
        assertEquals(ScriptCopyDetailActivity.class.getName(), open.getComponent().getClassName());
        ScriptCopyBean bean = open.getParcelableExtra("extra_param_key");
        assertTrue(Screens.texts(row(list, 0)).contains(bean.getTitle()));
    }

    @Test
    public void templateSearchHistoryRepeatsAndRemovesASearch() {
        SearchTemplateActivity first = Robolectric.buildActivity(SearchTemplateActivity.class, new Intent()).setup().get();
        EditText input = first.findViewById(R.id.search_template_input);
        input.setText("旅行");
        // The search is run through the keyboard's search action, as a user would; the pause gives
        // it time to be stored before a second instance of the screen reads the history.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Screens.pauseInTime(500);

        // A new instance shows the entry stored by the first one, so the history outlives the
        // activity that made it.
        SearchTemplateActivity again = Robolectric.buildActivity(SearchTemplateActivity.class, new Intent()).setup().get();
        RecyclerView history = again.findViewById(R.id.rv_search_history);
        View entry = row(history, 0);
        assertTrue(Screens.texts(entry).contains("旅行"));
        // Tapping the entry's text puts the word back into the input and runs the search again,
        // whose result list must fill within 10 s.
        entry.findViewById(R.id.tv_history).performClick();
        assertEquals("旅行", ((EditText) again.findViewById(R.id.search_template_input)).getText().toString());
        assertTrue(Screens.waitInTime(() -> again.findViewById(R.id.search_template_list) != null
                && ((RecyclerView) again.findViewById(R.id.search_template_list)).getAdapter().getItemCount() > 0, 10000));
        // The delete button of the first row removes one entry.
        row(history, 0).findViewById(R.id.btn_delete_history).performClick();
        assertEquals(1, history.getAdapter().getItemCount()); // the repeated search is listed once more
    }

    @Test
    public void memberRightsAreListed() {
        MemberActivity screen = Robolectric.buildActivity(MemberActivity.class, new Intent()).setup().get();
        RecyclerView rights = screen.findViewById(R.id.rv_rights);
        RecyclerView combos = screen.findViewById(R.id.member_order_recycler);
        // the page loaded as a user sees it, its combos and each right's icon: no answer of it comes after the test
        assertTrue(Screens.waitInTime(() -> rights.getChildCount() > 0 && ((BaseQuickAdapter<?, ?>) combos.getAdapter()).getData().size() > 0
                && IntStream.range(0, rights.getChildCount()).allMatch(i -> ((ImageView) rights.getChildAt(i).findViewById(R.id.adapter_member_right_iv)).getDrawable() != null), 10000));
        // With the rows shown, the first right's row must carry at least one text.
        assertTrue(Screens.texts(row(rights, 0)).size() > 0);
    }

    @Test
    public void resLibPreviewPagesScaleTheirNeighboursAndHandBackTheChoice() {
        ResLibActivity lib = Robolectric.buildActivity(ResLibActivity.class, new Intent()).setup().get();
        // Gives the library screen time to start its load before its adapter is polled.
        Screens.pauseInTime(500);
        RecyclerView list = lib.findViewById(R.id.fragment_caption_commom_recycler);
        // More than two items are needed so that the tapped item 1 has a page on each side in the
        // preview.
        assertTrue(Screens.waitInTime(() -> list.getAdapter() != null && ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() > 2, 10000));
        row(list, 1).performClick();
        // The tap starts the preview for a result; Robolectric does not launch it, so the preview
        // is built from that same intent.
        ShadowActivity.IntentForResult open = Flow.lastForResult(lib);
        ResLibPreviewActivity preview = Robolectric.buildActivity(ResLibPreviewActivity.class, open.intent).setup().get();
        ViewPager pages = preview.findViewById(R.id.mVideoTemplatePreviewGvp);
        Screens.pauseInTime(300);
        // The preview pages over the whole list and opens at the tapped index 1.
        assertEquals(((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size(), pages.getAdapter().getCount());
        assertEquals(1, pages.getCurrentItem());
        float[] scales = new float[2];
        // Each laid-out page is sorted by where it sits: the one whose left edge equals the scroll
        // offset plus the left padding is the current page (slot 0), any other goes to slot 1, the
        // last read winning.
        for (int i = 0; i < pages.getChildCount(); i++) {
            View page = pages.getChildAt(i);
            scales[page.getLeft() == pages.getScrollX() + pages.getPaddingLeft() ? 0 : 1] = page.getScaleX();
        }
        // The current page is drawn at full size and its neighbours at 0.9, so off-centre pages
        // are shrunk by a tenth.
        assertEquals(1f, scales[0], 0.01f);
        assertEquals(0.9f, scales[1], 0.01f);
        // The start tap must finish the preview within 20 s; its result code and intent are then
        // handed back to the library screen, which must finish with RESULT_OK.
        preview.findViewById(R.id.mStartMarkTv).performClick();
        assertTrue(Screens.waitInTime(preview::isFinishing, 20000));
        shadowOf(lib).receiveResult(open.intent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        assertTrue(lib.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lib).getResultCode());
    }

    @Test
    public void resLibPreviewKeepsItsPagesWhenRecreated() {
        ResLibActivity lib = Robolectric.buildActivity(ResLibActivity.class, new Intent()).setup().get();
        RecyclerView list = lib.findViewById(R.id.fragment_caption_commom_recycler);
        assertTrue(Screens.waitInTime(() -> list.getAdapter() != null && ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() > 2, 10000));
        row(list, 1).performClick();
        // The preview is built from the intent the tap started, then recreated as on a rotation;
        // it must stay open with the same page count, current page 1 and template name it had
        // before.
        ActivityController<ResLibPreviewActivity> preview = Robolectric.buildActivity(ResLibPreviewActivity.class, Flow.lastForResult(lib).intent).setup();
        String name = ((TextView) preview.get().findViewById(R.id.mTemplateNameTv)).getText().toString();
        preview.recreate(); // a turn of the phone
        Screens.pauseInTime(300);
        assertFalse(preview.get().isFinishing());
        ViewPager pages = preview.get().findViewById(R.id.mVideoTemplatePreviewGvp);
        assertEquals(((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size(), pages.getAdapter().getCount());
        assertEquals(1, pages.getCurrentItem());
        assertEquals(name, ((TextView) preview.get().findViewById(R.id.mTemplateNameTv)).getText().toString());
    }

    @Test
    public void coverPagesSwitchBetweenFrameAndPhoto() throws Exception {
        // The video path and the 320x240 size give the ratio the cover must follow.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectedCoverActivity.class)
                .putExtra("frameVideoPath", Editors.video("cover.mp4")).putExtra("width", 320).putExtra("height", 240);
        SelectedCoverActivity screen = Robolectric.buildActivity(SelectedCoverActivity.class, intent).setup().get();
        ViewPager pages = screen.findViewById(R.id.viewPager_cover);
        // Two pages, the video frame at index 0 and the photo at index 1; each button selects its
        // own page.
        assertEquals(2, pages.getAdapter().getCount());
        Editors.click(screen, R.id.bt_photo);
        assertEquals(1, pages.getCurrentItem());
        Editors.click(screen, R.id.bt_video_frame);
        assertEquals(0, pages.getCurrentItem());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void coverPhotoWithoutExtensionIsCroppedToTheVideoRatio() throws Exception {
        File photo = new File(tmp.newFolder("DCIM"), "cover"); // a picked file whose name has no extension
        // Editors.media makes a 400x400 test picture that is copied in, so a square photo must be
        // cropped to 4:3.
        Files.copy(new File(Editors.media("photo.png", "testsrc=size=400x400")).toPath(), photo.toPath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectedCoverActivity.class)
                .putExtra("frameVideoPath", Editors.video("cover.mp4")).putExtra("width", 320).putExtra("height", 240);
        SelectedCoverActivity screen = Robolectric.buildActivity(SelectedCoverActivity.class, intent).setup().get();
        Editors.click(screen, R.id.bt_photo);
        Editors.click(screen, R.id.ll_add_photo);
        // Adding a photo starts a picker for a result; the test answers it as the picker would,
        // with a CursorData for the file under result_media.
        ShadowActivity.IntentForResult pick = Flow.lastForResult(screen);
        CursorData picked = new CursorData("1", photo.getName(), photo.getPath(), 0, "image/png", "DCIM", 0, false);
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("result_media", picked));
        // The cover screen then starts the UCrop cropper for a result, which is built here from
        // that intent.
        ShadowActivity.IntentForResult crop = Flow.lastForResult(screen);
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        // The toolbar is the first child of the content view's first child; its third child is
        // tapped to confirm the crop.
        ViewGroup toolbar = (ViewGroup) ((ViewGroup) ((ViewGroup) cropper.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        toolbar.getChildAt(2).performClick();
        // Waits up to 10 s for the cropper to finish, which must be with RESULT_OK.
        assertTrue(Screens.waitUntil(cropper::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        // Only the bounds of the output are decoded; their ratio must be 320 / 240 = 1.333 within
        // 0.02, as for 400x300 cut from the 400x400 source.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(UCrop.getOutput(shadowOf(cropper).getResultIntent()).getPath(), bounds);
        assertEquals(320f / 240f, bounds.outWidth / (float) bounds.outHeight, 0.02f);
    }

    @Test
    public void kSongClipsArePagesThatTheirTabsSelect() throws Exception {
        // Each clip is wrapped in a bean with its folder and file name set apart, a 4000 ms length
        // and crop limits of 3000 to 300000 ms.
        ArrayList<UploadMediaBean> beans = new ArrayList<>();
        for (String name : new String[]{"k1.mp4", "k2.mp4"}) {
            File clip = new File(Editors.video(name));
            UploadMediaBean bean = new UploadMediaBean();
            bean.setMediaPath(clip.getParent());
            bean.setMediaName(clip.getName());
            bean.setDestination(5);
            bean.setFileDuration(4000);
            bean.setMaxCropMill(300000);
            bean.setMinCropMill(3000);
            beans.add(bean);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoEditorActivity3.class).putExtra(VideoEditorActivity3.VIDEO_EXTRA_KEY, beans);
        VideoEditorActivity3 trimmer = Robolectric.buildActivity(VideoEditorActivity3.class, intent).setup().get();
        ViewPager pages = trimmer.findViewById(R.id.vp_k_song);
        // One page per clip; tapping the second tab must select page 1, mark that tab selected,
        // and leave the page's fragment with a created view.
        assertEquals(2, pages.getAdapter().getCount());
        LinearLayout tabs = trimmer.findViewById(R.id.ll_k_song);
        tabs.getChildAt(1).performClick();
        assertEquals(1, pages.getCurrentItem());
        assertTrue(tabs.getChildAt(1).isSelected());
        assertTrue(((androidx.fragment.app.FragmentPagerAdapter) pages.getAdapter()).getItem(1).getView() != null);
    }

    @Test
    public void dirChooseDialogSwitchesTheFolder() throws Exception {
        // Makes three images in two folders; the folder's file count at that moment names each
        // one, giving Camera0.png, Screenshots0.png and Screenshots1.png, each added to TestMedia
        // under its folder name.
        TestMedia.install();
        for (String dir : new String[]{"Camera", "Screenshots", "Screenshots"}) {
            File folder = new File(tmp.getRoot(), dir);
            folder.mkdirs();
            TestMedia.add(TestMedia.make(folder, dir + folder.list().length + ".png", "-f lavfi -i color=red:s=64x64 -frames:v 1"), "image/png", dir, 0);
        }
        // ChatMomentImageFragment's picture choice
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalMediaSelectActivity.class)
                .putExtra("HAS_GIF", true).putExtra("max_select_number", 9);
        LocalMediaSelectActivity screen = Robolectric.buildActivity(LocalMediaSelectActivity.class, intent).setup().get();
        // A one-second pause before the folder dialog is opened, so the screen has time to read
        // the media it lists.
        Screens.pauseInTime(1000);
        Editors.click(screen, R.id.btn_choose_dir);
        DialogFragment dirs = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("dialog_choose_res");
        RecyclerView list = dirs.getView().findViewById(R.id.dir_choose_list);
        // The dialog lists three rows for the two folders made here.
        assertEquals(3, list.getAdapter().getItemCount());
        View screenshots = null;
        // Rows are found by label rather than by position; the Screenshots row must show its count
        // of 2.
        for (int i = 0; i < 3; i++) {
            if (Screens.texts(row(list, i)).contains("Screenshots")) {
                screenshots = row(list, i);
            }
        }
        assertTrue(Screens.texts(screenshots).contains("2"));
        // Choosing the folder puts its name on the folder button and, after a short pause, the
        // dialog is gone from the fragment manager.
        screenshots.performClick();
        assertEquals("Screenshots", ((TextView) screen.findViewById(R.id.btn_local_media)).getText().toString());
        Screens.pauseInTime(200);
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag("dialog_choose_res") == null);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void oneKeyTemplatePanelHandsTheChosenTemplateToTheEditor() throws Exception {
        Editors.member();
        // AIFaceSwappingTemplatePreviewActivity.toSwappingResultAct, with a fused face picture
        File face = TestMedia.make(tmp.getRoot(), "face.png", "-f lavfi -i testsrc=s=240x320 -frames:v 1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AIFaceSwappingResultActivity.class)
                .putExtra("video_path", face.getPath()).putExtra("template", new AIFaceTemplateBean()).putExtra("path_type", true);
        AIFaceSwappingResultActivity result = Robolectric.buildActivity(AIFaceSwappingResultActivity.class, intent).setup().get();
        Editors.click(result, R.id.onekey_template_btn_text);
        // The panel's list is looked up inside the wait because it may not exist until the panel
        // opens; the one-slot array lets the lambda hand the found view out.
        RecyclerView[] list = new RecyclerView[1];
        assertTrue(Screens.waitInTime(() -> (list[0] = result.findViewById(R.id.template_recycler_view)) != null
                && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() > 0, 15000));
        // The first template is read before the tap, so its id can be compared with the one that
        // reaches the editor.
        VideoTemplateItem chosen = (VideoTemplateItem) ((BaseQuickAdapter<?, ?>) list[0].getAdapter()).getData().get(0);
        row(list[0], 0).performClick();
        Editors.click(result, R.id.aiface_caption_done);
        // The done tap may take up to 30 s to start the next screen.
        assertTrue(Screens.waitInTime(() -> shadowOf(result).peekNextStartedActivity() != null, 30000));
        Intent editor = Flow.last(result);
        assertEquals(VideoTemplateEditActivity.class.getName(), editor.getComponent().getClassName());
        // The editor gets the chosen template, matched by id, in the TEMPLATEITEM extra.
        assertEquals(chosen.getId(), ((VideoTemplateItem) editor.getSerializableExtra("TEMPLATEITEM")).getId());
    }

    @Test
    public void illegalFramesOfADetectedVideoListTheirReasons() {
        ProhibitedWordDetectionActivity screen = Robolectric.buildActivity(ProhibitedWordDetectionActivity.class, new Intent()).setup().get();
        ViewPager pages = screen.findViewById(R.id.word_detection_vp);
        // The video detection page is page 2; after the pause, instantiateItem gives the fragment
        // that page shows.
        pages.setCurrentItem(2);
        Screens.pauseInTime(300);
        ProhibitedVideoDetectionFragment video = (ProhibitedVideoDetectionFragment) pages.getAdapter().instantiateItem(pages, 2);
        // the audit's answer for a video with two refused frames (the server stand-in passes every video)
        video.onDetectionVideoResult(new Gson().fromJson("{\"conclusionType\":2,\"data\":["
                + "{\"frameUrl\":\"a.png\",\"data\":[{\"msg\":\"涉政\"},{\"msg\":\"广告\"}]},"
                + "{\"frameUrl\":\"b.png\",\"frameThumbnailUrl\":\"b_s.png\",\"data\":[{\"msg\":\"低俗\"}]}]}", VideoCheckBean.class));
        // Two refused frames give two rows; a frame's several messages are joined in order with a
        // line break into one reason text.
        RecyclerView frames = video.getView().findViewById(R.id.video_detection_result_frame_rv);
        assertEquals(2, frames.getAdapter().getItemCount());
        assertEquals("涉政\n广告", ((TextView) row(frames, 0).findViewById(R.id.adapter_illegal_reason_tv)).getText().toString());
        assertEquals("低俗", ((TextView) row(frames, 1).findViewById(R.id.adapter_illegal_reason_tv)).getText().toString());
    }
}
