/*
 * Drives the mall tab and its screens through Robolectric against the test server. These are the
 * goods lists and their sorting, goods search, goods detail, the specification sheet and the cart.
 * Taps go through helpers that click, then idle the main looper for a second, because the screens
 * act when the press animation ends. Texts are located on screen by exact match, and dialogs are
 * found through ShadowDialog. Cart checks read the server's carts table directly, so each
 * assertion covers both what the screen shows and what the server stored.
 */
package com.example.xfsdmall;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.xfsdmall.shopping.activity.EvealutionListActivity;
import com.example.xfsdmall.shopping.activity.ShopGoodsDetailActivity;
import com.example.xfsdmall.shopping.activity.ShopSearchResultActivity;
import com.example.xfsdmall.shopping.activity.ShopSubmitOrderActivity;
import com.example.xfsdmall.shopping.activity.ShoppingCartActivity;
import com.example.xfsdmall.shopping.activity.ShoppingListActivity;
import com.example.xfsdmall.shopping.activity.ShoppingSearchIndexActivity;
import com.example.xfsdmall.utils.ShopHistoryCache;
import com.google.gson.JsonObject;
import com.kongzue.baseframework.BaseActivity;
import com.kongzue.baseframework.util.JumpParameter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

public class MallJobsTest extends ServerTestBase {

    /** Clicks and lets the press animation end (the screens act in onAnimationEnd). */
    private static void tap(View v) {
        v.performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Taps the visible text under root: an adapter item through its AdapterView, else the view. */
    private static void tapText(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("no " + text + " in " + texts(root));
        // This walks up from the matched text to the child just below an AdapterView ancestor.
        // That child is the item view, whose position the AdapterView can resolve. Item listeners
        // only fire through performItemClick, not through a click on an inner TextView.
        for (View child = v; child.getParent() instanceof View; child = (View) child.getParent()) {
            ViewParent p = child.getParent();
            if (p instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) p;
                int pos = list.getPositionForView(child);
                list.performItemClick(child, pos, pos);
                shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
                return;
            }
        }
        // With no AdapterView ancestor, for example inside a RecyclerView, the matched view itself
        // is clicked.
        tap(v);
    }

