/*
 * Holds the parameters of a template built from asset models: the models themselves, an optional
 * background asset, an in-step model, text groups, frame rates and the folder the template was
 * unpacked to. getReplaceableFilePaths returns one snapshot path per asset. For a cut-out template
 * whose seg asset is a video, it first ensures a mask video exists at the output aspect ratio,
 * running matting and blocking until it finishes. Helper lookups pick the seg, hide, matting and
 * non-matting assets by flag and file type, and text models are looked up by group and cached.
 */
package cn.valmevik.sayingwrod.bean.video;

import android.util.SparseArray;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.mvp.presenter.VideoEditorUtil;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.SegmentUtils;
import cn.valmevik.sayingwrod.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class VideoTemplateVeParams extends BaseVideoTemplateParams {

    int uiVersion = 1;

    private InstepModel instepAsset;
    private boolean hasBg;

    private AssetsModel bgAsset;

    /**
     * Starts as an empty array, but the setter can replace it with any value, null included.
     */
    private SparseArray<GroupModel> groupTextModels = new SparseArray<>();

    public SparseArray<GroupModel> getTextGroupModel() {
        return groupTextModels;
    }

    public void setTextGroupModel(SparseArray<GroupModel> groupTextModels) {
        this.groupTextModels = groupTextModels;
    }

    public void setHasBg(boolean hasBg) {
        this.hasBg = hasBg;
    }

    public boolean isHasBg() {
        return hasBg;
    }

    public AssetsModel getBgAsset() {
        return bgAsset;
    }

    public void setBgAsset(AssetsModel bg) {
        this.bgAsset = bg;
    }

    public int getUiVersion() {
        return uiVersion;
    }

    public void setUiVersion(int uiVersion) {
        this.uiVersion = uiVersion;
    }

    /**
     * getAssets handles a null list, but getReplaceableFilePaths and the seg/hide lookups read it
     * directly and need it set.
     */
    private List<AssetsModel> mAssets;

    public void setAssetModels(List<AssetsModel> assetModels) {
        this.mAssets = assetModels;
    }

    public List<AssetsModel> getAssetModels() {
        return mAssets;
    }

    public InstepModel getInstepAssets() {
        return instepAsset;
    }

    public void setInstepAssets(InstepModel instepAssets) {
        this.instepAsset = instepAssets;
    }

    @Override
    public List<AssetUi> getAssets() {
        List<AssetsModel> assetsModels = getAssetModels();
        List<AssetUi> assetUis = new ArrayList<>();
        // Maps each model to its ui in list order; a null model list yields an empty list.
        for (int i = 0; assetsModels != null && i < assetsModels.size(); i++) {
            assetUis.add(assetsModels.get(i).ui);
        }
        return assetUis;
    }

    double fps;

    public double getFps() {
        return fps;
    }

    public void setFps(double fps) {
        this.fps = fps;
    }

    double durationFps;

    public double getDurationFps() {
        return durationFps;
    }

    public void setDurationFps(double durationFps) {
        this.durationFps = durationFps;
    }

    /**
     * 模版解压目录
     */
    String mTemplateFolder;

    public String getmTemplateFolder() {
        return mTemplateFolder;
    }

    public void setmTemplateFolder(String folder) {
        this.mTemplateFolder = folder;
    }

    public String[] getReplaceableFilePaths(String tempFolder, MattingListener mattingListener) {

        // Index i of the result belongs to asset i of mAssets, so callers can match paths to
        // assets by position.
        String[] replacePaths = new String[mAssets.size()];

        if (isKx) {//抠像模板补充segui的数据到hideui
            AssetsModel segUiAsset = getSegUiAsset();
            AssetsModel hideUiAsset = getHideUiAsset();
            // Only a video seg source needs a mask video; for an image seg asset the method goes
            // straight to the snapshot loop.
            if (FileUtil.isVideoDocument(segUiAsset.getOriginPath())) {//视频抠像
                // The hide asset takes the seg asset's matrices so the mask is drawn in the same
                // place as the source video.
                hideUiAsset.setInverseMatrix(segUiAsset.getInverseMatrix());
                hideUiAsset.setMatrix(segUiAsset.getMatrix());

                String maskPath = segUiAsset.getMaskPath();

                boolean result = FileUtil.isFileExists(maskPath);

                boolean isChangeVideo = false;//视频的分辨率有变，则也需要重新生成遮罩视频

                // An existing mask is reused unless its aspect ratio no longer matches the output
                // size.
                if (result) {
                    isChangeVideo = isChangeVideo(maskPath);
                }
                if (!result || isChangeVideo) {
                    mattingListener.onMattingStart();
                    // The latch starts at 1 and only onComplete counts it down, so the calling
                    // thread waits in await until matting reports completion.
                    CountDownLatch countDownLatch = new CountDownLatch(1);
                    SegmentUtils segmentUtils = new SegmentUtils(App.instance, segUiAsset.getOriginPath(), maskPath, new SegmentUtils.MattingProgressListener() {

                        @Override
                        public void onComplete(String path) {
                            // The mask path is stored on the seg asset and the hide asset before
                            // the latch is released, so both see the new mask once await returns.
                            segUiAsset.setMaskPath(path);
                            hideUiAsset.setPath(path, false);
                            countDownLatch.countDown();
                            mattingListener.onMattingComplete();
                        }

                        @Override
                        public void preFrameProgress(int total, int current) {
                            mattingListener.preFrameProgress(total, current);
                        }

                        @Override
                        public void mattingProgress(int total, int current) {
                            // Only the current count is forwarded; the listener's progress
                            // callback takes no total.
                            mattingListener.onMattingProgress(current);
                        }
                    });


                    // Matting starts here, on the seg asset's source video, with the output size
                    // getW() by getH().
                    segmentUtils.prepareFrame(segUiAsset.getOriginPath(), getW(), getH());
                    try {
                        countDownLatch.await();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // A matting that failed reports no mask path; the export ends in its error path.
                    if (segUiAsset.getMaskPath() == null) {
                        throw new IllegalStateException("matting failed");
                    }


                } else {
                    // The existing mask is still current, so the hide asset simply points at it.
                    hideUiAsset.setPath(segUiAsset.getMaskPath(), false);
                }
            }
        }

        for (int i = 0; i < mAssets.size(); i++) {
            String replacePath = mAssets.get(i).ui.getSnapPath(tempFolder);
            //图片或视频的缩略图

            replacePaths[i] = replacePath;
        }

        return replacePaths;
    }


    /**
     * Scales the video by the larger of the two ratios so it covers width by height while keeping
     * its aspect ratio. resolution[0] is taken as height and [1] as width. A 1080 wide, 1920 high
     * video with a 720 by 720 target gives ratiooh 0.375 and ratioow 0.667, so the output is 720
     * wide and 1280 high. When both ratios are exactly 1, the input path is returned unchanged.
     */
    private String adjuctScreen(String video, int width, int height) {
        int[] resolution = VideoEditorUtil.getVideoHeightAndWidth(video);
        float ratiooh = height * 1.0f / resolution[0];
        float ratioow = width * 1.0f / resolution[1];
        if (ratiooh == 1 && ratioow == 1) return video;
        boolean isVerticle = ratiooh < ratioow;
        int scaledW;
        int scaledH;
        if (isVerticle) {
            scaledW = width;
            scaledH = (int) (resolution[0] * ratioow);
        } else {
            scaledW = (int) (resolution[1] * ratiooh);
            scaledH = height;
        }
        return VideoEditorUtil.changeVideoResolution(video, scaledW, scaledH, 0f);

    }


    /**
     * Compares width/height ratios: a 720x1280 mask gives 0.5625, and a 1080x1080 output gives
     * 1.0; the gap of 0.4375 is above 0.05, so the mask is rebuilt. A resolution array not of
     * length 2 counts as unchanged.
     */
    private boolean isChangeVideo(String file) {
        int[] resolution = VideoEditorUtil.getVideoHeightAndWidth(file);
        int destH = getH();
        int destW = getW();
        return resolution.length == 2
                && Math.abs(resolution[1] * 1.0f / resolution[0] - destW * 1.0f / destH) > 0.05f;
    }

    /**
     * Returns the first model flagged isSegUi and throws IndexOutOfBoundsException when no model
     * has that flag.
     */
    public AssetsModel getSegUiAsset() {
        List<AssetsModel> models = new ArrayList<>();
        for (AssetsModel model : getAssetModels()) {
            if (model.ui.isSegUi) models.add(model);
        }
        return models.get(0);
    }

    @Override
    public List<AssetsModel> getModels() {
        return getAssetModels();
    }

    /**
     * Returns, in list order, the first model that is either a seg image or a hide video, and
     * throws when neither exists.
     */
    public AssetsModel getMattingAsset() {
        List<AssetsModel> models = new ArrayList<>();
        for (AssetsModel model : getAssetModels()) {
            if (model.ui.isSegUi && FileUtil.isImgDocument(model.ui.getPath())) models.add(model);
            if (model.ui.isHideUi && FileUtil.isVideoDocument(model.ui.getPath())) models.add(model);
        }
        return models.get(0);
    }

    /**
     * The reverse pairing of getMattingAsset: the first hide image or seg video, throwing when
     * neither exists.
     */
    public AssetsModel getNoMattingAsset() {
        List<AssetsModel> models = new ArrayList<>();
        for (AssetsModel model : getAssetModels()) {
            if (model.ui.isHideUi && FileUtil.isImgDocument(model.ui.getPath())) models.add(model);
            if (model.ui.isSegUi && FileUtil.isVideoDocument(model.ui.getPath())) models.add(model);
        }
        return models.get(0);
    }

    /**
     * Returns the first model flagged isHideUi and throws when none has the flag.
     */
    public AssetsModel getHideUiAsset() {
        List<AssetsModel> models = new ArrayList<>();
        for (AssetsModel model : getAssetModels()) {
            if (model.ui.isHideUi) models.add(model);
        }
        return models.get(0);
    }

    /**
     * Only non-empty results are cached, so a group with no text is rescanned on every call. A
     * cached list is not rebuilt if the assets change later.
     */
    private final Map<Integer, List<TextUiModel>> cacheText = new HashMap<>();

    public List<TextUiModel> getTextUIModelByGroup(int group) {
        if (cacheText.containsKey(group)) return cacheText.get(group);
        // Scans every replace asset and keeps the TextUiModel entries whose group matches; if none
        // match, the method returns null.
        List<?> assets = getAllReplaceAssets();
        if (!Utils.isEmptyList(assets)) {

            List<TextUiModel> list = new ArrayList<>();
            for (int i = 0; i < assets.size(); i++) {
                if (assets.get(i) instanceof TextUiModel) {
                    if (((TextUiModel) assets.get(i)).getGroup() == group) {
                        list.add((TextUiModel) assets.get(i));
                    }
                }
            }
            if (!Utils.isEmptyList(list)) {
                cacheText.put(group, list);
                return list;
            }
        }
        return null;
    }


    /**
     * Receives callbacks from getReplaceableFilePaths. Start fires before matting begins and
     * complete fires after the new mask path has been stored and the latch released.
     */
    public interface MattingListener {
        void onMattingStart();

        void preFrameProgress(int total, int current);

        void onMattingProgress(int progress);

        void onMattingComplete();
    }
}
