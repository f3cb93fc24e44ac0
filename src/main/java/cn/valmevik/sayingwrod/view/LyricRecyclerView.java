/*
 * Lets the user drag the start and end markers of a lyric selection held in a LyricAdapter's data
 * list. The view registers itself as its own item touch listener. On each ACTION_DOWN,
 * onInterceptTouchEvent re-reads the marker rows from the data, maps the touch to a row with
 * getPos, and intercepts only when that row holds a marker. After that, onTouchEvent moves that
 * marker with restoreStart or restoreEnd, which rewrite the start, end and selected flags on the
 * data items and notify the adapter. Row mapping depends on scrolledY, built up in onScrolled, and
 * on the first child's height.
 */
package cn.valmevik.sayingwrod.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import cn.valmevik.sayingwrod.http.bean.LyricBean;
import cn.valmevik.sayingwrod.ui.adapter.LyricAdapter;

import java.util.List;

public class LyricRecyclerView extends RecyclerView implements RecyclerView.OnItemTouchListener {
    private static final int ACTION_IDLE = -1;
    private static final int ACTION_START = 1;
    private static final int ACTION_END = 2;

    /**
     * Marker being dragged: ACTION_IDLE, ACTION_START or ACTION_END. Only START and END make
     * onTouchEvent move anything.
     */
    private int currentAction = -1;
    /**
     * Rows of the start and end markers, -1 until resetSAndE finds them; restoreStart and
     * restoreEnd keep them current during a drag.
     */
    private int currentStartPos = -1;
    private int currentEndPos = -1;
    /**
     * Height of the first laid-out child, sampled on every intercepted event. getPos assumes all
     * rows share this height and returns row 0 while it is 0.
     */
    private int itemHeight;

    /**
     * Total vertical scroll in pixels since the adapter was set, used to turn a touch y in view
     * coordinates into a content offset.
     */
    private int scrolledY;

    public LyricRecyclerView(Context context) {
        this(context, null);
    }

