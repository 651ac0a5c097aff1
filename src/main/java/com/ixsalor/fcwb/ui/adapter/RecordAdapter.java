/*
 * Read-only version of the order row binding: it fills fragment_record_list_item with price, car
 * name, order id, service name and pay time for each OrderModel, with no button or callback. It
 * uses the same ViewHolder-in-tag recycling, caching views on first inflation and reading them
 * back from the tag afterwards. Two private helpers turn numeric status and service codes into
 * display text.
 */
package com.ixsalor.fcwb.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixsalor.fcwb.R;
import com.ixsalor.fcwb.db.greendao.OrderModel;
import com.ixsalor.fcwb.ui.adapter.base.AdapterBase;
import com.ixsalor.fcwb.util.MUtil;

public class RecordAdapter extends AdapterBase<OrderModel> {

	private Context context;
	private ViewHolder holder;

	class ViewHolder {

		TextView tvCarno;
		TextView tvServiceType;
		TextView tvStatus;
		TextView tvPrice;
		TextView tvDateTime;
		TextView tvOrderId;

	}

	public RecordAdapter(Context context) {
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
					R.layout.fragment_record_list_item, null);
			holder.tvCarno = (TextView) convertView.findViewById(R.id.tv_carNum);
			holder.tvServiceType = (TextView) convertView
					.findViewById(R.id.tv_service_type);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tvDateTime = (TextView) convertView
					.findViewById(R.id.tv_dateTime);
			holder.tvOrderId = (TextView) convertView
					.findViewById(R.id.tv_order_id);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderModel om = getList().get(position);
		if (om != null) {
			// The contract price object is converted to float before MUtil.getAccurate0 formats it
			// and "￥" is put in front.
			holder.tvPrice.setText("￥" + MUtil.getAccurate0(om.getContract_price().floatValue()));
			holder.tvCarno.setText(om.getCar_name());
			holder.tvOrderId.setText("交易单号"+om.getOrder_id());
			holder.tvServiceType.setText(om.getServer_name());
			holder.tvDateTime.setText(MUtil.getStandardDate(om.getPay_time()
					* 1000L));
		}
		return convertView;
	}

	/**
	 * Maps status codes 1, 2 and 3 to fixed labels; any other value, including 0, gives an empty
	 * string.
	 */
	private String getStatus(int status) {
		String str = "";
		switch (status) {
		case 1:
			str = "已付款";
			break;
		case 2:
			str = "未付款";
			break;
		case 3:
			str = "已结款";
			break;
		}
		return str;
	}

	/**
	 * Codes come in pairs that share one string resource, for example 3 and 4 both give
	 * service_detail_wash; values outside 1 to 8 return an empty string.
	 */
	private String getServiceType(int service) {
		String str = "";
		switch (service) {
		case 1:
		case 2:
			str = context.getString(R.string.service_sd_wash);
			break;
		case 3:
		case 4:
			str = context.getString(R.string.service_detail_wash);
			break;
		case 5:
		case 6:
			str = context.getString(R.string.service_dala);
			break;
		case 7:
		case 8:
			str = context.getString(R.string.service_dumo);
			break;
		}
		return str;
	}

	@Override
	protected void onReachBottom() {

	}

}
