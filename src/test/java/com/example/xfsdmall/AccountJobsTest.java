/*
 * Drives the log-in, SMS code, QQ binding, password reset and account deletion screens through
 * Robolectric, as a user would tap them. Each test then checks two sides: the session saved in
 * prefs and the records in server.store. Replies come asynchronously, so steps wait with waitFor
 * on a toast, a finishing activity or a store entry before asserting. listen records local
 * broadcasts in order, and logInCode calls the login API directly to prove which passwords the
 * server accepts afterwards.
 */
package com.example.xfsdmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.example.xfsdmall.base.HttpWorking;
import com.example.xfsdmall.mine.activity.AccountManagerActivity;
import com.example.xfsdmall.mine.activity.EditPassActivity;
import com.example.xfsdmall.mine.activity.LogoutActivity;
import com.example.xfsdmall.mine.activity.WebViewActivity;
import com.example.xfsdmall.mine.login.LoginActivity;
import com.example.xfsdmall.mine.login.LoginByAccountActivity;
import com.example.xfsdmall.mine.login.LoginByPhoneActivity;
import com.example.xfsdmall.mine.login.LoginByPhoneThirdLoginActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The account jobs of the log-in screens, the password reset and the account deletion, against the backend stand-in. */
public class AccountJobsTest extends ServerTestBase {
    /**
     * Kept in arrival order so a test can assert both which broadcasts fired and their sequence;
     * each test method gets a fresh instance, so it starts empty.
     */
    private final List<String> broadcasts = new ArrayList<>();

