/*
 * Loads the home screen's sections over HttpWorking into LinkedLists that back the adapters built
 * in initViews, then redraws them. getData fires three independent requests: appHome fills
 * doctors, lecture hall and goods and decides whether the error panel or the content shows,
 * essayNewsList fills the news, and getHotQA loads page 1 of questions. Pull-to-refresh and the
 * retry button rerun getData, and load-more asks for page+1. getMsg updates the unread badge and
 * the latest notices at start, when a message screen responds, and when MainActivity forwards a
 * msg broadcast.
 */
package com.example.xfsdmall.index;

import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.xfsdmall.MainActivity;
import com.example.xfsdmall.R;
import com.example.xfsdmall.base.HttpWorking;
import com.example.xfsdmall.category.adapter.CategoryDoctorRecycleAdapter;
import com.example.xfsdmall.index.activity.CategoryBigClassActivity;
import com.example.xfsdmall.index.activity.IndexFaTieActivity;
import com.example.xfsdmall.index.activity.MessageQAActivity;
import com.example.xfsdmall.index.activity.MessageSystemActivity;
import com.example.xfsdmall.index.activity.MessageWuliuActivity;
import com.example.xfsdmall.index.adapter.IndexGoodListAdapter;
import com.example.xfsdmall.index.adapter.IndexHotMessageRecycleAdapter;
import com.example.xfsdmall.index.adapter.IndexHotQuestionRecycleAdapter;
import com.example.xfsdmall.index.article.ArticleDetailActivity;
import com.example.xfsdmall.index.doctor.DoctorDetailActivity;
import com.example.xfsdmall.index.doctor.DoctorListActivity;
import com.example.xfsdmall.index.model.IndexDetailModel;
import com.example.xfsdmall.index.model.IndexInfo;
import com.example.xfsdmall.index.model.IndexModel;
import com.example.xfsdmall.index.model.MessageModel;
import com.example.xfsdmall.index.search.IndexSearchResultActivity;
import com.example.xfsdmall.mine.login.LoginActivity;
import com.example.xfsdmall.shopping.activity.ShopGoodsDetailActivity;
import com.example.xfsdmall.shopping.model.ShopGoodDetailModel;
import com.example.xfsdmall.utils.MYPreferenceManager;
import com.example.xfsdmall.utils.view.MyListView;
import com.kongzue.baseframework.BaseFragment;
import com.kongzue.baseframework.interfaces.BindView;
import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.util.JumpParameter;
import com.kongzue.baseframework.util.OnJumpResponseListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.LinkedList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 首页 (tab 0): doctors, news, lecture hall, goods and hot questions (paged), with the entries to
 * search, writing a post, the doctor list, the categories and the message centre (unread count).
 */
@Layout(R.layout.index_fm_layout)
public class IndexFragment extends BaseFragment<MainActivity> {
    @BindView(R.id.index_fm_search)
    private TextView tv_search;
    @BindView(R.id.index_fm_fatie)
    private TextView tv_fatie;
    @BindView(R.id.index_fm_msg_num)
    private TextView tv_msgnum;
    @BindView(R.id.index_fm_doctor)
    private TextView tv_doctor;
    @BindView(R.id.index_fm_category)
    private TextView tv_category;
    @BindView(R.id.index_fm_msg_system)
    private TextView tv_system;
    @BindView(R.id.index_fm_msg_order)
    private TextView tv_order;
    @BindView(R.id.index_fm_msg_qa)
    private TextView tv_qa;
    @BindView(R.id.index_fm_news_change)
    private TextView tv_change;
    @BindView(R.id.index_fm_rl_nomsg)
    private RelativeLayout rl_nomsg;   //获取不到
    @BindView(R.id.index_fm_refresh)
    private TextView tv_nomsg;         //刷新
    @BindView(R.id.index_fm_smartlayout)
    private SmartRefreshLayout refreshLayout;
    @BindView(R.id.index_fm_doctor_recycle)
    private RecyclerView rv_doctor;
    @BindView(R.id.index_fm_news_recycle)
    private RecyclerView rv_news;
    @BindView(R.id.index_fm_hall_recycle)
    private RecyclerView rv_hall;
    @BindView(R.id.index_fm_qa_recycle)
    private RecyclerView rv_qa;
    @BindView(R.id.index_fm_goods_list)
    private MyListView lv_goods;

    /**
     * Created in initDatas; getMsg returns early while it is still null.
     */
    private HttpWorking httpWorking;
    /**
     * These lists are the adapters' own data, so they are changed in place and never replaced;
     * show() clears and refills them.
     */
    private LinkedList<IndexDetailModel> doctors = new LinkedList<>(), news = new LinkedList<>(),
            hall = new LinkedList<>(), hotQA = new LinkedList<>();
    private LinkedList<ShopGoodDetailModel> goods = new LinkedList<>();
    /**
     * The last hot-question page that loaded. It is set only after a successful response, so a
     * failed load-more asks for the same page number next time.
     */
    private int page = 1;

