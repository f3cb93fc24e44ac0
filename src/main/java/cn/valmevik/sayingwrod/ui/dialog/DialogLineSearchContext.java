/*
 * Reads the found-line bean from its arguments, shows its title, and lists its contexts in a
 * vertical list; the close button dismisses the dialog.
 */
package cn.valmevik.sayingwrod.ui.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.http.bean.LineSearchBean;
import cn.valmevik.sayingwrod.ui.BaseDialogFragment;
import cn.valmevik.sayingwrod.ui.adapter.LineSearchContextAdapter;

/**
 * Shows the lines around a found line (its contexts), the found one highlighted. The bean comes
 * in the arguments under "extra_param_key".
 */
public class DialogLineSearchContext extends BaseDialogFragment {

    @Override
    protected void inject() {

    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_line_search_list;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Missing arguments or a missing key give a null bean, and every later step allows for
        // that.
        LineSearchBean bean = getArguments() == null ? null : getArguments().getParcelable("extra_param_key");
        ((TextView) view.findViewById(R.id.dialog_line_search_title)).setText(bean == null ? "" : bean.getTitle());
        view.findViewById(R.id.dialog_line_search_close).setOnClickListener(v -> dismiss());
        RecyclerView recyclerView = view.findViewById(R.id.dialog_line_search_list);
        // The list needs a layout manager before it can lay out any rows.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // A null bean passes a null list straight to the adapter.
        recyclerView.setAdapter(new LineSearchContextAdapter(bean == null ? null : bean.getContexts()));
    }
}
