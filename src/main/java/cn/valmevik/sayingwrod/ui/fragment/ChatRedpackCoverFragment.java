/*
 * Shows a horizontal row of cover images that the presenter fetches for one of two tabs, video
 * effects or images. Tapping a cover does one of three things: it opens the custom-cover screen,
 * it starts a download through the presenter, or it passes the local file paths to the host
 * through OnCoverChangeListener. The presenter reports results back through the
 * GridImageConstract.View callbacks. A successful download runs the same tap handling again, so
 * one tap can both fetch and apply a cover. The chat item is kept in the fragment arguments, so it
 * survives until the views exist.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.ImgBeans;
import cn.valmevik.sayingwrod.mvp.contract.GridImageConstract;
import cn.valmevik.sayingwrod.mvp.presenter.RedpackCoverPresenter;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.LoginLogic;
import cn.valmevik.sayingwrod.ui.activity.ChatRedpackCoverCustomizeActivity;
import cn.valmevik.sayingwrod.ui.activity.ChatRedpackEditActivity;
import cn.valmevik.sayingwrod.ui.adapter.ChatRedpackCoverAdapter;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.view.bean.ChatVideoItemBean;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChatRedpackCoverFragment extends BaseFragment<RedpackCoverPresenter> implements BaseQuickAdapter.OnItemChildClickListener, GridImageConstract.View {
    @BindView(R.id.rv_warnEffect)
    RecyclerView rvCover;
    @BindView(R.id.tv_title_video)
    TextView tvVideo;
    @BindView(R.id.tv_title_image)
    TextView tvImage;

    private ChatRedpackCoverAdapter coverAdapter;
    public static final String TAG_DATA = "tag_data";
    private ChatVideoItemBean itemBean;
    /**
     * Position of the last tapped cover. onDownloadFail resets this row because its callback
     * carries no position.
     */
    private int clickPosition = 0;
    /**
     * Stores the bean in the arguments so initView can restore it when it runs later or after the
     * fragment is recreated. If the adapter already exists, it is updated at once. A null bean is
     * ignored.
     */
    public void init(ChatVideoItemBean itemBean){
        if(itemBean == null) return;
        this.itemBean = itemBean;
        Bundle args = getArguments();
        if(args == null){
            args = new Bundle();
            setArguments(args);
        }
        args.putSerializable(TAG_DATA, itemBean);
        if(coverAdapter != null){
            coverAdapter.setItemBean(itemBean);
            coverAdapter.notifyDataSetChanged();
        }
    }


    @Override
    protected void inject() {
        presenter = new RedpackCoverPresenter();
    }

    @Override
    protected void initData() {
        super.initData();
        // The video tab starts selected, to match the first fetch below.
        tvVideo.setSelected(true);
        presenter.getTransitionsByType(20, "");//默认拉取动效数据
    }

    @Override
    protected void initView() {
        coverAdapter = new ChatRedpackCoverAdapter(new ArrayList<>());
        rvCover.setAdapter(coverAdapter);
        coverAdapter.setOnItemChildClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rvCover.setLayoutManager(linearLayoutManager);
        Bundle args = getArguments();
        if(args != null){
            // Picks up a bean that init stored before the views were bound.
            itemBean = (ChatVideoItemBean) args.getSerializable(TAG_DATA);
            if(itemBean != null) {
                coverAdapter.setItemBean(itemBean);
                coverAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_chat_redpack_cover;
    }


    public interface OnCoverChangeListener {
        public void onCoverChange(String path, String localSourcePath);
    }


    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Only taps on the cover image act. Taps on other child views are ignored.
        if(view.getId() == R.id.iv_cover ) {
            if(coverAdapter == null) return;
            this.clickPosition = position;

            clickCover(position);
        }
    }

    private void clickCover(int position ){
        ImgBeans imgBeans = coverAdapter.getData().get(position);
        // A "clear" item counts as present without a local file. Any other item needs its local
        // path to exist.
        boolean isExit =  imgBeans.isClear() ||  FileUtil.isFileExists(imgBeans.getLocalPath());
        boolean isCustom = imgBeans.isMore(); //自定义封面
        boolean isDownload = imgBeans.isDownloaded();//已经下载过了
        // Branch order example: a downloaded item whose file was deleted fails the first three
        // branches and shows the error. An item never downloaded starts a download, and a
        // successful download re-enters this method.
        if(isCustom ){
            LoginLogic.jump(getLifecycleActivity(), ChatRedpackCoverCustomizeActivity.class, null, false, 0);
        } else if(isDownload && isExit) {
            if (getContext() instanceof OnCoverChangeListener) {
                ((OnCoverChangeListener) getContext()).onCoverChange(imgBeans.getLocalPath(), imgBeans.getLocalSourcePath());
            }
            coverAdapter.notifyDataSetChanged();
        } else if(!isDownload) {
            //没有下载 开始下载
            getPresenter().downloadFile(position, coverAdapter.getItem(position));
        } else {
            //文件不存在
            showError("文件不存在");
        }
    }

    @OnClick({R.id.tv_title_video, R.id.tv_title_image, R.id.iv_submit})
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_title_image:
                tvImage.setSelected(true);
                tvVideo.setSelected(false);
                presenter.getTransitionsByType(9, "");//拉取封面数据
                break;
            case R.id.tv_title_video:
                tvVideo.setSelected(true);
                tvImage.setSelected(false);
                presenter.getTransitionsByType(20, "");//拉取动效数据
                break;
            case R.id.iv_submit://隐藏浮层
                ((ChatRedpackEditActivity)getLifecycleActivity()).hideMenu();
                break;
        }


    }

    @Override
    public void fetchDone(List<ImgBeans> result) {
        // An empty ImgBeans with id -2 is inserted at index 0, so server items start at index 1
        // and positions passed to clickCover count this entry. result must be a list that allows
        // adding.
        ImgBeans imgBeans = new ImgBeans();
        imgBeans.setId(-2);
        result.add(0, imgBeans);
        coverAdapter.setNewData(result);
    }

    @Override
    public void onDownloadSuccess(int position, ImgBeans result) {
        loadingCompelete();
        if(coverAdapter != null){
            // Marks the row downloaded, then runs clickCover again. If the file now exists,
            // clickCover takes the apply branch.
            coverAdapter.getData().get(position).setDownloaded(true);
            coverAdapter.notifyItemChanged(position);

            clickCover(position);
        }
    }

    @Override
    public void onDownloadStart() {
        showLoading("");
    }

    @Override
    public void onDownloadFail() {
        loadingCompelete();
        if(coverAdapter != null){
            coverAdapter.getData().get(clickPosition).setDownloaded(false);
            coverAdapter.notifyItemChanged(clickPosition);
        }
    }

    @Override
    public void onDownloading(int progress) {
        // Each progress update replaces the loading text, so a progress of 42 shows "下载中...42%".
        showLoading("下载中..."+progress+"%");
    }
}
