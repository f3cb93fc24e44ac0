/*
 * Tests that open the subtitle editor on a video object built in memory, holding one sentence,
 * then drive its panels and check what they write back into that object. editor() builds the
 * object and starts the activity through Robolectric. panel() walks every shown ViewPager and
 * turns it page by page until the wanted fragment has a view. clickFirstDownloadable() then clicks
 * the first plain entry of a note or handwriting list. The checks are read back from the same
 * SubEditVideoObject the activity returns through getVideoObject(), from an exported video's
 * pixels, or from the texts in the window.
 */
package cn.valmevik.sayingwrod.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.Screens;
import cn.valmevik.sayingwrod.TestMedia;
import cn.valmevik.sayingwrod.TestServer;
import cn.valmevik.sayingwrod.ui.activity.Editors;
import cn.valmevik.sayingwrod.ui.activity.SubTitleEditActivity;
import cn.valmevik.sayingwrod.bean.HandWritingBean;
import cn.valmevik.sayingwrod.bean.NoteBean;
import cn.valmevik.sayingwrod.ui.adapter.GradientColorAdapter;
import cn.valmevik.sayingwrod.ui.adapter.GradientTypeAdapter;
import cn.valmevik.sayingwrod.ui.fragment.caption.HandWritingFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.InputFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.NoteFragment;
import cn.valmevik.sayingwrod.ui.fragment.caption.SubTextColorFragment;
import cn.valmevik.sayingwrod.ui.model.CaptionAttr;
import cn.valmevik.sayingwrod.view.bean.ChildLyricText;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.template.GradientColor;

import com.chad.library.adapter.base.BaseQuickAdapter;
import cn.valmevik.sayingwrod.view.bean.SubEditVideoObject;
import cn.valmevik.sayingwrod.view.bean.TextTypeFace;
import cn.valmevik.sayingwrod.view.bean.VideoObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The subtitle editor's panels: note, gradient colours, handwriting; its title layer. */
@RunWith(RobolectricTestRunner.class)
public class CaptionPanelsTest {
    /**
     * Runs once before any test of the class, so every test shares one started test server.
     */
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    static SubTitleEditActivity editor() throws Exception {
        return editor(Editors.video("in.mp4"));
    }

