/*
 * Walks the face swap screens through the real activities and the local server. The tests cover
 * collecting templates in previews and finding them in the collect list, and searching templates
 * by keyword. They also cover the face check that follows a picked face once safe mode is set, and
 * saving a repaired old photo. Each test starts with Features.login(), opens a main-screen item by
 * its label, clicks through views and opens the next started activity read from Robolectric's
 * shadow. Membership is granted by rewriting the stored login, not by the server, and waits use
 * long timeouts because screens fill asynchronously.
 */
package cn.valmevik.sayingwrod.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.ui.activity.AIFaceSwappingActivity;
import cn.valmevik.sayingwrod.ui.activity.AIFaceSwappingCollectActivity;
import cn.valmevik.sayingwrod.ui.activity.AIFaceSwappingTemplatePreviewActivity;
import cn.valmevik.sayingwrod.ui.activity.AiFaceTemplateSearchActivity;
import cn.valmevik.sayingwrod.ui.activity.ExportResultActivity;
import cn.valmevik.sayingwrod.ui.activity.FaceCompareActivity;
import cn.valmevik.sayingwrod.ui.activity.PhotoCampareActivity;
import cn.valmevik.sayingwrod.http.bean.UserBean;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.util.sp.SPUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import java.util.List;

/**
 * The face swap screen's collected templates (收藏: video and picture ones) and its template search (搜索), the face check
 * that the server's safe mode puts before a swap, and a member's save of a repaired old photo.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceListsTest {

    @BeforeClass
    public static void server() {
        // Started once for the class; every test's screens send their requests to it.
        TestServer.start();
    }

    @Test
    public void templatesCollectedInThePreviewsAreListedUnderCollect() {
        Features.login();
        // A picture template is collected from the 照片秀 screen's first preview, then a video one
        // from the AI face swap screen, so the collect list must hold one of each.
        String picture = collect(firstPreview(Features.open(Tools.tap(Tools.home(), "照片秀"))));
        AIFaceSwappingActivity swap = swapScreen();
        String video = collect(firstPreview(swap));

        // The collect list is opened from the swap screen's title bar and read once it has items.
        Features.click(swap.findViewById(R.id.title_collect_list_tv));
        AIFaceSwappingCollectActivity collected = Features.open(shadowOf(swap).getNextStartedActivity());
        RecyclerView list = filled(collected, R.id.face_collect_rv);
        // Exactly two entries, and both names collected above must appear among the list's texts.
        assertEquals(2, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
        assertTrue(Screens.texts(list).containsAll(List.of(picture, video)));
    }

    @Test
    public void swapScreenShowsItsSearchEntryWhichOpensTheVideoTemplateSearch() {
        Features.login();
        AIFaceSwappingActivity swap = swapScreen();
        View entry = swap.findViewById(R.id.title_search_fl);
        // The entry must be visible with a nonzero laid-out size, not just present in the view
        // tree; the size goes into the failure message.
        assertTrue("the entry is seen: " + entry.getWidth() + "x" + entry.getHeight(), entry.isShown() && entry.getWidth() > 0 && entry.getHeight() > 0);
        assertEquals("[搜索模板]", Screens.texts(entry).toString());
        Features.click(entry);
        Intent search = shadowOf(swap).getNextStartedActivity();
        // From the AI face swap screen the search opens in video mode; a missing extra would read
        // as the default 0.
        assertEquals(AiFaceTemplateSearchActivity.TYPE_VIDEO, search.getIntExtra(AiFaceTemplateSearchActivity.TYPE, 0));
        AiFaceTemplateSearchActivity screen = Features.open(search);
        assertTrue(screen.findViewById(R.id.search_input_tv).isShown());
    }

    @Test
    public void twoPersonTemplateSearchListsTheTemplatesNamingTheKeyword() {
        Features.login();
        // The two-person screen (双人换装) has its own search entry, title_search_tv, which opens the
        // search in the multi-face video mode.
        AIFaceSwappingActivity templates = Features.open(Tools.tap(Tools.home(), "双人换装"));
        assertTrue(templates.findViewById(R.id.title_search_tv).isShown());
        Features.click(templates.findViewById(R.id.title_search_tv));
        Intent search = shadowOf(templates).getNextStartedActivity();
        assertEquals(AiFaceTemplateSearchActivity.TYPE_VIDEO_MORE_FACE, search.getIntExtra(AiFaceTemplateSearchActivity.TYPE, 0));
        AiFaceTemplateSearchActivity screen = Features.open(search);
        TextView input = screen.findViewById(R.id.search_input_tv);
        input.setText("旅行");
        // Firing the keyboard's search action on the input runs the query, as pressing search on
        // the soft keyboard would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = filled(screen, R.id.search_template_rv);
        List<String> shown = Screens.texts(results);
        // Only templates matching 旅行 come back: 旅行合照 is listed, and 婚礼, the two-person screen's
        // first template, is not.
        assertTrue(shown.toString(), shown.contains("旅行合照"));
        assertFalse(shown.contains("婚礼"));
    }

    @Test
    public void faceSafeModeSendsAMembersPickedFaceToTheFaceCheck() throws Exception {
        Features.login();
        // Membership and safe mode are set after the preview is open and before the swap is
        // tapped.
        AIFaceSwappingTemplatePreviewActivity preview = firstPreview(swapScreen());
        member();
        SPUtil.getInstance().getAppPreferences().put("ai_face_safe_mode", true); // as the server's face swap config turns it on
        Features.click(preview.findViewById(R.id.preview_swapping_tv));
        // The dialog opened by the swap tap offers the album; its button starts the picker, which
        // pickFor answers with a 320x400 picture.
        ShadowDialog.getLatestDialog().findViewById(R.id.photo_album_tv).performClick();
        Features.pickFor(preview, shadowOf(preview).getNextStartedActivity(), Features.picture("checked.png", 320, 400));
        // Polled for up to 10 s, since the next screen is started asynchronously after the pick.
        assertTrue(Screens.waitUntil(() -> shadowOf(preview).peekNextStartedActivity() != null, 10000));
        Intent check = shadowOf(preview).getNextStartedActivity();
        assertEquals(FaceCompareActivity.class.getName(), check.getComponent().getClassName());
        // The check screen gets the picked face as a file path in extra_param_key, and that file
        // must be non-empty.
        assertTrue(new File(check.getStringExtra("extra_param_key")).length() > 0);
        FaceCompareActivity compare = Features.open(check);
        // The check screen is ready when re_upload reads 开始检测, with the framing hint shown and the
        // picked image visible.
        assertTrue(Screens.waitUntil(() -> "开始检测".equals(((TextView) compare.findViewById(R.id.re_upload)).getText().toString()), 5000));
        assertTrue(Screens.texts(compare.getWindow().getDecorView()).contains("请将正脸置于框内"));
        assertTrue(compare.findViewById(R.id.image_for_choosen).isShown());
    }

    @Test
    public void oldPhotoRepairGivesAMemberTheRepairedPictureToSave() throws Exception {
        Features.login();
        // Opens the main screen's 老照片修复 item and answers its picker with a 320x240 picture; the
        // result is the intent of the compare screen.
        Intent compare = Features.pick(Features.tap("老照片修复"), Features.picture("old.png", 320, 240));
        PhotoCampareActivity screen = Features.open(compare);
        // Save stays disabled until the repaired result is in, allowed up to 20 s.
        assertTrue(Screens.waitUntil(() -> screen.findViewById(R.id.tv_save).isEnabled(), 20000));
        member();
        Features.click(screen.findViewById(R.id.tv_save));
        assertTrue(Screens.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null, 20000));
        Intent saved = shadowOf(screen).getNextStartedActivity();
        assertEquals(ExportResultActivity.class.getName(), saved.getComponent().getClassName());
        // The file under VIDEO_PATH must decode as a bitmap with a nonzero width, so a picture is
        // handed on to the export screen.
        assertTrue(BitmapFactory.decodeFile(saved.getStringExtra("VIDEO_PATH")).getWidth() > 0);
    }

    /** The signed-in user made a member (the test's own call: the server stand-in answers "not a member"). */
    private static void member() {
        // A test that has not logged in would have no stored login to change; the edited user is
        // saved back so later reads see the membership.
        UserBean user = LoginLogic.getLoginData();
        user.setIs_vip(1);
        LoginLogic.saveLoginData(user);
    }

    /** The main screen's AI face swap screen. */
    private static AIFaceSwappingActivity swapScreen() {
        // The intent of the main screen item labelled AI换脸, opened as the running swap screen.
        return Features.open(Tools.tap(Tools.home(), "AI换脸"));
    }

    /** The preview of a template screen's first template, once it has read the template's info. */
    private static AIFaceSwappingTemplatePreviewActivity firstPreview(android.app.Activity swap) {
        // Polls up to 15 s for Features.list(..., 1) to find the template list, then taps its item
        // at position 0.
        assertTrue(Screens.waitUntil(() -> Features.list(swap.getWindow().getDecorView(), 1) != null, 15000));
        Features.at(Features.list(swap.getWindow().getDecorView(), 1), 0).performClick();
        AIFaceSwappingTemplatePreviewActivity preview = Features.open(shadowOf(swap).getNextStartedActivity());
        // A second for the preview to load, then any first-use notice's countdown is run out
        // inside this test.
        Screens.pause(1000);
        FaceToolsTest.noticeCountedDown();
        return preview;
    }

    /** Collects the preview's template (its collect button turns selected): the template's name. */
    private static String collect(AIFaceSwappingTemplatePreviewActivity preview) {
        // Must start uncollected, so the selected state afterwards comes from this click; an
        // already collected template fails here.
        assertFalse(preview.findViewById(R.id.title_collect_iv).isSelected());
        Features.click(preview.findViewById(R.id.title_collect_iv));
        // The selected state may change only after the click returns, so it is polled for up to 10
        // s.
        assertTrue(Screens.waitUntil(() -> preview.findViewById(R.id.title_collect_iv).isSelected(), 10000));
        // The name returned is what the collect list is expected to show.
        return ((TextView) preview.findViewById(R.id.title_template_name_tv)).getText().toString();
    }

    /** The list with this id once the screen shows it with items (the loading page stands in its place until then). */
    private static RecyclerView filled(android.app.Activity screen, int id) {
        // findViewById is checked for null before the cast while the loading page is up; the list
        // counts as filled once it has laid out one child.
        assertTrue(Screens.waitUntil(() -> screen.findViewById(id) != null && ((RecyclerView) screen.findViewById(id)).getChildCount() > 0, 10000));
        return screen.findViewById(id);
    }
}
