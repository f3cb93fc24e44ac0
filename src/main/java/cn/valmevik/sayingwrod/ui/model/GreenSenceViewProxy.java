/*
 * Shows a green-screen video on a DrawPadView with a chroma-key filter and works out which colours
 * are candidates for keying. decodeTop10Color grabs the frame at mid-duration, counts pixel
 * colours in the frame's corner bands and keeps the ten commonest as RGB entries, with the top one
 * becoming currentRGB; these are then handed to the listener through decodeComplete. startAddLayer
 * clears old layers and the filter, then rebuilds the background and main video layer, and the
 * main layer's filter is built from currentRGB. The change methods and setCurrentRGB retune that
 * live filter and mirror the values into currentRGB, so a rebuild keeps them.
 */
package cn.valmevik.sayingwrod.ui.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.view.Surface;
import android.view.View;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.view.bean.GreenSenceVideoObject;

import com.lansosdk.LanSongFilter.LanSongChromaKeyBlendFilter;
import com.lansosdk.box.Layer;
import com.lansosdk.videoeditor.oldVersion.DrawPadView;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GreenSenceViewProxy  extends DrawpadViewProxy{

    /**
     * Candidate key colours from the last successful decode, most frequent first; null until a
     * decode gets past the frame fetch.
     */
    private List<GreenSenceVideoObject.RGB>  entries;
    /**
     * Colour and tuning the filter is built from, shared by decoding, layer building and the
     * change methods.
     */
    private GreenSenceVideoObject.RGB currentRGB;

    private GreenViewStateChange viewStateChange;

    /**
     * Chroma-key filter of the current main layer; null after teardown or when no currentRGB
     * existed at build time.
     */
    protected LanSongChromaKeyBlendFilter filter;

    public GreenSenceViewProxy(DrawPadView drawPadView, GreenSenceVideoObject videoObject, GreenViewStateChange viewStateChange) {
        super(drawPadView, videoObject,  viewStateChange);
        this.viewStateChange = viewStateChange;
    }

    @Override
    public void startAddLayer() {
          // Old layers and filter are released first so a repeated call neither stacks layers nor
          // keeps the previous filter alive.
          if (bgLayer != null){
              drawpad.removeLayer(bgLayer);
              bgLayer = null;
          }

          if (mainVideoLayer != null){
              drawpad.removeLayer(mainVideoLayer);
              mainVideoLayer = null;
          }

          if (filter != null){
              filter.onDestroy();
              filter = null;
          }
        drawpad.removeAllLayer();

        boolean isLayout= drawpad.startDrawPad();
        // Layers are added and positioned only when startDrawPad reports success; otherwise the
        // pad is left empty.
        if (isLayout){

            addBgLayer(drawpad);
            addMainVideoLayer(drawpad);

            settleBg(drawpad);
            settleMainVideo(drawpad);
        }


    }

    @Override
    protected void settleDissovle(DrawPadView drawpad) {

    }

    @Override
    protected void drawPadPreProcessIOThread() {
          // Fills entries and currentRGB, which drawPadAfterProcessUIThread then reports to the
          // listener.
          decodeTop10Color();
    }

    @Override
    protected void drawPadAfterProcessUIThread() {
        if (viewStateChange != null){
            // Both arguments may be null if no decode has succeeded yet.
            viewStateChange.decodeComplete(getEntries(), getCurrentRGB());
        }
    }

    // Collects the ten most frequent colours of the video's middle frame
    private void decodeTop10Color() {
        try {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            Bitmap bmp;
            try {
                // Duration metadata is in milliseconds, so times 1000 over 2 is the midpoint in
                // microseconds, e.g. 8000 ms gives 4,000,000. A missing duration throws from
                // Long.valueOf, and the outer catch logs it, leaving entries and currentRGB as
                // they were.
                mmr.setDataSource(videoObject.getFilePath());
                // Frame at half of the duration (in microseconds)
                bmp = mmr.getFrameAtTime(
                        (long) (Long.valueOf(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000L / 2f));
            } finally {
                // Released in finally so the retriever is freed even when the frame fetch throws.
                mmr.release();
            }

            long currentTimeMillis = System.currentTimeMillis();

            Map<Integer, Integer>  map = new HashMap<>();

            // Inner band bounds: a width of 1000 gives startX 100 and endX 900, and height works
            // the same way.
            int startX = (int) (bmp.getWidth() / 10f);
            int endX = (int) (bmp.getWidth() - bmp.getWidth() / 10f);

            int startY = (int) (bmp.getHeight() / 10f);
            int endY = (int) (bmp.getHeight() - bmp.getHeight() / 10f);

            int count = 0;
            // Columns step by 5 to cut work while every row is read. In a 1000x1000 frame only
            // columns 0..95 and 905..995 paired with rows 0..99 and 901..999 pass, i.e. the four
            // corner blocks.
            for (int i = 0; i < bmp.getWidth(); i+=5){
                for (int j = 0; j < bmp.getHeight(); j++){
                    // Only sample pixels outside the inner 80% on both axes
                    boolean filter = (i >= startX && i <= endX) || (j >= startY && j <= endY);
                    filter = !filter;
                    if (filter){
                        int pixel = bmp.getPixel(i, j);
                        if (map.containsKey(pixel)) {
                            int newCount = map.get(pixel) + 1;
                            map.put(pixel, newCount);
                        } else {
                            map.put(pixel, 1);
                        }
                        count++;
                    }
                }
            }

            Logger.wtf("取色值耗时:%s--->%s", System.currentTimeMillis() - currentTimeMillis, map.toString());

            Set<Map.Entry<Integer, Integer>> entrySet = map.entrySet();
            List<Map.Entry<Integer, Integer>> list = new ArrayList<Map.Entry<Integer, Integer>>(entrySet);
            // Sorts by count, highest first; the subtraction cannot overflow because counts are
            // positive and bounded by the sampled pixel total.
            Collections.sort(list, (o1, o2) -> o2.getValue() - o1.getValue());

            entries = new ArrayList<>();
            // Defaults apply only while there is no currentRGB; after that the current smooth and
            // sensitivity carry over to every new entry.
            float smooth = 0.04f;
            float thresholdSensitivity = 0.08f;
            if (currentRGB != null){
                smooth = currentRGB.smooth;
                thresholdSensitivity = currentRGB.thresholdSensitivity;
            }
            // Fewer than ten distinct colours gives a shorter list, and an empty map leaves
            // entries empty and currentRGB unchanged.
            for (int i = 0; i < list.size() && i < 10; i++) {
                GreenSenceVideoObject.RGB _rgb = new GreenSenceVideoObject.RGB();
                _rgb.thresholdSensitivity = thresholdSensitivity;
                _rgb.smooth = smooth;
                _rgb.color = list.get(i).getKey();
                _rgb.count = list.get(i).getValue();
                // Channels are scaled to 0..1 for the filter, e.g. opaque pure green 0xFF00FF00
                // gives r 0, g 1, b 0.
                _rgb.r = Color.red(list.get(i).getKey())/255F;
                _rgb.g = Color.green(list.get(i).getKey())/255F;
                _rgb.b = Color.blue(list.get(i).getKey())/255F;

                // The commonest colour is marked selected and replaces any earlier currentRGB.
                if (i == 0) {
                    _rgb.setSelected(true);
                    currentRGB = _rgb;
                }

                entries.add(_rgb);
            }

            Logger.wtf("排序耗时:%s--->%s,图片大小:%s-%s,取值区间:%s-%s-%s-%s,取像素数:%s", System.currentTimeMillis()- currentTimeMillis, Arrays.toString(entries.toArray()), bmp.getWidth(), bmp.getHeight(), startX, startY, endX, endY, count);
            BitmapUtil.recycleBitmap(bmp);
        } catch (Exception  e) {
            Logger.e(e, "Colour decoding failed");
        }

    }

    // 添加主动画视频
    @Override
    protected Layer addMainVideoLayer(DrawPadView drawpad) {
        if (videoObject != null){

            // Without a currentRGB no filter is built, and the layer gets whatever filter holds,
            // which is null after startAddLayer.
            if (currentRGB != null ) {

                filter = new LanSongChromaKeyBlendFilter();
                filter.setBitmap(BitmapFactory.decodeResource(App.instance.getResources(), R.drawable.alpha_trans_bg));
                filter.setSmoothing(currentRGB.smooth);//数值越大，边缘渐变越虚越平滑,不要小于0， 默认0.04
                filter.setThresholdSensitivity(currentRGB.thresholdSensitivity);//对颜色的敏感度,越大就色差容限越高，不要小于0. 默认0.08
                filter.setColorToReplace(currentRGB.r, currentRGB.g, currentRGB.b);
            }

            mainVideoLayer = drawpad.addMainVideoLayer(videoObject.getVideoOrignalWidth(), videoObject.getVideoOrignalHeight(), filter);
        }

        // If videoObject is null the layer stays null and the resulting NullPointerException is
        // swallowed, as is an IllegalStateException from attaching the player surface.
        try {
            mainVideoLayer.setVisibility(View.VISIBLE);

            if (mainVideoManager != null) {
                if (mainVideoManager.getVideoPlayer() != null){
                    // The player renders into the layer's video texture through a new Surface.
                    mainVideoManager.getVideoPlayer().setSurface(new Surface(mainVideoLayer.getVideoTexture()));
                }
            }
        } catch (IllegalStateException ise) {
        } catch (NullPointerException e) {

        }
        drawpad.resumeDrawPad();//最后启动
        startMedia();
        return getMainVideoLayer();
    }

    /**
     * Acts only when a filter exists, and the value is also stored in currentRGB so a later
     * rebuild of the filter keeps it; the two methods below follow the same pattern.
     */
    public void changeFilterSensitivity(float thresholdSensitivity){
        if (filter != null){
            if (currentRGB != null) {
                currentRGB.thresholdSensitivity = thresholdSensitivity;
            }
            filter.setThresholdSensitivity(thresholdSensitivity);
        }
    }

    public void changeFilterSmooth(float smooth){
        if (filter != null){
            if (currentRGB != null) {
                currentRGB.smooth = smooth;
            }
            filter.setSmoothing(smooth);
        }
    }

    public void changeFilterColor(float r, float g, float b){
        if (filter != null){
            if (currentRGB != null) {
                currentRGB.r = r;
                currentRGB.g = g;
                currentRGB.b = b;
            }
            filter.setColorToReplace(r, g, b);
        }
    }

    public GreenSenceVideoObject.RGB getCurrentRGB() {
        return currentRGB;
    }

    /**
     * Stores the choice first, so it is kept even with no filter yet, then pushes colour,
     * smoothing and sensitivity into the live filter; a null argument throws here.
     */
    public void setCurrentRGB(GreenSenceVideoObject.RGB currentRGB) {
        this.currentRGB = currentRGB;

        changeFilterColor(currentRGB.r, currentRGB.g, currentRGB.b);
        changeFilterSmooth(currentRGB.smooth);
        changeFilterSensitivity(currentRGB.thresholdSensitivity);
    }

    public List<GreenSenceVideoObject.RGB> getEntries() {
        return entries;
    }

    /**
     * Adds the decode result to the base listener: the candidate list and the selected colour.
     */
    public interface GreenViewStateChange extends BaseLayerManager.ViewStateChange {
        void decodeComplete(List<GreenSenceVideoObject.RGB> list, GreenSenceVideoObject.RGB currentRGB);
    }
}
