/*
 * Exercises the community square and topic screens end to end against the local test server,
 * asserting each screen by the texts it shows and the intents it starts. Every test signs in
 * afresh and clears sticky events first, so a preview event left by an earlier test cannot pass an
 * assertion here. The square helper opens SqureActivity either from the main screen or from a
 * given intent, and waits for its six works. The firstTopic helper chains templates, topic list
 * and first topic, building each screen from the intent the one before it started.
 */
package cn.valmevik.sayingwrod.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.bean.TopicBean;
import cn.valmevik.sayingwrod.bean.event.VideoTemplatePreviewEvent;
import cn.valmevik.sayingwrod.tools.Tools;
import cn.valmevik.sayingwrod.ui.activity.Editors;
import cn.valmevik.sayingwrod.ui.activity.MiddlePushActivity;
import cn.valmevik.sayingwrod.ui.activity.SqureActivity;
import cn.valmevik.sayingwrod.ui.activity.SqureDetailActivity;
import cn.valmevik.sayingwrod.ui.activity.TopicActivity;
import cn.valmevik.sayingwrod.ui.activity.TopicDetailActivity;
import cn.valmevik.sayingwrod.ui.activity.VideoTemplateActivity;
import cn.valmevik.sayingwrod.ui.activity.VideoTemplatePreviewActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The community square (works listed, a work's course) and the topics (listed, a topic's templates). */
@RunWith(RobolectricTestRunner.class)
public class SquareScreensTest {
    @BeforeClass
    public static void server() {
        // Runs once for the class; every test below relies on this server for works, topics and
        // templates.
        TestServer.start();
    }

    @Before
    public void signIn() {
        // VideoTemplatePreviewEvent is read back as a sticky event further down; a leftover from
        // another test would otherwise be found even if this screen posted none.
        EventBus.getDefault().removeAllStickyEvents();
        Editors.signIn();
    }

    @Test
    public void squareFromTheMainScreenListsTheWorksAndDoItOpensTheTemplate() {
        SqureActivity square = square(null);
        // The guide only appears on a first visit, so the test checks it before anything else
        // touches the square.
        View guide = square.findViewById(R.id.guide_logo);
        assertTrue("the first visit's guide", guide != null && guide.isShown());
        TemplateScreensTest.touch(guide);
        // After the touch the guide is taken out of the hierarchy, not just hidden, so the lookup
        // returns null.
        assertNull(square.findViewById(R.id.guide_logo));
        RecyclerView works = square.findViewById(R.id.squre_recycler);
        assertTrue(Screens.texts(works).contains("春日出游"));
        View page = works.findViewHolderForAdapterPosition(0).itemView;
        // Playing is judged by both the loading progress and the error layer of the first page
        // being GONE; either one still visible fails the test after 5 s.
        assertTrue("the work plays", Screens.waitUntil(() -> page.findViewById(R.id.squre_adapter_progress).getVisibility() == View.GONE
                && page.findViewById(R.id.squre_adapter_error_ll).getVisibility() == View.GONE, 5000));
        square.findViewById(R.id.squre_todo).performClick();
        // A one-element array lets the lambda store the intent it polls for, since a lambda can
        // only capture effectively final locals.
        Intent[] next = new Intent[1];
        assertTrue(Screens.waitUntil(() -> (next[0] = shadowOf(square).getNextStartedActivity()) != null, 5000));
        assertEquals(VideoTemplatePreviewActivity.class.getName(), next[0].getComponent().getClassName());
        // The preview screen gets its templates through this sticky event rather than through the
        // intent, so its first entry is checked against the work shown.
        VideoTemplatePreviewEvent event = EventBus.getDefault().getStickyEvent(VideoTemplatePreviewEvent.class);
        assertEquals("春日出游", event.getData().get(0).getTitle());
    }

    @Test
    public void aWorksCourseOpensWithItsAuthorAndPlays() {
        SqureActivity square = square(null);
        View guide = square.findViewById(R.id.squre_toguide);
        assertTrue(guide.isShown());
        guide.performClick();
        // Robolectric's getNextStartedActivity takes the intent off the queue, so each started
        // screen can be read only once.
        Intent next = shadowOf(square).getNextStartedActivity();
        assertEquals(SqureDetailActivity.class.getName(), next.getComponent().getClassName());
        SqureDetailActivity detail = Robolectric.buildActivity(SqureDetailActivity.class, next).setup().get();
        List<String> shown = Screens.texts(detail.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("模板作者1") && shown.contains("春日出游"));
        // The detail's progress bar and play-state icon both hide once playback runs; a click on
        // the video then pauses it, and the play-state icon shows again.
        assertTrue("plays", Screens.waitUntil(() -> detail.progressBar.getVisibility() == View.GONE && detail.playState.getVisibility() == View.GONE, 5000));
        detail.videoView.performClick();
        assertTrue("paused", Screens.waitUntil(() -> detail.playState.getVisibility() == View.VISIBLE, 5000));
        assertEquals(View.GONE, detail.errorLayer.getVisibility());
    }

