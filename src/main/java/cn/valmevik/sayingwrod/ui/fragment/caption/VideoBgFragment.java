/*
 * Shows downloadable video background resources in a seven-column grid and passes the chosen one
 * to the host activity through OnVideoBgChange. Selecting an item that is not a more item unpacks
 * its zip on an IO thread into a folder named after the zip's MD5, then downloads its cover
 * picture first if that file is missing, and only then notifies the host. The list arrives from
 * the presenter through setVideos or showEmpty; EventBus events move or trigger selections, and
 * ConfigSubject updates pause downloads and redraw rows. Registrations made in initView are undone
 * in onDestroyView, and a file picked from the system returns through onActivityResult straight to
 * the host.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.event.DeCompressEvent;
import cn.valmevik.sayingwrod.http.bean.ResourceBean;
import cn.valmevik.sayingwrod.http.download.VideoDownloadTaskManager;
import cn.valmevik.sayingwrod.mvp.contract.VideoBgFragmentContract;
import cn.valmevik.sayingwrod.mvp.presenter.VideoBgFragmentPresenter;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.adapter.VideoBgRemoteAdapter;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.observer.ConfigSubject;
import cn.valmevik.sayingwrod.view.itemdecoration.GridItemDecoration;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.zeroturnaround.zip.ZipUtil;

public class VideoBgFragment extends BaseFragment<VideoBgFragmentPresenter>
        implements Observer, VideoBgFragmentContract.View, View.OnClickListener, VideoBgRemoteAdapter.OnItemSelected {
    /**
     * List shared with remoteAdapter; setVideos refills it in place, so the adapter keeps the same
     * list object.
     */
    List<ResourceBean> imgBeans;
    @BindView(R.id.fragment_text_color_list)
    RecyclerView recyclerView;
    @BindView(R.id.empty_layout)
    LinearLayout emptyLL;

    /**
     * A result with this code and RESULT_OK is treated as a picked local file.
     */
    public static final int OPEN_IMAGE_REQUEST = 1;

    VideoBgRemoteAdapter remoteAdapter;//远程更换模板的资源

    @Override
    protected int getLayout() {
        return R.layout.fragment_text_color;
    }

    OnVideoBgChange onChange;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnVideoBgChange; any other context makes attach throw.
        if (context instanceof OnVideoBgChange) {
            onChange = (OnVideoBgChange) context;
        } else {
            throw new NullPointerException("activity 需要实现OnVideoBgChange接口");
        }
    }

    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new VideoBgFragmentPresenter();
        }
    }

    @Override
    protected void initView() {
        // EventBus, the download manager and ConfigSubject are registered here and all three are
        // undone in onDestroyView, so the pairs must stay in step.
        EventBus.getDefault().register(this);
        VideoDownloadTaskManager.getImpl().onCreate(new WeakReference<>(this));
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 7));
        recyclerView.addItemDecoration(new GridItemDecoration());
        imgBeans = new ArrayList<>();
        remoteAdapter = new VideoBgRemoteAdapter(imgBeans, getViewContext());
        recyclerView.setAdapter(remoteAdapter);
        remoteAdapter.setOnItemSelected(this);
        // The presenter answers with setVideos or showEmpty.
        getPresenter().getVideoList();
        ConfigSubject.getInstance().addObserver(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        ConfigSubject.getInstance().deleteObserver(this);
        VideoDownloadTaskManager.getImpl().onDestroy();
        // pauseAll pauses every FileDownloader task in the process, not only this fragment's.
        FileDownloader.getImpl().pauseAll();
        super.onDestroyView();
    }

    @OnClick({R.id.empty_layout})
    @Override
    public void onClick(View v) {
        // The empty layout doubles as a retry button that requests the list again.
        if (v.getId() == R.id.empty_layout) {//刷新重试
            getPresenter().getVideoList();
        }
    }

    @Override
    public void setVideos(List<ResourceBean> imgs) {
        // Downloads are paused and manager tasks released before the list contents are swapped.
        FileDownloader.getImpl().pauseAll();
        VideoDownloadTaskManager.getImpl().releaseTask();
        imgBeans.clear();
        imgBeans.addAll(imgs);
        remoteAdapter.notifyDataSetChanged();
        emptyLL.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmpty() {
        emptyLL.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public FragmentActivity getViewContext() {
        return getLifecycleActivity();
    }


    private long lastPressMills = 0L;


    @Override
    public void onItemSelected(ResourceBean img) {
        // Clicks within 1000 ms of the last accepted one are refused with a tip, e.g. accepted at
        // t=5000, a click at t=5800 is refused and one at t=6000 passes; only accepted clicks move
        // lastPressMills.
        if (System.currentTimeMillis() - lastPressMills < 1000) {//频繁点击不能切换
            showError(getString(R.string.commom_click_quick_tip));
            return;
        }
        lastPressMills = System.currentTimeMillis();
        // More items are not unpacked but are still highlighted below.
        if (!img.isMore()) {
            deCompressFile(img);
        }

        // Finds the row by id and selects it; an item not in the list selects no row from here.
        for (int i = 0; imgBeans != null && i < imgBeans.size(); i++) {
            if (imgBeans.get(i).getId() == img.getId()) {
                remoteAdapter.select(i);
                break;
            }
        }

    }


    /**
     * 开启线程解压模板文件，完成后通知更换所选资源
     *
     * @param img
     */
    private void deCompressFile(final ResourceBean img) {
        Observable.create(new ObservableOnSubscribe<ResourceBean>() {
            @Override
            public void subscribe(ObservableEmitter<ResourceBean> e) throws Exception {
                // Clear, extra and more items, and items without a local path, pass through
                // unchanged with no unpack path set.
                if (!img.isClear() && !img.isExtra() && !img.isMore()) {//不能是剪辑图标，不能是系统图片
                    if (!TextUtils.isEmpty(img.getLocalPath())) {//路径不能为空
                        File zipFile = new File(img.getLocalPath());
                        // The target folder sits next to the zip and is named after its MD5, so
                        // one archive is unpacked once, e.g. /x/a.zip with MD5 m goes to /x/m.
                        File deFile = new File(zipFile.getParentFile().getAbsolutePath() +
                                File.separator + FileUtil.getFileMD5Value(zipFile));
                        if (!(deFile.exists() && deFile.isDirectory())) {//尚未解压过
                            // Unpacks into a .tmp folder and renames it, so a folder with the
                            // final name only appears after a full unpack; a failed rename throws
                            // and reaches the error consumer.
                            File tmpFile = new File(deFile.getAbsolutePath() + ".tmp");
                            ZipUtil.unpack(zipFile, tmpFile);
                            if (!tmpFile.renameTo(deFile)) {
                                throw new IOException("unpack rename failed");
                            }
                        }
                        img.setDeCompressPath(deFile.getAbsolutePath());
                    }
                }
                // The same bean is emitted whether or not it was unpacked.
                e.onNext(img);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ResourceBean>() {
            @Override
            public void accept(final ResourceBean rb) throws Exception {
                if (rb != null) {
                    // With a link and a cover path whose file is missing, the cover is downloaded
                    // first and the host is told only on completion; otherwise the host is told at
                    // once.
                    if (!TextUtils.isEmpty(img.getLink()) && !TextUtils.isEmpty(img.getLocalPicPath())
                            && !FileUtil.isFileExists(img.getLocalPicPath())) {//贴图文件不存在时先下载
                        //把视频中画的封面图一起下载下来
                        FileDownloader.getImpl()
                                .create(img.getLink())
                                .setPath(img.getLocalPicPath())
                                .setListener(new FileDownloadLargeFileListener() {
                                    @Override
                                    protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                                    }

                                    @Override
                                    protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                                    }

                                    @Override
                                    protected void completed(BaseDownloadTask task) {
                                        // Hides the loading shown at subscription before the host
                                        // switches resources.
                                        loadingCompelete(null);
                                        if (onChange != null) {
                                            onChange.onVideoChange(rb);
                                        }
                                    }

                                    @Override
                                    protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                                    }

                                    @Override
                                    protected void error(BaseDownloadTask task, Throwable e) {
                                        // On a failed cover download loading is hidden and the
                                        // host is not notified.
                                        showError("下载资源失败");
                                        loadingCompelete(null);
                                    }

                                    @Override
                                    protected void warn(BaseDownloadTask task) {

                                    }
                                })
                                .start();
                    } else {
                        loadingCompelete(null);
                        //通知页面更换资源
                        if (onChange != null) {
                            onChange.onVideoChange(rb);
                        }
                    }

                } else {
                    showError("更换模板失败");
                }

            }
        }, new Consumer<Throwable>() {
            // Unpacking errors end here: loading is hidden, an error is shown and the host is not notified.
            @Override
            public void accept(Throwable throwable) throws Exception {
                loadingCompelete(null);
                showError("更换模板失败");
            }
        }, new Action() {//完成
            @Override
            public void run() throws Exception {

            }
        }, new Consumer<Disposable>() {//开始
            @Override
            public void accept(Disposable disposable) throws Exception {
                // Runs at subscription, before the unpack starts, so loading stays up through the
                // IO work and any cover download.
                showLoading("开始更换模板...");
            }
        });
    }


    private void downBgPic(ResourceBean resourceBean) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onZipUpdate(DeCompressEvent deCompressEvent) {
        if (deCompressEvent != null) {
            ResourceBean resourceBean = deCompressEvent.getResourceBean();

            // Only finished decompressions carrying a bean are handled; the bean then goes through
            // onItemSelected, so the 1000 ms click guard and the unpack step apply to it too.
            if (resourceBean != null && deCompressEvent.isDeCompressed()) {
                resourceBean.setDeCompressPath(deCompressEvent.getDeCompressPath());
                onItemSelected(resourceBean);
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdate(ResourceBean img) {
        // Unlike onItemSelected, this only highlights the matching row and never notifies the
        // host.
        if (img.getBelong() != -103) {//只有视频才有事件通知
            return;
        }
        for (int i = 0; imgBeans != null && i < imgBeans.size(); i++) {
            if (imgBeans.get(i).getId() == img.getId()) {
                remoteAdapter.select(i);
                break;
            }
        }
    }


    /**
     * 配置改变时停止下载并刷新列表
     */
    @Override
    public void update(java.util.Observable o, Object arg) {
        // The list is not fetched again; only its rows are redrawn after downloads stop.
        FileDownloader.getImpl().pauseAll();
        VideoDownloadTaskManager.getImpl().releaseTask();
        if (remoteAdapter != null) {
            remoteAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public Fragment getViewFragment() {
        return this;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == OPEN_IMAGE_REQUEST && resultCode == Activity.RESULT_OK) {
            String path = "";
            // The path is resolved from the returned Uri only when one is present.
            if (data != null && data.getData() != null) {
                path = FileUtil.getPath(getViewContext(), data.getData());
            }

            if (FileUtil.isFileExists(path)) {
                // A picked file becomes a ResourceBean constructed with -3 and -103 plus its path,
                // handed to the host without unpacking or selecting a grid row.
                ResourceBean mcBean = new ResourceBean(-3, -103);
                mcBean.setLocalPath(path);
                if (onChange != null) {
                    onChange.onVideoChange(mcBean);
                }
            } else {
                showError("该文件不存在");
            }
        }
    }

    /**
     * Implemented by the host activity; it receives grid resources and picked files alike.
     */
    public interface OnVideoBgChange {
        void onVideoChange(ResourceBean videoBean);
    }
}
