/*
 * Runs the photo tools from picking to their result. Each test logs in fresh with Features.login
 * and reaches a tool through a home item or the photo-edit list. Features.pick then chooses a
 * picture drawn by ffmpeg for the run, and the test opens the screen the picker starts. The
 * tag_type extra carries the mode of the comparison and edit screens. Results are checked by the
 * saved picture's pixels where the tool changes colour or layout, and one test swaps the HTTP api
 * for a proxy, then puts it back in a finally block.
 */
package cn.valmevik.sayingwrod.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.recyclerview.widget.RecyclerView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestMedia;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.BaseResponse;
import cn.valmevik.sayingwrod.http.bean.ImgBeans;
import cn.valmevik.sayingwrod.http.bean.OssFormarBean;
import cn.valmevik.sayingwrod.http.bean.UserBean;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.ActivityImgPlayResult;
import cn.valmevik.sayingwrod.ui.activity.ChangeHairstyleActivity;
import cn.valmevik.sayingwrod.ui.activity.Editors;
import cn.valmevik.sayingwrod.ui.activity.ImageSelectActivity;
import cn.valmevik.sayingwrod.ui.activity.SkyChangeActivity;
import cn.valmevik.sayingwrod.ui.activity.PhotoCampareActivity;
import cn.valmevik.sayingwrod.ui.activity.PhotoEditActivity;
import cn.valmevik.sayingwrod.ui.activity.PhotoEditListActivity;
import cn.valmevik.sayingwrod.ui.dialog.DialogErrorFeedback;
import cn.valmevik.sayingwrod.ui.dialog.DialogExportVip;
import cn.valmevik.sayingwrod.ui.dialog.LoadingDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;

import io.reactivex.Observable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;

/** Photo tools: repair, colourise, age, sky, face move, hairstyle, the photo tool list. */
@RunWith(RobolectricTestRunner.class)
public class PhotoToolsTest {

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Test
    public void oldPhotoRepairShowsTheRepairedPicture() throws Exception {
        Features.login();
        Intent picker = Features.tap("老照片修复");
        // The item opens the image picker, not the tool's screen.
        assertEquals(ImageSelectActivity.class.getName(), picker.getComponent().getClassName());
        File photo = Features.picture("old.png", 320, 240);
        Intent compare = Features.pick(picker, photo);
        assertEquals(PhotoCampareActivity.class.getName(), compare.getComponent().getClassName());
        // The comparison and edit screens get their mode in tag_type: 1 here, and in the intents
        // below 2 for colourise, 3 for age, 4 for the face-motion comparison and 5 for sharpening.
        assertEquals(1, compare.getIntExtra("tag_type", 0));
        PhotoCampareActivity screen = Features.open(compare);
        // Waiting for the save button to be enabled stands for the repaired picture having come;
        // the 20 s ceiling covers the server round trip.
        assertTrue(Screens.waitUntil(() -> screen.findViewById(R.id.tv_save).isEnabled(), 20000));
        screen.findViewById(R.id.tv_save).performClick();
        // Saving then asks for membership.
        assertTrue(Screens.waitUntil(() -> Tools.showsDialog(screen, DialogExportVip.class), 10000));
    }

