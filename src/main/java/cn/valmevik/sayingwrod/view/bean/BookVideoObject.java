/*
 * Tracks a paged video project: each page has a timing entry, a main content event, optional dub
 * audio and a background, plus shared book layout rectangles and a template. The timing methods
 * keep the PageParam entries back to back, so each page starts where the previous one ends.
 * Adding, removing or resizing a page shifts the inherited duration and media duration by the same
 * amount. Most per-page reads and writes use curPageNo, so callers must set the current page
 * before calling them. When a page has no PageParam entry, the timing getters fall back to
 * splitting the total duration evenly by totalPage.
 */
package cn.valmevik.sayingwrod.view.bean;

import cn.valmevik.sayingwrod.bean.event.AddTitleEvent;
import cn.valmevik.sayingwrod.http.bean.BookTemplateBean;
import cn.valmevik.sayingwrod.http.bean.PicInPicBean;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.view.bean.template.DissovleEnum;
import cn.valmevik.sayingwrod.view.bean.template.DubMusicConcat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class BookVideoObject extends SubEditVideoObject implements Serializable{
    public static final long MIN_DURATION = 5 * 1000;
    public static final long MAX_DURATION = 300 * 1000;
    public static final int PAGE_TURN_TIME = 400;

    /**
     * Timing for one page; when only this class edits the list, pageStart equals the sum of the
     * durations of all earlier pages.
     */
    public static class PageParam implements Serializable {
        public long pageDuration;
        public long pageStart;// 该页开始时间

        public PageParam(long pageDuration, long pageStart) {
            this.pageDuration = pageDuration;
            this.pageStart = pageStart;
        }
    }

    /**
     * Indexed by page number; getCurPageMainContentEvent reads index curPageNo, while
     * isMainContent and onMainContentChange match entries by tag instead.
     */
    private ArrayList<AddTitleEvent> mainContentList = new ArrayList<>();// 主内容，一个item对象代表一页

    /**
     * Also picks the timing entry, dub audio entry and background used by the current-page methods
     * below; delPage can move it back by one.
     */
    private int curPageNo = 0;// 当前所选中的界面，从0开始
    /**
     * Starts at 1 to match the single PageParam the constructor creates; addPage and delPage
     * change it together with pageParam.
     */
    private int totalPage = 1;// 总页数
    private List<PageParam> pageParam = new ArrayList<>();// 每一页的时间参数

    private BookTemplateBean bookTemplateBean;// 整体模版信息

    /**
     * Filled through putPageEvent; putting the same url again overwrites its page number.
     */
    private HashMap<String, Integer> pageEventMap = new HashMap<>();// 以url为key，对应的视频所在页码

    /**
     * Keyed by the value of curPageNo at the time of the call; removeDubMusicConcat removes by
     * page number.
     */
    private HashMap<Integer, DubMusicConcat> dubMusicConcatMap = new HashMap<>();// 每页都会有单独的音乐

    private List<BlurVideoBackground> pageBgList = new ArrayList<>();// 每一页的背景

    private BgRectF bookVisibleRect = new BgRectF();// 书本可视区域
    private BgRectF bookViewRect = new BgRectF();// 书本整体
    private BgRectF bookLayerCenter = new BgRectF();// 叠放背景中心点坐标

    private float bookPipRotate = 0;// pip旋转角度
    private boolean isDraft;// 是否是草稿

    private float previewScale = 1f; // 相对预览的缩放

    private ControlableEvent customPipEvent;// 主内容的画中画Event

    public void setBookPipRotate(float bookPipRotate) {
        this.bookPipRotate = bookPipRotate;
    }

    public float getBookPipRotate() {
        return bookPipRotate;
    }

    /**
     * The three rectangle getters return the live objects that the matching setters update in
     * place, so callers that keep a reference see later changes.
     */
    public BgRectF getBookLayerCenter() {
        return bookLayerCenter;
    }

    public BgRectF getBookViewRect() {
        return bookViewRect;
    }

    public BgRectF getBookVisibleRect() {
        return bookVisibleRect;
    }

    public void setBookLayerCenter(float centerX, float centerY, float layerWidth, float layerHeight) {
        bookLayerCenter.set(centerX, centerY, layerWidth, layerHeight);
    }

    public void setBookViewRect(float centerX, float centerY, float layerWidth, float layerHeight) {
        bookViewRect.set(centerX, centerY, layerWidth, layerHeight);
    }

    public void setBookVisibleRect(float centerX, float centerY, float layerWidth, float layerHeight) {
        bookVisibleRect.set(centerX, centerY, layerWidth, layerHeight);
    }

    /**
     * Stores the path only when a template with its JSON bean exists and pip is enabled (the same
     * test as isPipEnable), and returns whether it was stored.
     */
    public boolean setPipPath(String pipPath) {
        boolean flag = false;
        if (this.bookTemplateBean != null && this.bookTemplateBean.getJsonBean() != null && this.bookTemplateBean.getJsonBean().isPipEnable()) {
            this.bookTemplateBean.getJsonBean().setPipPath(pipPath);
            flag = true;
        }
        return flag;
    }

    public boolean isPipEnable() {
        return this.bookTemplateBean != null && this.bookTemplateBean.getJsonBean() != null && this.bookTemplateBean.getJsonBean().isPipEnable();
    }

    /**
     * Starts as one page covering the whole duration: duration 10000 gives pageParam [(10000, 0)]
     * and totalPage 1.
     */
    public BookVideoObject(long duration, String filePath) {
        super();
        setDuration(duration);
        setMediaDuration(duration);
        setFilePath(filePath);
        pageParam.clear();
        long oc = duration;
        pageParam.add(new PageParam(oc, 0));
    }

    public float getPreviewScale() {
        return previewScale;
    }

    public void setPreviewScale(float previewScale) {
        this.previewScale = previewScale;
    }

    public List<AddTitleEvent> getMainContentList() {
        return mainContentList;
    }

    /**
     * An event with a null tag never counts; matching uses equals on tags, so any list entry with
     * an equal tag makes this true.
     */
    public boolean isMainContent(AddTitleEvent event) {
        if (event.getTag() == null) {
            return false;
        } else {
            for (AddTitleEvent subEvent : mainContentList) {
                if (event.getTag().equals(subEvent.getTag())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns null when curPageNo is at or past the end of the list.
     */
    public AddTitleEvent getCurPageMainContentEvent() {
        if (curPageNo < mainContentList.size()) {
            return mainContentList.get(curPageNo);
        } else {
            return null;
        }
    }

    /**
     * Removing shifts every later page's content down by one index; an out-of-range page throws
     * inside and is swallowed, so nothing changes.
     */
    public void removeMainContent(int page) {
        try {
            mainContentList.remove(page);
        } catch (Exception ignored) {
        }
    }

    /**
     * Appends at the end, so an event's page index is its position in the order it was added.
     */
    public void addMainContentEvent(AddTitleEvent event) {
        try {
            mainContentList.add(event);
        } catch (Exception ignored) {
        }
    }

    /**
     * Fits the template background into width by height: a 2160x3000 background in a 1080x1920
     * view gives min(0.5, 0.64) = 0.5. previewScale stays unchanged if there is no template, the
     * file is missing or the size can't be decoded.
     */
    public void computePreviewScale(int width, int height) {
        if (getBookTemplateBean() != null && FileUtil.isFileExists(getBookTemplateBean().getBackground())) {
            BgRectF bgSize = BitmapUtil.decodeResSize(getBookTemplateBean().getBackground());
            if (bgSize != null) {
                previewScale = Math.min(1f * width / bgSize.width(), 1f * height / bgSize.height());
            }
        }
    }

    public BookTemplateBean getBookTemplateBean() {
        return bookTemplateBean;
    }

    public void setBookTemplateBean(BookTemplateBean bookTemplateBean) {
        this.bookTemplateBean = bookTemplateBean;
    }

    public int getCurPageNo() {
        return curPageNo;
    }

    public void setCurPageNo(int curPageNo) {
        this.curPageNo = curPageNo;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public HashMap<String, Integer> getPageEventMap() {
        return pageEventMap;
    }

    public void putPageEvent(String url, int pageNo) {
        pageEventMap.put(url, pageNo);
    }

    /**
     * 获取第几页的时长
     *
     * @param page
     *            第几页
     */
    public long getOnePageTime(int page) {
        // The fallback uses integer division: duration 12000 with totalPage 3 gives 4000 per page.
        if (pageParam != null && page >= 0 && page < pageParam.size()) {
            return pageParam.get(page).pageDuration;
        } else {
            return getDuration() / totalPage;
        }
    }

    /**
     * 获取第几页的开始时间
     *
     * @param page
     *            第几页
     */
    public long getOnePageStart(int page) {
        if (pageParam != null && page >= 0 && page < pageParam.size()) {
            return pageParam.get(page).pageStart;
        } else {
            // Fallback start is page times the even share: with 12000 and 3 pages, page 2 starts
            // at 8000.
            return page * (getDuration() / totalPage);
        }
    }

    // 根據時間獲取當前頁數
    public int getCurrentPageByTime(long start) {
        for (int i = 0; pageParam != null && i < pageParam.size(); i++) {
            if (start >= pageParam.get(i).pageStart && start < pageParam.get(i).pageStart + pageParam.get(i).pageDuration) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Appends a page at the end, whatever curPageNo is, copying the last page's duration and
     * starting it at the current total. With duration 10000 and a last page of 6000, it adds
     * (6000, 10000) and the duration becomes 16000. If pageParam is empty, only totalPage grows.
     */
    public void addPage() {
        totalPage += 1;
        if (pageParam != null && pageParam.size() > 0) {
            long oc = pageParam.get(pageParam.size() - 1).pageDuration;
            pageParam.add(new PageParam(oc, getDuration()));
            setDuration(getDuration() + oc);
            setMediaDuration(getMediaDuration() + oc);
        }
    }

    /**
     * Edits timing only when pageParam and totalPage agree. It removes the current page's entry,
     * subtracts that page's duration, and restarts every later page from its new predecessor. With
     * pages (4000, 0), (6000, 4000), (5000, 10000) and curPageNo 1, the duration drops by 6000 and
     * the old page 2 becomes (5000, 4000). Content, dub audio and backgrounds are not touched
     * here.
     */
    public void delPage() {
        if (pageParam.size() == totalPage) {
            if (curPageNo >= 0 && curPageNo < pageParam.size()) {
                long oc = pageParam.get(curPageNo).pageDuration;
                pageParam.remove(curPageNo);
                setDuration(getDuration() - oc);
                setMediaDuration(getMediaDuration() - oc);

                for (int i = curPageNo; i < pageParam.size(); i++) {
                    // Deleting page 0 makes the new first page start at 0.
                    if (i == 0) {
                        pageParam.get(i).pageStart = 0;
                    } else {
                        pageParam.get(i).pageStart = pageParam.get(i - 1).pageStart + pageParam.get(i - 1).pageDuration;
                    }
                }
            }
        }
        // totalPage drops even when timing was skipped; deleting the last page moves curPageNo
        // back one, which gives -1 when the only page is deleted.
        totalPage -= 1;
        if (curPageNo == totalPage)
            curPageNo--;
    }

    /**
     * Returns the whole duration when curPageNo has no timing entry.
     */
    public long getCurrentPageDuration() {
        if (pageParam != null && curPageNo >= 0 && curPageNo < pageParam.size()) {
            return pageParam.get(curPageNo).pageDuration;
        }
        return getDuration();
    }

    /**
     * Applies the change as a delta and pushes later pages back. With pages (4000, 0), (6000,
     * 4000), curPageNo 0 and a new duration of 5000, the delta is +1000 and page 1 now starts at
     * 5000.
     */
    public void updateCurrentPageDuration(long newDuration) {
        if (pageParam != null && curPageNo >= 0 && curPageNo < pageParam.size()) {
            long oc = newDuration - pageParam.get(curPageNo).pageDuration;
            pageParam.get(curPageNo).pageDuration = newDuration;
            setDuration(getDuration() + oc);
            setMediaDuration(getMediaDuration() + oc);

            for (int i = curPageNo + 1; i < pageParam.size(); i++) {
                pageParam.get(i).pageStart = pageParam.get(i - 1).pageStart + pageParam.get(i - 1).pageDuration;
            }
        }
    }

    public boolean isDraft() {
        return isDraft;
    }

    public void setDraft(boolean isDraft) {
        this.isDraft = isDraft;
    }

    public void setCustomPipEvent(ControlableEvent customPipEvent) {
        this.customPipEvent = customPipEvent;
    }

    public ControlableEvent getCustomPipEvent() {
        return customPipEvent;
    }

    public DissovleEnum getMainMaskDissovle() {
        return getCustomPipEvent() != null ? getCustomPipEvent().getMainMaskDissovle() : null;
    }

    public void setMainMaskDissovle(DissovleEnum mainMaskDissovle) {
        if (getCustomPipEvent() != null) {
            getCustomPipEvent().setMainMaskDissovle(mainMaskDissovle);
        }
    }

    public void setMainFrameBean(PicInPicBean mainFrameBean) {
        if (getCustomPipEvent() != null) {
            getCustomPipEvent().setMainFrameBean(mainFrameBean);
        }
    }

    public PicInPicBean getMainFrameBean() {
        return getCustomPipEvent() != null ? getCustomPipEvent().getMainFrameBean() : null;
    }

    /**
     * Checks only the current page, and is true only when its dub audio path exists as a file;
     * unlike getDubMusicConcat, it never creates an entry.
     */
    @Override
    public boolean hasDunAudio() {
        DubMusicConcat dubMusicConcat = dubMusicConcatMap.get(curPageNo);
        return dubMusicConcat != null && dubMusicConcat.getAudio() != null && FileUtil.isFileExists(dubMusicConcat.getAudio().getPath());
    }

    /**
     * Lazily creates and stores an empty entry for the current page, so just calling this adds a
     * map entry.
     */
    @Override
    public DubMusicConcat getDubMusicConcat() {
        DubMusicConcat dubMusicConcat;
        if (dubMusicConcatMap.containsKey(curPageNo)) {
            dubMusicConcat = dubMusicConcatMap.get(curPageNo);
        } else {
            dubMusicConcat = new DubMusicConcat();
            dubMusicConcatMap.put(curPageNo, dubMusicConcat);
        }
        return dubMusicConcat;
    }

    @Override
    public void setDubMusicConcat(DubMusicConcat dubMusicConcat) {
        this.dubMusicConcatMap.put(curPageNo, dubMusicConcat);
    }

    public void removeDubMusicConcat(int page) {
        this.dubMusicConcatMap.remove(page);
    }

    public HashMap<Integer, DubMusicConcat> getDubMusicConcatMap() {
        return dubMusicConcatMap;
    }

    /**
     * Only the first list entry whose tag equals the event's tag gets the new content; a null
     * event or tag does nothing.
     */
    public void onMainContentChange(AddTitleEvent event, String content) {
        if (event != null && event.getTag() != null) {
            Iterator<AddTitleEvent> iterator = mainContentList.iterator();
            while (iterator.hasNext()) {
                AddTitleEvent listEvent = iterator.next();
                if (event.getTag().equals(listEvent.getTag())) {
                    listEvent.setContent(content);
                    return;
                }
            }
        }
    }

    /**
     * Sets the volume on the current page's dub audio; does nothing if that page has no entry or
     * audio.
     */
    public void setDubVideoVolume(float videoVolume) {
        DubMusicConcat dubMusicConcat = dubMusicConcatMap.get(curPageNo);
        if (dubMusicConcat != null && dubMusicConcat.getAudio() != null) {
            dubMusicConcat.getAudio().setVolume(videoVolume);
        }
    }

    public List<BlurVideoBackground> getPageBgList() {
        return pageBgList;
    }

    public void clearPageBgList() {
        pageBgList.clear();
    }

    /**
     * Returns null for a negative page or one past the end of the list.
     */
    public BlurVideoBackground getPageBg(int page) {
        if (pageBgList.size() > page && page >= 0) {
            return pageBgList.get(page);
        } else {
            return null;
        }
    }

    /**
     * Falls back to the inherited single background when the current page has no entry of its own.
     */
    public BlurVideoBackground getCurPageBg() {
        if (pageBgList.size() > curPageNo) {
            return pageBgList.get(curPageNo);
        } else {
            return getBlurVideoBackground();
        }
    }

    /**
     * Replaces an existing slot, appends at the next index, or fills the gap with this same
     * background: with size 1 and page 3, indices 1, 2 and 3 all get it. A negative page throws
     * inside and is swallowed.
     */
    public void addPageBg(BlurVideoBackground blurVideoBackground, int page) {
        try {
            if (pageBgList.size() > page) {
                pageBgList.set(page, blurVideoBackground);
            } else if(pageBgList.size() == page) {
                pageBgList.add(page, blurVideoBackground);
            } else {
                for (int i = pageBgList.size(); i <= page; i++) {
                    pageBgList.add(i, blurVideoBackground);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Shifts later backgrounds down by one; unlike removeMainContent, an out-of-range page throws
     * to the caller.
     */
    public void delPageBg(int page) {
        pageBgList.remove(page);
    }
}
