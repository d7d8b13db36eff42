/*
 * Robolectric tests of the shopping order flows: checkout from the cart with a quantity change and
 * a coupon, the payment choices, actions in the order list, an evaluation with a photo, logistics,
 * old orders, and address management. Tests log in, seed or change rows in server.store, and drive
 * the screens mostly through tap, which lets the press animation end before settling. They also
 * use open, which takes the next started intent, checks its class and builds that screen from it.
 * After acting, each test checks the texts on screen, the stored rows and prefs. rowWith and find
 * locate views in lists and view trees, and order reads an orders row by id.
 */
package com.example.xfsdmall;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.example.xfsdmall.shopping.activity.AddAddressActivity;
import com.example.xfsdmall.shopping.activity.EvealutionActivity;
import com.example.xfsdmall.shopping.activity.EvealutionListActivity;
import com.example.xfsdmall.shopping.activity.ManagerAddressActivity;
import com.example.xfsdmall.shopping.activity.ShopHistoryOrderActivity;
import com.example.xfsdmall.shopping.activity.ShopOrderDetailActivity;
import com.example.xfsdmall.shopping.activity.ShopOrderListActivity;
import com.example.xfsdmall.shopping.activity.ShopSubmitOrderActivity;
import com.example.xfsdmall.shopping.activity.ShopWuLiuActivity;
import com.example.xfsdmall.shopping.activity.ShoppingCartActivity;
import com.example.xfsdmall.wxapi.WXPayEntryActivity;
import com.google.gson.JsonObject;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;
import com.kongzue.baseframework.util.JumpParameter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.shizhefei.view.indicator.Indicator;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class OrderJobsTest extends ServerTestBase {

    /** Clicks a view and lets its press animation end (the screens act in onAnimationEnd), then lets replies arrive. */
    private static void tap(View v) {
        v.performClick();
        // The main looper is paused, so its clock is advanced 400 ms to run the delayed
        // onAnimationEnd callbacks; settle afterwards lets the requests they send get answers.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
        settle();
    }

    /** Builds the screen the app just started, from the intent it made. */
    private static <T extends Activity> T open(Class<T> cls) {
        // getNextStartedActivity removes the intent from Robolectric's queue, so each call sees
        // the next screen started; if nothing was started it is null and the next line throws.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Building from the app's own intent gives the screen the extras the app passed, such as
        // orderId.
        T screen = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return screen;
    }

    /** The child of a list whose texts contain the text. */
    private static View rowWith(ViewGroup list, String text) {
        // Looks only at laid-out children and returns the first match, so text shared by several
        // rows, such as "100", picks the topmost row.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (String.join("|", texts(list.getChildAt(i))).contains(text)) return list.getChildAt(i);
        }
        // Failing with the missing text in the message shows which row was expected.
        throw new AssertionError("no row with " + text);
    }

    /**
     * Depth-first like the search in the Mine tests, but typed; isInstance also matches
     * subclasses, so asking for AbsListView finds a ListView or GridView.
     */
    private static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Confirms the most recent tip dialog through tap, so the OK button's delayed handler runs as
     * well.
     */
    private static void okTipper() {
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tip_ok));
    }

    private JsonObject order(Object id) {
        return row("orders", "id", String.valueOf(id));
    }

    private ShopSubmitOrderActivity checkOutCart() throws Exception {
        loginAs("13800000001");
        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        settle();
        // Select-all ticks every cart row, so checkout takes both seeded cart items.
        tap(cart.findViewById(R.id.shopping_ac_cart_select_all));
        tap(cart.findViewById(R.id.shopping_ac_cart_do_text));
        return open(ShopSubmitOrderActivity.class);
    }

    private ShopOrderListActivity orderList() throws Exception {
        loginAs("13800000001");
        ShopOrderListActivity list = Robolectric.buildActivity(ShopOrderListActivity.class).setup().get();
        settle();
        return list;
    }

    @Test
    public void submitFromCartWithQuantityAndCoupon() throws Exception {
        ShopSubmitOrderActivity submit = checkOutCart();
        assertTrue(joinedScreenTexts(submit).contains("泉城路100号3单元501"));
        RecyclerView goods = submit.findViewById(R.id.shopping_ac_submit_good_list);
        tap(rowWith(goods, "复方丹参滴丸").findViewById(R.id.good_add_btn));
        // After one more of that item, the total shown on the submit screen has to be ¥461.6.
        assertTrue(joinedScreenTexts(submit).contains("¥461.6"));
        tap(submit.findViewById(R.id.ll_compon));
        Dialog coupons = ShadowDialog.getLatestDialog();
        RecyclerView usable = coupons.findViewById(R.id.mine_compon_history_recycle);
        // The coupon row is picked by its "100" threshold text, and the test expects 20 off once
        // it is confirmed.
        tap(rowWith(usable, "100"));
        tap(coupons.findViewById(R.id.dialog_compon_sure));
        assertTrue(joinedScreenTexts(submit).contains("-¥20.0"));
        assertTrue(joinedScreenTexts(submit).contains("减20")); // money off, as the coupon dialog reads it
        tap(submit.findViewById(R.id.shoping_ac_sumbit));

        // The new order gets its id from the server, so it is found by the coupon record it used.
        JsonObject made = server.store.find("orders", "couponRecordId", "1");
        assertEquals(0, made.get("status").getAsInt());
        // Its first commodity carries the raised quantity: the seeded 1 plus one tap makes 2.
        assertEquals(2, made.getAsJsonArray("commodities").get(0).getAsJsonObject().get("buyNum").getAsInt());
        assertEquals(1, row("coupons", "id", "1").get("isUsed").getAsInt());
        // Checking out empties the cart, and the new order id is stored in prefs for the payment
        // step.
        assertEquals(0, server.store.table("carts").size());
        assertEquals(made.get("id").getAsString(), prefs.getString("orderId"));
    }

    @Test
    public void submitWithoutAddressIsRefused() throws Exception {
        // With address 321 removed, the submit screen has no delivery address to use.
        server.store.table("addresses").remove(row("addresses", "id", "321"));
        ShopSubmitOrderActivity submit = checkOutCart();
        tap(submit.findViewById(R.id.shoping_ac_sumbit));
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
        // The store still holds only its two seeded orders, so nothing was created.
        assertEquals(2, server.store.table("orders").size());
    }

    @Test
    public void alipayLeavesTheOrderUnpaidAndPayAgainUsesAlipay() throws Exception {
        ShopSubmitOrderActivity submit = checkOutCart();
        // Choosing the Alipay row sets the payment type that the order keeps (type 0 below).
        tap(submit.findViewById(R.id.shopping_ac_submit_order_zfb_rl));
        tap(submit.findViewById(R.id.shoping_ac_sumbit));
        waitFor(submit::isFinishing);
        ShopOrderDetailActivity detail = open(ShopOrderDetailActivity.class);
        String id = prefs.getString("orderId");
        assertTrue(joinedScreenTexts(detail).contains("等待买家付款"));
        assertEquals(0, order(id).get("type").getAsInt());

        prefs.saveString("orderId", "");
        tap(detail.findViewById(R.id.shopping_ad_order_detail_img1));
        waitFor(() -> id.equals(prefs.getString("orderId")));
        assertEquals(0, order(id).get("type").getAsInt());
    }

    @Test
    public void orderDetailPaysAgainByWeChatAndChangesTheAddress() throws Exception {
        ShopOrderListActivity list = orderList();
        // A non-default copy with id 322 and a different street gives the address picker a second
        // choice.
        JsonObject other = row("addresses", "id", "321").deepCopy();
        other.addProperty("id", "322");
        other.addProperty("isDefault", "0");
        other.addProperty("deliveryAddress", "经十路88号");
        server.store.table("addresses").add(other);
        RecyclerView rows = list.findViewById(R.id.shopping_ac_order_recycle);
        tap(rowWith(rows, "XF202403100001").findViewById(R.id.shopping_ad_order_list_img1));
        ShopOrderDetailActivity detail = open(ShopOrderDetailActivity.class);
        assertTrue(joinedScreenTexts(detail).contains("等待买家付款"));

        tap(detail.findViewById(R.id.shopping_ad_order_detail_img1));
        // Pay-again on order 331 stores its id before the WeChat payment starts.
        assertEquals("331", prefs.getString("orderId"));
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp cancelled = new PayResp();
        cancelled.errCode = PayResp.ErrCode.ERR_USER_CANCEL;
        // A user-cancel response to the payment entry screen closes the detail and reopens it for
        // the same order, passing orderId as an extra.
        entry.onResp(cancelled);
        assertTrue(detail.isFinishing());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("331", next.getStringExtra("orderId"));
        detail = Robolectric.buildActivity(ShopOrderDetailActivity.class, next).setup().get();
        settle();

        tap(detail.findViewById(R.id.shopping_ac_submit_address_ll));
        AddAddressActivity edit = open(AddAddressActivity.class);
        tap(edit.findViewById(R.id.shopping_ac_address_add_manager_text));
        ManagerAddressActivity pick = open(ManagerAddressActivity.class);
        JsonObject saved = row("addresses", "id", "321").deepCopy();
        tap(rowWith(pick.findViewById(R.id.shopping_ac_addressmanager_lv), "经十路88号"));
        // Picking the second address rewrites only the order's embedded userAddressDto; the wait
        // covers the asynchronous update.
        waitFor(() -> "经十路88号".equals(order(331).getAsJsonObject("userAddressDto").get("deliveryAddress").getAsString()));
        assertEquals(saved, row("addresses", "id", "321")); // the saved addresses stay as they were
    }

    @Test
    public void orderListCancelsConfirmsEvaluatesAndDeletes() throws Exception {
        ShopOrderListActivity list = orderList();
        RecyclerView rows = list.findViewById(R.id.shopping_ac_order_recycle);
        tap(rowWith(rows, "XF202403100001").findViewById(R.id.shopping_ad_order_list_img2));
        okTipper();
        // img2 plus confirm on unpaid order 331 sets status 6, which the test name calls a cancel.
        assertEquals(6, order(331).get("status").getAsInt());

        tap(rowWith(rows, "XF202403080002").findViewById(R.id.shopping_ad_order_list_img1));
        okTipper();
        // img1 plus confirm on order 332 sets status 3, which the test name calls a confirm.
        assertEquals(3, order(332).get("status").getAsInt());

        tap(((Indicator) list.findViewById(R.id.shopping_ac_order_fixedIndicatorView)).getItemView(3)); // 待评价
        View delete = rowWith(rows, "XF202403080002").findViewById(R.id.shopping_ad_order_list_img3);
        // In the tab at index 3, the third button on order 332's row is visible and deletes the
        // order.
        assertEquals(View.VISIBLE, delete.getVisibility());
        tap(delete);
        okTipper();
        assertNull(order(332));

        server.store.tokens.clear();   // the session ends: a pull to refresh gets an error reply
        SmartRefreshLayout refresh = list.findViewById(R.id.shopping_ac_order_smart_refresh);
        // With every token gone the refresh gets an error reply, and the wait checks that the
        // refresh control still returns to its idle state.
        refresh.autoRefresh();
        waitFor(() -> refresh.getState() == RefreshState.None);
    }

    @Test
    public void evaluatesWithTextAndPhotoThenReadsTheReviews() throws Exception {
        // Status 3 makes img1 on order 332's row open the evaluation screen instead of asking for
        // confirmation.
        order(332).addProperty("status", 3);
        ShopOrderListActivity list = orderList();
        tap(rowWith(list.findViewById(R.id.shopping_ac_order_recycle), "XF202403080002").findViewById(R.id.shopping_ad_order_list_img1));
        EvealutionActivity evaluate = open(EvealutionActivity.class);
        RecyclerView goods = evaluate.findViewById(R.id.shopping_ac_evealution_list);
        ((EditText) goods.getChildAt(0).findViewById(R.id.shopping_ad_evealution_ed_content)).setText("药效很好，发货快");
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // The picker lists the device's Pictures folder, so an image has to exist there first.
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "pill.png"))) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        AbsListView grid = goods.getChildAt(0).findViewById(R.id.shopping_ad_evealution_grid);
        // Item 0 of the empty photo grid opens the album picker for a result.
        grid.performItemClick(null, 0, 0);
        Intent album = shadowOf(evaluate).getNextStartedActivityForResult().intent;
        EasyPhotosActivity picker = Robolectric.buildActivity(EasyPhotosActivity.class, album).setup().get();
        AbsListView photos = find(picker.getWindow().getDecorView(), AbsListView.class);
        photos.performItemClick(null, 0, 0);
        // The "完成" row is found among the photo list's siblings; tapping it sets the picker's
        // result.
        tap(rowWith((ViewGroup) photos.getParent(), "完成"));
        shadowOf(evaluate).receiveResult(album, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        tap(evaluate.findViewById(R.id.shopping_ac_evealution_fabu));
        // Publishing the review moves the order to status 7 and stores a comment for goods 202
        // with an uploaded image path.
        assertEquals(7, order(332).get("status").getAsInt());
        JsonObject review = row("goodsComments", "commentTxt", "药效很好，发货快");
        assertEquals(202, review.get("goodsId").getAsInt());
        assertTrue(review.get("commentImgs").getAsString().contains("upload"));

        // The list screen is reached by a jump with goodId 202, the same goods the review was
        // stored under.
        evaluate.jump(EvealutionListActivity.class, new JumpParameter().put("goodId", 202));
        EvealutionListActivity reviews = open(EvealutionListActivity.class);
        assertTrue(joinedScreenTexts(reviews).contains("药效很好，发货快"));
    }

    @Test
    public void logisticsShowsTheRoute() throws Exception {
        ShopOrderListActivity list = orderList();
        // On order 332's row, img2 opens the logistics screen.
        tap(rowWith(list.findViewById(R.id.shopping_ac_order_recycle), "XF202403080002").findViewById(R.id.shopping_ad_order_list_img2));
        ShopWuLiuActivity wuliu = open(ShopWuLiuActivity.class);
        // The route screen must show the tracking number and a step of the route, both from the
        // store.
        assertTrue(joinedScreenTexts(wuliu).contains("物流单号：SF1234567890"));
        assertTrue(joinedScreenTexts(wuliu).contains("快件已到达济南转运中心"));
    }

    @Test
    public void oldOrdersListAndOpen() throws Exception {
        ShopOrderListActivity list = orderList();
        tap(list.findViewById(R.id.shopping_ac_order_history));
        ShopHistoryOrderActivity history = open(ShopHistoryOrderActivity.class);
        // Old orders have their own list, and opening one leads to the normal detail screen.
        tap(rowWith(history.findViewById(R.id.shopping_ac_order_history_recycle), "OLD20230101001"));
        ShopOrderDetailActivity detail = open(ShopOrderDetailActivity.class);
        assertTrue(joinedScreenTexts(detail).contains("蒙脱石散 3g*10袋"));
    }

    @Test
    public void managesAddressesWithTheAreaPicker() throws Exception {
        loginAs("13800000001");
        ManagerAddressActivity manager = Robolectric.buildActivity(ManagerAddressActivity.class).setup().get();
        settle();
        // The empty-state link adds a first address.
        tap(manager.findViewById(R.id.shopping_ac_addressmanager_ll_no));
        AddAddressActivity add = open(AddAddressActivity.class);
        ((EditText) add.findViewById(R.id.shopping_ac_address_add_ed_name)).setText("李四");
        ((EditText) add.findViewById(R.id.shopping_ac_address_add_ed_phone)).setText("13900000009");
        ((EditText) add.findViewById(R.id.shopping_ac_address_add_ed_address)).setText("建国路1号");
        tap(add.findViewById(R.id.shopping_ac_address_add_tv_select));
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        tap(add.findViewById(R.id.shopping_ac_address_add_manager_text));
        // made is the store's own row object; the assertions below read this same object after
        // each save.
        JsonObject made = row("addresses", "receiverName", "李四");
        assertEquals("北京市 北京市 朝阳区", made.get("address").getAsString());

        RecyclerView rows = manager.findViewById(R.id.shopping_ac_addressmanager_lv);
        // Ticking the new row's default checkbox must also clear the default flag on the seeded
        // address 321.
        tap(rowWith(rows, "李四").findViewById(R.id.shopping_ad_address_default));
        assertEquals("1", made.get("isDefault").getAsString());
        assertEquals("0", row("addresses", "id", "321").get("isDefault").getAsString());

        String areaCode = made.get("areaCode").getAsString();
        // Two edits in a row must keep the default flag and the area code unchanged while the name
        // changes.
        for (String name : new String[]{"李四二", "李四三"}) { // edited twice: the default and the area hold
            tap(rowWith(rows, "李四").findViewById(R.id.shopping_ad_address_edit));
            AddAddressActivity edit = open(AddAddressActivity.class);
            ((EditText) edit.findViewById(R.id.shopping_ac_address_add_ed_name)).setText(name);
            tap(edit.findViewById(R.id.shopping_ac_address_add_manager_text));
        }
        assertEquals("李四三", made.get("receiverName").getAsString());
        assertEquals("1", made.get("isDefault").getAsString());
        assertEquals(areaCode, made.get("areaCode").getAsString());

        tap(rowWith(rows, "张三").findViewById(R.id.shopping_ad_address_edit)); // an edit makes 张三 the default again
        AddAddressActivity first = open(AddAddressActivity.class);
        ((CheckBox) first.findViewById(R.id.shopping_ac_address_add_tv_default)).setChecked(true);
        tap(first.findViewById(R.id.shopping_ac_address_add_manager_text));
        // The list refreshes after the save, so the test waits until only the edited address's
        // checkbox is ticked.
        waitFor(() -> ((CheckBox) rowWith(rows, "张三").findViewById(R.id.shopping_ad_address_default)).isChecked()
                && !((CheckBox) rowWith(rows, "李四").findViewById(R.id.shopping_ad_address_default)).isChecked());
        tap(rowWith(rows, "李四").findViewById(R.id.shopping_ad_address_edit));
        AddAddressActivity old = open(AddAddressActivity.class);
        // Saving the other address unchanged keeps its unticked flag, so address 321 stays the
        // default.
        tap(old.findViewById(R.id.shopping_ac_address_add_manager_text)); // saved as its form shows it
        waitFor(old::isFinishing);
        assertEquals("0", made.get("isDefault").getAsString());
        assertEquals("1", row("addresses", "id", "321").get("isDefault").getAsString());

        tap(rowWith(rows, "李四").findViewById(R.id.shopping_ad_address_delete));
        okTipper();
        // Deleting with confirmation removes the row, so a lookup by its id is null.
        assertNull(row("addresses", "id", made.get("id").getAsString()));
    }
}
