/*
 * Backs the start-point screen with two background jobs. One emits placeholder thumbnail frames,
 * one at a time, to the timeline adapter. The other shifts every sentence of the current video so
 * that the first sentence starts at the chosen point, then reports that point back through a
 * callback.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.VideoTrimmerFrameBean;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.SelectStartPointContract;
import cn.valmevik.sayingwrod.ui.adapter.SelectStartFrameAdapter;
import cn.valmevik.sayingwrod.ui.fragment.caption.FragmentSelectStartPoint;
import cn.valmevik.sayingwrod.view.bean.VideoObject;

import io.reactivex.Observable;

/**
 * @packageName cn.valmevik.sayingwrod.mvp.presenter
 */
public class SelectStartPointPresenter extends
        RxPresenter<SelectStartPointContract.View> implements
        SelectStartPointContract.Presenter<SelectStartPointContract
                .View> {

    /**
     * Emits one bean per frame, in index order, with an empty frame path and a default icon. Every
     * frame is thumbWidth wide except the last, which uses lastItemWidth when lastFullSize is
     * false. For example, frames 5, thumbWidth 60, lastItemWidth 25 and lastFullSize false give
     * four frames of 60 and one of 25. Errors are ignored, and nothing is added when the adapter
     * is null.
     */
    @Override
    public void fetchThumbnail(String mediaFilePath , long step, int frames, int thumbWidth, long duration,
                               SelectStartFrameAdapter videoTrimAdapter, int lastItemWidth,
                               boolean lastFullSize) {
        addDisposable(Observable.create(emitter -> {
            for (int i = 0; i < frames; i++) {
                int width = thumbWidth;
                if (!lastFullSize && i == frames - 1) {
                    width = lastItemWidth;
                }
                VideoTrimmerFrameBean videoTrimmerFrameBean = new VideoTrimmerFrameBean();
                videoTrimmerFrameBean.setIndex(i);
                videoTrimmerFrameBean.setFramePath("");
                videoTrimmerFrameBean.setDefaultFrame(R.mipmap.icon_audio_thumbnial_red);
                videoTrimmerFrameBean.setFrameWidth(width);
                emitter.onNext(videoTrimmerFrameBean);
            }
            emitter.onComplete();
        }).compose(commonObserableScheduler())
                .subscribe(videoTrimmerFrameBean -> {
                    if (videoTrimAdapter != null) {
                        videoTrimAdapter.addBitmaps((VideoTrimmerFrameBean) videoTrimmerFrameBean);
                    }
                }, throwable -> {
                }, () -> {

                }, disposable -> {
                }));
    }

    /**
     * The offset is the chosen start minus the first sentence's current start, and it is added to
     * the start, end and both range bounds of every sentence. The list is changed in place. For
     * example, a first start of 2000 and a chosen point of 5000 give an offset of 3000, so a
     * sentence at 4000 to 6000 moves to 7000 to 9000. A chosen point earlier than the first start
     * gives a negative offset and moves all sentences earlier.
     */
    public void setStartPoing(VideoObject currentVideoObject, long startPoint,
                              FragmentSelectStartPoint.OnSelectStartPointChange selectStartPointChange) {
        addDisposable(Observable.create(emitter -> {
            if (currentVideoObject != null && currentVideoObject.getSentenceList() != null &&
                    currentVideoObject.getSentenceList().size() > 0) {
                long offSet = startPoint - currentVideoObject.getSentenceList().get(0)
                        .getStartTime();
                for (int i = 0; i < currentVideoObject.getSentenceList().size(); i++) {
                    currentVideoObject.getSentenceList().get(i).setStartTime
                            (currentVideoObject.getSentenceList().get(i)
                                    .getStartTime() + offSet);
                    currentVideoObject.getSentenceList().get(i).setEndTime(currentVideoObject
                            .getSentenceList().get(i).getEndTime() + offSet);
                    currentVideoObject.getSentenceList().get(i).setRangeStart(currentVideoObject
                            .getSentenceList().get(i).getRangeStart() + offSet);
                    currentVideoObject.getSentenceList().get(i).setRangeEnd(currentVideoObject
                            .getSentenceList().get(i).getRangeEnd() + offSet);
                }
            }
            // True is emitted even when there are no sentences to shift, so the callback still
            // receives the new start point.
            emitter.onNext(true);
            emitter.onComplete();
        }).compose(commonObserableScheduler())
                .subscribe(result -> {
                    if ((boolean)result) {
                        // The callback runs only while the view is attached, and only after every
                        // sentence has been shifted.
                        if(selectStartPointChange != null && isAttach()) {
                            selectStartPointChange.selStaPoiUpdate(startPoint);
                        }
                    }
                }, throwable -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                    }
                }, () -> {
                    if (isAttach()) {
                        getView().loadingCompelete();
                    }
                }, disposable -> {
                    if (isAttach()) {
                        getView().showLoading(App.instance.getString(R.string.commom_loading));
                    }
                }));
    }
}
