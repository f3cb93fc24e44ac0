/*
 * Robolectric tests that drive the subtitle editor's text style panel into two other screens and
 * feed each screen's result back to the editor. The first test puts two fonts into the media
 * store, opens the font picker from the panel, narrows it to one album and checks that the chosen
 * file becomes the subtitle typeface. The second test puts the timeline on the first sentence,
 * opens the underline screen, changes the marked characters and checks the sentence's underline
 * tags. The fake server is started once for the class, before any test runs.
 */
package cn.valmevik.sayingwrod.ui.screens;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestMedia;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.ui.activity.ActivityAddUnderLine;
import cn.valmevik.sayingwrod.ui.activity.Editors;
import cn.valmevik.sayingwrod.ui.activity.FontSelectActivity;
import cn.valmevik.sayingwrod.ui.activity.SubTitleEditActivity;
import cn.valmevik.sayingwrod.ui.fragment.caption.SubTextStyleFragment;
import cn.valmevik.sayingwrod.view.MultiSelectTextView;
import cn.valmevik.sayingwrod.view.bean.SentenceText;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The subtitle editor's text style panel: a font of the device through FontSelectActivity, the animated underline through ActivityAddUnderLine. */
@RunWith(RobolectricTestRunner.class)
public class TextStylePickersTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    /** A .ttf file in the media store, as the media scanner lists it (title and album), modified that many minutes from now. */
    private static String font(String name, String album, int minutes) throws Exception {
        // Each album is a subdirectory of the app's external files directory, and its name is also
        // stored as the row's bucket name.
        File dir = new File(App.instance.getExternalFilesDir(null), album);
        dir.mkdirs();
        File file = new File(dir, name + ".ttf");
        // Files.copy throws if the target already exists, so each name and album pair can be used
        // only once per run.
        Files.copy(Paths.get("stubs/backend/data/packages/progress/font.ttf"), file.toPath());
        // The long literal keeps the product from overflowing int; for example, 2 minutes sets the
        // time 120000 ms ahead.
        file.setLastModified(System.currentTimeMillis() + minutes * 60000L); // the picker lists the newest first
        ContentValues v = new ContentValues();
        v.put("_data", file.getPath());
        v.put("title", name);
        v.put("bucket_display_name", album);
        v.put("mime_type", "font/ttf");
        // The media store keeps date_modified in seconds, so the millisecond time is divided by
        // 1000.
        v.put("date_modified", file.lastModified() / 1000);
        App.instance.getContentResolver().insert(MediaStore.Files.getContentUri("external"), v);
        // The path is returned so a test can compare it with the typeface the editor ends up
        // holding.
        return file.getPath();
    }

    private static SubTextStyleFragment stylePanel(SubTitleEditActivity editor) {
        // Touching the text button opens the style panel, which is then looked up by its fragment
        // class.
        Editors.click(editor, R.id.subtitle_edit_btn_text);
        return CaptionPanelsTest.panel(editor, SubTextStyleFragment.class);
    }

    /** A tap, the looper idle before and after (Butter Knife takes one tap per frame, for every screen). */
    private static void tap(View view) {
        ShadowLooper.idleMainLooper();
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aFontOfTheDeviceBecomesTheSubtitlesFont() throws Exception {
        Editors.member();
        TestMedia.install();
        // Songti is 2 minutes ahead and Kaiti 1, so Songti is newer and its album, Fonts, comes
        // before Download.
        font("Songti", "Fonts", 2);
        String kai = font("Kaiti", "Download", 1);
        SubTitleEditActivity editor = CaptionPanelsTest.editor();
        SubTextStyleFragment style = stylePanel(editor);
        RecyclerView fonts = style.getView().findViewById(R.id.substyle_recycler);
        // More than two items means the device fonts have loaded after the built-in entries.
        assertTrue(Screens.waitInTime(() -> fonts.getAdapter().getItemCount() > 2, 10000));
        assertTrue(Screens.waitInTime(() -> fonts.findViewHolderForAdapterPosition(1) != null, 10000));
        tap(fonts.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.adapter_subfont_iv)); // 自定义
        // The recorded intent is kept so the picker's result can later be delivered to the editor
        // for this same request.
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(FontSelectActivity.class.getName(), pick.intent.getComponent().getClassName());

        // Robolectric does not start the picker itself, so it is built here from the intent the
        // editor sent.
        FontSelectActivity picker = Robolectric.buildActivity(FontSelectActivity.class, pick.intent).setup().get();
        RecyclerView list = picker.findViewById(R.id.font_select_list);
        // The all-fonts album shows both fonts that were inserted.
        assertTrue(Screens.waitUntil(() -> list.getAdapter().getItemCount() == 2, 10000));
        picker.findViewById(R.id.font_select_spinner).performClick(); // the albums, newest font first: 全部字体, Fonts, Download
        PopupWindow albums = shadowOf(App.instance).getLatestPopupWindow();
        // The popup's content is either the ListView itself or a group whose first child is the
        // ListView.
        ListView rows = albums.getContentView() instanceof ListView ? (ListView) albums.getContentView()
                : (ListView) ((android.view.ViewGroup) albums.getContentView()).getChildAt(0);
        assertEquals(3, rows.getAdapter().getCount());
        assertEquals("Download", rows.getAdapter().getItem(2));
        // Row 2 is Download, which holds only Kaiti, so the list shrinks to one item.
        rows.performItemClick(null, 2, 2);
        assertTrue(Screens.waitUntil(() -> list.getAdapter().getItemCount() == 1, 5000));
        assertTrue(Screens.waitInTime(() -> list.findViewHolderForAdapterPosition(0) != null, 10000));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        // The picker's result intent goes back to the editor as if the picker had returned.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals(kai, editor.getVideoObject().getTextTypeFace().getPath());
    }

    @Test
    public void theUnderlineMarksTheChosenCharactersOfTheSentence() throws Exception {
        Editors.member();
        SubTitleEditActivity editor = CaptionPanelsTest.editor();
        SubTextStyleFragment style = stylePanel(editor);
        SentenceText sentence = editor.getVideoObject().getSentenceList().get(0);
        View timeline = editor.findViewById(R.id.drag_framescroller_subtitle);
        // The scroll is repeated on each poll until the editor's current sentence is exactly the
        // first sentence object.
        assertTrue(Screens.waitInTime(() -> { // the timeline dragged into the sentence
            timeline.scrollTo(50, 0);
            return editor.getSubStyleCurrentSentence() == sentence;
        }, 10000));
        // This opens the underline tab; the pause lets the add button appear before the test
        // checks that it is shown.
        style.getView().findViewById(R.id.textstyle_title_underline).performClick();
        Screens.pause(200);
        View add = style.getView().findViewById(R.id.btn_add_underline);
        assertTrue(add.isShown());
        add.performClick();
        Screens.pause(200);
        ShadowActivity.IntentForResult open = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(ActivityAddUnderLine.class.getName(), open.intent.getComponent().getClassName());

        ActivityAddUnderLine underline = Robolectric.buildActivity(ActivityAddUnderLine.class, open.intent).setup().get();
        MultiSelectTextView content = underline.findViewById(R.id.content);
        assertEquals("你好字幕", content.getText().toString());
        // Tapping add marks all four characters; removing the selection 0 to 2 then clears the
        // first two, which gives false, false, true, true.
        tap(underline.findViewById(R.id.btnadd)); // no selection: the whole text
        content.setSelection(0, 2);
        tap(underline.findViewById(R.id.btnremove));
        tap(underline.findViewById(R.id.done));
        assertEquals(Activity.RESULT_OK, shadowOf(underline).getResultCode());

        shadowOf(editor).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(underline).getResultIntent());
        assertArrayEquals(new boolean[]{false, false, true, true}, sentence.getAnimatedUnderline().getAnimatedUnderlineTags());
        // The underline is expected to run until the sentence ends.
        assertEquals(sentence.getEndTime(), sentence.getAnimatedUnderline().getAnimatedUnderlineEndTime());
    }
}
