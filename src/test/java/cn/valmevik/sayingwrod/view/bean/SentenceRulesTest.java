package cn.valmevik.sayingwrod.view.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import cn.valmevik.sayingwrod.http.exception.ApiCodeException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The timing rules of the editors' sentence lists (a new subtitle fits the gap it goes in) and
 *  of a book video's pages (back to back, their lengths adding up to the video's). */
@RunWith(RobolectricTestRunner.class)
public class SentenceRulesTest {

    /** A subtitle added after the selected one takes the gap up to the next (at most 4 s); a gap
     *  of 300 ms or less is refused and the list stays as it was. */
    @Test
    public void addAfterSelectedFillsTheGapUpTo4sAndRefusesAShortOne() {
        List<SentenceText> list = sentences(0, 1000, 1200, 3000, 3500, 5000);
        ApiCodeException refused = assertThrows(ApiCodeException.class, () -> SentenceText.addItemAfterIndex(list, "", 0, 20000));
        assertEquals("无法添加字幕，字幕显示时间过短", refused.getMsg());
        assertEquals("[0-1000, 1200-3000, 3500-5000]", times(list));

        SentenceText middle = SentenceText.addItemAfterIndex(list, "", 1, 20000);
        assertEquals(list.get(2), middle);
        SentenceText last = SentenceText.addItemAfterIndex(list, "", 3, 20000);
        assertEquals(list.get(4), last);
        assertEquals("[0-1000, 1200-3000, 3000-3500, 3500-5000, 5000-9000]", times(list));
    }

    /** A subtitle added at the playhead goes before the first one starting later and ends where it
     *  starts; exactly 300 ms is still allowed, less is refused. */
    @Test
    public void addAtPlayheadKeepsTimeOrderAndRefusesUnder300ms() {
        List<SentenceText> list = sentences(0, 1000, 5000, 6000);
        SentenceText.addItemInTime(list, "", 2000, 8000);
        SentenceText.addItemInTime(list, "", 4700, 8000);
        SentenceText.addItemInTime(list, "", 7000, 8000);
        assertEquals("[0-1000, 2000-5000, 4700-5000, 5000-6000, 7000-8000]", times(list));
        assertThrows(ApiCodeException.class, () -> SentenceText.addItemInTime(list, "", 7800, 8000));
        assertEquals(5, list.size());
    }

    /** A book video's pages: a new page copies the last one's length after the end; lengthening the
     *  current page moves the later pages; the page at a time is the one whose span holds it;
     *  deleting a page closes the gap and shortens the video. */
    @Test
    public void bookPagesStayBackToBack() {
        BookVideoObject book = new BookVideoObject(5000, "/book.mp4");
        book.addPage();
        book.addPage();
        assertEquals(3, book.getTotalPage());
        assertEquals(15000, book.getDuration());

        book.setCurPageNo(0);
        book.updateCurrentPageDuration(8000);
        assertEquals(Arrays.asList(0L, 8000L, 13000L), Arrays.asList(book.getOnePageStart(0), book.getOnePageStart(1), book.getOnePageStart(2)));
        assertEquals(18000, book.getDuration());
        assertEquals(0, book.getCurrentPageByTime(7999));
        assertEquals(1, book.getCurrentPageByTime(8000));
        assertEquals(2, book.getCurrentPageByTime(17999));

        book.setCurPageNo(1);
        book.delPage();
        assertEquals(2, book.getTotalPage());
        assertEquals(13000, book.getDuration());
        assertEquals(8000, book.getOnePageStart(1));
        assertEquals(5000, book.getOnePageTime(1));
        assertEquals(1, book.getCurrentPageByTime(12000));
    }

    private static List<SentenceText> sentences(long... times) {
        List<SentenceText> list = new ArrayList<>();
        for (int i = 0; i < times.length; i += 2) {
            list.add(new SentenceText("句" + i, times[i], times[i + 1]));
        }
        return list;
    }

    private static String times(List<SentenceText> list) {
        List<String> spans = new ArrayList<>();
        for (SentenceText sentence : list) {
            spans.add(sentence.getStartTime() + "-" + sentence.getEndTime());
        }
        return spans.toString();
    }
}
