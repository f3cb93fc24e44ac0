package cn.valmevik.sayingwrod.tools;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestMedia;
import cn.valmevik.sayingwrod.http.bean.MainActionBean;
import cn.valmevik.sayingwrod.ui.LoginLogic;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Helpers of the template, photo and AI tool tests: main-screen items by name, the picker's pick, pictures. */
public final class Features {

    private Features() {
    }

    /**
     * The device (Tools.device) with the downloader's messages reaching the tasks, then a new
     * login through the login screen (the user of an earlier test, kept in a static, is dropped).
     * Each new downloader service takes over the receiver of its messages, which the library
     * hands to the tasks only once per JVM: it is handed back.
     */
    public static void login() {
        Tools.device();
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
        LoginLogic.clearLoginData();
        Tools.login();
    }

    /** As Screens.waitUntil (its ceiling stretched as much), with the looper clock going on half a second a turn (delayed messages, the downloader's among them, come due). */
    public static boolean await(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs * Screens.BUSY;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return true;
    }

    /** Taps a view once the looper is idle (Butter Knife takes one tap per frame: a second tap in the same frame is dropped). */
    public static void click(View view) {
        ShadowLooper.idleMainLooper();
        view.performClick();
    }

    /** The main screen once its items have come, and the intent the item with this name starts. */
    static Intent tap(String name) {
        return Tools.tap(Tools.home(), name);
    }

    /** The item view at this adapter position, scrolled into the list first. */
    static View at(RecyclerView list, int position) {
        list.scrollToPosition(position);
        Screens.waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null, 3000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The first shown list under root that holds at least this many items. */
    public static RecyclerView list(View root, int items) {
        if (root instanceof RecyclerView && root.isShown() && ((RecyclerView) root).getAdapter() != null
                && ((RecyclerView) root).getAdapter().getItemCount() >= items) {
            return (RecyclerView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                RecyclerView found = list(((ViewGroup) root).getChildAt(i), items);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The item view whose bean (a feature item) has this name. */
    public static View named(RecyclerView list, String name) {
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (name.equals(((MainActionBean) adapter.getData().get(i)).getName())) {
                return at(list, i + adapter.getHeaderLayoutCount());
            }
        }
        throw new AssertionError("no item " + name);
    }

    /** Starts the activity of the intent, as the system would. */
    public static <T extends Activity> T open(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the image picker of this intent with one picture in the store, taps it, and returns what the picker starts. */
    public static Intent pick(Intent picker, File picture) {
        Activity select = tapPicture(picker, picture);
        assertTrue("picked", Screens.waitUntil(() -> shadowOf(select).peekNextStartedActivity() != null, 15000));
        return shadowOf(select).getNextStartedActivity();
    }

    /** As pick, for a picker that hands the picture back: hands its result to the screen that asked. */
    public static void pickFor(Activity caller, Intent picker, File picture) {
        Activity select = tapPicture(picker, picture);
        assertTrue("picked", Screens.waitUntil(select::isFinishing, 15000));
        shadowOf(caller).receiveResult(picker, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
    }

    private static Activity tapPicture(Intent picker, File picture) {
        TestMedia.install();
        TestMedia.add(picture, "image/png", "test", 0);
        Activity select = open(picker);
        RecyclerView list = select.findViewById(R.id.image_select_list);
        assertTrue("picker list", Screens.waitUntil(() -> list.getChildCount() > 0, 10000));
        list.getChildAt(0).performClick();
        return select;
    }

    /** A picture made by ffmpeg (a test pattern of this size). */
    public static File picture(String name, int w, int h) throws Exception {
        return picture(name, "testsrc=size=" + w + "x" + h);
    }

    /** A picture that this ffmpeg source draws. */
    static File picture(String name, String source) throws Exception {
        File dir = new File(App.instance.getExternalFilesDir(null), "testmedia");
        dir.mkdirs();
        return TestMedia.make(dir, name, "-f lavfi -i " + source + " -frames:v 1");
    }
}
