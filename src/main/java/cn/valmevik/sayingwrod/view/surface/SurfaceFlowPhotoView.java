/*
 * Shows a photo through a GL renderer and passes the picture, its paths and its stickers from the
 * current FlowPhotoBean to that renderer, with touch gestures that adjust particle settings.
 * setData drops the old content bitmap, and setBitmap stores a new one. start() then calls
 * initData with the ratio from getScale, which converts every PathData list into AnimPathData and
 * sends a single FlowPhotoAnimBean to mGLRender. setStickerList draws each sticker into a
 * full-size transparent bitmap and expands a GIF into one StickerBean per frame. onTouchEvent
 * shares gesture state in the touch fields across MOVE events until ACTION_UP resets it, and
 * writes each new value into the bean as well as the renderer.
 */
package cn.valmevik.sayingwrod.view.surface;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.PointFSerializable;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.Utils;
import cn.valmevik.sayingwrod.view.PathData;
import cn.valmevik.sayingwrod.view.bean.FlowPhotoBean;

import com.example.videolibrary.AnimPathData;
import com.example.videolibrary.FlowPhotoAnimBean;
import com.example.videolibrary.StickerBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

public class SurfaceFlowPhotoView extends BaseGLSurfaceVideoView<FlowPhotoBean> {

    /**
     * Edit modes. onTouchEvent gives TYPE_PARTICAL_VEC drag and pinch handling, while every other
     * mode drags the background colour position instead.
     */
    public static final int TYPE_PARTICAL_SHADE = 0;     //着色点设置模式
    public static final int TYPE_PARTICAL_VEC = 1;       //向量移动模式
    public static final int TYPE_PARTICAL_EDGE = 2;      //边界移动模式
    public static final int TYPE_PARTICAL_CONTENT = 3;   //图片区域偏移

    /**
     * Format tag that initStickerBean puts on every prepared sticker bitmap, for GIF frames and
     * still images alike.
     */
    public static final int IMAGE_FORMAT_RGBA = 0x01;
    public final static int FLAG_IMAG = 0;
    public final static int FLAG_VIDEO = 1;
    public final static int FLAG_GIF = 2;

    /**
     * Source picture. Its pixel width feeds getScale, and setData resets it to null.
     */
    private Bitmap contentBitmap;
    private int COUNT = (100 + 1) * (100 + 1);
    /**
     * Width at which the picture is displayed. Zero makes getScale return 1.
     */
    private float curWidth;
    /**
     * Current edit mode. setEditMode keeps it here for touch handling and also sends it to the
     * renderer.
     */
    private int editMode;
    /**
     * When false, onTouchEvent consumes every event and changes nothing.
     */
    public boolean isCanTouch;
    private Paint linePaint = new Paint();
    private Paint pointPaint;

