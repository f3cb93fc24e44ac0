package cn.valmevik.sayingwrod.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.bean.UploadMediaBean;
import cn.valmevik.sayingwrod.bean.event.MatterEvent;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.dialog.ScreenCropMusicDialog;
import cn.valmevik.sayingwrod.view.bean.SubEditVideoObject;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Test helpers for the editors: a signed-in user, media made with ffmpeg, the trimmer's hand-over. */
public final class Editors {

    private Editors() {
    }

    /** A device with the declared providers, free storage, media players that know any file (as 4 s), the downloader's service, granted storage permissions and a visitor signed in through the server stand-in. */
    public static void signIn() {
        cn.valmevik.sayingwrod.tools.Tools.providers();
        org.robolectric.shadows.ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, FileDownloadService.SeparateProcessService.class),
                Robolectric.setupService(FileDownloadService.SeparateProcessService.class).onBind(new Intent()));
        // the new service's handler took the downloader's one message flow of this JVM (on a phone the service has its own process): it goes back to the app's side
        com.liulishuo.filedownloader.message.MessageSnapshotFlow.getImpl().setReceiver(new com.liulishuo.filedownloader.MessageSnapshotGate());
        Map<String, String> params = new HashMap<>();
        params.put("login_type", "visitor");
        LoginLogic.saveLoginData(HttpManager.getInstance().provideApi().login(params).blockingFirst().getResult());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** As signIn, with the account a member (the test's own call: the billing stand-in answers unpaid). */
    public static void member() {
        signIn();
        cn.valmevik.sayingwrod.http.bean.UserBean user = LoginLogic.getLoginData();
        user.setIs_vip(1);
        LoginLogic.saveLoginData(user);
    }

    /** Clicks the toolbar's next/save button and waits for the activity it starts (the export's result page). */
    public static Intent export(FragmentActivity activity, int id, long timeoutMs) {
        click(activity, id);
        Intent[] next = new Intent[1];
        Screens.waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, timeoutMs);
        return next[0];
    }

    /** A 4 s clip (or a picture, for .png) made with Debian's ffmpeg from lavfi sources. */
    public static String media(String name, String... inputs) throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "media");
        dir.mkdirs();
        File out = new File(dir, name);
        ArrayList<String> cmd = new ArrayList<>();
        cmd.add("ffmpeg");
        cmd.add("-y");
        cmd.add("-loglevel");
        cmd.add("error");
        for (String input : inputs) {
            cmd.add("-f");
            cmd.add("lavfi");
            cmd.add("-i");
            cmd.add(input);
        }
        cmd.add(name.endsWith(".png") ? "-frames:v" : "-t");
        cmd.add(name.endsWith(".png") ? "1" : "4");
        if (name.endsWith(".mp4")) {
            cmd.add("-pix_fmt");
            cmd.add("yuv420p");
        }
        cmd.add(out.getPath());
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) {
            throw new IllegalStateException("ffmpeg failed for " + name);
        }
        return out.getPath();
    }

    public static String video(String name) throws Exception {
        return media(name, "testsrc=size=320x240:rate=15", "sine=frequency=440");
    }

    /**
     * Opens the trimmer with the clips as the home screen's video pick hands them over (destination
     * and flags as MainFunctionJumpDispatcher.handleVideoSelect gets them; several clips for the
     * K-song batch), clicks next and returns the intent it starts.
     */
    public static Intent throughTrimmer(int destination, boolean needAudio, boolean editNow, boolean recognise, String... paths) {
        ArrayList<UploadMediaBean> beans = new ArrayList<>();
        for (String path : paths) {
            UploadMediaBean bean = new UploadMediaBean();
            bean.setNeedAudio(needAudio);
            bean.setNeedEditDirect(editNow);
            bean.setNeedRecSubtitle(recognise);
            bean.setMediaPath(new File(path).getParent());
            bean.setMediaName(new File(path).getName());
            bean.setDestination(destination);
            bean.setMaxCropMill(300000);
            bean.setMinCropMill(3000);
            bean.setCropEndTime(4000);
            bean.setFileDuration(4000);
            beans.add(bean);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoEditorActivity3.class);
        intent.putExtra(VideoEditorActivity3.VIDEO_EXTRA_KEY, beans);
        VideoEditorActivity3 trimmer = trim(intent);
        Intent[] next = new Intent[1];
        Screens.waitUntil(() -> (next[0] = shadowOf(trimmer).getNextStartedActivity()) != null, 60000);
        if (next[0] == null) {
            throw new AssertionError("the trimmer started nothing; it shows " + Screens.texts(trimmer.getWindow().getDecorView())
                    + ", toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
        return next[0];
    }

    /** Opens the trimmer with the intent its caller sends and clicks next. */
    public static VideoEditorActivity3 trim(Intent intent) {
        VideoEditorActivity3 trimmer = Robolectric.buildActivity(VideoEditorActivity3.class, intent).setup().get();
        trimmer.findViewById(R.id.bt_next).performClick();
        return trimmer;
    }

    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        Screens.pause(300);
        return activity;
    }

    /**
     * Turns every page of the panel pagers shown (those with a fragment adapter) and returns the
     * fragment classes of the pages, each of which must have made its view.
     */
    public static List<String> panels(Activity activity) {
        List<String> out = new ArrayList<>();
        List<View> pagers = new ArrayList<>();
        shown(activity.getWindow().getDecorView(), v -> v instanceof ViewPager, pagers);
        for (View shown : pagers) {
            ViewPager pager = (ViewPager) shown;
            PagerAdapter adapter = pager.getAdapter();
            if (adapter == null) {
                continue;
            }
            for (int i = 0; i < adapter.getCount(); i++) {
                pager.setCurrentItem(i);
                Screens.pause(100);
                org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS); // a frame: layout
                Object item = adapter.instantiateItem(pager, i);
                if (!(item instanceof Fragment)) {
                    break;
                }
                Fragment page = (Fragment) item;
                if (page.getView() == null) {
                    throw new AssertionError(page.getClass().getSimpleName() + " shows no view " + pager.getWidth() + "x" + pager.getHeight() + " " + pager.isShown() + " " + pager.getChildCount() + " " + pager.getCurrentItem() + "/" + adapter.getCount() + " " + page.isAdded());
                }
                out.add(page.getClass().getSimpleName());
            }
        }
        return out;
    }

    private static void pagers(View view, List<ViewPager> out) {
        List<View> found = new ArrayList<>();
        shown(view, ViewPager.class::isInstance, found);
        for (View pager : found) {
            out.add((ViewPager) pager);
        }
    }

    /** The shown views under view that match, in layout order. */
    private static void shown(View view, java.util.function.Predicate<View> match, List<View> out) {
        if (match.test(view) && view.isShown()) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shown(((ViewGroup) view).getChildAt(i), match, out);
            }
        }
    }

    /** Clicks a panel button and returns the panels it shows. */
    public static List<String> panels(Activity activity, int button) {
        click(activity, button);
        return panels(activity);
    }

    /**
     * Clicks save in the toolbar (a member passes SaveLogic) and returns the exported file that the
     * result page is started with.
     */
    public static File exportToResult(FragmentActivity activity) {
        Intent result = export(activity, R.id.menu_next, 90000);
        if (result == null || !ExportResultActivity.class.getName().equals(result.getComponent().getClassName())) {
            throw new AssertionError("export started " + result + "; " + shown(activity));
        }
        return new File(result.getStringExtra("VIDEO_PATH"));
    }

    /** The dialogs and the last toast a screen shows, for failure messages. */
    public static String shown(FragmentActivity activity) {
        StringBuilder shown = new StringBuilder("dialogs");
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof androidx.fragment.app.DialogFragment && f.getView() != null) {
                shown.append(' ').append(f.getClass().getSimpleName()).append(Screens.texts(f.getView()));
            }
        }
        return shown + ", toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /**
     * Gives the editor a picture of the user's as its picture-in-picture, as the 画中画 panel takes
     * it: 添加, the picker's answer, then the crop screen's 完成.
     */
    public static void pip(FragmentActivity editor, int pipButton, String picture) {
        click(editor, pipButton);
        click(editor, R.id.pip_empty_add);
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        shadowOf(editor).getNextStartedActivity();
        SubEditVideoObject assets = new SubEditVideoObject();
        assets.setVideoPath(new ArrayList<>(List.of(new MatterEvent(picture))));
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra(SelectActivity.RESULT_ASSETS, assets));
        ShadowActivity.IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        shadowOf(editor).getNextStartedActivity();
        MediaMattingOrCropActivity screen = open(MediaMattingOrCropActivity.class, crop.intent);
        screen.findViewById(R.id.img_template_crop_done).performClick();
        Screens.waitUntil(screen::isFinishing, 30000);
        shadowOf(editor).receiveResult(crop.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        Screens.pause(300);
    }

    /**
     * On the music picker started with this intent: uses the listed song and takes the cut screen's
     * whole song, which goes back to the picker; returns the picker, which hands the song on.
     */
    public static SplitScreenSelectMusicActivity song(Intent picker, String listed) {
        SplitScreenSelectMusicActivity music = Robolectric.buildActivity(SplitScreenSelectMusicActivity.class, picker).setup().get();
        if (!Screens.waitInTime(() -> Screens.texts(music.getWindow().getDecorView()).contains(listed), 10000)) {
            throw new AssertionError("not listed: " + listed);
        }
        music.findViewById(R.id.select_song_use).performClick();
        Screens.waitUntil(() -> shadowOf(music).peekNextStartedActivity() != null, 5000);
        shadowOf(music).getNextStartedActivity();
        ShadowActivity.IntentForResult cut = shadowOf(music).getNextStartedActivityForResult();
        ScreenCropMusicDialog crop = Robolectric.buildActivity(ScreenCropMusicDialog.class, cut.intent).setup().get();
        crop.findViewById(R.id.bt_select_music).performClick();
        if (!Screens.waitUntil(crop::isFinishing, 15000)) {
            throw new AssertionError("the cut screen stays");
        }
        shadowOf(music).receiveResult(cut.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        return music;
    }

    /**
     * Taps the first item whose name (showName, name, title, tag or animName of its data) is this one, in the
     * lists shown, else turning the panel pages to it; the lists show some only by picture.
     */
    public static void pick(Activity activity, String name) {
        if (!Screens.waitUntil(() -> pick(activity.getWindow().getDecorView(), name), 15000)) {
            throw new AssertionError("no item " + name);
        }
    }

    private static boolean pick(View root, String name) {
        List<View> lists = new ArrayList<>();
        shown(root, RecyclerView.class::isInstance, lists);
        for (View v : lists) {
            RecyclerView list = (RecyclerView) v;
            List<?> data = list.getAdapter() instanceof BaseQuickAdapter
                    ? ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData() : new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                for (String getter : new String[]{"getShowName", "getName", "getTitle", "getTag", "getAnimName"}) {
                    try {
                        if (name.equals(data.get(i).getClass().getMethod(getter).invoke(data.get(i)))) {
                            list.scrollToPosition(i);
                            org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
                            if (list.getHeight() == 0 && list.getWidth() > 0) { // a panel that its layout gives no height
                                list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                                        View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
                                list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getTop() + 400);
                                list.scrollToPosition(i);
                                list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getTop() + 400);
                            }
                            RecyclerView.ViewHolder item = list.findViewHolderForAdapterPosition(i);
                            if (item != null) { // else not laid out: its page is turned to below
                                tapped(item.itemView).performClick();
                                Screens.pauseInTime(1000); // a user's pause before the next tap
                                return true;
                            }
                        }
                    } catch (ReflectiveOperationException e) {
                        // this data has no such name
                    }
                }
            }
        }
        List<ViewPager> pagers = new ArrayList<>();
        pagers(root, pagers);
        for (ViewPager pager : pagers) {
            for (int i = 0; pager.getAdapter() != null && i < pager.getAdapter().getCount(); i++) {
                pager.setCurrentItem(i);
                Screens.pause(300);
                Object page = pager.getAdapter().instantiateItem(pager, i);
                if (page instanceof Fragment && ((Fragment) page).getView() != null && pick(((Fragment) page).getView(), name)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** What a tap on a list item lands on: the part of it that listens for clicks (a child the adapter listens to), else the item. */
    private static View tapped(View item) {
        if (item instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) item).getChildCount(); i++) {
                View child = tapped(((ViewGroup) item).getChildAt(i));
                if (child.hasOnClickListeners()) {
                    return child;
                }
            }
        }
        return item;
    }

    public static void click(Activity activity, int id) {
        View v = activity.findViewById(id);
        if (v == null) {
            throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id));
        }
        v.performClick();
        Screens.pause(200);
    }
}
