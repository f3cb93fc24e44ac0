/*
 * Exercises the loading dialog from three hosts: an activity, a fragment inside MainActivity, and
 * a dialog fragment. It also checks the buttons of the teenager-mode and short Alipay member
 * dialogs, and the privacy dialog's config fetch through its presenter, each hosted in a
 * DraftActivity built under Robolectric. The shared loading() helper turns a tagged fragment into
 * its visible text, or null once it is gone, so each show and hide is checked by the same lookup.
 */
package cn.valmevik.sayingwrod.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.mvp.presenter.DialogSecretPresenter;
import cn.valmevik.sayingwrod.ui.SimpleFragment;
import cn.valmevik.sayingwrod.ui.activity.DraftActivity;
import cn.valmevik.sayingwrod.ui.activity.Editors;
import cn.valmevik.sayingwrod.ui.activity.MainActivity;
import cn.valmevik.sayingwrod.ui.activity.MemberActivity;
import cn.valmevik.sayingwrod.ui.fragment.MainCreateFragment;
import cn.valmevik.sayingwrod.util.sp.AppSP;
import cn.valmevik.sayingwrod.util.sp.SPUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The loading dialog as the Simple* bases show it, and the two dialogs nothing in the code opens
 * (teenager mode, the short Alipay member hint): they inflate with their bound buttons and act; and
 * the privacy dialog's config check, which nothing in the code runs either.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    /**
     * Idles the main looper first so pending fragment transactions and dismissals have run. It
     * returns null when no fragment has the tag or the fragment has no view yet; otherwise it
     * returns the fragment's texts joined with no separator, so 加载中 and 40% read as 加载中40%.
     */
    private static String loading(androidx.fragment.app.FragmentManager fm, String tag) {
        ShadowLooper.idleMainLooper();
        Fragment dialog = fm.findFragmentByTag(tag);
        return dialog == null || dialog.getView() == null ? null : String.join("", Screens.texts(dialog.getView()));
    }

    @Test
    public void loadingShowsAndGoesFromActivityFragmentAndDialog() {
        Editors.signIn();
        DraftActivity activity = Robolectric.buildActivity(DraftActivity.class).setup().get();
        activity.showLoading("加载中");
        // The progress joins the message in the same dialog: 40 shows as 40% after 加载中.
        activity.uploadProgress(40);
        assertEquals("加载中40%", loading(activity.getSupportFragmentManager(), "activity_load_dialog"));
        activity.loadingCompelete();
        assertNull(loading(activity.getSupportFragmentManager(), "activity_load_dialog"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SimpleFragment create = (SimpleFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MainCreateFragment).findFirst().get();
        // A fragment's loading goes into its activity's manager under the activity's tag, not into
        // the fragment's own child manager.
        create.showLoading("处理中");
        assertEquals("处理中", loading(main.getSupportFragmentManager(), "activity_load_dialog"));
        create.loadingCompelete();
        assertNull(loading(main.getSupportFragmentManager(), "activity_load_dialog"));

        DialogTeenagerMode dialog = new DialogTeenagerMode();
        dialog.show(activity.getSupportFragmentManager(), "teen");
        ShadowLooper.idleMainLooper();
        // A dialog fragment shows its loading in its own child manager under a different tag,
        // dialog_load_dialog.
        dialog.showLoading("请稍候");
        assertEquals("请稍候", loading(dialog.getChildFragmentManager(), "dialog_load_dialog"));
        dialog.loadingCompelete();
        assertNull(loading(dialog.getChildFragmentManager(), "dialog_load_dialog"));
    }

    @Test
    public void teenagerModeOpensAndAlipayHintLeadsToMembership() {
        Editors.signIn();
        DraftActivity activity = Robolectric.buildActivity(DraftActivity.class).setup().get();
        DialogTeenagerMode teen = new DialogTeenagerMode();
        teen.show(activity.getSupportFragmentManager(), "teen");
        ShadowLooper.idleMainLooper();
        assertNotNull(teen.getView().findViewById(R.id.close));
        // Open stores TEENAGER_MODE_OPENED in the app preferences and dismisses the dialog, which
        // the two checks after the idle confirm.
        teen.getView().findViewById(R.id.open).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(SPUtil.getInstance().getAppPreferences().getBoolean(AppSP.TEENAGER_MODE_OPENED, false));
        assertFalse(teen.isAdded());

        DialogMemberAlipayShort hint = new DialogMemberAlipayShort();
        hint.show(activity.getSupportFragmentManager(), "hint");
        ShadowLooper.idleMainLooper();
        assertNotNull(hint.getView().findViewById(R.id.btn_close));
        // The next button both starts MemberActivity from the host and dismisses the hint.
        hint.getView().findViewById(R.id.btn_next).performClick();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MemberActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(hint.isAdded());
    }

    /** The served config has no sys_secret: the check ends in 未知错误 and closes its loading. */
    @Test
    public void secretConfigCheckWithoutASecretSaysUnknownError() {
        Editors.signIn();
        DraftActivity activity = Robolectric.buildActivity(DraftActivity.class).setup().get();
        DialogSecret secret = DialogSecret.instance();
        secret.show(activity.getSupportFragmentManager(), "secret");
        ShadowLooper.idleMainLooper();
        // The presenter is built and attached to the shown dialog by hand, since the dialog is not
        // driven through it here; fetchConfig then reports to the dialog, whose toast and loading
        // are checked.
        DialogSecretPresenter presenter = new DialogSecretPresenter();
        presenter.attachView(secret);
        presenter.fetchConfig();
        // Waits up to 10 s for the 未知错误 toast, the fetch's answer to a config without sys_secret.
        assertTrue(Screens.waitUntil(() -> ShadowToast.showedToast("未知错误"), 10000));
        assertNull(loading(secret.getChildFragmentManager(), "dialog_load_dialog"));
    }
}
