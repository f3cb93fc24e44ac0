/*
 * Runs the face swap flows end to end against the local server. It covers a non-member asked to
 * join, and a member getting a swapped video, a fused or swapped picture or a two-face video. It
 * also covers a result screen rebuilt on rotation and the album picker's listing. Tests reach
 * screens by tapping main-screen items, then open the next started activity read from
 * Robolectric's shadow. The public static helpers are shared with FaceListsTest, which calls
 * noticeCountedDown. Membership comes from rewriting the stored login, and next waits up to 60 s
 * because results arrive asynchronously.
 */
package cn.valmevik.sayingwrod.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestMedia;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.bean.AIFaceTemplateBean;
import cn.valmevik.sayingwrod.bean.VideoTemplateMaterial;
import cn.valmevik.sayingwrod.http.bean.UserBean;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.AIFaceSwappingActivity;
import cn.valmevik.sayingwrod.ui.activity.AIFaceSwappingResultActivity;
import cn.valmevik.sayingwrod.ui.activity.AIFaceSwappingTemplatePreviewActivity;
import cn.valmevik.sayingwrod.ui.activity.AiFaceImageSelectActivity;
import cn.valmevik.sayingwrod.ui.activity.ExportResultActivity;
import cn.valmevik.sayingwrod.ui.activity.MoreFaceTemplatePreviewActivity;
import cn.valmevik.sayingwrod.ui.activity.ImageFaceSwappingActivity;
import cn.valmevik.sayingwrod.ui.activity.PhotoEditListActivity;
import cn.valmevik.sayingwrod.ui.dialog.DialogActivityAIFaceExportVip;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lansosdk.videoeditor.MediaInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/** AI face swap: the template lists, the preview with a face from the album, the result. */
@RunWith(RobolectricTestRunner.class)
public class FaceToolsTest {

    @BeforeClass
    public static void server() {
        // Started once for the class; every test that loads templates or swaps reaches it.
        TestServer.start();
    }

    @Test
    public void videoFaceSwapAsksANonMemberToJoin() throws Exception {
        Features.login();
        Intent swap = swapItem();
        // The main screen's AI换脸 item must open AIFaceSwappingActivity.
        assertEquals(AIFaceSwappingActivity.class.getName(), swap.getComponent().getClassName());
        AIFaceSwappingTemplatePreviewActivity preview = preview(Features.open(swap));
        // Swap, then the album button of the dialog it opens, then a 320x400 picture fed back to
        // the picker: the same three steps every single-face test here uses.
        Features.click(preview.findViewById(R.id.preview_swapping_tv));
        ShadowDialog.getLatestDialog().findViewById(R.id.photo_album_tv).performClick();
        Features.pickFor(preview, shadowOf(preview).getNextStartedActivity(), Features.picture("me.png", 320, 400));
        // Without member() the flow stops at the DialogActivityAIFaceExportVip dialog instead of a
        // result, polled for up to 10 s.
        assertTrue(Screens.waitUntil(() -> Tools.showsDialog(preview, DialogActivityAIFaceExportVip.class), 10000));
    }

    @Test
    public void videoFaceSwapGivesAMemberTheSwappedVideoToSave() throws Exception {
        Features.login();
        AIFaceSwappingTemplatePreviewActivity preview = preview(Features.open(swapItem()));
        // Made a member after the preview is open and before the swap is tapped.
        member();
        Features.click(preview.findViewById(R.id.preview_swapping_tv));
        ShadowDialog.getLatestDialog().findViewById(R.id.photo_album_tv).performClick();
        Features.pickFor(preview, shadowOf(preview).getNextStartedActivity(), Features.picture("me.png", 320, 400));
        Intent swapped = next(preview);
        assertEquals(AIFaceSwappingResultActivity.class.getName(), swapped.getComponent().getClassName());
        // The result path must name a non-empty .mp4 file.
        File video = new File(swapped.getStringExtra(AIFaceSwappingResultActivity.VIDEO_PATH));
        assertTrue(video.getName().endsWith(".mp4") && video.length() > 0);
        AIFaceSwappingResultActivity result = Features.open(swapped);
        assertTrue(result.findViewById(R.id.swapping_result_pv).isShown());
        Features.click(result.findViewById(R.id.title_save_tv));
        // Saving hands a path on to ExportResultActivity under the plain key VIDEO_PATH, and that
        // file must be non-empty.
        Intent saved = next(result);
        assertEquals(ExportResultActivity.class.getName(), saved.getComponent().getClassName());
        assertTrue(new File(saved.getStringExtra("VIDEO_PATH")).length() > 0);
    }

