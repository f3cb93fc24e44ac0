/*
 * Shows a paged feed of square items with pull-to-refresh and load-more, and plays their videos as
 * they scroll into view. onRefresh (also the lazy first load and the retry action of the load
 * page) asks SquarePresenter for page one, and onLoadMoreRequested asks it for the next page, both
 * for the stored type. The presenter answers through the SquareContract.View callbacks, which
 * update the adapter, the refresh spinner and the whole-page loading, empty or error state. Scroll
 * listeners start and release videos and tell the host activity when to hide and reshow its
 * floating control. Row buttons trigger like, share and create actions, and the share result opens
 * a bottom sheet that shares a web link or copies text.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.DynamicNewMsgBean;
import cn.valmevik.sayingwrod.bean.SquareBean;
import cn.valmevik.sayingwrod.bean.SquareShare;
import cn.valmevik.sayingwrod.bean.web.SquareDynamicLike;
import cn.valmevik.sayingwrod.mvp.contract.SquareContract;
import cn.valmevik.sayingwrod.mvp.presenter.SquarePresenter;
import cn.valmevik.sayingwrod.ui.BaseLazyFragment;
import cn.valmevik.sayingwrod.ui.adapter.SquareAdapter;
import cn.valmevik.sayingwrod.ui.model.MainFloatingBehavior;
import cn.valmevik.sayingwrod.ui.model.MainFunctionJumpDispatcher;
import cn.valmevik.sayingwrod.util.SystemUtil;
import cn.valmevik.sayingwrod.util.sp.SPUtil;
import cn.valmevik.sayingwrod.util.squareplay.AutoPlayUtils;
import cn.valmevik.sayingwrod.view.itemdecoration.SpacesItemTBDecoration;
import cn.valmevik.sayingwrod.view.loadSir.EmptyCallback;
import cn.valmevik.sayingwrod.view.loadSir.LoadingCallback;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadService;
import cn.valmevik.sayingwrod.view.loadSir.core.LoadSir;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.orhanobut.logger.Logger;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * Function:          视频广场.
 */
