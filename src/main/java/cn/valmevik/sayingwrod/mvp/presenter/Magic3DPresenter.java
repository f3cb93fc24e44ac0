/*
 * Drives a 3D-template video editor screen: it fetches the main and picture-in-picture (pip)
 * template lists, groups them into shared shape and animation choices, and lets the user switch
 * between them. Once a template is chosen, its zip is downloaded if not yet on disk, then
 * unpacked, and its config.json is parsed into sticker and background parameters stored on the
 * Magic3DVideoObject. After that a draft is saved and the view is told of success. The main and
 * pip flows run as parallel chains (fetch, choose, gener, unzip, copy defaults, read, format) that
 * share preCutResource, which fits replacement images and videos to each sticker size. attachView
 * must run first, because it creates the Api that every request uses.
 */
package cn.valmevik.sayingwrod.mvp.presenter;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.Constant;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import cn.valmevik.sayingwrod.bean.enu.TargetType;
import cn.valmevik.sayingwrod.bean.video.VideoTemplateVEStickerParams;
import cn.valmevik.sayingwrod.http.Api;
import cn.valmevik.sayingwrod.http.HttpManager;
import cn.valmevik.sayingwrod.http.bean.BaseResponse;
import cn.valmevik.sayingwrod.http.bean.Magic3DConfigBean;
import cn.valmevik.sayingwrod.http.exception.ApiCodeException;
import cn.valmevik.sayingwrod.mvp.AutoSaveVideoObjectPresenter;
import cn.valmevik.sayingwrod.mvp.RxPresenter;
import cn.valmevik.sayingwrod.mvp.contract.Magic3DContract;
import cn.valmevik.sayingwrod.ui.model.CaptionAttr;
import cn.valmevik.sayingwrod.util.AssetsUtils;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.TimeUtil;
import cn.valmevik.sayingwrod.util.Utils;
import cn.valmevik.sayingwrod.util.permission.PermissionUtil11;
import cn.valmevik.sayingwrod.view.bean.BgRectF;
import cn.valmevik.sayingwrod.view.bean.Magic3DVideoObject;

import com.google.gson.Gson;
import com.lansosdk.videoeditor.MediaInfo;
import com.lansosdk.videoeditor.VideoEditor;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.zeroturnaround.zip.ZipUtil;

/**
 * Presenter for the 3D screen. It keeps lazily built tab lists for the view plus the Api and Gson
 * created on attach. Asynchronous work runs in Rx streams registered through addDisposable. Most
 * view calls are wrapped in isAttach checks, so a view that has detached is not updated.
 */
public class Magic3DPresenter extends AutoSaveVideoObjectPresenter<Magic3DContract.View> implements Magic3DContract.Presenter<Magic3DContract.View> {

    /**
     * Cached tab lists. Each one is built on first request by its fetch or get method, and later
     * calls return that same list object rather than a new one.
     */
    private List<CaptionTabBeans> animation;
    /**
     * Set in attachView. Every network method dereferences it, so attachView must have run before
     * any of them is called.
     */
    Api api;
    private List<CaptionTabBeans> bgs;
    /**
     * Created in attachView next to api; the parsing code below builds its own local Gson instead
     * of using this one.
     */
    Gson gson;
    private List<CaptionTabBeans> materials;
    private List<CaptionTabBeans> musics;
    private List<CaptionTabBeans> shapes;
    private List<CaptionTabBeans> time;


    @Override
    public void attachView(Magic3DContract.View mView) {
        super.attachView(mView);
        api = HttpManager.getInstance().provideApi();
        gson = new Gson();


    }

    /**
     * Returns a one-entry list holding the duration tab. The null check means the list is built
     * once, and every later caller shares the same instance.
     */
    public List<CaptionTabBeans> fetchTimeTabs() {
        if (this.time != null) {
            return time;
        }
        this.time = new ArrayList<>();
        time.add(new CaptionTabBeans(1, "时长", CaptionAttr.CAPTION_FRAGMENT_COMMOMTIME));
        return this.time;
    }

    /**
     * Same caching pattern as fetchTimeTabs, for the single 3D shape tab.
     */
    public List<CaptionTabBeans> fetchShape() {
        if (this.shapes != null) {
            return shapes;
        }
        this.shapes = new ArrayList<>();
        shapes.add(new CaptionTabBeans(1, "3D", CaptionAttr.CAPTION_FRAGMENT_MAGIC3DSHAPE));
        return this.shapes;
    }

    /**
     * Same caching pattern, for the single animation tab.
     */
    public List<CaptionTabBeans> fetchAnimation() {
        if (this.animation != null) {
            return animation;
        }
        this.animation = new ArrayList<>();
        animation.add(new CaptionTabBeans(1, "动画", CaptionAttr.CAPTION_FRAGMENT_MAGIC3DANIMATION));
        return this.animation;
    }


    /**
     * The title is read from string resources only when the list is first built, so the cached
     * list keeps that text afterwards.
     */
    public List<CaptionTabBeans> fetchMaterial() {
        if (this.materials != null) {
            return materials;
        }
        this.materials = new ArrayList<>();
        materials.add(new CaptionTabBeans(1, App.instance.getString(R.string.material), CaptionAttr.CAPTION_FRAGMENT_MAGIC3DMATERIAL));
        return this.materials;
    }

    /**
     * Builds the single background tab. The chained putParams calls attach a flag map that the
     * background container fragment receives along with the tab.
     */
    public List<CaptionTabBeans> getBg() {
        if (this.bgs != null) {
            return bgs;
        }
        this.bgs = new ArrayList<>();
        bgs.add(new CaptionTabBeans(1, App.instance.getString(R.string.preview_oneshot_bg), CaptionAttr.CAPTION_FRAGMENT_BGCONTAINER)
                .putParams("bgGif", true)
                .putParams("need_dissovle", false)
                .putParams("need_purecolor", false)
                .putParams("need_caption_done", true)
                .putParams("need_remote_3d", false)
                .putParams("need_mohu", false)
        );
        return this.bgs;
    }

    /**
     * Same caching pattern, for the single music/volume tab.
     */
    public List<CaptionTabBeans> getMusics() {
        if (this.musics != null) {
            return musics;
        }
        this.musics = new ArrayList<>();
        musics.add(new CaptionTabBeans(1, App.instance.getString(R.string.preview_oneshot_config_music), CaptionAttr.CAPTION_FRAGMENT_MAGIC3DVOLUME));
        return this.musics;
    }

