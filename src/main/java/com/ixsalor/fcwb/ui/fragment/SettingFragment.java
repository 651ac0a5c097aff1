/*
 * Settings screen whose rows each open a separate activity, with a logout button that asks for
 * confirmation before calling back into the host. The host activity must implement LogOut, which
 * onAttach checks. onActivityCreated then looks up the views and binds every clickable row and the
 * button to onClick, which dispatches by view id.
 */
package com.ixsalor.fcwb.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrarix.utils.LogUtil;
import com.ixsalor.fcwb.R;
import com.ixsalor.fcwb.ui.activity.AboutUsActivity;
import com.ixsalor.fcwb.ui.activity.PaidTypeActivity;
import com.ixsalor.fcwb.ui.activity.ProtocolActivity;
import com.ixsalor.fcwb.ui.activity.ShopManageActivity;
import com.ixsalor.fcwb.ui.activity.StaffPushActivity;
import com.ixsalor.fcwb.ui.fragment.base.BaseFragment;
import com.ixsalor.fcwb.util.AlertUtil;

public class SettingFragment extends BaseFragment implements View.OnClickListener{
	private static final String TAG = LogUtil.makeLogTag(SettingFragment.class);
	/**
	 * Host callback, set in onAttach and used only after the user confirms logout.
	 */
	private LogOut logOut;
	private TextView tvTitle;
	private RelativeLayout layoutShopManage, layoutStaffPush, layoutPayType, layoutProtocol, layoutAbout;
	private Button btnLogout;
	private ImageView ivBack;
	
	public interface LogOut{
		public void onLogOut();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Attaching to an activity that does not implement LogOut ends in a
			// ClassCastException.
			logOut = (LogOut) activity;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ClassCastException(activity.toString() + "must implement SettingFragment");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_setting, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must run before bindEvent, which sets listeners on the views that initView
		// finds.
		initialization();
		initView();
		bindEvent();
	}
	
	private void initView() {
		View view = getView();
		ivBack = (ImageView) view.findViewById(R.id.iv_back);
		// The back arrow is hidden but keeps its space, because INVISIBLE is used rather than
		// GONE.
		ivBack.setVisibility(View.INVISIBLE);
		tvTitle = (TextView) view.findViewById(R.id.tv_title);
		tvTitle.setText("设置");
		
		layoutShopManage = (RelativeLayout)view.findViewById(R.id.layout_shop_manage);
		layoutStaffPush = (RelativeLayout)view.findViewById(R.id.layout_staff_push);
		layoutAbout = (RelativeLayout)view.findViewById(R.id.layout_about);
		layoutProtocol = (RelativeLayout)view.findViewById(R.id.layout_protocol);
		layoutPayType = (RelativeLayout)view.findViewById(R.id.layout_payType);
		btnLogout = (Button)view.findViewById(R.id.btn_logout);
	}
	
	@Override
	public void initialization() {
		super.initialization();
	}
	
	@Override
	public void bindEvent() {
		super.bindEvent();
		layoutShopManage.setOnClickListener(this);
		layoutStaffPush.setOnClickListener(this);
		layoutAbout.setOnClickListener(this);
		layoutProtocol.setOnClickListener(this);
		layoutPayType.setOnClickListener(this);
		btnLogout.setOnClickListener(this);
	}

	@Override
	public boolean getUserVisibleHint() {
		return super.getUserVisibleHint();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onClick(View v) {
		// Each row id opens its activity with no extras; the logout button only opens the
		// confirmation dialog.
		switch (v.getId()) {
		case R.id.layout_shop_manage:
			openActivity(ShopManageActivity.class);
			break;
		case R.id.layout_staff_push:
			openActivity(StaffPushActivity.class);
			break;
		case R.id.layout_payType:	
			openActivity(PaidTypeActivity.class);
			break;
		case R.id.layout_protocol:
			openActivity(ProtocolActivity.class);
			break;
		case R.id.layout_about:
			openActivity(AboutUsActivity.class);
			break;
		case R.id.btn_logout:
			showLogoutDialog();
			break;
		}
	}
	
	private void showLogoutDialog() {
		AlertUtil.showCustomDialog(getActivity(), "确定要退出登录吗？", R.string.confirm, R.string.cancel, new AlertUtil.OnAlertSelectId() {
			@Override
			public void onClick(int whichButton) {
				switch (whichButton) {
				// Button index 0 triggers the host's logout; any other index does nothing here.
				case 0:
					logOut.onLogOut();
					break;
				}
			}
		});
	}
}
