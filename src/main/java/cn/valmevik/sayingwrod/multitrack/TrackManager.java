/*
 * Holds the editor's track model: a main video list plus, for each overlay kind (text, sticker,
 * picture-in-picture, music), a list of groups, where each group is one row of non-overlapping
 * tracks. addTrack reads size and length from the media file and builds a TrackBean. For kinds 1
 * to 4 it places the bean into the first group with a free time gap, or into a new group, then
 * sends the whole group list to TrackActionManager. Removal finds a track by id, drops it, deletes
 * groups left empty and notifies the same hub. canBeInsert checks a proposed time against the
 * other tracks in the track's own group.
 */
package cn.valmevik.sayingwrod.multitrack;

import cn.valmevik.sayingwrod.multitrack.bean.InitialTrackBean;
import cn.valmevik.sayingwrod.multitrack.bean.TrackBean;
import cn.valmevik.sayingwrod.multitrack.bean.TrackGroup;
import cn.valmevik.sayingwrod.util.FileUtil;

import com.lansosdk.videoeditor.MediaInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class TrackManager {

    /**
     * Main-track clips, read by selectTrackByTime and getTotalDuration.
     */
    private List<TrackBean> mainVideoTracks = new ArrayList<>();
    /**
     * Each list holds rows; a track sits in exactly one row of its kind, and rows are created or
     * dropped as tracks come and go.
     */
    private List<TrackGroup> textTrackGroups = new ArrayList<>();
    private List<TrackGroup> stickerTrackGroups = new ArrayList<>();
    private List<TrackGroup> pipTrackGroups = new ArrayList<>();
    private List<TrackGroup> musicTrackGroups = new ArrayList<>();

    /**
     * Holder idiom: the JVM builds the instance when InstanceHolder is first touched, on the first
     * getInstance call, and class initialization makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private static TrackManager instance = new TrackManager();
    }

    /**
     * 获取单例
     *
     * @return Sole instance of the singleton
     */
    public static TrackManager getInstance() {
        return InstanceHolder.instance;
    }

    public List<TrackBean> getMainVideoTracks() {
        return mainVideoTracks;
    }

    public List<TrackGroup> getPipTrackGroups() {
        return pipTrackGroups;
    }

    public List<TrackGroup> getStickerTrackGroups() {
        return stickerTrackGroups;
    }

    public List<TrackGroup> getMusicTrackGroups() {
        return musicTrackGroups;
    }

    public TrackBean addTrack(InitialTrackBean trackBean) {
        // Width, height and duration are read whether or not prepare succeeds; whatever MediaInfo
        // reports is used.
        MediaInfo mediaInfo = new MediaInfo(trackBean.getPath());
        if (mediaInfo.prepare()) {
            mediaInfo.isSupport();
        }
        int width = mediaInfo.getWidth();
        int height = mediaInfo.getHeight();
        long durationUs = mediaInfo.getDurationUs();
        // Released right after the three values are copied, so the probe is not held for the life
        // of the bean.
        mediaInfo.release();

        TrackBean mTrackBean = new TrackBean();
        mTrackBean.id = trackBean.getId();
        mTrackBean.srcPath = trackBean.getPath();
        mTrackBean.mInPoint = trackBean.mInPoint;
        mTrackBean.duration = trackBean.duration;
        // Video files take their length from the probe; other media keep the originDuration passed
        // in.
        mTrackBean.origDuration = FileUtil.isVideoDocument(trackBean.getPath()) ? durationUs : trackBean.originDuration;
        // Pixel width of the clip on the timeline, based on the trimmed duration; see
        // TrackUtil.getDurationWidth.
        mTrackBean.durationWidth = TrackUtil.getInstance().getDurationWidth(mTrackBean.duration);
        mTrackBean.mStartTime = mTrackBean.mInPoint;
        // The end uses the trimmed duration; the original times below keep the full source length.
        // For example, inPoint 1,000,000, duration 2,000,000 and origDuration 5,000,000 give start
        // 1,000,000 and end 3,000,000.
        mTrackBean.mEndTime = mTrackBean.mInPoint + mTrackBean.duration;
        mTrackBean.thumbs = trackBean.thumbs;
        mTrackBean.setmOrigStartTime(mTrackBean.mInPoint);
        mTrackBean.setmOrigEndTime(mTrackBean.mInPoint + mTrackBean.origDuration);
        mTrackBean.setmOrigWidth(width);
        mTrackBean.setmOrigHeight(height);
        mTrackBean.trackType = trackBean.type;
        mTrackBean.mSpeed = trackBean.mSpeed;
        mTrackBean.shaderBitmap = trackBean.shaderBitmap;
        mTrackBean.shaderScale = trackBean.shaderScale;
        mTrackBean.setSoundSize(trackBean.soundSize);

        // 根据轨道类型设置媒体类型
        switch (trackBean.getType()) {
            // Type 0 is the main track: it is flagged inMainTrackGroup and, unlike types 1 to 4,
            // is not placed in any group list below; its mediaType depends on whether the path is
            // a video file.
            case 0:
                mTrackBean.mediaType = FileUtil.isVideoDocument(trackBean.getPath()) ? 0 : 3;
                mTrackBean.inMainTrackGroup = true;
                break;
            case 1:
                mTrackBean.mediaType = 2;
                mTrackBean.text = trackBean.text;
                break;
            case 2:
                // Same media-type choice as type 0 but without the main-group flag; a type outside
                // 0 to 4 keeps the bean's default mediaType.
                mTrackBean.mediaType = FileUtil.isVideoDocument(trackBean.getPath()) ? 0 : 3;
                break;
            case 3:
                mTrackBean.mediaType = 3;
                break;
            case 4:
                mTrackBean.mediaType = 1;
                break;
        }
        // 加入对应的轨道组中
        if (trackBean.getType() == 1) {
            addTrackToGroup(trackBean, mTrackBean, textTrackGroups);
        } else if (trackBean.getType() == 3) {
            addTrackToGroup(trackBean, mTrackBean, stickerTrackGroups);
        } else if (trackBean.getType() == 2) {
            addTrackToGroup(trackBean, mTrackBean, pipTrackGroups);
        } else if (trackBean.getType() == 4) {
            addTrackToGroup(trackBean, mTrackBean, musicTrackGroups);
        }
        return mTrackBean;
    }

    /**
     * 加入TrackGroup中
     */
    private void addTrackToGroup(InitialTrackBean initialTrackBean, TrackBean trackBean, List<TrackGroup> trackGroups) {
        // Ids are unique across all groups of one kind; a bean whose id is already present is
        // skipped and no notification is sent.
        boolean repeat = false;
        List<TrackBean> list = getAllTracksOfGroup(trackGroups);
        if (list != null) {
            for (int j = 0; j < list.size(); j++) {
                if (list.get(j).id.equals(trackBean.id)) {
                    repeat = true;
                    break;
                }
            }
        }
        if (!repeat) {
            // -1 means no existing row has room, so a new group is appended at the last index.
            int index = getInsertGroupIndex(trackBean, trackGroups);
            if (index == -1) {
                TrackGroup trackGroup = new TrackGroup();
                trackGroup.tracks().add(trackBean);
                trackGroups.add(trackGroup);
            } else {
                ArrayList<TrackBean> trackBeans = trackGroups.get(index).tracks;
                trackBeans.add(trackBean);
                // Keeps a row ordered by start time (compared after dividing by 1000), which
                // getInsertGroupIndex relies on when it checks the gaps between neighbours.
                Collections.sort(trackBeans, (o1, o2) -> ((int) (o1.getStartTime() / 1000 - o2.getStartTime() / 1000)));
            }
            // The full list of groups for this kind is sent, not only the changed row, together
            // with the type so listeners know which kind changed.
            TrackActionManager.getInstance().addTrackGroup(trackGroups, initialTrackBean.getType());
        }
    }

    /**
     * 获取插入到group的索引，如果返回-1则需新建group
     */
    private int getInsertGroupIndex(TrackBean trackBean, List<TrackGroup> trackGroups) {
        // Scans groups in order and returns the first one that can hold the track without overlap:
        // an empty group, or a gap before the first track, after the last, or between two
        // neighbours. Comparisons are strict, so a track ending exactly where another starts
        // counts as overlapping. Example: a row holding 0–1000 and 3000–4000 accepts 1500–2500 in
        // the middle gap but rejects 1000–2000.
        int index = -1;
        int halt = 0;
        for (int i = 0; i < trackGroups.size(); i++) {
            ArrayList<TrackBean> list = trackGroups.get(i).tracks;
            if (list.isEmpty()) {
                index = i;
                halt = 1;
            }
            // For a single-track row the loop below reaches the same answer, since j is both first
            // and last; this only sets it earlier.
            if (list.size() == 1 && (trackBean.getStartTime() > list.get(0).getEndTime() || trackBean.getEndTime() < list.get(0).getStartTime())) {
                index = i;
                halt = 1;
            }
            for (int j = 0; j < list.size(); j++) {
                if ((j == 0 && trackBean.getEndTime() < list.get(j).getStartTime())
                        || (j == list.size() - 1 && trackBean.getStartTime() > list.get(j).getEndTime())
                        || (j < list.size() - 1 && trackBean.getStartTime() > list.get(j).getEndTime() && trackBean.getEndTime() < list.get(j + 1).getStartTime())
                ) {
                    index = i;
                    halt = 1;
                    break;
                }
            }
            if (halt == 1) {
                break;
            }
        }
        return index;
    }

    /**
     * 根据时间获取主轨轨道
     */
    public TrackBean selectTrackByTime(long currentTimeUs) {
        // Adds each clip's start and end to running sums and returns the first clip whose summed
        // range contains currentTimeUs, bounds inclusive; returns null if the list is empty or
        // nothing matches. Example: clips 0–2 and 0–3 give summed ranges 0–2 and 0–5, so time 4
        // selects the second clip.
        TrackBean trackBean = null;
        long startTime, endTime;
        startTime = endTime = 0;
        int index = 0;
        for (; mainVideoTracks != null && index < mainVideoTracks.size(); index++) {
            TrackBean track = mainVideoTracks.get(index);

            startTime += track.mStartTime;
            endTime += track.mEndTime;
            if (currentTimeUs >= startTime && currentTimeUs <= endTime) {
                trackBean = mainVideoTracks.get(index);
                break;
            }
        }
        return trackBean;
    }

    public List<TrackBean> addTrack(List<InitialTrackBean> tracks) {
        List<TrackBean> trackList = new ArrayList<>();
        for (int i = 0; i < tracks.size(); i++) {
            TrackBean trackBean = addTrack(tracks.get(i));
            // addTrack(InitialTrackBean) never returns null, so every input yields one entry in
            // input order, including duplicates that were not grouped.
            if (trackBean != null) {
                trackList.add(trackBean);
            }
        }
        return trackList;
    }

    public void addMainTracks(List<InitialTrackBean> tracks) {
        List<TrackBean> trackBeans = addTrack(tracks);
        // Main tracks reach the views only through this call, because grouping in addTrack does
        // not apply to type 0.
        TrackActionManager.getInstance().addMainTrack(trackBeans);
    }

    public void removeTrack(TrackBean trackBean) {
        // removeTrackById relies on this null return, since it passes the lookup result for every
        // kind, found or not.
        if (trackBean == null) return;
        if (trackBean.trackType == 1) {
            removeTrackByGroup(textTrackGroups, trackBean);
        } else if (trackBean.trackType == 3) {
            removeTrackByGroup(stickerTrackGroups, trackBean);
        } else if (trackBean.trackType == 2) {
            removeTrackByGroup(pipTrackGroups, trackBean);
        } else if (trackBean.trackType == 4) {
            removeTrackByGroup(musicTrackGroups, trackBean);
        }
        // Listeners are told about the removal even for types that have no group.
        TrackActionManager.getInstance().removeTrack(trackBean);
    }

    public void removeTrackById(List<String> ids) {
        for (int i = 0; i < ids.size(); i++) {
            removeTrackById(ids.get(i));
        }
    }

    /**
     * The id is looked up in each of the four kinds in turn; kinds where it is not found pass null
     * and return at once.
     */
    public void removeTrackById(String id) {
        removeTrack(getTrackByIdFromGroup(id, textTrackGroups));
        removeTrack(getTrackByIdFromGroup(id, stickerTrackGroups));
        removeTrack(getTrackByIdFromGroup(id, musicTrackGroups));
        removeTrack(getTrackByIdFromGroup(id, pipTrackGroups));
    }

    public TrackBean getTrackByIdFromGroup(String id, List<TrackGroup> trackGroups) {
        TrackBean trackBean = null;
        List<TrackBean> list = getAllTracksOfGroup(trackGroups);
        if (list != null) {
            for (int j = 0; j < list.size(); j++) {
                if (list.get(j).id.equals(id)) {
                    trackBean = list.get(j);
                    break;
                }
            }
        }
        return trackBean;
    }

    /**
     * Flattens rows in group order into a new list, so searching it does not change the groups.
     */
    public List<TrackBean> getAllTracksOfGroup(List<TrackGroup> trackGroups) {
        List<TrackBean> list = new ArrayList<>();
        for (int i = 0; i < trackGroups.size(); i++) {
            list.addAll(trackGroups.get(i).tracks);
        }
        return list;
    }

    /**
     * 从所有TrackBean中移除指定轨道
     */
    private void removeTrackByGroup(List<TrackGroup> trackGroups, TrackBean trackBean) {
        try {
            // Keeps the last match. If the id is absent, both positions stay -1, get(-1) throws,
            // and the catch leaves the groups unchanged.
            int itemPosition = -1;
            int listPosition = -1;
            for (int i = 0; i < trackGroups.size(); i++) {
                for (int j = 0; j < trackGroups.get(i).tracks.size(); j++) {
                    if (trackGroups.get(i).tracks.get(j).id.equals(trackBean.id)) {
                        listPosition = i;
                        itemPosition = j;
                    }
                }
            }
            trackGroups.get(listPosition).tracks.remove(itemPosition);
            // Empty rows are removed, so the indexes of later groups shift down by one.
            Iterator<TrackGroup> iterator = trackGroups.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().tracks.isEmpty()) {
                    iterator.remove();
                }
            }
        } catch (Exception e) {
            
        }
    }


    /**
     * 获取所有轨道长度
     */
    public long getTotalDuration() {
        // Sums getDuration over main-track clips only; overlay groups do not add to it.
        long totalDuration = 0;
        for (int i = 0; i < mainVideoTracks.size(); i++) {
            totalDuration += mainVideoTracks.get(i).getDuration();
        }
        return totalDuration;
    }

    /**
     * 该操作是否被允许
     */
    public boolean canBeInsert(TrackBean trackBean, long currentTime) {
        if (trackBean == null) {
            return false;
        }
        if (trackBean.trackType == 1) {
            return canBeInsert(textTrackGroups, trackBean, currentTime);
        } else if (trackBean.trackType == 3) {
            return canBeInsert(stickerTrackGroups, trackBean, currentTime);
        } else if (trackBean.trackType == 2) {
            return canBeInsert(pipTrackGroups, trackBean, currentTime);
        } else if (trackBean.trackType == 4) {
            return canBeInsert(musicTrackGroups, trackBean, currentTime);
        }
        // Types with no group, such as the main track, are always allowed.
        return true;
    }

    public boolean canBeInsert(List<TrackGroup> trackGroups, TrackBean t, long currentTime) {
        // getLevel selects the group; a level past the last group is refused.
        if (t.getLevel() >= trackGroups.size()) {
            return false;
        }
        ArrayList<TrackBean> originalTracks = new ArrayList<TrackBean>(trackGroups.get(t.getLevel()).tracks);
        // The moving track is removed from a copy so it never collides with its own old position;
        // the real group is untouched.
        originalTracks.remove(t);

        boolean ret = true;
        for (TrackBean track : originalTracks) {
            if (currentTime >= track.getStartTime() && currentTime <= track.getEndTime()) {
                ret = false;
                break;
            } else if (t.getDuration() + currentTime >= track.getStartTime() && currentTime <= track.getEndTime()) {
                ret = false;
                break;
            }
        }
        return ret;

    }

    /**
     * Clears track data only; TrackActionManager listeners and the TrackUtil duration map are
     * cleared separately.
     */
    public void clear() {
        mainVideoTracks.clear();
        textTrackGroups.clear();
        stickerTrackGroups.clear();
        pipTrackGroups.clear();
        musicTrackGroups.clear();
    }
}
