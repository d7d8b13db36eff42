/*
 * Drives the app's promotion screens end to end under Robolectric for three roles: a plain user, a
 * salesman and a doctor, each picked by logging in with a seeded phone number. Each test reaches
 * its screen as a user would, from the mine tab through a grid row, then checks both the views and
 * the rows the server stored. The helpers share no state of their own. tapRow waits for a row to
 * be laid out before clicking it, savePoster counts gallery files around a save, and pick walks
 * the levels of a list picker dialog. The statistics tests read the HTML that the WebView is
 * pointed at.
 */
package com.example.xfsdmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.xfsdmall.mine.activity.MineDoctorQrCodeActivity2;
import com.example.xfsdmall.mine.activity.MineSpredActivity;
import com.example.xfsdmall.mine.activity.MineSpredActivity2;
import com.example.xfsdmall.mine.activity.MineSpredRecordActivity;
import com.example.xfsdmall.mine.activity.MineSpredRecordDoctorActivity;
import com.example.xfsdmall.mine.activity.MineSpredRecordDoctorActivity2;
import com.example.xfsdmall.mine.activity.MineYewuyuanQrCodeActivity;
import com.example.xfsdmall.mine.activity.MyTongjiActivity;
import com.example.xfsdmall.mine.activity.YwyDoctorAccountManagerActivity;
import com.google.gson.JsonObject;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Promotion by role (activation gate, QR codes and posters, invited records, a salesman's doctor edit) and statistics. */
public class PromotionJobsTest extends ServerTestBase {

    /** Taps a grid or list row as a user does. */
    private static void tapRow(Activity a, int id, int position) {
        // The id must name an AdapterView such as a GridView or ListView, or the cast throws.
        tapRow((AdapterView<?>) a.findViewById(id), position);
    }

    private static void tapRow(AdapterView<?> grid, int position) {
        // getChildAt indexes laid-out children, so the row must be on screen; waiting for more
        // than position children makes sure that child exists.
        waitFor(() -> grid.getChildCount() > position);
        // position is passed as both the position and the id, so a listener sees the same number
        // in both.
        grid.performItemClick(grid.getChildAt(position), position, position);
        idle();
    }

    /** Logs in and shows the mine tab once the server's user info (and so the role) has arrived. */
    private MainActivity mine(String phone) throws Exception {
        loginAs(phone);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab 2 is the mine tab, which holds the grids tapped below.
        main.getBottomBar().selectTab(2);
        // The expected nickname comes from the stored users row, so the wait follows whatever the
        // seed holds.
        String name = row("users", "phonenumber", phone).get("nickName").getAsString();
        waitFor(() -> name.equals(((TextView) main.findViewById(R.id.mine_tv_name)).getText().toString()));
        return main;
    }

    private static boolean shows(Activity a, String text) {
        // This is a whole-text match against one view's text, not a substring search, so a longer
        // label that contains the text does not count.
        return texts(a.getWindow().getDecorView()).contains(text);
    }

    private static boolean hasImage(Activity a, int id) {
        // A non-null drawable is how the tests tell that the QR image or poster has been loaded
        // into the view.
        return ((ImageView) a.findViewById(id)).getDrawable() != null;
    }

    /** Opens the poster of the shown tab and saves it to the gallery from the dialog. */
    private static void savePoster(Activity a) {
        // The write permission is granted before the tap, so the save does not stop at a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File dir = new File(Environment.getExternalStorageDirectory(), "xfsd");
        // list() returns null while the folder does not exist yet, which counts as 0 files; the
        // first save creates it.
        int before = dir.list() == null ? 0 : dir.list().length;
        tapAndFinishAnimation(a, R.id.mine_ac_tuigunag_doctor_save);
        // Both conditions are checked because the latest dialog may still be an earlier one
        // without the save button.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_compon_save) != null);
        tapAndFinishAnimation(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_compon_save));
        waitFor(() -> "图片保存到相册成功".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one new file is expected: with 0 files before, the folder must hold 1 after the
        // success toast.
        assertEquals(before + 1, dir.list().length);
    }

    @Test
    public void userActivatesWithCodeThenSeesQrAndRecords() throws Exception {
        MainActivity main = mine("13800000001");
        // Row 3 of the attention grid is the promotion entry; which screen it opens depends on the
        // role.
        tapRow(main, R.id.mine_gd_attention, 3);
        MineSpredActivity spread = buildStartedActivity(MineSpredActivity.class);
        // Lets the activation-status request finish, so the certification prompt reflects the
        // server state.
        settle();
        assertTrue(shows(spread, spread.getString(R.string.tuigrenz)));
        ((TextView) spread.findViewById(R.id.mine_tuig_ed_code)).setText("NOPE");
        tapAndFinishAnimation(spread, R.id.mine_tuig_btn_jihuo);
        waitFor(() -> "激活码无效".equals(ShadowToast.getTextOfLatestToast()));
        // A rejected code must leave no spreads row for user 1.
        assertNull(row("spreads", "userId", "1"));

        ((TextView) spread.findViewById(R.id.mine_tuig_ed_code)).setText("XF2024A1");
        tapAndFinishAnimation(spread, R.id.mine_tuig_btn_jihuo);
        // A valid code turns the same screen into the QR view in place, rather than opening a new
        // activity.
        waitFor(() -> hasImage(spread, R.id.mine_tuig_img_qrcode));
        assertFalse(shows(spread, "激活")); // the activation row is gone
        assertEquals(spread.getString(R.string.tuigjoin), ((TextView) spread.findViewById(R.id.mine_tuig_tv_renz)).getText().toString());
        // The code's row is now bound to user 1 on the server.
        assertEquals("1", row("activationCodes", "code", "XF2024A1").get("userId").getAsString());

        // An invite record is inserted straight into the server store, with user 1 inviting user
        // 2. The record holds only ids, so the name and hospital shown below must come from user
        // 2's own data.
        JsonObject rec = new JsonObject();
        rec.addProperty("inviterId", 1);
        rec.addProperty("userId", 2);
        rec.addProperty("createTime", "2024-05-01 10:00:00");
        server.store.table("spreadRecords").add(rec);
        tapAndFinishAnimation(spread, R.id.mine_tuig_btn_record);
        MineSpredRecordActivity records = buildStartedActivity(MineSpredRecordActivity.class);
        waitFor(() -> shows(records, "李明"));
        assertTrue(shows(records, "山东省立医院"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the gallery save decodes the written poster
    public void salesmanActivatesSavesPosterAndListsInvitedDoctors() throws Exception {
        // remove(0) relies on that salesman's row being first in the spreads table.
        server.store.table("spreads").remove(0); // the seeded salesman is not yet activated
        MainActivity main = mine("13800000003");
        tapRow(main, R.id.mine_gd_attention, 3);
        // Unlike the user path, the gate opens only after the role is known, so the test waits for
        // the start request before building it.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        MineSpredActivity2 gate = buildStartedActivity(MineSpredActivity2.class);
        ((TextView) gate.findViewById(R.id.mine_tuig_ed_code)).setText("XF2024A1");
        tapAndFinishAnimation(gate, R.id.mine_tuig_btn_jihuo);
        // For a salesman, activation opens a separate QR activity instead of changing the gate in
        // place.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        MineYewuyuanQrCodeActivity qr = buildStartedActivity(MineYewuyuanQrCodeActivity.class);
        // After activation the code's spreads row belongs to salesman 3.
        assertEquals("3", row("spreads", "code", "XF2024A1").get("userId").getAsString());
        waitFor(() -> hasImage(qr, R.id.mine_ac_tuigunag_doctor_img));
        savePoster(qr);

        tapAndFinishAnimation(qr, R.id.mine_ac_tuigunag_doctor_tv_xiaji);
        MineSpredRecordDoctorActivity records = buildStartedActivity(MineSpredRecordDoctorActivity.class);
        waitFor(() -> shows(records, "李明"));
        // Both tab labels carry a count, one doctor and one patient.
        assertTrue(shows(records, "医生(1)") && shows(records, "患者(1)"));
    }

    @Test
    public void salesmanEditsAnInvitedDoctorsProfile() throws Exception {
        loginAs("13800000003");
        // Opens the salesman's doctor list directly, without going through the mine tab.
        MineSpredRecordDoctorActivity records = Robolectric.buildActivity(MineSpredRecordDoctorActivity.class).setup().get();
        waitFor(() -> shows(records, "李明"));
        tapRow(records, R.id.mine_tuig_record_listview, 0);
        YwyDoctorAccountManagerActivity edit = buildStartedActivity(YwyDoctorAccountManagerActivity.class);
        // The editor fills asynchronously, so the wait is on the invited doctor's phone number.
        waitFor(() -> "13800000002".equals(((TextView) edit.findViewById(R.id.mine_account_tv_phone)).getText().toString()));
        assertEquals("男", ((TextView) edit.findViewById(R.id.mine_account_tv_sex)).getText().toString()); // 李明

        // An 8x8 PNG is written into the public Pictures folder, giving the album picker exactly
        // one image to list. The read permission lets the picker see it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "face.png"))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        tapAndFinishAnimation(edit, R.id.mine_account_img_photo); // avatar from the album
        tapAndFinishAnimation(ShadowDialog.getLatestDialog().findViewById(R.id.mine_dialog_tv2));
        // getNextStartedActivity consumes the album request. The same intent builds the picker and
        // then serves as the key when the result is handed back.
        Intent album = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        EasyPhotosActivity picker = Robolectric.buildActivity(EasyPhotosActivity.class, album).setup().get();
        tapRow(lists(picker.getWindow().getDecorView()).get(0), 0);
        // Robolectric does not route results between activities, so the picker's result intent is
        // delivered to the editor by hand.
        shadowOf(edit).receiveResult(album, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        tapAndFinishAnimation(edit, R.id.mine_account_ed_name); // name search, then a typed name
        Dialog names = ShadowDialog.getLatestDialog();
        ((TextView) names.findViewById(R.id.ywy_dialog_ad_edname)).setText("李");
        RecyclerView doctors = names.findViewById(R.id.ymy_dialog_recycle);
        // Filtering by one character must match exactly one doctor. The name is then overwritten
        // and confirmed, so the typed name is the one saved, not a match.
        waitFor(() -> doctors.getChildCount() == 1);
        ((TextView) names.findViewById(R.id.ywy_dialog_ad_edname)).setText("李明华");
        tapAndFinishAnimation(names.findViewById(R.id.btn_ywy_dialog_sure));
        tapAndFinishAnimation(edit, R.id.mine_account_tv_phone_hostipal); // hospital search
        Dialog hospitals = ShadowDialog.getLatestDialog();
        ((TextView) hospitals.findViewById(R.id.ywy_dialog_ad_edname)).setText("中心");
        RecyclerView found = hospitals.findViewById(R.id.ymy_dialog_recycle);
        waitFor(() -> found.getChildCount() == 1);
        // Picks the only hospital the filter finds, which is saved below as hospitalId 2.
        tapAndFinishAnimation(found.getChildAt(0));
        tapAndFinishAnimation(edit, R.id.mine_account_tv_keshi);
        // Two levels are chosen, the outer one first; this choice is stored below as deptId 5.
        pick(List.of(1, 0)); // 外科 骨科
        tapAndFinishAnimation(edit, R.id.mine_account_tv_phone_zhicheng);
        pick(List.of(1)); // 副主任医师

        tapAndFinishAnimation(edit, R.id.mine_account_tv_save);
        // The editor finishes itself once the save succeeds, so the row is read only after that.
        waitFor(edit::isFinishing);
        JsonObject doctor = row("doctors", "id", "1");
        assertEquals("李明华", doctor.get("realName").getAsString());
        assertEquals("2", doctor.get("hospitalId").getAsString());
        assertEquals("5", doctor.get("deptId").getAsString());
        assertEquals("2", doctor.get("professionalTitleId").getAsString());
        // The avatar is stored as an uploaded file path, not as a local file.
        assertTrue(doctor.get("headImg").getAsString().contains("upload-files/"));
    }

    /** Picks one row a level in the picker that is showing and confirms. */
    private static void pick(List<Integer> rows) {
        // Waits for a showing AlertDialog, since the latest dialog can still be the one from the
        // previous step.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Lists come back in view-tree order, so rows.get(level) is the row chosen in the level-th
        // list.
        List<ListView> levels = lists(picker.getWindow().getDecorView());
        for (int level = 0; level < rows.size(); level++) tapRow(levels.get(level), rows.get(level));
        tapAndFinishAnimation(picker.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    private static List<ListView> lists(View v) {
        List<ListView> out = new ArrayList<>();
        if (v instanceof ListView) out.add((ListView) v);
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(lists(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the gallery save decodes the written poster
    public void doctorSavesPosterAndListsInvitedPatients() throws Exception {
        MainActivity main = mine("13800000002");
        tapRow(main, R.id.mine_gd_attention, 3);
        // A doctor gets the QR activity at once, with no activation gate.
        MineDoctorQrCodeActivity2 qr = buildStartedActivity(MineDoctorQrCodeActivity2.class);
        waitFor(() -> hasImage(qr, R.id.mine_ac_tuigunag_doctor_img));
        savePoster(qr);
        tapAndFinishAnimation(qr, R.id.mine_ac_tuigunag_doctor_tv_xiaji);
        MineSpredRecordDoctorActivity2 records = buildStartedActivity(MineSpredRecordDoctorActivity2.class);
        waitFor(() -> shows(records, "张三"));
        // Each invited patient's row names the doctor who invited them.
        assertTrue(shows(records, "邀请人：李医生"));
    }

    /** Opens 统计 from the tool grid and returns the page that its WebView loads, fetched from the stand-in. */
    private static String statistics(MainActivity main) throws Exception {
        // Row 4 of the tool grid is the statistics entry for promoters.
        tapRow(main, R.id.mine_gd_tool, 4);
        MyTongjiActivity stats = buildStartedActivity(MyTongjiActivity.class);
        assertEquals("统计", ((TextView) stats.findViewById(R.id.webView_title)).getText().toString());
        // The shadow WebView renders nothing, so the page is fetched over plain HTTP from the last
        // URL it was given and decoded as UTF-8. The assertions then check the server's HTML.
        String url = shadowOf((WebView) stats.findViewById(R.id.mine_webview)).getLastLoadedUrl();
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void statisticsShowEachPromotersOwnInvitesAndAreRefusedToAUser() throws Exception {
        MainActivity main = mine("13800000002");
        assertTrue(shows(main, main.getString(R.string.mine_tongji)));
        String doctorPage = statistics(main);
        // The doctor's own page counts no doctors and one patient, while the salesman's page below
        // counts the invited doctor.
        assertTrue(doctorPage, doctorPage.contains("医生(0)") && doctorPage.contains("患者(1)") && doctorPage.contains("张三"));
        // mine() logs in again and builds a fresh MainActivity, so the salesman's page is
        // requested under the salesman's login.
        String salesmanPage = statistics(mine("13800000003"));
        assertTrue(salesmanPage, salesmanPage.contains("医生(1)") && salesmanPage.contains("李明") && salesmanPage.contains("张三"));

        MainActivity user = mine("13800000001");
        assertTrue(!shows(user, user.getString(R.string.mine_tongji)));
        AdapterView<?> tools = user.findViewById(R.id.mine_gd_tool);
        // Position 4 is the same one statistics() taps for promoters, so the refusal toast comes
        // from the role check, not from a different tile.
        tools.performItemClick(tools.getChildAt(3), 4, 4);
        idle();
        assertEquals("您没有查看权限", ShadowToast.getTextOfLatestToast());
        // The refusal must also start no activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
