/*
 * Drives the text-dub screen under Robolectric on a 360×640 dp xhdpi phone against the local test
 * server, reaching it as a user does: from the main screen through a lip-sync material and its 配音
 * panel. One test dubs a typed text with two voices, measures each dub's pitch from the newest dub
 * file, and checks that the handed-back bean becomes the lip-sync screen's audio. The other checks
 * refusals: an empty text, a text with a banned word, and a text changed after dubbing. The pitch
 * estimator and newest-file lookup serve the first test only.
 */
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
import cn.valmevik.sayingwrod.tools.Tools;
import cn.valmevik.sayingwrod.ui.screens.Flow;
import cn.valmevik.sayingwrod.ui.screens.PickersPhoneTest;
import cn.valmevik.sayingwrod.util.FileUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Comparator;

/** Text dub from the lip-sync audio panel: the server's voices, the text checked, spoken by the TTS stand-in, handed back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TextDubActivityTest {
    /**
     * Runs once before the class's tests, so the voice list the helper waits for can be fetched.
     */
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    /** The dub screen as a user opens it on a phone: 对口型 on the main screen, the first material, 配音's text-dub button (request 265); its voices listed. */
    private static TextDubActivity openFromLipSync(LipSyncActivity[] host, ShadowActivity.IntentForResult[] started) {
        // host and started are one-slot arrays filled as out-values, so the caller also gets the
        // lip-sync screen and the request it started for the dub screen.
        Editors.member();
        MainActivity main = Tools.home();
        Screens.touch(PickersPhoneTest.swipedTo(main, "对口型")); // the screen swiped to it, as a user does
        LipSyncMaterialActivity materials = Editors.open(LipSyncMaterialActivity.class, Flow.lastForResult(main).intent);
        RecyclerView list = materials.findViewById(R.id.recycler_view);
        assertTrue(Screens.waitUntil(() -> list.getChildCount() > 0, 15000));
        Screens.touch(list.getChildAt(0));
        Screens.waitUntil(() -> shadowOf(materials).peekNextStartedActivity() != null, 5000);
        host[0] = Editors.open(LipSyncActivity.class, shadowOf(materials).getNextStartedActivity());
        Screens.touch(host[0].findViewById(R.id.menu_qa)); // the guide, pointing at 教程, taken away as a user does
        Flow.lastForResult(host[0]);
        Screens.touch(host[0].findViewById(R.id.lip_sync_dub_tv));
        Screens.pauseInTime(500);
        Screens.touch(host[0].findViewById(R.id.text_dub_iv));
        started[0] = Flow.lastForResult(host[0]);
        // The request started by the text-dub button must aim at TextDubActivity; its intent is
        // kept so the dub's result can later be delivered to the host as the answer to that
        // request.
        assertEquals(TextDubActivity.class.getName(), started[0].intent.getComponent().getClassName());
        TextDubActivity dub = Editors.open(TextDubActivity.class, started[0].intent);
        RecyclerView voices = dub.findViewById(R.id.text_dub_rv);
        // Exactly four voices must arrive within 10 s; the first test touches two of them by name.
        assertTrue("voices from the server", Screens.waitUntil(() -> voices.getAdapter().getItemCount() == 4, 10000));
        return dub;
    }

    /** The text dubbed with 小云 (标准女声), then with 小刚 (标准男声), each touched by its name: 小刚 speaks lower; his dub is handed back. */
    @Test
    public void typedTextIsSpokenAndBecomesTheLipSyncAudio() throws Exception {
        LipSyncActivity[] host = new LipSyncActivity[1];
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        TextDubActivity dub = openFromLipSync(host, started);
        ((EditText) dub.findViewById(R.id.text_dub_et)).setText("大家好，欢迎观看");
        View next = dub.findViewById(R.id.title_next_tv);
        double[] pitch = new double[2];
        String[] names = {"小云", "小刚"}; // 标准女声, 标准男声
        for (int i = 0; i < 2; i++) {
            // Touching a voice hides the next button until a dub is generated with it, so each
            // voice's dub is checked on its own.
            Screens.touch(Tools.text(dub.getWindow().getDecorView(), names[i]));
            assertEquals(View.GONE, next.getVisibility());
            Screens.touch(dub.findViewById(R.id.text_dub_generate_tv));
            // Generation may take up to 60 s; on timeout the latest toast becomes the failure
            // message.
            assertTrue(ShadowToast.getTextOfLatestToast(), Screens.waitInTime(next::isShown, 60000));
            assertEquals("配音生成成功", ShadowToast.getTextOfLatestToast());
            // The file just written is found by newestDub and its samples are measured.
            pitch[i] = pitch(TestMedia.sound(newestDub().getPath()));
        }
        // The male voice must sit more than 20% lower: with 小云 at 220 Hz, 小刚 must be under 176 Hz.
        assertTrue("小刚 speaks at " + pitch[1] + " Hz, 小云 at " + pitch[0] + " Hz", pitch[1] < pitch[0] * 0.8);

        // Next finishes the screen with RESULT_OK and a TextDubBean holding the text and the path
        // of the last dub, 小刚's.
        Screens.touch(next);
        assertTrue(dub.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(dub).getResultCode());
        Intent result = shadowOf(dub).getResultIntent();
        TextDubBean bean = (TextDubBean) result.getSerializableExtra(TextDubActivity.TEXT_DUB);
        assertEquals("大家好，欢迎观看", bean.getText());
        assertEquals(newestDub().getPath(), bean.getAudio().getPath());

        // The result is fed back to the lip-sync screen under the request it started, and its
        // current audio must then be that dub.
        shadowOf(host[0]).receiveResult(started[0].intent, Activity.RESULT_OK, result);
        AudioBean audio = host[0].getCurAudio();
        assertTrue(audio.isDub());
        assertEquals(bean.getAudio().getPath(), audio.getAudioPath());
    }

    /** The voice's pitch (Hz) in 8000 Hz sound: over its loud 40 ms frames, the median of the lag at which a frame best matches itself shifted. */
    private static double pitch(short[] pcm) {
        // The loudest absolute sample sets the voicing gate: a frame counts only when its RMS is
        // above an eighth of it.
        double peak = 0;
        for (short s : pcm) {
            peak = Math.max(peak, Math.abs(s));
        }
        List<Double> found = new ArrayList<>();
        // Frames are 320 samples, 40 ms at 8000 Hz; a trailing partial frame is skipped.
        for (int at = 0; at + 320 <= pcm.length; at += 320) {
            // best starts at 0.5, so a frame whose normalized correlation never exceeds 0.5 yields
            // no pitch.
            double best = 0.5, hz = 0, loud = 0;
            for (int i = at; i < at + 320; i++) {
                loud += pcm[i] * pcm[i];
            }
            // The loudness test sits in the loop condition, so a quiet frame tries no lag and
            // leaves hz at 0; lags 20 to 133 span 8000/20 = 400 Hz down to 8000/133 ≈ 60 Hz.
            for (int lag = 20; lag <= 133 && Math.sqrt(loud / 320) > peak / 8; lag++) { // 60 to 400 Hz
                double ab = 0, aa = 0, bb = 0;
                // Only pairs inside the frame are used, so longer lags compare fewer samples; each
                // short-by-short product fits in an int before it is added to the double sums.
                for (int i = at; i + lag < at + 320; i++) {
                    ab += pcm[i] * pcm[i + lag];
                    aa += pcm[i] * pcm[i];
                    bb += pcm[i + lag] * pcm[i + lag];
                }
                // Normalized correlation; the +1 keeps a silent stretch from dividing by zero. A
                // best lag of 40 gives 8000/40 = 200 Hz.
                if (ab / Math.sqrt(aa * bb + 1) > best) {
                    best = ab / Math.sqrt(aa * bb + 1);
                    hz = 8000.0 / lag;
                }
            }
            if (hz > 0) {
                found.add(hz);
            }
        }
        assertFalse("voiced frames", found.isEmpty());
        Collections.sort(found);
        // The middle of the sorted values, the upper of the two for an even count, so a few stray
        // frames barely move it.
        return found.get(found.size() / 2);
    }

    /** The dub track made last. */
    private static File newestDub() {
        // Dubs are the dub_out_*.wav files in the audio folder; the greatest name wins, which is
        // the newest only while later dubs get names that sort higher.
        File[] dubs = new File(FileUtil.getAudioPath()).listFiles((dir, name) -> name.startsWith("dub_out_") && name.endsWith(".wav"));
        return Collections.max(Arrays.asList(dubs), Comparator.comparing(File::getName));
    }

    @Test
    public void emptyOrBannedTextIsRefusedAndAChangedTextMustBeDubbedAgain() {
        TextDubActivity dub = openFromLipSync(new LipSyncActivity[1], new ShadowActivity.IntentForResult[1]);
        EditText text = dub.findViewById(R.id.text_dub_et);
        // With the text still empty, generating is refused with a toast.
        Editors.click(dub, R.id.text_dub_generate_tv);
        assertEquals("请输入需要配音的文字", ShadowToast.getTextOfLatestToast());

        text.setText("这是最好的视频");
        Editors.click(dub, R.id.text_dub_generate_tv);
        // A text holding a banned word opens the dialog tagged dialog_dub_eror, and its shown text
        // must name the word 最好.
        assertTrue(Screens.waitUntil(() -> dub.getSupportFragmentManager().findFragmentByTag("dialog_dub_eror") != null, 10000));
        assertTrue(Editors.shown(dub), Editors.shown(dub).contains("最好"));

        text.setText("你好");
        Editors.click(dub, R.id.text_dub_generate_tv);
        View next = dub.findViewById(R.id.title_next_tv);
        assertTrue(Screens.waitInTime(next::isShown, 60000));
        // Editing a dubbed text hides next again; pressing it anyway only toasts and sets no
        // result.
        text.setText("你好呀");
        assertEquals(View.GONE, next.getVisibility());
        Editors.click(dub, R.id.title_next_tv);
        assertEquals("请先生成配音", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(dub).getResultIntent());
    }
}
