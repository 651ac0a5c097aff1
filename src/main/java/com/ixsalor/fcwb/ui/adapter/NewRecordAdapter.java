/*
 * Binds OrderModel entries to rows of fragment_record_new_list_item, showing price, car name,
 * order id, service name and pay time, plus a button whose state follows the order's is_confirm
 * code. A caller registers an OnConfirmClickListener through the setter. Tapping the button of a
 * row in state 2 passes that row's order to it. Rows reuse a ViewHolder kept in the view's tag, so
 * each bind must reset every button property that differs between states.
 */
package com.ixsalor.fcwb.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixsalor.fcwb.R;
import com.ixsalor.fcwb.db.greendao.OrderModel;
import com.ixsalor.fcwb.ui.adapter.base.AdapterBase;
import com.ixsalor.fcwb.util.MUtil;

public class NewRecordAdapter extends AdapterBase<OrderModel> {

	private Context context;
	private ViewHolder holder;
	private OnConfirmClickListener mOnConfirmClickListener;

	public OnConfirmClickListener getmOnConfirmClickListener() {
		return mOnConfirmClickListener;
	}

	public void setmOnConfirmClickListener(
			OnConfirmClickListener mOnConfirmClickListener) {
		this.mOnConfirmClickListener = mOnConfirmClickListener;
	}

	/**
	 * Callback for the confirm button; it receives the OrderModel bound to the tapped row.
	 */
	public interface OnConfirmClickListener {

		public void onConfirm(OrderModel order);

	}

	class ViewHolder {

		TextView tvCarno;
		TextView tvServiceType;
		TextView tvStatus;
		TextView tvPrice;
		TextView tvDateTime;
		TextView tvOrderId;
		Button btnConfirm;

	}

	public NewRecordAdapter(Context context) {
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
					R.layout.fragment_record_new_list_item, null);
			holder.tvCarno = (TextView) convertView.findViewById(R.id.tv_carNum);
			holder.tvServiceType = (TextView) convertView
					.findViewById(R.id.tv_service_type);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tvDateTime = (TextView) convertView
					.findViewById(R.id.tv_dateTime);
			holder.tvOrderId = (TextView) convertView
					.findViewById(R.id.tv_order_id);
			holder.btnConfirm = (Button) convertView
					.findViewById(R.id.btn_confirm);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Declared final so the click listener below can capture this row's order; each rebind
		// installs a fresh listener holding the current item.
		final OrderModel om = getList().get(position);
		if (om != null) {
			holder.tvPrice.setText("￥" + MUtil.getAccurate0(om.getContract_price().floatValue()));
			holder.tvCarno.setText(om.getCar_name());
			holder.tvOrderId.setText("交易单号"+om.getOrder_id());
			holder.tvServiceType.setText(om.getServer_name());
			// Pay time is multiplied by 1000L, which makes the product a long before it reaches
			// getStandardDate, so a value like 1500000000 gives 1500000000000 without int
			// overflow.
			holder.tvDateTime.setText(MUtil.getStandardDate(om.getPay_time()
					* 1000L));
			// Code 1, and any code other than 2 or 3, hides the button with INVISIBLE rather than
			// GONE, so the row keeps the button's space.
			if (om.getIs_confirm() == 1) {
				holder.btnConfirm.setVisibility(View.INVISIBLE);
			} else if (om.getIs_confirm() == 2) {
				holder.btnConfirm.setVisibility(View.VISIBLE);
				holder.btnConfirm.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_blue));
				holder.btnConfirm.setText("确定");
				holder.btnConfirm.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The field is read at click time, so a listener set after binding is
						// still used; with none set the tap does nothing.
						if (mOnConfirmClickListener != null) {
							mOnConfirmClickListener.onConfirm(om);
						}
					}
				});
			} else if (om.getIs_confirm() == 3) {
				holder.btnConfirm.setVisibility(View.VISIBLE);
				holder.btnConfirm.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_gray));
				holder.btnConfirm.setText("已完成");
				// a recycled row may still carry the confirm listener
				holder.btnConfirm.setOnClickListener(null);
			}else{
				holder.btnConfirm.setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	}

	@Override
	protected void onReachBottom() {

	}

}
