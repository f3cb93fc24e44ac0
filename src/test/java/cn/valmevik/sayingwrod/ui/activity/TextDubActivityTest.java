package cn.valmevik.sayingwrod.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestMedia;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.bean.AudioBean;
import cn.valmevik.sayingwrod.bean.TextDubBean;
import cn.valmevik.sayingwrod.util.FileUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/** Text dub from the lip-sync audio panel: the server's voices, the text checked, spoken by the TTS stand-in, handed back. */
@RunWith(RobolectricTestRunner.class)
public class TextDubActivityTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    /** The dub screen as the lip-sync audio panel's text-dub button opens it (request 265), its voices listed. */
    private static TextDubActivity openFromLipSync(LipSyncActivity[] host, ShadowActivity.IntentForResult[] started) {
        Editors.member();
        LipSyncMaterialActivity materials = Robolectric.buildActivity(LipSyncMaterialActivity.class).setup().get();
        RecyclerView list = materials.findViewById(R.id.recycler_view);
        assertTrue(Screens.waitUntil(() -> list.getChildCount() > 0, 15000));
        list.getChildAt(0).performClick();
        Screens.waitUntil(() -> shadowOf(materials).peekNextStartedActivity() != null, 5000);
        host[0] = Editors.open(LipSyncActivity.class, shadowOf(materials).getNextStartedActivity());
        Editors.panels(host[0], R.id.lip_sync_dub_tv);
        Editors.click(host[0], R.id.text_dub_iv);
        started[0] = shadowOf(host[0]).getNextStartedActivityForResult();
        assertEquals(TextDubActivity.class.getName(), started[0].intent.getComponent().getClassName());
        TextDubActivity dub = Robolectric.buildActivity(TextDubActivity.class, started[0].intent).setup().get();
        RecyclerView voices = dub.findViewById(R.id.text_dub_rv);
        assertTrue("voices from the server", Screens.waitUntil(() -> voices.getAdapter().getItemCount() == 4, 10000));
        return dub;
    }

    @Test
    public void typedTextIsSpokenAndBecomesTheLipSyncAudio() throws Exception {
        LipSyncActivity[] host = new LipSyncActivity[1];
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        TextDubActivity dub = openFromLipSync(host, started);
        ((EditText) dub.findViewById(R.id.text_dub_et)).setText("大家好，欢迎观看");
        Editors.click(dub, R.id.text_dub_generate_tv);
        View next = dub.findViewById(R.id.title_next_tv);
        assertTrue(ShadowToast.getTextOfLatestToast(), Screens.waitInTime(next::isShown, 60000));
        assertEquals("配音生成成功", ShadowToast.getTextOfLatestToast());
        RecyclerView voices = dub.findViewById(R.id.text_dub_rv);
        voices.scrollToPosition(1);
        assertTrue(Screens.waitUntil(() -> voices.findViewHolderForAdapterPosition(1) != null, 3000));
        File first = newestDub();
        voices.findViewHolderForAdapterPosition(1).itemView.performClick(); // another voice
        assertEquals(View.GONE, next.getVisibility());
        Editors.click(dub, R.id.text_dub_generate_tv);
        assertTrue(ShadowToast.getTextOfLatestToast(), Screens.waitInTime(next::isShown, 60000));

        Editors.click(dub, R.id.title_next_tv);
        assertTrue(dub.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(dub).getResultCode());
        Intent result = shadowOf(dub).getResultIntent();
        TextDubBean bean = (TextDubBean) result.getSerializableExtra(TextDubActivity.TEXT_DUB);
        assertEquals("大家好，欢迎观看", bean.getText());
        assertTrue(new File(bean.getAudio().getPath()).length() > 1000);
        assertFalse("two voices, two dub tracks", Arrays.equals(TestMedia.sound(first.getPath()), TestMedia.sound(bean.getAudio().getPath())));

        shadowOf(host[0]).receiveResult(started[0].intent, Activity.RESULT_OK, result);
        AudioBean audio = host[0].getCurAudio();
        assertTrue(audio.isDub());
        assertEquals(bean.getAudio().getPath(), audio.getAudioPath());
    }

    /** The dub track made last. */
    private static File newestDub() {
        File[] dubs = new File(FileUtil.getAudioPath()).listFiles((dir, name) -> name.startsWith("dub_out_") && name.endsWith(".wav"));
        return Collections.max(Arrays.asList(dubs), Comparator.comparing(File::getName));
    }

    @Test
    public void emptyOrBannedTextIsRefusedAndAChangedTextMustBeDubbedAgain() {
        TextDubActivity dub = openFromLipSync(new LipSyncActivity[1], new ShadowActivity.IntentForResult[1]);
        EditText text = dub.findViewById(R.id.text_dub_et);
        Editors.click(dub, R.id.text_dub_generate_tv);
        assertEquals("请输入需要配音的文字", ShadowToast.getTextOfLatestToast());

        text.setText("这是最好的视频");
        Editors.click(dub, R.id.text_dub_generate_tv);
        assertTrue(Screens.waitUntil(() -> dub.getSupportFragmentManager().findFragmentByTag("dialog_dub_eror") != null, 10000));
        assertTrue(Editors.shown(dub), Editors.shown(dub).contains("最好"));

        text.setText("你好");
        Editors.click(dub, R.id.text_dub_generate_tv);
        View next = dub.findViewById(R.id.title_next_tv);
        assertTrue(Screens.waitInTime(next::isShown, 60000));
        text.setText("你好呀");
        assertEquals(View.GONE, next.getVisibility());
        Editors.click(dub, R.id.title_next_tv);
        assertEquals("请先生成配音", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(dub).getResultIntent());
    }
}
