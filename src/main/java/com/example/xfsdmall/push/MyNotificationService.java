/*
 * Shows one push message at a time as a system notification. The service is started with the
 * message JSON under UmengMsg and parses it into a UMessage. It reports the previously shown
 * message to UTrack as dismissed, then clears this app's notifications and posts the new one, with
 * click and delete intents aimed at NotificationBroadcast. The static oldMessage links successive
 * starts, because showNotification stores each message so that the next start can report it.
 */
package com.example.xfsdmall.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.example.xfsdmall.R;
import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class MyNotificationService extends Service {
	private static final String TAG = "MyNotificationService";
	/**
	 * Last message shown; it is null until the first showNotification and, being static, is shared
	 * across instances.
	 */
	public static UMessage oldMessage;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG,"dismiss notification");
		// A null intent carries no message, so nothing is shown.
		if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
		String temp = intent.getStringExtra("UmengMsg");
		try {
			// Malformed JSON throws JSONException, which is caught below, so the service skips
			// that message without reporting or showing anything.
			UMessage msg =new UMessage(new JSONObject(temp));
			if( oldMessage != null ){
				UTrack.getInstance(getApplicationContext()).setClearPrevMessage(true);
				UTrack.getInstance(getApplicationContext()).trackMsgDismissed(oldMessage);
			}
			showNotification(msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	private void showNotification(UMessage msg) {
		Log.i(TAG,"dismiss notification");
		oldMessage = msg;
		NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
		// Removing every notification of this app first leaves only the one posted below.
		notificationManager.cancelAll();
		//Android 8.0 及以上版本，创建 NotificationChannel
		if (Build.VERSION.SDK_INT >= 26) {
			// Channel id 1 must match the builders below; creating a channel that already exists
			// does not duplicate it.
			NotificationChannel mChannel = new NotificationChannel("1", "chongming",
					NotificationManager.IMPORTANCE_MIN);
			notificationManager.createNotificationChannel(mChannel);
		}
		Notification mNotification = null;
		// The platform builder with the channel is used on 26 and above, and the compat builder
		// below that; both produce the same notification.
		if (Build.VERSION.SDK_INT >= 26) {
			//创建 Builder。 Notification.Builder 是在 Android 3.0（API level 11）的时候引入的。使用 NotificationCompat.Builder 就可以保证向下兼容
			Notification.Builder mBuilder = new Notification.Builder(this, "1");
			//设置 Builder 的标题、内容、小图标等
			mBuilder.setContentTitle(msg.title)
					.setContentText(msg.text)
					.setTicker(msg.ticker)
					.setSmallIcon(R.mipmap.logo)
					.setAutoCancel(true);
			//创建 Notification
			mNotification = mBuilder.getNotification();
			// 当用户点击 Notification 时候会收到消息
			PendingIntent contentIntent = getClickPendingIntent(this, msg);
			// 去取消 Notification 时候会收到消息
			PendingIntent deletePendingIntent = getDismissPendingIntent(this, msg);
			mNotification.deleteIntent = deletePendingIntent;
			mNotification.contentIntent = contentIntent;
			// Reusing id 1 replaces any notification still shown under that id.
			notificationManager.notify(1, mNotification);
		}else{
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "1");
			mBuilder.setContentTitle(msg.title)
					.setContentText(msg.text)
					.setTicker(msg.ticker)
					.setSmallIcon(R.mipmap.logo)
					.setAutoCancel(true);
			//创建 Notification
			mNotification = mBuilder.getNotification();
			// 当用户点击 Notification 时候会收到消息
			PendingIntent contentIntent = getClickPendingIntent(this, msg);
			// 去取消 Notification 时候会收到消息
			PendingIntent deletePendingIntent = getDismissPendingIntent(this, msg);
			mNotification.deleteIntent = deletePendingIntent;
			mNotification.contentIntent = contentIntent;
			notificationManager.notify(1, mNotification);
		}
	}


	public PendingIntent getClickPendingIntent(Context context, UMessage uMessage) {
		Intent intent = new Intent();
		intent.setClass(context, NotificationBroadcast.class);
		// The raw JSON travels as an extra so NotificationBroadcast can rebuild the UMessage.
		intent.putExtra(NotificationBroadcast.EXTRA_KEY_MSG, uMessage.getRaw().toString());
		intent.putExtra(NotificationBroadcast.EXTRA_KEY_ACTION, NotificationBroadcast.ACTION_CLICK);
		// PendingIntents are matched by request code and intent, not by extras, so a time-based
		// code keeps this one distinct; with FLAG_CANCEL_CURRENT, a match would cancel the earlier
		// intent.
		int requestId = (int)System.currentTimeMillis();
		return PendingIntent.getBroadcast(context, requestId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
	}

	public PendingIntent getDismissPendingIntent(Context context, UMessage uMessage) {
		Intent intent = new Intent();
		intent.setClass(context, NotificationBroadcast.class);
		intent.putExtra(NotificationBroadcast.EXTRA_KEY_MSG, uMessage.getRaw().toString());
		intent.putExtra(NotificationBroadcast.EXTRA_KEY_ACTION, NotificationBroadcast.ACTION_DISMISS);
		// The +1 keeps the click and dismiss codes apart when both are made in the same
		// millisecond: time T gives (int)T for click and (int)(T+1) here; otherwise creating this
		// one would cancel the click intent.
		int requestId = (int) (System.currentTimeMillis() + 1);
		return PendingIntent.getBroadcast(context, requestId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
	}
}
