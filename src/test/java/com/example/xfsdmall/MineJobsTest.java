/*
 * Robolectric tests for the Mine tab and the screens it opens, run against a test server whose
 * store each test can seed beforehand and read back afterwards. Most tests log in as a seeded
 * account with loginAs, or stay logged out, and then build MainActivity on tab 2 or build a
 * sub-screen directly. Because replies arrive asynchronously, they wait with waitFor or settle
 * before asserting on joined view texts, started intents, the latest dialog or toast, prefs, and
 * store rows. The helpers tapItem, dialogView, grid and mine wrap the common steps, while picture
 * and pickAvatar put an image on the device and drive the album picker so that avatar edits reach
 * the server.
 */
package com.example.xfsdmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.xfsdmall.base.App;
import com.example.xfsdmall.mine.activity.AccountManagerActivity;
import com.example.xfsdmall.mine.activity.DoctorAccountManagerActivity;
import com.example.xfsdmall.mine.activity.DoctorAttentionListActivity;
import com.example.xfsdmall.mine.activity.MineDoctorQrCodeActivity2;
import com.example.xfsdmall.mine.activity.MineFaTieMyRecordActivity;
import com.example.xfsdmall.mine.activity.MineFatieMyPrePareActivity;
import com.example.xfsdmall.mine.activity.MineReBackActivity;
import com.example.xfsdmall.mine.activity.MineSpredActivity;
import com.example.xfsdmall.mine.activity.MineYewuyuanQrCodeActivity;
import com.example.xfsdmall.mine.activity.MyCollectListActivity;
import com.example.xfsdmall.mine.activity.MyComponHistoryListActivity;
import com.example.xfsdmall.mine.activity.MyComponListActivity;
import com.example.xfsdmall.mine.activity.MyTongjiActivity;
import com.example.xfsdmall.mine.activity.SettingActivity;
import com.example.xfsdmall.mine.activity.WebViewActivity;
import com.example.xfsdmall.mine.login.LoginActivity;
import com.google.gson.JsonObject;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;
import com.kongzue.baseframework.BaseFrameworkSettings;
import com.shizhefei.view.indicator.Indicator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;

public class MineJobsTest extends ServerTestBase {

    /**
     * performItemClick passes the position as both position and id; getChildAt counts laid-out
     * children, so the view handed over is null for an item that has no child view. idle() then
     * runs the work the click posted before the caller asserts.
     */
    private static void tapItem(AdapterView<?> grid, int position) {
        grid.performItemClick(grid.getChildAt(position), position, position);
        idle();
    }

    /**
     * Reads from the most recently shown dialog, so call it right after the tap that opened one;
     * if no dialog has been shown yet, getLatestDialog is null and this throws.
     */
    private static View dialogView(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    /**
     * setup() takes the activity through create, start and resume; tab 2 is the Mine tab in every
     * test here, and settle lets the tab's first requests answer before the screen is returned.
     */
    private MainActivity mine() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getBottomBar().selectTab(2);
        settle();
        return main;
    }

    /**
     * The unchecked cast happens at the call site, so a wrong id fails there with
     * ClassCastException.
     */
    private static AdapterView<?> grid(Activity a, int id) {
        return a.findViewById(id);
    }

