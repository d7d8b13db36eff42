// Stand-in for Umeng Share (a sign-in and share service that cannot be had here): keeps the platforms' keys.
package com.umeng.socialize;

import java.util.HashMap;

public class PlatformConfig {
    static final HashMap<String, String> keys = new HashMap<>();

    public static void setWeixin(String appId, String secret) {
        keys.put("WEIXIN", appId);
    }

    public static void setSinaWeibo(String key, String secret, String redirectUrl) {
        keys.put("SINA", key);
    }

    public static void setQQZone(String appId, String key) {
        keys.put("QQ", appId);
    }
}
