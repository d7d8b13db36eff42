/*
 * Receives a push message through UmengNotifyClickActivity's onMessage and hands the body to
 * MyNotificationService, which shows it. The same intent is also broadcast locally with action
 * msg. On creation it locks the screen to portrait wherever the platform allows that.
 */
package com.example.xfsdmall.push;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.example.xfsdmall.R;
import com.umeng.message.UmengNotifyClickActivity;

import java.lang.reflect.Method;

public class MipushTestActivity extends UmengNotifyClickActivity {

	private static String TAG = MipushTestActivity.class.getName();
	private LocalBroadcastManager localBroadcastManager = null;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_mipush);
		// Android 8.0 (API 26) throws when a translucent or floating activity requests a fixed
		// orientation, so on that version the orientation is left unspecified.
		if ((Build.VERSION.SDK_INT == 26) && (isTranslucentOrFloating()))
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	@Override
	public void onMessage(Intent intent) {
		super.onMessage(intent);
		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		// body holds the message JSON that MyNotificationService later parses into a UMessage.
		String body = intent.getStringExtra("body");
		Log.i(TAG, body);
		// body有消息详细内容
		Intent intent5 = new Intent();
		// This one intent is both passed to startService and sent as a local broadcast.
		intent5.setAction("msg");
		intent5.setClass(this, MyNotificationService.class);
		intent5.putExtra("UmengMsg", body);
		startService(intent5);
		localBroadcastManager.sendBroadcast(intent5);
	}

	/***
	 * 通过反射判断当前窗口主题是否为透明或浮动窗口
	 */
	private boolean isTranslucentOrFloating(){
		boolean isTranslucentOrFloating = false;
		try{
			// Reads the hidden platform Window attribute array and calls the hidden static
			// ActivityInfo.isTranslucentOrFloating on it; any failure leaves the result false, so
			// onCreate then locks to portrait.
			int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
			final TypedArray ta = obtainStyledAttributes(styleableRes);
			Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
			m.setAccessible(true);
			isTranslucentOrFloating = (boolean)m.invoke(null, ta);
			ta.recycle();
			m.setAccessible(false);
		}catch (Exception e){
			e.printStackTrace();
		}
		return isTranslucentOrFloating;
	}

}
