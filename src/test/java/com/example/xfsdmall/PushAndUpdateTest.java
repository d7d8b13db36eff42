/*
 * Tests push notifications and in-app updates under Robolectric. A push is handed to PushAgent as
 * JSON, then the services the app starts are run in order, first MyPushService and then
 * MyNotificationService. The posted notification is read from the shadow NotificationManager. The
 * click and vendor-channel tests enter partway along that chain. The update tests go from the
 * settings version row, through the system's unknown-sources page, to UpdateService, which
 * downloads the package and asks to install it.
 */
package com.example.xfsdmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.example.xfsdmall.base.App;
import com.example.xfsdmall.mine.activity.SettingActivity;
import com.example.xfsdmall.push.MipushTestActivity;
import com.example.xfsdmall.push.MyNotificationService;
import com.example.xfsdmall.push.MyPushService;
import com.example.xfsdmall.push.NotificationBroadcast;
import com.example.xfsdmall.utils.UpdateService;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class PushAndUpdateTest extends ServerTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Title and text are joined into the JSON without escaping, so they must not contain quotes or
     * backslashes. The extra block carries an articleId key.
     */
    private static String message(String title, String text) {
        return "{\"body\":{\"title\":\"" + title + "\",\"text\":\"" + text + "\",\"ticker\":\"t\"},\"extra\":{\"articleId\":\"7\"}}";
    }

    /** Runs the next service the app started, as the system would. */
    private <T extends Service> void runStartedService(Class<T> type) {
        // getNextStartedService consumes the oldest queued start, so checking its class also
        // checks the order in which the services were started.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Calls startCommand with flags 0 and startId 1, the way the system delivers a start
        // request.
        Robolectric.buildService(type, intent).create().startCommand(0, 1);
    }

    private Notification pushAndShow(String json) {
        PushAgent.getInstance(app).deliver(json);
        runStartedService(MyPushService.class);
        runStartedService(MyNotificationService.class);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification must exist after every push, so a later push has to replace the
        // earlier one under the same id rather than add a second.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        // The notification is read back by id 1.
        return shadowOf(manager).getNotification(1);
    }

    @Test
    public void pushedMessageShowsAndNewerReplacesIt() {
        Notification first = pushAndShow(message("订单已发货", "您的订单已发货"));
        assertEquals("订单已发货", shadowOf(first).getContentTitle().toString());
        Notification second = pushAndShow(message("新消息", "医生回复了您"));
        assertEquals("新消息", shadowOf(second).getContentTitle().toString());
        assertEquals("医生回复了您", shadowOf(second).getContentText().toString());
    }

    @Test
    public void tappingTheNotificationOpensTheApp() {
        Notification shown = pushAndShow("{\"body\":{\"title\":\"新消息\",\"text\":\"医生回复了您\",\"ticker\":\"t\"}}"); // no custom keys
        // The PendingIntent is not fired by Robolectric, so its saved intent is taken out and
        // passed to the receiver directly.
        Intent click = shadowOf(shown.contentIntent).getSavedIntent();
        new NotificationBroadcast().onReceive(app, click);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("pushClick", opened.getStringExtra("From"));
        // MainActivity is told where it was opened from and gets the full message JSON.
        assertTrue(opened.getStringExtra("Json").contains("医生回复了您"));
    }

    @Test
    public void vendorChannelMessageIsHandedOnAsAPush() {
        Intent intent = new Intent(app, MipushTestActivity.class).putExtra("body", message("厂商通道", "消息内容"));
        Robolectric.buildActivity(MipushTestActivity.class, intent).setup();
        // The vendor-channel activity skips MyPushService, so the next started service is expected
        // to be MyNotificationService.
        runStartedService(MyNotificationService.class);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("厂商通道", shadowOf(shadowOf(manager).getNotification(1)).getContentTitle().toString());
    }

    @Test
    public void registrationStoresTheTokenAndAFailureKeepsTheOldOne() {
        // Lets the registration started at app start-up finish, so a token has already been
        // stored.
        settle();
        String token = prefs.getString("deviceToken");
        assertTrue(token.length() > 0);
        prefs.saveString("deviceToken", "old-token");
        PushAgent.serviceReachable = false;
        try {
            ((App) app).onCreate();
            settle();
            assertEquals("old-token", prefs.getString("deviceToken"));
        } finally {
            // serviceReachable is static, so it is restored even when an assertion fails, keeping
            // later tests unaffected.
            PushAgent.serviceReachable = true;
        }
    }

    @Test
    public void settingsDownloadsANewerVersionAndAsksToInstallIt() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.mine_setting_rl_version).performClick();
        // The version check finishes asynchronously, so the test waits for the update dialog to be
        // showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        TextView version = ShadowDialog.getLatestDialog().findViewById(R.id.updata_version);
        assertEquals("发现新版本 V2", version.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.updata_rl).performClick();
        Intent allow = shadowOf(app).getNextStartedActivity(); // installs from this app are allowed in the system's page
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, allow.getAction());
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        // The permission is granted and the settings page then returns CANCELED, so the download
        // must start on a fresh permission check, not on the result code.
        shadowOf(settings).receiveResult(allow, Activity.RESULT_CANCELED, null);
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        runStartedService(UpdateService.class);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package is downloaded to update/update.apk under the app's files folder, and it must
        // not be empty.
        assertTrue(new File(app.getFilesDir(), "update/update.apk").length() > 0);
    }

    @Test
    public void aFailedDownloadIsReported() {
        // Points the service at a file that does not exist on the server, so the download fails.
        Intent intent = new Intent(app, UpdateService.class).putExtra("url", server.baseUrl() + "upload-files/missing.apk");
        Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1);
        waitFor(() -> "下载失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        // After a failed download, no install screen is opened.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}