    /** The repair's upload key refused (a status other than 1): the repair's loading goes and the upload-failed feedback shows. */
    @Test
    public void oldPhotoRepairWhoseUploadKeyIsRefusedSaysSo() throws Exception {
        Features.login();
        // The pick happens before the api is swapped, so only the comparison screen's calls meet
        // the proxy.
        Intent compare = Features.pick(Features.tap("老照片修复"), Features.picture("old.png", 320, 240));
        BaseResponse<OssFormarBean> refused = new BaseResponse<>();
        refused.setStatus("-1");
        refused.setMsg("上传凭证获取失败");
        // The real api is kept to forward every other call and to be put back afterwards.
        Api real = HttpManager.getInstance().provideApi();
        // The proxy answers getOssKey3 with the refusal at once and passes every other method to
        // the real api. It is set on HttpManager's field by reflection, so the comparison screen
        // opened next gets it.
        ReflectionHelpers.setField(HttpManager.getInstance(), "api", Proxy.newProxyInstance(Api.class.getClassLoader(), new Class<?>[]{Api.class},
                (proxy, method, args) -> method.getName().equals("getOssKey3") ? Observable.just(refused) : method.invoke(real, args)));
        try {
            PhotoCampareActivity screen = Features.open(compare);
            assertTrue(Screens.waitUntil(() -> Tools.showsDialog(screen, DialogErrorFeedback.class), 10000));
            // After the failure, the loading dialog must be gone and save stays disabled.
            assertFalse(Tools.showsDialog(screen, LoadingDialog.class));
            assertFalse(screen.findViewById(R.id.tv_save).isEnabled());
        } finally {
            // Later tests get the real api back even if an assertion here fails.
            ReflectionHelpers.setField(HttpManager.getInstance(), "api", real);
        }
    }

    @Test
    public void colouriseShowsTheColouredPicture() throws Exception {
        Features.login();
        Intent picker = Features.tap("照片上色");
        Intent compare = Features.pick(picker, Features.picture("grey.png", 320, 240));
        assertEquals(2, compare.getIntExtra("tag_type", 0));
        PhotoCampareActivity screen = Features.open(compare);
        assertTrue(Screens.waitUntil(() -> screen.findViewById(R.id.tv_save).isEnabled(), 20000));
    }

