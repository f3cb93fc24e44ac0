/*
 * Lays out and draws two footer buttons, clear and reset, each pre-rendered in init as one bitmap
 * holding a small icon and a label. Both sit one fifth of the footer height below the point where
 * header and content end, aligned to the right, with clear placed directly left of reset. onDraw
 * paints the bitmaps shifted up by the absolute scroll amount and stores that amount. On
 * ACTION_UP, genTouchEvent hit-tests the rects against the stored amount and calls the matching
 * callback. So init must run before drawing or touches, and hit tests match the most recent
 * onDraw.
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

public class EditTxtFooter implements IIDraw{
    private Paint headerPaint;
    private float downX;
    private float downY;
    private EditOnTouchEvent event;
    /**
     * Absolute scroll distance saved by the last onDraw; the hit tests subtract it from rect tops
     * so taps line up with where the buttons were last painted.
     */
    private float scrollHOffset;
    private float totalWidth;
    private float totalHeight;
    /**
     * Rects are in unscrolled canvas coordinates and stay null until init builds them; a null rect
     * makes its hit test return false.
     */
    private Rect resetRect;
    private Rect clearRect;
    private Bitmap actionBitmapReset;
    private Bitmap actionBitmapClear;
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

    EditParams2 params = null;

    @Override
    public void init(EditParams2 params) {
        this.params = params;
        headerPaint = new Paint();
        headerPaint.setColor(Color.parseColor("#585858"));
        headerPaint.setTextAlign(Paint.Align.CENTER);
        headerPaint.setTextSize(10);
        this.headerPadding =  ScreenUtils.getScreenWidth()/5;
        //最后设置字体大小
        //头部长度为宽度的2/3  文字最长行宽度
        String longestTxt = "";
        // Picks the longest line by its width at the provisional size 10; the strict comparison
        // keeps the first of two equally wide lines.
        for(int i=0;this.headerStr!=null && i<this.headerStr.length;i++) {
            txtLineWidth = headerPaint.measureText(longestTxt);
            float currw = headerPaint.measureText(this.headerStr[i]);
            if (headerPaint.measureText(this.headerStr[i]) > headerPaint.measureText(longestTxt)) {
                longestTxt = this.headerStr[i];
                txtLineWidth = currw;
            }
        }
        // Starts at size 100 and shrinks until the longest line fits within two thirds of the
        // canvas width, less getTextSize's 20-pixel margin.
        int rSize = getTextSize(longestTxt,100,(int)((params.getCanvasWidth()*2f)/3f));
        headerPaint.setTextSize(rSize);
        txtLineHeight = getTextHeight(headerPaint);
        txtLineWidth = headerPaint.measureText(longestTxt);
        txtLineSpace = txtLineHeight;
        this.txtLineStartX = params.getCanvasWidth() / 2f;
        this.txtLineStartY = params.getHeaderTotalHeight()+params.getContentTotalHeight();

        this.totalWidth = txtLineWidth;
        // Everything below the header counts as footer height: canvas height minus header height,
        // not a sum of the button heights.
        this.totalHeight = params.getCanvasHeight()- params.getHeaderTotalHeight();

        //画文本按钮
        int actionTxtSize = getTextSize(footerClear,100,(int)((params.getCanvasWidth()*1f)/5f));
        int txtbtnW;
        int txtbtnH;
        int padding = 20;
        int bmpWidth;
        int left,top,right,bottom;
        Bitmap bmp_btn;
        Canvas canvas;
        // One fifth of the footer height; with a footer height of 500 the buttons sit 100 below
        // the end of the content.
        float step = (this.totalHeight)*1f/5f;
        if(needFooterReset){
            TextPaint textPaint = new TextPaint();
            textPaint.setTextSize(actionTxtSize);
            textPaint.setColor(Color.parseColor("#585858"));
            textPaint.setAntiAlias(true);
            Paint paint = new Paint();
            paint.setFilterBitmap(true);
            paint.setAntiAlias(true);
            paint.setStrokeWidth(4);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.parseColor("#585858"));
            // Average glyph width, so the label area is label length times this value; the icon is
            // a square whose side is the smaller of glyph width and text height.
            txtbtnW = (int)(textPaint.measureText(this.footerReset)/this.footerReset.length());
            txtbtnH = Text2BitmapUtils.getRealTextHeight(textPaint);
            bmpWidth = Math.min(txtbtnH,txtbtnW);
            // Places the right edge at canvas width minus the side color width. Example: canvas
            // 1080, side 40, two glyphs of 50, height 60, so icon 50 and padding 20 gives left
            // 1080-40-100-40-50=850 and right 1040.
            left = (int)(params.getCanvasWidth()-params.getLeftSideColorWidth()-(this.footerReset.length()*txtbtnW)-(2*padding)-bmpWidth);
            top = (int)(params.getHeaderTotalHeight()+params.getContentTotalHeight()+step);
            right = (left+(this.footerReset.length()*txtbtnW)+bmpWidth+2*padding);
            bottom = (top+txtbtnH+2*padding);
            resetRect = new Rect(left,top,right,bottom);
            bmp_btn = decodeBitmap(R.mipmap.icon_reset_small, bmpWidth, bmpWidth);
            actionBitmapReset = Bitmap.createBitmap(resetRect.width(), resetRect.height(), Bitmap.Config.ARGB_8888);
            canvas = new Canvas(actionBitmapReset);
            canvas.drawBitmap(bmp_btn, padding , padding, paint);
            // The icon goes at (padding, padding) and the label starts right after it, with its
            // baseline one text size below the top padding.
            canvas.drawText(this.footerReset, bmpWidth + padding, textPaint.getTextSize() + padding, textPaint);
        }

        if(needFooterClear){
            TextPaint textPaint = new TextPaint();
            textPaint.setTextSize(actionTxtSize);
            textPaint.setColor(Color.parseColor("#585858"));
            textPaint.setAntiAlias(true);
            Paint paint = new Paint();
            paint.setFilterBitmap(true);
            paint.setAntiAlias(true);
            paint.setStrokeWidth(4);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.parseColor("#585858"));
            txtbtnW = (int)(textPaint.measureText(this.footerClear)/this.footerClear.length());
            txtbtnH = Text2BitmapUtils.getRealTextHeight(textPaint);
            bmpWidth = Math.min(txtbtnH,txtbtnW);
            left = (int)(params.getCanvasWidth()-params.getLeftSideColorWidth()-(this.footerClear.length()*txtbtnW)-(2*padding)-bmpWidth);
            right = (left+(this.footerClear.length()*txtbtnW)+bmpWidth+2*padding);
            // When both buttons exist, clear moves left by reset's width so its right edge meets
            // reset's left edge; top and bottom stay on the same row.
            if(needFooterReset && resetRect != null){
                left = left-resetRect.width();
                right = right - resetRect.width();
            }
            top = (int)(params.getHeaderTotalHeight()+params.getContentTotalHeight()+step);

            bottom = (top+txtbtnH+2*padding);
            clearRect = new Rect(left,top,right,bottom);
            bmp_btn = decodeBitmap(R.mipmap.icon_brush_small, bmpWidth, bmpWidth);
            actionBitmapClear = Bitmap.createBitmap(clearRect.width(), clearRect.height(), Bitmap.Config.ARGB_8888);
            canvas = new Canvas(actionBitmapClear);
            canvas.drawBitmap(bmp_btn, padding , padding, paint);
            canvas.drawText(this.footerClear, bmpWidth + padding, textPaint.getTextSize() + padding, textPaint);
        }

    }

    @Override
    public void destory() {
        if(actionBitmapClear != null && !actionBitmapClear.isRecycled()){
            actionBitmapClear.recycle();
            actionBitmapClear = null;
        }
        if(actionBitmapReset != null && !actionBitmapReset.isRecycled()){
            actionBitmapReset.recycle();
            actionBitmapReset = null;
        }
    }

    @Override
    public void setTouchEventCallback(EditOnTouchEvent event) {
        this.event = event;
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
                if(this.isPointInActionClear(event.getX(),event.getY())){
                    if(this.event != null) {
                        this.event.onFooterClearAction();
                        flag = true;
                    }
                }else if(isPointInActionReset(event.getX(),event.getY())){
                    if(this.event != null) {
                        this.event.onFooterResetAction();
                        flag = true;
                    }
                }
                break;

        }
        return flag;
    }
    private boolean needFooterClear= true;
    private boolean needFooterReset= true;
    private String footerClear = "清空字幕";
    private String footerReset = "还原";
    /**
     * Uses strict bounds, so a tap exactly on an edge is a miss; only the vertical bounds take the
     * scroll offset.
     */
    private boolean isPointInActionClear(float x ,float y){
        boolean flag = false;
        if(this.params == null || !needFooterClear || clearRect == null){
            return flag;
        }

        float left = clearRect.left;
        float right = clearRect.left+clearRect.width();
        float top = clearRect.top-this.scrollHOffset;
        float bottom = clearRect.top+clearRect.height()-this.scrollHOffset;
        if(x>left && x<right && y>top && y<bottom){
            flag = true;
        }
        return flag;
    }
    private boolean isPointInActionReset(float x ,float y){
        boolean flag = false;
        if(this.params == null || !needFooterReset
                || resetRect == null){
            return flag;
        }
        float left = resetRect.left;
        float right = resetRect.left+resetRect.width();
        float top = resetRect.top-this.scrollHOffset;
        float bottom = resetRect.top+resetRect.height()-this.scrollHOffset;
        if(x>left && x<right && y>top && y<bottom){
            flag = true;
        }
        return flag;
    }
    /**
     * Loads the resource through App.instance and scales it to the requested size with filtering.
     */
    private Bitmap decodeBitmap(int resId,int bmpWidth,int bmpHeight) {
        Bitmap bitmap = null;
        bitmap = BitmapFactory.decodeResource(App.instance.getResources(), resId);
        return Bitmap.createScaledBitmap(bitmap, bmpWidth, bmpHeight, true);
    }
    /**
     * Returns the ascent magnitude minus the descent; ascent -40 and descent 10 give 30.
     */
    public static int getTextHeight(Paint paint){
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float top = metrics.ascent+metrics.descent;
        return (int)(-top);
    }

    /**
     * Measures with the default bold typeface and steps the size down by 2 from startSize while
     * the text is wider than dstWidth-20.
     */
    public static int getTextSize(String text,int startSize,int dstWidth){
        int size = startSize;
        Paint paint=new Paint();
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextSize(size);
        paint.measureText(text);
        // Because the test is size>=20, a start of 100 can end at 18; e.g. dstWidth 720 keeps
        // shrinking until the width is at most 700.
        while (paint.measureText(text) > dstWidth-20 && size>=20){
            size-=2;
            paint.setTextSize(size);
        }
        return size;
    }

    @Override
    public void onDraw(Canvas canvas,float scrollH) {
        if(canvas == null)
            return;
        // Either sign of scroll is treated as an upward shift of the same amount.
        scrollH = Math.abs(scrollH);
        this.scrollHOffset = scrollH;
        //绘制 底部按钮
        if(this.needFooterReset && bitmapEnable(actionBitmapReset)){
            // Draws at the rect's left and its top minus the scroll, the same position the hit
            // test checks.
            canvas.drawBitmap(actionBitmapReset,resetRect.left,resetRect.top-scrollH,headerPaint);
        }
        if(this.needFooterClear && bitmapEnable(actionBitmapClear)){
            canvas.drawBitmap(actionBitmapClear,clearRect.left,clearRect.top-scrollH,headerPaint);
        }
    }
    private boolean bitmapEnable(Bitmap bmp){
        return bmp != null && !bmp.isRecycled();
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