    /** Taps a log-in button as a user does: not twice within the app's one-second guard. */
    private static void tapLogIn(Activity a, int id) throws InterruptedException {
        // The wait comes before the tap, so even the first log-in tap in a test is a full second
        // after any earlier tap.
        Thread.sleep(1000);
        tapAndFinishAnimation(a, id);
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private void listen(String... actions) {
        for (String action : actions) {
            // One receiver per action on the application's local manager, each appending the
            // action of the intent it receives.
            LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    broadcasts.add(intent.getAction());
                }
            }, new IntentFilter(action));
        }
    }

    private void assertSession(String phone) {
        assertTrue(prefs.getIsLogin());
        assertEquals(phone, prefs.getPhone());
        // Proves the saved token is the one the server issued for that user: the server's token
        // map must lead from it to the user's id, not just local flags.
        assertEquals(row("users", "phonenumber", phone).get("id").getAsString(), server.store.tokens.get(prefs.getToken()));
    }

    private int logInCode(String phone, String pass) throws Exception {
        // Runs synchronously with execute() on the test thread, bypassing all screens; the tests
        // expect code 200 when the password is accepted and 500 when refused.
        return new HttpWorking(RuntimeEnvironment.getApplication()).login(phone, pass, "1").execute().body().code;
    }

    @Test
    public void passwordLogInRefusesWrongPasswordThenStoresSession() throws Exception {
        // Registered before any screen opens so the broadcasts sent on success are caught; the
        // test expects exactly login, msg, order in that order.
        listen("login", "msg", "order");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tapAndFinishAnimation(login, R.id.login_btn_account);
        Activity account = buildStartedActivity(LoginByAccountActivity.class);
        type(account, R.id.login_account_ed_phone, "13800000002");
        type(account, R.id.login_account_ed_pass, "654321");
        tapLogIn(account, R.id.login_account_btn_phone);
        // A wrong password must leave the session unset, checked only after the toast shows the
        // reply has arrived.
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(prefs.getIsLogin());

        type(account, R.id.login_account_ed_pass, "123456");
        tapLogIn(account, R.id.login_account_btn_phone);
        // Success closes both the chooser screen and the account screen.
        waitFor(login::isFinishing);
        assertTrue(account.isFinishing());
        assertSession("13800000002");
        // The seeded account for this number is expected to come back with the doctor flag set.
        assertTrue(prefs.getIsDoctor());
        assertEquals(List.of("login", "msg", "order"), broadcasts);
    }

    @Test
    public void smsLogInRefusesEmptyFieldsThenRegistersNewNumber() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tapAndFinishAnimation(login, R.id.login_btn_phone);
        Activity phone = buildStartedActivity(LoginByPhoneActivity.class);
        tapAndFinishAnimation(phone, R.id.login_phone_tv_getcode);
        assertEquals("请输入您的手机号", ShadowToast.getTextOfLatestToast());
        type(phone, R.id.login_phone_ed_phone, "13900000009");
        // A phone number alone keeps the log-in button disabled; it enables once a code is typed,
        // as checked further down.
        assertFalse(phone.findViewById(R.id.login_phone_btn_phone).isEnabled());

        tapAndFinishAnimation(phone, R.id.login_phone_tv_getcode);
        // The code can't arrive by SMS here, so it is read from the codes the server stored for
        // the number.
        waitFor(() -> server.store.smsCodes.containsKey("13900000009"));
        type(phone, R.id.login_phone_ed_code, server.store.smsCodes.get("13900000009"));
        assertTrue(phone.findViewById(R.id.login_phone_btn_phone).isEnabled());
        tapLogIn(phone, R.id.login_phone_btn_phone);
        waitFor(login::isFinishing);
        assertSession("13900000009");
        // An unknown number is registered on log-in as a new user row with role user.
        assertEquals("user", row("users", "phonenumber", "13900000009").get("role").getAsString());
    }

    @Test
    public void thirdPartyLogInBindsPhoneThenLogsInDirectly() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tapAndFinishAnimation(login, R.id.login_img_qq);
        // The first QQ log-in finds no bound phone, shows a toast and opens the binding screen.
        waitFor(() -> "该账号未绑定手机号，请先绑定".equals(ShadowToast.getTextOfLatestToast()));
        Activity bind = buildStartedActivity(LoginByPhoneThirdLoginActivity.class);
        type(bind, R.id.login_phone_ed_phone, "13800000003");
        tapAndFinishAnimation(bind, R.id.login_phone_tv_getcode);
        waitFor(() -> server.store.smsCodes.containsKey("13800000003"));
        type(bind, R.id.login_phone_ed_code, server.store.smsCodes.get("13800000003"));
        tapLogIn(bind, R.id.login_phone_btn_phone);
        waitFor(login::isFinishing);
        assertSession("13800000003");
        JsonObject qq = row("users", "phonenumber", "13800000003").getAsJsonArray("thirdAccounts").get(0).getAsJsonObject();
        // Binding stores a third-party account of type 2 on the user found by phone.
        assertEquals(2, qq.get("accountType").getAsInt());

        // Only the local flag is cleared, so the server keeps the QQ binding for the second
        // attempt.
        prefs.setIsLogin(false);
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tapAndFinishAnimation(again, R.id.login_img_qq);
        waitFor(again::isFinishing);
        // No further screen is started: a bound QQ account logs straight in and the chooser
        // closes.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertSession("13800000003");
    }

    @Test
    public void agreementAndPrivacyOpenWithTheirTitles() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tapAndFinishAnimation(login, R.id.login_tv_xieyi);
        WebViewActivity agreement = buildStartedActivity(WebViewActivity.class);
        assertEquals("用户注册协议", ((TextView) agreement.findViewById(R.id.webView_title)).getText().toString());
        // Each link loads its own page, identified by the end of the URL the WebView loaded.
        assertTrue(shadowOf((WebView) agreement.findViewById(R.id.mine_webview)).getLastLoadedUrl().endsWith("yh-yhxy.html"));
        tapAndFinishAnimation(login, R.id.login_tv_xieyi2);
        WebViewActivity privacy = buildStartedActivity(WebViewActivity.class);
        assertEquals("隐私权政策", ((TextView) privacy.findViewById(R.id.webView_title)).getText().toString());
        assertTrue(shadowOf((WebView) privacy.findViewById(R.id.mine_webview)).getLastLoadedUrl().endsWith("yh-ysxy.html"));
    }

    @Test
    public void passwordResetBySmsCodeAllowsLogInWithNewPassword() throws Exception {
        loginAs("13800000001");
        Activity manager = Robolectric.buildActivity(AccountManagerActivity.class).setup().get();
        tapAndFinishAnimation(manager, R.id.mine_setting_rl_pass);
        Activity edit = buildStartedActivity(EditPassActivity.class);
        // The reset screen shows the logged-in phone, and the SMS code goes to that number.
        assertEquals("13800000001", ((TextView) edit.findViewById(R.id.mine_editpass_tv_phone)).getText().toString());
        tapAndFinishAnimation(edit, R.id.mine_editpass_tv_getcode);
        waitFor(() -> server.store.smsCodes.containsKey("13800000001"));
        type(edit, R.id.mine_editpass_ed_code, server.store.smsCodes.get("13800000001"));
        type(edit, R.id.mine_editpass_ed_newpass, "abc789");
        type(edit, R.id.mine_editpass_ed_confirm, "abc789");
        tapAndFinishAnimation(edit, R.id.mine_editpass_btn_commit);
        waitFor(edit::isFinishing);
        // The new password is checked as the plain string stored in the user row.
        assertEquals("abc789", row("users", "phonenumber", "13800000001").get("password").getAsString());
        assertEquals(200, logInCode("13800000001", "abc789"));
        // The old password is refused once the reset is done.
        assertEquals(500, logInCode("13800000001", "123456"));
    }

    @Test
    public void deletingTheAccountStopsItsLogIn() throws Exception {
        listen("loginout");
        loginAs("13800000001");
        Activity manager = Robolectric.buildActivity(AccountManagerActivity.class).setup().get();
        tapAndFinishAnimation(manager, R.id.mine_setting_rl_zhuxiao);
        Activity logout = buildStartedActivity(LogoutActivity.class);
        // The deletion screen must load its page over HTTPS before the delete button is tapped.
        assertTrue(shadowOf((WebView) logout.findViewById(R.id.mine_logout_webview)).getLastLoadedUrl().startsWith("https://"));
        tapAndFinishAnimation(logout, R.id.mine_logout_logout);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(dialog).contains("您正在删除账号 张三,此操作将让您失去此账号"));
        // In this dialog dialog_tip_cancel is the button that carries out the deletion, as the
        // assertions after it show.
        dialog.findViewById(R.id.dialog_tip_cancel).performClick();
        waitFor(manager::isFinishing);
        // The user row is gone, and the local session and token are cleared with one loginout
        // broadcast.
        assertNull(row("users", "phonenumber", "13800000001"));
        assertFalse(prefs.getIsLogin());
        assertEquals("", prefs.getToken());
        assertEquals(List.of("loginout"), broadcasts);
        // The deleted account can no longer log in with its old password.
        assertEquals(500, logInCode("13800000001", "123456"));
    }
}
