package cn.valmevik.sayingwrod.bean.video;

/**
 * How a video is cut into thumbnails for a strip: count frames, the last reviseCount of them
 * reviseWidth wide and the others singleWidth, with padding on both ends.
 */
public class FrameParams {
    public String outPath;
    public int count;
    public int reviseCount;
    public int singleWidth;
    public int reviseWidth;
    public int singleHeight;
    public int reviseHeight;
    public int paddingLeft;
    public int paddingRigth;

    public FrameParams(String outPath, int count, int reviseCount, int singleWidth, int reviseWidth, int singleHeight, int reviseHeight, int paddingLeft, int paddingRigth) {
        this.outPath = outPath;
        this.count = count;
        this.reviseCount = reviseCount;
        this.singleWidth = singleWidth;
        this.reviseWidth = reviseWidth;
        this.singleHeight = singleHeight;
        this.reviseHeight = reviseHeight;
        this.paddingLeft = paddingLeft;
        this.paddingRigth = paddingRigth;
    }
}
