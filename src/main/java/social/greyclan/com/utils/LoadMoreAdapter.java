/*
 * The loading row is the position equal to the wrapped adapter's item count and uses view type 999
 * throughout; the wrapped adapter handles every other position. When a load finishes, the host
 * calls setLoadMoreEnabled to clear the request flag and to show or hide the row.
 */
package social.greyclan.com.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.atomic.AtomicBoolean;

import social.greyclan.com.R;

/**
 * Wraps another adapter and adds one loading row after its items while loadingVisible is true.
 * Binding that row calls onLoadMore at most once until setLoadMoreEnabled resets the request flag.
 */
public class LoadMoreAdapter extends DelegatingAdapter {

	public interface LoadMoreListener {
		void onLoadMore();
	}

	private final Context context;
	private final int loadingViewLayoutId;
	private boolean notifyOnChange;
	private LoadMoreListener loadMoreListener;
	private AtomicBoolean loadingVisible;
	private AtomicBoolean loadRequested;
	private int loadingViewType;

	/**
	 * Defaults are the item_loading layout, a visible loading row and a loadingViewType of -1.
	 */
	public LoadMoreAdapter(Context context, RecyclerView.Adapter adapter, LoadMoreListener loadMoreListener) {
		this(context, adapter, loadMoreListener, R.layout.item_loading, true, -1);
	}

	public LoadMoreAdapter(Context context, RecyclerView.Adapter adapter, LoadMoreListener loadMoreListener, int
		loadingViewLayoutId,
		                       boolean loadingVisible, int loadingViewType) {
		super(adapter);
		this.context = context;
		this.loadMoreListener = loadMoreListener;
		this.loadingViewLayoutId = loadingViewLayoutId;
		this.loadingVisible = new AtomicBoolean(loadingVisible);
		this.loadRequested = new AtomicBoolean(false);
		this.loadingViewType = loadingViewType;
	}

	static class LoadingViewHolder extends RecyclerView.ViewHolder {
		public LoadingViewHolder(View itemView) {
			super(itemView);
		}
	}

	private View createLoadingView(ViewGroup parent) {
		return LayoutInflater.from(context).inflate(loadingViewLayoutId, parent, false);
	}

	private void updateLoadingVisible(boolean visible) {
		loadingVisible.set(visible);
		if (notifyOnChange) {
			// With notifyOnChange set, only the position just past the wrapped items is reported
			// as changed. Otherwise the wrapped adapter reports a full data change.
			getWrappedAdapter().notifyItemChanged(getWrappedAdapter().getItemCount());
		} else {
			getWrappedAdapter().notifyDataSetChanged();
		}
	}

	public void setLoadMoreEnabled(boolean visible) {
		loadRequested.set(false);
		updateLoadingVisible(visible);
	}

	public void setNotifyOnChange(boolean notifyOnChange) {
		this.notifyOnChange = notifyOnChange;
	}

	// item count including the loading row while it is visible
	@Override
	public int getItemCount() {
		return super.getItemCount() + (loadingVisible.get() ? 1 : 0);
	}

	// the position after the wrapped items is the loading row
	@Override
	public int getItemViewType(int position) {
		// This position exists only while loadingVisible is true, because getItemCount adds the
		// extra row only then.
		if (position == getWrappedAdapter().getItemCount()) {
			return 999;
		} else {
			return super.getItemViewType(position);
		}
	}


	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (getItemViewType(position) == 999) {
			// Binding the row again, for example after it scrolls off and back, fires no new
			// request until setLoadMoreEnabled clears the flag.
			if (!loadRequested.get()) {
				loadRequested.set(true);
				loadMoreListener.onLoadMore();
			}
		} else {
			super.onBindViewHolder(holder, position);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == 999) {
			// The loading row's holder never reaches the wrapped adapter, so that adapter only
			// ever sees its own view types.
			return new LoadingViewHolder(createLoadingView(parent));
		} else {
			return super.onCreateViewHolder(parent, viewType);
		}
	}
}
