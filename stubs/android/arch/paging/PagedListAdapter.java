/*
 * Stand-in for android.arch.paging.PagedListAdapter (Android Paging 1.x), which no registry here
 * serves: only what PagingAdapter uses.
 */
package android.arch.paging;

import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A RecyclerView adapter over the PagedList last submitted: submitList reports the difference
 * from the previous list (by the given ItemCallback), pages added to the list later are reported
 * as inserts, and getItem of an item near the end has the list load the next page. Main thread
 * only.
 */
public abstract class PagedListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final DiffUtil.ItemCallback<T> diffCallback;
    private final PagedList.Callback listCallback = new PagedList.Callback() {
        @Override
        public void onInserted(int position, int count) {
            notifyItemRangeInserted(position, count);
        }
    };
    private PagedList<T> pagedList;

    protected PagedListAdapter(DiffUtil.ItemCallback<T> diffCallback) {
        this.diffCallback = diffCallback;
    }

    /**
     * Shows newList in place of the current one; the same list again changes nothing.
     */
    public void submitList(PagedList<T> newList) {
        if (newList == pagedList) {
            return;
        }
        final List<T> oldItems = pagedList != null ? new ArrayList<>(pagedList) : Collections.<T>emptyList();
        final List<T> newItems = newList != null ? new ArrayList<>(newList) : Collections.<T>emptyList();
        if (pagedList != null) {
            pagedList.removeCallback(listCallback);
        }
        pagedList = newList;
        if (newList != null) {
            newList.addCallback(listCallback);
        }
        DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return oldItems.size();
            }

            @Override
            public int getNewListSize() {
                return newItems.size();
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                return diffCallback.areItemsTheSame(oldItems.get(oldItemPosition), newItems.get(newItemPosition));
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                return diffCallback.areContentsTheSame(oldItems.get(oldItemPosition), newItems.get(newItemPosition));
            }
        }).dispatchUpdatesTo(this);
    }

    /**
     * The item at position, or null where no item is loaded; loads the next page when position is
     * near the end.
     */
    protected T getItem(int position) {
        if (pagedList == null || position < 0 || position >= pagedList.size()) {
            return null;
        }
        pagedList.loadAround(position);
        return pagedList.get(position);
    }

    @Override
    public int getItemCount() {
        return pagedList != null ? pagedList.size() : 0;
    }
}
