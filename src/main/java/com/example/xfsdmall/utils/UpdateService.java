/*
 * Runs on the IntentService's worker thread. It streams the file named by the "url" extra into
 * files/update/update.apk, overwriting any earlier download, then starts the system installer on a
 * content URI from the FileProvider. Any failure deletes the partial file and posts a toast to the
 * main thread.
 */
package com.example.xfsdmall.utils;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new version's APK from the "url" extra into the app's files, then asks the system to
 * install it through the app's FileProvider. A failed download is reported with a toast.
 */
public class UpdateService extends IntentService {
    public static final String AUTHORITY = "com.example.xfsdmall.fileprovider";

    public UpdateService() {
        super("UpdateService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String url = intent == null ? null : intent.getStringExtra("url");
        File apk = new File(new File(getFilesDir(), "update"), "update.apk");
        try {
            apk.getParentFile().mkdirs();
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Any final status other than 200 fails the download.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
                byte[] buffer = new byte[8192];
                // The loop stops once read returns -1 at the end of the stream.
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            apk.delete();
            // The toast is posted to the main looper because this method runs off the main thread.
            new Handler(Looper.getMainLooper()).post(() -> ToolsUtil.showToast(getApplicationContext(), "下载失败，请稍后重试"));
            return;
        }
        Uri uri = FileProvider.getUriForFile(this, AUTHORITY, apk);
        Intent install = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(install);
    }
}
