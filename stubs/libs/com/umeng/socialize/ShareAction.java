// Stand-in for Umeng Share (a sign-in and share service that cannot be had here): nothing is sent anywhere.
// share() reports onStart and then onResult on the main thread for a configured platform with media, and
// onError otherwise; open() shows the display list as a board and shares to the platform picked there.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private SHARE_MEDIA[] displayList = {};
    private Object media;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        media = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        media = web;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        displayList = platforms;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        SHARE_MEDIA target = platform;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            listener.onStart(target);
            if (target == null || UMShareAPI.configuredKey(target) == null) {
                listener.onError(target, new IllegalStateException(target + " is not configured in PlatformConfig"));
            } else if (media == null) {
                listener.onError(target, new IllegalStateException("nothing to share"));
            } else {
                listener.onResult(target);
            }
        });
    }

    public void open(ShareBoardConfig config) {
        String[] names = new String[displayList.length];
        for (int i = 0; i < names.length; i++) names[i] = displayList[i].name();
        new AlertDialog.Builder(activity).setItems(names, (dialog, which) -> setPlatform(displayList[which]).share())
                .setNegativeButton("取消", (dialog, which) -> {
                    if (listener != null) listener.onCancel(platform);
                }).show();
    }
}
