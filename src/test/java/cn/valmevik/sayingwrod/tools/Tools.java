package cn.valmevik.sayingwrod.tools;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.Manifest;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestMedia;
import cn.valmevik.sayingwrod.http.bean.MainActionBean;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.MainActivity;
import cn.valmevik.sayingwrod.ui.dialog.DialogExportVip;
import cn.valmevik.sayingwrod.ui.dialog.LoginDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Helpers of the tool tests: log in through the login screen, tap a main-screen item, make media. */
public final class Tools {

    private Tools() {
    }

    /** The device: the declared providers, free storage, camera and microphone granted, players that know any file, the downloader's service bound. */
    static void device() {
        providers();
        shadowOf(App.instance).setComponentNameAndServiceForBindService(new ComponentName(App.instance, FileDownloadService.SeparateProcessService.class),
                Robolectric.setupService(FileDownloadService.SeparateProcessService.class).onBind(new Intent()));
        ShadowStatFs.registerStats(App.instance.getExternalFilesDir(null), 100000, 100000, 100000);
        shadowOf(App.instance).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(6000, 0));
    }

    /**
     * The content providers that the manifest declares, created as a device creates them when the
     * app's process starts (Robolectric creates one only when a resolver asks for it).
     */
    public static void providers() {
        try {
            for (ProviderInfo provider : App.instance.getPackageManager().getPackageInfo(App.instance.getPackageName(),
                    PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers) {
                Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Logs in with phone and code through LoginDialog against the local server. */
    static void login() {
        LoginDialog login = Robolectric.buildActivity(LoginDialog.class).setup().get();
        login.findViewById(R.id.login_phone_switch_container).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) login.findViewById(R.id.login_phone_ed)).setText("13800000000");
        ((EditText) login.findViewById(R.id.login_psd_ed)).setText("1234");
        ((CheckBox) login.findViewById(R.id.login_privacy_checker)).setChecked(true);
        login.findViewById(R.id.login_phone_login_tv).performClick();
        assertTrue("login", Screens.waitUntil(LoginLogic::isLogin, 15000));
    }

    /** The main screen, once its feature items and its promotion have come from the server, the promotion's popup closed. */
    public static MainActivity home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 视频模板 comes from the server only: the lists' built-in items (一键字幕 among them) show before the server's replace them
        assertTrue("feature items", Screens.waitUntil(() -> item(main, "视频模板") != null, 20000));
        promotionClosed(main);
        return main;
    }

    /** Once the promotion's floating picture shows, its popup (shown once a day, over the whole screen) closed by 关闭 as a user does. */
    public static void promotionClosed(FragmentActivity main) {
        assertTrue("the promotion", Screens.waitUntil(() -> main.findViewById(R.id.main_marketing_static).isShown(), 20000));
        ShadowLooper.idleMainLooper();
        DialogFragment popup = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog_activity");
        if (popup != null && popup.getDialog() != null && popup.getDialog().isShowing()) {
            // once its picture has come: coming, it pushes 关闭 down, and a touch at 关闭's old place lands on the picture (会员)
            View picture = popup.getDialog().findViewById(R.id.dialog_activity_thumb);
            assertTrue("the popup's picture", Screens.waitUntil(() -> picture.getHeight() > 0, 20000));
            Screens.touch(text(popup.getDialog().getWindow().getDecorView(), "关闭"));
        }
    }

    /** Taps the feature item with that name and returns the intent it starts, with its request code. */
    static ShadowActivity.IntentForResult tapForResult(MainActivity main, String name) {
        assertTrue(name + " not listed on the main screen", Screens.waitUntil(() -> item(main, name) != null, 10000));
        item(main, name).performClick();
        Screens.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null, 5000);
        shadowOf(main).getNextStartedActivity();
        return shadowOf(main).getNextStartedActivityForResult();
    }

    /** Taps the feature item with that name and returns the intent it starts. */
    public static Intent tap(MainActivity main, String name) {
        return tapForResult(main, name).intent;
    }

    /** The feature item with that name (the grids show some by picture only). */
    public static View item(MainActivity main, String name) {
        for (int id : new int[]{R.id.rv_content, R.id.main_recommand_items, R.id.main_recommand_items2, R.id.main_recommand_items3}) {
            RecyclerView list = main.findViewById(id);
            List<?> items = list == null || list.getAdapter() == null ? Collections.emptyList() : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
            for (int i = 0; i < items.size(); i++) {
                if (name.equals(((MainActionBean) items.get(i)).getName())) {
                    list.scrollToPosition(i);
                    ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                    RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                    if (holder != null) {
                        return holder.itemView;
                    }
                }
            }
        }
        return null;
    }

    /** Taps the item with this label in the shown choice dialog (DialogChoose's list). */
    public static void choose(FragmentActivity screen, String label) {
        ShadowLooper.idleMainLooper();
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            Dialog dialog = f instanceof DialogFragment ? ((DialogFragment) f).getDialog() : null;
            if (dialog != null && text(dialog.getWindow().getDecorView(), label) != null) {
                click(dialog.getWindow().getDecorView(), label);
                return;
            }
        }
        throw new AssertionError("no choice " + label);
    }

    /** Taps what shows this text: the list item that holds it, or the view itself. */
    static void click(View root, String label) {
        Screens.waitUntil(() -> text(root, label) != null, 3000);
        View v = text(root, label);
        if (v == null) {
            throw new AssertionError("not shown: " + label + " in " + shown(root));
        }
        for (View p = v; p.getParent() instanceof View; p = (View) p.getParent()) {
            if (p.getParent() instanceof RecyclerView) {
                v = p;
                break;
            }
        }
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * The member dialog (DialogExportVip) closed as a user closes it, by its ×: its tag strip's
     * scroll, a 10 ms timer, ends with it instead of running into the next test's set-up.
     */
    public static void closeMemberDialog(FragmentActivity screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogExportVip && f.isAdded()) {
                Screens.touch(((DialogExportVip) f).getDialog().findViewById(R.id.dialog_export_vip_close));
                assertTrue(Screens.waitUntil(() -> !f.isAdded(), 3000));
            }
        }
    }

    /** Whether the screen shows a dialog fragment of this class. */
    static boolean showsDialog(FragmentActivity screen, Class<? extends DialogFragment> dialog) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (dialog.isInstance(f) && f.isAdded()) {
                return true;
            }
        }
        return false;
    }

    /** The texts a view shows, joined. */
    static String shown(View root) {
        return String.join("|", Screens.texts(root));
    }

    /** The first view under root that shows exactly this text. */
    public static TextView text(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A clip made by ffmpeg into the app's files: a test picture (unless audioOnly) and a tone; listed in the media store. */
    public static File media(String name, int seconds, boolean audioOnly) throws Exception {
        File dir = new File(App.instance.getExternalFilesDir(null), "testmedia");
        dir.mkdirs();
        String tone = "-f lavfi -i sine=frequency=440:duration=" + seconds;
        File out = TestMedia.make(dir, name, audioOnly ? tone
                : "-f lavfi -i testsrc=size=320x240:rate=15:duration=" + seconds + " " + tone + " -c:v libx264 -pix_fmt yuv420p");
        TestMedia.install();
        TestMedia.add(out, audioOnly ? "audio/mpeg" : "video/mp4", "test", seconds * 1000L);
        return out;
    }
}
