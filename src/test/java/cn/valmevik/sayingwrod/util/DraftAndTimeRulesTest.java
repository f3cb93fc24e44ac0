/*
 * Checks two rules. First, the old-picture editor saves a draft that restores its fields and is
 * listed under its kind. Second, the time formatting the editors use gives durations whatever the
 * default zone is. The draft test builds OldPicturePresenter on a proxy view that serves one
 * OldPictureBean and a context. It reads the draft back through DraftDBManager, then opens
 * DraftActivity to read the row's labels. The time test sets Asia/Kolkata as the default zone and
 * restores the old zone afterwards.
 */
package cn.valmevik.sayingwrod.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.bean.DraftBean;
import cn.valmevik.sayingwrod.bean.enu.TargetType;
import cn.valmevik.sayingwrod.db.DraftDBManager;
import cn.valmevik.sayingwrod.mvp.contract.OldPictureContract;
import cn.valmevik.sayingwrod.mvp.presenter.OldPicturePresenter;
import cn.valmevik.sayingwrod.ui.activity.DraftActivity;
import cn.valmevik.sayingwrod.ui.activity.Editors;
import cn.valmevik.sayingwrod.view.bean.OldPictureBean;

import java.lang.reflect.Proxy;
import java.util.TimeZone;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Drafts as the editors save them and the draft box lists and restores them; the media times that
 * the editors hand to ffmpeg and show.
 */
@RunWith(RobolectricTestRunner.class)
public class DraftAndTimeRulesTest {

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    /** The old-picture editor's draft keeps its pictures and face box, and the box names its kind. */
    @Test
    public void oldPictureDraftRestoresItsPicturesAndIsListedAsSuch() {
        // The draft is saved under a signed-in user, so the test signs in first.
        Editors.signIn();
        OldPictureBean picture = new OldPictureBean();
        picture.setOldPicturePath("/sdcard/old.jpg");
        picture.setRepairPicturePath("/sdcard/repaired.jpg");
        // The face box is stored as left, top, right, bottom, 10, 20, 110, 140; it must come back
        // equal to that.
        picture.setHeadRect(new Rect(10, 20, 110, 140));
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        // A dynamic proxy stands in for the editor screen. It serves the picture for
        // getVideoObject and the activity for both context getters, and returns null for every
        // other method.
        OldPictureContract.View view = (OldPictureContract.View) Proxy.newProxyInstance(OldPictureContract.View.class.getClassLoader(),
                new Class<?>[]{OldPictureContract.View.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getVideoObject":
                            return picture;
                        case "getContext":
                        case "getMBaseContext":
                            return activity;
                        default:
                            return null;
                    }
                });
        OldPicturePresenter presenter = new OldPicturePresenter();
        presenter.attachView(view);
        // Results are polled for afterwards, because the saved draft does not have to be readable
        // as soon as saveDraft returns.
        presenter.saveDraft();

        DraftDBManager<OldPictureBean> manager = new DraftDBManager<>();
        // A one-slot array, because a lambda can only write to a captured variable through an
        // effectively final holder.
        DraftBean[] restored = new DraftBean[1];
        // The top draft is fetched again to be stored, because the first call only checks that the
        // list is not empty.
        assertTrue(Screens.waitUntil(() -> !manager.getTop(1).isEmpty() && (restored[0] = manager.getTop(1).get(0)) != null, 5000));
        // The manager is closed once it has been read, so it does not stay open while the draft
        // box loads the same drafts.
        manager.close();
        assertEquals(TargetType.TARGET_OLD_PICTURE.getValue(), restored[0].getTarget());
        // The restored draft gives back an OldPictureBean, as the target type says it should.
        OldPictureBean back = (OldPictureBean) restored[0].getSubVideoObject();
        assertEquals("/sdcard/old.jpg", back.getOldPicturePath());
        assertEquals("/sdcard/repaired.jpg", back.getRepairPicturePath());
        assertEquals(new Rect(10, 20, 110, 140), back.getHeadRect());

        DraftActivity drafts = Editors.open(DraftActivity.class, new Intent(activity, DraftActivity.class));
        RecyclerView list = drafts.findViewById(R.id.draft_recycler);
        // Waits until the list has exactly one row and that row has been bound, shown by the
        // presence of tv_type.
        assertTrue(Screens.waitUntil(() -> list.getChildCount() == 1 && list.getChildAt(0).findViewById(R.id.tv_type) != null, 5000));
        assertEquals("老照片修复", ((TextView) list.getChildAt(0).findViewById(R.id.tv_type)).getText().toString());
        // An old-picture draft shows its kind name both as its type and as its title.
        assertEquals("老照片修复", ((TextView) list.getChildAt(0).findViewById(R.id.adapter_draft_title)).getText().toString());
    }

    /** Cut points and clock labels are durations: a device zone off by half an hour must not shift them. */
    @Test
    public void mediaTimesIgnoreTheDevicesTimeZone() {
        TimeZone zone = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
            // 3,723,456 is 3,600,000 + 120,000 + 3,456, which is 1 h 2 min 3.456 s and gives
            // "01:02:03.456" when no zone offset is added.
            assertEquals("01:02:03.456", TimeUtil.secToTime(3_723_456L, "HH:mm:ss.SSS"));
            // 65,000 is 65 s, which is one minute and five seconds, so "01:05".
            assertEquals("01:05", TimeUtil.secToTime(65_000L));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
