/*
 * Lists the goods of one category page by page, with four sort tabs. initDatas reads typeId and an
 * optional title, requests page 1, and wires pull-to-refresh, load-more and a retry button. These
 * and the tabs all call getDoodsList with the shared page, sort, sortType and typeId fields. Each
 * successful response is appended to mdata, the list the ShoppingGoodListAdapter is built on, so
 * every path that starts over clears mdata and sets page back to 1 first. Tapping an item fades it
 * and opens the goods detail screen with that item's id.
 */
package com.example.xfsdmall.shopping.activity;

import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.xfsdmall.R;
import com.example.xfsdmall.base.HttpWorking;
import com.example.xfsdmall.shopping.adapter.ShoppingGoodListAdapter;
import com.example.xfsdmall.shopping.model.GoodsListModel;
import com.example.xfsdmall.utils.view.CenterDialogWeong;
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

@Layout(R.layout.shopping_ac_goods_list)
@DarkStatusBarTheme(true)
@DarkNavigationBarTheme(true)
@NavigationBarBackgroundColor(a = 255, r = 255, g = 255, b = 255)
public class ShoppingListActivity extends BaseActivity {

    @BindView(R.id.shopping_list_img_back)
    private ImageView img_back;

    @BindView(R.id.shopping_list_title)
    private TextView tv_title;

    @BindView(R.id.shopping_ac_good_list_tv1)
    private TextView tv1;

    @BindView(R.id.shopping_ac_good_list_tv2)
    private TextView tv2;
    @BindView(R.id.shopping_ac_good_list_tv3)
    private TextView tv3;
    @BindView(R.id.shopping_ac_good_list_tv4)
    private TextView tv4;

    @BindView(R.id.shopping_ac_good_list_img1)
    private CheckBox img1;
    @BindView(R.id.shopping_ac_good_list_img2)
    private CheckBox img2;
    @BindView(R.id.shopping_ac_good_list_img3)
    private CheckBox img3;
    @BindView(R.id.shopping_ac_good_list_img4)
    private CheckBox img4;

    @BindView(R.id.shopping_list_detail_refresh)
    private SmartRefreshLayout refreshLayout;

    @BindView(R.id.shopping_list_detail_recycle)
    private ListView listView;

    @BindView(R.id.shopping_list_nomsg)
    private TextView tv_nomsg;

    @BindView(R.id.shopping_msg)
    private TextView tv_nomsg_get;

    @BindView(R.id.shopping_rl_nomsg)
    private RelativeLayout rl_nomsg;

    private HttpWorking httpWorking;
    private ProgressDialog dialog;
    /**
     * Body of the latest response, or null before any body has arrived; the error paths use it to
     * decide whether to show the empty-state layout.
     */
    private GoodsListModel.GoodsListModelInfo goodsListModelInfo;
    /**
     * Starts at 1, in step with the initial sortType 1 and sort 1 used by the first request.
     */
    private int currentindex = 1;//上一次点击对应标题值

    /**
     * 1-based page of the last request; load-more raises it by one, and a failed load-more lowers
     * it again.
     */
    private int page = 1;
    private String typeId = "";//分类id
    /**
     * Sent together with sortType; it is 1 in every case except a repeat tap on tab 3 that leaves
     * its checkbox unchecked, which gives 0.
     */
    private int sort = 1;
    private int sortType = 1;//次序对应值
    /**
     * Mutated in place, and every change is followed by notifyDataSetChanged; item clicks read
     * from it by list position.
     */
    private LinkedList<GoodsListModel> mdata = new LinkedList<>();
    private ShoppingGoodListAdapter shoppingGoodListAdapter;

