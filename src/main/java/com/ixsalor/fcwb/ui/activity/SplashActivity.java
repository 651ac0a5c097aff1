/*
 * Shows the launch screen for two seconds, then opens CommonActivity and finishes itself so it is
 * not left in the back stack.
 */
package com.ixsalor.fcwb.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.velrarix.utils.LogUtil;
import com.ixsalor.fcwb.hybrid.CommonActivity;
import com.ixsalor.fcwb.ui.activity.base.BaseActivity;

public class SplashActivity extends BaseActivity{

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.i("TAG", "#! SplashActivity -----> onCreate");
		// The Runnable is posted directly, so the empty handleMessage never runs for it.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				checkIsFirstEnter();
			}
		}, 2000);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}


	/**
	 * 进入主页面并关闭启动页
	 */
	private void checkIsFirstEnter() {
		openActivity(CommonActivity.class);
		defaultFinish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false without calling super skips the superclass back-key handling while the
		// splash is showing.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			return false;
		}else{
			return super.onKeyDown(keyCode, event);
		}	
	}
}
