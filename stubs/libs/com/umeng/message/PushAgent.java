// Stand-in for Umeng Push (a push service that cannot be had here): registration and the service class that messages are handed to.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static PushAgent instance;
    private final Context context;
    private IUmengRegisterCallback callback;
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
        this.callback = callback;
    }

    public void setPushIntentServiceClass(Class<?> serviceClass) {
        this.serviceClass = serviceClass;
    }
}
