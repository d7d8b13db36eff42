/*
 * Shows search results for a keyword passed in from the previous screen, grouped into four
 * sections: doctors, articles, goods and hot Q&A. initDatas reads the keyword, puts it in the edit
 * box and calls doSearch, which requests page 1 from the server. On a 200 code, doSearch stores
 * the four lists in fields, and initAdapter then binds each non-empty list to its view and hides
 * the empty sections. The keyboard's search action reruns doSearch with the edited text and
 * records it in the history cache. Section titles open a "more" screen with a type from 1 to 4 and
 * the current keyword, and item taps open detail screens, each only after the tap animation ends.
 */
package com.example.xfsdmall.index.search;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.xfsdmall.R;
import com.example.xfsdmall.base.HttpWorking;
import com.example.xfsdmall.category.adapter.CategoryDoctorRecycleAdapter;
import com.example.xfsdmall.index.adapter.IndexHotQuestionRecycleAdapter;
import com.example.xfsdmall.index.adapter.SearchGoodListAdapter;
import com.example.xfsdmall.index.adapter.SearchKePuListAdapter;
import com.example.xfsdmall.index.article.ArticleDetailActivity;
import com.example.xfsdmall.index.doctor.DoctorDetailActivity;
import com.example.xfsdmall.index.model.IndexDetailModel;
import com.example.xfsdmall.index.model.IndexInfo;
import com.example.xfsdmall.index.model.IndexModel;
import com.example.xfsdmall.shopping.activity.ShopGoodsDetailActivity;
import com.example.xfsdmall.shopping.model.ShopGoodDetailModel;
import com.example.xfsdmall.utils.HistoryCache;
import com.example.xfsdmall.utils.KeyboardUtils;
import com.example.xfsdmall.utils.view.MyListView;
import com.example.xfsdmall.utils.view.ProgressDialog;
import com.kongzue.baseframework.BaseActivity;
import com.kongzue.baseframework.interfaces.BindView;
import com.kongzue.baseframework.interfaces.DarkNavigationBarTheme;
import com.kongzue.baseframework.interfaces.DarkStatusBarTheme;
import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.interfaces.NavigationBarBackgroundColor;
import com.kongzue.baseframework.util.JumpParameter;

import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@Layout(R.layout.index_ac_search)
@DarkStatusBarTheme(true)
@DarkNavigationBarTheme(true)
@NavigationBarBackgroundColor(r = 255, g = 255, b = 255, a = 255)
public class IndexSearchResultActivity extends BaseActivity {

    @BindView(R.id.search_img_back)
    private ImageView img_back_search;
    @BindView(R.id.search_ed)
    private EditText ed_search;

    /**
     * The doctor and hot Q&A sections use RecyclerViews with adapter-level click listeners, while
     * the article and goods sections use MyListView with AdapterView item listeners.
     */
    @BindView(R.id.search_flow_recycler_view3)
    private RecyclerView tv_recycle3;
    @BindView(R.id.search_flow_recycler_view)
    private RecyclerView tv_recycle1;
    @BindView(R.id.search_flow_recycler_view4)
    private MyListView tv_recycle4;
    @BindView(R.id.search_flow_recycler_view2)
    private MyListView tv_recycle2;

    /**
     * Visible only when all four result lists are null or empty; otherwise hidden.
     */
    @BindView(R.id.search_null_tv)
    private RelativeLayout rl_null;
    @BindView(R.id.search_title1)
    private TextView tv_title1;
    @BindView(R.id.search_title2)
    private TextView tv_title2;
    @BindView(R.id.search_title3)
    private TextView tv_title3;
    @BindView(R.id.search_title4)
    private TextView tv_title4;

