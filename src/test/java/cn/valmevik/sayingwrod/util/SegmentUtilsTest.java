package cn.valmevik.sayingwrod.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The matting of a cut-out template's video (its frames cut, then composed into the mask video),
 * as VideoTemplateVeParams waits for it: it ends with a result, also when it fails.
 */
@RunWith(RobolectricTestRunner.class)
public class SegmentUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void framesThatCannotBeCutEndTheMattingWithNoMask() throws Exception {
        // an .mp4 of sound alone: the file is read, but it has no frames to cut
        File clip = new File(tmp.getRoot(), "voice.mp4");
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=frequency=440:duration=2",
                clip.getAbsolutePath()).inheritIO().start();
        assertEquals(0, ffmpeg.waitFor());
        String[] mask = {"none yet"};
        SegmentUtils matting = new SegmentUtils(App.instance, clip.getPath(), new File(tmp.getRoot(), "mask.mp4").getPath(),
                new SegmentUtils.MattingProgressListener() {
                    @Override
                    public void onComplete(String path) {
                        mask[0] = path;
                    }

                    @Override
                    public void mattingProgress(int stage, int progress) {
                    }

                    @Override
                    public void preFrameProgress(int frameIdx, int frameCount) {
                    }
                });
        assertTrue(matting.prepareFrame(clip.getPath(), 320, 240));
        assertTrue("the listener is told", Screens.waitUntil(() -> !"none yet".equals(mask[0]), 20000));
        assertNull(mask[0]);
    }
}
