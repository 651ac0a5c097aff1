/*
 * Generic list adapter base that owns its backing list and refreshes the view whenever items are
 * appended or cleared. It calls onReachBottom each time the last row is bound and hands the actual
 * row building to getExView.
 */
package com.ixsalor.fcwb.ui.adapter.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：持有数据列表，滑到最后一行时回调onReachBottom
 */
public abstract class AdapterBase<T> extends BaseAdapter {

	private final List<T> mList = new ArrayList<T>();

	public List<T> getList() {
		return mList;
	}

	public void appendToList(List<T> list) {
		mList.addAll(list);
		notifyDataSetChanged();
	}

	public void clear() {
		mList.clear();
		notifyDataSetChanged();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This fires on every bind of the last row, including repeated binds while scrolling, so a
		// subclass that loads more data must ignore repeats. When getCount is 0 no row is bound
		// and it never fires.
		if (position == getCount() - 1) {
			onReachBottom();
		}
		return getExView(position, convertView, parent);
	}

	protected abstract View getExView(int position, View convertView, ViewGroup parent);

	protected abstract void onReachBottom();
}