    private static View find(View view, String text) {
        // A view that is invisible or gone is skipped together with everything under it, so hidden
        // copies of a text never match. The search is depth-first in child order, and the first
        // match wins.
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static List<String> shown(android.app.Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** Whether the screen shows x before y, after letting a layout pass run. */
    private static boolean before(android.app.Activity a, String x, String y) {
        // Fifty milliseconds of idling lets a re-sorted list lay out its new rows before they are
        // read.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        List<String> t = shown(a);
        // If y is missing, its index is -1 while x's index is at least 0, so the result is false.
        // A missing y therefore never counts as x coming first.
        return t.contains(x) && t.indexOf(x) < t.indexOf(y);
    }

    /** Waits until the latest dialog shows the text, and returns its view. */
    private static View dialogWith(String text) {
        waitFor(() -> {
            // The looper is idled on each poll, because dialogs are shown from posted work and
            // would not appear otherwise.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && texts(d.getWindow().getDecorView()).contains(text);
        });
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Opens screen cls with the parameter as the app's jump does, from a started MainActivity. */
    private <T extends BaseActivity> T open(Class<T> cls, JumpParameter p) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Starting through jump builds the intent the way the app does. The started intent is then
        // set up fully as the screen under test.
        main.jump(cls, p);
        return Robolectric.buildActivity(cls, nextStartedActivity()).setup().get();
    }

    private JsonObject cartLine(String productId) {
        for (com.google.gson.JsonElement e : server.store.table("carts")) {
            JsonObject c = e.getAsJsonObject();
            // Ids are compared as strings, so rows that store them as numbers or as strings both
            // match. Only lines of user 1 count, and the first match is returned, or null if there
            // is none.
            if (c.get("userId").getAsString().equals("1") && c.get("productId").getAsString().equals(productId)) return c;
        }
        return null;
    }

    @Test
    public void shopHomeShowsSectionsDepartmentsAndGoods() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getBottomBar().selectTab(1);
        RecyclerView grid = main.findViewById(R.id.shopping_fm_recycle);
        // The mall grid starts with five goods. Choosing a department narrows it to one, and the
        // tonic section narrows it to two.
        waitFor(() -> grid.getAdapter().getItemCount() == 5);
        assertTrue(shown(main).containsAll(Arrays.asList("专科用药", "健康滋补", "全部科室", "心内科", "消化内科", "128人付款")));

        tapText(main.findViewById(R.id.stackLabelView2), "消化内科");
        waitFor(() -> grid.getAdapter().getItemCount() == 1);
        tapText(main.findViewById(R.id.shopping_fm_fixedindicationView), "健康滋补");
        // The section's own sub-label must appear as well as the narrower list. This shows that
        // the indicator tap switched the section and not just the list.
        waitFor(() -> find(main.getWindow().getDecorView(), "营养保健") != null && grid.getAdapter().getItemCount() == 2);

        ((SmartRefreshLayout) main.findViewById(R.id.shopping_fm_smartlayout)).autoRefresh();
        // A pull-to-refresh reloads the full list of five, whatever filters were chosen before.
        waitFor(() -> grid.getAdapter().getItemCount() == 5);

        for (int i = 0; i < 30; i++) { // 35 goods: the first page holds 30, scrolling to the end loads the rest
            JsonObject g = new JsonObject();
            g.addProperty("id", 900 + i);
            g.addProperty("name", "g" + i);
            server.store.table("goods").add(g);
        }
        ((SmartRefreshLayout) main.findViewById(R.id.shopping_fm_smartlayout)).autoRefresh();
        // The refreshed list holds at least the first page of 30. Scrolling to position 29 then
        // reaches its end, which fetches the remaining 5, giving 35.
        waitFor(() -> grid.getAdapter().getItemCount() >= 30);
        grid.scrollToPosition(29);
        waitFor(() -> grid.getAdapter().getItemCount() == 35);

        grid.scrollToPosition(0);
        settle();
        // findViewByPosition only finds attached rows. Scrolling back to 0 and settling makes row
        // 0 present before it is tapped.
        tap(grid.getLayoutManager().findViewByPosition(0));
        Intent detail = nextStartedActivity();
        assertEquals(ShopGoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        ShopGoodsDetailActivity d = Robolectric.buildActivity(ShopGoodsDetailActivity.class, detail).setup().get();
        waitFor(() -> shown(d).contains("15.5"));
    }

    @Test
    public void categoryListFromTheMallTabSortsByPrice() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getBottomBar().selectTab(1);
        tap(main.findViewById(R.id.shopping_fm_pinpai)); // the brand image: every goods
        assertEquals(ShoppingListActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        AdapterView<?> categories = main.findViewById(R.id.shopping_fm_gridview_category);
        // The category grid shows three categories, and the third one's image opens the goods list
        // used below.
        waitFor(() -> categories.getChildCount() == 3);
        tap(categories.getChildAt(2).findViewById(R.id.category_ad_img));
        ShoppingListActivity list = Robolectric.buildActivity(ShoppingListActivity.class, nextStartedActivity()).setup().get();
        waitFor(() -> shown(list).contains("新疆若羌灰枣 预售"));
        assertTrue(shown(list).contains("滋补养生"));
        // Prices are compared by the order of their labels on screen, as read by before.
        assertTrue(before(list, "¥198.0", "¥39.9")); // by the shop's order
        View price = list.findViewById(R.id.shopping_ac_good_list_tv3);
        tap(price); // by price, lowest first; each tap after the first reverses
        waitFor(() -> before(list, "¥39.9", "¥198.0"));
        tap(price);
        waitFor(() -> before(list, "¥198.0", "¥39.9"));
        tap(price);
        waitFor(() -> before(list, "¥39.9", "¥198.0"));
        tap(list.findViewById(R.id.shopping_ac_good_list_tv2)); // by sales: 300 before 5
        // In sales order, the 198.0 goods sells more than the 39.9 one, so it comes first.
        waitFor(() -> before(list, "¥198.0", "¥39.9"));
        tap(price); // back to price after another order: lowest first, then reversed
        waitFor(() -> before(list, "¥39.9", "¥198.0"));
        tap(price);
        waitFor(() -> before(list, "¥198.0", "¥39.9"));
        tapText(list.getWindow().getDecorView(), "东阿东阿阿胶 250g");
        assertEquals(ShopGoodsDetailActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchSavesHistoryAndShowsGoods() {
        ShoppingSearchIndexActivity search = Robolectric.buildActivity(ShoppingSearchIndexActivity.class).setup().get();
        waitFor(() -> shown(search).contains("丹参"));
        EditText ed = search.findViewById(R.id.search_ed_search);
        // The box is empty here, so the search is refused with a toast and no result screen
        // starts.
        ed.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertNull(nextStartedActivity());

        ed.setText("阿胶");
        ed.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A valid search stores its keyword in history before the result screen is opened.
        assertEquals(Arrays.asList("阿胶"), ShopHistoryCache.toArray(search));
        Intent i = nextStartedActivity();
        ShopSearchResultActivity result = Robolectric.buildActivity(ShopSearchResultActivity.class, i).setup().get();
        waitFor(() -> shown(result).contains("东阿阿胶 250g"));
        EditText again = result.findViewById(R.id.search_ed); // a word with no match clears the old rows
        again.setText("无此商品");
        again.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> shown(result).contains("暂无相关商品"));
        assertFalse(shown(result).contains("东阿阿胶 250g"));
        // The hot word is tapped on the index screen, which is still alive. History keeps
        // insertion order, so it reads the earlier keyword, then the hot word.
        tapText(search.getWindow().getDecorView(), "丹参");
        assertEquals(Arrays.asList("阿胶", "丹参"), ShopHistoryCache.toArray(search));
        assertEquals(ShopSearchResultActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void goodsDetailShowsCollectsSharesAndCommentsAndCallsService() throws Exception {
        loginAs("13800000001"); // the number comes with the log-in reply
        ShopGoodsDetailActivity d = open(ShopGoodsDetailActivity.class, new JumpParameter().put("goodsId", 201));
        waitFor(() -> shown(d).contains("15.5"));
        assertTrue(shown(d).containsAll(Arrays.asList("已选30片/盒", "免运费", "物流很快，包装完好。", "(1人参与）")));

        tap(d.findViewById(R.id.shopping_ac_good_detail_collect));
        waitFor(() -> server.store.find("goodsCollects", "goodsId", "201") != null);

        tap(d.findViewById(R.id.shoping_good_detail_all));
        EvealutionListActivity comments = Robolectric.buildActivity(EvealutionListActivity.class, nextStartedActivity()).setup().get();
        waitFor(() -> shown(comments).contains("物流很快，包装完好。"));
        // The review has text only, so its image grid must be empty.
        assertEquals(0, ((AdapterView<?>) comments.findViewById(R.id.shoping_ad_comment_gridview)).getAdapter().getCount()); // a text-only review

        tap(d.findViewById(R.id.shopping_ac_good_detail_kefu));
        assertTrue(texts(dialogWith("去拨打")).contains("0571-8765432"));

        // Sharing needs storage permission, and granting it first lets the tap go straight to the
        // share sheet.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(d.findViewById(R.id.image_End_go));
        dialogWith("微信好友");
    }

    @Test
    public void chooseSpecificationAndQuantityThenAddToCart() throws Exception {
        loginAs("13800000001");
        ShopGoodsDetailActivity d = open(ShopGoodsDetailActivity.class, new JumpParameter().put("goodsId", 204));
        waitFor(() -> shown(d).contains("198.0"));
        settle();
        tap(d.findViewById(R.id.txt_add_gowu));
        View sheet = dialogWith("礼盒装");
        tapText(sheet, "礼盒装");
        // Picking the gift-box specification switches the sheet's price to 228.0.
        waitFor(() -> texts(sheet).contains("228.0"));
        tap(sheet.findViewById(R.id.good_add_btn));
        tap(sheet.findViewById(R.id.good_add_shopping_cart));
        waitFor(() -> cartLine("306") != null);
        // The line starts at quantity 1, and the one plus tap makes it 2. The sheet adds the
        // chosen specification's product 306 rather than the goods' default.
        assertEquals(2, cartLine("306").get("number").getAsInt());
        dialogWith("加入购物车成功");
    }

    @Test
    public void buyNowOpensSubmitOrder() throws Exception {
        loginAs("13800000001");
        ShopGoodsDetailActivity d = open(ShopGoodsDetailActivity.class, new JumpParameter().put("goodsId", 202));
        waitFor(() -> shown(d).contains("32.8"));
        settle();
        tap(d.findViewById(R.id.txt_add_buy));
        tap(dialogWith("180丸/瓶").findViewById(R.id.good_add_shopping_cart));
        // The submit screen starts only after the server replies, so the started intents are
        // polled until one targets it.
        waitFor(() -> {
            Intent i = nextStartedActivity();
            return i != null && i.getComponent().getClassName().equals(ShopSubmitOrderActivity.class.getName());
        });
    }

    private ShoppingCartActivity cart() {
        ShoppingCartActivity c = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        waitFor(() -> shown(c).contains("东阿阿胶 250g"));
        return c;
    }

    private static View row(ShoppingCartActivity c, int i) {
        RecyclerView list = c.findViewById(R.id.shopping_ac_cart_list);
        // findViewByPosition returns only rows that are laid out. The cart's rows fit on screen,
        // so positions 0 and 1 are both present.
        return list.getLayoutManager().findViewByPosition(i);
    }

    @Test
    public void cartSelectsTotalsChangesQuantityAndChecksOut() throws Exception {
        loginAs("13800000001");
        ShoppingCartActivity c = cart();
        tap(row(c, 0).findViewById(R.id.shoping_ad_cart_select));
        // Selecting only the first line gives a total equal to its price, 32.8.
        assertTrue(shown(c).contains("¥ 32.8"));
        tap(c.findViewById(R.id.shopping_ac_cart_select_all));
        // Selecting all adds the second line: 32.8 + 2 × 198 = 428.8. The checkout label counts
        // lines, not units.
        assertTrue(shown(c).containsAll(Arrays.asList("¥ 428.8", "结算（2）")));
        tap(row(c, 1).findViewById(R.id.good_add_btn));
        // The plus tap must reach the server (quantity 3) and also update the total: 32.8 + 3 ×
        // 198 = 626.8.
        waitFor(() -> cartLine("305").get("number").getAsInt() == 3 && shown(c).contains("¥ 626.8"));
        tap(c.findViewById(R.id.shopping_ac_cart_do_text));
        waitFor(() -> {
            Intent i = nextStartedActivity();
            return i != null && i.getComponent().getClassName().equals(ShopSubmitOrderActivity.class.getName());
        });
    }

    @Test
    public void cartSpecificationChangeMovesTheLine() throws Exception {
        loginAs("13800000001");
        ShoppingCartActivity c = cart();
        tap(c.findViewById(R.id.shopping_ac_cart_select_all));
        tap(row(c, 1).findViewById(R.id.shopping_ad_cart_guige));
        View sheet = dialogWith("礼盒装");
        tapText(sheet, "礼盒装");
        waitFor(() -> texts(sheet).contains("228.0"));
        tap(sheet.findViewById(R.id.good_add_shopping_cart));
        waitFor(() -> cartLine("306") != null && shown(c).containsAll(Arrays.asList("¥ 488.8", "250g礼盒装"))); // 32.8 + 2 × 228
        // A specification change replaces the line: product 305's line is removed and 306 keeps
        // its quantity of 2.
        assertNull(cartLine("305"));
        assertEquals(2, cartLine("306").get("number").getAsInt());
        // The plus on the same row must now change the new 306 line, which shows that the row was
        // rebound to it.
        tap(row(c, 1).findViewById(R.id.good_add_btn));
        waitFor(() -> cartLine("306").get("number").getAsInt() == 3);
        assertNull(cartLine("305"));
    }

    @Test
    public void cartSwipeDeleteRemovesTheRightLines() throws Exception {
        loginAs("13800000001");
        // A third line, for product 306 with quantity 1, is added to user 1's cart so that a
        // delete shifts a later row up.
        JsonObject third = new JsonObject();
        third.addProperty("userId", 1);
        third.addProperty("productId", 306);
        third.addProperty("number", 1);
        server.store.table("carts").add(third);
        ShoppingCartActivity c = cart();
        // Manager mode is switched on first, so that the swipe area shows a delete action.
        tap(c.findViewById(R.id.shopping_ac_cart_manager_text));
        tap(row(c, 0).findViewById(R.id.item_slide));
        RecyclerView list = c.findViewById(R.id.shopping_ac_cart_list);
        // Deleting row 0 removes product 303's line from the server and leaves two rows on screen.
        waitFor(() -> cartLine("303") == null && list.getAdapter().getItemCount() == 2);
        assertTrue(shown(c).contains("东阿阿胶 250g"));
        tap(row(c, 1).findViewById(R.id.good_add_btn));   // the last line, moved up by the delete
        waitFor(() -> cartLine("306").get("number").getAsInt() == 2);
        // After the shift, row 0 holds product 305, and deleting it must remove that line.
        tap(row(c, 0).findViewById(R.id.item_slide));
        waitFor(() -> cartLine("305") == null);
    }

    @Test
    public void cartRowOpensItsGoods() throws Exception {
        loginAs("13800000001");
        ShoppingCartActivity c = cart();
        // Row 1 is the 198.0 goods, so its detail screen must open and show that price without
        // finishing.
        tap(row(c, 1).findViewById(R.id.shopping_ad_cart_goods));
        ShopGoodsDetailActivity d = Robolectric.buildActivity(ShopGoodsDetailActivity.class, nextStartedActivity()).setup().get();
        assertFalse(d.isFinishing());
        waitFor(() -> shown(d).contains("198.0"));
    }
}
