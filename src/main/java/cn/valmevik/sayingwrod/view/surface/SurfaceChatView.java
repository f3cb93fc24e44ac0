/*
 * Renders a chat-style conversation onto a canvas for a time-driven video preview or export. Each
 * message is drawn and measured by one of two holders chosen by the item's type: LEFT and RIGHT
 * messages go to the chat holder, ASIDE items to the aside holder. A frame draw shifts the canvas
 * by the top offset and the optional title bar, clips to the message area, and draws the items
 * that apply at the given time, either scrolling or static. It then paints the title bar, the
 * input bar, opening red packets and, outside export, easter-egg frames. setData must run before
 * init, pause, initMaxWidthAndHeight or any drawing, because it creates the two holders those
 * calls use.
 */
package cn.valmevik.sayingwrod.view.surface;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.EasterEggFileBean;
import cn.valmevik.sayingwrod.ui.holder.ChatVideoAsideSurfaceHolder;
import cn.valmevik.sayingwrod.ui.holder.ChatVideoSurfaceHolder;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.ScreenUtil;
import cn.valmevik.sayingwrod.util.Utils;
import cn.valmevik.sayingwrod.view.bean.ChatBaseItemBean;
import cn.valmevik.sayingwrod.view.bean.ChatVideoItemBean;
import cn.valmevik.sayingwrod.view.bean.ChatVideoObject;

import com.orhanobut.logger.Logger;

import java.util.List;

public class SurfaceChatView extends BaseItemSurfaceVideoView<ChatVideoObject> {
    private ChatVideoSurfaceHolder chatVideoSurfaceHolder;
    private ChatVideoAsideSurfaceHolder chatVideoAsideSurfaceHolder;
    /**
     * Icon bitmaps are decoded once per view instance, when it is constructed, and drawTopTitle
     * and drawBottom reuse them on every frame.
     */
    private Bitmap topBackBitmap =  BitmapFactory.decodeResource(getResources(), R.mipmap.icon_export_back);
    private Bitmap topMenuBitmap =  BitmapFactory.decodeResource(getResources(), R.mipmap.icon_more_black);
    private Bitmap bottomAudioBitmap =  BitmapFactory.decodeResource(getResources(), R.mipmap.icon_chat_audio);
    private Bitmap bottomFaceBitmap =  BitmapFactory.decodeResource(getResources(), R.mipmap.icon_chat_face);
    private Bitmap bottomAddBitmap =  BitmapFactory.decodeResource(getResources(), R.mipmap.icon_chat_add);
    /**
     * Shared default paint used only for drawing the icon bitmaps.
     */
    protected Paint imagePaint = new Paint();
    public SurfaceChatView(Context context) {
        this(context, null);
    }

