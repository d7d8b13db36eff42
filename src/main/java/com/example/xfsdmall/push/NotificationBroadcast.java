/*
 * Handles the click and dismiss intents built by MyNotificationService. It rebuilds the UMessage
 * from the MSG extra and tells UTrack to clear the previous message. Only a click opens
 * MainActivity, passing the JSON along.
 */
package com.example.xfsdmall.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.example.xfsdmall.MainActivity;
import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

public class NotificationBroadcast extends BroadcastReceiver {
	private static final String TAG = "NotificationBroadcast";
	//用于区分是点击效果还是消除效果
	public static final String EXTRA_KEY_MSG = "MSG";
	public static final String EXTRA_KEY_ACTION = "ACTION";
	public static final int ACTION_CLICK = 10;
	public static final int ACTION_DISMISS = 11;
	/**
	 * Default when ACTION is absent; it matches neither action, so nothing opens.
	 */
	public static final int EXTRA_ACTION_NOT_EXIST = -1;
	private String json;

	@Override
	public void onReceive(Context context, Intent intent) {
		String msg = intent.getStringExtra(EXTRA_KEY_MSG);
		int action = intent.getIntExtra(EXTRA_KEY_ACTION, EXTRA_ACTION_NOT_EXIST);
		try {
			// Null or malformed JSON throws here, and the receiver returns without opening
			// anything.
			UMessage umsg =  new UMessage(new JSONObject(msg));
			System.out.println(umsg.extra.toString()+"=============msg");
			UTrack.getInstance(context).setClearPrevMessage(true);
			// Stored so that onNoticeClick can read the message without taking a parameter.
			json = msg;
			if (action == ACTION_CLICK) onNoticeClick(context);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

	}
	//点击跳转方法
	private void onNoticeClick(Context context) {
		if (json.isEmpty()) {
            return;
        }
		//点击打开APP
		Intent intent = new Intent(context,MainActivity.class);
		intent.putExtra("From","pushClick");
		intent.putExtra("Json", json);
		// NEW_TASK is required when starting an activity from a receiver's context; CLEAR_TOP
		// removes any activities above an existing MainActivity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}
}
