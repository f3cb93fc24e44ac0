package cn.valmevik.sayingwrod.ui.model.layer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lansosdk.box.LSOLayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The key frame rules of a clip layer (CommonLayer over its four value lines), as the sky-change
 *  editor sets, plays back and deletes key frames. */
@RunWith(RobolectricTestRunner.class)
public class KeyFrameRulesTest {

    /** A 100x100 clip shown for 10 s. */
    private static ConnectLayer clip() {
        return new ConnectLayer(new LSOLayer(1, null) {
            {
                setSource("/clip.mp4", 100, 100, 10_000_000L);
            }
        }, 0);
    }

    /** Between two key frames the layer's position, opacity, rotation and scale are interpolated;
     *  before the first and after the last it holds that frame's state. */
    @Test
    public void stateAtTimeInterpolatesBetweenKeyFrames() {
        ConnectLayer layer = clip();
        layer.setKeyFrame(1_000_000, 100, 200, 0f, 0f, 100, 100, true);
        layer.setKeyFrame(2_000_000, 300, 200, 1f, 90f, 200, 300, true);

        layer.getValueAtTimeUs(1_250_000);
        LSOLayer lso = layer.getLsoConcatVideoLayer();
        assertEquals(150f, lso.getPositionX(), 0.01f);
        assertEquals(200f, lso.getPositionY(), 0.01f);
        assertEquals(0.25f, lso.getOpacityPercent(), 0.001f);
        assertEquals(22.5f, lso.getRotation(), 0.01f);
        // scale 1 at the first frame and (2 + 3) / 2 = 2.5 at the second: 1.375 a quarter way
        assertEquals(137.5f, lso.getScaleWidth(), 0.01f);

        layer.getValueAtTimeUs(0);
        assertEquals(100f, lso.getPositionX(), 0.01f);
        assertEquals(0f, lso.getOpacityPercent(), 0.001f);
        layer.getValueAtTimeUs(9_000_000);
        assertEquals(300f, lso.getPositionX(), 0.01f);
        assertEquals(90f, lso.getRotation(), 0.01f);
    }

    /** A key frame set within 150 ms of one already there replaces it (no second frame, no add
     *  callback); one past the clip's length is refused; frames stay in time order. */
    @Test
    public void nearKeyFrameIsReplacedAndOutOfRangeRefused() {
        ConnectLayer layer = clip();
        List<Long> added = new ArrayList<>();
        layer.setOnKeyFrameListener(new CommonLayer.OnKeyFrameListener() {
            @Override
            public void OnKeyFrameAdd(int position, int videoLayerPosition, long timeUs) {
                added.add(timeUs);
            }

            @Override
            public void OnKeyFrameDelete(int keyFramePosition, int videoLayerPosition, long timeUs) {
            }

            @Override
            public void OnKeyFrameDeleteAll() {
            }
        });
        layer.setKeyFrame(3_000_000, 10, 10, 1f, 0f, 100, 100, true);
        layer.setKeyFrame(1_000_000, 20, 20, 1f, 0f, 100, 100, true);
        layer.setKeyFrame(3_100_000, 30, 30, 0.5f, 45f, 100, 100, true);
        layer.setKeyFrame(12_000_000, 40, 40, 1f, 0f, 100, 100, true);

        assertEquals(Arrays.asList(1_000_000L, 3_100_000L), layer.getKeyFrameTimePoints());
        assertEquals(Arrays.asList(3_000_000L, 1_000_000L), added);
        layer.getValueAtTimeUs(3_100_000);
        assertArrayEquals(new float[]{30, 30, 0.5f, 45f}, new float[]{layer.getLsoConcatVideoLayer().getPositionX(),
                layer.getLsoConcatVideoLayer().getPositionY(), layer.getLsoConcatVideoLayer().getOpacityPercent(),
                layer.getLsoConcatVideoLayer().getRotation()}, 0.001f);
    }

    /** Deleting a key frame takes it out of every line (the state then follows the frames left);
     *  deleting the last one puts the layer back to no rotation, full opacity and its own size. */
    @Test
    public void deletingKeyFramesRemovesThemFromEveryLineAndResetsTheLayer() {
        ConnectLayer layer = clip();
        layer.setKeyFrame(0, 0, 0, 0.2f, 30f, 200, 200, true);
        layer.setKeyFrame(1_000_000, 100, 100, 0.6f, 60f, 300, 300, true);

        layer.removeKeyFrame(layer.findKeyFrame(0));
        assertTrue(layer.isHasKeyFrame());
        layer.getValueAtTimeUs(0);
        LSOLayer lso = layer.getLsoConcatVideoLayer();
        assertEquals(100f, lso.getPositionX(), 0.01f);
        assertEquals(0.6f, lso.getOpacityPercent(), 0.001f);
        assertEquals(60f, lso.getRotation(), 0.01f);
        assertEquals(300f, lso.getScaleWidth(), 0.01f);

        layer.removeKeyFrame(layer.findKeyFrame(1_000_000));
        assertFalse(layer.isHasKeyFrame());
        assertEquals(0f, lso.getRotation(), 0.01f);
        assertEquals(1f, lso.getOpacityPercent(), 0.001f);
        assertEquals(100f, lso.getScaleWidth(), 0.01f);
    }
}
