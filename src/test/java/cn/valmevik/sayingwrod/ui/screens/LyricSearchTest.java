/*
 * Robolectric tests that drive the subtitle editor's lyric search end to end against the local
 * test server. Robolectric records started activities instead of launching them, so each test
 * takes the recorded intent from the opener's shadow and builds the next activity from it by hand.
 * Results go back the same way: the finished activity's result code and intent are read from its
 * shadow and given to receiveResult on the opener. The server starts once for the class, and the
 * session is signed in before each test.
 */
package cn.valmevik.sayingwrod.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.ui.activity.Editors;
import cn.valmevik.sayingwrod.ui.activity.LyricCusActivity;
import cn.valmevik.sayingwrod.ui.activity.SearchActivity;
import cn.valmevik.sayingwrod.ui.activity.SubTitleEditActivity;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.SubEditVideoObject;
import cn.valmevik.sayingwrod.view.bean.VideoObject;
import cn.valmevik.sayingwrod.view.bean.TextTypeFace;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

/** The lyric search of the subtitle editor: a song from the server, its lyric page, the lines handed back. */
@RunWith(RobolectricTestRunner.class)
public class LyricSearchTest {
    /**
     * The server starts once for the whole class, since every test asks it for song lists and
     * lyric pages.
     */
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    /**
     * Each test's editor opens with a signed-in session.
     */
    @Before
    public void signIn() {
        Editors.signIn();
    }

    /**
     * Builds the editor the way its caller would, with the video object serialized in the bundle
     * under "extraVideoObject". Duration and media duration are both 4000 ms, and the lyric lines
     * handed back are measured against that length. setup() runs create, start and resume, so the
     * returned activity is ready for clicks.
     */
    private static SubTitleEditActivity editor() throws Exception {
        VideoObject videoObject = new SubEditVideoObject();
        videoObject.setDuration(4000);
        videoObject.setFilePath(Editors.video("in.mp4"));
        videoObject.setTextTypeFace(new TextTypeFace(""));
        // The singleton is copied into an ArrayList, which gives a modifiable list; singletonList
        // alone is not modifiable.
        videoObject.setSentenceList(new ArrayList<>(Collections.singletonList(new SentenceText("你好字幕", 0, 1500))));
        videoObject.setDestination(1);
        videoObject.setMediaDuration(4000);
        Bundle bundle = new Bundle();
        bundle.putSerializable("extraVideoObject", videoObject);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubTitleEditActivity.class).putExtras(bundle);
        return Robolectric.buildActivity(SubTitleEditActivity.class, intent).setup().get();
    }

    /**
     * Types the key and fires IME_ACTION_SEARCH, as the keyboard's search key would. It returns at
     * once, and results arrive later, so callers must wait on the list.
     */
    private static SearchActivity search(Intent intent, String key) {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        EditText input = search.findViewById(R.id.search_input);
        input.setText(key);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return search;
    }

    @Test
    public void aSongsLyricLinesGoBackToTheEditor() throws Exception {
        SubTitleEditActivity editor = editor();
        // The editor must start the search for result with request code 1001, which is checked
        // just below.
        editor.onSearchLyricTo3DText();
        ShadowActivity.IntentForResult open = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(1001, open.requestCode);
        SearchActivity search = search(open.intent, "晴天");
        RecyclerView list = search.findViewById(R.id.search_list);
        // Waits up to 10 s for exactly one row whose view holder is laid out, because clicking
        // position 0 needs that holder.
        assertTrue(Screens.waitInTime(() -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null, 10000));
        assertTrue(Screens.texts(list).contains("晴天的风"));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        ShadowActivity.IntentForResult lyric = shadowOf(search).getNextStartedActivityForResult();
        assertEquals(LyricCusActivity.class.getName(), lyric.intent.getComponent().getClassName());
        // Here 1001 is checked as the song id extra, separately from the request code checked
        // above.
        assertEquals(1001, lyric.intent.getIntExtra(LyricCusActivity.SONG_ID, -1));
        LyricCusActivity page = Robolectric.buildActivity(LyricCusActivity.class, lyric.intent).setup().get();
        RecyclerView lines = page.findViewById(R.id.lyric_cus_recyclerview);
        // The save menu is clicked only after at least three lyric lines have loaded.
        assertTrue(Screens.waitInTime(() -> lines.getAdapter().getItemCount() >= 3, 10000));
        shadowOf(page).clickMenuItem(R.id.video_lyric_cus_save);
        assertTrue(Screens.waitInTime(page::isFinishing, 10000));
        // Robolectric does not deliver results by itself, so the page's result is handed to the
        // search screen, which then finishes with the lines.
        shadowOf(search).receiveResult(lyric.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());

        assertTrue(search.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        ArrayList<SentenceText> back = shadowOf(search).getResultIntent().getParcelableArrayListExtra("extra_result_key");
        assertEquals("风吹过晴天的街", back.get(0).getContent());
        assertEquals(2, back.size()); // the line at 5 s lies past the 4 s clip
    }

    /**
     * jumpSearchOrReplaceLyric makes a plain start, not a start for result, and names the editor
     * class in "jumpTarget".
     */
    @Test
    public void anEmptyKeyIsRefusedAndAnUnknownSongSaysSo() throws Exception {
        SubTitleEditActivity editor = editor();
        editor.jumpSearchOrReplaceLyric();
        Intent open = shadowOf(editor).getNextStartedActivity();
        assertEquals(SubTitleEditActivity.class.getName(), open.getStringExtra("jumpTarget"));
        // A blank " " key only raises the toast. The same intent is then reused to build a fresh
        // search screen for the unknown song.
        search(open, " ");
        assertEquals("请输入想搜的歌名、歌手", ShadowToast.getTextOfLatestToast());
        SearchActivity none = search(open, "不存在的歌");
        TextView empty = none.findViewById(R.id.search_empty);
        assertTrue(Screens.waitInTime(() -> empty.isShown(), 10000));
        assertEquals("未搜索到该歌曲", empty.getText().toString());
    }
}
