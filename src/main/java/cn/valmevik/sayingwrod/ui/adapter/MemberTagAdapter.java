/*
 * Plain RecyclerView adapter that shows MemberTagEnum entries as an icon and a name, inflating
 * adapter_member_tag for each row. It keeps the list and context given at construction and reads
 * them on every bind.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.bean.MemberTagEnum;

import java.util.List;

public class MemberTagAdapter extends RecyclerView.Adapter<MemberTagAdapter.ViewHolder> {
    List<MemberTagEnum> datas;
    Context context;

    public MemberTagAdapter(Context context, List<MemberTagEnum> datas) {
        this.datas = datas;
        this.context = context;
    }

    @Override
    public MemberTagAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_member_tag, viewGroup, false);
        MemberTagAdapter.ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MemberTagAdapter.ViewHolder viewHolder, int i) {
        // The modulo keeps the index inside the list. Because getItemCount returns the list size,
        // i is already in range, so i % size equals i (for example, 3 % 5 = 3). An empty list
        // yields no rows, so this line never runs with a zero size.
        MemberTagEnum memberTagEnum = datas.get(i % datas.size());
        viewHolder.img.setImageResource(memberTagEnum.getRes());
        viewHolder.name.setText(memberTagEnum.getName());
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Caches the icon and name views, found once per inflated row, so binding does not repeat the
     * lookups.
     */
    class ViewHolder
            extends RecyclerView.ViewHolder {
        ImageView img;
        TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.adapter_memeber_tag_icon);
            name = (TextView) itemView.findViewById(R.id.tag_name);
        }

    }
}
