/*
 * Drives two starts of the main screen through Robolectric controllers against the class's test
 * server. First a chat gets a message from the left side and is left by back and 确定; once its
 * draft write has had time, the first main screen is destroyed and a fresh one must not show the
 * offer. Then a subtitle editor gets its second language touched and is never left, and a third
 * main screen must offer the draft; 继续 starts SubTitleEditActivity, rebuilt from that intent,
 * which must hold the chosen language and the first sentence 你好字幕.
 */
package cn.valmevik.sayingwrod.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.bean.ConfigAdapterBean;
import cn.valmevik.sayingwrod.tools.Tools;
import cn.valmevik.sayingwrod.ui.activity.ChatVideoActivity;
import cn.valmevik.sayingwrod.ui.activity.Editors;
import cn.valmevik.sayingwrod.ui.activity.MainActivity;
import cn.valmevik.sayingwrod.ui.activity.SubTitleEditActivity;
import cn.valmevik.sayingwrod.ui.fragment.caption.ConfigAdapterFragment;
import cn.valmevik.sayingwrod.view.bean.SubEditVideoObject;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start's draft offer: a chat left with back → 确定 is not offered; a subtitle edit whose
 * translation choice the editor saved by itself and that was never left is offered, and 继续 opens
 * the subtitle editor with it.
 */
@RunWith(RobolectricTestRunner.class)
public class DraftOfferTest {
    /**
     * Matched as a substring of what Editors.shown reports, so it must equal the app's wording; if
     * it drifts, the assertFalse check passes for any screen and only the later wait catches it.
     */
    private static final String OFFER = "有未完成的草稿，是否继续编辑？";

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Test
    public void theStartOffersWorkLeftUnsavedButNotAChatLeftWithBack() throws Exception {
        Editors.signIn();
        // Kept as a controller rather than the activity, so the start can be paused, stopped and
        // destroyed before the next main screen is built.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        // Tools.tap gives the intent that touching 聊天视频 on the first main screen starts, and the
        // chat is built from that intent.
        ChatVideoActivity chat = Robolectric.buildActivity(ChatVideoActivity.class, Tools.tap(first.get(), "聊天视频")).setup().get();
        RecyclerView messages = chat.findViewById(R.id.rv_chat);
        // The chat list fills after setup, so this waits up to 5 s for the left-side add button
        // before clicking it.
        assertTrue(Screens.waitUntil(() -> messages.findViewById(R.id.iv_left_head_add) != null, 5000));
        messages.findViewById(R.id.iv_left_head_add).performClick();
        Screens.pause(100);
        ((EditText) chat.findViewById(R.id.et_text)).setText("在吗");
        chat.findViewById(R.id.iv_submit).performClick();
        Screens.pause(100);
        chat.onBackPressed();
        Tools.choose(chat, "确定");
        assertTrue(Screens.waitUntil(chat::isFinishing, 2000));
        Screens.pause(1000); // the draft is written off the main thread
        first.pause().stop().destroy(); // the app is left: each start below is a new main screen
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
        // The check below is a negative one, so no wait-until can end it early; two seconds give
        // the start time to raise an offer if it would.
        Screens.pause(2000);
        assertFalse("a chat left with back is offered", Editors.shown(second.get()).contains(OFFER));
        second.pause().stop().destroy();

        SubTitleEditActivity editor = CaptionPanelsTest.editor();
        Editors.click(editor, R.id.subtitle_edit_btn_text);
        RecyclerView languages = CaptionPanelsTest.panel(editor, ConfigAdapterFragment.class).getView().findViewById(R.id.fragment_adapter_recycler);
        assertTrue(Screens.waitInTime(() -> languages.findViewHolderForAdapterPosition(1) != null, 5000));
        Screens.pause(3100); // a user's pause: the editor's own save keeps off for 3 s after the panel's saves
        // Read before the click, so the expected name is whatever sits at position 1 when it is
        // touched.
        ConfigAdapterBean chosen = (ConfigAdapterBean) ((BaseQuickAdapter<?, ?>) languages.getAdapter()).getItem(1);
        languages.findViewHolderForAdapterPosition(1).itemView.performClick();
        Screens.pause(1000);

        // The subtitle editor is still open here; the offer has to come from the draft its own
        // saves wrote.
        MainActivity third = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue("no offer: " + Editors.shown(third), Screens.waitUntil(() -> Editors.shown(third).contains(OFFER), 10000));
        Tools.choose(third, "继续");
        // Consumes the intent that 继续 started; it is null if 继续 started nothing, and the next line
        // then fails.
        Intent reopen = shadowOf(third).getNextStartedActivity();
        assertEquals(SubTitleEditActivity.class.getName(), reopen.getComponent().getClassName());
        SubTitleEditActivity reopened = Robolectric.buildActivity(SubTitleEditActivity.class, reopen).setup().get();
        SubEditVideoObject work = reopened.getVideoObject();
        assertEquals(chosen.getShowName(), work.getTranslateEnum().getShowName());
        assertEquals("你好字幕", work.getSentenceList().get(0).getContent());
    }
}
