/*
 * Vertical layout that wraps a scrollable child between a hidden header and a hidden footer. It
 * detects pull gestures by watching touches without consuming them. On touch down it records the
 * position and whether the child sits at its top or bottom. On touch up, a drag longer than three
 * touch slops in the matching direction, from an edge the child is still at, shows the header or
 * footer and calls the listener once. Further pulls are ignored until onRefreshComplete hides both
 * views and clears the refreshing flag.
 */
package com.ixsalor.fcwb.widget.ptrlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsalor.fcwb.R;
import com.ixsalor.fcwb.config.Constants;

/**
 * 下拉刷新/上拉加载：在顶部下拉回调 onRefresh(view, Constants.PUSH_DOWN)，在底部上拉回调
 * onRefresh(view, Constants.PUSH_UP)；刷新中显示头部或底部的提示，onRefreshComplete() 后才会再次回调。
 * 触摸事件全部交给内部的 View，点击和滚动照常。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener {
		void onRefresh(View refreshView, int scrollDirction);
	}

	private T mRefreshableView;
	private View mHeaderLayout;
	private View mFooterLayout;
	private OnRefreshListener mOnRefreshListener;
	private boolean mRefreshing = false;
	private int mThreshold;
	private float mDownY;
	private boolean mReadyForPullDown;
	private boolean mReadyForPullUp;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		// The threshold is three times the system touch slop; for example, an 8px slop gives 24px,
		// so taps and small scrolls do not trigger a refresh.
		mThreshold = ViewConfiguration.get(context).getScaledTouchSlop() * 3;

		mHeaderLayout = createLoadingLayout(context);
		addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// createRefreshableView runs during the constructor, before subclass fields are
		// initialized, so overrides must not rely on those fields.
		mRefreshableView = createRefreshableView(context);
		// A height of 0 with weight 1 gives the child all the space the header and footer leave
		// free.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		mFooterLayout = createLoadingLayout(context);
		addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private View createLoadingLayout(Context context) {
		View layout = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
		((TextView) layout.findViewById(R.id.pull_to_refresh_text)).setText(R.string.pull_to_refresh_refreshing_label);
		layout.setVisibility(View.GONE);
		return layout;
	}

	protected abstract T createRefreshableView(Context context);

	/** 内部 View 是否已在顶部 */
	protected abstract boolean isReadyForPullDown();

	/** 内部 View 是否已在底部 */
	protected abstract boolean isReadyForPullUp();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		mHeaderLayout.setVisibility(View.GONE);
		mFooterLayout.setVisibility(View.GONE);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mReadyForPullDown = isReadyForPullDown();
			mReadyForPullUp = isReadyForPullUp();
			break;
		case MotionEvent.ACTION_UP:
			float dy = ev.getY() - mDownY;
			if (!mRefreshing && mOnRefreshListener != null) {
				// The edge must hold both at touch down and at release, so a scroll that only
				// reaches the top mid-gesture does not refresh. With a 24px threshold, a 30px
				// downward drag that starts and ends at the top triggers PUSH_DOWN.
				if (dy > mThreshold && mReadyForPullDown && isReadyForPullDown()) {
					startRefresh(Constants.PUSH_DOWN);
				} else if (-dy > mThreshold && mReadyForPullUp && isReadyForPullUp()) {
					startRefresh(Constants.PUSH_UP);
				}
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void startRefresh(int direction) {
		mRefreshing = true;
		if (direction == Constants.PUSH_DOWN) {
			mHeaderLayout.setVisibility(View.VISIBLE);
		} else {
			mFooterLayout.setVisibility(View.VISIBLE);
		}
		mOnRefreshListener.onRefresh(mRefreshableView, direction);
	}
}
