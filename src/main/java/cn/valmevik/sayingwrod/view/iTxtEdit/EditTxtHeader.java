/*
 * Draws the header: numbered grey hint lines centered across the canvas, with a pill-shaped search
 * button at the top left. init picks one text size that fits the longest line into two thirds of
 * the canvas width. From that size it derives the line height, the gap between lines and the
 * header height, and it pre-renders the button bitmap. onDraw paints the lines and the button
 * shifted up by the absolute scroll amount and stores that amount. genTouchEvent then hit-tests
 * the button against it, so init must precede drawing and touches.
 */
package cn.valmevik.sayingwrod.view.iTxtEdit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.MotionEvent;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.util.ScreenUtils;
import cn.valmevik.sayingwrod.view.gestureView.Text2BitmapUtils;

public class EditTxtHeader implements IIDraw{
    private Paint headerPaint;
    private float downX;
    private float downY;
    private EditOnTouchEvent event;
    private float scrollHOffset;
    private float totalWidth;
    private float totalHeight;
    /**
     * Button bounds in unscrolled canvas coordinates; null until init runs with needAction set.
     */
    private Rect actionRect;
    private Bitmap actionBitmap = null;

    private float txtLineWidth;
    private float txtLineHeight;
    private float txtLineSpace;
    private float txtLineStartX;
    private float txtLineStartY;
    private String[] headerStr = new String[]{
            "1.点击文字进行修改和换行",
            "2.长按文字可以拖动显示位置",
            "3.点击底部颜色→点击右边圆圈→可以改色",
            "4.多听声音找准时间轴即可轻松加字"
    };
    private float headerPadding =0;
    private String actionStr = "搜歌词";

    EditParams2 params = null;

    @Override
    public void init(EditParams2 params) {
        this.params = params;
        headerPaint = new Paint();
        headerPaint.setColor(Color.parseColor("#585858"));
        headerPaint.setTextAlign(Paint.Align.CENTER);
        headerPaint.setTextSize(10);
        // A tenth of the screen width serves as the first line's baseline offset and, halved, as
        // the button's top.
        this.headerPadding =  ScreenUtils.getScreenWidth()/10;
        //最后设置字体大小
        //头部长度为宽度的2/3  文字最长行宽度
        String longestTxt = "";
        for(int i=0;this.headerStr!=null && i<this.headerStr.length;i++) {
            txtLineWidth = headerPaint.measureText(longestTxt);
            float currw = headerPaint.measureText(this.headerStr[i]);
            if (headerPaint.measureText(this.headerStr[i]) > headerPaint.measureText(longestTxt)) {
                longestTxt = this.headerStr[i];
                txtLineWidth = currw;
            }
        }
        int rSize = getTextSize(longestTxt,100,(int)((params.getCanvasWidth()*2f)/3f));

        headerPaint.setTextSize(rSize);
        txtLineHeight = getTextHeight(headerPaint);
        txtLineWidth = headerPaint.measureText(longestTxt);
        txtLineSpace = txtLineHeight;
        this.txtLineStartX = params.getCanvasWidth() / 2f;
        // The first baseline sits headerPadding below the top; with center alignment the x is the
        // canvas middle.
        this.txtLineStartY = this.headerPadding ;

        this.totalWidth = txtLineWidth;
        // Four lines, each followed by a gap of one line height except the last, plus padding
        // twice. With line height 30 and padding 108: 120+90+216=426.
        this.totalHeight = this.txtLineHeight*this.headerStr.length+this.txtLineSpace*(this.headerStr.length-1)+2*this.headerPadding;
        //画文本按钮
        if(needAction){
            // The button label shares the hint lines' fitted size.
            int actionTxtSize = rSize;

            TextPaint textPaint = new TextPaint();
            textPaint.setTextSize(actionTxtSize);
            textPaint.setColor(Color.parseColor("#cccccc"));
            textPaint.setAntiAlias(true);
            Paint paint = new Paint();
            paint.setFilterBitmap(true);
            paint.setAntiAlias(true);
            paint.setStrokeWidth(2);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.parseColor("#ff5d5d"));
            int padding = 20;
            int txtbtnW = (int)(textPaint.measureText(actionStr)/actionStr.length());
            int txtbtnH = Text2BitmapUtils.getRealTextHeight(textPaint);
            int bmpWidth = Math.min(txtbtnH,txtbtnW);
            // The button starts at the side color width; its width is label glyphs times average
            // glyph width, plus icon and padding twice.
            int left = (int)(params.getLeftSideColorWidth());
            int top = (int)(this.headerPadding/2f);
            int right = (left+(actionStr.length()*txtbtnW)+bmpWidth+2*padding);
            int bottom = (top+txtbtnH+2*padding);
            actionRect = new Rect(left,top,right,bottom);
            Bitmap bmp_btn = decodeBitmap(bmpWidth, bmpWidth);
            actionBitmap = Bitmap.createBitmap(actionRect.width(), actionRect.height(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(actionBitmap);
            // Insets the stroke by half its width so it is not clipped, and uses half the height
            // as corner radius so the ends are fully round.
            canvas.drawRoundRect(paint.getStrokeWidth()/2f, paint.getStrokeWidth()/2f,
                    actionRect.width()-paint.getStrokeWidth()/2f,
                    actionRect.height()-paint.getStrokeWidth()/2f,
                    actionRect.height()/2, actionRect.height()/2, paint);
            canvas.drawBitmap(bmp_btn, padding , padding, paint);
            canvas.drawText(actionStr, bmpWidth + padding, textPaint.getTextSize() + padding, textPaint);
        }

    }

    @Override
    public boolean genTouchEvent(MotionEvent event) {
        boolean flag = false;
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                this.downX = event.getX();
                this.downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if(this.isPointInAction(event.getX(),event.getY())){
                    if(this.event != null) {
                        this.event.onHeaderAction();
                        flag = true;
                    }
                }
                break;

        }
        return flag;
    }
    private boolean needAction= true;
    /**
     * Uses strict bounds, so edge points are misses; only top and bottom take the stored scroll
     * offset.
     */
    private boolean isPointInAction(float x ,float y){
        boolean flag = false;
        if(this.params == null || !needAction || actionRect == null){
            return flag;
        }

        float left = actionRect.left;
        float right = actionRect.left+actionRect.width();
        float top = actionRect.top-this.scrollHOffset;
        float bottom = actionRect.top+actionRect.height()-this.scrollHOffset;
        if(x>left && x<right && y>top && y<bottom){
            flag = true;
        }
        return flag;
    }
    @Override
    public void setTouchEventCallback(EditOnTouchEvent event) {
        this.event = event;
    }