    @Override
    public void initViews() {
        CategoryDoctorRecycleAdapter doctorAdapter = new CategoryDoctorRecycleAdapter(doctors, me);
        // Click handlers read the list at click time, so they pick up rows loaded after initViews.
        doctorAdapter.setOnItemClickListener((v, pos) -> jump(DoctorDetailActivity.class,
                new JumpParameter().put("id", doctors.get(pos).id).put("userId", doctors.get(pos).userId)));
        list(rv_doctor, doctorAdapter);
        IndexHotMessageRecycleAdapter newsAdapter = new IndexHotMessageRecycleAdapter(news, me);
        newsAdapter.setOnItemClickListener((v, pos) -> openArticle(news.get(pos)));
        list(rv_news, newsAdapter);
        IndexHotMessageRecycleAdapter hallAdapter = new IndexHotMessageRecycleAdapter(hall, me);
        hallAdapter.setOnItemClickListener((v, pos) -> openArticle(hall.get(pos)));
        list(rv_hall, hallAdapter);
        IndexHotQuestionRecycleAdapter qaAdapter = new IndexHotQuestionRecycleAdapter(hotQA, me);
        qaAdapter.setOnItemClickListener((v, pos) -> openArticle(hotQA.get(pos)));
        list(rv_qa, qaAdapter);
        lv_goods.setAdapter(new IndexGoodListAdapter(me, goods));
    }

    /**
     * Nested scrolling is turned off so each list lays out inside the page's outer scroll instead
     * of scrolling on its own.
     */
    private void list(RecyclerView rv, RecyclerView.Adapter<?> adapter) {
        rv.setLayoutManager(new LinearLayoutManager(me));
        rv.setNestedScrollingEnabled(false);
        rv.setAdapter(adapter);
    }

    private void openArticle(IndexDetailModel item) {
        jump(ArticleDetailActivity.class, new JumpParameter().put("id", item.id));
    }

    @Override
    public void initDatas() {
        // HttpWorking must exist before getData and getMsg, which both use it.
        httpWorking = new HttpWorking(me);
        getData();
        getMsg();
    }