    /**
     * Section containers, each shown or hidden by initAdapter according to whether its list has
     * items.
     */
    @BindView(R.id.search_ll3)
    private LinearLayout ll3;
    @BindView(R.id.search_ll1)
    private LinearLayout ll1;
    @BindView(R.id.search_ll4)
    private LinearLayout ll4;
    @BindView(R.id.search_ll2)
    private LinearLayout ll2;
    /**
     * Current keyword, shared with the title listeners so the "more" screen gets the text of the
     * latest search; it is overwritten when a keyboard search starts, before any response arrives.
     */
    private String content;
    private HttpWorking httpWorking;
    /**
     * These four lists hold the raw data of the last successful response and are replaced as a
     * group on each one.
     */
    private LinkedList<IndexDetailModel> doctorInfo;
    private LinkedList<IndexDetailModel> iectureHall;
    private LinkedList<IndexDetailModel> hotQAInfo;
    private LinkedList<ShopGoodDetailModel> goodsList;
    /**
     * Only the items of iectureHall whose dataType is "essay"; rows in tv_recycle2 index this
     * list, not iectureHall.
     */
    private LinkedList<IndexDetailModel> tList;  //列表中显示的文章
    /**
     * Only the items of goodsList whose dataType is "goods"; rows in tv_recycle4 index this list.
     */
    private LinkedList<ShopGoodDetailModel> soList;  //列表中显示的商品

    /**
     * Shown when a request starts, dismissed on response or failure, and cancelled on back press.
     */
    private ProgressDialog progressDialog;
    @Override
    public void initViews() {
        // Android 8.0 rejects a fixed orientation for translucent or floating activities, so
        // portrait is forced only when that case does not apply.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            //8.0 上透明或浮动窗口不指定方向
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            //强制竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void initDatas(JumpParameter jumpParameter) {
        // Both helpers must exist before doSearch runs, since it shows the dialog and issues the
        // request through them.
        httpWorking = new HttpWorking(this);
        progressDialog = new ProgressDialog(this);
        content = jumpParameter.getString("content");
        ed_search.setText(content);
        doSearch(content);
    }