public class SquareFragment extends BaseLazyFragment<SquarePresenter> implements
        SquareContract.View, BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener
        , BaseQuickAdapter.OnItemChildClickListener {

    @BindView(R.id.square_rv)
    RecyclerView mRecyclerView;
    @BindView(R.id.square_refresh_l)
    SwipeRefreshLayout mRefreshLayout;
    private SquareAdapter mAdapter;
    private LoadService loadService;
    private LinearLayoutManager mLayoutManager;
    private MainFunctionJumpDispatcher jumpDispatcher;
    /**
     * Pending delayed task that reshows the floating control; cancelFloatingTask disposes it so at
     * most one is waiting.
     */
    private Disposable disposable;
    /**
     * Selects which list the presenter loads for page one and later pages; it stays 0 when neither
     * the arguments nor the saved state carry TYPE.
     */
    private int type;

    public static final String TYPE = "type";

    /**
     * Stores type so a recreated fragment reloads the same list; onCreateView reads it back before
     * looking at the arguments.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(TYPE, type);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_square;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Saved state wins over arguments, so the arguments are read only on first creation.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(TYPE)) {
                type = savedInstanceState.getInt(TYPE, type);
            }
        } else {
            if (getArguments() != null && getArguments().containsKey(TYPE)) {
                type = getArguments().getInt(TYPE);
            }
        }
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Wraps the inflated view in a load layout whose retry action calls onRefresh; the load
        // layout, not the raw view, becomes the fragment's root, so showCallback and showSuccess
        // can swap what is displayed.
        loadService = LoadSir.getDefault().register(view, v -> onRefresh()).setCallBack(EmptyCallback.class, null);
        return loadService.getLoadLayout();
    }

    @Override
    protected void lazyLoad() {
        // The first load is the same path as a pull-to-refresh.
        onRefresh();
    }

    @Override
    protected void inject() {
        // Keeps a presenter that was already set and creates one only when none exists.
        if (presenter == null) {
            presenter = new SquarePresenter();
        }
    }

    @Override
    protected void initView() {
        jumpDispatcher = new MainFunctionJumpDispatcher(getLifecycleActivity());
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        //item间距
        mRecyclerView.addItemDecoration(new SpacesItemTBDecoration(SystemUtil.dp2px(10f)));
        // With no item animator, notifyItemChanged after a like redraws the row without the
        // default change animation.
        mRecyclerView.setItemAnimator(null);
        mAdapter = new SquareAdapter(null);
        // The adapter is bound to the RecyclerView before the load-more listener is attached to
        // that same RecyclerView.
        mAdapter.bindToRecyclerView(mRecyclerView);
        mAdapter.setOnItemChildClickListener(this);
        mAdapter.setEnableLoadMore(true);
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
        mRefreshLayout.setOnRefreshListener(this);
        //JzvdStd初始化设置
        initJzvdStd();
        //RecyclerView滑动监听
        setRecyclerScrollListener();
    }

    /**
     * These are static settings on the player classes, so they apply to every player view in the
     * process, not only to this list.
     */
    private void initJzvdStd() {
        //显示比例图片
        JzvdStd.setVideoImageDisplayType(2);
        //显示竖屏
        Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        Jzvd.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    private void cancelFloatingTask() {
        // Disposing an already disposed or absent task is skipped; calling this repeatedly is
        // harmless.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    //通知activity 悬浮球状态
    private void updateMainGlobalFloating(int newState) {
        // Every scroll state is reported to the activity first. Dragging hides the control at once
        // and drops any pending reshow. Idle replaces any pending reshow with one 2000 ms later,
        // so only the last idle counts: idle at 0 ms, drag at 1000 ms cancels it, and idle again
        // at 1500 ms reshows at 3500 ms.
        if (getLifecycleActivity() instanceof MainFloatingBehavior) {
            ((MainFloatingBehavior) getLifecycleActivity()).updateCurrentState(newState);
        }
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            if (getLifecycleActivity() instanceof MainFloatingBehavior) {
                ((MainFloatingBehavior) getLifecycleActivity()).closeFloating(newState);
                cancelFloatingTask();
            }
        } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            if (getLifecycleActivity() instanceof MainFloatingBehavior) {
                cancelFloatingTask();
                disposable = Observable.just(1)
                        .delay(2000, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(integer -> {
                            // Re-checks the presenter and the activity after the delay, since the
                            // fragment may have changed state in those two seconds.
                            if (getPresenter() != null && getLifecycleActivity() instanceof MainFloatingBehavior) {
                                ((MainFloatingBehavior) getLifecycleActivity()).openFloating(newState);
                            }
                        }, throwable -> {
                        });
                // Also tracked by the base class, next to this class's own cancellation.
                addDisposable(disposable);
            }
        }
    }

    //RecyclerView划出范围销毁
    private void setRecyclerScrollListener() {
        // When a row leaves the window, the playing video is released only if that row's player
        // holds the URL currently playing and the current player's screen is not 1; videos in
        // other rows keep playing.
        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                Jzvd jzvd = view.findViewById(R.id.square_video_play_view);
                if (jzvd != null && Jzvd.CURRENT_JZVD != null && jzvd.jzDataSource != null &&
                        Jzvd.CURRENT_JZVD.jzDataSource != null
                        && jzvd.jzDataSource.containsTheUrl(Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl())) {
                    if (Jzvd.CURRENT_JZVD != null && Jzvd.CURRENT_JZVD.screen != 1) {
                        Jzvd.releaseAllVideos();
                    }
                }
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // False until the first onScrolled call. RecyclerView also calls onScrolled with dx
            // and dy of 0 after a layout, so the first visible video can start without any user
            // scroll.
            private boolean firstPlay;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The floating control is updated before the layout manager check, so the activity
                // hears of every state change.
                updateMainGlobalFloating(newState);
                if (mLayoutManager == null) {
                    return;
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Only when scrolling settles is the visible range handed to AutoPlayUtils to
                    // choose a video to play.
                    int firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
                    int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                    //判断是否完全显示的条目
                    AutoPlayUtils.onScrollPlayVideo(recyclerView, R.id.square_video_play_view, firstVisibleItem, lastVisibleItem);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (mLayoutManager == null) {
                    return;
                }
                if (!firstPlay) {
                    int firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
                    int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                    AutoPlayUtils.onScrollPlayVideo(recyclerView, R.id.square_video_play_view, firstVisibleItem, lastVisibleItem);
                    firstPlay = true;
                } else {
                    // After the first call, only vertical movement counts: the visible range is
                    // passed with 0.2f to AutoPlayUtils, which handles releasing videos at the
                    // edges of that range.
                    if (dy != 0) {
                        //处理边界条件
                        int firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
                        int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                        AutoPlayUtils.onScrollReleaseAllVideos(firstVisibleItem, lastVisibleItem, 0.2f);
                    }
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops playback when the fragment leaves the foreground.
        releaseAllVideos();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (jumpDispatcher != null) {
            // Lets the dispatcher drop what it holds before the view goes away; videos are then
            // released as on pause.
            jumpDispatcher.onDestory();
        }
        releaseAllVideos();
    }

    @Override
    public void showResult(List<SquareBean> list) {
        // Saves the current time in whole seconds (milliseconds / 1000, cast to int) under
        // main_square_time, and only then posts DynamicNewMsgBean for the square red-dot notice.
        SPUtil.getInstance().getAppPreferences().put("main_square_time", (int) (System.currentTimeMillis() / 1000));
        //广场红点通知接口
        EventBus.getDefault().post(new DynamicNewMsgBean());
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
        }
        if (loadService != null) {
            loadService.showSuccess();
        }
        if (mAdapter != null) {
            // A first page replaces the whole list, including an empty or null one.
            mAdapter.setNewData(list);
        }
    }


    @Override
    public void showMoreComplete(List<SquareBean> beanList) {
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
        }
        if (mAdapter != null) {
            // Appends the page, then loadMoreComplete lets the adapter request the next page when
            // the user reaches the end again.
            mAdapter.addData(beanList);
            mAdapter.loadMoreComplete();
        }
    }

    @Override
    public void showMoreError(String err) {
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
        }
        if (mAdapter != null) {
            // Marks the load-more footer as failed, so the user can retry from it.
            mAdapter.loadMoreFail();
        }
    }

    @Override
    public void showMoreEnd() {
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
        }
        if (mAdapter != null) {
            // Tells the adapter there are no more pages, so onLoadMoreRequested is not called
            // again until a new first page is set.
            mAdapter.loadMoreEnd();
        }
    }

    @Override
    public void showPageLoading() {
        if (loadService != null) {
            // Whole-page loading view, replaced later by showSuccess in showResult or by the empty
            // view in pageError.
            loadService.showCallback(LoadingCallback.class);
        }
    }

    @Override
    public void pageError(String error) {
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
        }
        if (loadService != null) {
            // The error is shown on the empty page, whose retry action calls onRefresh through the
            // callback registered in onCreateView.
            loadService.showCallback(EmptyCallback.class);
            EmptyCallback.setEmptyText(loadService, error, -1);
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showLikeResult(SquareDynamicLike squareDynamicLike, int mPos) {
        // A null result or an empty like count leaves the row unchanged.
        if (squareDynamicLike == null || TextUtils.isEmpty(squareDynamicLike.getLikeNum())) {
            return;
        }
        if (mAdapter != null) {
            String isLike;
            // Toggles the local flag: "0" becomes "1" and any other value becomes "0", while the
            // count is taken from the result. mPos is used as an index into the adapter data.
            if ("0".equals(mAdapter.getData().get(mPos).getIsLike())) {
                isLike = "1";
            } else {
                isLike = "0";
            }
            mAdapter.getData().get(mPos).setIsLike(isLike);
            mAdapter.getData().get(mPos).setLikeNum(squareDynamicLike.getLikeNum());
            mAdapter.notifyItemChanged(mPos);
        }

    }

    @Override
    public void showShareDialog(SquareShare squareShare, SquareBean bean) {
        // Without share data no sheet is opened.
        if (squareShare == null) {
            return;
        }
        showShareAlert(squareShare, bean);
    }

    @Override
    public void onLoadMoreRequested() {
        if (presenter != null) {
            // The adapter's load-more trigger asks the presenter for the next page of the same
            // type.
            presenter.nextPage(type);
        }
    }

    //下拉刷新
    @Override
    public void onRefresh() {
        // Releases players before reloading, so no video keeps playing in a row that the new data
        // replaces.
        releaseAllVideos();
        if (presenter != null) {
            presenter.pageOne(type);
        }
    }


    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            // Share asks the presenter with the tapped item; showShareDialog is the view callback
            // that opens the sheet.
            case R.id.ll_square_share:
                SquareBean squareBean = (SquareBean) adapter.getData().get(position);
                if (presenter != null && squareBean != null) {
                    presenter.getSquareShareCount(squareBean);
                }
                break;
            case R.id.square_create_tv:
                // Create is the only branch that checks the position against the data size before
                // reading the item; it counts the use and then hands the item to the dispatcher,
                // which starts its function from this fragment.
                if (adapter != null && position < adapter.getData().size() && jumpDispatcher != null) {
                    SquareBean bean = (SquareBean) adapter.getData().get(position);
                    if (bean == null) {
                        return;
                    }
                    if (presenter != null) {
                        presenter.countUse(bean.getId());
                    }
                    jumpDispatcher.startFunctionClick(this, bean);
                }
                break;
            case R.id.ll_square_like:
                // The row position is handed to the presenter together with the item id.
                SquareBean bean = (SquareBean) adapter.getData().get(position);
                if (presenter != null && bean != null) {
                    presenter.getSquareDynamicLike(bean.getId(), position);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (jumpDispatcher != null) {
            // Forwards results to the dispatcher, so functions it started from this fragment can
            // finish their flow.
            jumpDispatcher.onActivityForResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Releases players when the fragment is hidden, for example by switching pages in a pager.
        if (!isVisibleToUser) {
            releaseAllVideos();
        }
    }

    public void releaseAllVideos() {
        Logger.wtf("广场动态 releaseAllVideos()");
        // Static release, so players anywhere in the process stop, not only those in this list.
        JzvdStd.releaseAllVideos();
    }

    /**
     * The sheet currently shown. Each showShareAlert replaces it, and the click handlers read this
     * field at click time.
     */
    BottomSheetDialog dialogEditText;

    /**
     * An empty URL shows an error and no sheet. Otherwise the web item gets the title, the share
     * image or the launcher icon when there is none, and the item subhead or the share text when
     * the subhead is empty.
     */
    private void showShareAlert(SquareShare squareShare, SquareBean bean) {
        String targetUrl = squareShare.getUrl();
        String text = squareShare.getText();
        String title = squareShare.getTitle();
        if (TextUtils.isEmpty(targetUrl)) {
            showError("数据不存在");
            return;
        }
        View view = View.inflate(getLifecycleActivity(), R.layout.dialog_share_square, null);
        TextView shareCancel = view.findViewById(R.id.btn_cancel);
        LinearLayout shareQQ = view.findViewById(R.id.btn_share_qq);
        LinearLayout shareWechat = view.findViewById(R.id.btn_share_wx);
        LinearLayout shareWechatFriend = view.findViewById(R.id.btn_share_wx_circle);
        LinearLayout shareQZone = view.findViewById(R.id.btn_share_qzone);
        LinearLayout copyUrl = view.findViewById(R.id.btn_share_copy_url);
        shareCancel.setOnClickListener(v -> {
            dialogEditText.dismiss();
        });
        UMWeb umWeb = new UMWeb(targetUrl);
        umWeb.setTitle(title);

        if (TextUtils.isEmpty(squareShare.getShareImage())) {
            umWeb.setThumb(new UMImage(getLifecycleActivity(), R.mipmap.ic_launcher));
        } else {
            umWeb.setThumb(new UMImage(getLifecycleActivity(), squareShare.getShareImage()));
        }
        if (bean != null && !TextUtils.isEmpty(bean.getSubhead())) {
            umWeb.setDescription(bean.getSubhead());
        } else {
            umWeb.setDescription(text);
        }
        View.OnClickListener shareListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_share_copy_url:
                        ClipboardManager cmb = (ClipboardManager) getLifecycleActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        // Copies the share text, or the URL when the text is empty.
                        ClipData clip = ClipData.newPlainText("Label", TextUtils.isEmpty(text) ? targetUrl : text);
                        cmb.setPrimaryClip(clip);
                        showToast("链接已复制到剪贴板");
                        onStatis("2_share_way", "复制链接");
                        dialogEditText.dismiss();
                        break;
                    case R.id.btn_share_qq:
                        // Each platform button shares the same web item, records the chosen way
                        // under 2_share_way, and closes the sheet.
                        shareTemplateBy(SHARE_MEDIA.QQ, umWeb);
                        onStatis("2_share_way", "QQ");
                        dialogEditText.dismiss();
                        break;
                    case R.id.btn_share_qzone:
                        shareTemplateBy(SHARE_MEDIA.QZONE, umWeb);
                        onStatis("2_share_way", "QQ空间");
                        dialogEditText.dismiss();
                        break;
                    case R.id.btn_share_wx:
                        shareTemplateBy(SHARE_MEDIA.WEIXIN, umWeb);
                        onStatis("2_share_way", "微信");
                        dialogEditText.dismiss();
                        break;
                    case R.id.btn_share_wx_circle:
                        shareTemplateBy(SHARE_MEDIA.WEIXIN_CIRCLE, umWeb);
                        onStatis("2_share_way", "微信朋友圈");
                        dialogEditText.dismiss();
                        break;
                    default:
                        break;
                }
            }
        };
        shareQQ.setOnClickListener(shareListener);
        shareQZone.setOnClickListener(shareListener);
        shareWechat.setOnClickListener(shareListener);
        shareWechatFriend.setOnClickListener(shareListener);
        copyUrl.setOnClickListener(shareListener);
        // The dialog is built after the listeners, but they reach it only through the field when
        // clicked, so it is set by then.
        dialogEditText = new BottomSheetDialog(getContext(), R.style.dialog);
        dialogEditText.setCanceledOnTouchOutside(true);
        dialogEditText.setContentView(view);
        dialogEditText.show();
    }

    private void shareTemplateBy(SHARE_MEDIA shareMedia, UMWeb umWeb) {
        // Shares to the chosen platform and shows a toast on success, error or cancel; nothing is
        // shown on start.
        new ShareAction(getLifecycleActivity()).setPlatform(shareMedia).withMedia(umWeb).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                showToast("分享成功");
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                showToast("分享失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                showToast("分享取消");
            }
        }).share();
    }
}
