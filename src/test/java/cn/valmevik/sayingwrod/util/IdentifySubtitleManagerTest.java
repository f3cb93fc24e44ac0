package cn.valmevik.sayingwrod.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.mvp.presenter.ExtractionTextPresenter;
import cn.valmevik.sayingwrod.ui.activity.ExtractionTextActivity;
import cn.valmevik.sayingwrod.util.mediaSelect.CursorData;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * Upload then speech to text, as the text-extraction screen runs it: the picked recording goes up
 * through getOssKey3 and the OSS stand-in, wordConvert starts the job, getConvertResultV2 answers
 * "2012" (still converting) once and is polled again until the sentences come.
 */
@RunWith(RobolectricTestRunner.class)
public class IdentifySubtitleManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Test
    public void pickedRecordingIsUploadedAndTranscribed() throws Exception {
        File wav = new File(tmp.getRoot(), "talk.wav");
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=frequency=440:duration=6",
                wav.getAbsolutePath()).inheritIO().start();
        assertEquals(0, ffmpeg.waitFor());

        ExtractionTextActivity screen = Robolectric.buildActivity(ExtractionTextActivity.class).setup().get();
        Intent picked = new Intent().putExtra("result_audio",
                new CursorData("1", wav.getName(), wav.getAbsolutePath(), 6000, "audio/wav", "", 0, false));
        shadowOf(screen).callOnActivityResult(ExtractionTextPresenter.AUDIO_SELECT_CODE, Activity.RESULT_OK, picked);

        EditText result = screen.findViewById(R.id.extraction_result);
        assertTrue(Screens.waitUntil(() -> result.getText().length() > 0, 20000));
        // one sentence per 3 s of the recording, named after the uploaded object
        assertTrue(result.getText().toString(), result.getText().toString().matches("第1句(\\w+)\n第2句\\1"));
    }
}