    public LyricRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LyricRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addOnItemTouchListener(this);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        scrolledY += dy;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        // A new list starts at the top, so the offset must restart at 0 or getPos would map
        // touches to the wrong rows.
        scrolledY = 0;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        boolean banTouch = false;
        if (rv.getChildCount() > 0) {
            itemHeight = rv.getChildAt(0).getHeight();
        }
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            // Re-reading the markers at the start of each gesture picks up any change made to the
            // data outside this view.
            resetSAndE();
        }
        // A touch on the row flagged isStart makes this gesture a start drag. A touch on an
        // unflagged row leaves it idle and returns false, so the list scrolls normally.
        if (isStart(getPos(e.getX(), e.getY()))) {
            currentAction = ACTION_START;

        } else {
            if (isEnd(getPos(e.getX(), e.getY()))) {
                currentAction = ACTION_END;
            } else {
                currentAction = ACTION_IDLE;
            }
        }
        if (currentAction == ACTION_END || currentAction == ACTION_START) {
            // Returning true claims the gesture, so RecyclerView sends its remaining events to
            // onTouchEvent instead of scrolling.
            banTouch = true;

        }
        return banTouch;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        // Each event recomputes the row under the finger; the restore methods do nothing while
        // that row equals the current marker row.
        if (currentAction == ACTION_START) {
            restoreStart(getPos(e.getX(), e.getY()));
        }
        if (currentAction == ACTION_END) {
            restoreEnd(getPos(e.getX(), e.getY()));

        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    /**
     * Scans in order and stops at the first isEnd item, so currentStartPos ends up as the last
     * isStart row before it. If no flag is found, the previous positions are kept.
     */
    private void resetSAndE() {
        if (getAdapter() instanceof LyricAdapter) {
            List<LyricBean.ContentBean> data = ((LyricAdapter) getAdapter()).getData();
            for (int i = 0; data != null && i < data.size(); i++) {
                if (data.get(i).isStart()) {
                    currentStartPos = i;
                }
                if (data.get(i).isEnd()) {
                    currentEndPos = i;
                    return;
                }
            }
        }
    }

    /**
     * Ignores x and divides the content offset by the row height. Example: itemHeight 60,
     * scrolledY 120 and touch y 45 give 165 / 60 = row 2. A non-positive offset or unknown height
     * gives row 0.
     */
    private int getPos(int x, int y) {

        y += scrolledY;
        if (y > 0 && itemHeight > 0) {
            float sy = y % itemHeight;
            int result = (int) (y * 1f / itemHeight);
            if (getAdapter() instanceof LyricAdapter) {
                List<LyricBean.ContentBean> data = ((LyricAdapter) getAdapter()).getData();
                if (data != null) {
                    int pos = result;
                    if (pos > data.size()) {
                    }
                }
            }
            return result;
        }
        return 0;
    }

    private int getPos(float x, float y) {
        return getPos((int) x, (int) y);
    }

    /**
     * Rows outside 0..size-1, or an adapter that is not a LyricAdapter, count as not a start
     * marker, so an out-of-range touch never starts a drag.
     */
    private boolean isStart(int pos) {
        if (getAdapter() instanceof LyricAdapter) {
            List<LyricBean.ContentBean> data = ((LyricAdapter) getAdapter()).getData();
            if (data != null && pos < data.size()) {
                if (pos < 0) {
                    return false;
                } else {
                    return data.get(pos).isStart();
                }
            }
        }
        return false;
    }

    private boolean isEnd(int pos) {
        if (getAdapter() instanceof LyricAdapter) {
            List<LyricBean.ContentBean> data = ((LyricAdapter) getAdapter()).getData();
            if (data != null && pos < data.size()) {
                if (pos < 0) {
                    return false;
                } else {
                    return data.get(pos).isEnd();
                }
            }
        }
        return false;
    }
    private boolean isSelected(int pos) {
        if (getAdapter() instanceof LyricAdapter) {
            List<LyricBean.ContentBean> data = ((LyricAdapter) getAdapter()).getData();
            if (data != null && pos < data.size()) {
                if (pos < 0) {
                    return false;
                } else {
                    return data.get(pos).isSelected();
                }
            }
        }
        return false;
    }

    /**
     * Moves the start marker to pos, but only to a row above the current end, so start stays
     * before end.
     */
    private void restoreStart(int pos) {
        if (getAdapter() instanceof LyricAdapter) {
            LyricAdapter adapter = ((LyricAdapter) getAdapter());
            List<LyricBean.ContentBean> data = adapter.getData();
            if (data != null && currentStartPos != pos && pos < data.size()) {
                if (pos < 0) {
                } else {
                    if (pos < data.size()) {
                        // A target at or below the end row is ignored and the marker stays where
                        // it is.
                        if (pos >= currentEndPos) {
                            //jump
                        } else {
                            if (currentStartPos >= 0 && currentStartPos < data.size()) {
                                // Dragging down clears both flags on the rows from the old start
                                // up to pos. Example: start 3 and pos 5 clear rows 3 and 4, then
                                // row 5 becomes the start.
                                if (pos > currentStartPos) {
                                    for (int i = currentStartPos; i < pos; i++) {
                                        data.get(i).setStart(false);
                                        data.get(i).setSelected(false);
                                    }
                                    adapter.notifyItemRangeChanged(currentStartPos, pos - currentStartPos);
                                } else {
                                    // Dragging up clears the old start's flag and selects rows
                                    // pos+1 through the old start. Example: start 3 and pos 1
                                    // select rows 2 and 3.
                                    data.get(currentStartPos).setStart(false);
                                    for (int i = pos + 1; i <= currentStartPos; i++) {
                                        data.get(i).setSelected(true);
                                    }
                                    adapter.notifyItemRangeChanged(pos + 1, currentStartPos - pos);
                                }
                            }
                            data.get(pos).setStart(true);
                            // Both the old and the new start rows are redrawn so their marker
                            // state matches the data.
                            adapter.notifyItemChanged(currentStartPos);
                            adapter.notifyItemChanged(pos);
                            currentStartPos = pos;
                        }

                    }
                }
            }
        }
    }

    /**
     * Mirror of restoreStart for the end marker: the end may only move to a row below the current
     * start.
     */
    private void restoreEnd(int pos) {
        if (getAdapter() instanceof LyricAdapter) {
            LyricAdapter adapter = ((LyricAdapter) getAdapter());
            List<LyricBean.ContentBean> data = adapter.getData();
            if (data != null && currentEndPos != pos && pos < data.size()) {
                if (pos < 0) {
                } else {
                    if (pos < data.size()) {
                        if (pos <= currentStartPos) {
                            //jump
                        } else {
                            if (currentEndPos >= 0 && currentEndPos < data.size()) {
                                // Dragging down clears the old end's flag and selects the rows
                                // from it up to pos-1. Example: end 8 and pos 10 select rows 8 and
                                // 9, then row 10 becomes the end.
                                if (pos > currentEndPos) {
                                    data.get(currentEndPos).setEnd(false);
                                    for (int i = currentEndPos; i < pos; i++) {
                                        data.get(i).setSelected(true);
                                    }
                                    adapter.notifyItemRangeChanged(currentEndPos, pos - currentEndPos);
                                } else {
                                    // Dragging up clears both flags on the rows after pos through
                                    // the old end. Example: end 8 and pos 6 clear rows 7 and 8.
                                    for (int i = pos + 1; i <= currentEndPos; i++) {
                                        data.get(i).setEnd(false);
                                        data.get(i).setSelected(false);
                                    }
                                    adapter.notifyItemRangeChanged(pos + 1, currentEndPos - pos);
                                }
                            }
                            data.get(pos).setEnd(true);
                            adapter.notifyItemChanged(currentEndPos);
                            adapter.notifyItemChanged(pos);
                            currentEndPos = pos;
                        }

                    }
                }
            }
        }
    }

}
