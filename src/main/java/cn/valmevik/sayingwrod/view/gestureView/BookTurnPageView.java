/*
 * A custom View that paints a book-style page-turn background by handing its stored drawing state
 * to a BookPageBgCanvasRunnable. A caller pushes the page number, background, item timing and
 * playback progress through update. update stores them and invalidates the view. The next onDraw
 * passes those stored values to the runnable together with the view's Canvas. init runs from the
 * three- and four-argument constructors, and the shorter ones chain into them, so the runnable
 * exists before any draw.
 */
package cn.valmevik.sayingwrod.view.gestureView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import cn.valmevik.sayingwrod.view.bean.BlurVideoBackground;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.BookPageBgCanvasRunnable;

/**
 * 书籍类型 翻页背景
 */

public class BookTurnPageView extends View {

    private BlurVideoBackground background;
    private int pageNo;
    BookPageBgCanvasRunnable canvasRunnable;
    private long itemDuration;
    private long itemStart;
    private long progress;

    public BookTurnPageView(Context context) {
        this(context, null);
    }

    public BookTurnPageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookTurnPageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public BookTurnPageView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init();
    }

    private void init() {
        canvasRunnable = new BookPageBgCanvasRunnable(true, false);
        // Forces software rendering for this view, so everything the runnable draws goes through a
        // software Canvas rather than the hardware pipeline.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public void update(int pageNo, BlurVideoBackground background, long itemDuration, long itemStart, long progress) {
        this.pageNo = pageNo;
        this.background = background;
        this.itemDuration = itemDuration;
        this.itemStart = itemStart;
        this.progress = progress;
        // Every field must be assigned before this call, because the redraw it schedules reads
        // them all in onDraw.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canvasRunnable != null) {
            // The first argument is always null here; the other values are exactly the ones last
            // passed to update.
            canvasRunnable.onDrawCanvas(null, canvas, pageNo, background, itemDuration, itemStart, progress);
        }
    }

}
