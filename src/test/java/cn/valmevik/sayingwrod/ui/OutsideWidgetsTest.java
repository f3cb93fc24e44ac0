/*
 * Drives the app's screens through the outside widgets they use and checks what each interaction
 * leads to: flow tags, a quick adapter, a banner, ratio images, a tab indicator, seek bars,
 * switches, a guide overlay, a crop view and a range bar. Taps go through performClick,
 * Screens.touch, or touch events built with MotionEvent.obtain. Results are read from view state,
 * from the next started activity (nextStarted), from an activity's result intent, or from written
 * files. Waits poll with Screens.waitUntil. The recursive find and withText search the view tree
 * by type or by text, and scriptList puts a script in the database whose row scriptButton then
 * finds. After every test the main looper is drained and the user is signed out.
 */
package cn.valmevik.sayingwrod.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestMedia;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.bean.TeleprompterBean;
import cn.valmevik.sayingwrod.bean.enu.TargetType;
import cn.valmevik.sayingwrod.bean.event.VideoTemplatePreviewEvent;
import cn.valmevik.sayingwrod.bean.video.VideoTemplateItem;
import cn.valmevik.sayingwrod.db.TeleprompterDBManager;
import cn.valmevik.sayingwrod.ui.activity.Editors;
import cn.valmevik.sayingwrod.ui.activity.LimitRatioCropActivity;
import cn.valmevik.sayingwrod.ui.activity.MainActivity;
import cn.valmevik.sayingwrod.ui.activity.ProhibitedWordDetectionActivity;
import cn.valmevik.sayingwrod.ui.activity.QaMainActivity;
import cn.valmevik.sayingwrod.ui.activity.SearchTemplateActivity;
import cn.valmevik.sayingwrod.ui.activity.SpleeterActivity;
import cn.valmevik.sayingwrod.ui.activity.TeleprompterEditActivity;
import cn.valmevik.sayingwrod.ui.activity.TeleprompterListActivity;
import cn.valmevik.sayingwrod.ui.activity.TeleprompterShootActivity;
import cn.valmevik.sayingwrod.ui.activity.VideoSelectActivity;
import cn.valmevik.sayingwrod.ui.activity.VideoTemplateActivity;
import cn.valmevik.sayingwrod.ui.activity.VideoTemplatePreviewActivity;
import cn.valmevik.sayingwrod.ui.fragment.ProhibitedWordDetectionFragment;
import cn.valmevik.sayingwrod.view.bean.SpleeterBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaygoo.widget.RangeSeekBar;
import com.warkiz.widget.IndicatorSeekBar;
import com.yalantis.ucrop.view.GestureCropImageView;
import com.youth.banner.Banner;
import com.zhy.view.flowlayout.TagFlowLayout;

import net.soulwolf.widget.ratiolayout.widget.RatioImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The outside UI libraries' stand-ins (stubs/), as the app's screens use them. */
@RunWith(RobolectricTestRunner.class)
public class OutsideWidgetsTest {

    /**
     * A fresh folder per test for the picture and clip written here. JUnit removes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * One server for the whole class, started before any screen is built.
     */
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @After
    public void signOut() {
        ShadowLooper.idleMainLooper(); // Butter Knife's click debouncer enables again
        // Sign-in or membership set by one test must not carry into the next.
        LoginLogic.clearLoginData();
    }

