package cn.valmevik.sayingwrod.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.ui.activity.AboutActivity;
import cn.valmevik.sayingwrod.ui.activity.BookConstellationPreviewActivity;
import cn.valmevik.sayingwrod.ui.activity.CameraRecordActivity;
import cn.valmevik.sayingwrod.ui.activity.MainActivity;
import cn.valmevik.sayingwrod.ui.activity.PhotoEditActivity;
import cn.valmevik.sayingwrod.ui.activity.ScriptCopyActivity;
import cn.valmevik.sayingwrod.ui.activity.SplashActivity;
import cn.valmevik.sayingwrod.ui.dialog.OldPictureSaveDialog;
import cn.valmevik.sayingwrod.ui.fragment.record.FaceBeautyFilterFragment;
import cn.valmevik.sayingwrod.view.bean.OldPictureBean;

import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The resources (src/main/res): the start-up layouts with their bound views, the pinned ids, the
 *  tappable controls' words and pictures. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    /** activity_splash and activity_main inflate through their activities and hold every view
     *  that the activity binds, in its own window. */
    @Test
    public void splashAndMainBindTheirViews() throws Exception {
        assertEquals(3, assertBound(Robolectric.buildActivity(SplashActivity.class).setup().get()));
        assertEquals(20, assertBound(Robolectric.buildActivity(MainActivity.class).setup().get()));
    }

    private static int assertBound(Activity activity) throws IllegalAccessException {
        int count = 0;
        for (Field field : activity.getClass().getDeclaredFields()) {
            if (View.class.isAssignableFrom(field.getType())) {
                field.setAccessible(true);
                View view = (View) field.get(activity);
                assertNotNull(field.getName(), view);
                assertSame(field.getName(), activity.getWindow().getDecorView(), view.getRootView());
                count++;
            }
        }
        return count;
    }

    /** The @OnClick numbers of CameraRecordActivity name the views that its switch names: a click
     *  on the view found by the number reaches that branch. */
    @Test
    public void pinnedClickIdsReachTheirBranches() throws Exception {
        // The host hands bindService no binder of its own: give it the download service's.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FileDownloadService.SeparateProcessService.class),
                Robolectric.setupService(FileDownloadService.SeparateProcessService.class).onBind(new Intent()));
        CameraRecordActivity activity = Robolectric.buildActivity(CameraRecordActivity.class).setup().get();
        int[] ids = {2131233585, 2131231330, 2131232816, 2131232814, 2131232826, 2131232818, 2131232837, 2131232838,
                2131232444, 2131232443, 2131232828, 2131231450, 2131232836, 2131232830, 2131231716};
        String[] names = {"title_back_iv", "camera_switch_btn", "record_del_part_iv", "record_complete_iv",
                "record_title_music_layout", "record_music_cancel", "recording_filter_btn", "recording_template_btn",
                "music_song_switch_btn", "music_play_state", "recording_background_btn", "count_down_layout",
                "recording_effect_btn", "recording_beauty_btn", "fragment_bottom_container"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(names[i], activity.getResources().getResourceEntryName(ids[i]));
            assertNotNull(names[i], activity.findViewById(ids[i]));
        }
        Thread.sleep(600);
        activity.findViewById(2131232837).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("BOTTOM_FRAGMENT_TAG") instanceof FaceBeautyFilterFragment);
        Thread.sleep(600);
        activity.findViewById(2131232826).performClick();
        assertEquals("1_music_import", shadowOf(activity).getNextStartedActivity().getStringExtra("use_tag"));
        ShadowLooper.idleMainLooper(); // Butter Knife's click debouncer enables again
    }

    /** Every control that a screen makes tappable shows a word, a picture or a background, and the
     *  title bar is on top: script copy's 返回, 最热 and 最新 above its list, the settings, the
     *  constellation preview and the photo edit screen. */
    @Test
    public void tappableControlsShowAWordOrAPicture() {
        ScriptCopyActivity scripts = Robolectric.buildActivity(ScriptCopyActivity.class, new Intent()).setup().get();
        View bar = (View) scripts.findViewById(R.id.back).getParent();
        assertEquals("[返回, 最热, 最新]", Screens.texts(bar).toString());
        int[] list = new int[2];
        scripts.findViewById(R.id.recyclerview).getLocationInWindow(list);
        assertTrue(bar.getBottom() <= list[1]);
        for (Class<? extends Activity> screen : Arrays.asList(ScriptCopyActivity.class, AboutActivity.class,
                BookConstellationPreviewActivity.class, PhotoEditActivity.class)) {
            View root = Robolectric.buildActivity(screen, new Intent()).setup().get().getWindow().getDecorView();
            assertEquals(screen.getSimpleName(), "[]", blank(root, new ArrayList<>()).toString());
        }
    }

    /** The option controls (radio buttons, check boxes, switches) of these layouts show their word, but
     *  the teleprompter's two switches, whose words stand beside them in their rows; the chat
     *  direction's and the play pictures show; 老照片's save dialog names its two buttons. */
    @Test
    public void optionControlsAndTheOldPictureSaveButtonsShowTheirWords() {
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        inflater.setFactory((name, context, attrs) -> { // the app's views that want their screen (a chat menu its chat editor) stand as frames
            try {
                return name.contains(".") ? inflater.createView(name, null, attrs) : null;
            } catch (Exception e) {
                return new FrameLayout(context, attrs);
            }
        });
        List<String> bare = new ArrayList<>();
        for (int layout : new int[]{R.layout.activity_chat_redpack_edit, R.layout.activity_chat_video, R.layout.activity_free_hand_for_video,
                R.layout.activity_shanyan_login, R.layout.activity_sub_music, R.layout.activity_subtitle_edit, R.layout.activity_transfer_flowers,
                R.layout.activity_video_template_pick_picture, R.layout.adapter_mix_select_item, R.layout.dialog_login, R.layout.dialog_ratio_select,
                R.layout.fragment_3d_suround, R.layout.fragment_anim, R.layout.fragment_booktextstyle, R.layout.fragment_chartlet_anim,
                R.layout.fragment_chat_black_list, R.layout.fragment_chat_layout, R.layout.fragment_chat_location, R.layout.fragment_chat_money,
                R.layout.fragment_chat_recall, R.layout.fragment_chat_redpack, R.layout.fragment_chat_text, R.layout.fragment_flow_effect,
                R.layout.fragment_flow_shader, R.layout.fragment_matting_subtextcolor, R.layout.fragment_matting_subtextstyle,
                R.layout.fragment_moment_interact, R.layout.fragment_pip_anim, R.layout.fragment_redpack_setting, R.layout.fragment_subtextcolor,
                R.layout.fragment_teleprompter_shoot, R.layout.fragment_transfer_flowers_anim, R.layout.fragment_videotextstyle,
                R.layout.fragment_xuhao_custom, R.layout.item_chat_gathering, R.layout.item_chat_redpack_get, R.layout.layout_teleprompter_setting,
                R.layout.view_chat_layout, R.layout.view_chat_video_music, R.layout.fragment_chat_direction,
                R.layout.activity_book_constellation, R.layout.item_chat_warn_effect}) {
            bare(inflater.inflate(layout, null), bare);
        }
        assertEquals("[textautoscroll_switch, start_countdown_switch]", bare.toString());
        Dialog save = OldPictureSaveDialog.showDialog(Robolectric.buildActivity(AboutActivity.class).setup().get(), new OldPictureBean(), null);
        assertEquals("保存图片", ((TextView) save.findViewById(R.id.btn_left)).getText().toString());
        assertEquals("保存视频", ((TextView) save.findViewById(R.id.btn_right)).getText().toString());
    }

    /** The ids of the option controls without a word and of the direction and play pictures that show nothing. */
    private static void bare(View view, List<String> out) {
        String name = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        if (view instanceof CompoundButton ? ((TextView) view).getText().length() == 0 : name.matches("iv_top|iv_bottom|iv_play") && !shows(view)) {
            out.add(name);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            bare(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** The ids of the shown views that take taps and show nothing. */
    private static List<String> blank(View view, List<String> out) {
        if (view.getVisibility() == View.VISIBLE && view.hasOnClickListeners() && !shows(view)) {
            out.add(view.getResources().getResourceEntryName(view.getId()));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            blank(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    private static boolean shows(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view.getBackground() != null
                || view instanceof TextView && ((TextView) view).getText().length() > 0
                || view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }
}
