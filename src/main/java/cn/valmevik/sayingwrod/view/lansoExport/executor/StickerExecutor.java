/*
 * Adds each sticker in StickerParams to a DrawPadAllExecute2 pad in list order, as a GIF or bitmap
 * layer that is scaled, centred and rotated from its sticker data and brought to front, so later
 * stickers sit above earlier ones.
 */
package cn.valmevik.sayingwrod.view.lansoExport.executor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.view.lansoExport.params.StickerParams;

import com.lansosdk.box.Layer;
import com.lansosdk.videoeditor.archApi.DrawPadAllExecute2;

public class StickerExecutor {
    private StickerParams stickerParams;

    public StickerExecutor(StickerParams params){
        this.stickerParams = params;
    }

    public void addLayer(DrawPadAllExecute2 execute){
        // A null pad adds nothing.
        if(execute!=null){
            for(int i=0;i<stickerParams.getStickers().size();i++){
                Layer stickerLayer = null;
                String path = stickerParams.getStickers().get(i).getPath();
                // Only an existing file whose trimmed path ends in lowercase .gif becomes a GIF
                // layer; any other path, including a missing file, is decoded as a still bitmap.
                if(FileUtil.isFileExists(path)&&path.trim().endsWith(".gif")){
                    stickerLayer =  execute.addGifLayer(path);
                }else {
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    stickerLayer = execute.addBitmapLayer(bitmap);
                    BitmapUtil.recycleBitmap(bitmap);
                }

                //设置位置，缩放，旋转角度
                stickerLayer.setScaledValue(stickerParams.getStickers().get(i).getWidth(),stickerParams.getStickers().get(i).getHeight());
                stickerLayer.setPosition(stickerParams.getStickers().get(i).getCenter().x,stickerParams.getStickers().get(i).getCenter().y);
                stickerLayer.setRotate(stickerParams.getStickers().get(i).getDegree());

                execute.bringToFront(stickerLayer);
            }
        }
    }
}
