/*
 * Adds load-more to a RecyclerView. dispatchTouchEvent records the direction of the last finger
 * move. On scroll-state changes, the listener uses that direction and the last visible position to
 * set loadingMore, show the footer row and call OnLoadMoreListener after a delay. setAdapter wraps
 * the caller's adapter in WrapperAdapter, which appends a footer row showing either a loading
 * animation or a no-more-data text. Callers end a load with finishLoadMore or finishRefresh.
 */
package com.norvador.ksx.modules.comp;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.norvador.ksx.R;
import com.norvador.ksx.utils.LogUtil;

public class RefreshRecyclerView extends RecyclerView {

	
	private OnLoadMoreListener loadMoreListener;

	/**
	 * Read when the footer is bound: true shows the no-more-data text instead of the loading
	 * animation.
	 */
	private boolean noMoreData = false;


	private RefreshRecyclerView.WrapperAdapter wrapperAdapter;
	/**
	 * Set when a load starts and cleared by finishLoadMore or finishRefresh. While it is set,
	 * scrolling starts no further load.
	 */
	private boolean loadingMore = false;

	private boolean loadMoreEnabled = false;

	/**
	 * -1 means no footer layout, and then the footer row never appears.
	 */
	private int footerResource = -1;
	/**
	 * Hidden by finishLoadMore and shown again when the next load starts.
	 */
	public boolean footerVisible = true;

	public RefreshRecyclerView(Context context) {
		this(context, null);
	}

