/*
 * Builds the settings screen. onCreateView inflates the layout, initView binds each row and
 * registers this fragment as their single click listener, and initPushSwitch then sets the push
 * switch from the stored "PUSH_CHANNEL_STATUS" flag. onClick picks an action by view id: open an
 * activity, open a web page, toggle push, or show a confirm dialog that leads to loginOut. The
 * push flag in SPUtil is the shared state, and togglePushSwitch flips it while binding or
 * unbinding the cloud push account to match. Logout calls the user action asynchronously and
 * clears local state only after the callback reports success.
 */
package com.hg.fruitstar.ws.fragment.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.galrilix.core.ActionCallbackListener;
import com.galrilix.core.control.AlertDialog;
import com.galrilix.core.control.TitleBar;
import com.galrilix.core.util.SPUtil;
import com.galrilix.core.util.T;
import com.hg.fruitstar.ws.ActivityCollector;
import com.hg.fruitstar.ws.PrintService;
import com.hg.fruitstar.ws.R;
import com.hg.fruitstar.ws.activity.CommonWebViewActivity;
import com.hg.fruitstar.ws.activity.LoginActivity;
import com.hg.fruitstar.ws.activity.setting.CancelAccountActivity;
import com.hg.fruitstar.ws.activity.setting.CancelShopActivity;
import com.hg.fruitstar.ws.activity.setting.ContactActivity;
import com.hg.fruitstar.ws.activity.setting.ModifyPasswordActivity;
import com.hg.fruitstar.ws.activity.setting.SettingShopChooseActivity;
import com.hg.fruitstar.ws.fragment.YBaseFragment;
import com.hg.fruitstar.ws.util.CloudPushUtil;
import com.hg.fruitstar.ws.util.DeviceUtil;

public class SettingFragment extends YBaseFragment implements View.OnClickListener {

	private static final String TAG = "SettingFragment";

