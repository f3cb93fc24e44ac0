/*
 * Builds pager pages from an item list. instantiateItem makes each page through the subclass
 * factory, binds it, adds it to the container and returns the view itself as the page key, which
 * isViewFromObject and destroyItem both rely on.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pager adapter of a GraceViewPager: one view per item, made by instantiateItemView and filled
 * by bindItemView. The pager here never loops, so bindItemView always gets false for
 * isInfiniteLoop.
 */
public abstract class GracePagerAdapter<T> extends PagerAdapter {

    private final List<T> items;

    public GracePagerAdapter(List<T> items) {
        this.items = items;
    }

    protected abstract View instantiateItemView(ViewGroup container, T item, int position);

    protected abstract void bindItemView(View itemView, T item, int position, boolean isInfiniteLoop);

    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        T item = items.get(position);
        View view = instantiateItemView(container, item, position);
        // Binding runs before the view is attached, so subclass bind code sees a detached view.
        bindItemView(view, item, position, false);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The key returned by instantiateItem is the view, so an identity check is enough to match
        // them.
        return view == object;
    }
}
