/*
 * Acts as one hub between track views and the editor: it implements both TrackViewListener and
 * TrackActionListener and passes each call on to the listeners registered in one of two sets.
 * View-side calls (adding main tracks or groups, max duration, removals, cancel-by-click) go to
 * the view set. User-action calls (moving, scrolling, select, unselect, transition click, hiding
 * the detail fragment) go to the action set. It also remembers the last selected track, which is
 * set on selection and cleared on unselect or cancel-by-click.
 */
package cn.valmevik.sayingwrod.multitrack;

import cn.valmevik.sayingwrod.multitrack.bean.TrackBean;
import cn.valmevik.sayingwrod.multitrack.bean.TrackGroup;

import java.util.HashSet;
import java.util.List;

public class TrackActionManager implements TrackViewListener, TrackActionListener {
    /**
     * Registered receivers of view-update calls; as a HashSet it holds each listener once, and the
     * order in which listeners are called is not fixed.
     */
    private HashSet<TrackViewListener> trackViewList = new HashSet<>();
    /**
     * Registered receivers of action calls, kept apart from the view set so each kind of event
     * reaches only its own listeners.
     */
    private HashSet<TrackActionListener> trackActionListenerList = new HashSet<>();

    /**
     * Last track reported through onTrackSelect; null when nothing is selected or after an
     * unselect or a cancel-by-click.
     */
    private TrackBean mCurrentSelectTrack;

    private static TrackActionManager instance;

    /**
     * Creates the shared instance on the first call without any locking; later calls return the
     * same object.
     */
    public static TrackActionManager getInstance() {
        if (instance == null) {
            instance = new TrackActionManager();
        }
        return instance;
    }

    public void putTrackView(TrackViewListener listener) {
        if (!this.trackViewList.contains(listener)) {
            this.trackViewList.add(listener);
        }
    }

    /**
     * Drops every registered listener of both kinds but leaves the selected track unchanged.
     */
    public void clear() {
        if (trackViewList != null) {
            trackViewList.clear();
        }
        if (trackActionListenerList != null) {
            trackActionListenerList.clear();
        }
    }

    public void putTrackActionListener(TrackActionListener listener) {
        if (!this.trackActionListenerList.contains(listener)) {
            this.trackActionListenerList.add(listener);
        }
    }

    /**
     * Only action listeners can be removed one at a time; view listeners leave only through
     * clear().
     */
    public void removeTrackActionListener(TrackActionListener listener) {
        this.trackActionListenerList.remove(listener);
    }

    public TrackBean getCurrentSelectTrack() {
        return mCurrentSelectTrack;        
    }

    @Override
    public boolean isClicked() {
        return false;
    }

    @Override
    public void addMainTrack(List<TrackBean> mainTracks) {
        for (TrackViewListener listener : this.trackViewList) {
            listener.addMainTrack(mainTracks);
        }
    }

    @Override
    public void addTrackGroup(List<TrackGroup> trackGroups, int trackType) {
        for (TrackViewListener listener : this.trackViewList) {
            listener.addTrackGroup(trackGroups, trackType);
        }
    }

    @Override
    public void updateMaxDuration(long maxDuration, boolean isActionUp) {
        for (TrackViewListener listener : this.trackViewList) {
            listener.updateMaxDuration(maxDuration, isActionUp);
        }
    }

    @Override
    public void removeTrack(TrackBean trackBean) {
        for (TrackViewListener listener : this.trackViewList) {
            listener.removeTrack(trackBean);
        }
    }

    @Override
    public void removeMainTrack(TrackBean mediaTrack) {
        for (TrackViewListener listener : this.trackViewList) {
            listener.removeMainTrack(mediaTrack);
        }
    }

    @Override
    public void updateTrack(TrackBean trackBean) {
    }

    @Override
    public void cancelSelectTrackByClick() {
        // Selection is cleared before notifying, so listeners that query getCurrentSelectTrack
        // during the callback see null.
        mCurrentSelectTrack = null;
        for (TrackViewListener listener : this.trackViewList) {
            listener.cancelSelectTrackByClick();
        }
    }

    @Override
    public void onMovingUp() {
        for (TrackActionListener listener : this.trackActionListenerList) {
            listener.onMovingUp();
        }
    }

    @Override
    public void onMovingDown() {
        for (TrackActionListener listener : this.trackActionListenerList) {
            listener.onMovingDown();
        }
    }

    @Override
    public void onTouchScroll() {
        for (TrackActionListener listener : this.trackActionListenerList) {
            listener.onTouchScroll();
        }
    }

    @Override
    public void onTrackSelect(TrackBean trackBean, boolean isTrackViewBottom) {
        // Stored before notifying, so listeners reacting to the selection can read it back through
        // getCurrentSelectTrack.
        mCurrentSelectTrack = trackBean;
        for (TrackActionListener listener : this.trackActionListenerList) {
            listener.onTrackSelect(trackBean, isTrackViewBottom);
        }
    }

    @Override
    public void onTrackUnSelect(TrackBean trackBean) {
        mCurrentSelectTrack = null;
        for (TrackActionListener listener : this.trackActionListenerList) {
            listener.onTrackUnSelect(trackBean);
        }
    }

    @Override
    public void onClickTransition(TrackBean trackBean) {
        for (TrackActionListener listener : this.trackActionListenerList) {
            listener.onClickTransition(trackBean);
        }
    }

    @Override
    public void hideDetailFragment() {
        for (TrackActionListener listener : this.trackActionListenerList) {
            listener.hideDetailFragment();
        }
    }
}
