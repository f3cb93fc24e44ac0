package cn.valmevik.sayingwrod.util.squareplay;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

/**
 * Feed autoplay: the first fully shown player among the visible items plays, and the playing one
 * stops once it scrolls away.
 */
public class AutoPlayUtils {
    /** Adapter position of the item whose player AutoPlayUtils started. */
    public static int positionInList = -1;

    /** Plays the first player (view id jzvdId) that is shown whole between the visible items. */
    public static void onScrollPlayVideo(RecyclerView recyclerView, int jzvdId, int firstVisible, int lastVisible) {
        for (int i = 0; i <= lastVisible - firstVisible; i++) {
            View child = recyclerView.getChildAt(i);
            if (child == null) {
                continue;
            }
            View view = child.findViewById(jzvdId);
            if (!(view instanceof Jzvd)) {
                continue;
            }
            Jzvd player = (Jzvd) view;
            Rect rect = new Rect();
            player.getLocalVisibleRect(rect);
            if (rect.top == 0 && rect.bottom == player.getHeight() && player.getHeight() > 0) {
                if (player.state == Jzvd.STATE_NORMAL || player.state == Jzvd.STATE_ERROR) {
                    if (player.jzDataSource != null) {
                        player.startVideo();
                        positionInList = firstVisible + i;
                    }
                }
                return;
            }
        }
    }

    /**
     * Stops the playing video when its item has left the visible items, or shows less than
     * percent of its height.
     */
    public static void onScrollReleaseAllVideos(int firstVisible, int lastVisible, float percent) {
        Jzvd current = Jzvd.CURRENT_JZVD;
        if (current == null || current.screen == Jzvd.SCREEN_FULLSCREEN) {
            return;
        }
        boolean away = positionInList >= 0 && (positionInList < firstVisible || positionInList > lastVisible);
        Rect rect = new Rect();
        boolean shown = current.getLocalVisibleRect(rect);
        if (away || !shown || (current.getHeight() > 0 && rect.height() < current.getHeight() * percent)) {
            Jzvd.releaseAllVideos();
            positionInList = -1;
        }
    }
}