    /** Search templates: the hot tags (FlowLayout) fill from the server; a tap searches and the
     *  results list (BaseQuickAdapter) binds the found templates; a tap on one opens its preview. */
    @Test
    public void searchTagFillsTheListAndAnItemOpens() {
        Editors.signIn();
        SearchTemplateActivity activity = Robolectric.buildActivity(SearchTemplateActivity.class).setup().get();
        TagFlowLayout tags = activity.findViewById(R.id.flowlayout);
        // The server's hot tags are six. The fourth of them (index 3) is expected to be "旅行".
        assertTrue(Screens.waitUntil(() -> tags.getChildCount() == 6, 10000));
        View travel = tags.getChildAt(3);
        assertEquals("旅行", ((TextView) travel.findViewById(R.id.adapter_search_hot_content)).getText().toString());
        travel.performClick();

        // The results list may not exist until a search has returned, so the test waits both for
        // its presence and for a bound row.
        assertTrue(Screens.waitUntil(() -> activity.findViewById(R.id.search_template_list) != null
                && ((RecyclerView) activity.findViewById(R.id.search_template_list)).getChildCount() > 0, 10000));
        RecyclerView list = activity.findViewById(R.id.search_template_list);
        List<String> titles = new ArrayList<>();
        // getData is the adapter's backing list. Its items are read as templates to compare with
        // the rows.
        for (Object item : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            titles.add(((VideoTemplateItem) item).getTitle());
        }
        assertTrue(titles.toString(), titles.containsAll(List.of("海边度假", "美食记录", "国庆出行")));
        // The second row's first text is its title. It matching the second data item shows that
        // rows bind in data order.
        assertEquals(titles.get(1), Screens.texts(list.getChildAt(1)).get(0));
        list.getChildAt(1).performClick();
        Intent preview = nextStarted(activity);
        assertEquals(VideoTemplatePreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview receives its data as a sticky EventBus event. getShowItemIndex has to point
        // at the tapped template.
        VideoTemplatePreviewEvent event = EventBus.getDefault().getStickyEvent(VideoTemplatePreviewEvent.class);
        assertEquals(titles.get(1), event.getData().get(event.getShowItemIndex()).getTitle());
    }

    /** A search that finds nothing shows the search's empty state in the list's place. */
    @Test
    public void searchWithoutResultShowsTheEmptyState() {
        SearchTemplateActivity activity = Robolectric.buildActivity(SearchTemplateActivity.class).setup().get();
        EditText input = activity.findViewById(R.id.search_template_input);
        // onEditorAction with IME_ACTION_SEARCH is what the keyboard's search key sends, so the
        // screen's editor-action listener runs the search.
        input.setText("不存在的模板");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View root = activity.getWindow().getDecorView();
        assertTrue(Screens.waitUntil(() -> Screens.texts(root).contains("没有找到相关模板"), 10000));
        // The empty state takes the list's place, so the list's id is no longer in the tree.
        assertNull(activity.findViewById(R.id.search_template_list));
    }

    /** The Create tab's banner (Banner) pages come from the server; a tap on the second page
     *  (a one-click subtitle link; MainActivityTest taps the first, the template gallery's) opens the video picker for it. */
    @Test
    public void bannerTapOpensItsTarget() {
        Editors.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Banner banner = main.findViewById(R.id.banner);
        // The banner's pages are children of a ViewPager inside it.
        ViewPager pages = find(banner, ViewPager.class);
        // Waits until the pager has an adapter holding the server's 4 pages.
        assertTrue(Screens.waitUntil(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 4, 10000));
        assertEquals(0, pages.getCurrentItem());
        pages.getChildAt(1).performClick();
        Intent picker = nextStarted(main);
        assertEquals(VideoSelectActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(261, picker.getIntExtra("requestCode", 0));
    }

    /** The Create tab's feature pictures (RatioImageView) keep the width:height of their grid. */
    @Test
    public void createTabPicturesKeepTheirRatio() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = main.findViewById(R.id.main_recommand_items);
        // Waits for a laid-out first item. The picture's height is only known once it has been
        // measured.
        assertTrue(Screens.waitUntil(() -> grid.getChildCount() > 0 && grid.getChildAt(0).getWidth() > 0, 10000));
        RatioImageView picture = find(grid.getChildAt(0), RatioImageView.class);
        assertTrue(picture.getWidth() > 0);
        // Height over width should be 72/166 within 0.02. For example, a picture 332 px wide
        // should be about 144 px high.
        assertEquals(72f / 166f, picture.getHeight() / (float) picture.getWidth(), 0.02f);
    }

    /** Video templates: the tab bar (MagicIndicator) holds the server's template types; a tap on a
     *  tab switches the pager to its page and marks the tab. */
    @Test
    public void templateTabSwitchesThePage() {
        VideoTemplateActivity activity = Robolectric.buildActivity(VideoTemplateActivity.class).setup().get();
        View tabs = activity.findViewById(R.id.video_template_magic_indicator);
        // The tabs come from the server, so the test waits for their texts.
        assertTrue(Screens.waitUntil(() -> Screens.texts(tabs).containsAll(List.of("热门", "节日", "旅行")), 10000));
        ViewPager pager = activity.findViewById(R.id.video_template_vp);
        // The tab's position among the bar's texts is the page index expected after the tap.
        int travelTab = Screens.texts(tabs).indexOf("旅行");
        TextView travel = withText(tabs, "旅行");
        assertEquals(0, pager.getCurrentItem());
        // The text view itself may not carry the click listener. clickable walks up to the
        // ancestor that does.
        clickable(travel).performClick();
        // Gives the pager's page change and the tabs' recolouring time to run.
        Screens.pause(300);
        assertEquals(travelTab, pager.getCurrentItem());
        // The selected tab shows in the accent colour, the others in translucent white.
        assertEquals(0xFFFF5D5D, travel.getCurrentTextColor());
        assertEquals(0xA5FFFFFF, withText(tabs, "热门").getCurrentTextColor());
    }

    /** Teleprompter: the list's word-pad button opens the editor on the script; in its settings a
     *  drag on the text-size seek bar (IndicatorSeekBar) resizes the text, and the countdown switch
     *  is kept in the app's settings (Tray): the editor opened anew shows it switched. */
    @Test
    public void teleprompterSeekBarAndKeptSetting() {
        Editors.signIn();
        TeleprompterListActivity list = scriptList();
        // The word-pad button on the script's row starts the editor. Its intent is reused to build
        // the editor twice.
        scriptButton(list, R.id.teleboard).performClick();
        Intent intent = nextStarted(list);

        TeleprompterEditActivity editor = Robolectric.buildActivity(TeleprompterEditActivity.class, intent).setup().get();
        TextView content = editor.findViewById(R.id.content);
        assertEquals("大家好，欢迎来到直播间", content.getText().toString());
        editor.findViewById(R.id.setting).performClick();
        IndicatorSeekBar size = editor.findViewById(R.id.textsize_ranger);
        // A layout pass, so the seek bar has a width before the drag.
        ShadowLooper.idleMainLooper();
        // Drags from 20% to 90% of the bar's width.
        drag(size, 0.2f, 0.9f);
        assertTrue(size.getProgress() > 80);
        // The text size in pixels follows the seek bar's progress one for one.
        assertEquals(size.getProgress(), (int) content.getTextSize());

        Switch countdown = editor.findViewById(R.id.start_countdown_switch);
        boolean shown = countdown.isChecked();
        countdown.performClick();
        // A new editor from the same intent has to read the switch back from the kept settings.
        TeleprompterEditActivity again = Robolectric.buildActivity(TeleprompterEditActivity.class, intent).setup().get();
        again.findViewById(R.id.setting).performClick();
        assertEquals(!shown, ((Switch) again.findViewById(R.id.start_countdown_switch)).isChecked());
    }

    /** Teleprompter: leaving the editor closes the script store its visit opened (none piles up visit by visit). */
    @Test
    public void leavingTheTeleprompterEditorClosesItsScriptStore() throws Exception {
        Editors.signIn();
        TeleprompterListActivity list = scriptList();
        scriptButton(list, R.id.teleboard).performClick();
        ActivityController<TeleprompterEditActivity> editor = Robolectric.buildActivity(TeleprompterEditActivity.class, nextStarted(list)).setup();
        // manager is the presenter's private database handle, read by reflection.
        TeleprompterDBManager store = ReflectionHelpers.getField(editor.get().getPresenter(), "manager");
        // The store can be read while the editor lives.
        assertFalse(store.getAll().isEmpty());
        // A full teardown through to destroy.
        editor.pause().stop().destroy();
        // After the editor is destroyed, reading the store throws IllegalStateException.
        assertThrows(IllegalStateException.class, store::getAll);
    }

    /** Teleprompter: smart scrolling switched off while its start countdown runs stays off: the
     *  countdown's digits go, and when its time is up nothing plays. */
    @Test
    public void smartScrollSwitchedOffInItsCountdownStaysOff() {
        Editors.member();
        // Smart scrolling needs the microphone. The grant is given to the application before the
        // editor is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        TeleprompterListActivity list = scriptList();
        scriptButton(list, R.id.teleboard).performClick();
        TeleprompterEditActivity editor = Robolectric.buildActivity(TeleprompterEditActivity.class, nextStarted(list)).setup().get();
        Screens.touch(editor.findViewById(R.id.setting));
        Switch countdownOn = editor.findViewById(R.id.start_countdown_switch);
        if (!countdownOn.isChecked()) { // an earlier test may have switched the kept setting off
            Screens.touch(countdownOn);
        }
        Switch smart = editor.findViewById(R.id.textautoscroll_switch);
        Screens.touch(smart);
        // Waits up to 5 s for the switch to show as checked.
        assertTrue(Screens.waitUntil(smart::isChecked, 5000));
        ShadowActivity.PermissionsRequest asked = shadowOf(editor).getLastRequestedPermission(); // the microphone, allowed
        // Robolectric records the permission request but does not answer it, so the grant is
        // passed to the activity by hand.
        editor.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Screens.touch(editor.findViewById(R.id.teleprompter_setting_done));
        // Play starts the start countdown.
        Screens.touch(editor.findViewById(R.id.playstate));
        View countdown = editor.findViewById(R.id.teleprompter_countdown_container);
        assertTrue(Screens.waitUntil(countdown::isShown, 3000));
        // Settings are opened again while the countdown runs, and smart scrolling is switched off
        // there.
        Screens.touch(editor.findViewById(R.id.setting));
        Screens.touch(smart);
        assertFalse("the countdown's digits go", countdown.isShown());
        // Waits 4 s so the countdown's time would be up.
        Screens.pause(4000);
        // playstate being selected marks playback, so it has to stay unselected.
        assertFalse("nothing plays", editor.findViewById(R.id.playstate).isSelected());
    }

    /** Teleprompter shooting asks for the camera and the microphone (RxPermissions): without
     *  the grants the tap opens nothing; with them it opens the shoot screen on the script. */
    @Test
    public void teleprompterShootNeedsCameraAndMicrophone() {
        Editors.signIn();
        TeleprompterListActivity list = scriptList();
        // Without the grants, the tap opens nothing. 300 ms gives the permission check time to
        // answer.
        scriptButton(list, R.id.tele_shoot).performClick();
        Screens.pause(300);
        assertNull(shadowOf(list).getNextStartedActivity());

        // The grants on the application let the check pass on the next tap.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        scriptButton(list, R.id.tele_shoot).performClick();
        Intent shoot = nextStarted(list);
        assertEquals(TeleprompterShootActivity.class.getName(), shoot.getComponent().getClassName());
        // The script travels as a Parcelable under extra_param_key.
        assertEquals("开场白", ((TeleprompterBean) shoot.getParcelableExtra("extra_param_key")).getTitle());
    }

    /** The first visit's guide (NewbieGuide) points at the teleprompter's Q&A button; a tap on it
     *  opens the Q&A of the teleprompter and takes the guide away. */
    @Test
    public void guideLeadsToTheQuestions() {
        TeleprompterListActivity list = Robolectric.buildActivity(TeleprompterListActivity.class).setup().get();
        View root = list.getWindow().getDecorView();
        // The guide's hint text shows on this first visit.
        assertTrue(Screens.waitUntil(() -> Screens.texts(root).contains("遇到问题？点这里看教程"), 5000));
        View qa = list.findViewById(R.id.btn_qa);
        int[] at = new int[2];
        // The Q&A button's centre in window coordinates, where the guide overlay lies over it.
        qa.getLocationInWindow(at);
        long time = SystemClock.uptimeMillis();
        float x = at[0] + qa.getWidth() / 2f;
        float y = at[1] + qa.getHeight() / 2f;
        // The touches go to the decor view rather than the button, so they pass through the guide
        // overlay on top. A down and an up 50 ms apart make a tap.
        root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        Intent questions = nextStarted(list);
        assertEquals(QaMainActivity.class.getName(), questions.getComponent().getClassName());
        assertEquals(TargetType.TARGET_TELEPROMPTER.getValue(), questions.getIntExtra("extra_param_key", 0));
        // The guide's hint is gone after the tap.
        assertFalse(Screens.texts(root).contains("遇到问题？点这里看教程"));
    }

    /** Crop to the 3D material's size: the picked picture (red over blue) is cropped under the
     *  frame (uCrop) to the asked size; after a drag up the frame holds only the blue half. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cropTakesThePictureUnderTheFrame() throws Exception {
        Editors.signIn();
        // A 400 by 800 picture: the whole is filled red, then clipRect limits the blue fill to y
        // 400 to 800, the lower half.
        Bitmap picture = Bitmap.createBitmap(400, 800, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.RED);
        canvas.clipRect(0, 400, 400, 800);
        canvas.drawColor(Color.BLUE);
        File file = new File(folder.getRoot(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // WIDTH and HEIGHT ask for a 100 by 100 crop of the picture at the given path.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LimitRatioCropActivity.class)
                .putExtra("extra_param_key", file.getPath()).putExtra("WIDTH", 100f).putExtra("HEIGHT", 100f);

        // Without a drag, the frame sits over the middle, across the red-blue border. So the
        // crop's top row (y 10) is red and its bottom row (y 90) is blue.
        Bitmap centre = crop(intent, 0);
        assertEquals(100, centre.getWidth());
        assertEquals(100, centre.getHeight());
        assertEquals(Color.RED, centre.getPixel(50, 10));
        assertEquals(Color.BLUE, centre.getPixel(50, 90));
        // A 2000 px drag up is more than the picture can move. The crop view keeps the picture
        // covering the frame, so the frame ends on the lower, blue part and both rows read blue.
        Bitmap dragged = crop(intent, -2000);
        assertEquals(Color.BLUE, dragged.getPixel(50, 10));
        assertEquals(Color.BLUE, dragged.getPixel(50, 90));
    }

    /** Opens the crop screen, drags the picture by dy, taps done and reads the cropped file. */
    private static Bitmap crop(Intent intent, float dy) throws IOException, InterruptedException {
        LimitRatioCropActivity activity = Robolectric.buildActivity(LimitRatioCropActivity.class, intent).setup().get();
        // The crop image view is found by type in the decor view.
        GestureCropImageView image = find(activity.getWindow().getDecorView(), GestureCropImageView.class);
        // Layout first, so the view's width and height are known.
        ShadowLooper.idleMainLooper();
        long time = SystemClock.uptimeMillis();
        float x = image.getWidth() / 2f;
        float y = image.getHeight() / 2f;
        // A down at the centre, a move by dy and an up, 50 ms apart.
        image.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, x, y + dy, 0));
        Thread.sleep(600); // the done button takes no tap within 500 ms of the last
        activity.findViewById(R.id.done).performClick();
        // The crop is written after the tap returns. The activity finishes once it has a result,
        // so the test waits for that.
        assertTrue(Screens.waitUntil(activity::isFinishing, 10000));
        // The result intent carries the cropped file's path under extra_result_key.
        Intent result = shadowOf(activity).getResultIntent();
        try (FileInputStream in = new FileInputStream(result.getStringExtra("extra_result_key"))) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /** Voice separation: a drag on the background-volume bar (RangeSeekBar, 0 to 1 as its
     *  layout gives) sets the background volume of the clip. */
    @Test
    public void volumeBarSetsTheBackgroundVolume() throws Exception {
        Editors.signIn();
        SpleeterBean clip = new SpleeterBean();
        // TestMedia.make writes a 1 s, 64 by 64 blue clip with a 440 Hz tone from the given ffmpeg
        // input arguments.
        clip.setFilePath(TestMedia.make(folder.getRoot(), "song.mp4",
                "-f lavfi -i color=c=blue:s=64x64:d=1 -f lavfi -i sine=frequency=440:duration=1 -shortest -pix_fmt yuv420p").getPath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpleeterActivity.class).putExtra("extraVideoObject", clip);
        SpleeterActivity activity = Robolectric.buildActivity(SpleeterActivity.class, intent).setup().get();
        RangeSeekBar background = activity.findViewById(R.id.sb_background);
        // A layout pass, so the bar has a width before the drag.
        ShadowLooper.idleMainLooper();
        // Drags from 90% to 25% of the bar's width. With the bar running 0 to 1, the volume should
        // end near 0.25, so 0.15 to 0.35 is accepted.
        drag(background, 0.9f, 0.25f);
        // The volume is read back from the bean in the activity's own intent.
        float volume = ((SpleeterBean) activity.getIntent().getSerializableExtra("extraVideoObject")).getBackgroundVolume();
        assertTrue(String.valueOf(volume), volume > 0.15f && volume < 0.35f);
    }

