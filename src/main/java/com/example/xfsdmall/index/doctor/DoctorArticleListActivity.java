/*
 * Shows a paged, pull-to-refresh list of one user's articles. The user id comes from the launch
 * parameters, and the list starts with an initial load of page 1. Refresh and load-more both go
 * through getArticle. Its callback appends rows to the list the adapter shares, then closes
 * whichever header or footer animation is running. When a request fails, finishFailed closes that
 * animation as failed and, for load-more, rolls the page counter back. The field page is shared by
 * both listeners and the callbacks, so it always holds the page last requested or the one to
 * retry.
 */
package com.example.xfsdmall.index.doctor;

import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.xfsdmall.R;
import com.example.xfsdmall.base.HttpWorking;
import com.example.xfsdmall.category.adapter.CategoryBigClassArticleAdapter;
import com.example.xfsdmall.index.article.ArticleDetailActivity;
import com.example.xfsdmall.index.model.ArticleDetailModel;
import com.example.xfsdmall.index.model.ArticleInfo;
import com.example.xfsdmall.utils.view.ProgressDialog;
import com.kongzue.baseframework.BaseActivity;
import com.kongzue.baseframework.interfaces.BindView;
import com.kongzue.baseframework.interfaces.DarkNavigationBarTheme;
import com.kongzue.baseframework.interfaces.DarkStatusBarTheme;
import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.interfaces.NavigationBarBackgroundColor;
import com.kongzue.baseframework.util.JumpParameter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.lang.reflect.Method;
import java.util.LinkedList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists one user's articles with pull-to-refresh, requesting them page by page from page 1.
 */
@Layout(R.layout.category_ac_article)
@DarkStatusBarTheme(true)
@NavigationBarBackgroundColor(r = 255, g = 255, b = 255, a = 255)
@DarkNavigationBarTheme(true)
public class DoctorArticleListActivity extends BaseActivity {
    /**
     * Next page number to request. The refresh listener resets it to 1, load-more raises it before
     * the request, and a failed load-more lowers it again.
     */
    private int page=1;
    @BindView(R.id.category_ac_article_img_back)
    private ImageView img_back;
    @BindView(R.id.category_ac_article_img_recycle)
    private RecyclerView recyclerView;
    private CategoryBigClassArticleAdapter doctorDetailView3RecycleAdapter;
    private HttpWorking httpWorking;
    private ProgressDialog dialog;
    @BindView(R.id.category_ac_article_img_refresh)
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * The same list instance is handed to the adapter, so every add or clear here must be followed
     * by notifyDataSetChanged.
     */
    private LinkedList<ArticleDetailModel> articleDetailModels=new LinkedList<>();
    @Override
    public void initViews() {
        // On API 26 only, a fixed orientation is requested just for windows that are neither
        // translucent nor floating, because that release rejects fixed orientation for such
        // windows.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void initDatas(JumpParameter parameter) {
        httpWorking=new HttpWorking(this);
        dialog=new ProgressDialog(this);
        // A missing extra gives -1, and then no first page is requested.
        final int userId=parameter.getInt("userId",-1);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(me, RecyclerView.VERTICAL,false);
        recyclerView.setLayoutManager(linearLayoutManager);
        doctorDetailView3RecycleAdapter=new CategoryBigClassArticleAdapter(articleDetailModels,me);
        recyclerView.setAdapter(doctorDetailView3RecycleAdapter);
        if (userId!=-1){
            getArticle(userId,page);
        }
        smartRefreshLayout.setRefreshHeader(new ClassicsHeader(this));
        smartRefreshLayout.setRefreshFooter(new ClassicsFooter(this));
        smartRefreshLayout.setEnableLoadMore(true);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Clearing and notifying before the request removes stale rows at once, and
                // setNoMoreData(false) re-enables load-more after an earlier end of data.
                page=1;
                articleDetailModels.clear();
                doctorDetailView3RecycleAdapter.notifyDataSetChanged();
                smartRefreshLayout.setNoMoreData(false);
                getArticle(userId,page);
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Raised before the request, so a failure must undo it. For example, page 3 fails,
                // finishFailed sets it back to 2, and the next pull asks for 3 again.
                page++;
                getArticle(userId,page);
            }
        });
        doctorDetailView3RecycleAdapter.setOnItemClickListener(new CategoryBigClassArticleAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(int position, View view) {
                // The adapter was built over articleDetailModels, so the click position is looked
                // up in that same list to get the article id.
                jump(ArticleDetailActivity.class,new JumpParameter().put("id",articleDetailModels.get(position).id));
            }
        });
    }
    private void getArticle(int userId,int page){
        // Asks for 20 rows per page; the same 20 is the threshold for detecting the last page
        // below.
        httpWorking.getRecommend(userId,page,20,2).enqueue(new Callback<ArticleInfo>() {
            @Override
            public void onResponse(Call<ArticleInfo> call, Response<ArticleInfo> response) {
                ArticleInfo articleInfo = response.body();
                if (articleInfo != null&&articleInfo.code==200) {
                    // Rows are appended in every state. On the initial load the layout is neither
                    // refreshing nor loading, so only the list changes.
                    articleDetailModels.addAll(articleInfo.data.rows);
                    doctorDetailView3RecycleAdapter.notifyDataSetChanged();
                    if (smartRefreshLayout.getState()==RefreshState.Refreshing){
                        smartRefreshLayout.finishRefresh();
                    }else if (smartRefreshLayout.getState()==RefreshState.Loading){
                        // This compares the number of rows in this response.
                        if (articleInfo.data.rows.size()<20){
                            // For example, a page of 7 rows ends paging. A page of exactly 20
                            // allows one more load, and if that page is empty its 0 rows end
                            // paging.
                            smartRefreshLayout.finishLoadMoreWithNoMoreData();
                            smartRefreshLayout.setNoMoreData(true);
                        }else {
                            smartRefreshLayout.finishLoadMore();
                        }
                    }
                } else {
                    // A null body or a non-200 code is treated the same as a network failure.
                    finishFailed();
                }
            }

            @Override
            public void onFailure(Call<ArticleInfo> call, Throwable t) {
                finishFailed();
            }
        });
    }
    /**
     * Does nothing when neither a refresh nor a load-more is running, such as when the initial
     * load fails.
     */
    private void finishFailed() {
        if (smartRefreshLayout.getState()==RefreshState.Refreshing){
            smartRefreshLayout.finishRefresh(false);
        }else if (smartRefreshLayout.getState()==RefreshState.Loading){
            page--;
            smartRefreshLayout.finishLoadMore(false);
        }
    }
    @Override
    public void setEvents() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * Reads the platform's internal Window styleable array and calls the hidden static
     * ActivityInfo.isTranslucentOrFloating by reflection. Any exception is printed and yields
     * false, so the caller falls back to portrait.
     */
    private boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean) m.invoke(null, ta);
            ta.recycle();
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }
    @Override
    public void onBackPressed() {
        // Cancels the progress dialog after the default back handling.
        super.onBackPressed();
        if (dialog!=null){
            dialog.cancel();
        }
    }
}
