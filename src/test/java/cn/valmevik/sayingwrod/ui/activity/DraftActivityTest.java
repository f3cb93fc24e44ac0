/*
 * Runs the draft flow end to end under Robolectric with native graphics. A split-screen edit is
 * built from a test video through the trimmer and left with back, which stores it as a draft. The
 * Mine tab's more-drafts link then opens the draft box, which must list exactly one draft.
 * Clicking that draft's title must restart MultiScreenActivity on the same file path, and the
 * menu's batch mode with select-all and delete must remove the draft row.
 */
package cn.valmevik.sayingwrod.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.view.bean.MultiScreenVideoObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The draft box: a split-screen edit left with back is kept as a draft; the Mine tab's "more
 * drafts" opens the box, whose item reopens the editor with the draft, and batch delete empties it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the split-screen editor draws its title text
public class DraftActivityTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Test
    public void keepsTheLeftEditReopensItAndDeletesInBatch() throws Exception {
        Editors.signIn();
        // Returns the intent the trimmer hands to MultiScreenActivity; its videoObject extra is
        // compared later with the reopened draft.
        Intent edit = Editors.throughTrimmer(7, false, false, false, Editors.video("draft.mp4"));
        Robolectric.buildActivity(MultiScreenActivity.class, edit).setup().get().onBackPressed();
        Screens.pause(1000); // the draft is written off the main thread

        // The main screen is built only after the pause, so the Mine tab reads the draft list once
        // the draft has been stored.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.br_mine).performClick();
        Screens.waitUntil(() -> main.findViewById(R.id.tv_more_draft) != null, 5000);
        Editors.click(main, R.id.tv_more_draft);
        Intent box = shadowOf(main).getNextStartedActivity();
        assertEquals(DraftActivity.class.getName(), box.getComponent().getClassName());
        DraftActivity drafts = Editors.open(DraftActivity.class, box);
        RecyclerView list = drafts.findViewById(R.id.draft_recycler);
        // Waits for exactly one row that carries a draft title view.
        assertTrue(Screens.waitUntil(() -> list.getChildCount() == 1 && list.getChildAt(0).findViewById(R.id.adapter_draft_title) != null, 5000));

        list.getChildAt(0).findViewById(R.id.adapter_draft_title).performClick();
        Intent reopened = shadowOf(drafts).getNextStartedActivity();
        assertEquals(MultiScreenActivity.class.getName(), reopened.getComponent().getClassName());
        assertEquals(((MultiScreenVideoObject) edit.getSerializableExtra("videoObject")).getFilePath(),
                ((MultiScreenVideoObject) reopened.getSerializableExtra("videoObject")).getFilePath());

        // Selects the options-menu item with id 1; the select-all checkbox and delete button
        // clicked next are used in the mode it opens.
        shadowOf(drafts).clickMenuItem(1);
        Editors.click(drafts, R.id.allSelectCheckBox);
        Editors.click(drafts, R.id.draft_delete_btn);
        // After deletion one item remains, but it has no draft title view, so the draft row itself
        // is gone.
        assertTrue(Screens.waitUntil(() -> list.getAdapter().getItemCount() == 1 && list.getChildAt(0).findViewById(R.id.adapter_draft_title) == null, 5000));
    }
}
