/*
 * Wraps another RecyclerView adapter and passes each overridden adapter callback straight to it,
 * so item count, ids, view types, holder creation, binding, attach/detach and recycling all come
 * from the wrapped adapter. The constructor subscribes to the wrapped adapter's change events and
 * re-raises full, range-changed, inserted and removed notifications from this adapter with the
 * same positions. Observers registered on this adapter are handed to the wrapped adapter rather
 * than kept here, and getWrappedAdapter exposes the inner instance.
 */
package social.greyclan.com.utils;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class DelegatingAdapter extends RecyclerView.Adapter {

    /**
     * Supplies all data and views; fixed at construction.
     */
    private final RecyclerView.Adapter wrapped;

    public DelegatingAdapter(RecyclerView.Adapter wrapped) {
        this.wrapped = wrapped;


        // forward change notifications of the wrapped adapter
        wrapped.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {


            @Override
            public void onChanged() {
                // A full-data change in the wrapped adapter becomes a full refresh here.
                DelegatingAdapter.this.notifyDataSetChanged();
            }

            @Override
            public final void onItemRangeChanged(int positionStart, int itemCount) {
                // Positions pass through unchanged because this adapter's position n is the
                // wrapped adapter's position n; a change at 3..5 inside is reported as 3..5 here.
                DelegatingAdapter.this.notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public final void onItemRangeInserted(int positionStart, int itemCount) {
                DelegatingAdapter.this.notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public final void onItemRangeRemoved(int positionStart, int itemCount) {
                DelegatingAdapter.this.notifyItemRangeRemoved(positionStart, itemCount);
            }
        });


    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        // Observers live on the wrapped adapter, so removal must go there too, matching
        // registerAdapterDataObserver below.
        wrapped.unregisterAdapterDataObserver(observer);
    }

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer){
        wrapped.registerAdapterDataObserver(observer);
    }

    public RecyclerView.Adapter getWrappedAdapter() {
        return wrapped;
    }


    @Override
    public int getItemCount() {
        return wrapped.getItemCount();
    }

    @Override
    public long getItemId(int position) {
        return wrapped.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        return wrapped.getItemViewType(position);
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        wrapped.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        wrapped.onBindViewHolder(viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // viewType comes from getItemViewType, which already asks the wrapped adapter, so creation
        // and type lookup stay consistent.
        return wrapped.onCreateViewHolder(viewGroup, viewType);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        wrapped.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        return wrapped.onFailedToRecycleView(holder);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        wrapped.onViewAttachedToWindow(holder);

    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        wrapped.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        wrapped.onViewRecycled(holder);
    }

}
