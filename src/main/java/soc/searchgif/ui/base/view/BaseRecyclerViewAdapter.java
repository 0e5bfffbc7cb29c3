package soc.searchgif.ui.base.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list of items: subclasses name the item layout for a view type and build the
 * holder that binds an item to it.
 */
public abstract class BaseRecyclerViewAdapter<T>
        extends RecyclerView.Adapter<BaseRecyclerViewAdapter<T>.BaseViewHolder<T>> {

    protected Context context;
    private final List<T> list = new ArrayList<>();

    public BaseRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    public abstract BaseViewHolder<T> createVH(View view, int viewType);

    public abstract int getResItemId(int type);

    public abstract int getItemType(int pos);

    public List<T> getList() {
        return list;
    }

    public void updateList(List<T> items) {
        list.clear();
        list.addAll(items);
        notifyDataSetChanged();
    }

    /** Redraws the whole list, as callers may have emptied it without telling the view. */
    public void addToList(List<T> items) {
        list.addAll(items);
        notifyDataSetChanged();
    }

    /** Empties the list without redrawing; the caller adds the new items next. */
    public void clearList() {
        list.clear();
    }

    public void clearListUpdate() {
        list.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BaseViewHolder<T> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(getResItemId(viewType), parent, false);
        return createVH(view, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<T> holder, int position) {
        holder.bindView(list.get(position), position);
    }

    @Override
    public int getItemViewType(int position) {
        return getItemType(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public abstract class BaseViewHolder<I> extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bindView(I item, int pos);
    }
}
