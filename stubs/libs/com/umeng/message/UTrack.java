// Stand-in for Umeng Push (a push service that cannot be had here): message tracking, kept on the device.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UTrack {
    private static UTrack instance;
    private boolean clearPrevMessage;

    public static synchronized UTrack getInstance(Context context) {
        if (instance == null) instance = new UTrack();
        return instance;
    }

    public void setClearPrevMessage(boolean clear) {
        clearPrevMessage = clear;
    }

    public void trackMsgDismissed(UMessage message) {
    }

    public void trackMsgClick(UMessage message) {
    }
}
