/*
 * Lists warning sound effects so the user can preview, download and pick one for a chat video
 * item. initData asks the presenter for the list, which arrives in fetchDone, and row taps arrive
 * in onItemChildClick. Previews play through the shared MediaPlayerUtils singleton. Downloads go
 * through the presenter, whose onDownload callbacks update the row held in warnHolder. A usable
 * pick is passed to the host Context through OnWarnChangeListener.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.ImgBeans;
import cn.valmevik.sayingwrod.mvp.contract.GridImageConstract;
import cn.valmevik.sayingwrod.mvp.presenter.GrideImagePresenter;
import cn.valmevik.sayingwrod.ui.BaseFragment;
import cn.valmevik.sayingwrod.ui.adapter.ChatWarnEffectAdapter;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.Utils;
import cn.valmevik.sayingwrod.view.ProgressButton;
import cn.valmevik.sayingwrod.view.bean.ChatVideoItemBean;
import cn.valmevik.sayingwrod.view.bean.ChatVideoObject;
import cn.valmevik.sayingwrod.view.record.MediaPlayerListener;
import cn.valmevik.sayingwrod.view.record.MediaPlayerUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 提示音效
 */

public class ChatWarnEffectFragment extends BaseFragment<GrideImagePresenter>
    implements GridImageConstract.View, BaseQuickAdapter.OnItemChildClickListener {

  /**
   * Bundle keys under which init stores the chat object and the item, so initView can restore
   * them, also after the fragment is recreated.
   */
  public static final String TAG_CHAT = "tag_chat";
  public static final String TAG_DATA = "tag_data";
  @BindView(R.id.rv_warnEffect)
  RecyclerView rvWarnEffect;
  private ChatWarnEffectAdapter warnEffectAdapter;

  private ChatVideoItemBean itemBean;
  private ChatVideoObject chatVideoObject;
  /**
   * Row and view holder of the last download tap. A later tap on another row overwrites both, so
   * progress and result callbacks update only the most recent row.
   */
  private int clickPosition;
  private BaseViewHolder warnHolder;

  /**
   * Can run before or after initView. The values go into the arguments Bundle for initView to
   * read, and if the adapter already exists they are pushed into it right away.
   */
  public void init(ChatVideoItemBean itemBean, ChatVideoObject chatContent) {
    this.itemBean = itemBean;
    this.chatVideoObject = chatContent;
    Bundle args = getArguments() != null ? getArguments() : new Bundle();
    if (getArguments() == null) {
      this.setArguments(args);
    }
    args.putSerializable(TAG_DATA, itemBean);
    args.putSerializable(TAG_CHAT, chatContent);
    if (warnEffectAdapter != null) {
      warnEffectAdapter.setItemBean(itemBean);
      warnEffectAdapter.setVideoObject(chatContent);
      warnEffectAdapter.notifyDataSetChanged();
    }
  }

  @Override protected int getLayout() {
    return R.layout.fragment_chat_warn_effect;
  }

  @Override protected void inject() {
    presenter = new GrideImagePresenter();
  }

  @Override protected void initData() {
    super.initData();
    presenter.getTransitionsByType(8, "");
  }

  @Override protected void initView() {
    warnEffectAdapter = new ChatWarnEffectAdapter(new ArrayList<>());
    rvWarnEffect.setAdapter(warnEffectAdapter);
    warnEffectAdapter.setOnItemChildClickListener(this);
    LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    rvWarnEffect.setLayoutManager(layoutManager);
    Bundle args = getArguments();
    // Restores what init stored; the adapter is updated only when an item is present.
    if (args != null) {
      itemBean = (ChatVideoItemBean) args.getSerializable(TAG_DATA);
      chatVideoObject = (ChatVideoObject) args.getSerializable(TAG_CHAT);
      if (itemBean != null) {
        warnEffectAdapter.setItemBean(itemBean);
        warnEffectAdapter.setVideoObject(chatVideoObject);
        warnEffectAdapter.notifyDataSetChanged();
      }
    }
  }

  /**
   * Left empty, like the other status callbacks below, so presenter errors, toasts and loading
   * states produce no UI from this fragment.
   */
  @Override public void showError(String message) {

  }

  @Override public void showToast(String toast) {

  }

  @Override public void loadingCompelete(Object data) {

  }

  @Override public void onStatis(String category, String label) {

  }

  @Override public void onStatis(String label) {

  }

  @Override public void loadingCompelete() {

  }

  @Override public void showLoading(String toast) {

  }

  /**
   * Stops the shared player and drops its listener, so a running preview ends and its end callback
   * no longer reaches this adapter.
   */
  @Override public void onDestroyView() {
    MediaPlayerUtils.getInstance().stop();
    MediaPlayerUtils.getInstance().setMediaPlayerListener(null);
    super.onDestroyView();
  }

  @Override public void fetchDone(List<ImgBeans> data) {
    warnEffectAdapter.setNewData(data);
  }

  @Override public void uploadProgress(int progress) {

  }

  @Override
  public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    switch (view.getId()) {
      // Preview marks the row as playing and stops any earlier sound. It then plays the row's
      // local file or, when that path is blank, the path from FileUtil.getWarnPath.
      case R.id.iv_warn:
        warnEffectAdapter.setPlayPosition(position);
        MediaPlayerUtils.getInstance().stop();
        ImgBeans warnBeans = warnEffectAdapter.getData().get(position);
        String warnPath = warnBeans.getLocalPath();
        if (Utils.isBlank(warnPath)) {
          warnPath = FileUtil.getWarnPath();
        }
        MediaPlayerUtils.getInstance().setVideoPath(warnPath);
        // Replaces any earlier listener on the singleton. Only the end event is used, and it
        // clears the playing mark by setting -1.
        MediaPlayerUtils.getInstance().setMediaPlayerListener(new MediaPlayerListener() {
          @Override public void onMediaPlayStart() {

          }

          @Override public void onMediaPlayProgress(long duration) {

          }

          @Override public void onMediaPlayEnd() {
            warnEffectAdapter.setPlayPosition(-1);
          }

          @Override public void onMediaPlayError(Throwable cause) {

          }

          @Override public void onMediaPlayPause(long duration) {

          }
        });
        MediaPlayerUtils.getInstance().start(false);
        break;
      // The download runs only when the tapped view carries its row holder as a tag; the holder
      // and position are kept for the download callbacks.
      case R.id.iv_download:
        if (view.getTag() != null && view.getTag() instanceof BaseViewHolder) {
          warnHolder = (BaseViewHolder) view.getTag();
          clickPosition = position;
          presenter.downloadFile(position, warnEffectAdapter.getData().get(position));
        }
        break;
      case R.id.select_song_use:
        if (warnEffectAdapter == null) {
          showError("文件不存在");
          return;
        }
        ImgBeans bean = warnEffectAdapter.getData().get(position);
        boolean flag = false;
        // Usable when the bean is marked clear or its local file exists, and it must also be
        // marked downloaded. For example, a downloaded bean that is not clear and whose file was
        // deleted goes to the else branch.
        if (bean.isClear() || FileUtil.isFileExists(bean.getLocalPath())) {
          flag = true;
        }
        if (bean.isDownloaded() && flag) {
          // The host gets the item from init and the bean's local path; a host without the
          // listener is skipped.
          if (getContext() instanceof OnWarnChangeListener){
            ((OnWarnChangeListener) getContext()).onWarnChange(itemBean,bean.getLocalPath());
          }
          warnEffectAdapter.notifyDataSetChanged();
        } else {
          showError("文件不存在");
        }
        break;
    }
  }

  /**
   * Resets the remembered row's button to an enabled state 0 with the use text, marks the bean at
   * position as downloaded and rebinds that row.
   */
  @Override public void onDownloadSuccess(int position, ImgBeans beans) {
    if (warnHolder != null) {
      ProgressButton button = warnHolder.getView(R.id.select_song_use);
      button.setState(0);
      button.setClickable(true);
      button.setCurrentText(App.instance.getResources().getString(R.string.search_song_use));
      if (warnEffectAdapter != null) {
        ImgBeans warnBeans = warnEffectAdapter.getData().get(position);
        if (warnBeans != null) warnBeans.setDownloaded(true);
        warnEffectAdapter.notifyItemChanged(position);
      }
    }
  }

  /**
   * Swaps the visibility of the use button and the download icon, then puts the button in progress
   * state 1 and blocks taps until the download ends.
   */
  @Override public void onDownloadStart() {
    if (warnHolder != null) {
      warnHolder.setGone(R.id.select_song_use, true);
      warnHolder.setGone(R.id.iv_download, false);
      final ProgressButton button = warnHolder.getView(R.id.select_song_use);
      button.setState(1);
      button.setClickable(false);
    }
  }

  /**
   * Reverses the visibility swap of onDownloadStart and clears the downloaded flag. No position is
   * passed here, so the row is taken from clickPosition.
   */
  @Override public void onDownloadFail() {
    if (warnHolder != null) {
      warnHolder.setGone(R.id.select_song_use, false);
      warnHolder.setGone(R.id.iv_download, true);
      final ProgressButton button = warnHolder.getView(R.id.select_song_use);
      button.setState(0);
      if (warnEffectAdapter != null) {
        ImgBeans warnBeans = warnEffectAdapter.getData().get(clickPosition);
        if (warnBeans != null) warnBeans.setDownloaded(false);
      }
    }
  }

  @Override public void onDownloading(int progress) {
    if (warnHolder != null) {
      final ProgressButton button = warnHolder.getView(R.id.select_song_use);
      button.setProgressText("", progress);
    }
  }

  /**
   * Implemented by the host Context to receive the item and the chosen effect path.
   */
  public interface OnWarnChangeListener {
      void onWarnChange(ChatVideoItemBean itemBean,String path);
  }
}