	private TitleBar titleBar;
	/**
	 * Each of these rows is bound in initView and forwards its click to onClick, which tells them
	 * apart by view id.
	 */
	private RelativeLayout switchRl, modifyRl, aboutRl, cancelAccountRl, cancelShopRl, pushRl, usePermissionRl, useSDKRl;
	RelativeLayout privacyPolicyRl, userAgreementRl;
	private Button loginOutBtn;
	/**
	 * No listener is set on the switch itself here; taps on pushRl change it through
	 * togglePushSwitch.
	 */
	private Switch switchBtn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// attachToRoot is false because the fragment machinery attaches the returned view to
		// container itself.
		View view = inflater.inflate(R.layout.fragment_setting, container,
				false);
		initView(view);
		return view;
	}

	/**
	 * Every lookup must find its id in fragment_setting, or the setOnClickListener calls below
	 * throw NullPointerException on a null field.
	 */
	private void initView(View view) {
		titleBar = view.findViewById(R.id.title_bar);
		titleBar.setBackgroundColor(Color.WHITE);
		titleBar.setTitle("设置");
		titleBar.setTitleColor(Color.BLACK);
		titleBar.setDividerColor(Color.GRAY);

		switchRl = view.findViewById(R.id.id_rl_switch_shop);
		modifyRl = view.findViewById(R.id.id_rl_modify_pwd);
		aboutRl = view.findViewById(R.id.id_rl_about_as);
		cancelAccountRl = view.findViewById(R.id.id_rl_cancel_account);
		cancelShopRl = view.findViewById(R.id.id_rl_cancel_shop);
		loginOutBtn = view.findViewById(R.id.id_btn_out);

		privacyPolicyRl = view.findViewById(R.id.rl_privacy_policy);
		userAgreementRl = view.findViewById(R.id.rl_user_agreement);
		usePermissionRl = view.findViewById(R.id.rl_use_permission);
		useSDKRl = view.findViewById(R.id.rl_use_sdk);

		pushRl = view.findViewById(R.id.rl_push);
		switchBtn = view.findViewById(R.id.switch_btn);

		switchRl.setOnClickListener(this);
		modifyRl.setOnClickListener(this);
		aboutRl.setOnClickListener(this);
		cancelAccountRl.setOnClickListener(this);
		cancelShopRl.setOnClickListener(this);
		loginOutBtn.setOnClickListener(this);

		privacyPolicyRl.setOnClickListener(this);
		userAgreementRl.setOnClickListener(this);
		usePermissionRl.setOnClickListener(this);
		useSDKRl.setOnClickListener(this);
		pushRl.setOnClickListener(this);

		// Runs last because it writes to switchBtn, which must already be bound above.
		initPushSwitch();
	}

	private void initPushSwitch() {
		// The default is true, so push shows as on when no value has been saved yet. Both branches
		// set the checked state and the text style together so the two always match.
		if ((boolean)SPUtil.get(context, "PUSH_CHANNEL_STATUS", true)) {
			switchBtn.setChecked(true);
			switchBtn.setSwitchTextAppearance(context, R.style.s_true);
		} else {
			switchBtn.setChecked(false);
			switchBtn.setSwitchTextAppearance(context, R.style.s_false);
		}
	}

	@Override
	public void onClick(View v) {
		// An id not listed here falls to default and does nothing.
		switch (v.getId()) {
			case R.id.rl_push:
				togglePushSwitch();
				break;
			case R.id.rl_privacy_policy:
				showPrivacyPolicy();
				break;
			case R.id.rl_user_agreement:
				showUserAgreement();
				break;
			case R.id.rl_use_permission:
				showUsePermission();
				break;
			case R.id.rl_use_sdk:
				showUseSDK();
				break;
			case R.id.id_rl_switch_shop:
				startActivity(new Intent(context, SettingShopChooseActivity.class));
				break;
			case R.id.id_rl_modify_pwd:
				startActivity(new Intent(context, ModifyPasswordActivity.class));
				break;
			case R.id.id_rl_about_as:
				startActivity(new Intent(context, ContactActivity.class));
				break;
			case R.id.id_rl_cancel_account:
				// These two rows call a static show helper on the target activity instead of
				// building an Intent here.
				CancelAccountActivity.show(getActivity());
				break;
			case R.id.id_rl_cancel_shop:
				CancelShopActivity.show(getActivity());
				break;
			case R.id.id_btn_out:
				// The negative button's listener is empty, so only the positive button reaches
				// loginOut.
				new AlertDialog(getActivity()).builder().setMsg("是否要退出登录？")
						.setNegativeButton("取消", new View.OnClickListener() {
							@Override
							public void onClick(View v) {

							}
						})
						.setPositiveButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								loginOut();
							}
						}).show();
				break;
			default:
				break;
		}
	}

	/**
	 * Uses the same default of true as initPushSwitch. Turning push off unbinds first and then
	 * saves false. Turning it on saves true and then binds the account stored under
	 * "CLOUD_PUSH_BIND_ACCOUNT", passing an empty string if none was saved.
	 */
	private void togglePushSwitch() {
		if ((boolean)SPUtil.get(context, "PUSH_CHANNEL_STATUS", true)) {
			CloudPushUtil.unBindAccount();
			SPUtil.put(context, "PUSH_CHANNEL_STATUS", false);
			switchBtn.setChecked(false);
			switchBtn.setSwitchTextAppearance(context, R.style.s_false);
		} else {
			switchBtn.setChecked(true);
			switchBtn.setSwitchTextAppearance(context, R.style.s_true);
			SPUtil.put(context, "PUSH_CHANNEL_STATUS", true);
			CloudPushUtil.bindAccount((String) SPUtil.get(context, "CLOUD_PUSH_BIND_ACCOUNT", ""));
		}
	}

	/**
	 * Each of the four show methods opens CommonWebViewActivity with a fixed page address in the
	 * "url" extra. They differ in the address.
	 */
	private void showUseSDK() {
		Intent intent = new Intent(context, CommonWebViewActivity.class);
		intent.putExtra("url", "http://m.shop.example/NoticeView/Notice?id=151");
		context.startActivity(intent);
	}

	private void showUsePermission() {
		Intent intent = new Intent(context, CommonWebViewActivity.class);
		intent.putExtra("url", "http://m.shop.example/NoticeView/Notice?id=161");
		context.startActivity(intent);
	}

	private void showPrivacyPolicy() {
		Intent intent = new Intent(context, CommonWebViewActivity.class);
		intent.putExtra("url", "https://m.shop.example/Privacy");
		context.startActivity(intent);
	}

	private void showUserAgreement() {
		Intent intent = new Intent(context, CommonWebViewActivity.class);
		intent.putExtra("url", "http://m.shop.example/NoticeView/Notice?id=77");
		startActivity(intent);
	}

	/**
	 * The progress dialog stays up until the callback dismisses it, which happens on both success
	 * and failure.
	 */
	private void loginOut() {
		dialogUtil.showProgressDialog();
		actionClient.getUserAction().loginOut(new ActionCallbackListener<Void>() {

			@Override
			public void onSuccess(Void data) {
				dialogUtil.dismissProgressDialog();
				// On success the steps run in this order: close the tracked activities, unbind
				// push, stop the print service, clear LOGIN_IN, then open LoginActivity.
				ActivityCollector.finishAll();
				CloudPushUtil.unBindAccount();
				stopService();

				// The flag is written before LoginActivity starts, so it already reads false when
				// that screen opens.
				SPUtil.put(context, "LOGIN_IN", false);
				startActivity(new Intent(context, LoginActivity.class));
			}

			@Override
			public void onFailure(String errorEvent, String message) {
				dialogUtil.dismissProgressDialog();
				// On failure nothing local is cleared, and the user sees the message passed to the
				// callback.
				T.showShort(context, message);
			}
		});
	}

	private void stopService() {
		// The service is stopped only when isSUNMI matches the device brand; on other devices this
		// method does nothing.
		if (DeviceUtil.isSUNMI()) {
			Intent intent = new Intent(context, PrintService.class);
			context.stopService(intent);
		}
	}

}
