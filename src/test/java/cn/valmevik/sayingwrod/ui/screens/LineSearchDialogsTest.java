/*
 * Opens LineSearchActivity while signed in, waits for the found line to appear, then opens each of
 * the first row's dialogs from that row's buttons. Each dialog is found by its fragment tag, and
 * its list is read once the first item is bound. The context list must hold three lines with the
 * found line in the middle in its highlight colour, the more list three, and the sources list one.
 * Saving from the screenshot dialog must raise the saved toast and leave exactly one matching PNG
 * in the gallery folder.
 */
package cn.valmevik.sayingwrod.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.ui.activity.Editors;
import cn.valmevik.sayingwrod.ui.activity.LineSearchActivity;
import cn.valmevik.sayingwrod.util.FileUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The line search's dialogs from a found line: its context (the line highlighted), more lines, its sources, its screenshot saved. */
@RunWith(RobolectricTestRunner.class)
public class LineSearchDialogsTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    /**
     * The result of the wait is not asserted; if the dialog never shows, the lookup returns null
     * and the caller fails at first use.
     */
    private static DialogFragment dialog(LineSearchActivity screen, View row, int button, String tag) {
        row.findViewById(button).performClick();
        Screens.waitInTime(() -> screen.getSupportFragmentManager().findFragmentByTag(tag) != null, 10000);
        return (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Waits for position 0 to be bound so the adapter is filled before its count is read; this
     * wait's result is not checked either.
     */
    private static RecyclerView listOf(DialogFragment dialog) {
        RecyclerView list = dialog.getView().findViewById(R.id.dialog_line_search_list);
        Screens.waitInTime(() -> list.findViewHolderForAdapterPosition(0) != null, 5000);
        return list;
    }

    @Test
    public void aFoundLinesDialogsShowItsContextMoreSourcesAndScreenshot() {
        Editors.signIn();
        LineSearchActivity screen = Robolectric.buildActivity(LineSearchActivity.class, new Intent()).setup().get();
        RecyclerView lines = screen.findViewById(R.id.recyclerview);
        assertTrue(Screens.waitInTime(() -> Screens.texts(lines).contains("时光不会停留"), 10000));
        View row = lines.findViewHolderForAdapterPosition(0).itemView;

        RecyclerView context = listOf(dialog(screen, row, R.id.item_context, "dialog_context"));
        assertEquals(3, context.getAdapter().getItemCount());
        // Position 1 is the middle of the three lines: the found line between its neighbours.
        TextView found = context.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.content);
        assertEquals("时光不会停留", found.getText().toString());
        // parseColor turns the string into the ARGB int that getCurrentTextColor returns.
        assertEquals(Color.parseColor("#FFFF5D5D"), found.getCurrentTextColor());

        assertEquals(3, listOf(dialog(screen, row, R.id.item_more, "dialog_more")).getAdapter().getItemCount());
        assertEquals(1, listOf(dialog(screen, row, R.id.item_source, "dialog_source")).getAdapter().getItemCount());

        DialogFragment shot = dialog(screen, row, R.id.item_screencut, "dialog_screenshot");
        shot.getView().findViewById(R.id.dialog_line_search_save).performClick();
        assertTrue(Screens.waitInTime(() -> "已经保存到相册".equals(ShadowToast.getTextOfLatestToast()), 15000));
        // Exactly one file with the suffix must be in the gallery folder, so one save writes one
        // file and no earlier file with that suffix may already be there.
        assertEquals(1, new File(FileUtil.getGallaryPath()).listFiles((dir, name) -> name.endsWith("_linesearch_screenshot.png")).length);
    }
}