    public SurfaceChatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SurfaceChatView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public SurfaceChatView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setData(ChatVideoObject data) {
        super.setData(data);
        // Both holders are rebuilt on every setData, so any state they held for the previous data
        // is dropped.
        chatVideoSurfaceHolder = new ChatVideoSurfaceHolder(getContext(), data);
        chatVideoAsideSurfaceHolder = new ChatVideoAsideSurfaceHolder(getContext());
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);

    }

    private boolean isShowTop(){
        return getData().isShowTop();
    }

    private boolean isShowBottom(){
        return getData().isShowBottom();
    }

    @Override
    protected int getChatListSize() {
        if (data == null){
            return 0;
        }
        // A null data object and an empty chat list both count as zero items.
        if (Utils.isEmptyList(data.getChatList())){
            return 0;
        }
        return data.getChatList().size();
    }

    @Override
    protected ChatBaseItemBean getChatItem(int position) {
        if (data == null){
            return null;
        }
        if (Utils.isEmptyList(data.getChatList())){
            return null;
        }
        // position must lie in 0..getChatListSize()-1; this method does no range check of its own.
        return data.getChatList().get(position);

    }

    @Override
    public float getTotalHeight(Canvas canvas, float scale, int maxHeight, List<ChatBaseItemBean> data, long curTotalTime) {
        // When messages grow up from the bottom, the content is taken to fill the whole visible
        // height, and the base class's measurement is not consulted.
        if (getData().isShowFromBottom()){
            return maxHeight;
        }
        return super.getTotalHeight(canvas, scale, maxHeight, data, curTotalTime);
    }

    @Override
    protected void onCanvas(Canvas canvas, long time) {
        // In scroll mode the clock is moved by 1000: forward when showing from the bottom,
        // otherwise backward with a floor of 0. For example, 400 becomes 0 and 2500 becomes 1500.
        if (getData().isScroll()){
            if (getData().isShowFromBottom()){
                time +=  1000;
            } else{
                time -= 1000;
                if (time < 0){
                    time = 0;
                }
            }
        }
        // For bottom-up scrolling the time is mirrored against the total duration and clamped at
        // 0. With duration 10000 and an incoming 2000, the shifted 3000 draws state 7000.
        if (getData().isShowFromBottom() &&  getData().isScroll()){
            long l = getData().getDuration() - time;
            // scale is the view width relative to the screen width, so a 540-wide view on a 1080
            // screen draws at 0.5.
            onCanvas(canvas, l < 0 ? 0 :l, getMeasuredWidth() * 1.0f / ScreenUtil.getScreenWidth(getContext()), getMeasuredHeight(), false);
        }else {
            onCanvas(canvas, time, getMeasuredWidth() * 1.0f / ScreenUtil.getScreenWidth(getContext()), getMeasuredHeight(), false);

        }
    }

    @Override
    public List<ChatBaseItemBean> onCanvas(Canvas canvas, long curTotalTime, float scale, int maxHeight, boolean isExport) {
        // The outer save is matched by the final restore, so everything drawn in this method sits
        // below the scaled top shift.
        canvas.save();
        canvas.translate(0, getData().getTopShift() * scale);
        // The title-bar save is pushed only when the bar is shown, and it is popped under the same
        // condition after the clip is removed. That lets drawTopTitle paint at the top of the
        // shifted area instead of below the 45dp offset.
        if(isShowTop()) {
            canvas.save();
            canvas.translate(0, getDimension(R.dimen.dp_45));
        }
        canvas.save();
        // The local maxHeight becomes the message-area height once the bars and shifts are
        // subtracted, and the clip keeps items from painting over the bars.
        maxHeight = initMaxHeight(maxHeight);
        canvas.clipRect(new RectF(0, 0, maxWidth, maxHeight));
        // The list from refreshData drives item drawing and the red-packet pass, and it is what
        // this method returns.
        List<ChatBaseItemBean> list = refreshData(curTotalTime);
        if (!Utils.isEmptyList(list)) {
            // The total height is measured only when there are items; bottom-up mode reports the
            // full area height.
            float totalHeight = getTotalHeight(canvas, scale, maxHeight, list, curTotalTime);
            if (getData().isScroll()) {
                if (getData().isShowFromBottom()){
                    drawItemsByScroll(canvas, scale, list, totalHeight, curTotalTime, isExport, maxHeight);
                }else{
                    drawItemsByScroll(canvas, scale, list, totalHeight, curTotalTime, isExport, maxHeight);
                }
            } else {
                drawItems(canvas, scale, list, totalHeight, curTotalTime, isExport);
            }
        }
        // Pops the clip so the bars, red packets and easter egg can draw outside the message area.
        canvas.restore();
        if (isShowTop()) {
            canvas.restore();
            drawTopTitle(canvas);
        }
        drawBottom(canvas);
        drawRedpackOpen(canvas, curTotalTime, list, isExport);
        // Easter-egg frames go only into the on-screen preview, never into an export.
        if (!isExport){
            drawEasterEgg(canvas, curTotalTime, scale, maxHeight);
        }
        canvas.restore();
        return list;
    }

    /**
     * Index of the next easter-egg frame. It advances once per drawn frame and resets to 0
     * whenever no egg covers the current time. Each egg therefore plays its frames once per time
     * window and then stays blank until it ends.
     */
    private int frameIndex = 0;
    /**
     * 绘制彩蛋
     * @param canvas
     * @param time
     */
    private void drawEasterEgg(Canvas canvas, long time, float scale, int maxHeight) {
        Logger.wtf("彩蛋 绘制时间time = %s, frameIndex = %s", time, frameIndex);
        EasterEggFileBean easterEggBean = getEasterEggBean(time);
        // Any missing piece rewinds the animation so the next egg starts at its first frame.
        if (easterEggBean == null || getData() == null || easterEggBean.getFrames() == null || easterEggBean.getFrames().size() <= 0){
            frameIndex = 0;
            return;
        }
        Logger.wtf("彩蛋 帧图片数据的size = %s", easterEggBean.getFrames().size());
        //图片绘制
        if (frameIndex < easterEggBean.getFrames().size()){
            int index = frameIndex++;
            if (index < 0 || index >= easterEggBean.getFrames().size()){
                return;
            }
            String path = easterEggBean.getFrames().get(index);
            // Each frame is decoded from its file path on every draw and recycled afterwards, so
            // only one frame bitmap is held at a time. If a file does not decode, the frame is
            // skipped but the index has already moved on.
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap == null){
                return;
            }
            Logger.wtf("彩蛋 帧图片绘制");
            float topHeight = 0;
            float topShift = getData().getTopShift() * scale;
            // The title-bar height is scaled here, unlike the unscaled 45dp translate used in
            // onCanvas.
            if (getData().isShowTop()){
                topHeight += getContext().getResources().getDimension(R.dimen.dp_45) * scale;
            }
            float bottomShift = getData().getBottomShift();
            if (getData().isShowBottom()){
                bottomShift += getContext().getResources().getDimension(R.dimen.dp_50);
            }

            int newHeight = (int) ((bitmap.getHeight() - maxHeight) / 2f);
            newHeight = Math.max(newHeight, 0);
            float newHeightScale;
            float newWidthScale;
            // 底部偏移的实际高度
            float bottomSpacing = (canvas.getHeight() - topHeight) - maxHeight;
            // newHeightScale fits the frame to the canvas width. newWidthScale ends as the larger
            // of the width fit and the height fit, which gives a cover-style destination width.
            newHeightScale = canvas.getWidth() * 1.0f / bitmap.getWidth();
            newWidthScale = canvas.getHeight() * 1.0f / bitmap.getHeight();
            newWidthScale = Math.max(newHeightScale, newWidthScale);
            int newWidth = (int) (bitmap.getWidth() * newWidthScale);
            int newHeight2 = (int) (bitmap.getHeight() * newHeightScale);
            float scaleHeight =  newHeight2 * 1.0f;
            // The two fractions bracket a band of maxHeight, centred vertically within the
            // width-fitted frame height. With a scaled height of 2000 and a maxHeight of 1200 they
            // are 0.2 and 0.8, so rows 20% to 80% of the bitmap are used.
            float startScale = ((scaleHeight / 2f) - ((canvas.getHeight() - topHeight - bottomSpacing) / 2f)) / scaleHeight;
            float endScale = ((scaleHeight / 2f) + ((canvas.getHeight() - topHeight - bottomSpacing) / 2f)) / scaleHeight;
            canvas.save();
            Rect srcRect = new Rect(0, (int)(bitmap.getHeight() * startScale), bitmap.getWidth(), (int)(bitmap.getHeight() * endScale));
            // The centred band is stretched into a rectangle newWidth wide, centred horizontally,
            // running from the title-bar bottom down by maxHeight.
            canvas.drawBitmap(bitmap,
                    srcRect,
                    new RectF(canvas.getWidth() / 2f - newWidth / 2f, topHeight, canvas.getWidth() / 2f + newWidth /2f, topHeight + maxHeight),
                    null);
            canvas.restore();
            BitmapUtil.recycleBitmap(bitmap);
        }
    }

    private EasterEggFileBean getEasterEggBean(long time) {
        if (getData() == null){
            return null;
        }
        List<EasterEggFileBean> easterEggList = getData().getEasterEggList();
        if (easterEggList != null && easterEggList.size() > 0){
            EasterEggFileBean easterEggFileBean = null;
            for (EasterEggFileBean bean : easterEggList) {
                // time multiplied by 1000 is tested against each egg's start and end, inclusive at
                // both ends, and the first match in list order wins. For example, 3 gives 3000,
                // which falls inside a 2000..5000 egg.
                if (time * 1000L >= bean.getStartTime() && time * 1000L <= bean.getEndTime()){
                    easterEggFileBean = bean;
                    break;
                }
            }
            return easterEggFileBean;
        }
        return null;
    }

    private void drawRedpackOpen(Canvas canvas, long curTotalTime, List<ChatBaseItemBean> data, boolean isExport) {
        // Red-packet opening is animated only in static, non-scroll mode.
        if (getData().isScroll()){
            return;
        }
        // Walks the visible items newest-first; every element must be a ChatVideoItemBean for the
        // cast to hold.
        for (int i = data.size() - 1; i >= 0; i--) {
            ChatVideoItemBean itemBean = ((ChatVideoItemBean)data.get(i));
            if (itemBean.getType() != ChatVideoItemBean.ChatPostionType.RIGHT){
                continue;
            }
            if (itemBean.getReceiveRedpackBean() == null){
                continue;
            }
            // Elapsed time is capped at the item's duration so a finished animation holds its last
            // state. Start 1000, duration 800 and time 2500 give 800.
            long duration = curTotalTime - itemBean.getStartTime();
            if (duration > itemBean.getDuration()) {
                duration = itemBean.getDuration();
            }
            chatVideoSurfaceHolder.drawRedpackOpenAnim(canvas, itemBean, duration, isExport);
        }
    }

    /**
     * Draws a 45dp bar at the canvas origin, so the caller must have undone the title offset
     * first.
     */
    protected void drawTopTitle(Canvas canvas) {
        // 绘制顶部标题
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#FFECEDEE"));
        canvas.drawRect(new Rect(0, 0, (int) maxWidth, (int) getDimension(R.dimen.dp_45)), paint);
        TextPaint textPaint = new TextPaint();
        float textSize = getDimension(R.dimen.dp_16);
        textPaint.setTextSize(textSize);
        textPaint.setFakeBoldText(true);
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        canvas.save();
        canvas.translate(getDimension(R.dimen.dp_35), getDimension(R.dimen.dp_16));
        // The title wraps and centres in a width of maxWidth minus 83dp, starting 35dp in, which
        // leaves room for the back icon on the left and the menu icon on the right.
        float trueWidth = maxWidth - getDimension(R.dimen.dp_83);
        StaticLayout sl = new StaticLayout(getData().getChatTitle(), textPaint,
                (int)trueWidth, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);

        sl.draw(canvas);
        canvas.restore();

        // 绘制左上角图标
        RectF arcStartLeft = new RectF(getDimension(R.dimen.dp_12), getDimension(R.dimen.dp_14),
                getDimension(R.dimen.dp_23), getDimension(R.dimen.dp_32));
        Rect leftIconRect = new Rect(0, 0,
                topBackBitmap.getWidth(), topBackBitmap.getHeight());
        canvas.drawBitmap(topBackBitmap, leftIconRect, arcStartLeft, imagePaint);

        // 绘制右上角图标
        RectF arcStartRight = new RectF(maxWidth - getDimension(R.dimen.dp_36), getDimension(R.dimen.dp_21),
                maxWidth - getDimension(R.dimen.dp_16), getDimension(R.dimen.dp_25));
        Rect rightIconRect = new Rect(0, 0,
                topMenuBitmap.getWidth(), topMenuBitmap.getHeight());
        canvas.drawBitmap(topMenuBitmap, rightIconRect, arcStartRight, imagePaint);

        // 分隔线
        Paint pLine = new Paint();
        pLine.setColor(Color.parseColor("#FFE3E3E3"));
        pLine.setStrokeWidth(getDimension(R.dimen.dp_1));
        // Separator along the bar's bottom edge, at the same 45dp the message area is pushed down
        // by.
        canvas.drawLine(0, getDimension(R.dimen.dp_45), maxWidth, getDimension(R.dimen.dp_45), pLine);
    }


    /**
     * Draws a 50dp input bar directly under the message area, using the title height plus the
     * maxHeight field as its top; sizes are in unscaled dimensions.
     */
    protected void drawBottom(Canvas canvas) {
        if (!isShowBottom()){
            return;
        }
        canvas.save();
        int top = isShowTop() ? (int) getDimension(R.dimen.dp_45) : 0;
        // The offset counts the title bar only when it is shown, matching the translate done in
        // onCanvas.
        canvas.translate(0, maxHeight + top);
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#FFF5F6F7"));
        canvas.drawRect(new Rect(0, 0, (int) maxWidth, (int) getDimension(R.dimen.dp_50)), paint);

        // 绘制底部左边图标
        RectF arcStartLeft = new RectF(getDimension(R.dimen.dp_10), getDimension(R.dimen.dp_13),
                getDimension(R.dimen.dp_34), getDimension(R.dimen.dp_37));
        Rect leftIconRect = new Rect(0, 0,
                bottomAudioBitmap.getWidth(), bottomAudioBitmap.getHeight());
        canvas.drawBitmap(bottomAudioBitmap, leftIconRect, arcStartLeft, imagePaint);

        // 绘制底部右边第二个图标
        RectF arcStartRight = new RectF(maxWidth - getDimension(R.dimen.dp_68), getDimension(R.dimen.dp_13),
                maxWidth - getDimension(R.dimen.dp_44), getDimension(R.dimen.dp_37));
        Rect rightIconRect = new Rect(0, 0,
                bottomFaceBitmap.getWidth(), bottomFaceBitmap.getHeight());
        canvas.drawBitmap(bottomFaceBitmap, rightIconRect, arcStartRight, imagePaint);

        // 绘制底部右边第三个图标
        RectF arcStartRight2 = new RectF(maxWidth - getDimension(R.dimen.dp_34), getDimension(R.dimen.dp_13),
                maxWidth - getDimension(R.dimen.dp_10), getDimension(R.dimen.dp_37));
        Rect rightIconRect2 = new Rect(0, 0,
                bottomAddBitmap.getWidth(), bottomAddBitmap.getHeight());
        canvas.drawBitmap(bottomAddBitmap, rightIconRect2, arcStartRight2, imagePaint);

        // 绘制中间输入框
        Paint pInput = new Paint();
        pInput.setColor(Color.WHITE);
        // The white input box fills the gap between the audio icon and the face icon, from 8dp to
        // 44dp high with 4dp corners.
        RectF rectF = new RectF(getDimension(R.dimen.dp_44), getDimension(R.dimen.dp_8),
                maxWidth - getDimension(R.dimen.dp_78), getDimension(R.dimen.dp_44));
        float roundRadius = getDimension(R.dimen.dp_4);
        canvas.drawRoundRect(rectF, roundRadius, roundRadius, pInput);

        canvas.restore();
    }

    @Override
    protected void refreshGifTime() {

    }

    @Override
    public void pause() {
        super.pause();
        // Both holders are reset after the base pause; setData must have created them first.
        chatVideoAsideSurfaceHolder.reset();
        chatVideoSurfaceHolder.reset();
    }

    @Override
    public void init(float scale) {
        // Forwards the same scale to both holders.
        chatVideoSurfaceHolder.init(scale);
        chatVideoAsideSurfaceHolder.init(scale);
    }

    @Override
    public void initMaxWidthAndHeight(int width, int height) {
        // Only the chat holder receives the bounds; the aside holder is not given them here.
        chatVideoSurfaceHolder.setMaxWidth(width);
        chatVideoSurfaceHolder.setMaxHeight(height);
    }

    @Override
    protected void drawItem(Canvas canvas, ChatBaseItemBean itemBean, float scale, long time, long totalTime, float totalHeight, boolean isExport) {
        ChatVideoItemBean chatVideoItemBean = (ChatVideoItemBean) itemBean;
        // LEFT and RIGHT share the chat holder, which also gets timing and export state. Any other
        // type, such as EDIT, draws nothing.
        switch (chatVideoItemBean.getType()) {
            case RIGHT:
            case LEFT:
                chatVideoSurfaceHolder.drawSurface(canvas, chatVideoItemBean, time, totalTime, totalHeight, isExport);
                break;
            case ASIDE:
                chatVideoAsideSurfaceHolder.drawSurface(canvas, chatVideoItemBean);
                break;
        }
    }

    @Override
    protected int initMaxHeight(int maxHeight) {
        // Subtracts 45dp for the title, 50dp for the input bar and both shifts. If the bars
        // resolve to 135 and 150 px and the shifts are 0, 1920 becomes 1635. Each compound
        // subtraction truncates the float result to int.
        if (data != null){
            if (data.isShowTop()){
                maxHeight -=   getDimension(R.dimen.dp_45);
            }
            if (data.isShowBottom()){
                maxHeight -=   getDimension(R.dimen.dp_50);
            }
            maxHeight -= data.getTopShift() + data.getBottomShift();
        }
        return maxHeight;
    }

    @Override
    public float getItemHeight(Canvas canvas, ChatBaseItemBean itemBean, long durtaion) {
        ChatVideoItemBean chatVideoItemBean = (ChatVideoItemBean) itemBean;
        float result = 0;
        // Layout height picked by type; the chat holder also takes the elapsed time. Types without
        // a case measure 0.
        switch (chatVideoItemBean.getType()) {
            case RIGHT:
            case LEFT:
                result = chatVideoSurfaceHolder.getItemHeight(canvas, chatVideoItemBean, durtaion);
                break;
            case ASIDE:
                result = chatVideoAsideSurfaceHolder.getItemHeight(canvas, chatVideoItemBean);
                break;
        }
        return result;
    }

    @Override
    public float getItemRealityHeight(Canvas canvas, ChatBaseItemBean itemBean, long durtaion) {
        ChatVideoItemBean chatVideoItemBean = (ChatVideoItemBean) itemBean;
        float result = 0;
        // Same dispatch as getItemHeight, but returns each holder's reality height. Types without
        // a case give 0.
        switch (chatVideoItemBean.getType()) {
            case RIGHT:
            case LEFT:
                result = chatVideoSurfaceHolder.getRealityHeight(canvas, chatVideoItemBean, durtaion);
                break;
            case ASIDE:
                result = chatVideoAsideSurfaceHolder.getItemRealityHeight(canvas, chatVideoItemBean);
                break;
        }
        return result;
    }

    @Override
    protected boolean isItem(ChatBaseItemBean itemBean) {
        // EDIT entries are excluded from what the base class treats as drawable items.
        return ((ChatVideoItemBean) itemBean).getType() != ChatVideoItemBean.ChatPostionType.EDIT;
    }
}
