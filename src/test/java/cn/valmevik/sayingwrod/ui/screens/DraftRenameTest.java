/*
 * Puts a three-cover triptych draft straight into the draft table, then works the draft box as a
 * user would. The row id from insertModel is kept to read the name back after ModifyDraftActivity
 * finishes. The rename screen's result is handed to DraftActivity by hand so that its list
 * redraws. Touching the renamed row must start TriptychCoverActivity with a grid of three covers.
 */
package cn.valmevik.sayingwrod.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestMedia;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.bean.DraftBean;
import cn.valmevik.sayingwrod.bean.enu.TargetType;
import cn.valmevik.sayingwrod.db.DraftDBManager;
import cn.valmevik.sayingwrod.ui.activity.DraftActivity;
import cn.valmevik.sayingwrod.ui.activity.Editors;
import cn.valmevik.sayingwrod.ui.activity.ModifyDraftActivity;
import cn.valmevik.sayingwrod.ui.activity.TriptychCoverActivity;
import cn.valmevik.sayingwrod.view.bean.TriptychCoverObject;
import cn.valmevik.sayingwrod.view.bean.template.FramesGongGeEnum;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** The draft box: a triptych draft renamed through ModifyDraftActivity, then reopened with its covers. */
@RunWith(RobolectricTestRunner.class)
public class DraftRenameTest {
    /**
     * Holds the three generated cover pictures for this test only.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Test
    public void renamesADraftInTheTableAndReopensIt() throws Exception {
        Editors.signIn();
        List<String> covers = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Each cover is a 90x90 red picture made from these lavfi arguments; only its path is
            // kept.
            covers.add(TestMedia.make(tmp.getRoot(), "c" + i + ".png", "-f lavfi -i color=red:s=90x90 -frames:v 1").getPath());
        }
        TriptychCoverObject cover = new TriptychCoverObject();
        cover.setFilePath(covers.get(0));
        cover.setGongGeEnum(FramesGongGeEnum.gongge_3);
        // Three paths with the three-cell grid; the count of three checked at the end comes from
        // this list.
        cover.setPaths(covers);
        cover.setFinishClip(true);
        DraftBean<TriptychCoverObject> draft = new DraftBean<>();
        draft.setName("三联封面草稿");
        // The reopened draft is expected to start TriptychCoverActivity, so the target must be the
        // triptych value.
        draft.setTarget(TargetType.TARGET_TRIPTYCH_COVER.getValue());
        draft.setTime(System.currentTimeMillis());
        draft.setSubVideoObject(cover);
        // insertModel returns a long; it is cast to int for getById after the rename.
        int id = (int) new DraftDBManager().insertModel(draft);

        DraftActivity box = Robolectric.buildActivity(DraftActivity.class, new Intent()).setup().get();
        RecyclerView list = box.findViewById(R.id.draft_recycler);
        // The list loads after setup, so this waits up to 10 s for the draft's name to be shown.
        assertTrue(Screens.waitInTime(() -> Screens.texts(list).contains("三联封面草稿"), 10000));
        // Position 0 assumes the inserted draft is the list's first row.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_menu).performClick();
        // The row's menu opens as a popup window, reached through the application's shadow rather
        // than through the activity's views.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_rename).performClick();
        // Started for a result, since the box must learn of the rename; the request is kept to
        // answer it below.
        ShadowActivity.IntentForResult rename = shadowOf(box).getNextStartedActivityForResult();
        assertEquals(ModifyDraftActivity.class.getName(), rename.intent.getComponent().getClassName());

        ModifyDraftActivity modify = Robolectric.buildActivity(ModifyDraftActivity.class, rename.intent).setup().get();
        EditText name = modify.findViewById(R.id.modify_draft_name);
        // The rename screen opens with the draft's current name filled in.
        assertEquals("三联封面草稿", name.getText().toString());
        name.setText("我的封面");
        modify.findViewById(R.id.modify_draft_done).performClick();
        // Done finishes the screen only after it saves, so this waits up to 10 s.
        assertTrue(Screens.waitInTime(modify::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(modify).getResultCode());
        // Read back from the table by id, so the new name must be stored, not only shown.
        assertEquals("我的封面", new DraftDBManager().getById(id).getName());
        // Robolectric does not pass one built activity's result to another, so the box is given
        // the rename screen's result here.
        shadowOf(box).receiveResult(rename.intent, Activity.RESULT_OK, shadowOf(modify).getResultIntent());
        // Lets the box's list redraw with the new name.
        Screens.pauseInTime(300);
        assertTrue(Screens.texts(list).contains("我的封面"));

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_draft_root).performClick();
        Intent reopen = shadowOf(box).getNextStartedActivity();
        TriptychCoverActivity screen = Robolectric.buildActivity(TriptychCoverActivity.class, reopen).setup().get();
        // Three grid cells match the three cover paths the draft was stored with.
        assertEquals(3, ((GridView) screen.findViewById(R.id.triptych_grid)).getAdapter().getCount());
    }
}
