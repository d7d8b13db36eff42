/*
 * Receives push messages in Umeng's message service and hands the body to MyNotificationService
 * under UmengMsg, also sending the same intent as a local broadcast with action msg, as
 * MipushTestActivity does.
 */
package com.example.xfsdmall.push;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.umeng.message.UmengMessageService;

public class MyPushService extends UmengMessageService {
	private LocalBroadcastManager localBroadcastManager = null;

	@Override
	public void onMessage(Context context, Intent intent) {
		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		Log.i("MyPushService","onMessage");
		String temp = intent.getStringExtra("body");
		Intent intent5 = new Intent();
		intent5.setClass(context, MyNotificationService.class);
		intent5.putExtra("UmengMsg",temp);
		intent5.setAction("msg");
		context.startService(intent5);
		localBroadcastManager.sendBroadcast(intent5);
	}
}
