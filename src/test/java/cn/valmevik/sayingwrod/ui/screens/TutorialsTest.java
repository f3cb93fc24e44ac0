/*
 * Exercises the tutorial screens against the test server, with an editor sign-in before each test.
 * The first two tests open the index with feature code 26 and check which topic is preselected and
 * how tapping a topic narrows the common questions. The first of them then follows a question into
 * the web page and checks its URL, its article, the hidden share button and the JavaScript bridge.
 * The search test runs a query, then opens a second search screen with the same intent to show
 * that the query survived as history, reruns it from there and deletes it.
 */
package cn.valmevik.sayingwrod.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.http.bean.QaSearchBean;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.Editors;
import cn.valmevik.sayingwrod.ui.activity.QaMainActivity;
import cn.valmevik.sayingwrod.ui.activity.QaSearchActivity;
import cn.valmevik.sayingwrod.ui.activity.WebTencentActivity;
import cn.valmevik.sayingwrod.ui.adapter.AdapterQaCommon;
import cn.valmevik.sayingwrod.ui.adapter.AdapterQaHot;
import cn.valmevik.sayingwrod.util.webview.MyJavaInterface;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Tutorials: the index as an editor's menu opens it, a topic's questions, a question in the H5 page with its bridge and its article; the tutorial search and its history. */
@RunWith(RobolectricTestRunner.class)
public class TutorialsTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Before
    public void signIn() {
        Editors.signIn();
    }

    @Test
    public void topicQuestionOpensInTheWebPageWithTheBridge() throws Exception {
        // FunctionMenuDispatcher.jumpFQA: the editor's feature code (26, triptych cover) under extra_param_key
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QaMainActivity.class).putExtra("extra_param_key", 26);
        // Building the index with this intent lets the screen preselect a topic from the feature
        // code.
        QaMainActivity index = Robolectric.buildActivity(QaMainActivity.class, intent).setup().get();
        RecyclerView hot = index.findViewById(R.id.qa_main_hot_recycler);
        RecyclerView common = index.findViewById(R.id.qa_main_common_recycler);
        // The hot topics adapter is set only after loading, so the test waits for it before
        // reading the checked topic.
        assertTrue(Screens.waitInTime(() -> hot.getAdapter() != null, 10000));
        assertEquals("导出", ((AdapterQaHot) hot.getAdapter()).getCheckedItem().getName());
        // Before any tap the common list holds four questions; after tapping the first topic it
        // holds two.
        assertEquals(4, common.getAdapter().getItemCount());

        // Its result is not asserted; the click below fails on a null holder if the row never got
        // bound.
        Screens.waitInTime(() -> hot.findViewHolderForAdapterPosition(0) != null, 2000);
        hot.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(Screens.waitInTime(() -> common.getAdapter().getItemCount() == 2, 10000));
        // Keeps the first question so its name and URL can be checked against the web page.
        QaSearchBean question = ((AdapterQaCommon) common.getAdapter()).getItem(0);
        assertTrue(question.getName().contains("字幕"));
        Screens.waitInTime(() -> common.findViewHolderForAdapterPosition(0) != null, 2000);
        common.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping a question starts the web screen with a plain start, not one for result.
        Intent open = shadowOf(index).getNextStartedActivity();
        assertEquals(WebTencentActivity.class.getName(), open.getComponent().getClassName());

        WebTencentActivity page = Robolectric.buildActivity(WebTencentActivity.class, open).setup().get();
        // The page adds its WebView as the first child of the container, so it is looked up there
        // rather than by id.
        WebView web = (WebView) ((FrameLayout) page.findViewById(R.id.web_container)).getChildAt(0);
        assertEquals(question.getUrl(), shadowOf(web).getLastLoadedUrl());
        // Reads the article straight from the question's URL to confirm that the page it loads has
        // the question's name as its heading.
        String article = new String(new URL(question.getUrl()).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(article, article.contains("<h1>" + question.getName() + "</h1>"));
        assertEquals(View.GONE, page.findViewById(R.id.web_share).getVisibility());
        // The bridge is registered under the name android and must hand the page the signed-in
        // token.
        MyJavaInterface bridge = (MyJavaInterface) shadowOf(web).getJavascriptInterface("android");
        assertEquals(LoginLogic.getToken(), bridge.getToken());
        // Fires the page-finished callback by hand, since no real page load runs; the client then
        // loads a javascript: URL calling getAppParams with the token.
        shadowOf(web).getWebViewClient().onPageFinished(web, question.getUrl());
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:getAppParams("));
        assertTrue(shadowOf(web).getLastLoadedUrl().contains(LoginLogic.getToken()));
    }

    @Test
    public void tappingTheCheckedTopicListsItsQuestions() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QaMainActivity.class).putExtra("extra_param_key", 26);
        QaMainActivity index = Robolectric.buildActivity(QaMainActivity.class, intent).setup().get();
        RecyclerView hot = index.findViewById(R.id.qa_main_hot_recycler);
        RecyclerView common = index.findViewById(R.id.qa_main_common_recycler);
        assertTrue(Screens.waitInTime(() -> hot.getAdapter() != null, 10000));
        // Taps whichever topic is already checked, so tapping the selected topic again must still
        // list its two questions.
        int checked = ((AdapterQaHot) hot.getAdapter()).getCheckedIndex();
        Screens.waitInTime(() -> hot.findViewHolderForAdapterPosition(checked) != null, 2000);
        hot.findViewHolderForAdapterPosition(checked).itemView.performClick();
        assertTrue(Screens.waitInTime(() -> common.getAdapter().getItemCount() == 2, 10000));
        assertTrue(Screens.texts(common).contains("导出的视频在哪里？"));
    }

    @Test
    public void searchKeepsItsHistory() {
        QaMainActivity index = Robolectric.buildActivity(QaMainActivity.class, new Intent()).setup().get();
        index.findViewById(R.id.qa_main_search).performClick();
        Intent searchIntent = shadowOf(index).getNextStartedActivity();
        QaSearchActivity search = Robolectric.buildActivity(QaSearchActivity.class, searchIntent).setup().get();
        EditText input = search.findViewById(R.id.search_input);
        // Entering the query and sending the IME search action runs the search, and its result
        // list should hold one entry.
        input.setText("会员");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = search.findViewById(R.id.result_recycler);
        assertTrue(Screens.waitInTime(() -> results.getAdapter() != null && results.getAdapter().getItemCount() == 1, 10000));

        // A second screen built from the same intent shows the earlier query, so the history
        // outlives the first screen.
        QaSearchActivity again = Robolectric.buildActivity(QaSearchActivity.class, searchIntent).setup().get();
        RecyclerView history = again.findViewById(R.id.history_recycler);
        assertTrue(Screens.waitInTime(() -> history.getAdapter() != null && history.findViewHolderForAdapterPosition(0) != null, 10000));
        assertTrue(Screens.texts(history).contains("会员"));
        // Tapping the history row reruns the search and writes the query back into the input.
        history.findViewHolderForAdapterPosition(0).itemView.performClick();
        RecyclerView againResults = again.findViewById(R.id.result_recycler);
        assertTrue(Screens.waitInTime(() -> againResults.getAdapter() != null && againResults.getAdapter().getItemCount() == 1, 10000));
        assertEquals("会员", ((EditText) again.findViewById(R.id.search_input)).getText().toString());
        // The row's close button deletes the only entry, leaving the history empty.
        history.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_close).performClick();
        assertEquals(0, history.getAdapter().getItemCount());
    }
}
