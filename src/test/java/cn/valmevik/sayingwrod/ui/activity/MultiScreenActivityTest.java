/*
 * Drives the split-screen editor under Robolectric with native graphics against the local test
 * server. Each test first makes the user a member and reaches the editor through the trimmer. The
 * first test checks which panels each bottom button opens, picks the two-cell layout, types and
 * drags a text, exports, and reads the exported frame's pixels to find where the box and the text
 * landed. The second types a text and turns it by dragging its corner handle along a circle, then
 * checks the angle the view reports.
 */
package cn.valmevik.sayingwrod.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.TestMedia;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.ui.adapter.MultiScreenAdapter;
import cn.valmevik.sayingwrod.view.bean.template.MultiScreenEnum;
import cn.valmevik.sayingwrod.view.gestureView.TextTouchView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

/** The split-screen editor: opened by the trimmer (destination 7), its panels, its export with the typed text where the editor shows it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MultiScreenActivityTest {
    /**
     * Runs once before all tests of the class, so the server is up before either editor opens.
     */
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Test
    public void opensFromTrimmerWithPanelsAndExports() throws Exception {
        Editors.member();
        // a blue 360x640 clip with a magenta box in its middle
        Intent intent = Editors.throughTrimmer(7, false, false, false, Editors.media("MultiScreenActivity.mp4",
                "color=c=0x0000ff:size=360x640:rate=15,drawbox=x=120:y=260:w=120:h=120:color=0xff00ff:t=fill", "sine=frequency=440"));
        assertEquals(MultiScreenActivity.class.getName(), intent.getComponent().getClassName());
        MultiScreenActivity editor = Editors.open(MultiScreenActivity.class, intent);

        // Each list names the fragments a button's panel holds, in order; the text button's holds
        // seven.
        assertEquals("[MultiScreenFragment, ScreenRatioFragment]",
                Editors.panels(editor, R.id.multi_screen_btn_cut).toString());
        assertEquals("[VolumeLineFragment]",
                Editors.panels(editor, R.id.multi_screen_btn_music).toString());
        assertEquals("[InputFragment, LyricsFontFragment, TextColorFragment, LyricsStrokeFragment, LyricsShadowFragment, TitleTemplateFragment, TimeLineFragment]",
                Editors.panels(editor, R.id.multi_screen_btn_text).toString());

        Editors.click(editor, R.id.multi_screen_btn_cut);
        RecyclerView layouts = editor.findViewById(R.id.multi_screen_fragment_recycler);
        // The two-cell layout is found by its enum value, not a fixed position, and scrolled to,
        // because a RecyclerView binds holders only for laid-out rows and
        // findViewHolderForAdapterPosition returns null until then; the wait allows up to a
        // second.
        int two = ((MultiScreenAdapter) layouts.getAdapter()).getData().indexOf(MultiScreenEnum.multi_2);
        layouts.scrollToPosition(two);
        Screens.waitUntil(() -> layouts.findViewHolderForAdapterPosition(two) != null, 1000);
        layouts.findViewHolderForAdapterPosition(two).itemView.performClick();
        Editors.click(editor, R.id.multi_screen_btn_text);
        ((EditText) editor.findViewById(R.id.fragment_input_ed)).setText("四格第一段");
        Editors.click(editor, R.id.fragment_input_done);
        View container = editor.findViewById(R.id.multi_screen_videocontainer);
        TextTouchView<?> text = editor.findViewById(R.id.multi_screen_subview);
        // The assert re-reads place after the drag, so the check relies on getCenterPoint
        // returning the point the view keeps updating, while fromX and fromY are copies taken
        // before the move.
        PointF place = text.getCenterPoint();
        float fromX = place.x;
        float fromY = place.y;
        // dragged by the user towards the top-left, clear of the boxes
        float toX = fromX - container.getWidth() / 3f;
        // Up and left by a third of the container's width and a twelfth of its height: for a
        // 360×640 container, 120 px left and about 53 up.
        float toY = fromY - container.getHeight() / 12f;
        text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, toX, toY, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, toX, toY, 0));
        // Both coordinates must drop by more than 10 px, so a tap-sized move fails.
        assertTrue("the text was moved", place.x < fromX - 10 && place.y < fromY - 10);
        String video = Editors.exportToResult(editor).getPath();
        // two cells, one above the other, each showing the clip's middle with its whole box (a third of the width) in the cell's middle
        int[] cells = TestMedia.frame(video, 1, 90, 160);
        for (int cell = 0; cell < 2; cell++) {
            float[] box = TestMedia.spot(Arrays.copyOfRange(cells, 90 * 80 * cell, 90 * 80 * (cell + 1)), 90, 0xff00ff, true);
            // The box is a third of the width, so in a 90-px cell it is 30×30 = 900 pixels, give
            // or take 90; its middle must sit at the cell's middle, (45, 40), within 2 px.
            assertEquals("cell " + cell + "'s box", 30 * 30, box[0], 90);
            assertEquals("cell " + cell + "'s box across", 45, box[1], 2);
            assertEquals("cell " + cell + "'s box down", 40, box[2], 2);
        }
        // White is searched over the whole frame; more than 10 such pixels counts as the text
        // drawn.
        float[] spot = TestMedia.spot(cells, 90, 0xffffff, true);
        assertTrue("the typed text is drawn in white over the clip", spot[0] > 10);
        // The editor-space centre is scaled to export pixels by 90 / container width and 160 /
        // container height.
        assertEquals("the text's place across", 90 * place.x / container.getWidth(), spot[1], 9);
        assertEquals("the text's place down", 160 * place.y / container.getHeight(), spot[2], 15);
    }

    /** The text turned slowly by its control handle (at its frame's top right), each move under
     *  half a degree, turns with the finger. */
    @Test
    public void textTurnsWithASlowDragOfItsHandle() throws Exception {
        Editors.member();
        MultiScreenActivity editor = Editors.open(MultiScreenActivity.class,
                Editors.throughTrimmer(7, false, false, false, Editors.video("MultiScreenTurn.mp4")));
        Editors.click(editor, R.id.multi_screen_btn_text);
        ((EditText) editor.findViewById(R.id.fragment_input_ed)).setText("慢慢转");
        Editors.click(editor, R.id.fragment_input_done);
        TextTouchView<?> text = editor.findViewById(R.id.multi_screen_subview);
        // first moved a little, then taken by its control handle at its frame's top right
        float x = text.getWidth() / 2f;
        float y = text.getHeight() / 2f;
        text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, x + 10, y + 10, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, x + 10, y + 10, 0));
        PointF center = text.getCenterPoint();
        // The handle's centre lies half its intrinsic width in from the frame's top-right corner,
        // in parent coordinates.
        float handle = editor.getResources().getDrawable(R.mipmap.icon_red_controller_draw).getIntrinsicWidth();
        x = text.getLeft() + text.getWidth() - handle / 2;
        y = text.getTop() + handle / 2;
        // Radius and starting angle of the handle about the text's centre; each later point stays
        // on this circle, so only the angle changes.
        double radius = Math.hypot(x - center.x, y - center.y);
        double start = Math.atan2(y - center.y, x - center.x);
        // Events carry the view's own coordinates, hence subtracting getLeft and getTop, which are
        // read again at each move.
        text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x - text.getLeft(), y - text.getTop(), 0));
        for (int step = 1; step <= 60; step++) {
            // 0.3 degrees clockwise a move, 18 in all
            double angle = start + Math.toRadians(0.3 * step);
            x = (float) (center.x + radius * Math.cos(angle));
            y = (float) (center.y + radius * Math.sin(angle));
            text.dispatchTouchEvent(MotionEvent.obtain(0, 10 * step, MotionEvent.ACTION_MOVE, x - text.getLeft(), y - text.getTop(), 0));
        }
        text.dispatchTouchEvent(MotionEvent.obtain(0, 700, MotionEvent.ACTION_UP, x - text.getLeft(), y - text.getTop(), 0));
        // The reported angle must be 18° within 1°.
        assertEquals("the text's angle", 18, text.getImageDegree(), 1);
    }
}
