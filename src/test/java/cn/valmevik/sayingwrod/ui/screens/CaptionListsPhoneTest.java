package cn.valmevik.sayingwrod.ui.screens;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.bean.MattingThemeBean;
import cn.valmevik.sayingwrod.ui.activity.Editors;
import cn.valmevik.sayingwrod.ui.activity.MattingImageActivity;
import cn.valmevik.sayingwrod.ui.activity.SubMusicActivity;
import cn.valmevik.sayingwrod.ui.activity.SubMusicActivityTest;
import cn.valmevik.sayingwrod.view.bean.SubEditVideoObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * The caption editors' lists on a phone (w360dp-h640dp): reached from the main screen as a user
 * does, each lays its items out inside the window (a row of small items more than one whole),
 * and its second item, touched at its middle, is taken by the editor.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CaptionListsPhoneTest {

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    /** 音乐视频's 主题: the second theme, downloaded, gives its font and karaoke colours to the lyrics. */
    @Test
    public void musicVideoThemes() throws Exception {
        Editors.member();
        SubMusicActivity editor = SubMusicActivityTest.open();
        touch(editor, R.id.submusic_btn_theme);
        second(editor, R.id.theme_recyclerview);
        SubEditVideoObject video = editor.getVideoObject();
        assertTrue(Screens.waitInTime(() -> video.getNoteEnum() != null, 30000)); // the theme's note picture and font
        assertTrue(video.getSentenceList().get(0).getTextTypeFace().getPath().endsWith(File.separator + "综艺" + File.separator + "test.ttf"));
        Screens.drawPng(editor, "target/lists-music-theme.png");
    }

    /** 智能抠像 (a picture from the Create tab)'s 主题: the second theme's background and foreground put round the picture. */
    @Test
    public void pictureMattingThemes() throws Exception {
        Editors.signIn();
        MattingImageActivity editor = Editors.open(MattingImageActivity.class,
                CutoutAndCoverScreensTest.pickOnCreateTab(Editors.media("themed.png", "testsrc=size=320x240")));
        touch(editor, R.id.matting_btn_theme);
        MattingThemeBean theme = second(editor, R.id.theme_recyclerview);
        Screens.drawPng(editor, "target/lists-matting-theme.png");
        assertTrue(Editors.shown(editor), Screens.waitInTime(() -> editor.getVideoObject().getBlurVideoBackground() != null
                && editor.getVideoObject().getBlurVideoBackground().getPath().endsWith(theme.getTitle() + File.separator + "bg.png"), 30000));
        assertTrue(editor.getVideoObject().getForceGround().getPath().endsWith(theme.getTitle() + File.separator + "top.png"));
    }

    /**
     * Touches the view with this id at its middle and lets the screen draw its frames. The guide
     * that a new editor shows once over its 教程 icon (menu_qa) goes only by a touch of that icon,
     * which opens the tutorials: the user comes back from them.
     */
    private static void touch(Activity screen, int id) {
        Screens.waitInTime(() -> false, 300);
        ViewGroup content = screen.findViewById(android.R.id.content);
        if (content.getChildAt(content.getChildCount() - 1).getClass().getName().startsWith("com.app.hubert.guide")) {
            Screens.touch(screen.findViewById(R.id.menu_qa));
            shadowOf(screen).getNextStartedActivity();
        }
        Screens.touch(screen.findViewById(id));
        frames(screen);
    }

    /** Swipes the tab strip to the tab with this word, touches it and lets its pager turn, drawing frames as a phone does. */
    private static void tab(Activity screen, int strip, String word) {
        TabLayout tabs = screen.findViewById(strip);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (word.contentEquals(tabs.getTabAt(i).getText())) {
                tabs.scrollTo(Math.max(0, tabs.getTabAt(i).view.getLeft() - tabs.getWidth() / 2), 0);
                ShadowLooper.idleMainLooper();
                Screens.touch(tabs.getTabAt(i).view);
                frames(screen);
                return;
            }
        }
        throw new AssertionError("no tab " + word);
    }

    /** Half a second of frames: the looper's clock moves on and the window is drawn, which runs the pagers' and strips' scrolls. */
    private static void frames(Activity screen) {
        View root = screen.getWindow().getDecorView();
        Bitmap frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            root.draw(new Canvas(frame));
        }
    }

    /**
     * Once the list with this id that the window shows (its page turned to) holds items: its first
     * two lie whole inside the list (so a row of small items shows more than one), the second is
     * touched at its middle (Screens.touch: whole in the window), and its data returned. A second
     * before, as the lists refuse quicker taps.
     */
    @SuppressWarnings("unchecked")
    private static <T> T second(Activity screen, int id) throws Exception {
        RecyclerView[] shown = new RecyclerView[1];
        String name = screen.getResources().getResourceEntryName(id);
        if (!Screens.waitInTime(() -> (shown[0] = shown(screen.getWindow().getDecorView(), id)) != null
                && shown[0].findViewHolderForAdapterPosition(1) != null, 15000)) {
            Screens.drawPng(screen, "target/lists-missing-" + name + ".png");
            throw new AssertionError(name + " not shown with items; the screen shows " + Screens.texts(screen.getWindow().getDecorView()));
        }
        Screens.waitInTime(() -> false, 1100);
        frames(screen);
        RecyclerView list = shown[0];
        for (int i = 0; i < 2; i++) {
            View item = list.findViewHolderForAdapterPosition(i).itemView;
            String where = name + "'s item " + i + " at " + item.getLeft() + "," + item.getTop()
                    + " size " + item.getWidth() + "x" + item.getHeight() + " in " + list.getWidth() + "x" + list.getHeight();
            assertTrue(where, item.getWidth() > 0 && item.getHeight() > 0 && item.getLeft() >= 0 && item.getTop() >= 0
                    && item.getRight() <= list.getWidth() && item.getBottom() <= list.getHeight());
        }
        Screens.touch(list.findViewHolderForAdapterPosition(1).itemView);
        frames(screen);
        return (T) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getItem(1);
    }

    /** The list with this id that is shown with its left edge in the window (a pager's other pages lie beside it). */
    private static RecyclerView shown(View view, int id) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        if (view.getId() == id && view instanceof RecyclerView && view.isShown() && at[0] >= 0 && at[0] < view.getRootView().getWidth()) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = shown(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
