/*
 * Shows the search history as a clickable list. lazyLoad asks the presenter for the history, which
 * arrives in updateHistorys and replaces the contents of historys, the same list instance the
 * adapter was built with, so only in-place changes reach the screen. Tapping an entry records a
 * statistic and posts a SearchHistoryClickEvent with the entry's content on the default EventBus.
 * Empty or failed loads clear the list and show the empty view, whose text retries the fetch.
 */
package cn.valmevik.sayingwrod.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.event.SearchHistoryClickEvent;
import cn.valmevik.sayingwrod.http.bean.SearchSongHotBean;
import cn.valmevik.sayingwrod.mvp.contract.SearchHistoryFragmentContract;
import cn.valmevik.sayingwrod.mvp.presenter.SearchHistoryFragmentPresenter;
import cn.valmevik.sayingwrod.ui.BaseLazyFragment;
import cn.valmevik.sayingwrod.ui.adapter.SearchHistoryAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SearchHistoryFragment extends BaseLazyFragment<SearchHistoryFragmentPresenter> implements SearchHistoryFragmentContract.View, BaseQuickAdapter.OnItemClickListener, View.OnClickListener {
  @BindView(R.id.search_history_recycler)
  RecyclerView recyclerView;
  SearchHistoryAdapter adapter;

  /**
   * Shared with the adapter from initView, so it is cleared and refilled rather than replaced.
   */
  List<SearchSongHotBean> historys;

  @Override
  protected int getLayout() {
    return R.layout.fragment_search_history;
  }

  @Override
  public void updateHistorys(List<SearchSongHotBean> mData) {
    // Refills in place so the adapter keeps the same list, then redraws.
    historys.clear();
    historys.addAll(mData);
    adapter.notifyDataSetChanged();
  }

  @Override
  public void showSongEmpty(String error) {
    // Clears the list, shows the empty view and sets its text to error, or to search_song_empty
    // when error is null or empty.
    if (this.adapter != null) {
      if (historys == null) {
        historys = new ArrayList<>();
      }
      historys.clear();
      adapter.notifyDataSetChanged();
      if (this.adapter.getEmptyView() != null) {
        this.adapter.getEmptyView().setVisibility(View.VISIBLE);
        TextView emptyText = (TextView) this.adapter.getEmptyView().findViewById(R.id.empty_tv);
        if (TextUtils.isEmpty(error)) {
          emptyText.setText(getResources().getString(R.string.search_song_empty));
        } else {

          emptyText.setText(error);
        }

      }
    }
  }

  @Override
  public void showSongError(String error) {
    // Handles errors the same way showSongEmpty handles empty results.
    if (this.adapter != null) {
      if (historys == null) {
        historys = new ArrayList<>();
      }
      historys.clear();
      adapter.notifyDataSetChanged();
      if (this.adapter.getEmptyView() != null) {
        this.adapter.getEmptyView().setVisibility(View.VISIBLE);
        TextView emptyText = (TextView) this.adapter.getEmptyView().findViewById(R.id.empty_tv);
        if (TextUtils.isEmpty(error)) {
          emptyText.setText(getResources().getString(R.string.search_song_empty));
        } else {

          emptyText.setText(error);
        }

      }
    }
  }

  @Override
  protected void inject() {
    if (presenter == null) {
      presenter = new SearchHistoryFragmentPresenter();
    }
  }

  @Override
  protected void initView() {
    // The list is created before the adapter so both hold the same instance.
    historys = new ArrayList<>();
    adapter = new SearchHistoryAdapter(historys);

    recyclerView.setAdapter(adapter);
    adapter.setOnItemClickListener(this);
    adapter.bindToRecyclerView(recyclerView);
    adapter.setEmptyView(R.layout.layout_empty);

    View emptyView = adapter.getEmptyView();
    if (emptyView != null) {

      // Hidden until an empty or error result makes it visible; a tap on its text retries the
      // fetch.
      emptyView.setVisibility(View.GONE);
      TextView tvEmptyText = emptyView.findViewById(R.id.empty_tv);

      if (tvEmptyText != null) {
        tvEmptyText.setTextColor(getResources().getColor(R.color.text_black));
        tvEmptyText.setOnClickListener(this);
      }
    }
    recyclerView.setAdapter(adapter);
  }

  @Override
  protected void lazyLoad() {
    getPresenter().fetchHistory();
  }

  @Override
  public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    // Ignores positions outside the current list.
    if (historys == null || position < 0 || position >= historys.size()) {
      return;
    }

    // Logs the chosen term under the 5_search_done statistic, then posts it to subscribers.
    onStatis("5_search_done", historys.get(position).getContent());
    EventBus.getDefault().post(new SearchHistoryClickEvent(historys.get(position).getContent()));
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.empty_tv:
        getPresenter().fetchHistory();
        break;
      default:
    }
  }
}
