package cn.valmevik.sayingwrod.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.bean.TeleprompterBean;
import cn.valmevik.sayingwrod.db.TeleprompterDBManager;
import cn.valmevik.sayingwrod.ui.activity.MainActivity;
import cn.valmevik.sayingwrod.ui.activity.TeleprompterListActivity;
import cn.valmevik.sayingwrod.ui.adapter.TeleprompterAdapter;
import cn.valmevik.sayingwrod.ui.fragment.MainMineFragment;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.template.NoteEnum;
import cn.valmevik.sayingwrod.view.gestureView.MusicNoteTextTouchView;
import cn.valmevik.sayingwrod.view.gestureView.RunnableTextTouchView;
import cn.valmevik.sayingwrod.view.loadSir.EmptyCallback;
import cn.valmevik.sayingwrod.view.loadSir.LoadingCallback;
import cn.valmevik.sayingwrod.view.loadSir.callback.SuccessCallback;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The custom views of view/ that the start-up screens hold, and the loadSir states, drawn;
 *  RunnableTextTouchView's destroy; and MusicNoteTextTouchView's colour sweep. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomViewsTest {

    private static final int ACCENT = 0xFFFF5D5D;
    private static final int GREY = 0xFFB2B2B2;
    private static final int GREEN = 0xFF00FF00;
    private static final int BLACK = 0xFF000000;

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    /** The main tab bar's BadgeRadioButtons draw their icon and word, the checked one in the
     *  accent colour; a tap moves the check (and the accent) to the tab it shows. */
    @Test
    public void mainTabsDrawAndSwitch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View create = main.findViewById(R.id.br_create);
        View mine = main.findViewById(R.id.br_mine);
        assertTrue(count(draw(create), ACCENT) > 100);
        assertEquals(0, count(draw(mine), ACCENT));
        assertTrue(count(draw(mine), GREY) > 100);

        mine.performClick();
        Screens.pause(200);
        assertTrue(main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MainMineFragment && f.isVisible()));
        assertTrue(count(draw(mine), ACCENT) > 100);
        assertEquals(0, count(draw(create), ACCENT));
    }

    /** The teleprompter list's loadSir states: the list (success) fills from the database; loading
     *  and an error each take its place and draw their word; a tap on the error reloads the list. */
    @Test
    public void loadSirStatesSwitchOnTheTeleprompterList() {
        TeleprompterBean script = new TeleprompterBean();
        script.setTitle("开场白");
        script.setContent("大家好");
        new TeleprompterDBManager().insertModel(script);
        TeleprompterListActivity activity = Robolectric.buildActivity(TeleprompterListActivity.class).setup().get();
        LoadLayout states = find(activity.getWindow().getDecorView(), LoadLayout.class);
        assertNotNull(states);
        assertTrue(Screens.waitUntil(() -> states.getCurrentCallback() == SuccessCallback.class
                && listed(states).contains("开场白"), 10000));

        activity.onPageLoading();
        assertEquals(LoadingCallback.class, states.getCurrentCallback());
        assertTrue(Screens.texts(states).contains("加载中…"));
        assertTrue(inked(draw(states)) > 50);

        activity.onPageError("网络连接失败");
        assertEquals(EmptyCallback.class, states.getCurrentCallback());
        assertEquals("[网络连接失败]", Screens.texts(states).toString());
        assertTrue(inked(draw(states)) > 50);

        states.getChildAt(0).performClick();
        assertTrue(Screens.waitUntil(() -> states.getCurrentCallback() == SuccessCallback.class
                && listed(states).contains("开场白"), 10000));
    }

    /** A RunnableTextTouchView is destroyed whether or not its drawing thread was started. */
    @Test
    public void runnableTextViewIsDestroyedStartedOrNot() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new RunnableTextTouchView<>(activity).destory();
        RunnableTextTouchView<?> started = new RunnableTextTouchView<>(activity);
        started.start();
        started.destory();
    }

    /** MusicNoteTextTouchView halfway through a sentence: its colour shows on the sung (left) part
     *  only, and the unsung (right) part keeps the plain (black) text. */
    @Test
    public void musicNoteSentenceIsColouredUpToItsProgress() {
        SentenceText sentence = new SentenceText("Sing along with me now", 0, 1000);
        sentence.setTextColor(GREEN);
        MusicNoteTextTouchView note = new MusicNoteTextTouchView(NoteEnum.Color_79);
        note.setDatas(Collections.singletonList(sentence));
        note.setDrawWidth(1000);
        Bitmap drawn = note.onProgress(500, 1000);
        // The text lies between the 20 px paddings; its first and last quarters are far from the
        // progress edge, the picked character and the note.
        int quarter = (drawn.getWidth() - 40) / 4;
        Bitmap sung = Bitmap.createBitmap(drawn, 20, 0, quarter, drawn.getHeight());
        Bitmap unsung = Bitmap.createBitmap(drawn, drawn.getWidth() - 20 - quarter, 0, quarter, drawn.getHeight());
        assertTrue(count(sung, GREEN) > 100);
        assertEquals(0, count(sung, BLACK));
        assertEquals(0, count(unsung, GREEN));
        assertTrue(count(unsung, BLACK) > 100);
    }

    /** The titles in the teleprompter list that the states frame shows. */
    private static List<String> listed(View states) {
        List<String> titles = new ArrayList<>();
        RecyclerView list = find(states, RecyclerView.class);
        if (list != null) {
            for (TeleprompterBean bean : ((TeleprompterAdapter) list.getAdapter()).getData()) {
                titles.add(bean.getTitle());
            }
        }
        return titles;
    }

    private static Bitmap draw(View view) {
        ShadowLooper.idleMainLooper();
        assertTrue(view.getWidth() > 0 && view.getHeight() > 0);
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static int count(Bitmap bitmap, int color) {
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (bitmap.getPixel(x, y) == color) {
                    n++;
                }
            }
        }
        return n;
    }

    /** The pixels that the drawing covered. */
    private static int inked(Bitmap bitmap) {
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (bitmap.getPixel(x, y) != 0) {
                    n++;
                }
            }
        }
        return n;
    }

    private static <T extends View> T find(View view, Class<T> type) {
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
}
