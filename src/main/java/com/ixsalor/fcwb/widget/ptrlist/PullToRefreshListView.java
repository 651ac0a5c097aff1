/*
 * Pull-to-refresh wrapper around a plain ListView that decides whether the list is at its top or
 * bottom from the first and last visible children.
 */
package com.ixsalor.fcwb.widget.ptrlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		return new ListView(context);
	}

	@Override
	protected boolean isReadyForPullDown() {
		ListView lv = getRefreshableView();
		View first = lv.getChildAt(0);
		// An empty list, or one not yet laid out, counts as being at both edges, so either pull
		// can refresh it.
		if (lv.getCount() == 0 || first == null) {
			return true;
		}
		return lv.getFirstVisiblePosition() == 0 && first.getTop() >= lv.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullUp() {
		ListView lv = getRefreshableView();
		View last = lv.getChildAt(lv.getChildCount() - 1);
		if (lv.getCount() == 0 || last == null) {
			return true;
		}
		// The list is at the bottom only when the last adapter item is visible and its bottom edge
		// lies within the list's height.
		return lv.getLastVisiblePosition() == lv.getCount() - 1 && last.getBottom() <= lv.getHeight();
	}
}
