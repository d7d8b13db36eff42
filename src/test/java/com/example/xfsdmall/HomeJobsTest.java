/*
 * Drives the home tab and the screens it leads to through Robolectric against the test server of
 * ServerTestBase. Those screens are the message centre, site search, the doctor list and detail,
 * and the category articles. Each test then checks the texts on screen, the rows in the server's
 * store, or which screen was started. Replies arrive asynchronously, so waitFor polls until the
 * expected texts appear. Clicks are followed by idling the main looper so that handlers acting
 * after the press animation can run. The opened helper consumes one started intent per call, so
 * calls must match the launches one for one and in order.
 */
package com.example.xfsdmall;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.xfsdmall.index.activity.CategoryBigClassActivity;
import com.example.xfsdmall.index.activity.MessageSystemActivity;
import com.example.xfsdmall.index.activity.MessageWuliuActivity;
import com.example.xfsdmall.index.activity.MessageSystemDetailActivity;
import com.example.xfsdmall.index.article.ArticleDetailActivity;
import com.example.xfsdmall.index.doctor.DoctorArticleListActivity;
import com.example.xfsdmall.index.doctor.DoctorDetailActivity;
import com.example.xfsdmall.index.doctor.DoctorDetailDetailActivity;
import com.example.xfsdmall.index.doctor.DoctorListActivity;
import com.example.xfsdmall.index.search.IndexSearchMoreActivity;
import com.example.xfsdmall.index.search.IndexSearchResultActivity;
import com.example.xfsdmall.shopping.activity.ShopGoodsDetailActivity;
import com.example.xfsdmall.shopping.activity.ShopOrderDetailActivity;
import com.example.xfsdmall.utils.HistoryCache;
import com.google.gson.JsonObject;
import com.kongzue.baseframework.BaseActivity;
import com.kongzue.baseframework.util.JumpParameter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class HomeJobsTest extends ServerTestBase {

    /** The parameters the app handed to the screen it opened last (checks the screen's class). */
    private static JumpParameter opened(Class<? extends BaseActivity> cls) {
        // The target class is asserted before anything else, so a tap that opened the wrong screen
        // fails here rather than on a missing parameter.
        Intent i = nextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        // Only get() is called on the controller, so no lifecycle method runs on the rebuilt
        // screen and it sends no request of its own. The started intent is used only to read the
        // JumpParameter the app passed.
        return Robolectric.buildActivity(cls, i).get().getParameter();
    }

    /** Lets the tap animations (alpha_action) run to their end. */
    private static void animate() {
        // This advances Robolectric's virtual clock on the main looper, so no real time passes.
        // Two seconds is enough for the press animation to end, and the screens act only when it
        // ends.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static void tapRow(RecyclerView rv, int pos) {
        // The row must be attached before it can be clicked. pos indexes the views currently
        // attached to the RecyclerView, not the adapter, so it only means the adapter position
        // while the list is scrolled to the top.
        waitFor(() -> rv.getChildCount() > pos);
        rv.getChildAt(pos).performClick();
        animate();
    }

    private static void tapItem(AdapterView<?> list, int pos) {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > pos);
        // The item view is built fresh from the adapter and never attached to the list. pos is
        // passed as both position and id, so listeners that use the position get the right row.
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        animate();
    }

    private static View popup() {
        // The popup is looked up again on each call instead of being kept. This way it follows
        // whichever popup window the last tap showed.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void homeTabShowsTheFeedAndOpensItsEntries() {
        // setup() runs the activity through create, start and resume. The wait holds until every
        // part of the home feed has loaded: doctors, news, questions and goods.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> joinedScreenTexts(main).contains("李明") && joinedScreenTexts(main).contains("流感季节如何做好防护")
                && joinedScreenTexts(main).contains("高血压患者日常如何控制血压") && joinedScreenTexts(main).contains("降压药需要终身服用吗？")
                && joinedScreenTexts(main).contains("阿司匹林肠溶片 100mg*30片"));
        tapRow(main.findViewById(R.id.index_fm_doctor_recycle), 0);
        // The ids 1, 2, 4 and 201 checked below are those of the first row in each section of the
        // server's data.
        JumpParameter doctor = opened(DoctorDetailActivity.class);
        assertEquals(1, doctor.getInt("id"));
        assertEquals(2, doctor.getInt("userId"));
        tapRow(main.findViewById(R.id.index_fm_qa_recycle), 0);
        assertEquals(4, opened(ArticleDetailActivity.class).getInt("id"));
        tapItem(main.findViewById(R.id.index_fm_goods_list), 0);
        assertEquals(201, opened(ShopGoodsDetailActivity.class).getInt("goodsId"));
        // Changing the news batch must leave the screen showing articles. The wait only proves
        // that the list was filled again and not left empty.
        main.findViewById(R.id.index_fm_news_change).performClick();
        waitFor(() -> joinedScreenTexts(main).contains("流感季节如何做好防护"));

        main.findViewById(R.id.index_fm_search).performClick();
        // The search, doctor and category entries are checked only by the class of the screen they
        // start.
        assertEquals(IndexSearchResultActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.index_fm_doctor).performClick();
        assertEquals(DoctorListActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.index_fm_category).performClick();
        assertEquals(CategoryBigClassActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void messageCentreCountsUnreadAndMarksANoticeReadOnOpening() throws Exception {
        // The unread count and notices belong to the logged-in user, so the test logs in before
        // the main screen loads.
        loginAs("13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView count = main.findViewById(R.id.index_fm_msg_num);
        waitFor(() -> "未读 3".equals(count.getText().toString()));
        waitFor(() -> joinedScreenTexts(main).contains("系统通知\n春季健康讲座") && joinedScreenTexts(main).contains("订单通知\n订单已发货"));

        main.findViewById(R.id.index_fm_msg_system).performClick();
        MessageSystemActivity system = buildStartedActivity(MessageSystemActivity.class);
        waitFor(() -> joinedScreenTexts(system).contains("欢迎参加春季健康讲座。"));
        assertFalse(joinedScreenTexts(system).contains("<p>")); // the content shows as text
        tapRow(system.findViewById(R.id.index_ac_message_system_rv), 0);
        // Opening the first notice must record a read on the server. The table reaching two rows,
        // one of them for notice 4, is the sign that the tap was handled.
        waitFor(() -> server.store.table("noticeReads").size() == 2);
        assertNotNull(server.store.find("noticeReads", "noticeId", "4"));
        MessageSystemDetailActivity detail = buildStartedActivity(MessageSystemDetailActivity.class);
        waitFor(() -> joinedScreenTexts(detail).contains("春季健康讲座") && joinedScreenTexts(detail).contains("运营中心"));

        // The main screen recounts unread notices only when the local "msg" broadcast arrives. The
        // test sends it directly, so this checks the receiver; the count drops from 3 to 2 after
        // the read recorded above.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("msg"));
        waitFor(() -> "未读 2".equals(count.getText().toString()));

        main.findViewById(R.id.index_fm_msg_order).performClick(); // the order notice opens its order
        // Each buildStartedActivity call here builds the screen from the intent started by the tap
        // just before it. That is why each one directly follows its tap.
        MessageWuliuActivity orders = buildStartedActivity(MessageWuliuActivity.class);
        tapRow(orders.findViewById(R.id.index_ac_message_wuliu_rv), 0);
        ShopOrderDetailActivity order = buildStartedActivity(ShopOrderDetailActivity.class);
        waitFor(() -> joinedScreenTexts(order).contains("XF202403080002"));
    }

    @Test
    public void searchRefusesAnEmptyKeywordKeepsHistoryAndOpensTheTappedResult() {
        IndexSearchResultActivity search = Robolectric.buildActivity(IndexSearchResultActivity.class).setup().get();
        EditText box = search.findViewById(R.id.search_ed);
        box.setText("");
        // The search runs from the keyboard's search action, the same path as pressing search in
        // the input method.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        // An empty keyword must be refused before anything is stored, so the history stays empty.
        assertTrue(HistoryCache.toArray(search).isEmpty());

        box.setText("糖尿病");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // After one valid search the history holds exactly that keyword.
        assertEquals("[糖尿病]", HistoryCache.toArray(search).toString());
        waitFor(() -> joinedScreenTexts(search).contains("糖尿病饮食的五个误区") && joinedScreenTexts(search).contains("陈静"));
        // The second result list holds articles and the fourth holds goods. Tapping the first item
        // of each must open it with the id from the server data.
        tapItem(search.findViewById(R.id.search_flow_recycler_view2), 0);
        assertEquals(2, opened(ArticleDetailActivity.class).getInt("id"));

        box.setText("阿胶");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> joinedScreenTexts(search).contains("东阿阿胶 250g"));
        tapItem(search.findViewById(R.id.search_flow_recycler_view4), 0);
        assertEquals(204, opened(ShopGoodsDetailActivity.class).getInt("goodsId"));
    }

    @Test
    public void moreGoodsRefreshEnds() {
        IndexSearchResultActivity search = Robolectric.buildActivity(IndexSearchResultActivity.class).setup().get();
        EditText box = search.findViewById(R.id.search_ed);
        box.setText("阿胶");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // settle lets the goods search finish before the "more" title is tapped, so the more
        // screen opens for that keyword.
        settle();
        search.findViewById(R.id.search_title4).performClick();
        animate();
        IndexSearchMoreActivity more = buildStartedActivity(IndexSearchMoreActivity.class);
        waitFor(() -> joinedScreenTexts(more).contains("东阿阿胶 250g"));
        SmartRefreshLayout refresh = more.findViewById(R.id.index_ac_search_more_refresh);
        refresh.autoRefresh();
        // The refresh must return to the idle state; a refresh that never ended would leave it in
        // a refreshing state. The count below then checks that the rows were replaced rather than
        // appended, so the goods appears exactly once.
        waitFor(() -> refresh.getState() == RefreshState.None);
        assertEquals(1, texts(more.findViewById(R.id.search_more_flow_recycler_view4)).stream().filter("东阿阿胶 250g"::equals).count());
    }

    @Test
    public void doctorListFiltersByDepartmentAreaAndTitle() {
        DoctorListActivity list = Robolectric.buildActivity(DoctorListActivity.class).setup().get();
        waitFor(() -> joinedScreenTexts(list).contains("李明") && joinedScreenTexts(list).contains("陈静") && joinedScreenTexts(list).contains("赵强"));

        list.findViewById(R.id.doctor_list_tv1).performClick();
        // The sub-department list is only filled once the popup's first level has loaded. Waiting
        // for its two rows keeps the tap below from landing on an empty adapter.
        waitFor(() -> ((ListView) popup().findViewById(R.id.diagonsis_dialog_listview2)).getAdapter().getCount() == 2);
        tapItem(popup().findViewById(R.id.diagonsis_dialog_listview2), 1);   // 内科 > 内分泌科
        waitFor(() -> joinedScreenTexts(list).contains("陈静") && !joinedScreenTexts(list).contains("李明") && !joinedScreenTexts(list).contains("赵强"));
        assertTrue(joinedScreenTexts(list).contains("内分泌科"));

        list.findViewById(R.id.doctor_list_tv2).performClick();
        // The area popup has two levels, province then city. A filter takes effect only after the
        // second level is tapped.
        tapItem(popup().findViewById(R.id.diagonsis_dialog_listview1), 0);   // 北京市
        tapItem(popup().findViewById(R.id.diagonsis_dialog_listview2), 0);
        waitFor(() -> !joinedScreenTexts(list).contains("陈静"));
        assertFalse(joinedScreenTexts(list).contains("赵强"));   // 北京 and 内分泌科: nobody

        list.findViewById(R.id.doctor_list_tv1).performClick();
        tapItem(popup().findViewById(R.id.diagonsis_dialog_listview1), 1);   // 外科
        tapItem(popup().findViewById(R.id.diagonsis_dialog_listview2), 0);   // 骨科
        waitFor(() -> joinedScreenTexts(list).contains("赵强"));

        list.findViewById(R.id.doctor_list_tv3).performClick();
        // The title grid does not filter on its own; the confirm button below applies the choice.
        GridView titles = popup().findViewById(R.id.doctor_dialog_select_grid2);
        tapItem(titles, 0);   // 主任医师: 赵强 is 主治医师
        popup().findViewById(R.id.diagonsis_dialog_tv_look).performClick();
        waitFor(() -> !joinedScreenTexts(list).contains("赵强"));
    }

    @Test
    public void doctorDetailFollowsAndOpensIntroductionAndArticles() throws Exception {
        // Following needs a logged-in user, and the attention rows are stored under that user's
        // id.
        loginAs("13800000003");
        DoctorListActivity list = Robolectric.buildActivity(DoctorListActivity.class).setup().get();
        tapItem(list.findViewById(R.id.doctor_list_listview), 0);
        DoctorDetailActivity detail = buildStartedActivity(DoctorDetailActivity.class);
        TextView follow = detail.findViewById(R.id.doctor_detail_view1_attention);
        // The follow label is checked together with the article list, so the follow state is read
        // only after the detail has fully loaded.
        waitFor(() -> "关注".equals(follow.getText().toString()) && joinedScreenTexts(detail).contains("高血压患者日常如何控制血压"));
        follow.performClick();
        waitFor(() -> "已关注".equals(follow.getText().toString()));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(server.store.find("attentions", "userId", "3"));
        follow.performClick();
        waitFor(() -> "关注".equals(follow.getText().toString()));
        // A second tap must remove the attention row again, so following works as a toggle on both
        // the label and the server.
        assertNull(server.store.find("attentions", "userId", "3"));

        detail.findViewById(R.id.doctor_detail_view1_name).performClick();
        DoctorDetailDetailActivity intro = buildStartedActivity(DoctorDetailDetailActivity.class);
        waitFor(() -> joinedScreenTexts(intro).contains("从事心血管内科临床工作二十余年。"));
        // The introduction screen must show its two labels, each followed by its text, in this
        // order.
        assertTrue(joinedScreenTexts(intro).contains("个人简介|从事心血管内科临床工作二十余年。|擅长|高血压、冠心病、心律失常的诊治"));
        for (int i = 0; i < 20; i++) {
            // deepCopy keeps the seeded essay unchanged while each copy gets its own id, 100 to
            // 119. The copies keep every other field of essay 2, so they belong to the same
            // doctor.
            JsonObject e = row("essays", "id", "2").deepCopy();
            e.addProperty("id", 100 + i);
            server.store.table("essays").add(e);
        }
        // The essays are added after the detail screen has loaded but before the article list
        // opens. So only the list's requests see all 23.
        detail.findViewById(R.id.doctor_detail_view2_more).performClick();
        DoctorArticleListActivity articles = buildStartedActivity(DoctorArticleListActivity.class);
        waitFor(() -> joinedScreenTexts(articles).contains("糖尿病饮食的五个误区") && joinedScreenTexts(articles).contains("流感季节如何做好防护"));
        RecyclerView rows = articles.findViewById(R.id.category_ac_article_img_recycle);
        SmartRefreshLayout refresh = articles.findViewById(R.id.category_ac_article_img_refresh);
        refresh.autoLoadMore();   // the doctor's 23 articles: a page of 20, then the other 3
        // After one load-more, the first page of 20 plus the remaining 3 gives 23 rows, and the
        // refresh layout must be idle again.
        waitFor(() -> refresh.getState() == RefreshState.None && rows.getAdapter().getItemCount() == 23);
        tapRow(rows, 0);
        assertEquals(ArticleDetailActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void categoryArticlesNarrowWithTheFilter() {
        CategoryBigClassActivity category = Robolectric.buildActivity(CategoryBigClassActivity.class).setup().get();
        waitFor(() -> joinedScreenTexts(category).contains("健康生活") && joinedScreenTexts(category).contains("降压药需要终身服用吗？")
                && joinedScreenTexts(category).contains("糖尿病饮食的五个误区"));
        category.findViewById(R.id.category_ac_class_tv_select).performClick();
        ListView groups = popup().findViewById(R.id.diagonsis_dialog_listview);
        // The filter popup has a single group, and the tap needs its adapter in place.
        waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getCount() == 1);
        // The group's grid lives inside a row view built fresh by the adapter. The tap goes to the
        // grid of that unattached copy, whose item listener still records the choice.
        View row = groups.getAdapter().getView(0, null, groups);
        tapItem(row.findViewById(R.id.diagosis_ad_dialog_grid), 1);   // 疾病类型 > 糖尿病
        popup().findViewById(R.id.diagonsis_dialog_tv_look).performClick();
        // The confirm click starts a press animation, and the filter is applied only after it
        // ends.
        animate();
        waitFor(() -> !joinedScreenTexts(category).contains("降压药需要终身服用吗？"));
        assertTrue(joinedScreenTexts(category).contains("糖尿病饮食的五个误区"));
    }
}
