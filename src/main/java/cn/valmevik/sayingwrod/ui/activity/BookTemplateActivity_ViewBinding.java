/*
 * Binds BookTemplateActivity's grid, toolbar and refresh layout from a given view, or from the
 * window's decor view, and loads its title string; unbind clears the three view fields.
 */
package cn.valmevik.sayingwrod.ui.activity;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valmevik.sayingwrod.R;

public class BookTemplateActivity_ViewBinding implements Unbinder {
    private BookTemplateActivity target;

    public BookTemplateActivity_ViewBinding(BookTemplateActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public BookTemplateActivity_ViewBinding(BookTemplateActivity target, View source) {
        this.target = target;
        // findRequiredViewAsType fails if the id is missing or has another type, naming the quoted
        // field in its message.
        target.templateView = Utils.findRequiredViewAsType(source, R.id.bookview_template_grid, "field 'templateView'", RecyclerView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.book_template_toolbar, "field 'toolbar'", Toolbar.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.booview_template_refresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
        target.title = source.getContext().getResources().getString(R.string.book_template_title);
    }

    @Override
    public void unbind() {
        BookTemplateActivity target = this.target;
        // A second unbind throws, because the first call clears the target; the title string is
        // never reset.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.templateView = null;
        target.toolbar = null;
        target.refreshLayout = null;
    }
}
