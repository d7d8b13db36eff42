// Stand-in for Umeng Share (a sign-in and share service that cannot be had here): no platform is asked.
// getPlatformInfo authorises a platform configured through PlatformConfig at once, with an identity made
// from the platform, its configured key and the app (the same every time), and reports it on the main
// thread; a platform that is not configured gets onError.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static final int ACTION_GET_PROFILE = 2;
    private static UMShareAPI instance;
    private final Context context;

    private UMShareAPI(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) instance = new UMShareAPI(context);
        return instance;
    }

    /** The PlatformConfig key of a platform, or null when it is not configured. */
    static String configuredKey(SHARE_MEDIA platform) {
        return PlatformConfig.keys.get(platform == SHARE_MEDIA.WEIXIN_CIRCLE ? "WEIXIN" : platform.name());
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onStart(platform);
            String key = configuredKey(platform);
            if (key == null) {
                listener.onError(platform, ACTION_GET_PROFILE, new IllegalStateException(platform + " is not configured in PlatformConfig"));
                return;
            }
            String id = Integer.toHexString((key + "/" + context.getPackageName()).hashCode());
            Map<String, String> data = new HashMap<>();
            data.put("uid", platform.name().toLowerCase() + "-uid-" + id);
            data.put("name", platform.name().toLowerCase() + "用户" + id.substring(0, Math.min(4, id.length())));
            data.put("gender", "男");
            data.put("iconurl", "");
            listener.onComplete(platform, ACTION_GET_PROFILE, data);
        });
    }

    /** Authorisation opens no other screen here, so no result comes back for it. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
