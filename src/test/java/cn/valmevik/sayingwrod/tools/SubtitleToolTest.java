package cn.valmevik.sayingwrod.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.ui.PreviewActivity;
import cn.valmevik.sayingwrod.ui.activity.AudioEditorActivity2;
import cn.valmevik.sayingwrod.ui.activity.AudioSelectActivity;
import cn.valmevik.sayingwrod.ui.activity.MainActivity;
import cn.valmevik.sayingwrod.ui.activity.SubTitleEditActivity;
import cn.valmevik.sayingwrod.ui.activity.VideoEditorActivity3;
import cn.valmevik.sayingwrod.ui.activity.VideoSelectActivity;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.VideoObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/** Subtitles from speech: one-click subtitles (video) and text animation from an audio file. */
@RunWith(RobolectricTestRunner.class)
public class SubtitleToolTest {

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Test
    public void pickTrimRecognizeOpensTheSubtitleEditor() throws Exception {
        Tools.device();
        Tools.login();
        MainActivity main = Tools.home();
        ShadowActivity.IntentForResult started = Tools.tapForResult(main, "一键字幕");
        Intent pick = started.intent;
        assertEquals(VideoSelectActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(261, started.requestCode & 0xffff);
        assertEquals(261, pick.getIntExtra("requestCode", 0));

        File video = Tools.media("clip.mp4", 6, false);
        VideoSelectActivity select = Robolectric.buildActivity(VideoSelectActivity.class, pick).setup().get();
        RecyclerView list = select.findViewById(R.id.video_select_list);
        assertTrue(Screens.waitUntil(() -> Tools.shown(list).contains("clip.mp4"), 10000));
        list.getChildAt(0).performClick();
        assertTrue(Screens.waitUntil(() -> shadowOf(select).peekNextStartedActivity() != null, 15000));
        Intent trim = shadowOf(select).getNextStartedActivity();
        assertEquals(VideoEditorActivity3.class.getName(), trim.getComponent().getClassName());

        VideoEditorActivity3 editor = Robolectric.buildActivity(VideoEditorActivity3.class, trim).setup().get();
        assertEquals("识别字幕", Tools.shown(editor.findViewById(R.id.bt_next)));
        editor.findViewById(R.id.bt_next).performClick();
        assertTrue(Screens.waitUntil(() -> shadowOf(editor).peekNextStartedActivity() != null, 60000));
        Intent edit = shadowOf(editor).getNextStartedActivity();
        assertEquals(SubTitleEditActivity.class.getName(), edit.getComponent().getClassName());
        VideoObject object = (VideoObject) edit.getSerializableExtra("extraVideoObject");
        assertFalse(object.getSentenceList().isEmpty());
        assertTrue(new File(object.getFilePath()).length() > 0);

        SubTitleEditActivity subtitles = Robolectric.buildActivity(SubTitleEditActivity.class, edit).setup().get();
        subtitles.findViewById(R.id.subtitle_edit_btn_text).performClick();
        for (SentenceText sentence : object.getSentenceList()) {
            assertTrue(Screens.waitUntil(() -> Tools.shown(subtitles.getWindow().getDecorView()).contains(sentence.getContent()), 10000));
        }
    }

    @Test
    public void audioPickedForTextAnimationIsRecognized() throws Exception {
        Tools.device();
        Tools.login();
        MainActivity main = Tools.home();
        Tools.item(main, "文字动画").performClick();
        Tools.choose(main, "音乐");
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(AudioSelectActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(257, pick.getIntExtra("request_type", 0));

        Tools.media("song.mp3", 8, true);
        AudioSelectActivity select = Robolectric.buildActivity(AudioSelectActivity.class, pick).setup().get();
        RecyclerView list = select.findViewById(R.id.audio_select_list);
        assertTrue(Screens.waitUntil(() -> Tools.shown(list).contains("song.mp3"), 10000));
        list.getChildAt(0).performClick();
        assertTrue(Screens.waitUntil(() -> shadowOf(select).peekNextStartedActivity() != null, 15000));
        Intent trim = shadowOf(select).getNextStartedActivity();
        assertEquals(AudioEditorActivity2.class.getName(), trim.getComponent().getClassName());

        AudioEditorActivity2 editor = Robolectric.buildActivity(AudioEditorActivity2.class, trim).setup().get();
        editor.findViewById(R.id.audio_edit_next).performClick();
        assertTrue(Screens.waitUntil(() -> shadowOf(editor).peekNextStartedActivity() != null, 60000));
        Intent preview = shadowOf(editor).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        VideoObject object = (VideoObject) preview.getSerializableExtra("extra_key");
        assertTrue(object.getSentenceList().get(0).getContent().startsWith("第1句"));
    }
}
