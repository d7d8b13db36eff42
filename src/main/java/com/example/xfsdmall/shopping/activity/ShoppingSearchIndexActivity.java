/*
 * Lets the user start a product search from typed text, from stored search history or from server
 * recommendations, and opens the result screen with the chosen term. History strings are loaded
 * from ShopHistoryCache into gridView1, and recommended terms are fetched once through HttpWorking
 * into gridView2. The keyboard search action and taps in either grid all follow the same steps:
 * add the term to historyList if it is new, save the whole list back to the cache, and jump to
 * ShopSearchResultActivity. When that screen responds, history is read from the cache again and
 * gridView1 is rebound. A progress dialog covers the recommendation request and is cancelled on
 * back press.
 */
package com.example.xfsdmall.shopping.activity;

import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.example.xfsdmall.R;
import com.example.xfsdmall.base.HttpWorking;
import com.example.xfsdmall.index.adapter.DiagonsisSelectItemAdapter;
import com.example.xfsdmall.index.model.IndexDetailModel;
import com.example.xfsdmall.index.model.IndexInfo;
import com.example.xfsdmall.index.model.IndexModel;
import com.example.xfsdmall.utils.ShopHistoryCache;
import com.example.xfsdmall.utils.view.MYGridView;
import com.example.xfsdmall.utils.view.ProgressDialog;
import com.kongzue.baseframework.BaseActivity;
import com.kongzue.baseframework.interfaces.BindView;
import com.kongzue.baseframework.interfaces.DarkNavigationBarTheme;
import com.kongzue.baseframework.interfaces.DarkStatusBarTheme;
import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.interfaces.NavigationBarBackgroundColor;
import com.kongzue.baseframework.util.JumpParameter;
import com.kongzue.baseframework.util.OnJumpResponseListener;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@Layout(R.layout.index_ac_search_search)
@DarkNavigationBarTheme(true)
@DarkStatusBarTheme(true)
@NavigationBarBackgroundColor(r = 255, g = 255, b = 255, a = 255)
public class ShoppingSearchIndexActivity extends BaseActivity {

    @BindView(R.id.search_ed_search)
    private EditText ed_search;
    @BindView(R.id.search_cancel)
    private TextView tv_cancel;
    @BindView(R.id.search_search_gridview1)
    private MYGridView gridView1;
    @BindView(R.id.search_search_gridview2)
    private MYGridView gridView2;

    /**
     * Holds the history terms shown in gridView1. Each cache reload replaces this list with a new
     * one, so any adapter built on the old list stops seeing later changes until it is rebuilt.
     */
    private List<String> historyList = new ArrayList<>();
    /**
     * Holds the recommended terms shown in gridView2. It is cleared and refilled in place by
     * getRemand and is never replaced.
     */
    private List<String> recommedList = new ArrayList<>();
    /**
     * Created in initDatas, so it is null until then; onBackPressed checks for null before using
     * it.
     */
    private ProgressDialog dialog;

    private HttpWorking httpWorking;