    public static int getTextHeight(Paint paint){
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float top = metrics.ascent+metrics.descent;
        return (int)(-top);
    }

    public static int getTextSize(String text,int startSize,int dstWidth){
        int size = startSize;
        Paint paint=new Paint();
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextSize(size);
        paint.measureText(text);
        // size>20 stops the shrinking at 20 at the lowest when starting from an even size such as
        // 100.
        while (paint.measureText(text) > dstWidth-20 && size>20){
            size-=2;
            paint.setTextSize(size);
        }
        return size;
    }

    @Override
    public void onDraw(Canvas canvas,float scrollH) {
        if(canvas == null)
            return;
        scrollH = Math.abs(scrollH);
        // Saved so isPointInAction compares taps against the position drawn in this frame.
        this.scrollHOffset = scrollH;
        //绘制表头灰色提示文字
        headerPaint.setColor(Color.GRAY);
        // Line i's baseline is txtLineStartY plus i times twice the line height, minus scroll; i=2
        // with height 30 lies 120 below the first.
        for(int i=0;this.headerStr!=null && i<this.headerStr.length;i++){
            canvas.drawText(
                    this.headerStr[i],
                    this.txtLineStartX,
                    this.txtLineStartY+(this.txtLineHeight+this.txtLineSpace)*i-scrollH ,
                    headerPaint
            );
        }
        //绘制 表头按钮
        if(this.needAction && actionBitmap != null && !actionBitmap.isRecycled()){
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            canvas.drawBitmap(this.actionBitmap,actionRect.left,actionRect.top-scrollH,paint);
        }
    }
    /**
     * Always loads the same light-grey search icon and scales it to the given size.
     */
    private Bitmap decodeBitmap(int bmpWidth,int bmpHeight) {
        Bitmap bitmap = null;
        bitmap = BitmapFactory.decodeResource(App.instance.getResources(), R.mipmap.icon_search_small_lightgray);
        return Bitmap.createScaledBitmap(bitmap, bmpWidth, bmpHeight, true);
    }

    @Override
    public void destory() {
        if(actionBitmap != null && !actionBitmap.isRecycled()){
            actionBitmap.recycle();
            actionBitmap = null;
        }
    }

    @Override
    public float getTotalWidth() {
        return this.totalWidth;
    }

    @Override
    public float getTotalHeight() {
        return this.totalHeight;
    }
}
