/*
 * Supplies suggestion strings to a list or drop-down and reports taps on them. Rows come from
 * mList, which the constructor or setNewData replaces. Each row is inflated fresh, shows its
 * string and, when tapped, passes the view and that string to the listener set through
 * addItemListener. getFilter returns a Filter whose results are written to the data field.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import cn.valmevik.sayingwrod.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 推荐搜索的适配器
 */
public class AutoAdapter extends BaseAdapter implements Filterable {
    //数据源
    List<String> mList;
    //上下文
    Context mContext;
    List<String> data;
    OnClickListener listener;

    public AutoAdapter(Context context, List<String> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows appear until setNewData supplies one.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_auto_search_item, null);
        TextView search_list = (TextView) convertView.findViewById(R.id.tv_search_content);
        search_list.setText(mList.get(position));
        search_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener != null) {
                    // The string is read from mList when the tap happens, so it is whatever sits
                    // at that position at that moment.
                    listener.onClickSearch(v, mList.get(position));
                }
            }
        });
        return convertView;
    }


    public void addItemListener(OnClickListener listener) {
        this.listener = listener;
    }

    public void setNewData(List<String> data) {
        // The list is kept by reference, so changes the caller makes to it show up after the next
        // notify.
        this.mList = data;
        notifyDataSetChanged();
    }

    public interface OnClickListener {
        public void onClickSearch(View v, String context);
    }


    /**
     * 过滤方法来处理搜索状况
     */
    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // constraint是输入框中的内容
                Collection<String> list = new ArrayList<String>();
                // A null constraint gives an empty result. Otherwise every entry of mList is
                // included unchanged, whatever the constraint holds.
                if (constraint != null) {
                    for (String memb : mList) {
                        list.add(memb);
                    }
                }
                results.count = list.size();
                results.values = list;
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the main thread after filtering and stores the result in data before
                // refreshing the rows.
                data = (List<String>) results.values;
                notifyDataSetChanged();
            }
        };
        return filter;
    }
}