    @Test
    public void photoListFaceFusionShowsAMemberTheFusedPicture() throws Exception {
        Features.login();
        // Built directly rather than from the main screen; its cat2 list needs more than one child
        // before 人脸合成 is looked up by name.
        PhotoEditListActivity list = Robolectric.buildActivity(PhotoEditListActivity.class).setup().get();
        RecyclerView faces = list.findViewById(R.id.cat2);
        assertTrue(Screens.waitUntil(() -> faces.getChildCount() > 1, 10000));
        Features.named(faces, "人脸合成").performClick();
        Intent fusion = shadowOf(list).getNextStartedActivity();
        assertEquals(ImageFaceSwappingActivity.class.getName(), fusion.getComponent().getClassName());
        ImageFaceSwappingActivity templates = Features.open(fusion);
        assertEquals(View.GONE, templates.findViewById(R.id.tab_ll).getVisibility());
        AIFaceSwappingTemplatePreviewActivity preview = preview(templates);
        // The fusion screen's first template is 职业写真, the same as the picture tab's first template
        // below.
        assertEquals("职业写真", ((TextView) preview.findViewById(R.id.title_template_name_tv)).getText().toString());
        member();
        Features.click(preview.findViewById(R.id.preview_swapping_tv));
        ShadowDialog.getLatestDialog().findViewById(R.id.photo_album_tv).performClick();
        Features.pickFor(preview, shadowOf(preview).getNextStartedActivity(), Features.picture("face.png", 320, 400));
        Intent fused = next(preview);
        // Both flags are set for a fused picture; the picture then shows in swapping_result_iv
        // with the player gone.
        assertTrue(fused.getBooleanExtra(AIFaceSwappingResultActivity.IMAGE_FACE_FUSE, false));
        assertTrue(fused.getBooleanExtra(AIFaceSwappingResultActivity.PATH_TYPE, false));
        File picture = new File(fused.getStringExtra(AIFaceSwappingResultActivity.VIDEO_PATH));
        assertTrue(BitmapFactory.decodeFile(picture.getPath()).getWidth() > 0);
        AIFaceSwappingResultActivity result = Features.open(fused);
        assertTrue(result.findViewById(R.id.swapping_result_iv).isShown());
        assertEquals(View.GONE, result.findViewById(R.id.swapping_result_pv).getVisibility());
    }