    @Override
    public void setEvents() {
        img_back_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation runs in onAnimationEnd so the fade feedback plays fully before
                // the screen closes; the same pattern is used by every click handler here.
                Animation loadAnimation = AnimationUtils.loadAnimation(me, R.anim.alpha_action);
                v.startAnimation(loadAnimation);
                loadAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Hands the calling screen an empty response before this one finishes.
                        setResponse(new JumpParameter());
                        finish();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

            }
        });
        // The history is read once here, and every later search on this screen adds to this same
        // list, so it grows across repeated searches until the activity ends.
        List<String> stringList = HistoryCache.toArray(me);
        ed_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled; returning false for other actions leaves them
                // to the default editor behaviour.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    content = ed_search.getText().toString();
                    // A blank keyword is rejected with a toast and the event is consumed, so no
                    // request is sent and the history is not touched.
                    if(isNull(content)){
                        toast("请输入搜索内容");
                        return true;
                    }
                    // The contains check keeps each keyword only once; a new keyword is appended
                    // at the end.
                    if (!stringList.contains(content) && !TextUtils.isEmpty(content)) {
                        stringList.add(content);
                    }
                    // The whole list is written back as JSON on every search, even when the
                    // keyword was already present.
                    HistoryCache.saveHistory(getApplicationContext(),
                            HistoryCache.toJsonArray(stringList));
                    KeyboardUtils.hideKeyboard(me);
                    // Uses the text just read from the box, so the results and the later "more"
                    // jumps match what the user typed.
                    doSearch(content);
                    return true;
                }
                return false;
            }
        });

        // Each title passes its own type number with the keyword held at tap time: 1 here, then 2,
        // 3 and 4 for the other three titles.
        tv_title1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation loadAnimation = AnimationUtils.loadAnimation(me, R.anim.alpha_action);
                v.startAnimation(loadAnimation);
                loadAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        jump(IndexSearchMoreActivity.class, new JumpParameter()
                                .put("type", 1).put("content", content));
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });
        tv_title2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation loadAnimation = AnimationUtils.loadAnimation(me, R.anim.alpha_action);
                v.startAnimation(loadAnimation);
                loadAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        jump(IndexSearchMoreActivity.class, new JumpParameter()
                                .put("type", 2).put("content", content));
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });
        tv_title3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation loadAnimation = AnimationUtils.loadAnimation(me, R.anim.alpha_action);
                v.startAnimation(loadAnimation);
                loadAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        jump(IndexSearchMoreActivity.class, new JumpParameter()
                                .put("type", 3).put("content", content));
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });
        tv_title4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation loadAnimation = AnimationUtils.loadAnimation(me, R.anim.alpha_action);
                v.startAnimation(loadAnimation);
                loadAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        jump(IndexSearchMoreActivity.class, new JumpParameter()
                                .put("type", 4).put("content", content));

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });
        tv_recycle2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Animation loadAnimation = AnimationUtils.loadAnimation(me, R.anim.alpha_action);
                view.startAnimation(loadAnimation);
                loadAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The position comes from the list view, whose adapter is built over
                        // tList. For example, if iectureHall holds a non-essay item followed by
                        // two essays, tapping row 0 opens the id of iectureHall's second item.
                        if (iectureHall != null) {
                            jump(ArticleDetailActivity.class, new JumpParameter().put("id", tList.get(position).id));
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

            }
        });
        tv_recycle4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Animation loadAnimation = AnimationUtils.loadAnimation(me, R.anim.alpha_action);
                view.startAnimation(loadAnimation);
                loadAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        // As with articles, the position indexes the filtered soList, not
                        // goodsList.
                        if (goodsList != null) {
                            jump(ShopGoodsDetailActivity.class, new JumpParameter()
                                    .put("goodsId", soList.get(position).id));
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });
    }

    /**
     * Always requests page 1. The fields change only on a non-null body with code 200, so an error
     * code, an empty body or a network failure leaves the previous results on screen.
     */
    private void doSearch(String contents) {
        progressDialog.show();
        httpWorking.search(contents, 1).enqueue(new Callback<IndexInfo>() {
            @Override
            public void onResponse(Call<IndexInfo> call, Response<IndexInfo> response) {
                IndexInfo body = response.body();
                // Dismissed before the body is checked, so the dialog closes even when the server
                // reports an error.
                progressDialog.dismiss();
                if (body != null && body.code == 200) {
                    IndexModel model = body.data;
                    hotQAInfo = model.tzList;
                    doctorInfo = model.doctorList;
                    iectureHall = model.jtList;
                    goodsList = model.goodsList;
                    // Called only after all four fields are assigned, because initAdapter decides
                    // the empty view from all of them together.
                    initAdapter();
                }
            }

            @Override
            public void onFailure(Call<IndexInfo> call, Throwable t) {
                progressDialog.dismiss();
            }
        });

    }

    /**
     * Rebuilds every section from the current fields, creating new adapters and layout managers on
     * each call rather than updating existing ones.
     */
    private void initAdapter() {
        // All four conditions must hold for the empty view to appear. For example, no doctors, no
        // Q&A and no articles but one goods item still hides it.
        if ((doctorInfo == null || doctorInfo.size() == 0)
                && (hotQAInfo == null || hotQAInfo.size() == 0)
                && (iectureHall == null || iectureHall.size() == 0)
                && (goodsList == null || goodsList.size() == 0)) {
            rl_null.setVisibility(View.VISIBLE);
        } else {
            rl_null.setVisibility(View.GONE);
        }
        if (doctorInfo != null && doctorInfo.size() > 0) {
            ll1.setVisibility(View.VISIBLE);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(me);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            tv_recycle1.setLayoutManager(linearLayoutManager);
            // Nested scrolling is turned off so this list moves with its scrolling parent instead
            // of scrolling on its own.
            tv_recycle1.setNestedScrollingEnabled(false);
            CategoryDoctorRecycleAdapter adapter = new CategoryDoctorRecycleAdapter(doctorInfo, me);
            tv_recycle1.setAdapter(adapter);
            adapter.setOnItemClickListener(new CategoryDoctorRecycleAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    Animation loadAnimation = AnimationUtils.loadAnimation(me, R.anim.alpha_action);
                    v.startAnimation(loadAnimation);
                    loadAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The doctor detail screen receives both the record id and its userId
                            // from the tapped row of doctorInfo.
                            jump(DoctorDetailActivity.class,
                                    new JumpParameter().put("id", doctorInfo.get(position).id).put("userId", doctorInfo.get(position).userId));
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });


                }
            });
        } else {
            ll1.setVisibility(View.GONE);
        }
        // Visibility depends on iectureHall having items, so the section shows even if the essay
        // filter below leaves tList empty.
        if (iectureHall != null && iectureHall.size() > 0) {
            ll2.setVisibility(View.VISIBLE);
            // A fresh tList per search keeps rows from an earlier search from mixing with the new
            // ones.
            tList = new LinkedList<>();
            for (int i = 0; i < iectureHall.size(); i++) {
                if ("essay".equals(iectureHall.get(i).dataType)) {
                    tList.add(iectureHall.get(i));
                }
            }
            SearchKePuListAdapter adapter = new SearchKePuListAdapter(tList, me);
            tv_recycle2.setAdapter(adapter);
        } else {
            ll2.setVisibility(View.GONE);
        }
        if (goodsList != null && goodsList.size() > 0) {
            ll4.setVisibility(View.VISIBLE);
            // Same filtering as for articles: only items whose dataType is "goods" reach the
            // adapter and the click lookup.
            soList = new LinkedList<>();
            for (int i = 0; i < goodsList.size(); i++) {
                if ("goods".equals(goodsList.get(i).dataType)) {
                    soList.add(goodsList.get(i));
                }
            }
            SearchGoodListAdapter adapter = new SearchGoodListAdapter(me, soList);
            tv_recycle4.setAdapter(adapter);
        } else {
            ll4.setVisibility(View.GONE);
        }
        if (hotQAInfo != null && hotQAInfo.size() > 0) {
            ll3.setVisibility(View.VISIBLE);
            LinearLayoutManager qaLinearLayoutManager = new LinearLayoutManager(me);
            qaLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            tv_recycle3.setLayoutManager(qaLinearLayoutManager);
            tv_recycle3.setNestedScrollingEnabled(false);
            IndexHotQuestionRecycleAdapter indexHotQAAdapter = new IndexHotQuestionRecycleAdapter(hotQAInfo, me);
            tv_recycle3.setAdapter(indexHotQAAdapter);
            indexHotQAAdapter.setOnItemClickListener(new IndexHotQuestionRecycleAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    Animation loadAnimation = AnimationUtils.loadAnimation(me, R.anim.alpha_action);
                    v.startAnimation(loadAnimation);
                    loadAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                            // Hot Q&A rows are not filtered, so the position indexes hotQAInfo
                            // directly; these rows also open ArticleDetailActivity.
                            if (hotQAInfo != null) {
                                jump(ArticleDetailActivity.class, new JumpParameter().put("id", hotQAInfo.get(position).id));
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                }
            });
        } else {
            ll3.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the hidden Window styleable array by reflection, resolves it against this activity's
     * theme, and passes it to ActivityInfo's hidden static isTranslucentOrFloating. Any exception,
     * such as a missing or blocked hidden member, prints a stack trace and leaves the result
     * false, which leads initViews to force portrait.
     */
    private boolean isTranslucentOrFloating() {
        boolean result = false;
        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable")
                    .getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating",
                    TypedArray.class);
            m.setAccessible(true);
            result = (boolean) m.invoke(null, ta);
            // Returns the TypedArray to the system once the flag has been read.
            ta.recycle();
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    @Override
    public void onBackPressed() {
        // The dialog is cancelled after the back press is handled, so one shown by a pending
        // request does not stay up over the closing screen.
        super.onBackPressed();
        if(progressDialog!=null){
            progressDialog.cancel();
        }
    }
}
