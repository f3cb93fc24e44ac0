package cn.valmevik.sayingwrod.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.TestMedia;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.view.gestureView.TextTouchView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The split-screen editor: opened by the trimmer (destination 7), its panels, its export with the typed text where the editor shows it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MultiScreenActivityTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Test
    public void opensFromTrimmerWithPanelsAndExports() throws Exception {
        Editors.member();
        Intent intent = Editors.throughTrimmer(7, false, false, false, Editors.media("MultiScreenActivity.mp4",
                "color=c=0x0000ff:size=320x240:rate=15", "sine=frequency=440"));
        assertEquals(MultiScreenActivity.class.getName(), intent.getComponent().getClassName());
        MultiScreenActivity editor = Editors.open(MultiScreenActivity.class, intent);

        assertEquals("[MultiScreenFragment, ScreenRatioFragment]",
                Editors.panels(editor, R.id.multi_screen_btn_cut).toString());
        assertEquals("[VolumeLineFragment]",
                Editors.panels(editor, R.id.multi_screen_btn_music).toString());
        assertEquals("[InputFragment, LyricsFontFragment, TextColorFragment, LyricsStrokeFragment, LyricsShadowFragment, TitleTemplateFragment, TimeLineFragment]",
                Editors.panels(editor, R.id.multi_screen_btn_text).toString());

        Editors.click(editor, R.id.multi_screen_btn_text);
        ((EditText) editor.findViewById(R.id.fragment_input_ed)).setText("四格第一段");
        Editors.click(editor, R.id.fragment_input_done);
        View container = editor.findViewById(R.id.multi_screen_videocontainer);
        TextTouchView<?> text = editor.findViewById(R.id.multi_screen_subview);
        PointF place = text.getCenterPoint();
        float fromX = place.x;
        float fromY = place.y;
        // dragged by the user towards the top-left
        text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, fromX - container.getWidth() / 5f, fromY - container.getHeight() / 5f, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, fromX - container.getWidth() / 5f, fromY - container.getHeight() / 5f, 0));
        assertTrue("the text was moved", place.x < fromX - 10 && place.y < fromY - 10);
        int[] frame = TestMedia.frame(Editors.exportToResult(editor).getPath(), 1, 64, 64);
        float[] spot = TestMedia.spot(frame, 64, 0x0000ff, false);
        assertTrue("the typed text is drawn over the blue clip", spot[0] > 10);
        assertEquals("the text's place across", 64 * place.x / container.getWidth(), spot[1], 6);
        assertEquals("the text's place down", 64 * place.y / container.getHeight(), spot[2], 6);
    }
}
