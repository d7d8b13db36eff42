package com.example.xfsdmall.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Small helpers shared by the screens.
 */
public class ToolsUtil {
    private static final int MIN_CLICK_DELAY = 1000;
    private static long lastClickTime;

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /** True when the text is all digits (a phone number rather than a WeChat id). */
    public static boolean isNumeric(String str) {
        return str != null && str.matches("[0-9]+");
    }

    /** True when the click is allowed, false for a second click within a second. */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean allowed = now - lastClickTime >= MIN_CLICK_DELAY;
        if (allowed) lastClickTime = now;
        return allowed;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Writes the picture at the path as a JPEG of quality 60 beside it and returns the new path. */
    public static String compressImage(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) return path;
        File out = new File(new File(path).getParentFile(), "compress_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream);
            return out.getPath();
        } catch (IOException e) {
            return path;
        }
    }
}
