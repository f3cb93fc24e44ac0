/*
 * Represents one row of a video-template list, holding either a template item or a feed ad item
 * and a flag for placeholder rows. getItemType returns the ad's own type when an ad is set and 0
 * otherwise, so the adapter can choose a layout per row. isDownload reports whether the template's
 * compressed package already sits in the local template folder.
 */
package cn.valmevik.sayingwrod.bean.video;

import cn.valmevik.sayingwrod.ui.NTFeedAdManager;
import cn.valmevik.sayingwrod.util.FileUtil;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.File;

public class VideoTemplateConcat implements MultiItemEntity {
    private NTFeedAdManager.MyFeedAdItem adItem;
    private boolean isFeedIndex;//是否是占位的数据
    private VideoTemplateItem item;

    public NTFeedAdManager.MyFeedAdItem getAdItem() {
        return adItem;
    }

    public void setAdItem(NTFeedAdManager.MyFeedAdItem adItem) {
        this.adItem = adItem;
    }

    public boolean isFeedIndex() {
        return isFeedIndex;
    }

    public void setFeedIndex(boolean feedIndex) {
        isFeedIndex = feedIndex;
    }

    public VideoTemplateItem getItem() {
        return item;
    }

    public void setItem(VideoTemplateItem item) {
        this.item = item;
    }

    public boolean isDownload() {
        try {
            if (item != null) {
                // The file name is the part of the compress URL after the last '/', so
                // ".../t/12.zip" gives "12.zip"; any exception here, such as a null compress
                // value, makes the method return false.
                String file = item.getCompress().substring(item.getCompress().lastIndexOf("/") + 1);
                File fl = new File(FileUtil.getVideoTemplatePath());
                File[] fs = fl.listFiles();
                for (int i = 0; fs != null && i < fs.length; i++) {
                    if (fs[i].getName().equals(file))
                        return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public int getItemType() {
        // Template rows and placeholder rows without an ad report type 0; ad rows take whatever
        // type the ad item reports.
        if (adItem != null) {
            return adItem.getFeedAdItemType();
        }
        return 0;
    }
}
