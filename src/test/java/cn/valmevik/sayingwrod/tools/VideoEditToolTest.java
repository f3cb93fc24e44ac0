package cn.valmevik.sayingwrod.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.bean.SelectConfig;
import cn.valmevik.sayingwrod.bean.enu.TargetType;
import cn.valmevik.sayingwrod.ui.activity.MainActivity;
import cn.valmevik.sayingwrod.ui.activity.SelectActivity;
import cn.valmevik.sayingwrod.ui.activity.VideoEditActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Video edit: the main item's material picker (request 263) into the editor, subtitles identified there. */
@RunWith(RobolectricTestRunner.class)
public class VideoEditToolTest {

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Test
    public void pickedClipIsEditedAndItsSubtitlesIdentified() throws Exception {
        Tools.device();
        Tools.login();
        MainActivity main = Tools.home();
        ShadowActivity.IntentForResult started = Tools.tapForResult(main, "视频编辑");
        Intent pick = started.intent;
        assertEquals(SelectActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(263, started.requestCode & 0xffff);
        SelectConfig config = (SelectConfig) pick.getSerializableExtra("EXTRA_KEY_CONFIG");
        assertEquals(TargetType.TARGET_VIDEP_CUT.getValue(), config.getFromType());

        Tools.media("clip.mp4", 6, false);
        SelectActivity select = Robolectric.buildActivity(SelectActivity.class, pick).setup().get();
        assertTrue(Screens.waitUntil(() -> Tools.shown(select.getWindow().getDecorView()).contains("00:06"), 10000));
        select.findViewById(R.id.mCoverIv).performClick();
        assertTrue(Screens.waitUntil(() -> Tools.shown(select.getWindow().getDecorView()).contains("已选择1段素材"), 5000));
        select.findViewById(R.id.mCompletedCountTv).performClick();
        assertTrue(Screens.waitUntil(() -> shadowOf(select).peekNextStartedActivity() != null, 15000));
        Intent edit = shadowOf(select).getNextStartedActivity();
        assertEquals(VideoEditActivity.class.getName(), edit.getComponent().getClassName());

        VideoEditActivity editor = Robolectric.buildActivity(VideoEditActivity.class, edit).setup().get();
        View screen = editor.getWindow().getDecorView();
        assertTrue(Screens.waitUntil(() -> Tools.shown(screen).contains("/00:06"), 10000));
        editor.findViewById(R.id.video_edit_tv_text).performClick();
        Tools.click(screen, "识别字幕");
        assertTrue(Screens.waitUntil(() -> editor.getVideoObject().getAddTitleEvents().size() == 2, 60000));
        assertEquals("第1句", editor.getVideoObject().getAddTitleEvents().get(0).getContent().substring(0, 3));
        assertTrue(Tools.shown(screen).contains("样式"));
    }
}