    @Test
    public void mineHomeShowsUserHeaderOrderCountsAndGrids() throws Exception {
        loginAs("13800000001");
        MainActivity main = mine();
        // The header fills in only after the profile reply, so the test polls instead of asserting
        // at once.
        waitFor(() -> joinedTexts(main.findViewById(R.id.mine_tv_name)).equals("张三"));
        assertEquals("进入个人资料", ((TextView) main.findViewById(R.id.mine_tv_account)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.mine_tv_login).getVisibility());
        // orders of user 1: one unpaid (0), one to receive (2); two cart rows
        waitFor(() -> joinedTexts(main.findViewById(R.id.mine_gd_order)).contains("购物车|2"));
        // joinedTexts joins the cells' texts with "|", so each label is followed by its count and
        // labels without a count sit next to each other. Passing the joined text as the message
        // shows what was actually seen when the assertion fails.
        assertTrue(joinedTexts(main.findViewById(R.id.mine_gd_order)), joinedTexts(main.findViewById(R.id.mine_gd_order)).contains("待付款|1|待收货|1|待评价|售后"));
        // An ordinary user gets four tool entries; the doctor and salesman tests below expect
        // five.
        assertEquals(4, grid(main, R.id.mine_gd_tool).getAdapter().getCount());
        tapItem(grid(main, R.id.mine_gd_tool), 1);
        assertEquals(MyComponListActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mineKeepsTheSessionWhenTheServerCantBeReached() throws Exception {
        loginAs("13800000001");
        int closedPort;
        // Port 0 makes the OS pick a free port, and try-with-resources closes the socket again, so
        // later connections to that port are refused rather than left hanging.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        // Pointing the app at the closed port makes every request fail while the login state stays
        // in prefs.
        System.setProperty("api.base.url", "http://127.0.0.1:" + closedPort + "/");
        MainActivity main = mine();
        settle();
        // A failed profile request must not log the user out: the flag stays true and the login
        // prompt stays hidden.
        assertTrue(prefs.getIsLogin());
        assertEquals(View.GONE, main.findViewById(R.id.mine_tv_login).getVisibility());
    }

    @Test
    public void loggedOutEveryEntryLeadsToLogIn() {
        MainActivity main = mine();
        assertEquals(View.VISIBLE, main.findViewById(R.id.mine_tv_login).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.mine_tv_name).getVisibility());
        // Every item of these three grids is tapped in turn; the "id:i" message names the grid id
        // and position that did not open the login screen.
        int[] grids = {R.id.mine_gd_attention, R.id.mine_gd_order, R.id.mine_gd_tool};
        for (int id : grids) {
            for (int i = 0; i < grid(main, id).getAdapter().getCount(); i++) {
                tapItem(grid(main, id), i);
                assertEquals(id + ":" + i, LoginActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
            }
        }
        // Only the item at position 10 of the find grid is checked here.
        tapItem(grid(main, R.id.mine_gd_find), 10);
        assertEquals(LoginActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        tapAndFinishAnimation(main.findViewById(R.id.mine_tv_all_order));
        assertEquals(LoginActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        tapAndFinishAnimation(main.findViewById(R.id.mine_tv_login));
        assertEquals(LoginActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void userGridsOpenTheOrdinaryPromotion() throws Exception {
        loginAs("13800000001");
        MainActivity main = mine();
        waitFor(() -> joinedTexts(main.findViewById(R.id.mine_tv_name)).equals("张三"));
        // For an ordinary user, attention position 3 opens the promotion screen; the doctor and
        // salesman tests tap the same position and expect their own QR screens.
        tapItem(grid(main, R.id.mine_gd_attention), 3);
        assertEquals(MineSpredActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        tapAndFinishAnimation(main.findViewById(R.id.mine_img_photo));
        assertEquals(AccountManagerActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void doctorGridsShowStatisticsAndTheDoctorQrCode() throws Exception {
        loginAs("13800000002");
        MainActivity main = mine();
        // For a doctor the account line shows the department instead of the prompt to open the
        // profile, which is why the wait is on mine_tv_account and not on the name.
        waitFor(() -> joinedTexts(main.findViewById(R.id.mine_tv_account)).equals("内科"));
        // The badge is looked up from the account line's parent, so it has to stay a sibling of
        // mine_tv_account in the header layout.
        View badge = ((View) main.findViewById(R.id.mine_tv_account).getParent()).findViewById(R.id.index_ad_doctor_class_photo_v);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(5, grid(main, R.id.mine_gd_tool).getAdapter().getCount());
        assertTrue(joinedTexts(main.findViewById(R.id.mine_gd_tool)).endsWith("统计"));
        // Position 4 is the fifth, doctor-only tool entry, the one whose label ends the joined
        // text above.
        tapItem(grid(main, R.id.mine_gd_tool), 4);
        assertEquals(MyTongjiActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        tapItem(grid(main, R.id.mine_gd_attention), 3);
        assertEquals(MineDoctorQrCodeActivity2.class.getName(), nextStartedActivity().getComponent().getClassName());
        tapAndFinishAnimation(main.findViewById(R.id.mine_tv_account));
        assertEquals(DoctorAccountManagerActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void salesmanPromotionChecksTheActivationFirst() throws Exception {
        loginAs("13800000003");
        MainActivity main = mine();
        waitFor(() -> joinedTexts(main.findViewById(R.id.mine_tv_name)).equals("王业务"));
        assertEquals(5, grid(main, R.id.mine_gd_tool).getAdapter().getCount());
        tapItem(grid(main, R.id.mine_gd_attention), 3);
        // The QR screen is started only after an activation reply, so the intent is polled for;
        // the one-element array lets the lambda hand back the intent it saw.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = nextStartedActivity()) != null);
        assertEquals(MineYewuyuanQrCodeActivity.class.getName(), started[0].getComponent().getClassName());
    }

    @Test
    public void broadcastsRefreshTheHeader() throws Exception {
        loginAs("13800000001");
        MainActivity main = mine();
        waitFor(() -> joinedTexts(main.findViewById(R.id.mine_tv_name)).equals("张三"));
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(main);
        // The flag is cleared before the broadcast, so the receiver already reads a logged-out
        // state when it redraws.
        prefs.setIsLogin(false);
        lbm.sendBroadcast(new Intent("loginout"));
        waitFor(() -> main.findViewById(R.id.mine_tv_login).getVisibility() == View.VISIBLE);
        // After logout the order counts are gone, so the cart's "2" from the first test no longer
        // appears in the grid.
        assertFalse(joinedTexts(main.findViewById(R.id.mine_gd_order)).contains("2"));

        loginAs("13800000002");
        lbm.sendBroadcast(new Intent("login"));
        waitFor(() -> joinedTexts(main.findViewById(R.id.mine_tv_name)).equals("李医生"));
        // Moving order 332 to user 2 gives the second account one order, and the "order" broadcast
        // has to trigger a re-fetch for the count to show.
        row("orders", "id", "332").addProperty("userId", 2);
        lbm.sendBroadcast(new Intent("order"));
        waitFor(() -> joinedTexts(main.findViewById(R.id.mine_gd_order)).contains("待收货|1"));
    }

    @Test
    public void settingsClearTheCache() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The 4096-byte file is written before the activity is built, so the size label read at
        // setup already includes it.
        try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "junk.bin"))) {
            out.write(new byte[4096]);
        }
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView size = s.findViewById(R.id.mine_setting_tv_cache);
        String before = size.getText().toString();
        tapAndFinishAnimation(s.findViewById(R.id.mine_setting_rl_cache));
        assertTrue(joinedTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("清理成功"));
        // The label must change after clearing, and the directory must end up with zero entries,
        // which also proves the junk file was deleted.
        assertNotEquals(before, size.getText().toString());
        assertEquals(0, app.getCacheDir().listFiles().length);
    }

    @Test
    public void settingsVersionCheckSaysLatestWhenNothingNewer() {
        // Setting the stored version to "0" means the server offers nothing newer than the
        // installed build.
        server.store.table("appVersions").get(0).getAsJsonObject().addProperty("version", "0");
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tapAndFinishAnimation(s.findViewById(R.id.mine_setting_rl_version));
        // The answer dialog appears only after the version reply, hence the wait before reading
        // it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(joinedTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("当前为最新版本"));
    }

    @Test
    public void settingsOpenTheAgreements() {
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("用户协议|>|用户注册协议", agreement(s, R.id.mine_setting_rl_private)); // each row's label and the page it opens
        assertEquals("隐私政策|>|隐私权政策", agreement(s, R.id.mine_setting_rl_service));
    }

    /**
     * Taps the row, builds the WebViewActivity from the intent that tap started, and returns the
     * row's label, "|", then the page title, for example "隐私政策|>|隐私权政策".
     */
    private static String agreement(SettingActivity s, int row) {
        tapAndFinishAnimation(s.findViewById(row));
        WebViewActivity web = buildStartedActivity(WebViewActivity.class);
        return joinedTexts(s.findViewById(row)) + "|" + joinedTexts(web.findViewById(R.id.webView_title));
    }

    @Test
    public void switchedLanguageHoldsAfterTheAppStartsAgain() {
        try {
            SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
            // The language dialog's second option is English; prefs stores the choice as "2".
            tapAndFinishAnimation(s.findViewById(R.id.mine_setting_rl_language));
            tapAndFinishAnimation(dialogView(R.id.mine_dialog_tv2));
            assertEquals("2", prefs.getCurrent());
            BaseFrameworkSettings.selectLocale = null; // the app process ends
            ((App) RuntimeEnvironment.getApplication()).onCreate();
            MainActivity main = mine();
            // The tool grid's labels now come out in English, starting with addresses and coupons.
            assertTrue(joinedTexts(main.findViewById(R.id.mine_gd_tool)).startsWith("Addresses|Coupons"));
            SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
            assertEquals("English", joinedTexts(again.findViewById(R.id.mine_setting_tv_language)));
        } finally {
            // Resetting in finally keeps the switched locale from leaking into tests that expect
            // Chinese labels.
            BaseFrameworkSettings.selectLocale = null;
        }
    }

    /** A picture in the device's Pictures folder, which the photo picker stand-in lists. */
    private static File picture() throws Exception {
        // mkdirs' result is ignored because the folder may already exist; the fixed name means
        // repeated calls overwrite the same file.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File f = new File(dir, "avatar.png");
        // A solid 8x8 ARGB bitmap saved as PNG at quality 100 is enough for the picker to list it
        // and for an upload to carry real bytes.
        android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        bmp.eraseColor(0xFF2196F3);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** Taps the avatar, picks from the album and hands the picked photo back. */
    private static void pickAvatar(Activity screen) throws Exception {
        picture();
        // The read permission is granted before the tap, so the album choice goes straight to the
        // picker instead of asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        tapAndFinishAnimation(screen.findViewById(R.id.mine_account_img_photo));
        // In the photo dialog the second option is the album.
        tapAndFinishAnimation(dialogView(R.id.mine_dialog_tv2));
        // The picker intent is kept because receiveResult has to be given the same intent for the
        // screen to match its request.
        Intent pick = nextStartedActivity();
        EasyPhotosActivity picker = Robolectric.buildActivity(EasyPhotosActivity.class, pick).setup().get();
        // The picker's list is found by walking its view tree, so no picker-internal ids are
        // needed.
        android.widget.ListView lv = findList(picker.getWindow().getDecorView());
        // The row view comes from the adapter directly because the list may have no laid-out
        // children in the test.
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        // Hands the picker's result code and data back to the screen as if the picker had finished
        // normally.
        shadowOf(screen).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /**
     * Depth-first search in child order: it returns the first ListView, the root included, and
     * null if there is none.
     */
    private static android.widget.ListView findList(View v) {
        if (v instanceof android.widget.ListView) return (android.widget.ListView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            android.widget.ListView l = findList(((ViewGroup) v).getChildAt(i));
            if (l != null) return l;
        }
        return null;
    }

    @Test
    public void userEditsAvatarNicknameAndSex() throws Exception {
        loginAs("13800000001");
        AccountManagerActivity a = Robolectric.buildActivity(AccountManagerActivity.class).setup().get();
        waitFor(() -> joinedTexts(a.findViewById(R.id.mine_account_ed_name)).equals("张三"));
        // The phone number is masked in the middle, showing the first three and last four digits.
        assertEquals("138****0001", joinedTexts(a.findViewById(R.id.mine_account_tv_phone)));
        pickAvatar(a);
        ((TextView) a.findViewById(R.id.mine_account_ed_name)).setText("张小三");
        tapAndFinishAnimation(a.findViewById(R.id.mine_account_tv_sex));
        tapAndFinishAnimation(dialogView(R.id.mine_dialog_tv2));
        assertEquals("女", joinedTexts(a.findViewById(R.id.mine_account_tv_sex)));
        tapAndFinishAnimation(a.findViewById(R.id.mine_account_tv_save));
        // The screen finishes only after the save reply, so the test waits before reading the row.
        waitFor(a::isFinishing);
        JsonObject u = row("users", "id", "1");
        assertEquals("张小三", u.get("nickName").getAsString());
        assertEquals("1", u.get("sex").getAsString());
        // The avatar field has to hold an uploaded file's path, which shows the picked photo was
        // uploaded before the save.
        assertTrue(u.get("avatar").getAsString().contains("upload-files/"));
    }

    @Test
    public void doctorEditsAvatarAndName() throws Exception {
        loginAs("13800000002");
        DoctorAccountManagerActivity a = Robolectric.buildActivity(DoctorAccountManagerActivity.class).setup().get();
        waitFor(() -> joinedTexts(a.findViewById(R.id.mine_account_tv_idcard)).equals("内科"));
        pickAvatar(a);
        // Lets the replies that follow the avatar pick finish before the name field is typed into.
        settle();
        ((TextView) a.findViewById(R.id.mine_account_ed_name)).setText("李明明");
        tapAndFinishAnimation(a.findViewById(R.id.mine_account_tv_save));
        waitFor(a::isFinishing);
        JsonObject d = row("doctors", "id", "1");
        assertEquals("李明明", d.get("realName").getAsString());
        assertTrue(d.get("headImg").getAsString().contains("upload-files/"));
        DoctorAccountManagerActivity again = Robolectric.buildActivity(DoctorAccountManagerActivity.class).setup().get();
        waitFor(() -> joinedTexts(again.findViewById(R.id.mine_account_ed_name)).equals("李明明")); // the edit shows
        // Saving a doctor's head image also writes it to that doctor's user row (user 2), so both
        // rows hold the same value.
        assertEquals(d.get("headImg"), row("users", "id", "2").get("avatar"));
        MainActivity main = mine();
        waitFor(() -> joinedTexts(main.findViewById(R.id.mine_tv_name)).equals("李明明")); // Mine's header follows the name
    }

    @Test
    public void doctorNameMayNotBeEmpty() throws Exception {
        loginAs("13800000002");
        DoctorAccountManagerActivity a = Robolectric.buildActivity(DoctorAccountManagerActivity.class).setup().get();
        // Waits for the profile load, so the loaded name cannot overwrite the empty text set next.
        settle();
        ((TextView) a.findViewById(R.id.mine_account_ed_name)).setText("");
        tapAndFinishAnimation(a.findViewById(R.id.mine_account_tv_save));
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        // The screen stays open after the refusal, so nothing was saved and nothing was closed.
        assertFalse(a.isFinishing());
    }

    @Test
    public void logOutFromTheProfileResetsMine() throws Exception {
        loginAs("13800000001");
        MainActivity main = mine();
        waitFor(() -> joinedTexts(main.findViewById(R.id.mine_tv_name)).equals("张三"));
        tapAndFinishAnimation(main.findViewById(R.id.mine_img_photo));
        // Builds the profile screen from the intent that the photo tap started.
        AccountManagerActivity a = buildStartedActivity(AccountManagerActivity.class);
        settle();
        tapAndFinishAnimation(a.findViewById(R.id.mine_setting_btn_logout));
        // Logging out needs the confirm dialog's OK; a single tap on the button only opens it.
        tapAndFinishAnimation(dialogView(R.id.dialog_tip_ok));
        assertTrue(a.isFinishing());
        assertFalse(prefs.getIsLogin());
        // Logging out clears the token to an empty string as well as the login flag.
        assertEquals("", prefs.getToken());
        // The Mine tab, still alive underneath, must switch back to the login prompt by itself.
        waitFor(() -> main.findViewById(R.id.mine_tv_login).getVisibility() == View.VISIBLE);
    }

    @Test
    public void couponsShowAndUseReturnsToTheMall() throws Exception {
        loginAs("13800000001");
        MainActivity main = mine();
        settle();
        tapItem(grid(main, R.id.mine_gd_tool), 1);
        // Tool position 1 opens the coupon list, the same as in the first test.
        MyComponListActivity c = buildStartedActivity(MyComponListActivity.class);
        waitFor(() -> joinedTexts(c.findViewById(R.id.mine_compon_recycle)).contains("满减券"));
        String shown = joinedTexts(c.findViewById(R.id.mine_compon_recycle));
        // Only the unused full-reduction coupon is shown, with its issuer and its threshold; the
        // discount coupon must not appear here.
        assertTrue(shown, shown.contains("李明") && shown.contains("满100元可用") && !shown.contains("折扣券"));
        RecyclerView inner = c.findViewById(R.id.coupon_recycle);
        inner.getChildAt(0).performClick();
        // A plain performClick skips tapItem, so idle() runs what the click posted.
        idle();
        assertTrue(c.isFinishing());
        // Using a coupon closes the list and switches the main screen's bottom bar to position 1.
        waitFor(() -> main.getBottomBar().getCurrentSelectedPosition() == 1);
    }

    @Test
    public void couponHistoryShowsUsedThenExpired() throws Exception {
        loginAs("13800000001");
        MyComponListActivity c = Robolectric.buildActivity(MyComponListActivity.class).setup().get();
        tapAndFinishAnimation(c.findViewById(R.id.mine_compon_history));
        MyComponHistoryListActivity h = buildStartedActivity(MyComponHistoryListActivity.class);
        View list = h.findViewById(R.id.mine_compon_history_recycle);
        waitFor(() -> joinedTexts(list).contains("折扣券"));
        tapAndFinishAnimation(((Indicator) h.findViewById(R.id.mine_compon_history_fixedIndicatorView)).getItemView(1));
        waitFor(() -> joinedTexts(list).contains("满50元可用"));
        assertFalse(joinedTexts(list).contains("折扣券"));
    }

    @Test
    public void collectionsListPostsNewsAndGoods() throws Exception {
        loginAs("13800000001");
        // Essay 4 is moved to another author, and a collect row links user 1 to it, so it shows up
        // among the user's collected posts.
        row("essays", "id", "4").addProperty("userId", 2);
        server.store.table("essayCollects").add(com.google.gson.JsonParser.parseString("{\"userId\":1,\"essayId\":4}"));
        MyCollectListActivity c = Robolectric.buildActivity(MyCollectListActivity.class).setup().get();
        View list = c.findViewById(R.id.article_collectlist_listview);
        waitFor(() -> joinedTexts(list).contains("降压药需要终身服用吗？"));
        Indicator tabs = c.findViewById(R.id.article_collect_fixedIndicatorView);
        tapAndFinishAnimation(tabs.getItemView(1));
        waitFor(() -> joinedTexts(list).contains("高血压患者日常如何控制血压"));
        tapAndFinishAnimation(tabs.getItemView(2));
        // The goods name is read from the store instead of being written out, so the test follows
        // the seed data.
        String goods = row("goods", "id", "204").get("name").getAsString();
        waitFor(() -> joinedTexts(list).contains(goods));
    }

    @Test
    public void followedDoctorsListAndUnfollow() throws Exception {
        loginAs("13800000001");
        DoctorAttentionListActivity d = Robolectric.buildActivity(DoctorAttentionListActivity.class).setup().get();
        View list = d.findViewById(R.id.doctor_attention_list_listview);
        waitFor(() -> joinedTexts(list).contains("李明"));
        // findViewById on the list returns the first row's follow button, the only row here.
        tapAndFinishAnimation(list.findViewById(R.id.doctor_attention_attention));
        assertEquals("您确定取消关注吗？", joinedTexts(dialogView(R.id.dialog_tip_title)));
        tapAndFinishAnimation(dialogView(R.id.dialog_tip_ok));
        waitFor(() -> d.findViewById(R.id.doctor_attention_list_tv).getVisibility() == View.VISIBLE);
        // Unfollowing deletes the row on the server, and the user had just one followed doctor, so
        // both the empty view and an empty table are expected.
        assertEquals(0, server.store.table("attentions").size());

        server.store.table("attentions").add(com.google.gson.JsonParser.parseString("{\"userId\":1,\"doctorUserId\":4}")); // 陈静's user
        // A fresh screen is built so the list is loaded again with the added attention row.
        View again = Robolectric.buildActivity(DoctorAttentionListActivity.class).setup().get().findViewById(R.id.doctor_attention_list_listview);
        waitFor(() -> joinedTexts(again).contains("陈静"));
        assertFalse(joinedTexts(again).contains("赵强")); // each seed doctor has its own user
    }

    @Test
    public void myPostsAndReplies() throws Exception {
        loginAs("13800000001");
        MineFaTieMyRecordActivity m = Robolectric.buildActivity(MineFaTieMyRecordActivity.class).setup().get();
        View list = m.findViewById(R.id.fatie_my_listview);
        waitFor(() -> joinedTexts(list).contains("降压药需要终身服用吗？"));
        // The draft must not appear among published posts; it is the one the drafts test
        // publishes.
        assertFalse(joinedTexts(list).contains("我的控糖日记"));
        tapAndFinishAnimation(((Indicator) m.findViewById(R.id.fatie_my_fixed)).getItemView(1));
        // Tab 1 lists the user's replies.
        waitFor(() -> joinedTexts(list).contains("讲得很清楚，谢谢医生！"));
    }

    @Test
    public void draftsListAndPublish() throws Exception {
        loginAs("13800000001");
        MineFatieMyPrePareActivity p = Robolectric.buildActivity(MineFatieMyPrePareActivity.class).setup().get();
        View list = p.findViewById(R.id.fatie_mypare_listview);
        waitFor(() -> joinedTexts(list).contains("我的控糖日记（草稿）"));
        // The publish button of the first, and only, draft row.
        tapAndFinishAnimation(list.findViewById(R.id.fatie_ad_prepare_class_fabu));
        // Publishing sets essay 5's status to "0"; the server update and the list refresh arrive
        // separately, hence two waits.
        waitFor(() -> "0".equals(row("essays", "id", "5").get("status").getAsString()));
        waitFor(() -> !joinedTexts(list).contains("我的控糖日记"));
    }

    @Test
    public void feedbackIsSentAndEmptyTextRefused() throws Exception {
        loginAs("13800000001");
        MineReBackActivity f = Robolectric.buildActivity(MineReBackActivity.class).setup().get();
        tapAndFinishAnimation(f.findViewById(R.id.reback_submit));
        // An empty submission is refused locally: a toast, no stored row, and the screen stays
        // open.
        assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.store.table("feedback").size());
        assertFalse(f.isFinishing());
        ((TextView) f.findViewById(R.id.reback_ed_content)).setText("优惠券无法使用");
        // The counter shows the character count over 200; the feedback text has 7 characters, so
        // it reads "7/200".
        assertEquals("7/200", joinedTexts(f.findViewById(R.id.reback_ed_num)));
        tapAndFinishAnimation(f.findViewById(R.id.reback_submit));
        waitFor(f::isFinishing);
        assertEquals("提交成功，客服人员会尽快进行处理~", ShadowToast.getTextOfLatestToast());
        assertEquals("优惠券无法使用", server.store.table("feedback").get(0).getAsJsonObject().get("content").getAsString());
    }

    @Test
    public void contactServiceDialsAPhoneNumber() throws Exception {
        loginAs("13800000001");
        MainActivity main = mine();
        // The service number comes in asynchronously; the dialog would have nothing to show before
        // it arrives.
        waitFor(() -> !prefs.getTelPhone().isEmpty());
        // CALL_PHONE is granted so the dial path is not stopped by a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        tapItem(grid(main, R.id.mine_gd_tool), 2);
        // The dialog's title is the number itself, and its OK button reads as a call action.
        assertEquals(prefs.getTelPhone(), joinedTexts(dialogView(R.id.dialog_tip_title)));
        assertEquals("去拨打", joinedTexts(dialogView(R.id.dialog_tip_ok)));
        tapAndFinishAnimation(dialogView(R.id.dialog_tip_ok));
        Intent dial = nextStartedActivity();
        // ACTION_DIAL with a tel: URI opens the dialer with the number filled in; it does not
        // place the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + prefs.getTelPhone(), dial.getDataString());
    }

    @Test
    public void contactServiceCopiesOtherTextAndOpensWeChat() throws Exception {
        // A value that is not a phone number sends the contact dialog down the
        // copy-and-open-WeChat branch.
        row("settings", "key", "serviceTel").addProperty("value", "xfsd-kefu");
        loginAs("13800000001");
        MainActivity main = mine();
        waitFor(() -> prefs.getTelPhone().equals("xfsd-kefu"));
        // Order grid position 4 opens the same contact dialog that tool position 2 opens in the
        // test above.
        tapItem(grid(main, R.id.mine_gd_order), 4);
        assertEquals("打开微信", joinedTexts(dialogView(R.id.dialog_tip_ok)));
        tapAndFinishAnimation(dialogView(R.id.dialog_tip_ok));
        ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("xfsd-kefu", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到剪切板", ShadowToast.getTextOfLatestToast());
        // After copying to the clipboard and showing a toast, the app starts an activity in the
        // WeChat package.
        assertEquals("com.tencent.mm", nextStartedActivity().getComponent().getPackageName());
    }
}