	public RefreshRecyclerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RefreshRecyclerView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initScrollListener();
	}

	private void initScrollListener() {
		this.setOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);

				if (getAdapter() != null && getLayoutManager() != null) {
					// The layout manager must be a LinearLayoutManager or a subclass, or this cast
					// throws.
					int lastVisibleItem = ((LinearLayoutManager) getLayoutManager())
							.findLastVisibleItemPosition();
					int totalItemCount = getAdapter().getItemCount();

					// scrollDelta < 0 表示手指向上滑动
					if (scrollDelta < 0 && totalItemCount != 0) {

						// Fires within ten items of the end: with 30 items and 19 as the last
						// visible position, 19 + 10 = 29 reaches 29.
						if ((lastVisibleItem + 10) >= totalItemCount - 1
								&& !loadingMore && loadMoreEnabled) {
							LogUtil.i("test","加载更多");
							startLoadingMore();
							if (footerResource != -1) {
								footerVisible = true;
								// A full refresh, so getItemCount counts the footer row again.
								getAdapter().notifyDataSetChanged();
							}
							// The listener runs 800 ms later on the view's message queue, and not
							// at all if none is set by then.
							postDelayed(new Runnable() {

								@Override
								public void run() {
									if (null != loadMoreListener) {
										loadMoreListener.onLoadMore();
									}
								}
							}, 800);

						}

					}

				}

			}
		});
	}

	/*
	 * 重置加载更多状态
	 */
	private void resetLoadingMore() {
		loadingMore = false;
	}

	private void startLoadingMore() {
		loadingMore = true;
	}

	/*
	 * 完成加载更多
	 */
	public void finishLoadMore() {
		// Without an adapter nothing changes, not even loadingMore.
		if (getAdapter() != null) {
			resetLoadingMore();
			if (footerResource != -1 && loadMoreEnabled) {
				footerVisible = false;
			}
			getAdapter().notifyDataSetChanged();
		}
	}

	public void finishRefresh() {
		if (getAdapter() != null) {
			// Unlike finishLoadMore, this leaves footerVisible as it is.
			resetLoadingMore();
			getAdapter().notifyDataSetChanged();
		}
	}

	float lastTouchY = 0;
	private float scrollDelta = 0;

	// 记录手指在竖直方向上的移动距离
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		float nowY = ev.getRawY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = nowY;
			break;
		case MotionEvent.ACTION_MOVE:
			// Negative when the finger moves up the screen. Only the latest move is kept, so the
			// load check sees the direction of the last move.
			scrollDelta = nowY - lastTouchY;
			lastTouchY = nowY;
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void setAdapter(RecyclerView.Adapter adapter) {
		// Each call wraps the given adapter anew, and null detaches. Only the wrapper is passed to super.
		wrapperAdapter = adapter == null ? null : new WrapperAdapter(adapter);
		super.setAdapter(wrapperAdapter);
	}

	public void setFooterResource(int footerResource) {
		this.footerResource = footerResource;
	}

	public void setLoadMoreEnable(boolean loadMoreEnabled) {
		this.loadMoreEnabled = loadMoreEnabled;
	}

	/**
	 * The currently bound footer updates at once; footers bound later read noMoreData in
	 * onBindViewHolder.
	 */
	public void setNoMoreData(boolean noMoreData) {
		this.noMoreData = noMoreData;
		if (wrapperAdapter != null) {
			wrapperAdapter.updateFooter(noMoreData);
		}
	}

	public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
	}

	/**
	 * The footer, when present, is always the last row, so every other position passes unchanged
	 * to the inner adapter.
	 */
	public class WrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		private RecyclerView.Adapter innerAdapter;
		/**
		 * Reserved for the footer. The inner adapter must never return this type, or getItemViewType(int)
		 * throws.
		 */
		private final int footerViewType = 0x7FFFFFFF;

		private RefreshRecyclerView.FooterViewHolder footerHolder;

		/**
		 * Every kind of inner change, ranged or not, is forwarded as a full data-set change.
		 */
		private final RecyclerView.AdapterDataObserver innerObserver = new RecyclerView.AdapterDataObserver() {
			@Override
			public void onChanged() {
				WrapperAdapter.this.notifyDataSetChanged();
			}

			@Override
			public void onItemRangeChanged(int positionStart, int itemCount) {
				WrapperAdapter.this.notifyDataSetChanged();
			}

			@Override
			public void onItemRangeInserted(int positionStart, int itemCount) {
				WrapperAdapter.this.notifyDataSetChanged();
			}

			@Override
			public void onItemRangeRemoved(int positionStart, int itemCount) {
				WrapperAdapter.this.notifyDataSetChanged();
			}

			@Override
			public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
				WrapperAdapter.this.notifyDataSetChanged();
			}
		};

		public WrapperAdapter(RecyclerView.Adapter adapter) {
			innerAdapter = adapter;

		}

		@Override
		public void onAttachedToRecyclerView(RecyclerView recyclerView) {
			super.onAttachedToRecyclerView(recyclerView);
			// The inner adapter is observed only while attached, matched by the unregister in
			// onDetachedFromRecyclerView.
			innerAdapter.registerAdapterDataObserver(innerObserver);
		}

		@Override
		public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
			super.onDetachedFromRecyclerView(recyclerView);
			innerAdapter.unregisterAdapterDataObserver(innerObserver);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Footer holders are inflated from footerResource; every other view type is created by
			// the inner adapter.
			return viewType == footerViewType ? new RefreshRecyclerView.FooterViewHolder(
					LayoutInflater.from(getContext()).inflate(footerResource,
							parent, false))
					: innerAdapter.onCreateViewHolder(parent, viewType);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			if (getItemViewType(position) != footerViewType) {
				innerAdapter.onBindViewHolder(holder, position);
			} else {
				footerHolder = (RefreshRecyclerView.FooterViewHolder) holder;
				// Shows the loading animation unless setNoMoreData(true) was called.
				footerHolder.setLoading(!noMoreData);
			}

		}

		public void updateFooter(boolean noMoreData) {

			// footerHolder is null until this list's footer has been bound. Only the latest bound
			// holder is updated.
			if (footerHolder != null) {
				footerHolder.setLoading(
						!noMoreData);
			}
		}

		@Override
		public int getItemCount() {
			int count = 0;
			// An inner getItemCount() of 0 gives 0 rows, so no footer is shown for an empty list.
			if (innerAdapter.getItemCount() != 0) {
				count = innerAdapter.getItemCount();
				// One footer row is added only when load-more is enabled, a footer layout is set
				// and footerVisible is true: 20 inner items give 21.
				if (loadMoreEnabled && footerResource != -1 && footerVisible) {
					count++;
				}
			}

			return count;
		}

		@Override
		public int getItemViewType(int position) {
			int itemType = footerViewType;
			// This must match the condition in getItemCount, so that the extra row is the only one
			// typed as the footer.
			if (position == getItemCount() - 1 && loadMoreEnabled
					&& footerResource != -1 && footerVisible) {
				itemType = footerViewType;
			} else {
				itemType = innerAdapter.getItemViewType(position);
				if (itemType == footerViewType) {
					throw new RuntimeException("adapter中itemType不能为:"
							+ footerViewType);
				}
			}
			return itemType;
		}

	}

	public static class FooterViewHolder extends RecyclerView.ViewHolder {

		private LoadingView loadingView;
		private TextView noMoreText;
		private View footView;

		public FooterViewHolder(View itemView) {
			super(itemView);

			footView = itemView;
			// The footer layout must contain foot_loading_view and tv_no_more_data, or the calls
			// below throw.
			loadingView = (LoadingView) itemView
					.findViewById(R.id.foot_loading_view);
			noMoreText = (TextView) itemView
					.findViewById(R.id.tv_no_more_data);
			noMoreText.setVisibility(View.GONE);
			setLoading(true);
		}

		/**
		 * The loading view's drawable must be an AnimationDrawable. It is started when shown and
		 * stopped when hidden.
		 */
		public void setLoading(boolean loading) {
			if (loading) {
				loadingView.setVisibility(View.VISIBLE);
				noMoreText.setVisibility(View.GONE);
				((AnimationDrawable) loadingView.getDrawable()).start();

			} else {
				loadingView.setVisibility(View.GONE);
				noMoreText.setVisibility(View.VISIBLE);
				((AnimationDrawable) loadingView.getDrawable()).stop();
			}
		}

	}

	/*
	 * 重置为还有更多数据
	 */
	public void resetNoMoreData() {
		// Goes through setNoMoreData, so a bound footer switches back to the loading animation.
		setNoMoreData(false);
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}
}
