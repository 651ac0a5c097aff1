/*
 * Binds a list of HistoryModel entries to rows of fragment_consumer_list_item, showing two date
 * fields, a count followed by "单" and a price after "￥". Rows follow the view-holder pattern. A
 * new row is inflated once and its TextViews are cached in a ViewHolder stored as the view's tag,
 * so a recycled row is rebound without repeated lookups.
 */
package com.ixsalor.fcwb.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixsalor.fcwb.R;
import com.ixsalor.fcwb.model.HistoryModel;
import com.ixsalor.fcwb.ui.adapter.base.AdapterBase;
import com.ixsalor.fcwb.util.MUtil;

public class ConsumerAdapter extends AdapterBase<HistoryModel> {

	private Context context;
	private ViewHolder holder;

	class ViewHolder {

		TextView tvDateNow;
		TextView tvDateTime;
		TextView tvCountNum;
		TextView tvCountPrice;

	}

	public ConsumerAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return getList().size();
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.fragment_consumer_list_item, null);
			holder.tvDateTime = (TextView) convertView
					.findViewById(R.id.tv_dateTime);
			holder.tvDateNow = (TextView) convertView
					.findViewById(R.id.tv_dateNow);
			holder.tvCountNum = (TextView) convertView
					.findViewById(R.id.tv_count_num);
			holder.tvCountPrice = (TextView) convertView
					.findViewById(R.id.tv_count_price);

			// The tag is what lets the else branch get this holder back when the list returns the
			// row as convertView.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HistoryModel hm = getList().get(position);
		// A null entry leaves the recycled row's text as it was.
		if (hm != null) {
			holder.tvDateTime.setText(hm.getDay_time());
			holder.tvDateNow.setText(hm.getDay_now());
			holder.tvCountNum.setText(hm.getCount_num() + "单");
			holder.tvCountPrice.setText("￥"
					+ MUtil.getAccurate0(hm.getCount_price()));
		}
		return convertView;
	}

	@Override
	protected void onReachBottom() {

	}

}
