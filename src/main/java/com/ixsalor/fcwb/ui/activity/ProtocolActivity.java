/*
 * Shows the fixed merchant-agreement screen; the back button, the back area and the hardware back
 * key all close it with the exit animation.
 */
package com.ixsalor.fcwb.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrarix.utils.LogUtil;
import com.ixsalor.fcwb.R;
import com.ixsalor.fcwb.ui.activity.base.BaseActivity;

public class ProtocolActivity extends BaseActivity implements View.OnClickListener{
	private static final String TAG = LogUtil.makeLogTag(ProtocolActivity.class);
    private ImageView ivBack;
	private TextView tvTitle;
	private RelativeLayout layoutBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_protocol);
		initialization();
		findViews();
		bindEvent();
	}
	
	@Override
	public void initialization() {
		super.initialization();
	}

	@Override
	public void findViews() {
		super.findViews();
		ivBack = (ImageView) findViewById(R.id.iv_back);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText("商户协议");
		layoutBack = (RelativeLayout) findViewById(R.id.layout_back);
	}

	@Override
	public void bindEvent() {
		super.bindEvent();
		ivBack.setOnClickListener(this);
		layoutBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.layout_back:
		case R.id.iv_back:
			// isFinishing guards against a second tap starting the closing animation again.
			if (this instanceof Activity && isFinishing()) {
				return;
			} else {
				animFinish();
			}
			break;
		default:
			break;
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key so animFinish, not the default finish, closes the screen; once
		// finishing, the key is left unhandled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (this instanceof Activity && isFinishing()) {
				return false;
			} else {
				animFinish();
				return true;
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