    /** 变龄 of a blue photo: 10岁 keeps its colour, 80岁 (saved on the same screen) has lost it. */
    @Test
    public void ageChangeOpensTheComparisonWithTheAgedPicture() throws Exception {
        Features.login();
        Intent picker = Features.tap("变龄");
        // The picture is one flat blue, 320x320, so its middle pixel shows whether the tool kept
        // the colour.
        Intent edit = Features.pick(picker, Features.picture("face.png", "color=c=0x3070e0:s=320x320"));
        assertEquals(PhotoEditActivity.class.getName(), edit.getComponent().getClassName());
        PhotoEditActivity screen = Features.open(edit);
        RecyclerView ages = screen.findViewById(R.id.rv_head_style);
        int[] middles = new int[2];
        for (int i = 0; i < 2; i++) {
            // These are positions 0 and 3 of the age list, and Features.at scrolls each one into
            // the list before its name is tapped.
            Features.at(ages, i * 3).findViewById(R.id.tv_name).performClick(); // 10岁, then 80岁
            screen.findViewById(R.id.btn_save).performClick();
            assertTrue(Screens.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null, 20000));
            Intent compare = shadowOf(screen).getNextStartedActivity();
            assertEquals(PhotoCampareActivity.class.getName(), compare.getComponent().getClassName());
            assertEquals(3, compare.getIntExtra("tag_type", 0));
            // The aged picture's path comes in tag_change_picture, and only its middle pixel is
            // checked.
            Bitmap aged = BitmapFactory.decodeFile(compare.getStringExtra("tag_change_picture"));
            middles[i] = aged.getPixel(aged.getWidth() / 2, aged.getHeight() / 2);
        }
        // TestMedia.near is given one pixel each time, so the expected count is 1 for the first
        // age and 0 for the second.
        assertEquals("at 10 the photo keeps its colour", 1, TestMedia.near(new int[]{middles[0]}, 0x3070e0));
        assertEquals("at 80 it has lost it", 0, TestMedia.near(new int[]{middles[1]}, 0x3070e0));
    }

    @Test
    public void photoListFaceMotionMakesAVideo() throws Exception {
        Features.login();
        // The photo-edit list is built directly, without an intent; cat2 is the list that holds
        // this item.
        PhotoEditListActivity list = Robolectric.buildActivity(PhotoEditListActivity.class).setup().get();
        RecyclerView faces = list.findViewById(R.id.cat2);
        // More than one child means the list's items have come.
        assertTrue(Screens.waitUntil(() -> faces.getChildCount() > 1, 10000));
        Features.named(faces, "人脸动态").performClick();
        // Tapping the item starts the image picker, which is taken here from the list screen.
        Intent picker = shadowOf(list).getNextStartedActivity();
        Intent edit = Features.pick(picker, Features.picture("portrait.png", 320, 400));
        assertEquals(1, edit.getIntExtra("tag_type", 0));
        PhotoEditActivity screen = Features.open(edit);
        RecyclerView actions = screen.findViewById(R.id.rv_head_style);
        // The edit screen's action list loads after the screen opens, so the test waits for a
        // second item before tapping its action image.
        assertTrue(Screens.waitUntil(() -> actions.getAdapter().getItemCount() > 1, 10000));
        Features.at(actions, 1).findViewById(R.id.riv_action).performClick();
        screen.findViewById(R.id.btn_save).performClick();
        // The face-motion video gets a 30 s ceiling, and its file must then exist with content.
        assertTrue(Screens.waitInTime(() -> shadowOf(screen).peekNextStartedActivity() != null, 30000));
        Intent compare = shadowOf(screen).getNextStartedActivity();
        assertEquals(4, compare.getIntExtra("tag_type", 0));
        assertTrue(new File(compare.getStringExtra("tag_change_picture")).length() > 0);
    }

    /** The sharpening itself runs in FaceMorph's native "morph" library, which can't be had: the job ends at the comparison's start. */
    @Test
    public void photoListHighDefinitionOpensTheComparison() throws Exception {
        Features.login();
        PhotoEditListActivity list = Robolectric.buildActivity(PhotoEditListActivity.class).setup().get();
        RecyclerView faces = list.findViewById(R.id.cat2);
        assertTrue(Screens.waitUntil(() -> faces.getChildCount() > 1, 10000));
        Features.named(faces, "图片高清").performClick();
        File photo = Features.picture("blur.png", 160, 120);
        // The picker must open the comparison in mode 5, with the picked file's own path in
        // tag_src_picture.
        Intent compare = Features.pick(shadowOf(list).getNextStartedActivity(), photo);
        assertEquals(PhotoCampareActivity.class.getName(), compare.getComponent().getClassName());
        assertEquals(5, compare.getIntExtra("tag_type", 0));
        assertEquals(photo.getPath(), compare.getStringExtra("tag_src_picture"));
    }

    @Test
    public void hairstyleMakesTheResultPicture() throws Exception {
        Features.login();
        PhotoEditListActivity list = Robolectric.buildActivity(PhotoEditListActivity.class).setup().get();
        RecyclerView imgs = list.findViewById(R.id.cat1);
        // cat1's adapter may not be set yet, so it is null-checked before its count is read.
        assertTrue(Screens.waitUntil(() -> imgs.getAdapter() != null && imgs.getAdapter().getItemCount() > 1, 10000));
        Features.named(imgs, "换发型").performClick();
        // The hairstyle item starts its screen directly, not a picker.
        ChangeHairstyleActivity screen = Features.open(shadowOf(list).getNextStartedActivity());
        screen.findViewById(R.id.hairstyle_select_image_tv).performClick();
        // The picture is picked from the screen's own select button, and pickFor hands the
        // picker's result back to that screen.
        Features.pickFor(screen, shadowOf(screen).getNextStartedActivity(), Features.picture("hair.png", 320, 400));
        // the loading page stands in the list's place until the hairstyles come
        assertTrue(Screens.waitUntil(() -> screen.findViewById(R.id.hairstyle_rv) != null
                && ((RecyclerView) screen.findViewById(R.id.hairstyle_rv)).getAdapter().getItemCount() > 0, 10000));
        RecyclerView styles = screen.findViewById(R.id.hairstyle_rv);
        // The first hairstyle is chosen before generating.
        Features.at(styles, 0).performClick();
        screen.findViewById(R.id.hairstyle_generate_tv).performClick();
        assertTrue(Screens.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null, 20000));
        Intent result = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityImgPlayResult.class.getName(), result.getComponent().getClassName());
        // The generated picture reaches ActivityImgPlayResult as a non-empty extra_param_key.
        assertTrue(result.getStringExtra("extra_param_key").length() > 0);
    }

    /** The photo (a magenta box on a blue sky, which the server's segmentation labels sky) is saved over the chosen sky. */
    @Test
    public void skyChangeSavesThePhotoOverTheChosenSky() throws Exception {
        Features.login();
        Intent picker = Features.tap("魔法换天");
        UserBean user = LoginLogic.getLoginData();
        // The stored user is made a member before the pick, so the save below is not stopped by
        // the member dialog.
        user.setIs_vip(1);
        LoginLogic.saveLoginData(user);
        // The picture is 320x240 blue with a 100x100 magenta box from x 110 and y 70. The box
        // spans x 110 to 209 and y 70 to 169, so it covers the middle (160, 120).
        Intent sky = Features.pick(picker, Features.picture("land.png", "color=c=0x3070e0:s=320x240,drawbox=x=110:y=70:w=100:h=100:color=0xff00ff:t=fill"));
        assertEquals(SkyChangeActivity.class.getName(), sky.getComponent().getClassName());
        SkyChangeActivity screen = Features.open(sky);
        screen.findViewById(R.id.sky_change_btn_bg).performClick();
        android.view.View menu = screen.findViewById(R.id.sky_change_caption_config_vp);
        // Features.list finds the first shown list under the menu with at least two items; it is
        // polled until the skies have come.
        assertTrue(Screens.waitUntil(() -> Features.list(menu, 2) != null, 15000));
        RecyclerView skies = Features.list(menu, 2);
        Features.at(skies, 1).performClick();
        ImgBeans chosen = (ImgBeans) ((BaseQuickAdapter<?, ?>) skies.getAdapter()).getData().get(1);
        // Features.await advances the looper clock while it waits, so delayed messages, the
        // downloader's among them, come due until the chosen sky is selected.
        assertTrue(Features.await(chosen::isSelected, 20000));
        // Both taps go through Features.click, which idles the looper first so that the second tap
        // is not dropped in the same frame as the first.
        Features.click(screen.findViewById(R.id.sky_change_caption_config_done));
        Features.click(screen.findViewById(R.id.tv_save));
        // On failure, the message shows what the editor screen displays; the 60 s ceiling covers
        // the save.
        assertTrue(Editors.shown(screen), Screens.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null, 60000));
        Bitmap saved = BitmapFactory.decodeFile(shadowOf(screen).getNextStartedActivity().getStringExtra("VIDEO_PATH"));
        // The chosen sky's colour is read from the top-left pixel of its local file.
        int skyColour = BitmapFactory.decodeFile(chosen.getLocalPath()).getPixel(0, 0);
        // w and h are the last pixel indices, so the corners below are the picture's four corner
        // pixels and (w/2, h/2) is its middle. Example: a 320x240 save gives w 319 and h 239, so
        // the middle is (159, 119), inside the box.
        int w = saved.getWidth() - 1, h = saved.getHeight() - 1;
        assertEquals("the photo's box in the middle", 1, TestMedia.near(new int[]{saved.getPixel(w / 2, h / 2)}, 0xff00ff));
        // All four corners must be near the chosen sky's colour, while the middle checked above
        // must be near magenta.
        assertEquals("the chosen sky in the corners", 4, TestMedia.near(new int[]{saved.getPixel(0, 0), saved.getPixel(w, 0),
                saved.getPixel(0, h), saved.getPixel(w, h)}, skyColour));
    }
}