    @Override
    public void initViews() {
        // On API 26, the platform rejects a fixed orientation request from an activity whose theme
        // is translucent or floating, so orientation is left unspecified only in that case.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void initDatas(JumpParameter jumpParameter) {
        // Both objects must exist before getRemand runs below, because it calls show on the dialog
        // and uses httpWorking.
        httpWorking = new HttpWorking(this);
        dialog = new ProgressDialog(this);
        ed_search.setHint("请输入搜索商品名称");
        historyList = ShopHistoryCache.toArray(getApplicationContext());
        DiagonsisSelectItemAdapter adapter = new DiagonsisSelectItemAdapter(me, historyList);
        gridView1.setAdapter(adapter);
        // Runs asynchronously. gridView2 stays empty until the response arrives, and a tap on it
        // before then has no items to pick from.
        getRemand();
        gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The action runs in onAnimationEnd and not right away, so the tap feedback
                // finishes before the screen changes.
                final Animation alphaanimation = AnimationUtils.loadAnimation(me, R.anim.alpha_action);
                view.startAnimation(alphaanimation);
                alphaanimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The term is read by grid position at the end of the animation. If
                        // historyList were replaced during the animation, the position would index
                        // the new list.
                        final String tech = historyList.get(position);
                        if (!historyList.contains(tech) && !TextUtils.isEmpty(tech))
                            historyList.add(tech);
                        // Saves the whole list as JSON, not just the new term, so the cache always
                        // mirrors historyList.
                        ShopHistoryCache.saveHistory(getApplicationContext(), ShopHistoryCache.toJsonArray(historyList));
                        // The listener runs when the result screen responds. Rebinding there picks
                        // up whatever the cache holds at that point.
                        jump(ShopSearchResultActivity.class,new JumpParameter().put("content",tech),new OnJumpResponseListener(){

                            @Override
                            public void OnResponse(JumpParameter jumpParameter) {
                                historyList = ShopHistoryCache.toArray(getApplicationContext());
                                DiagonsisSelectItemAdapter adapter = new DiagonsisSelectItemAdapter(me, historyList);
                                gridView1.setAdapter(adapter);
                            }
                        });

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });

        gridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final Animation alphaanimation = AnimationUtils.loadAnimation(me, R.anim.alpha_action);
                view.startAnimation(alphaanimation);
                alphaanimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Recommended terms come from recommedList, but they are recorded in
                        // historyList. A picked recommendation therefore shows up under history
                        // after the cache is reloaded.
                        final String tech = recommedList.get(position);
                        if (!historyList.contains(tech) && !TextUtils.isEmpty(tech))
                            historyList.add(tech);
                        ShopHistoryCache.saveHistory(getApplicationContext(), ShopHistoryCache.toJsonArray(historyList));
                        jump(ShopSearchResultActivity.class,new JumpParameter().put("content",tech),new OnJumpResponseListener(){

                            @Override
                            public void OnResponse(JumpParameter jumpParameter) {
                                historyList = ShopHistoryCache.toArray(getApplicationContext());
                                DiagonsisSelectItemAdapter adapter = new DiagonsisSelectItemAdapter(me, historyList);
                                gridView1.setAdapter(adapter);
                            }
                        });

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });
    }

    /**
     * Asks for recommendations with argument 1. The grid is filled only when the body is present,
     * code is 200 and data is non-null; any other outcome only dismisses the dialog.
     */
    private void getRemand() {
        dialog.show();
        httpWorking.searchRecommend(1).enqueue(new Callback<IndexInfo>() {
            @Override
            public void onResponse(Call<IndexInfo> call, Response<IndexInfo> response) {
                dialog.dismiss();
                IndexInfo info = response.body();
                if (info != null && info.code == 200) {
                    IndexModel model = info.data;
                    if (model != null) {
                        LinkedList<IndexDetailModel> list = model.rows;
                        // Clears the list first so that a repeated call replaces the earlier terms
                        // and does not append to them.
                        recommedList.clear();
                        for (int i = 0; i < list.size(); i++) {
                            // Only each row's content text is kept. For example, three rows give
                            // three grid cells, in server order.
                            recommedList.add(list.get(i).content);
                            DiagonsisSelectItemAdapter adapter = new DiagonsisSelectItemAdapter(me, recommedList);
                            gridView2.setAdapter(adapter);
                        }

                    }
                }
            }

            @Override
            public void onFailure(Call<IndexInfo> call, Throwable t) {
                // A network failure leaves recommedList and gridView2 unchanged.
                dialog.dismiss();
            }
        });
    }

    @Override
    public void setEvents() {

        // Like the grid taps, the cancel button waits for its fade animation to end before it
        // finishes the activity.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Animation alphaanimation = AnimationUtils.loadAnimation(me, R.anim.alpha_action);
                view.startAnimation(alphaanimation);

                alphaanimation.setAnimationListener(new Animation.AnimationListener() {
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

        ed_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {//动态添加虚拟键盘事件
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {//3
                    String tech = ed_search.getText().toString();
                    // Empty input shows a toast and returns true, so the keyboard action is
                    // consumed and no jump happens.
                    if (isNull(tech)) {
                        toast("请输入搜索内容");
                        return true;
                    }
                    if (!historyList.contains(tech) && !TextUtils.isEmpty(tech))
                        historyList.add(tech);
                    ShopHistoryCache.saveHistory(getApplicationContext(), ShopHistoryCache.toJsonArray(historyList));
                    // This path follows the same record, save, jump and reload steps as the two
                    // grid click handlers.
                    jump(ShopSearchResultActivity.class,new JumpParameter().put("content",tech),new OnJumpResponseListener(){

                        @Override
                        public void OnResponse(JumpParameter jumpParameter) {
                            historyList = ShopHistoryCache.toArray(getApplicationContext());
                            DiagonsisSelectItemAdapter adapter = new DiagonsisSelectItemAdapter(me, historyList);
                            gridView1.setAdapter(adapter);
                        }
                    });
                    return true;
                }
                // Actions other than search are not handled here, so returning false leaves them
                // to the default editor handling.
                return false;
            }
        });
    }

    // 透明主题不允许改变screenOrientation
    private boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        try {
            // Reads the internal Window styleable attribute array by reflection, so that the
            // activity's theme attributes can be resolved into a TypedArray.
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            try {
                // Calls the platform's static ActivityInfo.isTranslucentOrFloating on the resolved
                // attributes. The finally block recycles the TypedArray even if this call throws.
                Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
                m.setAccessible(true);
                isTranslucentOrFloating = (boolean) m.invoke(null, ta);
                m.setAccessible(false);
            } finally {
                ta.recycle();
            }
        } catch (Exception e) {
            // Any reflection failure is logged, and the method returns false, which means the
            // activity is treated as opaque and portrait is requested.
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Cancels the dialog when leaving the screen, so it is not left showing if the
        // recommendation request has not finished.
        if (dialog != null)
            dialog.cancel();
    }
}
