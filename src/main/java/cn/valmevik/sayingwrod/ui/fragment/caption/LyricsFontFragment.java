/*
 * Lists selectable lyric fonts in a seven-column grid, downloading a font on first use and
 * reporting the chosen FontBean to the host activity. initView builds an empty adapter with a
 * spacer footer and a hidden empty view, then asks the presenter for the font list; the presenter
 * answers through setFonts, which filters out ids passed under OUT_ID, or showEmpty, whose text
 * retries the request. A tap on a downloaded font notifies the host and highlights it at once; an
 * undownloaded one is fetched with FileDownloader first and handled the same way on completion.
 * initCacheView restores the highlight from the host's getSelectFontBean path, and
 * onActivityResult turns a picked file into a FontBean with id -3.
 */
package cn.valmevik.sayingwrod.ui.fragment.caption;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.FontBean;
import cn.valmevik.sayingwrod.mvp.contract.TextFontFragmentContract;
import cn.valmevik.sayingwrod.mvp.presenter.TextFontFragmentPresenter;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.activity.FontSelectActivity;
import cn.valmevik.sayingwrod.ui.adapter.LyricsFontAdapter;
import cn.valmevik.sayingwrod.util.observer.ConfigSubject;
import cn.valmevik.sayingwrod.view.itemdecoration.GridItemDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LyricsFontFragment extends BaseFragment<TextFontFragmentPresenter> implements Observer
        , BaseQuickAdapter.OnItemClickListener, View.OnClickListener, TextFontFragmentContract.View {
    @BindView(R.id.fragment_text_color_list)
    RecyclerView recyclerView;
    ArrayList<FontBean> fontBeans;
    LyricsFontAdapter adapter;
    LinearLayout emptyLL;
    /**
     * Host callback, set in onAttach; an activity that does not implement OnLyricsFontChange makes
     * attach throw NullPointerException.
     */
    OnLyricsFontChange colorChange;
    private boolean isShowLoading = true;

    public static final String OUT_ID="out_id";   //筛选掉不需要显示的字体

    public static final String TAG_IS_SHOW_LOADING = "TAG_IS_SHOW_LOADING";

    public interface OnLyricsFontChange {
        void onChange(FontBean bean);

        /**
         * The default "null" text is not empty, so initCacheView still searches for it as a local
         * path and falls back to the first item when nothing matches.
         */
        default String getSelectFontBean() {
            return "null";
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnLyricsFontChange) {
            colorChange = (OnLyricsFontChange) context;
        } else {
            throw new NullPointerException("activity 需要实现OnLyricsFontChange接口");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelableArrayList("fonts", fontBeans);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_text_color;
    }

    @Override
    protected void inject() {
        if (presenter == null) {
            presenter = new TextFontFragmentPresenter();
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        ConfigSubject.getInstance().deleteObserver(this);
        // Dismisses any loading indicator left by an unfinished download before the view goes
        // away.
        loadingCompelete();
        super.onDestroyView();
    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        ConfigSubject.getInstance().addObserver(this);
        if (getArguments() != null) {
            // Without arguments the flag stays true; with arguments but no such key, getBoolean
            // returns false.
            isShowLoading = getArguments().getBoolean(TAG_IS_SHOW_LOADING);
        }
        fontBeans = new ArrayList<>();
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 7));
        recyclerView.addItemDecoration(new GridItemDecoration());
        adapter = new LyricsFontAdapter(fontBeans);
        adapter.bindToRecyclerView(recyclerView);
        adapter.isUseEmpty(true);
        View footerView = new View(getContext());
        // A blank footer 100dp tall adds space below the last row of the grid.
        footerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.dp_100)));
        adapter.addFooterView(footerView);
        adapter.setEmptyView(R.layout.layout_empty);
        // The empty view stays hidden until showEmpty; its empty_tv retries the load through
        // onClick.
        emptyLL = (LinearLayout) adapter.getEmptyView().findViewById(R.id.empty_layout);
        emptyLL.findViewById(R.id.empty_tv).setOnClickListener(this);
        emptyLL.setVisibility(View.GONE);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        //获取网络字体
        getPresenter().getFontList(isShowLoading);


    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setFonts(List<FontBean> photoBeans) {
        // Replaces the whole list so a reload never duplicates fonts, then hides the empty view in
        // case an earlier load had shown it.
        fontBeans.clear();
        fontBeans.addAll(getFont(photoBeans));
        adapter.notifyDataSetChanged();
        emptyLL.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * 获取并过滤去字体
     * @param bgs
     * @return
     */
    private List<FontBean> getFont(List<FontBean> bgs) {
        // With no arguments or no OUT_ID ids, the input list itself is returned unfiltered, nulls
        // included; otherwise a new list keeps the non-null fonts whose id is not listed, e.g. ids
        // [3, 7] over fonts 1, 3, 5 keeps 1 and 5.
        List<FontBean> bgs_f;
        Bundle bundle = getArguments();
        if (bundle == null) {
            return bgs;
        }
        List<Integer> outIds = (List<Integer>) bundle.get(OUT_ID);
        if (outIds == null || outIds.size() == 0) {
            return bgs;
        }
        bgs_f = new ArrayList<>();
        for (FontBean bean : bgs) {
            if (bean == null) {
                continue;
            }

            boolean isOut = false;
            for (int i = 0; i < outIds.size(); i++) {
                if (bean.getId() == outIds.get(i)) {
                    isOut = true;
                    break;
                }
            }

            if (!isOut) {
                bgs_f.add(bean);
            }
        }
        return bgs_f;
    }

    @Override
    public void showEmpty() {
        emptyLL.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.empty_tv) {
            // Retries the same load whose failure showed the empty view.
            getPresenter().getFontList(isShowLoading);
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(FontBean fontBean) {
        if (adapter != null && fontBeans != null) {
            adapter.select(fontBeans.indexOf(fontBean));
        }
    }

    /**
     * 跳转文件选择
     */
    public static final int REQUEST_CUS_FONT = 0x0101;

    private long lastPressMills = 0;

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        //点击速度限制
        long ts = System.currentTimeMillis();
        if (ts - lastPressMills <= 1000) {
            showError(getString(R.string.commom_click_quick_tip));
            return;
        }
        lastPressMills = ts;
        // The bounds check runs after the throttle, so an out-of-range tap still uses up the
        // one-second window.
        if (fontBeans == null || position < 0 || position >= fontBeans.size()) {
            return;
        }

        //如果点击更多
        if (fontBeans.get(position).isMore()) {
            return;
        } else if (fontBeans.get(position).isExtra()) {  //点击额外字体
            getPresenter().openFontselect();
        } else {
            if (fontBeans.get(position).isDownloaded()) {
                if (colorChange != null) {
                    colorChange.onChange(fontBeans.get(position));
                }
                // Calls the EventBus handler directly to highlight the tapped font.
                update(fontBeans.get(position));
            } else {
                toDownload(fontBeans.get(position));

            }

        }
    }

    private void toDownload(FontBean bean) {
        if (bean == null) {
            showError("数据不存在");
        } else {
            showLoading("下载中...");
            // Downloads the bean's link to its local path; of the FileDownloader callbacks, only
            // progress, completed and error act.
            FileDownloader.getImpl().create(bean.getLink()).setPath(bean.getLocalPath())
                    .setListener(new FileDownloadLargeFileListener() {
                        @Override
                        protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                        }

                        @Override
                        protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                            // Skips updates while the total size is unknown or zero, which also
                            // avoids dividing by zero; e.g. 512000 of 2048000 bytes gives 25.
                            if (totalBytes <= 0) {
                                return;
                            }
                            int progress = (int) (soFarBytes * 1f / totalBytes * 100);
                            uploadProgress(progress);
                        }

                        @Override
                        protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                        }

                        @Override
                        protected void started(BaseDownloadTask task) {
                            super.started(task);
                        }

                        @Override
                        protected void completed(BaseDownloadTask task) {
                            // Once the file is in place the font is treated like a downloaded one:
                            // the host is notified and its row highlighted.
                            loadingCompelete();
                            if (colorChange != null) {
                                colorChange.onChange(bean);
                            }
                            update(bean);
                        }

                        @Override
                        protected void error(BaseDownloadTask task, Throwable e) {
                            // A failure shows a message and clears the loading indicator but
                            // leaves the selection unchanged.
                            showError("下载资源失败");
                            loadingCompelete();

                        }

                        @Override
                        protected void warn(BaseDownloadTask task) {

                        }
                    }).start();
        }
    }

    @Override
    protected void initCacheView() {
        super.initCacheView();
        try {
            // The whole restore sits in a try block, so any failure just leaves no highlight.
            if (colorChange == null || adapter == null) {
                return;
            }
            // A non-empty value is matched against each font's local path, with the first item as
            // fallback; a null or empty value selects the first item.
            String cache = colorChange.getSelectFontBean();
            if (!TextUtils.isEmpty(cache)) {
                EventBus.getDefault().register(this);
                ConfigSubject.getInstance().addObserver(this);
                boolean isSelected = false;
                for (int i = 0; fontBeans != null && i < fontBeans.size(); i++) {
                    if (TextUtils.equals(fontBeans.get(i).getLocalPath(), cache)) {
                        adapter.select(i);
                        isSelected = true;
                        break;
                    }
                }
                if (!isSelected) {
                    adapter.select(0);
                }
            } else {
                if (!TextUtils.equals("null", cache)) {
                    adapter.select(0);
                }

            }
        } catch (Exception e) {

        }
    }

    @Override
    public Fragment getViewContext() {
        return this;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful REQUEST_CUS_FONT result is handled; a FontSelectActivity.FileBean
        // under "result_media" becomes a FontBean with id -3 holding the file's path and name, and
        // goes straight to the host without a download or highlight.
        if (requestCode == REQUEST_CUS_FONT && resultCode == Activity.RESULT_OK) {
            try {
                FontSelectActivity.FileBean fileBean = data.getParcelableExtra("result_media");
                if (fileBean != null) {
                    FontBean fontBean = new FontBean(-3);
                    fontBean.setLocalPath(fileBean.getPath());
                    fontBean.setTitle(fileBean.getName());
                    if (colorChange != null) {
                        colorChange.onChange(fontBean);
                    }
                }
            } catch (Exception e) {

            }
        }
    }
}
