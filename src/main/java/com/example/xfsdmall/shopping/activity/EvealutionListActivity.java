/*
 * Shows the comments on one product as a paged list with pull-to-refresh and load-more. initDatas
 * reads goodId, wires both gestures to initProduct and loads page 1. Each successful response is
 * appended to data, the list the adapter displays. The page field is shared by the listeners and
 * the response callbacks: refresh resets it, load-more increments it, and a failed load-more
 * decrements it again.
 */
package com.example.xfsdmall.shopping.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.xfsdmall.R;
import com.example.xfsdmall.base.HttpWorking;
import com.example.xfsdmall.shopping.adapter.CommentsAdapter;
import com.example.xfsdmall.shopping.model.ShopGoodDetailModel;
import com.example.xfsdmall.utils.view.CenterDialog;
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

import java.util.LinkedList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@DarkNavigationBarTheme(true)
@DarkStatusBarTheme(true)
@NavigationBarBackgroundColor(r = 255, g = 255, b = 255, a = 255)
@Layout(R.layout.shopping_ac_evlutation_list)
public class EvealutionListActivity extends BaseActivity {

    @BindView(R.id.shopping_evla_img_back)
    private ImageView img_back;
    @BindView(R.id.recyclerViewComment_list)
    private RecyclerView recyclerView;
    @BindView(R.id.common_refresh)
    private SmartRefreshLayout refreshLayout;
    private HttpWorking httpWorking;
    private ProgressDialog progressDialog;
    private CommentsAdapter commentsAdapter;
    /**
     * One-based page number sent with every request.
     */
    private int page = 1;
    /**
     * The adapter holds this same LinkedList, so changes to it appear after notifyDataSetChanged.
     */
    LinkedList<ShopGoodDetailModel> data = new LinkedList<>();

    public EvealutionListActivity() {

    }

    @Override
    public void initViews() {

    }

    @Override
    public void initDatas(JumpParameter jumpParameter) {
        httpWorking = new HttpWorking(me);
        this.progressDialog = new ProgressDialog(me);
        refreshLayout.setRefreshFooter(new ClassicsFooter(me));
        refreshLayout.setRefreshHeader(new ClassicsHeader(me));
        commentsAdapter = new CommentsAdapter(R.layout.shopping_ad_item_comments,data);
        recyclerView.setAdapter(commentsAdapter);
        // -1 marks a missing goodId. The activity is then finished and nothing below runs.
        int goodId = jumpParameter.getInt("goodId", -1);
        if (goodId == -1){
            finish();
            return;
        }

        // goodId is effectively final here and is captured by both listeners. page is raised
        // before the request, and onFailure lowers it again.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                page++;
                initProduct(goodId,page);
            }
        });
        // Clearing first empties the screen right away. setNoMoreData(false) turns load-more back
        // on after an earlier last page.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                data.clear();
                commentsAdapter.notifyDataSetChanged();
                page = 1;
                refreshLayout.setNoMoreData(false);
                initProduct(goodId,page);
            }
        });

        // The first load runs outside any gesture, so the state checks in the callbacks match
        // neither branch and no indicator is finished.
        initProduct(goodId,page);
    }
    private void initProduct(int goodId,int page) {
        progressDialog.show();
        httpWorking.commentData("" + goodId,page).enqueue(new Callback<ShopGoodDetailModel.ShopGoodDetailInfoSearch>() {
            @Override
            public void onResponse(Call<ShopGoodDetailModel.ShopGoodDetailInfoSearch> call, Response<ShopGoodDetailModel.ShopGoodDetailInfoSearch> response) {
                progressDialog.dismiss();
                ShopGoodDetailModel.ShopGoodDetailInfoSearch shopMainProductInfo = response.body();
                // Rows are only ever appended. A null body or a non-200 code leaves data as it is
                // and shows the "no comments" dialog, including on a load-more past the last page.
                if (null != shopMainProductInfo && shopMainProductInfo.code == 200) {
                    data.addAll(shopMainProductInfo.data);
                    commentsAdapter.notifyDataSetChanged();
                } else {
                    new CenterDialog(me,"没有评论信息").show();
                }
                if (refreshLayout.getState() == RefreshState.Refreshing) {
                    refreshLayout.finishRefresh();
                } else if (refreshLayout.getState()== RefreshState.Loading) {
                    // A load-more page with fewer than 20 rows is treated as the last one: 13 rows
                    // stops further loading, while exactly 20 allows another request. A refresh
                    // never applies this check.
                    if (null!= shopMainProductInfo && shopMainProductInfo.data != null && shopMainProductInfo.data.size() < 20) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                        refreshLayout.setNoMoreData(true);
                    }else{
                        refreshLayout.finishLoadMore();
                    }
                }
            }

            @Override
            public void onFailure(Call<ShopGoodDetailModel.ShopGoodDetailInfoSearch> call, Throwable t) {
                progressDialog.dismiss();
                // On failure, the indicator is stopped and a load-more page number is rolled back.
                // The rows are left as they are.
                if (refreshLayout.getState() == RefreshState.Refreshing) {
                    refreshLayout.finishRefresh();
                } else if (refreshLayout.getState()== RefreshState.Loading) {
                    // The outer field is named explicitly because the page parameter of
                    // initProduct shadows it.
                    EvealutionListActivity.this.page--;
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

    @Override
    public void setEvents() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animation animation = AnimationUtils.loadAnimation(me, R.anim.alpha_action);
                view.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        finish();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Closes the progress dialog left open by a request still in flight when the user backs
        // out.
        super.onBackPressed();
        if (null != progressDialog){
            progressDialog.cancel();
        }
    }
}