    /** Banned-word check (behind its membership check): the words the server marks are replaced
     *  by their pinyin (TinyPinyin) on the replace button. */
    @Test
    public void bannedWordsBecomePinyin() {
        ProhibitedWordDetectionActivity activity = Robolectric.buildActivity(ProhibitedWordDetectionActivity.class).setup().get();
        // The fragment that holds the detection presenter.
        ProhibitedWordDetectionFragment words = (ProhibitedWordDetectionFragment) activity.getSupportFragmentManager().getFragments()
                .stream().filter(f -> f instanceof ProhibitedWordDetectionFragment).findFirst().get();
        ((EditText) activity.findViewById(R.id.word_detection_et)).setText("这是最好的国家级产品");
        // The presenter is called directly, with the words the fragment takes from the input.
        words.getPresenter().onDetectionStart(words.getWords());
        TextView result = activity.findViewById(R.id.word_detection_result_tv);
        // The marked result comes from the server, so the test waits for the text to show.
        assertTrue(Screens.waitUntil(() -> result.isShown() && result.length() > 0, 10000));
        activity.findViewById(R.id.word_detection_result_replace_pinyin_tv).performClick();
        // 最好 and 国家级 are expected to become "zuihao" and "guojiaji": no tone marks, no spaces. The
        // unmarked characters stay as they are.
        assertTrue(Screens.waitUntil(() -> "这是zuihao的guojiaji产品".equals(result.getText().toString()), 10000));
    }