    @Test
    public void aPushedWorkOpensTheSquareAtThatWork() {
        // The push extra is a JSON payload of type 3 that names a square video id; the middle
        // activity reads it and starts the square with that work.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MiddlePushActivity.class)
                .putExtra("JMessageExtra", "{\"msg_id\":\"1\",\"n_title\":\"广场\",\"n_extras\":{\"type\":\"3\",\"SquareVideoID\":\"8003\"}}");
        // Only create() is called, since the middle screen starts the square during creation and
        // needs no further lifecycle.
        MiddlePushActivity middle = Robolectric.buildActivity(MiddlePushActivity.class, push).create().get();
        SqureActivity square = square(shadowOf(middle).getNextStartedActivity());
        RecyclerView works = square.findViewById(R.id.squre_recycler);
        // The pushed work must sit at adapter position 2 and be on screen, which shows that the
        // square scrolled to it rather than opening at the top.
        assertTrue(Screens.waitUntil(() -> works.findViewHolderForAdapterPosition(2) != null
                && works.findViewHolderForAdapterPosition(2).itemView.isShown(), 5000));
        assertTrue(Screens.texts(works.findViewHolderForAdapterPosition(2).itemView).contains("海边度假"));
    }

    @Test
    public void topicsFromTheTemplatesScreenListAndOpenATopic() {
        VideoTemplateActivity templates = Robolectric.buildActivity(VideoTemplateActivity.class).setup().get();
        templates.findViewById(R.id.topic_more).performClick();
        Intent next = shadowOf(templates).getNextStartedActivity();
        assertEquals(TopicActivity.class.getName(), next.getComponent().getClassName());
        TopicActivity topics = Robolectric.buildActivity(TopicActivity.class, next).setup().get();
        // At least three topics must load, because position 1 is clicked below and must already
        // have a view holder.
        assertTrue(Screens.waitUntil(() -> topics.recyclerView.getAdapter().getItemCount() >= 3, 10000));
        assertTrue(Screens.texts(topics.recyclerView).contains("节日祝福"));
        topics.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = shadowOf(topics).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The topic is handed to the detail screen as a Parcelable under
        // TopicDetailActivity.EXTRA_KEY, and its name has to match the clicked row.
        assertEquals("节日祝福", ((TopicBean) detail.getParcelableExtra(TopicDetailActivity.EXTRA_KEY)).getName());
    }

    @Test
    public void aTopicShowsItsTemplatesAndOpensOne() {
        TopicDetailActivity detail = firstTopic();
        // The cast to BaseQuickAdapter gives access to getData, which counts only templates and
        // leaves out header views.
        BaseQuickAdapter<?, ?> list = (BaseQuickAdapter<?, ?>) detail.recyclerView.getAdapter();
        assertTrue(Screens.waitUntil(() -> list.getData().size() == 7, 10000));
        List<String> shown = Screens.texts(detail.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("春天的故事") && shown.contains("记录春天的每一刻") && shown.contains("动感卡点"));
        // Data rows come after the headers, so the first template sits at position
        // getHeaderLayoutCount(); with one header that is position 1.
        RecyclerView.ViewHolder first = detail.recyclerView.findViewHolderForAdapterPosition(list.getHeaderLayoutCount());
        first.itemView.performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(VideoTemplatePreviewActivity.class.getName(), next.getComponent().getClassName());
        // The preview receives the whole list of seven templates, not only the one that was
        // clicked.
        assertEquals(7, EventBus.getDefault().getStickyEvent(VideoTemplatePreviewEvent.class).getData().size());
    }

    @Test
    public void aTopicsBannerOpensTheTemplateItLinks() {
        TopicDetailActivity detail = firstTopic();
        View[] banner = new View[1];
        // The banner is looked up again on every poll because it is only added once the topic's
        // data arrives.
        assertTrue(Screens.waitUntil(() -> (banner[0] = detail.findViewById(R.id.banner)) != null && banner[0].isShown(), 10000));
        banner[0].performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        // The banner links one template, and the preview screen loads it by the id passed in the
        // "templateid" extra.
        assertEquals("5001", next.getStringExtra("templateid"));
        VideoTemplatePreviewActivity preview = Robolectric.buildActivity(VideoTemplatePreviewActivity.class, next).setup().get();
        assertTrue(Screens.waitUntil(() -> Screens.texts(preview.getWindow().getDecorView()).contains("春日出游"), 10000));
    }

    /** The templates screen's topic list, and the first topic opened with the intent that list starts. */
    private static TopicDetailActivity firstTopic() {
        VideoTemplateActivity templates = Robolectric.buildActivity(VideoTemplateActivity.class).setup().get();
        templates.findViewById(R.id.topic_more).performClick();
        // Each screen is built from the intent the screen before it started, as the app itself
        // would open it.
        TopicActivity topics = Robolectric.buildActivity(TopicActivity.class, shadowOf(templates).getNextStartedActivity()).setup().get();
        assertTrue(Screens.waitUntil(() -> topics.recyclerView.getAdapter().getItemCount() >= 3, 10000));
        // Position 0 opens the first topic; the count wait above guarantees that its view holder
        // exists.
        topics.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        return Robolectric.buildActivity(TopicDetailActivity.class, shadowOf(topics).getNextStartedActivity()).setup().get();
    }

    /** Opens the square with the intent its caller starts (the main screen's 广场 when null), once its works are listed. */
    private static SqureActivity square(Intent next) {
        if (next == null) {
            // With no intent given, the path starts from the main screen and a tap on its 广场
            // entry.
            next = Tools.tap(Tools.home(), "广场");
        }
        assertEquals(SqureActivity.class.getName(), next.getComponent().getClassName());
        SqureActivity square = Robolectric.buildActivity(SqureActivity.class, next).setup().get();
        RecyclerView works = square.findViewById(R.id.squre_recycler);
        // The adapter must hold exactly six works and at least one row must be laid out, so
        // callers can fetch view holders right away.
        assertTrue(Screens.waitUntil(() -> works.getAdapter().getItemCount() == 6 && works.getChildCount() > 0, 10000));
        return square;
    }
}