    /**
     * Entry point when the screen opens. After storage permission is granted, it fetches main and
     * pip templates together, groups them into shapes and directions on videoObj, and keeps or
     * drops the existing pip material. It then hands the object to generFiles with needSave true,
     * so a failure there also raises a page-level error.
     */
    public void fetchMagic3DConfigs(FragmentActivity videoActivity, Magic3DVideoObject videoObj) {
        // The whole request chain sits inside the granted branch. A denied permission does nothing
        // and shows no error.
        PermissionUtil11.checkPermission(videoActivity, isOk -> {
            if (isOk) {
                // The compose step ignores the upstream boolean and swaps in the zipped pair of
                // requests, so the chain only continues once both responses have arrived.
                addDisposable(Observable.just(isOk).compose(new ObservableTransformer<Boolean, Magic3dConcatBean>() {
                    @Override
                    public ObservableSource<Magic3dConcatBean> apply(Observable<Boolean> upstream) {
                        // zip emits one pair made from the two responses. If either request fails,
                        // the whole stream fails and onPageError receives the message.
                        return Observable.zip(api.fetchMagic3DTemplates(), api.fetchMagic3DPipTemplates("2"), new BiFunction<BaseResponse<List<Magic3DConfigBean>>, BaseResponse<List<Magic3DConfigBean>>, Magic3dConcatBean>() {
                            @Override
                            public Magic3dConcatBean apply(BaseResponse<List<Magic3DConfigBean>> listBaseResponse, BaseResponse<List<Magic3DConfigBean>> listBaseResponse2) throws Exception {
                                // Only the result lists are kept; this path does not check either
                                // response's status before using its list.
                                return new Magic3dConcatBean(listBaseResponse.getResult(), listBaseResponse2.getResult());
                            }
                        });
                    }
                }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                        .concatMap((Function<Magic3dConcatBean, ObservableSource<Magic3DVideoObject>>) listBaseResponse -> {

                            // The grouping below runs only when the main list is non-empty. With
                            // an empty or null list, videoObj is passed on unchanged and
                            // generFiles then reports which choice is missing.
                            if (!Utils.isEmptyList(listBaseResponse.getResult())) {
                                videoObj.setMagic3DConfigBeans(listBaseResponse.getResult());

                                if (!Utils.isEmptyList(listBaseResponse.getResult())) {
                                    List<Magic3DConfigBean.Shape> shapes = new ArrayList<>();
                                    List<Magic3DConfigBean.Animation> directions = new ArrayList<>();

                                    // Group the beans by shape name and by animation name. For
                                    // example, beans (ball,spin), (ball,flip) and (cube,spin) give
                                    // shapes [ball, cube] and directions [spin, flip], and both
                                    // ball beans point at the same Shape object, so a select flag
                                    // set on it shows for both.
                                    Map<String, Magic3DConfigBean.Shape> shapeMap = new HashMap<>();
                                    Map<String, Magic3DConfigBean.Animation> animationMap = new HashMap<>();
                                    for (int i = 0; listBaseResponse.getResult() != null && i < listBaseResponse.getResult().size(); i++) {
                                        if (listBaseResponse.getResult().get(i).getShape() != null) {
                                            // The first bean with a given shape name creates the
                                            // Shape using its own shape_image; later beans with
                                            // that name reuse it, so the list holds each name
                                            // once, in order of first appearance.
                                            if (!shapeMap.containsKey(listBaseResponse.getResult().get(i).getShape())) {
                                                Magic3DConfigBean.Shape shape = new Magic3DConfigBean.Shape(listBaseResponse.getResult().get(i).getShape(), listBaseResponse.getResult().get(i).getShape_image(), false);
                                                shapeMap.put(listBaseResponse.getResult().get(i).getShape(), shape);
                                                shapes.add(shape);
                                                listBaseResponse.getResult().get(i).setShapeBean(shape);
                                            } else {
                                                listBaseResponse.getResult().get(i).setShapeBean(shapeMap.get(listBaseResponse.getResult().get(i).getShape()));
                                            }
                                        }
                                        // Animations are grouped the same way, and each Animation
                                        // takes the direction_image of the first bean that carries
                                        // it.
                                        if (listBaseResponse.getResult().get(i).getAnimation() != null) {
                                            if (!animationMap.containsKey(listBaseResponse.getResult().get(i).getAnimation())) {
                                                Magic3DConfigBean.Animation animation = new Magic3DConfigBean.Animation(listBaseResponse.getResult().get(i).getAnimation(), listBaseResponse.getResult().get(i).getDirection_image(), false);
                                                animationMap.put(listBaseResponse.getResult().get(i).getAnimation(), animation);
                                                directions.add(animation);
                                                listBaseResponse.getResult().get(i).setDirectionBean(animation);
                                            } else {
                                                listBaseResponse.getResult().get(i).setDirectionBean(animationMap.get(listBaseResponse.getResult().get(i).getAnimation()));
                                            }
                                        }

                                    }

                                    // Replaces the object's choice lists. The current selection is
                                    // not changed here.
                                    videoObj.setShapes(shapes);
                                    videoObj.setDirections(directions);

                                    //pip
                                    if (videoObj.getPipMaterial() != null) {
                                        // Keep the pip material only if its params, its current
                                        // config and its unzipped folder all still exist.
                                        // Otherwise it is cleared, and the screen starts without
                                        // pip.
                                        if(videoObj.getPipMaterial().getVeParams()==null ||videoObj.getPipMaterial().getCurrentMagic3D() ==null
                                        || !FileUtil.isFileExists(videoObj.getPipMaterial().getCurrentMagic3D().getUnZipLocalPath())){
                                            videoObj.setPipMaterial(null);
                                        }else {
                                            // Same grouping for the pip beans. It uses its own
                                            // maps, so pip Shape and Animation objects are never
                                            // shared with the main ones and their select flags
                                            // stay independent.
                                            List<Magic3DConfigBean.Shape> pipShapes = new ArrayList<>();
                                            List<Magic3DConfigBean.Animation> pipDirections = new ArrayList<>();

                                            Map<String, Magic3DConfigBean.Shape> pipShapeMap = new HashMap<>();
                                            Map<String, Magic3DConfigBean.Animation> pipAnimationMap = new HashMap<>();
                                            for (int i = 0; listBaseResponse.getPipBeans() != null && i < listBaseResponse.getPipBeans().size(); i++) {
                                                if (listBaseResponse.getPipBeans().get(i).getShape() != null) {
                                                    if (!pipShapeMap.containsKey(listBaseResponse.getPipBeans().get(i).getShape())) {
                                                        Magic3DConfigBean.Shape shape = new Magic3DConfigBean.Shape(listBaseResponse.getPipBeans().get(i).getShape(), listBaseResponse.getPipBeans().get(i).getShape_image(), false);
                                                        pipShapeMap.put(listBaseResponse.getPipBeans().get(i).getShape(), shape);
                                                        pipShapes.add(shape);
                                                        listBaseResponse.getPipBeans().get(i).setShapeBean(shape);
                                                    } else {
                                                        listBaseResponse.getPipBeans().get(i).setShapeBean(pipShapeMap.get(listBaseResponse.getPipBeans().get(i).getShape()));
                                                    }
                                                }

                                                if (listBaseResponse.getPipBeans().get(i).getAnimation() != null) {
                                                    if (!pipAnimationMap.containsKey(listBaseResponse.getPipBeans().get(i).getAnimation())) {
                                                        Magic3DConfigBean.Animation animation = new Magic3DConfigBean.Animation(listBaseResponse.getPipBeans().get(i).getAnimation(), listBaseResponse.getPipBeans().get(i).getDirection_image(), false);
                                                        pipAnimationMap.put(listBaseResponse.getPipBeans().get(i).getAnimation(), animation);
                                                        pipDirections.add(animation);
                                                        listBaseResponse.getPipBeans().get(i).setDirectionBean(animation);
                                                    } else {
                                                        listBaseResponse.getPipBeans().get(i).setDirectionBean(pipAnimationMap.get(listBaseResponse.getPipBeans().get(i).getAnimation()));
                                                    }
                                                }

                                                // The stored current pip config is a different
                                                // object from the freshly fetched beans. When a
                                                // fetched bean has the same shape and animation, its
                                                // shared beans are marked selected and its beans and
                                                // images are copied onto the current config so the
                                                // view can highlight them.
                                                if(TextUtils.equals(videoObj.getPipMaterial().getCurrentMagic3D().getShape(),listBaseResponse.getPipBeans().get(i).getShape())
                                                && TextUtils.equals(videoObj.getPipMaterial().getCurrentMagic3D().getAnimation(),listBaseResponse.getPipBeans().get(i).getAnimation())){
                                                    listBaseResponse.getPipBeans().get(i).getShapeBean().setSelect(true);
                                                    listBaseResponse.getPipBeans().get(i).getDirectionBean().setSelect(true);

                                                    videoObj.getPipMaterial().getCurrentMagic3D().setShapeBean(listBaseResponse.getPipBeans().get(i).getShapeBean());
                                                    videoObj.getPipMaterial().getCurrentMagic3D().setDirectionBean(listBaseResponse.getPipBeans().get(i).getDirectionBean());
                                                    videoObj.getPipMaterial().getCurrentMagic3D().setShape_image(listBaseResponse.getPipBeans().get(i).getShape_image());
                                                    videoObj.getPipMaterial().getCurrentMagic3D().setDirection_image(listBaseResponse.getPipBeans().get(i).getDirection_image());
                                                }

                                            }
                                            // Swap in the fetched pip beans and copies of the
                                            // grouped lists, so the material no longer shares list
                                            // objects with this method's locals.
                                            videoObj.getPipMaterial().setMagic3DConfigBeans(listBaseResponse.getPipBeans());
                                            videoObj.getPipMaterial().setShapes(new ArrayList<>(pipShapes));
                                            videoObj.getPipMaterial().setDirections(new ArrayList<>(pipDirections));

                                        }
                                    }


                                    // Every branch emits the same videoObj, which may be
                                    // unchanged, so the subscriber runs generFiles in each case.
                                    return RxPresenter.createStaticObservable(videoObj);
                                } else {
                                    return RxPresenter.createStaticObservable(videoObj);
                                }

                            }
                            return RxPresenter.createStaticObservable(videoObj);

                        }).compose(commonObserableScheduler())
                        .subscribe(result -> {
                                    // generFiles with needSave true: its validation and download
                                    // errors are sent to onPageError as well as showError.
                                    if (isAttach()) {
                                        generFiles(true, result);
                                    }
                                }
                                , throwable -> {
                                    if (isAttach())
                                        getView().onPageError(getErrorMsg(throwable));

                                }, () -> {
                                }, disposable -> {
                                    // The loading state is shown when the chain is subscribed,
                                    // before either request returns.
                                    if (isAttach()) getView().onPageLoading();
                                }));
            }


        }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Makes sure the placeholder video and default background exist in the app's external files
     * folder "ve/magic3d/", points the object at them, and then parses the current template's
     * config. It runs on the io thread inside unzipFile, and any parse exception reaches that
     * stream's error handler.
     */
    private void copyDefaultAsstes(boolean needSave, Magic3DVideoObject magic3DVideoObject) {

        File bgdir = App.instance.getExternalFilesDir("ve/magic3d/");
        File placehoFile = new File(bgdir, "magic3d_placeholder.mp4");
        // The asset is copied only when the target file is missing, so repeated unzips reuse the
        // earlier copy.
        if (!placehoFile.exists()) {
            AssetsUtils.copyDirFromAssets(App.instance, "ve/magic3d/" + "magic3d_placeholder.mp4", placehoFile.getPath());
        }

        File bgfile = new File(bgdir, "default_bg.png");
        if (!bgfile.exists()) {
            AssetsUtils.copyDirFromAssets(App.instance, "ve/magic3d/" + "default_bg.png", bgfile.getPath());
        }
        magic3DVideoObject.setDefaultBg(bgfile.getAbsolutePath());
        magic3DVideoObject.setFilePath(placehoFile.getAbsolutePath());
        // Requires that unzipFile has already set the unZipLocalPath. The returned params are
        // ignored, because formatJsonAe stores them on the object itself.
        readFromFileOfVE(magic3DVideoObject, magic3DVideoObject.getCurrentMagic3D(), magic3DVideoObject.getCurrentMagic3D().getUnZipLocalPath());
    }

    /**
     * Switches the main template to one with the requested shape. It prefers a bean whose
     * animation matches the current one and otherwise falls back to the first bean with that
     * shape. On success it regenerates files with needSave false, so errors show only as messages.
     */
    public void chooseShape(Magic3DVideoObject magic3DVideoObject, Magic3DConfigBean.Shape shape) {
        addDisposable(Observable.create((ObservableOnSubscribe<Magic3DConfigBean>) emitter->{
            Magic3DConfigBean temp = null;
            Magic3DConfigBean shap_temp = null;
            // A null shape skips the loop, leaves both candidates null, and ends in the "not
            // supported" error.
            for(int i=0;shape!=null && i<magic3DVideoObject.getMagic3DConfigBeans().size();i++){
                // Remembers the first bean with this shape, whatever its animation, as the
                // fallback.
                if(TextUtils.equals(magic3DVideoObject.getMagic3DConfigBeans().get(i).getShape(),shape.getName()) &&shap_temp ==null){
                    shap_temp = magic3DVideoObject.getMagic3DConfigBeans().get(i);
                }
                // The preferred match keeps the current animation. For example, with beans
                // (ball,spin), (ball,flip) and current (cube,flip), choosing ball selects
                // (ball,flip); if no ball bean had flip, (ball,spin) would be used.
                if(TextUtils.equals(magic3DVideoObject.getMagic3DConfigBeans().get(i).getShape(),shape.getName())
                        && TextUtils.equals(magic3DVideoObject.getMagic3DConfigBeans().get(i).getAnimation(),magic3DVideoObject.getCurrentMagic3D().getAnimation())
                        ){
                    temp = magic3DVideoObject.getMagic3DConfigBeans().get(i);
                    break;
                }
            }
            if(temp ==null){
                temp = shap_temp;
            }

            if(temp!=null){
                // Compared by reference. Picking the bean that is already current emits an
                // "already shown" error instead of regenerating.
                if(temp != magic3DVideoObject.getCurrentMagic3D()){
                    magic3DVideoObject.setCurrentMagic3D(temp);
                    emitter.onNext(temp);
                    emitter.onComplete();
                }else {
                    // Sent through onError, so it reaches the throwable handler and is shown with
                    // showError instead of opening a page error.
                    emitter.onError(new ApiCodeException("-1","此形状已经在显示了"));
                }
            }else {
                emitter.onError(new ApiCodeException("-1","此形状暂不支持"));
            }
        }).compose(commonObserableScheduler())
                .subscribe(magic3DConfigBean -> {
                    // The loading overlay is dismissed before generFiles, which may show its own
                    // download or unzip loading.
                    if(isAttach()){
                        getView().loadingCompelete();
                        generFiles(false,magic3DVideoObject);
                    }
                }, throwable -> {
                    if(isAttach()){
                        getView().loadingCompelete();
                        getView().showError(getErrorMsg(throwable));
                    }
                }, () -> {}, disposable -> {
                    // An empty-text loading animation is shown while the lookup runs.
                    if(isAttach()){
                        getView().showLoadingLottie("");
                    }
                }));
    }

    /**
     * Mirror of chooseShape with the roles swapped: it matches the animation name, prefers a bean
     * with the current shape, and otherwise falls back to the first bean with that animation.
     */
    public void chooseDirection(Magic3DVideoObject magic3DVideoObject, Magic3DConfigBean.Animation animation) {
        addDisposable(Observable.create((ObservableOnSubscribe<Magic3DConfigBean>) emitter->{
            Magic3DConfigBean temp = null;
            Magic3DConfigBean shap_temp = null;
            // A null animation skips the loop and ends in the "not supported" error.
            for(int i=0;animation!=null && i<magic3DVideoObject.getMagic3DConfigBeans().size();i++){
                if(TextUtils.equals(magic3DVideoObject.getMagic3DConfigBeans().get(i).getAnimation(),animation.getName()) &&shap_temp ==null){
                    shap_temp = magic3DVideoObject.getMagic3DConfigBeans().get(i);
                }
                if(TextUtils.equals(magic3DVideoObject.getMagic3DConfigBeans().get(i).getAnimation(),animation.getName())
                        && TextUtils.equals(magic3DVideoObject.getMagic3DConfigBeans().get(i).getShape(),magic3DVideoObject.getCurrentMagic3D().getShape())
                ){
                    temp = magic3DVideoObject.getMagic3DConfigBeans().get(i);
                    break;
                }
            }
            if(temp ==null){
                temp = shap_temp;
            }

            if(temp!=null){
                // Choosing the direction that is already current gives an "already shown" error
                // and nothing is regenerated.
                if(temp != magic3DVideoObject.getCurrentMagic3D()){
                    magic3DVideoObject.setCurrentMagic3D(temp);
                    emitter.onNext(temp);
                    emitter.onComplete();
                }else {
                    emitter.onError(new ApiCodeException("-1","此方向已经在显示了"));
                }
            }else {
                emitter.onError(new ApiCodeException("-1","此方向暂不支持"));
            }
        }).compose(commonObserableScheduler())
                .subscribe(magic3DConfigBean -> {
                    if(isAttach()){
                        getView().loadingCompelete();
                        generFiles(false, magic3DVideoObject);
                    }
                }, throwable -> {
                    if(isAttach()){
                        getView().loadingCompelete();
                        getView().showError(getErrorMsg(throwable));
                    }
                }, () -> {}, disposable -> {
                    if(isAttach()){
                        getView().showLoadingLottie("");
                    }
                }));
    }

    /**
     * Makes the current template usable. It validates the choice, unzips the zip if it is already
     * on disk, or else downloads it and unzips when the download completes. needSave decides
     * whether each failure is also sent to onPageError, which fetchMagic3DConfigs asks for and the
     * choose methods do not.
     */
    public void generFiles(boolean needSave, Magic3DVideoObject data) {
        if (data != null) {
            // Checks run in a fixed order: missing direction first, then missing shape, then local
            // file, then link. The first failure stops the method.
            if (data.getCurrentDirectionType() == (null)) {
                if (isAttach()) {
                    // Without braces only onPageError depends on needSave; showError runs either
                    // way.
                    if(needSave)
                     getView().onPageError("请先选择动画");
                    getView().showError("请先选择动画");
                }
            } else if (data.getCurrentShapeType() == null) {
                if (isAttach()) {
                    if(needSave)
                        getView().onPageError("请先选择3D圆图形");
                    getView().showError("请先选择3D圆图形");
                }
            } else {
                // A zip already at the local path skips the download entirely.
                if (FileUtil.isFileExists(data.getCurrentMagic3D().getLocalPath())) {
                    unzipFile(needSave, data, data.getCurrentMagic3D());
                } else {

                    if (!TextUtils.isEmpty(data.getCurrentMagic3D().getLink())) {
                        // The substring starts at the last slash and keeps it. For example, a link
                        // ending "/abc.zip" gives "/abc.zip", which is appended to the template
                        // folder path.
                        String lname = data.getCurrentMagic3D().getLink().substring(data.getCurrentMagic3D().getLink().lastIndexOf("/"));
                        String path = FileUtil.getVideoTemplatePath() + lname;
                        // The local path is stored before the permission check. If permission is
                        // denied, the file does not exist, so the next call takes the download
                        // branch again.
                        data.getCurrentMagic3D().setLocalPath(path);
                        PermissionUtil11.checkPermission(getView().getViewContext(), isOk -> {
                            if (isOk) {
                                getView().showLoadingLottie("开始下载文件");
                                // The download is written straight to the stored local path; the
                                // listener below reports progress and completion back to the view.
                                FileDownloader.getImpl().create(data.getCurrentMagic3D().getLink()).setPath(data.getCurrentMagic3D().getLocalPath()).setListener(new FileDownloadLargeFileListener() {

                                    @Override
                                    protected void started(BaseDownloadTask task) {
                                        super.started(task);

                                    }

                                    @Override
                                    protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                                        // Multiplying by 1.0f avoids integer division, which would
                                        // give 0 until the download finishes. Example: 3 MB of 12
                                        // MB gives 25. An unknown total (0 or less) reports
                                        // nothing.
                                        if (totalBytes <= 0) {
                                            return;
                                        }
                                        int p = (int) (soFarBytes * 1.0f / totalBytes * 100);
                                        if (Magic3DPresenter.this.isAttach()) {
                                            Magic3DPresenter.this.getView().uploadProgress(p);
                                        }

                                    }

                                    @Override
                                    protected void completed(BaseDownloadTask task) {
                                        // Unzipping happens only if the view is still attached.
                                        // Otherwise the zip stays on disk, and a later generFiles
                                        // call finds it through the local-file check.
                                        if (Magic3DPresenter.this.isAttach()) {
                                            unzipFile(needSave, data, data.getCurrentMagic3D());
                                        }
                                    }

                                    // Paused, pending and warn events are left empty, so the view
                                    // gets no update for them.
                                    @Override
                                    protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                                    }

                                    @Override
                                    protected void error(BaseDownloadTask task, Throwable e) {
                                        // On a download error the page error depends on needSave,
                                        // and the loading overlay is then dismissed.
                                        if (Magic3DPresenter.this.isAttach()){
                                            if(needSave)
                                                Magic3DPresenter.this.getView().onPageError(App.instance.getResources().getString(R.string.commom_download_error));
                                            Magic3DPresenter.this.getView().showError(App.instance.getResources().getString(R.string.commom_download_error));
                                            Magic3DPresenter.this.getView().loadingCompelete();
                                        }
                                    }

                                    @Override
                                    protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                                    }

                                    @Override
                                    protected void warn(BaseDownloadTask task) {

                                    }
                                }).start();
                            }
                        }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                    } else {

                        // There is neither a local zip nor a link to download, so the user is
                        // asked to choose a template.
                        if (isAttach()) {
                            if(needSave)
                                getView().onPageError("请先选择模板");
                            getView().showError("请先选择模板");
                        }
                    }

                }
            }
        } else {
            // A null object gives the generic data-error message.
            if (isAttach()) {
                if(needSave)
                    getView().onPageError("数据异常");
                getView().showError("数据异常");
            }
        }

    }

    /**
     * Unpacks the template zip on the io thread, fixes its unzip root, builds the parameters
     * through copyDefaultAsstes, saves a draft, and delivers the object to onPageSuccess on the
     * main thread. Any exception thrown inside create, including parse failures wrapped by
     * formatJsonAe, reaches the error handler.
     */
    public void unzipFile(boolean needSave, Magic3DVideoObject magic3DVideoObject, Magic3DConfigBean link) {
        addDisposable(Observable.create((ObservableOnSubscribe<Magic3DVideoObject>) emitter -> {

            File file = new File(link.getLocalPath());
            int lastName = link.getLocalPath().lastIndexOf("/");
            int lastPoint = link.getLocalPath().lastIndexOf(".");
            String unzipPath = null;
            // The zip name without its extension is appended to the title only when the path has a
            // directory part and an extension after it. For example, ".../tpl/abc.zip" with title
            // "Heart" unpacks into VIDEO_TEMPLATE_PATH/Heartabc.
            if (lastPoint > lastName && lastName > 0) {
                String name = link.getLocalPath().substring(lastName + 1, lastPoint);
                unzipPath = Constant.VIDEO_TEMPLATE_PATH + File.separator + link.getTitle() + name;
            } else {
                unzipPath = Constant.VIDEO_TEMPLATE_PATH + File.separator + link.getTitle();
            }
            File unzipfile = new File(unzipPath);
            // Old contents are removed first so files from an earlier unpack of the same name do
            // not mix with the new ones.
            if (FileUtil.isFileExists(unzipPath)) {
                FileUtil.deleteAllInDir(unzipPath);
            }
            ZipUtil.unpack(file, unzipfile);

            // A zip that wraps everything in one top-level entry uses that entry as the root.
            // Otherwise the unpack folder itself is the root that readFromFileOfVE searches for
            // config.json.
            if (unzipfile.listFiles() != null && unzipfile.listFiles().length == 1) {
                link.setUnZipLocalPath(unzipfile.listFiles()[0].getAbsolutePath());
            } else {
                link.setUnZipLocalPath(unzipfile.getAbsolutePath());
            }

            // Parsing must come after the unzip path is set, because copyDefaultAsstes reads it.
            copyDefaultAsstes(needSave, magic3DVideoObject);
            // Reached only when parsing did not throw, so a failed unpack or parse saves no draft.
            saveDraft(TargetType.TARGET_MAGIC3D.getValue(), true);
            emitter.onNext(magic3DVideoObject);
            emitter.onComplete();

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(magic3DVideoObject1 -> {
                    // Dismiss the loading overlay and hand the updated object to the view.
                    if (isAttach()) {
                        getView().loadingCompelete();
                        getView().onPageSuccess(magic3DVideoObject1);
                    }
                }, throwable -> {
                    // Errors always reach showError; onPageError is added only when needSave is
                    // true.
                    if (isAttach()){
                        if(needSave)
                          getView().onPageError(getErrorMsg(throwable));
                        getView().loadingCompelete();
                        getView().showError(getErrorMsg(throwable));
                    }
                }, () -> {
                },
                disposable -> {
                    // Shows an unzip progress animation when the stream starts.
                    if (isAttach()) {
                        getView().showLoadingLottie("开始解压文件...");
                    }
                }));
    }

    /**
     * Looks for config.json directly inside the unzip root, without searching subfolders. If the
     * folder or file is missing it returns null and the object's params are left as they were.
     */
    private VideoTemplateVEStickerParams readFromFileOfVE(Magic3DVideoObject concatVideoObject, Magic3DConfigBean item, String langesPath) {
        File dir = new File(langesPath);

        if (FileUtil.isFileExists(dir)) {

            File[] files = dir.listFiles();
            for (File file : files) {
                if (file.getName().equals("config.json")) {
                    return formatJsonAe(concatVideoObject, item, file.getAbsolutePath());
                }
            }

        }
        return null;
    }

    /**
     * Builds new sticker params from config.json. Each asset with a "ui" key gets a replacement
     * media path, taken by position from the previous sticker assets or else carried over from the
     * asset before it. It then fits those media to each asset's size and points background assets
     * at the blurred or default background.
     */
    private VideoTemplateVEStickerParams formatJsonAe(Magic3DVideoObject concatVideoObject, Magic3DConfigBean item, String absolutePath) {
        List<VideoTemplateVEStickerParams.Asset> srcReplace = new ArrayList<>();

        // Every previous sticker asset except the last is kept, as replacements by position. For
        // example, old stickers [A, B, C] give [A, B].
        if (concatVideoObject.getVeParams() != null && !Utils.isEmptyList(concatVideoObject.getVeParams().getStickerAssets())) {

            srcReplace.addAll(concatVideoObject.getVeParams().getStickerAssets().subList(0, concatVideoObject.getVeParams().getStickerAssets().size() - 1));

        }

        // The new params are stored on the object before parsing. If parsing then throws, the
        // object keeps these params rather than the previous ones.
        VideoTemplateVEStickerParams mParams = new VideoTemplateVEStickerParams(1);
        concatVideoObject.setVeParams(mParams);
        try {
            File file = new File(absolutePath);
            if (!file.exists()) {
                //抛错
                throw new IllegalArgumentException("config file not found");
            }
            String content = FileUtil.readJsonFromFile(file);
            JSONObject jsonObject = new JSONObject(content);
            // A missing "assets" array throws here and ends up in the wrapped exception below.
            JSONArray jsonArray = jsonObject.getJSONArray("assets");
            Gson gson1 = new Gson();
            // sticker
            mParams.getStickerAssets().clear();
            // lastElement counts the ui assets added so far, which is also the index into
            // srcReplace.
            int lastElement = 0;
            String fillPath = null;
            String fillSourcePath = null;
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject assets = jsonArray.getJSONObject(i);
                // Entries without a "ui" key are skipped and never become sticker assets.
                if (assets.has("ui")) {
                    VideoTemplateVEStickerParams.Asset asset = gson1.fromJson(assets.toString(), VideoTemplateVEStickerParams.Asset.class);
                    // A foreground path is set first, so it stays only where neither a previous
                    // path nor a carried path overrides it below.
                    if(concatVideoObject.getForceGround()!=null){
                         asset.setReplacePath(concatVideoObject.getForceGround().getPath());
                         asset.setReplaceSourcePath(concatVideoObject.getForceGround().getPath());
                    }
                    // Past the end of srcReplace, the asset copies the path of the asset before
                    // it. With srcReplace [A, B] and four ui assets, the paths become A, B, B, B.
                    if (lastElement >= srcReplace.size()) {
                        if(!TextUtils.isEmpty(fillPath)){
                            asset.setReplacePath(fillPath);
                            asset.setReplaceSourcePath(fillSourcePath);
                        }
                        mParams.getStickerAssets().add(asset);
                        lastElement++;
                    } else {
                        // Within range, the asset takes the previous path at the same position,
                        // replacing any foreground path just set.
                        asset.setReplacePath(srcReplace.get(lastElement).getReplacePath());
                        asset.setReplaceSourcePath(srcReplace.get(lastElement).getReplaceSourcePath());
                        mParams.getStickerAssets().add(asset);
                        lastElement++;
                    }
                    // The path of the asset just added becomes the carry value for the next one.
                    fillPath = asset.getReplacePath();
                    fillSourcePath = asset.getReplaceSourcePath();
                }
            }
            // cut
            preCutResource(concatVideoObject.getCurrentMagic3D(),mParams.getStickerAssets());

            // bg
            List<VideoTemplateVEStickerParams.Asset> bg = concatVideoObject.getVeParams().getBgAssets();
            // getVeParams is now the new mParams, so these are its background assets. Each one is
            // pointed at the blurred background if one exists, otherwise at the default background
            // file.
            if(!Utils.isEmptyList(bg)){
                for(int i=0;i<bg.size();i++){
                    if(concatVideoObject.getBlurVideoBackground()!=null){
                        bg.get(i).setReplacePath(concatVideoObject.getBlurVideoBackground().getPath());
                    }else {
                        bg.get(i).setReplacePath(concatVideoObject.getDefaultBg());
                    }
                }
            }

            return mParams;
        } catch (Exception e) {
            // Every failure, including JSON and file errors, is rethrown as one ApiCodeException
            // whose message starts with the unzip-failed text.
            throw new ApiCodeException("-1", "解压失败:" + e.getMessage());
        }
    }


    /**
     * Fits each sticker's replacement media to the sticker's declared size. The loop stops before
     * the last asset, so the final sticker is never cut.
     */
    private void preCutResource(Magic3DConfigBean item,List<VideoTemplateVEStickerParams.Asset> cutResources){
        for (int i = 0; cutResources != null && i < cutResources.size() - 1; i++) {
            // Only assets whose size holds exactly two values (width, height) are processed;
            // others are skipped.
            if(cutResources.get(i).size ==null ||cutResources.get(i).size.length!=2)
                continue;
            // The type of the replace path decides between the image cut and the video cut.
            if(FileUtil.isImgDocument(cutResources.get(i).getReplacePath())){
                preCutImages(item,cutResources.get(i));
            }else {
                preCutVideo(item,cutResources.get(i));
            }
        }
    }

    /**
     * Scales and crops the source image to fill the asset's width and height, centred, and saves
     * the result as a cached file. On success the asset's replace path points at that file; the
     * source path is left unchanged.
     */
    private void preCutImages(Magic3DConfigBean item,VideoTemplateVEStickerParams.Asset asset){
        int srcWidth = asset.size[0];
        int srcHeight = asset.size[1];
        // Both the current replace file and the original source must exist; otherwise nothing is
        // cut.
        if(!(FileUtil.isFileExists(asset.getReplacePath()) && FileUtil.isFileExists(asset.getReplaceSourcePath()))){
            return;
        }
        // A zero width or height skips the cut and leaves the asset as it is.
        BgRectF srcSize = BitmapUtil.measureBitmapSize(asset.getReplaceSourcePath());
        if(srcSize.width()>0 && srcSize.height()>0){
            // 图片宽高乘以系数k 可以充满视频帧
            float k = Math.max(srcWidth*1f/srcSize.width(),srcHeight*1f/srcSize.height());
            // For example, a 720×1280 target and a 1080×1080 source give k = max(0.667, 1.185) =
            // 1.185, so the scaled size is 1280×1280 and is used only in the cache name.
            int inputWidth = (int) (srcSize.width()*k);
            int inputHeight = (int) (srcSize.height()*k);
            int lname = item.getLocalPath().lastIndexOf("/") + 1;
            int lastPoint = item.getLocalPath().lastIndexOf(".");
            String png = item.getLocalPath().substring(lname, lastPoint);
            int imgLname = asset.getReplaceSourcePath().lastIndexOf("/") + 1;
            String imgName = asset.getReplaceSourcePath().substring(imgLname);
            // The cache name combines the template zip name, the scaled size and the source file
            // name, so the same image for the same template and size reuses the file already
            // saved.
            String outFilePath = FileUtil.getVideoPicPath() + File.separator + "magic3d_cut_" + png + "_"+inputWidth+"_" + inputHeight+"_" + imgName;

            if(FileUtil.isFileExists(outFilePath)){
                asset.setReplacePath(outFilePath);
            }else {

                // Centred source rectangle covering target/k pixels. In the example, 720/1.185 =
                // 607.5, so the rectangle is (236, 0) to (843, 1080), and it is drawn stretched to
                // 720×1280.
                int const_width = (int) (srcSize.width()/2f+srcWidth/k/2f);
                int const_height = (int) (srcSize.height()/2f +srcHeight/k/2f);
                int dx = (int) (srcSize.width()/2f-srcWidth/k/2f);
                int dy = (int) (srcSize.height()/2f -srcHeight/k/2f);
                // The output bitmap is exactly the target size, in the 4444 format.
                Bitmap inputBitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_4444);
                Canvas canvas = new Canvas(inputBitmap);
                Bitmap replace = BitmapFactory.decodeFile(asset.getReplaceSourcePath());
                canvas.drawBitmap(replace, new Rect(dx, dy, const_width, const_height), new Rect(0, 0, srcWidth, srcHeight), null);
                // If saving fails, the replace path keeps its previous value; the bitmap is
                // recycled either way.
                boolean result = BitmapUtil.saveBitmap(inputBitmap, outFilePath);
                BitmapUtil.recycleBitmap(inputBitmap);
                if (result) {
                    asset.setReplacePath(outFilePath);
                }
            }


        }

    }

    /**
     * Crops the source video to the asset's size, centred, and trims it to its first 10 seconds at
     * most. On success the replace path points at the result, and a cut file already saved for the
     * same template, size and name is reused.
     */
    private void preCutVideo(Magic3DConfigBean item,VideoTemplateVEStickerParams.Asset asset){
        if(!(FileUtil.isFileExists(asset.getReplaceSourcePath()) && FileUtil.isFileExists(asset.getReplacePath()))){
            return;
        }
        int outputWidth = asset.size[0];
        int outputHeight = asset.size[1];
        MediaInfo info = new MediaInfo(asset.getReplaceSourcePath());
        // Width, height and duration are read before release. The cut runs only if the file could
        // be prepared, is supported, and has a video stream.
        boolean isPrepared = info.prepare() && info.isSupport() && info.isHaveVideo();
        int inputVideoWidth = info.getWidth();
        int inputVideoHeight = info.getHeight();
        // The duration is converted from microseconds to milliseconds.
        long duration = info.getDurationUs()/1000;
        info.release();
        if(isPrepared){
            // Scale so the video covers the target. For example, a 1920×1080 source and a 720×1280
            // target give ratio 1.185, a scaled size of 2275×1280, and a centred crop starting at
            // x = 777, y = 0 that is 720×1280.
            float ratio = Math.max(outputWidth*1f/inputVideoWidth,outputHeight*1f/inputVideoHeight);
            int inputWidth = (int) (ratio*inputVideoWidth);
            int inputHeight = (int) (ratio*inputVideoHeight);
            int lname = item.getLocalPath().lastIndexOf("/") + 1;
            int lastPoint = item.getLocalPath().lastIndexOf(".");
            String png = item.getLocalPath().substring(lname, lastPoint);
            int videoLname = asset.getReplaceSourcePath().lastIndexOf("/") + 1;
            String videoName = asset.getReplaceSourcePath().substring(videoLname);
            String outFilePath = FileUtil.getVideoPicPath() + File.separator + "magic3d_cut_" + png + "_"+inputWidth+"_" + inputHeight+"_" + videoName;
            if(FileUtil.isFileExists(outFilePath))
            {
                asset.setReplacePath(outFilePath);
            }else {
                //裁剪
                int const_click_x = (int) (inputWidth/2f-outputWidth/2f);
                int const_click_y = (int) (inputHeight/2f-outputHeight/2f);
                int const_width = (int) (inputWidth/2f+outputWidth/2f);
                int const_height = (int) (inputHeight/2f+outputHeight/2f);
                // The clip end is capped at 10000 milliseconds, so longer sources are trimmed.
                long time = Math.min(duration,10000L);
                VideoEditor editor = new VideoEditor();
                // The crop width and height passed are the crop end minus the crop start, which is
                // roughly the target size.
                String tempFile = editor.executeCropScaleCutVideo(asset.getReplaceSourcePath(),TimeUtil.secToTime(0L,"HH:mm:ss.SSS"), TimeUtil.secToTime(time, "HH:mm:ss.SSS"), inputWidth, inputHeight, const_click_x, const_click_y, const_width-const_click_x,const_height-const_click_y, outFilePath);
                // The editor's returned path is used only if that file exists; otherwise the asset
                // keeps its previous path.
                if(FileUtil.isFileExists(tempFile)){
                    asset.setReplacePath(tempFile);
                }
            }
        }

    }

    /**
     * Adds pip to a video that has none. It fetches pip templates, groups them into shapes and
     * directions, selects the first template by default, stores the new material on the object,
     * and then generates its files through generPipFiles.
     */
    public void emptyAddPipTemplate(Magic3DVideoObject magic3DVideoObject) {


        addDisposable(api.fetchMagic3DPipTemplates("2").concatMap(new Function<BaseResponse<List<Magic3DConfigBean>>, ObservableSource<Magic3DVideoObject>>() {
            @Override
            public ObservableSource<Magic3DVideoObject> apply(BaseResponse<List<Magic3DConfigBean>> listBaseResponse) throws Exception {
                // A failed response becomes an error carrying the server's status and message.
                if(listBaseResponse.isOk()){
                    // An empty list becomes a "no data" error instead of an empty material.
                    if (!Utils.isEmptyList(listBaseResponse.getResult())) {
                        if (!Utils.isEmptyList(listBaseResponse.getResult())) {
                            List<Magic3DConfigBean.Shape> shapes = new ArrayList<>();
                            List<Magic3DConfigBean.Animation> directions = new ArrayList<>();
                            // Same first-occurrence grouping as in fetchMagic3DConfigs, for the
                            // pip list.
                            Map<String, Magic3DConfigBean.Shape> shapeMap = new HashMap<>();
                            Map<String, Magic3DConfigBean.Animation> animationMap = new HashMap<>();
                            for (int i = 0; listBaseResponse.getResult() != null && i < listBaseResponse.getResult().size(); i++) {
                                if (listBaseResponse.getResult().get(i).getShape() != null) {
                                    if (!shapeMap.containsKey(listBaseResponse.getResult().get(i).getShape())) {
                                        Magic3DConfigBean.Shape shape = new Magic3DConfigBean.Shape(listBaseResponse.getResult().get(i).getShape(), listBaseResponse.getResult().get(i).getShape_image(), false);
                                        shapeMap.put(listBaseResponse.getResult().get(i).getShape(), shape);
                                        shapes.add(shape);
                                        listBaseResponse.getResult().get(i).setShapeBean(shape);
                                    } else {
                                        listBaseResponse.getResult().get(i).setShapeBean(shapeMap.get(listBaseResponse.getResult().get(i).getShape()));
                                    }
                                }
                                if (listBaseResponse.getResult().get(i).getAnimation() != null) {
                                    if (!animationMap.containsKey(listBaseResponse.getResult().get(i).getAnimation())) {
                                        Magic3DConfigBean.Animation animation = new Magic3DConfigBean.Animation(listBaseResponse.getResult().get(i).getAnimation(), listBaseResponse.getResult().get(i).getDirection_image(), false);
                                        animationMap.put(listBaseResponse.getResult().get(i).getAnimation(), animation);
                                        directions.add(animation);
                                        listBaseResponse.getResult().get(i).setDirectionBean(animation);
                                    } else {
                                        listBaseResponse.getResult().get(i).setDirectionBean(animationMap.get(listBaseResponse.getResult().get(i).getAnimation()));
                                    }
                                }

                            }
                            Magic3DVideoObject.Magic3dConcatMaterial magic3dConcatMaterial = new Magic3DVideoObject.Magic3dConcatMaterial();
                            magic3dConcatMaterial.setMagic3DConfigBeans(listBaseResponse.getResult());
                            magic3dConcatMaterial.setShapes(new ArrayList<>(shapes));
                            magic3dConcatMaterial.setDirections(new ArrayList<>(directions));
                            //default select
                            listBaseResponse.getResult().get(0).getShapeBean().setSelect(true);
                            // The first bean becomes the default choice, and its shared shape and
                            // direction beans are marked selected.
                            listBaseResponse.getResult().get(0).getDirectionBean().setSelect(true);
                            magic3dConcatMaterial.setCurrentMagic3D(listBaseResponse.getResult().get(0));
                            // Replaces any existing pip material on the object.
                            magic3DVideoObject.setPipMaterial(magic3dConcatMaterial);
                            return RxPresenter.createStaticObservable(magic3DVideoObject);
                        } else {
                            return RxPresenter.createStaticObservable(magic3DVideoObject);
                        }

                    } else {
                        return Observable.error(new ApiCodeException("-1","无数据"));
                    }
                }else {
                    return Observable.error(new ApiCodeException(listBaseResponse.getStatus(),listBaseResponse.getMsg()));
                }

            }
        }).compose(commonObserableScheduler())
                .subscribe(magic3DVideoObject1 -> { generPipFiles(magic3DVideoObject1);}, throwable -> {
                    // Only failures from the fetch are handled here; generPipFiles reports its own
                    // errors.
                    if(isAttach()){
                        getView().loadingCompelete();
                        getView().showError(getErrorMsg(throwable));
                    }
                }, () -> {

                }, disposable -> {
                    // The loading animation appears when the request starts.
                    if(isAttach()){
                        getView().showLoadingLottie("加载中...");
                    }
                }));
    }

    /**
     * Pip counterpart of generFiles. It follows the same order of checks, but it always dismisses
     * the loading overlay on failure and never sends a page error. The object's pip material must
     * be non-null.
     */
    public void generPipFiles(Magic3DVideoObject data) {
        if (data != null) {
            if (data.getPipMaterial().getCurrentDirectionType() == (null)) {
                if (isAttach()) {
                    getView().loadingCompelete();
                    getView().showError("请先选择动画");
                }
            } else if (data.getPipMaterial().getCurrentShapeType() == null) {
                if (isAttach()) {
                    getView().loadingCompelete();
                    getView().showError("请先选择3D圆图形");
                }
            } else {
                // A pip zip already at the local path is unzipped without downloading.
                if (FileUtil.isFileExists(data.getPipMaterial().getCurrentMagic3D().getLocalPath())) {
                    unzipPipFile(data, data.getPipMaterial().getCurrentMagic3D());
                } else {
                    if (!TextUtils.isEmpty(data.getPipMaterial().getCurrentMagic3D().getLink())) {
                        // Same slash-keeping file name as the main download, so a pip zip with the
                        // same name as a main zip uses the same local path.
                        String lname = data.getPipMaterial().getCurrentMagic3D().getLink().substring(data.getPipMaterial().getCurrentMagic3D().getLink().lastIndexOf("/"));
                        String path = FileUtil.getVideoTemplatePath() + lname;
                        data.getPipMaterial().getCurrentMagic3D().setLocalPath(path);
                        // The local path is stored before permission is asked, as in the main
                        // flow.
                        PermissionUtil11.checkPermission(getView().getViewContext(), isOk -> {
                            if (isOk) {
                                getView().showLoadingLottie("开始下载文件");
                                FileDownloader.getImpl().create(data.getPipMaterial().getCurrentMagic3D().getLink()).setPath(data.getPipMaterial().getCurrentMagic3D().getLocalPath()).setListener(new FileDownloadLargeFileListener() {

                                    @Override
                                    protected void started(BaseDownloadTask task) {
                                        super.started(task);

                                    }

                                    @Override
                                    protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                                        if (totalBytes <= 0) {
                                            return;
                                        }
                                        // Same percentage calculation as the main download
                                        // listener.
                                        int p = (int) (soFarBytes * 1.0f / totalBytes * 100);
                                        if (Magic3DPresenter.this.isAttach()) {
                                            Magic3DPresenter.this.getView().uploadProgress(p);
                                        }

                                    }

                                    @Override
                                    protected void completed(BaseDownloadTask task) {
                                        // Unzipping runs only if the view is still attached; the
                                        // downloaded zip is otherwise kept for a later call.
                                        if (Magic3DPresenter.this.isAttach()) {
                                            unzipPipFile(data, data.getPipMaterial().getCurrentMagic3D());
                                        }
                                    }

                                    @Override
                                    protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                                    }

                                    @Override
                                    protected void error(BaseDownloadTask task, Throwable e) {

                                        // On a pip download failure the overlay is dismissed and a
                                        // message is shown, with no page error.
                                        if (Magic3DPresenter.this.isAttach()){
                                            Magic3DPresenter.this.getView().loadingCompelete();
                                            Magic3DPresenter.this.getView().showError(App.instance.getResources().getString(R.string.commom_download_error));
                                        }
                                    }

                                    @Override
                                    protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                                    }

                                    @Override
                                    protected void warn(BaseDownloadTask task) {

                                    }
                                }).start();
                            }
                        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

                    } else {

                        // No local zip and no link, so the user is asked to choose a template.
                        if (isAttach()) {
                            getView().loadingCompelete();
                            getView().showError("请先选择模板");
                        }
                    }

                }
            }
        } else {
            // A null object gives the data-error message after dismissing loading.
            if (isAttach()) {
                getView().loadingCompelete();
                getView().showError("数据异常");
            }
        }
    }