    @Override
    public void setEvents() {
        tv_search.setOnClickListener(v -> jump(IndexSearchResultActivity.class));
        // Login state is read on each click, so logging in later takes effect without rebuilding
        // the view.
        tv_fatie.setOnClickListener(v -> jump(new MYPreferenceManager(me).getIsLogin() ? IndexFaTieActivity.class : LoginActivity.class));
        tv_doctor.setOnClickListener(v -> jump(DoctorListActivity.class));
        tv_category.setOnClickListener(v -> jump(CategoryBigClassActivity.class));
        // This listener is passed with each message-screen jump, so the badge and notices reload
        // when that screen responds.
        OnJumpResponseListener reload = parameter -> getMsg();
        tv_system.setOnClickListener(v -> jump(MessageSystemActivity.class, reload));
        tv_order.setOnClickListener(v -> jump(MessageWuliuActivity.class, reload));
        tv_qa.setOnClickListener(v -> jump(MessageQAActivity.class, reload));
        // Swaps in another news batch from atWillEssayNewsList and replaces the list. A failure or
        // a non-200 code leaves the old news shown.
        tv_change.setOnClickListener(v -> httpWorking.atWillEssayNewsList().enqueue(new Callback<IndexModel>() {
            @Override
            public void onResponse(@NonNull Call<IndexModel> call, @NonNull Response<IndexModel> response) {
                if (response.body() != null && response.body().code == 200) show(rv_news, news, response.body().data, true);
            }

            @Override
            public void onFailure(@NonNull Call<IndexModel> call, @NonNull Throwable t) {
            }
        }));
        // The ListView position indexes goods directly.
        lv_goods.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) ->
                jump(ShopGoodsDetailActivity.class, new JumpParameter().put("goodsId", goods.get(position).id)));
        tv_nomsg.setOnClickListener(v -> getData());
        refreshLayout.setOnRefreshListener(layout -> getData());
        // Asks for the page after the last one loaded; page moves forward only on success in
        // getHotQA.
        refreshLayout.setOnLoadMoreListener(layout -> getHotQA(page + 1));
    }

    /**
     * With clear=false the rows are appended, which is how paging works. Null data still clears
     * when clear is set and still redraws, so a missing section empties its list.
     */
    private <T> void show(RecyclerView rv, LinkedList<T> into, LinkedList<T> data, boolean clear) {
        if (clear) into.clear();
        if (data != null) into.addAll(data);
        rv.getAdapter().notifyDataSetChanged();
    }

    /** Loads the home sections (appHome), the news (essayNewsList) and the first page of hot questions. */
    private void getData() {
        httpWorking.appHome().enqueue(new Callback<IndexInfo>() {
            @Override
            public void onResponse(@NonNull Call<IndexInfo> call, @NonNull Response<IndexInfo> response) {
                // finishRefresh runs on both paths, so the pull indicator stops whether or not the
                // load worked.
                refreshLayout.finishRefresh();
                IndexInfo body = response.body();
                // ok needs a body, code 200 and data. Any miss shows the rl_nomsg panel and hides
                // the refresh layout; its tv_nomsg button reruns getData.
                boolean ok = body != null && body.code == 200 && body.data != null;
                rl_nomsg.setVisibility(ok ? View.GONE : View.VISIBLE);
                refreshLayout.setVisibility(ok ? View.VISIBLE : View.GONE);
                if (!ok) return;
                show(rv_doctor, doctors, body.data.doctor == null ? null : body.data.doctor.children, true);
                show(rv_hall, hall, body.data.iectureHall == null ? null : body.data.iectureHall.children, true);
                // Goods sit in a ListView, so they are refilled here by hand; show() only works
                // with a RecyclerView.
                goods.clear();
                if (body.data.goodsList != null) goods.addAll(body.data.goodsList);
                ((IndexGoodListAdapter) lv_goods.getAdapter()).notifyDataSetChanged();
            }

            @Override
            public void onFailure(@NonNull Call<IndexInfo> call, @NonNull Throwable t) {
                refreshLayout.finishRefresh();
                rl_nomsg.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
            }
        });
        // Runs alongside appHome. Its failure leaves the news as it was and does not show the
        // error panel.
        httpWorking.essayNewsList(1).enqueue(new Callback<IndexInfo>() {
            @Override
            public void onResponse(@NonNull Call<IndexInfo> call, @NonNull Response<IndexInfo> response) {
                IndexInfo body = response.body();
                if (body != null && body.code == 200 && body.data != null) show(rv_news, news, body.data.rows, true);
            }

            @Override
            public void onFailure(@NonNull Call<IndexInfo> call, @NonNull Throwable t) {
            }
        });
        // Page 1 replaces the questions, so a refresh does not append to the old pages.
        getHotQA(1);
    }

    /** One page of hot questions (appHomeHotQA, 10 a page); page 1 replaces the list. */
    private void getHotQA(int pageNum) {
        httpWorking.appHomeHotQA(pageNum, "", "").enqueue(new Callback<IndexModel>() {
            @Override
            public void onResponse(@NonNull Call<IndexModel> call, @NonNull Response<IndexModel> response) {
                IndexModel body = response.body();
                if (body != null && body.code == 200) {
                    // Example: loading page 3 appends its rows; if it returns 7 rows (fewer than
                    // 10), load-more is closed with no more data, while 10 rows leave it open.
                    page = pageNum;
                    show(rv_qa, hotQA, body.data, pageNum == 1);
                    if (body.data == null || body.data.size() < 10) refreshLayout.finishLoadMoreWithNoMoreData();
                    else refreshLayout.finishLoadMore();
                } else {
                    // A non-200 reply just ends the spinner, and page stays unchanged.
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onFailure(@NonNull Call<IndexModel> call, @NonNull Throwable t) {
                refreshLayout.finishLoadMore();
            }
        });
    }

    /** The unread count (unread) and the latest notice of each kind (notice) on the message entries. */
    public void getMsg() {
        if (httpWorking == null) return;
        httpWorking.unread().enqueue(new Callback<MessageModel.MessageInfo>() {
            @Override
            public void onResponse(@NonNull Call<MessageModel.MessageInfo> call, @NonNull Response<MessageModel.MessageInfo> response) {
                MessageModel.MessageInfo body = response.body();
                if (body == null || body.code != 200 || body.data == null) return;
                // The badge is hidden at zero, but its text is set either way.
                tv_msgnum.setVisibility(body.data.totalNum > 0 ? View.VISIBLE : View.GONE);
                tv_msgnum.setText("未读 " + body.data.totalNum);
            }

            @Override
            public void onFailure(@NonNull Call<MessageModel.MessageInfo> call, @NonNull Throwable t) {
            }
        });
        httpWorking.notice().enqueue(new Callback<MessageModel.MessageAllInfo>() {
            @Override
            public void onResponse(@NonNull Call<MessageModel.MessageAllInfo> call, @NonNull Response<MessageModel.MessageAllInfo> response) {
                MessageModel.MessageAllInfo body = response.body();
                if (body == null || body.code != 200 || body.data == null) return;
                // Each entry shows its name, plus the latest title on a second line when one
                // exists.
                latest(tv_system, "系统通知", body.data.systemNotice);
                latest(tv_order, "订单通知", body.data.orderNotice);
                latest(tv_qa, "问答通知", body.data.essayQaNotice);
            }

            @Override
            public void onFailure(@NonNull Call<MessageModel.MessageAllInfo> call, @NonNull Throwable t) {
            }
        });
    }

    private void latest(TextView tv, String name, MessageModel notice) {
        tv.setText(notice == null ? name : name + "\n" + notice.noticeTitle);
    }
}
