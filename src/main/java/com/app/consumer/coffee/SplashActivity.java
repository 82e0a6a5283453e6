/*
 * Splash screen that decides where the app goes at startup. When the stored Logined flag is true,
 * it sends the saved uniqueID to HttpApi.loginByUniqueID on an IO thread and handles the reply on
 * the main thread. Otherwise it opens the login screen after 500 ms. A reply with code "1" writes
 * the profile fields into the C.fileconfig preferences and opens the home screen; any other code,
 * or an error, falls back to the login screen. The loading dialog is shared between login() and
 * the subscriber callbacks.
 */
package com.app.consumer.coffee;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.app.consumer.coffee.base.BaseActivity;
import com.app.consumer.coffee.bean.JSONBean;
import com.app.consumer.coffee.config.C;
import com.app.consumer.coffee.http.HttpApi;
import com.app.consumer.coffee.moduleDelivery.HttpTools;
import com.app.consumer.coffee.moduleHome.HomeActivity;
import com.app.consumer.coffee.moduleLogin.LoginActivity;
import com.app.consumer.coffee.util.ExitApp;
import com.app.consumer.coffee.util.MyDialog;
import com.app.consumer.coffee.util.MyToast;
import com.app.consumer.coffee.util.ToolSharePerference;
import com.app.consumer.coffee.util.ToolUtil;

import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SplashActivity extends BaseActivity {

	/**
	 * Loading dialog created in login() and dismissed in onCompleted or onError; it stays null
	 * when the app goes straight to the login screen.
	 */
	private Dialog myDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApp.getInstance().addActivity(this);

		// Android requires requestWindowFeature to run before setContentView, so these two calls
		// cannot swap places.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);
		// judgeLogin only schedules navigation or starts an asynchronous request, so
		// HttpTools.getToken runs right after it without waiting for either.
		judgeLogin();
		HttpTools.getToken();
	}

	private void judgeLogin() {
		// Only a stored true flag triggers the automatic login; any other value goes to the login
		// screen.
		if (ToolSharePerference.getBooleanData(this, C.fileconfig, C.Logined)) {
			login();
		} else {
			enterLoginActivity();
		}
	}

	private void enterLoginActivity() {
		// The Handler binds to the Looper of the thread that creates it, which is the main thread
		// both from onCreate and from the subscriber callbacks. The 500 ms delay keeps the splash
		// visible, and finish() removes it so Back cannot return to it.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(SplashActivity.this,
						LoginActivity.class);
				startActivity(intent);
				finish();
			}
		}, 500);
	}

	/**
	 * Same delay and finish as enterLoginActivity, but opens the home screen.
	 */
	private void enterHomeActivity() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(SplashActivity.this,
						HomeActivity.class);
				startActivity(intent);
				finish();
			}
		}, 500);
	}

	private void login() {
		// The dialog is assigned before subscribe so that both callbacks can dismiss it.
		myDialog = MyDialog.showLoadingDialog(SplashActivity.this);
		Map<String, String> map = new HashMap<>();
		map.put("uniqueID", ToolSharePerference.getStringData(
				SplashActivity.this, C.fileconfig, C.UniqueID));
		// The signature is computed while the map holds only uniqueID, before "sign" itself is
		// added, so the sign never covers its own value.
		String sign = ToolUtil.encryptedParam(ToolUtil.sortMapByKey2(map));
		map.put("sign", sign);
		// subscribeOn moves the network call onto the IO scheduler. observeOn delivers onNext,
		// onError and onCompleted on the main thread, where they can touch the dialog and start
		// activities.
		HttpApi.loginByUniqueID(map.get("uniqueID"), map.get("sign"))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONBean>() {

					@Override
					public void onCompleted() {
						Log.i("onCompleted", "onCompleted");
						// In RxJava 1, onCompleted follows onNext on success while a failure calls
						// only onError, so each path dismisses the dialog once.
						myDialog.dismiss();
					}

					@Override
					public void onError(Throwable e) {
						myDialog.dismiss();
						Log.i("Throwable", e.toString());
						// A failed request opens the login screen but leaves the stored Logined
						// flag and uniqueID as they were.
						enterLoginActivity();
					}

					@Override
					public void onNext(JSONBean result) {
						Log.i("onNext", "onNext");
						// Only code "1" counts as success; calling "1".equals sends a null code to
						// the else branch instead of throwing.
						if ("1".equals(result.getCode())) {
							ToolSharePerference.putBooleanData(
									SplashActivity.this, C.fileconfig,
									C.Logined, true);
							// The server's uniqueid replaces the stored UniqueID that was just
							// used for this request.
							ToolSharePerference.putStringData(
									SplashActivity.this, C.fileconfig,
									C.UniqueID, result.getUniqueid());
							ToolSharePerference.putStringData(
									SplashActivity.this, C.fileconfig,
									C.UserID, result.getConsumerID());
							ToolSharePerference.putStringData(
									SplashActivity.this, C.fileconfig,
									C.UserName, result.getNickName());
							ToolSharePerference.putStringData(
									SplashActivity.this, C.fileconfig,
									C.Gander, result.getSex());
							ToolSharePerference.putStringData(
									SplashActivity.this, C.fileconfig,
									C.Birthday, result.getBirthDay());
							ToolSharePerference.putStringData(
									SplashActivity.this, C.fileconfig,
									C.Photo, result.getHeadImgUrl());
							ToolSharePerference.putStringData(
									SplashActivity.this, C.fileconfig,
									C.Mobile, result.getMobile());
							ToolSharePerference.putStringData(
									SplashActivity.this, C.fileconfig,
									C.Score, result.getMyScore());
							ToolSharePerference.putStringData(
									SplashActivity.this, C.fileconfig,
									C.Balance, result.getMyBalance());
							ToolSharePerference.putStringData(
									SplashActivity.this, C.fileconfig,
									C.Vip, result.getVipLv());

							// Only an empty string means not bound. For example, "" stores false,
							// while "1" or even null stores true, because "".equals(null) is
							// false.
							if ("".equals(result.getIsBindQQ())) {
								ToolSharePerference.putBooleanData(
										SplashActivity.this, C.fileconfig,
										C.BindQQ, false);
							} else {
								ToolSharePerference.putBooleanData(
										SplashActivity.this, C.fileconfig,
										C.BindQQ, true);
							}

							if ("".equals(result.getIsBindWX())) {
								ToolSharePerference.putBooleanData(
										SplashActivity.this, C.fileconfig,
										C.BindWX, false);
							} else {
								ToolSharePerference.putBooleanData(
										SplashActivity.this, C.fileconfig,
										C.BindWX, true);
							}

							// Navigation is scheduled only after every preference above is
							// written, so HomeActivity starts with the updated values 500 ms
							// later.
							enterHomeActivity();
						} else {
							enterLoginActivity();
							// The toast shows the server's msgbox text and appears while the
							// splash waits out the 500 ms before the login screen opens.
							MyToast.showToast(SplashActivity.this,
									result.getMsgBox(), Toast.LENGTH_SHORT);
						}
					}
				});
	}
}