    static SubTitleEditActivity editor(String clip) throws Exception {
        // The object is 4000 ms long with the single sentence "你好字幕" from 0 to 1500 ms, so the
        // tests read sentence 0 and can place character timings inside those 1500 ms.
        VideoObject videoObject = new SubEditVideoObject();
        videoObject.setDuration(4000);
        videoObject.setFilePath(clip);
        videoObject.setTextTypeFace(new TextTypeFace(""));
        videoObject.setSentenceList(new ArrayList<>(Collections.singletonList(new SentenceText("你好字幕", 0, 1500))));
        videoObject.setDestination(1);
        videoObject.setMediaDuration(4000);
        Bundle bundle = new Bundle();
        bundle.putSerializable("extraVideoObject", videoObject);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubTitleEditActivity.class).putExtras(bundle);
        // setup() takes the activity through create, start and resume, so its panels and bar exist
        // once it returns.
        return Robolectric.buildActivity(SubTitleEditActivity.class, intent).setup().get();
    }

    /** Turns the shown panel pager to the page of the given fragment class and returns that fragment. */
    static <T extends Fragment> T panel(SubTitleEditActivity editor, Class<T> cls) {
        // The pagers are gathered depth-first in view-tree order, so the first shown pager holding
        // a page of the class wins.
        List<ViewPager> pagers = new ArrayList<>();
        pagers(editor.getWindow().getDecorView(), pagers);
        for (ViewPager pager : pagers) {
            for (int i = 0; pager.getAdapter() != null && i < pager.getAdapter().getCount(); i++) {
                // The pause after turning lets the pager attach the page's fragment, because a
                // fragment whose view is still null is passed over.
                pager.setCurrentItem(i);
                Screens.pauseInTime(100);
                Object page = pager.getAdapter().instantiateItem(pager, i);
                if (cls.isInstance(page) && ((Fragment) page).getView() != null) {
                    return cls.cast(page);
                }
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /**
     * A hidden pager is not collected. Its children are still walked, but isShown() is false for
     * them too, so pagers nested in hidden ones are never taken.
     */
    private static void pagers(View view, List<ViewPager> out) {
        if (view instanceof ViewPager && view.isShown()) {
            out.add((ViewPager) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            pagers(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Clicks the first item that is a real entry (not clear, add-picture or more) and returns its position. */
    private static void clickFirstDownloadable(RecyclerView list) {
        // Waits up to 10 s for more than two items, so a real entry can follow the special clear,
        // add-picture or more items at the list's start.
        assertTrue(Screens.waitInTime(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 2, 10000));
        List<?> data = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        for (int i = 0; i < data.size(); i++) {
            Object item = data.get(i);
            // Any item that is not a NoteBean is cast to HandWritingBean, so this serves only
            // those two lists. The "more" flag exists only on handwriting items.
            boolean plain = item instanceof NoteBean ? !((NoteBean) item).isClear() && !((NoteBean) item).isExtra()
                    : !((HandWritingBean) item).isClear() && !((HandWritingBean) item).isExtra() && !((HandWritingBean) item).isMore();
            if (plain) {
                int position = i;
                // Scrolling first makes the row bound to a view holder. The click goes to its
                // adapter_subfont_iv image rather than to the row itself.
                list.scrollToPosition(position);
                assertTrue(Screens.waitInTime(() -> list.findViewHolderForAdapterPosition(position) != null, 5000));
                list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.adapter_subfont_iv).performClick();
                return;
            }
        }
        throw new AssertionError("no entry to download");
    }

    @Test
    public void gradientNoteAndHandwritingPanelsStyleTheSubtitles() throws Exception {
        Editors.member();
        SubTitleEditActivity editor = editor();
        SubEditVideoObject subtitles = editor.getVideoObject();
        Editors.click(editor, R.id.subtitle_edit_btn_text);

        View colors = panel(editor, SubTextColorFragment.class).getView();
        colors.findViewById(R.id.textcolor_title_gradient).performClick();
        RecyclerView types = colors.findViewById(R.id.gradient_type_recycler);
        // Gradient kind 2 and start colour 3 are picked by position. The values read from the
        // adapters before the clicks are what sentence 0 must then carry.
        assertTrue(Screens.waitInTime(() -> types.findViewHolderForAdapterPosition(2) != null, 5000));
        GradientColor type = ((GradientTypeAdapter) types.getAdapter()).getItem(2);
        types.findViewHolderForAdapterPosition(2).itemView.performClick();
        RecyclerView starts = colors.findViewById(R.id.gradient_start_color_recycler);
        assertTrue(Screens.waitInTime(() -> starts.findViewHolderForAdapterPosition(3) != null, 5000));
        int start = ((GradientColorAdapter) starts.getAdapter()).getItem(3);
        starts.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals(type.getType(), subtitles.getSentenceList().get(0).getGradientColor().getType());
        assertEquals(start, subtitles.getSentenceList().get(0).getGradientColor().getStartColor());
        // A gradient pick is expected to leave the sentence's colour orientation at 1.
        assertEquals(1, subtitles.getSentenceList().get(0).getTextColorOriration());

        clickFirstDownloadable(panel(editor, NoteFragment.class).getView().findViewById(R.id.note_recycler));
        // Up to 20 s, since the chosen entry has to download before the note is set and the
        // caption style switches to note.
        assertTrue(Screens.waitInTime(() -> subtitles.getNoteEnum() != null, 20000));
        assertEquals(CaptionAttr.CAPTION_SUB_NOTE, subtitles.getCaptionStyleEnum());

        clickFirstDownloadable(panel(editor, HandWritingFragment.class).getView().findViewById(R.id.subeffect_karoke_pic_recycler));
        assertTrue(Screens.waitInTime(() -> subtitles.getHandWritingPath() != null, 20000));
        assertEquals(CaptionAttr.CAPTION_SUB_HANDWRITING, subtitles.getCaptionStyleEnum());
    }

    /** 绿黑 karaoke on the sentence timed by the character, with a pause after the second: in the pause only the sung two are coloured. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void karaokeColoursOnlyTheSungCharactersInAPause() throws Exception {
        Editors.member();
        SubTitleEditActivity editor = editor(Editors.media("grey.mp4", "color=c=0x808080:size=320x240:rate=15", "sine=frequency=440"));
        // Four character timings: 0–300, 300–600, 1000–1250 and 1250–1500 ms. This leaves a pause
        // from 600 to 1000 ms after the second character.
        ArrayList<ChildLyricText> characters = editor.getVideoObject().getSentenceList().get(0).setRowWordCardArray(4);
        characters.add(new ChildLyricText(0, 300));
        characters.add(new ChildLyricText(300, 600));
        characters.add(new ChildLyricText(1000, 1250));
        characters.add(new ChildLyricText(1250, 1500));
        Editors.click(editor, R.id.subtitle_edit_btn_text);
        Editors.pick(editor, "绿黑");
        Editors.click(editor, R.id.subedit_done);
        String out = Editors.exportToResult(editor).getPath();
        // Frame at 0.8 s, inside the pause, where only two characters are sung. The frame at 1.45
        // s has all four sung. Both frames are sampled at 128x96.
        int[] pause = TestMedia.frame(out, 0.8, 128, 96);
        int[] end = TestMedia.frame(out, 1.45, 128, 96);
        int coloured = pause.length - TestMedia.near(pause, 0x808080) - TestMedia.near(pause, 0xffffff);
        int colouredAtEnd = end.length - TestMedia.near(end, 0x808080) - TestMedia.near(end, 0xffffff);
        // Pixels counts as coloured only when TestMedia.near matches them to neither the grey
        // background nor white. The pause must show some colour but under three quarters of the
        // end's. For example, 400 at the end lets the pause have at most 299.
        assertTrue("coloured in the pause " + coloured + ", near the end " + colouredAtEnd, coloured > 0 && coloured < colouredAtEnd * 3 / 4);
    }

    @Test
    public void titleLayerTakesItsTextAndTime() throws Exception {
        Editors.member();
        SubTitleEditActivity editor = editor();
        SubEditVideoObject video = editor.getVideoObject();
        Editors.click(editor, R.id.subtitle_edit_btn_title);
        // Opening the title entry alone adds exactly one title event, which the typed text then
        // fills.
        assertEquals(1, video.getAddTitleEvents().size());
        EditText input = panel(editor, InputFragment.class).getView().findViewById(R.id.fragment_input_ed);
        input.setText("我的标题");
        assertEquals("我的标题", video.getAddTitleEvents().get(0).getContent());
        assertTrue(Screens.texts(editor.getWindow().getDecorView()).contains("我的标题"));
    }
}
