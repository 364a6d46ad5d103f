package social.greyclan.com.utils;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Passes every call straight to the wrapped adapter, so item count, view types, ids and holders
 * are all the wrapped adapter's.
 */
public class DelegatingAdapter extends RecyclerView.Adapter {

    private final RecyclerView.Adapter wrapped;

    public DelegatingAdapter(RecyclerView.Adapter wrapped) {
        this.wrapped = wrapped;


        // forward change notifications of the wrapped adapter
        wrapped.y(new RecyclerView.AdapterDataObserver() {


            @Override
            public void onChanged() {
                DelegatingAdapter.this.notifyDataSetChanged();
            }

            @Override
            public final void b(int positionStart, int itemCount) {
                DelegatingAdapter.this.l(positionStart, itemCount);
            }

            @Override
            public final void d(int positionStart, int itemCount) {
                DelegatingAdapter.this.m(positionStart, itemCount);
            }

            @Override
            public final void e(int positionStart, int itemCount) {
                DelegatingAdapter.this.n(positionStart, itemCount);
            }
        });


    }

    /**
     * Observers registered or removed here are forwarded to the wrapped adapter, so they receive
     * its notifications directly as well as the forwarded ones.
     */
    @Override
    public void A(RecyclerView.AdapterDataObserver observer) {
        wrapped.A(observer);
    }

    @Override
    public void y(RecyclerView.AdapterDataObserver observer){
        wrapped.y(observer);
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
    public void p(RecyclerView recyclerView) {
        wrapped.p(recyclerView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        wrapped.onBindViewHolder(viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        return wrapped.onCreateViewHolder(viewGroup, position);
    }

    @Override
    public void t(RecyclerView recyclerView) {
        wrapped.t(recyclerView);
    }

    @Override
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        return wrapped.onFailedToRecycleView(holder);
    }

    @Override
    public void v(RecyclerView.ViewHolder holder) {
        wrapped.v(holder);

    }

    @Override
    public void w(RecyclerView.ViewHolder holder) {
        wrapped.w(holder);
    }

    @Override
    public void x(RecyclerView.ViewHolder holder) {
        wrapped.x(holder);
    }

}