    /** The teleprompter list with a script of its own ("开场白"). */
    private static TeleprompterListActivity scriptList() {
        // The script is inserted before the list is built, so the list's load includes it.
        TeleprompterBean script = new TeleprompterBean();
        script.setTitle("开场白");
        script.setContent("大家好，欢迎来到直播间");
        new TeleprompterDBManager().insertModel(script);
        TeleprompterListActivity list = Robolectric.buildActivity(TeleprompterListActivity.class).setup().get();
        // Waits for the title to show in the list.
        assertTrue(Screens.waitUntil(() -> withText(list.getWindow().getDecorView(), "开场白") != null, 10000));
        return list;
    }

    /** A button of the script's row. */
    private static View scriptButton(TeleprompterListActivity list, int id) {
        View row = withText(list.getWindow().getDecorView(), "开场白");
        // Walks up from the title to the first ancestor containing the button id, which is the
        // script's row.
        while (row.findViewById(id) == null) {
            row = (View) row.getParent();
        }
        return row.findViewById(id);
    }

    /** A finger put down at one fraction of the view's width and moved to another. */
    private static void drag(View view, float from, float to) {
        // With a zero width, every point of the drag would land at x 0.
        assertTrue(view.getWidth() > 0);
        long time = SystemClock.uptimeMillis();
        // All points are on the horizontal middle line, so only x changes.
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, view.getWidth() * from, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, view.getWidth() * to, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, view.getWidth() * to, y, 0));
    }

    private static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes what it returns, so the lambda stores it in the
        // one-element array. A later call would return the next intent or null.
        Screens.waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, 10000);
        // waitUntil's result is ignored. This check fails the test if nothing was started within
        // 10 s.
        assertNotNull(next[0]);
        return next[0];
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth first, the view itself before its children, children in index order. The first
        // match wins, and null means none.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static TextView withText(View view, String text) {
        // contentEquals compares the text against any CharSequence, styled or not, character by
        // character.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View clickable(View view) {
        // Walks up to the first view that has a click listener.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }
}
