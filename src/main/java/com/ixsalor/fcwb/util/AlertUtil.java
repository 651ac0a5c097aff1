/*
 * Shows a two-button confirm dialog with a message and reports the tapped button to the caller's
 * listener. It reports 0 for the left button, labelled with confirmRes, and 1 for the right
 * button, labelled with cancelRes.
 */
package com.ixsalor.fcwb.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixsalor.fcwb.R;

/**
 * 确认对话框：左键确定（0），右键取消（1）
 */
public class AlertUtil {

	public interface OnAlertSelectId {
		void onClick(int whichButton);
	}

	public static Dialog showCustomDialog(Context context, String message, int confirmRes, int cancelRes,
			final OnAlertSelectId alertDo) {
		final Dialog dlg = new Dialog(context, R.style.transparentFrameWindowStyle);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm, null);
		TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
		TextView btnLeft = (TextView) view.findViewById(R.id.btn_left);
		TextView btnRight = (TextView) view.findViewById(R.id.btn_right);
		tvContent.setText(message);
		btnLeft.setText(confirmRes);
		btnRight.setText(cancelRes);
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the callback runs. Closing it with the back key
				// calls no callback at all, so the caller receives no value in that case.
				dlg.dismiss();
				alertDo.onClick(0);
			}
		});
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				alertDo.onClick(1);
			}
		});
		dlg.setContentView(view);
		dlg.show();
		return dlg;
	}
}