    /**
     * Pip counterpart of unzipFile. It unpacks under a "pip_" prefixed folder, fixes the
     * single-root case, builds pip params, saves a draft, and reports to onPipDone instead of
     * onPageSuccess.
     */
    public void unzipPipFile(Magic3DVideoObject magic3DVideoObject, Magic3DConfigBean link) {
        addDisposable(Observable.create((ObservableOnSubscribe<Magic3DVideoObject>) emitter -> {

            File file = new File(link.getLocalPath());
            int lastName = link.getLocalPath().lastIndexOf("/");
            int lastPoint = link.getLocalPath().lastIndexOf(".");
            String unzipPath = null;
            if (lastPoint > lastName && lastName > 0) {
                String name = link.getLocalPath().substring(lastName + 1, lastPoint);
                // The "pip_" prefix makes the pip unpack folder differ from the main one for the
                // same title and zip name, so clearing one does not delete the other.
                unzipPath = Constant.VIDEO_TEMPLATE_PATH + File.separator  + "pip_"+link.getTitle() + name;
            } else {
                unzipPath = Constant.VIDEO_TEMPLATE_PATH + File.separator + "pip_"+link.getTitle();
            }
            File unzipfile = new File(unzipPath);
            // Clears an earlier unpack so stale files do not remain next to the new ones.
            if (FileUtil.isFileExists(unzipPath)) {
                FileUtil.deleteAllInDir(unzipPath);
            }
            ZipUtil.unpack(file, unzipfile);
            // A single top-level entry becomes the root searched for config.json.
            if (unzipfile.listFiles()!=null && unzipfile.listFiles().length == 1) {
                link.setUnZipLocalPath(unzipfile.listFiles()[0].getAbsolutePath());
            } else {
                link.setUnZipLocalPath(unzipfile.getAbsolutePath());
            }
            // Runs after the unzip path is set; a parse failure throws and skips the draft save.
            copyPipDefaultAsstes(magic3DVideoObject);
            // Saved under the same target type as the main template, since the pip material is
            // part of the same video object.
            saveDraft(TargetType.TARGET_MAGIC3D.getValue(), true);
            emitter.onNext(magic3DVideoObject);
            emitter.onComplete();

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(magic3DVideoObject1 -> {
            if (isAttach()) {

                getView().loadingCompelete();
                // Notifies the pip-specific callback with the updated object.
                getView().onPipDone(magic3DVideoObject1);
            }
        }, throwable -> {
            if (isAttach()){
                getView().loadingCompelete();
                getView().showError(getErrorMsg(throwable));
            }
        }, () -> {
        }, disposable -> {
            if (isAttach()) {
                getView().showLoadingLottie("开始解压文件...");
            }
        }));

    }

    /**
     * Same default-asset setup as copyDefaultAsstes, but it parses the pip material's current
     * template and sets the placeholder and default background on the main object.
     */
    private void copyPipDefaultAsstes(Magic3DVideoObject magic3DVideoObject) {

        File bgdir = App.instance.getExternalFilesDir("ve/magic3d/");
        File placehoFile = new File(bgdir, "magic3d_placeholder.mp4");
        if (!placehoFile.exists()) {
            AssetsUtils.copyDirFromAssets(App.instance, "ve/magic3d/" + "magic3d_placeholder.mp4", placehoFile.getPath());
        }

        File bgfile = new File(bgdir, "default_bg.png");
        if (!bgfile.exists()) {
            AssetsUtils.copyDirFromAssets(App.instance, "ve/magic3d/" + "default_bg.png", bgfile.getPath());
        }
        magic3DVideoObject.setDefaultBg(bgfile.getAbsolutePath());
        magic3DVideoObject.setFilePath(placehoFile.getAbsolutePath());
        // The pip material and its current config must be non-null, and its unzip path must
        // already be set.
        readFromFileOfVEPip(magic3DVideoObject,magic3DVideoObject.getPipMaterial().getCurrentMagic3D(), magic3DVideoObject.getPipMaterial().getCurrentMagic3D().getUnZipLocalPath());
    }


    /**
     * Looks for config.json at the top level of the pip unzip root and returns null, leaving the
     * pip params unchanged, if it is not found.
     */
    private VideoTemplateVEStickerParams readFromFileOfVEPip(Magic3DVideoObject concatVideoObject, Magic3DConfigBean item, String langesPath) {
        File dir = new File(langesPath);

        if (FileUtil.isFileExists(dir)) {

            File[] files = dir.listFiles();
            for (File file : files) {
                if (file.getName().equals("config.json")) {
                    return formatJsonAePip(concatVideoObject, item, file.getAbsolutePath());
                }
            }

        }
        return null;
    }

    /**
     * Pip counterpart of formatJsonAe: it builds new pip sticker params from config.json, reusing
     * the previous pip replacement paths by position. The background assets it updates come from
     * the main object's params.
     */
    private VideoTemplateVEStickerParams formatJsonAePip(Magic3DVideoObject concatVideoObject, Magic3DConfigBean item, String absolutePath) {

        List<VideoTemplateVEStickerParams.Asset> srcReplace = new ArrayList<>();


        if (concatVideoObject.getPipMaterial().getVeParams() != null && !Utils.isEmptyList(concatVideoObject.getPipMaterial().getVeParams().getStickerAssets())) {

            // Unlike the main flow, every previous pip sticker asset is kept as a replacement,
            // including the last.
            srcReplace.addAll(concatVideoObject.getPipMaterial().getVeParams().getStickerAssets());
        }

        // The new params are stored on the pip material before parsing, so they stay there even if
        // parsing fails.
        VideoTemplateVEStickerParams mParams = new VideoTemplateVEStickerParams(2);
        concatVideoObject.getPipMaterial().setVeParams(mParams);
        try {

            File file = new File(absolutePath);
            if (!file.exists()) {
                //抛错
                throw new IllegalArgumentException("config file not found");
            }
            String content = FileUtil.readJsonFromFile(file);
            JSONObject jsonObject = new JSONObject(content);
            JSONArray jsonArray = jsonObject.getJSONArray("assets");
            Gson gson1 = new Gson();
            // sticker
            mParams.getStickerAssets().clear();
            int lastElement = 0;
            String fillPath = null;
            String fillSourcePath = null;
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject assets = jsonArray.getJSONObject(i);
                // Only "ui" entries become stickers, with the same foreground, position and
                // carry-over rules as the main parser.
                if (assets.has("ui")) {
                    VideoTemplateVEStickerParams.Asset asset = gson1.fromJson(assets.toString(), VideoTemplateVEStickerParams.Asset.class);
                    if(concatVideoObject.getForceGround()!=null){
                        asset.setReplacePath(concatVideoObject.getForceGround().getPath());
                        asset.setReplaceSourcePath(concatVideoObject.getForceGround().getPath());
                    }
                    // Past the previous pip assets, each new asset copies the path of the asset
                    // before it.
                    if (lastElement >= srcReplace.size()) {
                        if(!TextUtils.isEmpty(fillPath)){
                            asset.setReplacePath(fillPath);
                            asset.setReplaceSourcePath(fillSourcePath);
                        }
                        mParams.getStickerAssets().add(asset);
                        lastElement++;
                    } else {
                        asset.setReplacePath(srcReplace.get(lastElement).getReplacePath());
                        asset.setReplaceSourcePath(srcReplace.get(lastElement).getReplaceSourcePath());
                        mParams.getStickerAssets().add(asset);
                        lastElement++;
                    }
                    fillPath = asset.getReplacePath();
                    fillSourcePath = asset.getReplaceSourcePath();
                }
            }
            // cut
            preCutResource(concatVideoObject.getPipMaterial().getCurrentMagic3D(),mParams.getStickerAssets());

            // These background assets belong to the main object's params, not the pip params built
            // here; each is pointed at the blurred or default background.
            List<VideoTemplateVEStickerParams.Asset> bg = concatVideoObject.getVeParams().getBgAssets();
            if(!Utils.isEmptyList(bg)){
                for(int i=0;i<bg.size();i++){
                    if(concatVideoObject.getBlurVideoBackground()!=null){
                        bg.get(i).setReplacePath(concatVideoObject.getBlurVideoBackground().getPath());
                    }else {
                        bg.get(i).setReplacePath(concatVideoObject.getDefaultBg());
                    }
                }
            }
            return mParams;
        } catch (Exception e) {
            // Every parsing failure is wrapped in one unzip-failed exception, which reaches
            // unzipPipFile's error handler.
            throw new ApiCodeException("-1", "解压失败:" + e.getMessage());
        }
    }

    /**
     * Pip counterpart of chooseShape. It prefers the pip bean with the chosen shape and the
     * current pip animation, falls back to the first bean with that shape, and regenerates pip
     * files on success.
     */
    public void choosePipShape(Magic3DVideoObject magic3DVideoObject, Magic3DConfigBean.Shape shape) {
        addDisposable(Observable.create((ObservableOnSubscribe<Magic3DConfigBean>) emitter->{
            Magic3DConfigBean temp = null;
            Magic3DConfigBean shap_temp = null;
            // A null shape skips the search and ends in the "not supported" error.
            for(int i=0;shape!=null && i<magic3DVideoObject.getPipMaterial().getMagic3DConfigBeans().size();i++){
                if(TextUtils.equals(magic3DVideoObject.getPipMaterial().getMagic3DConfigBeans().get(i).getShape(),shape.getName()) &&shap_temp ==null){
                    shap_temp = magic3DVideoObject.getPipMaterial().getMagic3DConfigBeans().get(i);
                }
                if(TextUtils.equals(magic3DVideoObject.getPipMaterial().getMagic3DConfigBeans().get(i).getShape(),shape.getName())
                        && TextUtils.equals(magic3DVideoObject.getPipMaterial().getMagic3DConfigBeans().get(i).getAnimation(),magic3DVideoObject.getPipMaterial().getCurrentMagic3D().getAnimation())
                        ){
                    temp = magic3DVideoObject.getPipMaterial().getMagic3DConfigBeans().get(i);
                    break;
                }
            }
            if(temp ==null){
                temp = shap_temp;
            }

            if(temp!=null){
                // The already-current bean, compared by reference, yields an "already shown" error
                // instead of regenerating.
                if(temp != magic3DVideoObject.getPipMaterial().getCurrentMagic3D()){
                    magic3DVideoObject.getPipMaterial().setCurrentMagic3D(temp);
                    emitter.onNext(temp);
                    emitter.onComplete();
                }else {
                    emitter.onError(new ApiCodeException("-1","此形状已经在显示了"));
                }
            }else {
                emitter.onError(new ApiCodeException("-1","此形状暂不支持"));
            }
        }).compose(commonObserableScheduler())
                .subscribe(magic3DConfigBean -> {
                    // Dismiss the lookup's loading and start pip file generation with the new
                    // current bean.
                    if(isAttach()){
                        getView().loadingCompelete();
                        generPipFiles(magic3DVideoObject);
                    }
                }, throwable -> {
                    if(isAttach()){
                        getView().loadingCompelete();
                        getView().showError(getErrorMsg(throwable));
                    }
                }, () -> {}, disposable -> {
                    if(isAttach()){
                        getView().showLoadingLottie("");
                    }
                }));
    }

    /**
     * Pip counterpart of chooseDirection. It matches the animation name, prefers the current pip
     * shape, and otherwise falls back to the first bean with that animation.
     */
    public void choosePipDirection(Magic3DVideoObject magic3DVideoObject, Magic3DConfigBean.Animation animation) {
        addDisposable(Observable.create((ObservableOnSubscribe<Magic3DConfigBean>) emitter->{
            Magic3DConfigBean temp = null;
            Magic3DConfigBean shap_temp = null;
            // A null animation skips the search and ends in the "not supported" error.
            for(int i=0;animation!=null && i<magic3DVideoObject.getPipMaterial().getMagic3DConfigBeans().size();i++){
                if(TextUtils.equals(magic3DVideoObject.getPipMaterial().getMagic3DConfigBeans().get(i).getAnimation(),animation.getName()) &&shap_temp ==null){
                    shap_temp = magic3DVideoObject.getPipMaterial().getMagic3DConfigBeans().get(i);
                }
                if(TextUtils.equals(magic3DVideoObject.getPipMaterial().getMagic3DConfigBeans().get(i).getAnimation(),animation.getName())
                        && TextUtils.equals(magic3DVideoObject.getPipMaterial().getMagic3DConfigBeans().get(i).getShape(),magic3DVideoObject.getPipMaterial().getCurrentMagic3D().getShape())
                ){
                    temp = magic3DVideoObject.getPipMaterial().getMagic3DConfigBeans().get(i);
                    break;
                }
            }
            if(temp ==null){
                temp = shap_temp;
            }

            if(temp!=null){
                // Choosing the current pip direction again only gives an "already shown" error.
                if(temp != magic3DVideoObject.getPipMaterial().getCurrentMagic3D()){
                    magic3DVideoObject.getPipMaterial().setCurrentMagic3D(temp);
                    emitter.onNext(temp);
                    emitter.onComplete();
                }else {
                    emitter.onError(new ApiCodeException("-1","此方向已经在显示了"));
                }
            }else {
                emitter.onError(new ApiCodeException("-1","此方向暂不支持"));
            }
        }).compose(commonObserableScheduler())
                .subscribe(magic3DConfigBean -> {
                    if(isAttach()){
                        getView().loadingCompelete();
                        generPipFiles(magic3DVideoObject);
                    }
                }, throwable -> {
                    if(isAttach()){
                        getView().loadingCompelete();
                        getView().showError(getErrorMsg(throwable));
                    }
                }, () -> {}, disposable -> {
                    if(isAttach()){
                        getView().showLoadingLottie("");
                    }
                }));
    }

    /**
     * Pairs the two zipped template lists so one value can travel down the stream in
     * fetchMagic3DConfigs: main templates from getResult and pip templates from getPipBeans.
     * Either list may be null.
     */
    public static class Magic3dConcatBean {

        public List<Magic3DConfigBean> videoBeans;
        public List<Magic3DConfigBean> pipBeans;

        public Magic3dConcatBean(List<Magic3DConfigBean> videoBeans, List<Magic3DConfigBean> pipBeans) {
            this.videoBeans = videoBeans;
            this.pipBeans = pipBeans;
        }

        /**
         * Returns the main template list stored at construction.
         */
        public List<Magic3DConfigBean> getResult(){
            return videoBeans;
        }
        /**
         * Returns the pip template list stored at construction.
         */
        public List<Magic3DConfigBean> getPipBeans(){
            return pipBeans;
        }
    }
}