    @Override
    public void initViews() {
        // Only API level 26 with a translucent or floating window leaves orientation unspecified;
        // all other cases lock portrait.
        if (Build.VERSION.SDK_INT == 26 && isTranslucentOrFloating()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void initDatas(JumpParameter jumpParameter) {
        httpWorking = new HttpWorking(this);
        dialog = new ProgressDialog(this);
        typeId = jumpParameter.getString("typeId");
        // The callback touches shoppingGoodListAdapter, but enqueue delivers it asynchronously,
        // after this method has created the adapter below.
        getDoodsList(page, sort, sortType, typeId);
        String title = jumpParameter.getString("title");
        if (title != null && !"".equals(title)) {
            tv_title.setText(title);
        }
        refreshLayout.setRefreshFooter(new ClassicsFooter(me));
        refreshLayout.setRefreshHeader(new ClassicsHeader(me));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh starts over: page 1, an empty list, and load-more allowed again after an
                // earlier short page may have turned it off.
                page = 1;
                mdata.clear();
                shoppingGoodListAdapter.notifyDataSetChanged();
                refreshLayout.setNoMoreData(false);
                getDoodsList(page, sort, sortType, typeId);
            }
        });
        tv_nomsg_get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry button does the same reset as pull-to-refresh but shows no refresh
                // header, so the response handler finds neither the Refreshing nor the Loading
                // state.
                page = 1;
                mdata.clear();
                shoppingGoodListAdapter.notifyDataSetChanged();
                refreshLayout.setNoMoreData(false);
                getDoodsList(page, sort, sortType, typeId);
            }
        });

        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Example: with pages 1 and 2 shown, page becomes 3 and the new items are appended
                // after the current ones.
                page = page + 1;
                getDoodsList(page, sort, sortType, typeId);
            }
        });

        shoppingGoodListAdapter = new ShoppingGoodListAdapter(me, mdata);
        listView.setAdapter(shoppingGoodListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mdata directly, and the item is captured here for use after the
                // animation.
                final GoodsListModel item = mdata.get(position);
                Animation animation = AnimationUtils.loadAnimation(me, R.anim.alpha_action);
                view.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The id is taken from the item captured at the moment of the tap.
                        jump(ShopGoodsDetailActivity.class, new JumpParameter().put("goodsId", item.id));
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });
    }

    /**
     * The parameters shadow the fields of the same names, and callers pass the current field
     * values. The first and last arguments are fixed at null and an empty string; sort and
     * sortType are sent as strings, e.g. 1 becomes "1".
     */
    private void getDoodsList(int page, int sort, int sortType, String typeId) {
        dialog.show();
        Call<GoodsListModel.GoodsListModelInfo> call = httpWorking.goodsList(null, page, sort + "", sortType + "", typeId, "");
        call.enqueue(new Callback<GoodsListModel.GoodsListModelInfo>() {
            @Override
            public void onResponse(Call<GoodsListModel.GoodsListModelInfo> call, Response<GoodsListModel.GoodsListModelInfo> response) {
                dialog.dismiss();
                goodsListModelInfo = response.body();
                if (null != goodsListModelInfo && 200 == goodsListModelInfo.code) {
                    LinkedList<GoodsListModel> data = goodsListModelInfo.data;
                    // Appends rather than replaces, which is why each start-over path clears mdata
                    // first.
                    mdata.addAll(data);
                    shoppingGoodListAdapter.notifyDataSetChanged();
                    // Any successful response hides rl_nomsg; tv_nomsg, set below, marks a
                    // successful but empty list.
                    rl_nomsg.setVisibility(View.GONE);
                    if (mdata.size() > 0) {
                        listView.setVisibility(View.VISIBLE);
                    } else {
                        listView.setVisibility(View.GONE);
                    }
                    // The layout's state shows which gesture started this request; a request from
                    // a tab or the retry button finds neither state and leaves the layout alone.
                    if (refreshLayout.getState() == RefreshState.Refreshing) {
                        refreshLayout.finishRefresh();
                    } else if (refreshLayout.getState() == RefreshState.Loading) {
                        // A returned page shorter than 20 means the last page has been reached.
                        if (data.size() < 20) {
                            // Example: a page of 7 items ends loading and blocks further
                            // load-more; a full page of 20 keeps load-more open.
                            refreshLayout.finishLoadMoreWithNoMoreData();
                            refreshLayout.setNoMoreData(true);
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                    }
                    if (mdata.size() > 0) {
                        tv_nomsg.setVisibility(View.GONE);
                    } else {
                        tv_nomsg.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Reached when the body is null or its code is not 200.
                    CenterDialogWeong centerDialogWeong = new CenterDialogWeong(me, "请求失败");
                    centerDialogWeong.setImg(R.mipmap.icon_dialog_delete);
                    centerDialogWeong.show();
                    if (refreshLayout.getState() == RefreshState.Refreshing) {
                        refreshLayout.finishRefresh(false);
                    } else if (refreshLayout.getState() == RefreshState.Loading) {
                        refreshLayout.finishLoadMore(false);
                    }
                    // The error layout appears only when no body was received; a body with a
                    // non-200 code keeps it hidden.
                    if (goodsListModelInfo == null) {
                        rl_nomsg.setVisibility(View.VISIBLE);
                    } else {
                        rl_nomsg.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<GoodsListModel.GoodsListModelInfo> call, Throwable t) {
                dialog.dismiss();
                // A failed load-more steps page back so the next attempt asks for the same page.
                if (refreshLayout.getState() == RefreshState.Refreshing) {
                    refreshLayout.finishRefresh();
                } else if (refreshLayout.getState() == RefreshState.Loading) {
                    // The right-hand page is the method parameter, not the field, so a failed
                    // request for page 3 sets the field to 2, and the next load-more asks for 3
                    // again.
                    ShoppingListActivity.this.page = page - 1;
                    refreshLayout.finishLoadMore(false);
                }
                CenterDialogWeong centerDialogWeong = new CenterDialogWeong(me, "请求失败");
                centerDialogWeong.setImg(R.mipmap.icon_dialog_delete);
                centerDialogWeong.show();
                // A failure does not update goodsListModelInfo, so it still holds the last body
                // received; null here means no body has arrived since the screen opened.
                if (goodsListModelInfo == null) {
                    rl_nomsg.setVisibility(View.VISIBLE);
                } else {
                    rl_nomsg.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void setEvents() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation animation = AnimationUtils.loadAnimation(me, R.anim.alpha_action);
                v.startAnimation(animation);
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
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mdata is cleared before setTitleClick notifies the adapter, so the list is empty
                // while the new order loads.
                mdata.clear();
                setTitleClick(1);
                // currentindex changes only after setTitleClick has compared it with the tapped
                // tab to tell a repeat tap on tab 3 from a first one; in the other order every tap
                // on tab 3 would count as a repeat.
                currentindex = 1;
            }
        });
        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mdata.clear();
                setTitleClick(2);
                currentindex = 2;
            }
        });
        tv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mdata.clear();
                setTitleClick(3);
                currentindex = 3;
            }
        });
        tv4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mdata.clear();
                setTitleClick(4);
                currentindex = 4;
            }
        });
    }

    /**
     * Switches to tab mtype (1 to 4). It sets page back to 1, stores mtype as sortType, greys all
     * four labels and hides all four checkboxes, then highlights the chosen tab and requests the
     * first page. Only tab 3 shows its checkbox and uses it to choose sort.
     */
    private void setTitleClick(int mtype) {
        page = 1;
        refreshLayout.setNoMoreData(false);
        sortType = mtype;
        shoppingGoodListAdapter.notifyDataSetChanged();
        tv1.setTextColor(me.getResources().getColor(R.color.text_gray));
        tv1.setTypeface(Typeface.MONOSPACE);
        img1.setVisibility(View.INVISIBLE);

        tv2.setTextColor(me.getResources().getColor(R.color.text_gray));
        tv2.setTypeface(Typeface.MONOSPACE);
        img2.setVisibility(View.INVISIBLE);

        tv3.setTextColor(me.getResources().getColor(R.color.text_gray));
        tv3.setTypeface(Typeface.MONOSPACE);
        img3.setVisibility(View.INVISIBLE);

        tv4.setTextColor(me.getResources().getColor(R.color.text_gray));
        tv4.setTypeface(Typeface.MONOSPACE);
        img4.setVisibility(View.INVISIBLE);

        // One turn of 180 degrees around the view's centre over 500 ms, not kept at the end; it is
        // attached only on a repeat tap of tab 3.
        Animation rotate = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        rotate.setInterpolator(lin);
        rotate.setDuration(500);//设置动画持续时间
        rotate.setRepeatCount(0);//设置重复次数
        rotate.setFillAfter(false);//动画执行完后是否停留在执行完的状态
        rotate.setStartOffset(10);//执行前的等待时间

        if (mtype == 1) {
            // Each tab other than 3 clears any rotation left on tab 3's checkbox.
            img3.clearAnimation();
            tv1.setTextColor(me.getResources().getColor(R.color.green));
            tv1.setTypeface(Typeface.DEFAULT_BOLD);
            sort = 1;
        }
        if (mtype == 2) {
            img3.clearAnimation();
            tv2.setTextColor(me.getResources().getColor(R.color.green));
            tv2.setTypeface(Typeface.DEFAULT_BOLD);
            sort = 1;
        }
        if (mtype == 3) {
            tv3.setTextColor(me.getResources().getColor(R.color.green));
            tv3.setTypeface(Typeface.DEFAULT_BOLD);
            img3.setVisibility(View.VISIBLE);
            // A first tap on tab 3 from another tab sorts with 1 and checks the checkbox to
            // match. A repeat tap flips the checkbox, setting sort to 1 when checked and 0
            // when unchecked, and spins the arrow.
            sort = 1;
            if (currentindex == mtype) {
                img3.setChecked(!img3.isChecked());
                // Example: tab 3 is active and checked, and a second tap unchecks it, so sort is
                // 0; a third tap checks it again and sort goes back to 1.
                sort = img3.isChecked() ? 1 : 0;
                img3.setAnimation(rotate);
            } else {
                img3.setChecked(true);
            }
        }
        if (mtype == 4) {
            img3.clearAnimation();
            tv4.setTextColor(me.getResources().getColor(R.color.green));
            tv4.setTypeface(Typeface.DEFAULT_BOLD);
            sort = 1;
        }
        // This always requests page 1, because page was set back at the top of the method.
        getDoodsList(page, sort, sortType, typeId);
    }

    /**
     * Reads the hidden Window styleable array and ActivityInfo.isTranslucentOrFloating by
     * reflection. Any exception is printed and yields false, so callers lock portrait.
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
        super.onBackPressed();
        // The dialog is cancelled after super.onBackPressed() has started finishing the activity.
        if (null != dialog) {
            dialog.cancel();
        }

    }
}
