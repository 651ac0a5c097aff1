/*
 * Binds StaffModel rows to list items showing name, mobile and a checkbox that is ticked when
 * status is 1. The adapter never changes status itself: a checkbox tap only sends a message with
 * the row position to the handler it was given. The handler's owner decides what to update and
 * must refresh the list. Reaching the bottom does nothing here.
 */
package com.ixsalor.fcwb.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixsalor.fcwb.R;
import com.ixsalor.fcwb.model.StaffModel;
import com.ixsalor.fcwb.ui.adapter.base.AdapterBase;

/**
 * 员工推送列表：勾选框表示是否接收推送（status 为 1）
 */
public class StaffListAdapter extends AdapterBase<StaffModel> {

	/** 点击勾选框时发给handler的消息，obj为行的位置 */
	public static final int MSG_TOGGLE_STATUS = 888;

	private Context context;
	private Handler handler;

	class ViewHolder {
		TextView tvName;
		TextView tvMobile;
		CheckBox cb;
	}

	public StaffListAdapter(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return getList().size();
	}

	@Override
	protected View getExView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_staff_list_item, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvMobile = (TextView) convertView.findViewById(R.id.tv_mobile);
			holder.cb = (CheckBox) convertView.findViewById(R.id.cb);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		StaffModel sm = getList().get(position);
		if (sm != null) {
			holder.tvName.setText(sm.getName());
			holder.tvMobile.setText(sm.getMobile());
			// The checked state is set on every bind because a recycled row would otherwise keep
			// the previous row's check state.
			holder.cb.setChecked(sm.getStatus() == 1);
		}
		// A new listener is set on each bind so that the captured position matches the row now
		// shown. The tap has already toggled the box on screen, so the model stays out of step
		// until the handler's owner updates it and refreshes.
		holder.cb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.sendMessage(handler.obtainMessage(MSG_TOGGLE_STATUS, position));
			}
		});
		return convertView;
	}

	@Override
	protected void onReachBottom() {

	}
}