    @Test
    public void twoPersonFaceSwapGivesAMemberTheVideoOfBothFaces() throws Exception {
        Features.login();
        Intent more = Features.tap("双人换装");
        // The 双人换装 item flags its intent with MORE_FACE, and its screen hides the tab row.
        assertTrue(more.getBooleanExtra(AIFaceSwappingActivity.MORE_FACE, false));
        AIFaceSwappingActivity templates = Features.open(more);
        assertEquals(View.GONE, templates.findViewById(R.id.tab_ll).getVisibility());
        // Done by hand rather than through preview(), because this screen opens
        // MoreFaceTemplatePreviewActivity, which preview() would cast wrongly.
        assertTrue(Screens.waitUntil(() -> Features.list(templates.getWindow().getDecorView(), 1) != null, 15000));
        Features.at(Features.list(templates.getWindow().getDecorView(), 1), 0).performClick();
        MoreFaceTemplatePreviewActivity preview = Features.open(shadowOf(templates).getNextStartedActivity());
        Screens.pause(1000);
        noticeCountedDown();
        assertEquals("婚礼", ((TextView) preview.findViewById(R.id.title_template_name_tv)).getText().toString());
        member();
        Features.click(preview.findViewById(R.id.preview_face_add_iv));
        ShadowDialog.getLatestDialog().findViewById(R.id.photo_album_tv).performClick();
        Intent picker = shadowOf(preview).getNextStartedActivity();
        // The two faces come from the media store, filled with two 320x400 pictures, the second a
        // red one, so the two differ.
        TestMedia.install();
        TestMedia.add(Features.picture("a.png", 320, 400), "image/png", "test", 0);
        TestMedia.add(Features.picture("b.png", "color=c=red:s=320x400"), "image/png", "test", 0);
        AiFaceImageSelectActivity select = Features.open(picker);
        RecyclerView pictures = select.findViewById(R.id.image_rv);
        assertTrue(Screens.waitUntil(() -> pictures.getChildCount() > 1, 10000));
        // The first two pictures are selected by tapping their covers, then the selection is
        // completed.
        pictures.getChildAt(0).findViewById(R.id.mCoverIv).performClick();
        pictures.getChildAt(1).findViewById(R.id.mCoverIv).performClick();
        Features.click(select.findViewById(R.id.completed_Tv));
        // The picker's result is delivered to the preview by hand, since Robolectric doesn't
        // return it on its own.
        shadowOf(preview).receiveResult(picker, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        Features.click(preview.findViewById(R.id.preview_swapping_tv));
        Intent swapped = next(preview);
        assertTrue(swapped.getBooleanExtra(AIFaceSwappingResultActivity.MORE_FACE, false));
        MediaInfo video = new MediaInfo(swapped.getStringExtra(AIFaceSwappingResultActivity.VIDEO_PATH));
        assertTrue(video.prepare() && video.getWidth() > video.getHeight()); // the two portraits side by side
        AIFaceSwappingResultActivity result = Features.open(swapped);
        assertTrue(result.findViewById(R.id.swapping_result_pv).isShown());
    }

    @Test
    public void pictureFaceSwapTabGivesAMemberThePictureToSave() throws Exception {
        Features.login();
        AIFaceSwappingActivity swap = Features.open(swapItem());
        // The picture tab must be selected before its first template is opened.
        Features.click(swap.findViewById(R.id.tab_img_tv));
        assertTrue(swap.findViewById(R.id.tab_img_tv).isSelected());
        AIFaceSwappingTemplatePreviewActivity preview = preview(swap);
        assertEquals("职业写真", ((TextView) preview.findViewById(R.id.title_template_name_tv)).getText().toString());
        member();
        Features.click(preview.findViewById(R.id.preview_swapping_tv));
        ShadowDialog.getLatestDialog().findViewById(R.id.photo_album_tv).performClick();
        Features.pickFor(preview, shadowOf(preview).getNextStartedActivity(), Features.picture("mine.png", 320, 400));
        Intent swapped = next(preview);
        assertTrue(swapped.getBooleanExtra(AIFaceSwappingResultActivity.PATH_TYPE, false));
        // The default true makes a missing IMAGE_FACE_FUSE fail: a plain picture swap must set it
        // to false.
        assertEquals(false, swapped.getBooleanExtra(AIFaceSwappingResultActivity.IMAGE_FACE_FUSE, true));
        AIFaceSwappingResultActivity result = Features.open(swapped);
        assertTrue(result.findViewById(R.id.swapping_result_iv).isShown());
        Features.click(result.findViewById(R.id.title_save_tv));
        Intent saved = next(result);
        assertEquals(ExportResultActivity.class.getName(), saved.getComponent().getClassName());
        assertTrue(BitmapFactory.decodeFile(saved.getStringExtra("VIDEO_PATH")).getWidth() > 0);
    }

    /** The swapped picture's screen, made again as the phone is turned, still shows and saves the picture. */
    @Test
    public void swapResultTurnedStillSavesThePicture() throws Exception {
        // No login or main screen runs here; Editors.member() is the only set-up before the result
        // screen is built from its own intent.
        cn.valmevik.sayingwrod.ui.activity.Editors.member();
        File picture = Features.picture("turned.png", 320, 400);
        // A picture path, an empty template bean and PATH_TYPE true are all the result screen is
        // given.
        Intent swapped = new Intent(App.instance, AIFaceSwappingResultActivity.class).putExtra(AIFaceSwappingResultActivity.VIDEO_PATH, picture.getPath())
                .putExtra(AIFaceSwappingResultActivity.TEMPLATE, new AIFaceTemplateBean()).putExtra(AIFaceSwappingResultActivity.PATH_TYPE, true);
        // recreate() destroys and rebuilds the activity as a rotation would, so the checks below
        // run on the new instance with the same intent.
        AIFaceSwappingResultActivity result = Robolectric.buildActivity(AIFaceSwappingResultActivity.class, swapped).setup().recreate().get();
        assertTrue(result.findViewById(R.id.swapping_result_iv).isShown());
        Screens.touch(result.findViewById(R.id.title_save_tv));
        Intent saved = next(result);
        assertEquals(ExportResultActivity.class.getName(), saved.getComponent().getClassName());
        // A width of 320 shows the saved file is the 320x400 picture that was given.
        assertEquals(320, BitmapFactory.decodeFile(saved.getStringExtra("VIDEO_PATH")).getWidth());
    }

    /** The album picker lists a picture saved with an upper-case extension, and names the camera folder 相册. */
    @Test
    public void albumPickerListsAnUpperCaseJpgAndNamesTheCameraFolder() throws Exception {
        TestMedia.install();
        // A camera folder inside the app's external files dir, holding a JPG whose extension is
        // upper case.
        File camera = new File(App.instance.getExternalFilesDir(null), "DCIM/Camera");
        camera.mkdirs();
        File shot = TestMedia.make(camera, "IMG_1.JPG", "-f lavfi -i testsrc=size=320x400 -frames:v 1");
        // Registered with the media store under the bucket Camera.
        TestMedia.add(shot, "image/jpeg", "Camera", 0);
        AiFaceImageSelectActivity select = Robolectric.buildActivity(AiFaceImageSelectActivity.class, new Intent()).setup().get();
        RecyclerView pictures = select.findViewById(R.id.image_rv);
        // Exactly one picture is listed, and its original path is the upper-case file's.
        assertTrue(Screens.waitUntil(() -> ((BaseQuickAdapter<?, ?>) pictures.getAdapter()).getData().size() == 1, 10000));
        assertEquals(shot.getPath(), ((VideoTemplateMaterial) ((BaseQuickAdapter<?, ?>) pictures.getAdapter()).getData().get(0)).getOriginPath());
        // The folder chooser is a dialog fragment; idling the main looper commits it before it is
        // looked up by tag.
        Features.click(select.findViewById(R.id.title_dir_name_tv));
        ShadowLooper.idleMainLooper();
        View dirs = select.getSupportFragmentManager().findFragmentByTag("dialog_choose_res").getView();
        // Each folder is listed with its count: the all-pictures entry and the Camera folder shown
        // as 相册, one picture each.
        assertEquals("[全部图片, 1, 相册, 1]", Screens.texts(dirs).toString());
    }

    /**
     * The signed-in user made a member (the test's own call: the server stand-in answers "not a
     * member"), once the main screen has refreshed the user from the server.
     */
    public static void member() {
        // Needs a stored login, or getLoginData's result is null and this throws; the edited user
        // is saved back so later reads see the membership.
        UserBean user = LoginLogic.getLoginData();
        user.setIs_vip(1);
        LoginLogic.saveLoginData(user);
    }

    /** The intent of the main screen's AI face swap item. */
    public static Intent swapItem() {
        // Used by FaceToolsTest's own flows to reach the swap screen from the main screen.
        return Tools.tap(Tools.home(), "AI换脸");
    }

    /** The activity the screen starts next, once its background work is done. */
    public static Intent next(androidx.fragment.app.FragmentActivity screen) {
        // Waits up to 60 s with Features.await; the failure message from Editors.shown(screen) is
        // computed before the wait starts, as Java evaluates arguments first.
        assertTrue(cn.valmevik.sayingwrod.ui.activity.Editors.shown(screen), Features.await(() -> shadowOf(screen).peekNextStartedActivity() != null, 60000));
        return shadowOf(screen).getNextStartedActivity();
    }

    /** The template list of the swap screen, and the preview of its first template (once it has read the faces used before). */
    public static AIFaceSwappingTemplatePreviewActivity preview(android.app.Activity screen) {
        // Polls up to 15 s for Features.list(..., 1) to find the template list, taps its item at
        // position 0 and opens the preview it starts.
        assertTrue(Screens.waitUntil(() -> Features.list(screen.getWindow().getDecorView(), 1) != null, 15000));
        Features.at(Features.list(screen.getWindow().getDecorView(), 1), 0).performClick();
        AIFaceSwappingTemplatePreviewActivity preview = Features.open(shadowOf(screen).getNextStartedActivity());
        Screens.pause(1000);
        noticeCountedDown();
        return preview;
    }

    /**
     * The first-use notice over a preview, if it shows, with its countdown (知道了(2s), on a
     * background timer) run out to 知道了, as a user waits for it: left counting, its ticks reached the
     * main looper after the test, in the next test's set-up.
     */
    public static void noticeCountedDown() {
        // Every shown dialog is checked; only one holding count_down_tv is waited on, up to 10 s
        // each.
        for (Dialog notice : ShadowDialog.getShownDialogs()) {
            TextView ok = notice.findViewById(R.id.count_down_tv);
            if (ok != null) {
                // contentEquals compares the CharSequence as it stands, so the text matches even
                // when it is not a plain String.
                assertTrue(Screens.waitUntil(() -> "知道了".contentEquals(ok.getText()), 10000));
            }
        }
    }
}