    public SurfaceFlowPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.RED);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(10);
        pointPaint = new Paint();
        pointPaint.setColor(Color.RED);
        pointPaint.setStyle(Paint.Style.FILL);
        pointPaint.setStrokeWidth(getResources().getDimension(R.dimen.dp_4));
    }

    private float scaleValue = 1f;

    public SurfaceFlowPhotoView(Context context) {
        this(context, null);
    }

    @Override
    public void setData(FlowPhotoBean data) {
        super.setData(data);
        contentBitmap = null;
    }

    /**
     * Always stores the bitmap, but sends it to the renderer slot -1 only when it is non-null and
     * isFirst is true; otherwise only getScale and getContentBitmap see it.
     */
    public void setBitmap(Bitmap bitmap, boolean isFirst) {
        contentBitmap = bitmap;
        if (bitmap != null && isFirst) {
            mGLRender.setImageData(contentBitmap, -1);
        }
    }

    /**
     * Sends the shade image to the renderer under slot -2, without storing it in this view.
     */
    public void setShadeBitmap(Bitmap bitmap) {
        mGLRender.setImageData(bitmap, -2);
    }

    /**
     * Sends a bitmap to whatever renderer slot the caller passes as mode.
     */
    public void setBitmap(Bitmap bitmap, int mode) {
        mGLRender.setImageData(bitmap, mode);
    }

    private int WIDTH = 100;
    private int HEIGHT = 100;
    private int rippleDistance = 100;

    /**
     * Builds a new list each call. A null or empty input still sends an empty list with the scale
     * to the renderer. A GIF adds one bean per frame and the original bean is never added, while
     * any other file is decoded, drawn and added itself.
     */
    public void setStickerList(List<StickerBean> stickList, int width, int height, float scale) {
        List<StickerBean> lists = new ArrayList<StickerBean>();
        if (Utils.isEmptyList(stickList)) {
            mGLRender.setStickerList(lists, scale);
            return;
        }
        for (int i = 0; i < stickList.size(); i++) {
            StickerBean stickerBean = stickList.get(i);
            if (FileUtil.isGifDocument(stickerBean.getPath())) {
                initGif(width, height, lists, stickerBean);
            } else {
                Bitmap src = BitmapUtil.decodeAutoSizeBitmap(stickerBean.getPath());
                initStickerBean(width, height, stickerBean, src, 1, 0);
                lists.add(stickerBean);
            }
            // The original bean's size is overwritten only after its bitmap was drawn, so
            // placement used the sticker's own size and the bean then reports the full canvas
            // size.
            stickerBean.setWidth(width);
            stickerBean.setHeight(height);
        }
        mGLRender.setStickerList(lists, scale);
    }

    /**
     * count is the total number of frames and position is this frame's index; still images pass 1
     * and 0.
     */
    private void initStickerBean(int width, int height, StickerBean stickerBean, Bitmap src, int count, int position) {
        Bitmap dstbmp = initStickerBitmap(stickerBean, width, height, src);
        stickerBean.setBitmap(dstbmp);
        stickerBean.setFormat(IMAGE_FORMAT_RGBA);
        stickerBean.setTotalFrameNumber(count);
        stickerBean.setPosition(position);
    }

    /**
     * Decodes every GIF frame into its own bean. A missing file adds nothing, and any exception is
     * printed and swallowed, so that sticker is left out. Frame time uses integer division: a 1000
     * ms GIF with 3 frames gives 333 ms per frame. Zero frames skip the loop, so that division
     * never runs.
     */
    private void initGif(int width, int height, List<StickerBean> lists, StickerBean stickerBean) {
        try {
            File file = new File(stickerBean.getPath());
            if (file.exists()) {
                GifDrawable gifDrawable = new GifDrawable(stickerBean.getPath());
                int duration = gifDrawable.getDuration();
                int numberOfFrames = gifDrawable.getNumberOfFrames();
                for (int j = 0; j < numberOfFrames; j++) {
                    Bitmap src = gifDrawable.seekToFrameAndGet(j);
                    // A new bean is needed per frame because each one carries its own bitmap and
                    // index, but it copies the original's geometry so every frame is placed the
                    // same way.
                    StickerBean bean = new StickerBean();
                    bean.setHeight(stickerBean.getHeight());
                    bean.setWidth(stickerBean.getWidth());
                    bean.setCenterX(stickerBean.getCenterX());
                    bean.setCenterY(stickerBean.getCenterY());
                    bean.setScale(stickerBean.getScale());
                    bean.setRotate(stickerBean.getRotate());
                    initStickerBean(width, height, bean, src, numberOfFrames, j);
                    bean.setHeight(height);
                    bean.setWidth(width);
                    bean.setFrameTime(duration / numberOfFrames);
                    lists.add(bean);
                }
                // Runs only after every frame has been copied into its own bitmap.
                gifDrawable.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a transparent width×height ARGB canvas and moves it so the sticker's top-left sits
     * at its centre minus half its size. It then rotates and scales around the sticker's own
     * middle and stretches src into the sticker's size. Example: centre (300,200) and size 100×50
     * translate to (250,175) and rotate about (50,25).
     */
    private Bitmap initStickerBitmap(StickerBean stickerBean, int width, int height, Bitmap src) {
        Bitmap dstbmp = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dstbmp);
        float xp, yp;
        float fwidth = stickerBean.getWidth();
        float fheight = stickerBean.getHeight();
        xp = stickerBean.getCenterX() - fwidth / 2;
        yp = stickerBean.getCenterY() - fheight / 2;
        canvas.translate(xp, yp);
        canvas.rotate(stickerBean.getRotate(), stickerBean.getWidth() / 2,
                stickerBean.getHeight() / 2);
        canvas.scale(stickerBean.getScale(), stickerBean.getScale(),
                stickerBean.getWidth() / 2, stickerBean.getHeight() / 2);
        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        Rect src_rect = new Rect(0, 0, src.getWidth(), src.getHeight());
        Rect dst_rect = new Rect(0, 0, stickerBean.getWidth(),
                stickerBean.getHeight());
        canvas.drawBitmap(src, src_rect, dst_rect, mPaint);
        return dstbmp;
    }

    @Override
    public void start() {
        // Base start runs first, and the path data is sent afterwards using the scale of the
        // current bitmap.
        super.start();
        initData(getScale());
    }

    @Override
    protected String getBackgroundAudio() {
        // Gives the base class no audio path.
        return null;
    }

    /**
     * 获取缩放系数
     */
    public float getScale() {
        float sacle = 1f;
        // Ratio of the bitmap's pixel width to the displayed width: a 1080 px bitmap shown 360
        // wide gives 3.0. When curWidth is non-zero, contentBitmap must already be set.
        sacle = curWidth == 0 ? 1f : contentBitmap.getWidth() * 1.0f / curWidth;
        return sacle;
    }

    /**
     * Does nothing without data. It copies every setting into a new FlowPhotoAnimBean and converts
     * the path lists, and sc tells the renderer how view coordinates relate to bitmap pixels.
     */
    public void initData(float sc) {
        if (data == null) {
            return;
        }
        FlowPhotoAnimBean animPictureBean = new FlowPhotoAnimBean();
        animPictureBean.setContentUrl(data.getFilePath());
        animPictureBean.setType(data.getType());
        animPictureBean.setAnimPathData(getAnimPathData(data.getAnimPathData()));
        animPictureBean.setShadePathData(getAnimPathData(data.getShadePathData()));
        animPictureBean.setAnchorPathData(getAnimPathData(data.getAnchorPathData()));
        animPictureBean.setClearPathData(getAnimPathData(data.getAnchorPathData()));
        animPictureBean.setStickerBeans(data.getStickerBeans());
        animPictureBean.setVelocity(data.getVelocity());
        animPictureBean.setBrightness(data.getBrightness());
        animPictureBean.setColourTemperature(data.getColourTemperature());
        animPictureBean.setContrast(data.getContrast());
        animPictureBean.setSaturation(data.getSaturation());
        animPictureBean.setCameraMode(data.getCameraMode());
        animPictureBean.setCameraTime(data.getCameraTime());
        animPictureBean.setVerCameraMove(data.getVerCameraMove());
        animPictureBean.setHorCameraMove(data.getHorCameraMove());
        animPictureBean.setMirrorY(data.getMirrorY());
        animPictureBean.setVideoTime(data.getVideoTime());
        animPictureBean.setMirrorOperation(data.isMirrorOperation());
        mGLRender.setPathData(animPictureBean, sc);
    }

    /**
     * Never returns null: a null or empty input gives an empty list. Order is kept, each
     * AnimPathData takes the PathData's size and copied points, and a path without points is still
     * added with an empty point list.
     */
    private List<AnimPathData> getAnimPathData(List<PathData> pathDatas) {
        List<AnimPathData> list = new ArrayList<AnimPathData>();
        if (Utils.isEmptyList(pathDatas)) {
            return list;
        }
        for (int i = 0; i < pathDatas.size(); i++) {
            PathData pathData = pathDatas.get(i);
            AnimPathData animPathData = new AnimPathData(pathData.getSize());
            List<PointF> pointfFs = new ArrayList<>();
            List<PointFSerializable> pointFSerializables = pathData.getPoints();
            if (!Utils.isEmptyList(pointFSerializables)) {
                for (int j = 0; j < pointFSerializables.size(); j++) {
                    PointFSerializable pointFSerializable = pointFSerializables.get(j);
                    PointF pointf = new PointF();
                    pointf.x = pointFSerializable.x;
                    pointf.y = pointFSerializable.y;
                    pointfFs.add(pointf);
                }
            }
            animPathData.setPoints(pointfFs);
            list.add(animPathData);
        }
        return list;
    }

    /**
     * Gesture state. twoFingerDisance is the last pinch distance, where 0 means no sample yet.
     * fingerNumber is the most pointers seen in this gesture. -1 marks that there is no previous
     * touch position.
     */
    float twoFingerDisance = 0f;
    int fingerNumber = 0;
    float lastTouchX = -1;
    float lastTouchY = -1;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getData() == null) {
            // Returning true keeps receiving the gesture even while edits are ignored.
            return true;
        }
        if (!isCanTouch) {
            return true;
        }
        FlowPhotoBean fillandLine = getData();
        int pointNumber = event.getPointerCount();
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // fingerNumber only grows during a gesture, so lifting one finger after a pinch does
            // not start a drag until ACTION_UP resets it.
            if (pointNumber == fingerNumber && pointNumber == 1) {
                float x = event.getX();
                float y = event.getY();
                // The first MOVE only records the position. Later ones add the offset: going from
                // (100,100) to (110,95) adds dx 10 and dy -5 to the stored point.
                if (lastTouchX != -1) {
                    float dy = y - lastTouchY;
                    float dx = x - lastTouchX;
                    // The new absolute position is written into the bean before the renderer gets
                    // it, so the next drag continues from where this one stopped.
                    if (editMode == TYPE_PARTICAL_VEC) {
                        float xx = fillandLine.getParticalTouchX() + dx;
                        float yy = fillandLine.getParticalTouchY() + dy;
                        fillandLine.setParticalTouchX(xx);
                        fillandLine.setParticalTouchY(yy);
                        mGLRender.setTouchLocation(editMode, xx, yy);
                    } else {
                        float xx = fillandLine.getParticalBackgroundColorPositionX() + dx;
                        float yy = fillandLine.getParticalBackgroundColorPositionY() + dy;
                        fillandLine.setParticalBackgroundColorPositionX(xx);
                        fillandLine.setParticalBackgroundColorPositionY(yy);
                        mGLRender.setTouchLocation(editMode, xx, yy);
                    }
                }
                lastTouchX = x;
                lastTouchY = y;
            }

            // Pinching only has an effect in vector mode.
            if (pointNumber == fingerNumber && pointNumber == 2 && editMode == TYPE_PARTICAL_VEC) {
                PointF p1 = new PointF(event.getX(0), event.getY(0));
                PointF p2 = new PointF(event.getX(1), event.getY(1));
                float dignal = (float) Math.sqrt(Math.pow(p1.x - p2.x, 2) + Math.pow(p1.y - p2.y, 2));
                if (twoFingerDisance != 0) {
                    // Adds the change in finger spacing divided by 1000 and clamps the result to
                    // [-1, 1]: spacing growing from 300 to 400 adds 0.1.
                    float df = fillandLine.getParticalDistance() + (dignal - twoFingerDisance) / 1000f;
                    if (df < -1f)
                        df = -1f;
                    if (df > 1f)
                        df = 1f;
                    fillandLine.setParticalDistance(df);
                    mGLRender.setFloatParam(df, 0);
                }
                twoFingerDisance = dignal;
            }

        }

        // Keeps the highest pointer count seen since the last ACTION_UP.
        if (pointNumber > fingerNumber) {
            fingerNumber = pointNumber;
        }
        // Resets all gesture state so the next touch starts without a stale previous point or
        // pinch distance.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            twoFingerDisance = 0f;
            fingerNumber = 0;
            lastTouchX = -1;
            lastTouchY = -1;
        }
        return true;
    }

    /**
     * Used by getScale; a value of 0 makes the scale 1.
     */
    public void setCurWidth(float curWidth) {
        this.curWidth = curWidth;
    }

    public float getCurWidth() {
        return curWidth;
    }

    public Bitmap getContentBitmap() {
        return this.contentBitmap;
    }

    public interface OnLoadOverListener {

        void onLoadOldOver(Bitmap oldBitmap);

    }

    public void setCanTouch(boolean canTouch) {
        this.isCanTouch = canTouch;
    }

    //设置向量位置
    public void setTouchLocation(int type, float destX, float destY) {
        // Unlike dragging, this does not update the bean, so the next drag still starts from the
        // position stored in the bean.
        mGLRender.setTouchLocation(type, destX, destY);
    }

    //设置浓度
    public void setParticalDistance(float distance) {
        // Goes to the renderer's float parameter 0 without clamping and without updating the bean.
        mGLRender.setFloatParam(distance, 0);
    }

    //设置模式
    public void setEditMode(int editMode) {
        // Stored for onTouchEvent and also sent to the renderer as int parameter 0.
        this.editMode = editMode;
        mGLRender.setParamsInt(0, editMode);
    }

    public int getEditMode() {
        return editMode;
    }

    public void setScaleValue(float scaleValue) {
        // Only stored and returned here.
        this.scaleValue = scaleValue;
    }

    public float getScaleValue() {
        return this.scaleValue;
    }
}
