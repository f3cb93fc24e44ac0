/*
 * Feeds a list of strings to an AdapterView, one dialog_main_action row per string, and reuses
 * recycled row views through a VH holder kept in the view's tag.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.widget.AppCompatTextView;

import cn.valmevik.sayingwrod.R;

import java.util.List;

public class MainActionAdapter extends BaseAdapter {

    List<String> action;
    Context context;

    public MainActionAdapter(Context context, List<String> action) {
        this.action = action;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view asks for no rows.
        return action == null ? 0 : action.size();
    }

    @Override
    public Object getItem(int position) {
        return action.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        VH vh;
        if (convertView != null) {
            vh = (VH) convertView.getTag();
        } else {
            vh = new VH();
            convertView = LayoutInflater.from(context).inflate(R.layout.dialog_main_action, null);
            convertView.setTag(vh);
        }
        // The text view is looked up on every call, for fresh and recycled rows alike, before its
        // text is set.
        vh.tv = convertView.findViewById(R.id.dialog_action_tv);
        vh.tv.setText(action.get(position));
        return convertView;
    }

    public class VH {
        AppCompatTextView tv;
    }
}
