// Stand-in for Umeng Push (a push service that cannot be had here): registration answers through the
// callback on the main thread (a device token made on the device while the service is reachable, a
// failure when it is not), and deliver hands a message to the service class the app registered, as
// the real service does.
package com.umeng.message;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.util.UUID;

public class PushAgent {
    /** Whether the push service can be reached; registration fails while it is false. */
    public static boolean serviceReachable = true;
    private static PushAgent instance;
    private final Context context;
    private Class<?> serviceClass;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) instance = new PushAgent(context);
        return instance;
    }

    public void setNotificationPlaySound(int mode) {
    }

    public void register(IUmengRegisterCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (serviceReachable) {
                String device = context.getPackageName() + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                callback.onSuccess(UUID.nameUUIDFromBytes(device.getBytes()).toString().replace("-", ""));
            } else {
                callback.onFailure("-1", "push service not reachable");
            }
        });
    }

    public void setPushIntentServiceClass(Class<?> serviceClass) {
        this.serviceClass = serviceClass;
    }

    /** Hands a message (its raw JSON) to the registered service class in the "body" extra. */
    public void deliver(String body) {
        context.startService(new Intent(context, serviceClass).putExtra("body", body));
    }
}
