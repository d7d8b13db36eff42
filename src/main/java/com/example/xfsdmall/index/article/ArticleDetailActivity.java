/*
 * Shows one article's detail page and lets the user collect, share, comment on, edit or delete the
 * article. The page holds the HTML body in a WebView, an author header, related goods, a paged
 * related-article list and the latest comments. initDatas wires the adapters and listeners, then
 * starts two independent requests, getArticleDetail and getCommentList; their callbacks fill the
 * shared lists hotdata and commentdata and switch sections on or off. Pull-to-refresh and the
 * empty-state retry clear both lists and repeat both requests, while load-more calls
 * getMoreNewsData, which needs the tagid that only a successful detail response sets. Comments are
 * written through a bottom sheet built once by showSheetDialog and an input dialog rebuilt on each
 * use, and a successful send reloads the comments.
 */
package com.example.xfsdmall.index.article;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.xfsdmall.MainActivity;
import com.example.xfsdmall.R;
import com.example.xfsdmall.base.HttpWorking;
import com.example.xfsdmall.index.activity.IndexFaTieActivity;
import com.example.xfsdmall.index.adapter.AllRecommentListAdapter;
import com.example.xfsdmall.index.adapter.IndexGoodListAdapter;
import com.example.xfsdmall.index.adapter.IndexHotMessageListViewAdapter;
import com.example.xfsdmall.index.article.comment.InputTextMsgDialog;
import com.example.xfsdmall.index.doctor.DoctorDetailActivity;
import com.example.xfsdmall.index.model.ArticleDetailModel;
import com.example.xfsdmall.index.model.CommentModel;
import com.example.xfsdmall.index.model.IndexDetailModel;
import com.example.xfsdmall.mine.login.LoginActivity;
import com.example.xfsdmall.mine.login.model.HashMapModel;
import com.example.xfsdmall.shopping.activity.ShopGoodsDetailActivity;
import com.example.xfsdmall.shopping.model.ShopGoodDetailModel;
import com.example.xfsdmall.utils.MYPreferenceManager;
import com.example.xfsdmall.utils.view.BottomDialog;
import com.example.xfsdmall.utils.view.CenterDialog;
import com.example.xfsdmall.utils.view.CenterDialogWeong;
import com.example.xfsdmall.utils.view.MyListView;
import com.example.xfsdmall.utils.view.ProgressDialog;
import com.example.xfsdmall.utils.view.TipperDialog;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.kongzue.baseframework.BaseActivity;
import com.kongzue.baseframework.interfaces.BindView;
import com.kongzue.baseframework.interfaces.DarkNavigationBarTheme;
import com.kongzue.baseframework.interfaces.DarkStatusBarTheme;
import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.interfaces.NavigationBarBackgroundColor;
import com.kongzue.baseframework.util.JumpParameter;
import com.kongzue.baseframework.util.OnJumpResponseListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The annotations set the layout, dark status and navigation bar content, and an opaque white
 * navigation bar (alpha, red, green and blue all 255).
 */
@Layout(R.layout.index_ac_article_detail)
@DarkNavigationBarTheme(true)
@DarkStatusBarTheme(true)
@NavigationBarBackgroundColor(a = 255, r = 255, g = 255, b = 255)
public class ArticleDetailActivity extends BaseActivity {

    /**
     * Hidden and empty until the WebView enters full-screen video; WebChromeClient then adds the
     * video view here and hides every page section.
     */
    @BindView(R.id.fl_video)
    private FrameLayout flVideoContainer;
    @BindView(R.id.article_detail_recycle2)
    private MyListView recyclerView2;
    @BindView(R.id.ll_bottom_article)
    private LinearLayout ll_bottom_article;
    @BindView(R.id.article_detail_recycle1)
    private MyListView recyclerView1;
    @BindView(R.id.article_detail_recycle3)
    private MyListView recyclerView3;
    @BindView(R.id.article_img_back)
    private ImageView img_back;
    @BindView(R.id.rl_article)
    private RelativeLayout rl_title;
    @BindView(R.id.article_img_collect)
    private ImageView article_collect;
    @BindView(R.id.article_title)
    private TextView tv_title;
    @BindView(R.id.article_doctor_img)
    private ImageView img_photo;
    @BindView(R.id.index_ad_doctor_class_photo_v)
    private ImageView img_photo_vip;
    @BindView(R.id.article_doctor_adress)
    private TextView tv_address;
    @BindView(R.id.article_doctor_name)
    private TextView tv_name;
    @BindView(R.id.article_detail_read)
    private TextView article_read;
    @BindView(R.id.article_detail_reply)
    private TextView article_reply;
    @BindView(R.id.article_detail_tag)
    private TextView article_tag;
    @BindView(R.id.article_content_title)
    private TextView tv_content_title;
    @BindView(R.id.article_detail_tv_no_comment)
    private TextView tv_no_commnet;
    @BindView(R.id.article_webview_webview)
    private WebView webView_webview;
    /**
     * Handles both pull-to-refresh and load-more. The request callbacks read its current state
     * (Refreshing or Loading) to decide which gesture to finish, because no flag records which one
     * started the request.
     */
    @BindView(R.id.article_article_refresh)
    private SmartRefreshLayout smartRefreshLayout;
    @BindView(R.id.article_more)
    private ImageView article_more;
    @BindView(R.id.article_detail_title2_more)
    private TextView tv_artile_more;
    @BindView(R.id.article_detail_title1_more)
    private TextView tv_title1_more;
    @BindView(R.id.article_fm_refresh)
    private TextView tv_nomsg;
    @BindView(R.id.article_detail_goods)
    private LinearLayout rl_goods;
    @BindView(R.id.article_collect_rl)
    private RelativeLayout article_collect_rl;
    @BindView(R.id.article_detail_recommont)
    private LinearLayout rl_recommont;
    @BindView(R.id.article_detail_comment)
    private LinearLayout rl_commnet;
    /**
     * Empty-state panel with a retry text. The article callbacks show it only while no article has
     * been loaded yet, so a failed refresh leaves earlier content in place.
     */
    @BindView(R.id.article_fm_rl_nomsg)
    private RelativeLayout rl_nomsg;
    @BindView(R.id.article_tv1)
    private TextView article_tv1;
    @BindView(R.id.article_tv2)
    private TextView article_tv2;
    @BindView(R.id.article_tv3)
    private TextView article_tv3;
    /**
     * Article id from the launch parameters. The value -1 means none was given, and both
     * getArticleDetail and getCommentList then send no request.
     */
    int id = -1;
    /**
     * Passed in by the opener and handed back unchanged in the response when the "more" title is
     * tapped.
     */
    int isArticle = -1;
    private BottomSheetDialog bottomSheetDialog;
    private InputTextMsgDialog inputTextMsgDialog;
    /**
     * Last offset reported by the sheet's onSlide. It is reset to 0 before each show so that a
     * drag from an earlier opening cannot make the next settle dismiss the sheet.
     */
    private float slideOffset = 0;
    /**
     * Backs two adapters at once, the page list and the sheet list. It must be changed in place
     * and never reassigned, or one list would stop following the other.
     */
    List<CommentModel> commentdata = new ArrayList<>();
    /**
     * Related articles. It gets the detail response's recommendList first, and each load-more page
     * is then appended after it.
     */
    LinkedList<IndexDetailModel> hotdata = new LinkedList<>();
    private HttpWorking httpWorking;
    private ProgressDialog dialog;
    /**
     * Top of the comment row being replied to. The list scrolls by this amount when the input
     * dialog opens and by its negative when the dialog closes.
     */
    private int offsetY;
    /**
     * Collected flag, where 0 means not collected and any other value means collected. The collect
     * button flips it locally after a successful toggle call.
     */
    private int collectStatus;
    /**
     * List inside the comment sheet. It stays null until showSheetDialog builds the sheet, so the
     * code that uses it either checks for null or catches the exception.
     */
    private ListView rv_dialog_lists;
    IndexHotMessageListViewAdapter hotMessageRecycleAdapter;
    private AllRecommentListAdapter recommentRecycleAdapter;
    /**
     * Page of related articles already requested. Reset to 1 on refresh, so the first load-more
     * after it asks for page 2.
     */
    private int page = 1;
    private MYPreferenceManager manager;
    /**
     * Tag of the current article, stored as a string and sent by getMoreNewsData. It stays empty
     * until a detail response arrives.
     */
    private String tagid = "";
    /**
     * Null until the first successful detail response. Share, the permission result and the
     * empty-state logic all test it for null.
     */
    private ArticleDetailModel articleDetailModel;
    /**
     * When true, the back button opens MainActivity instead of simply finishing.
     */
    private boolean isIntent = false;


    /**
     * Nothing is set up here; initDatas and setEvents do all the wiring on the bound views.
     */
    @Override
    public void initViews() {

    }

    /**
     * A missing id leaves id at -1, so both requests are skipped and the page stays empty except
     * for its fixed controls.
     */
    @Override
    public void initDatas(JumpParameter parameter) {
        manager = new MYPreferenceManager(this);
        id = parameter.getInt("id", -1);
        isArticle = parameter.getInt("isArticle", -1);
        isIntent = parameter.getBoolean("isIntent");
        httpWorking = new HttpWorking(this);
        dialog = new ProgressDialog(this);
        smartRefreshLayout.setRefreshHeader(new ClassicsHeader(me));
        smartRefreshLayout.setRefreshFooter(new ClassicsFooter(me));
        //文章评论
        recommentRecycleAdapter = new AllRecommentListAdapter(me, commentdata);
        recyclerView2.setAdapter(recommentRecycleAdapter);
        //热门消息
        hotMessageRecycleAdapter = new IndexHotMessageListViewAdapter(hotdata, me);
        recyclerView3.setAdapter(hotMessageRecycleAdapter);
        // The two requests run independently and may finish in either order. Each one finishes a
        // pending refresh on its own.
        getArticleDetail();
        getCommentList();
        // The retry clears both lists and notifies the adapters before refetching, because the
        // detail response appends to hotdata rather than replacing it.
        tv_nomsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentdata.clear();
                hotdata.clear();
                recommentRecycleAdapter.notifyDataSetChanged();
                hotMessageRecycleAdapter.notifyDataSetChanged();
                page = 1;
                getArticleDetail();
                getCommentList();
            }
        });
        // setNoMoreData(false) turns load-more back on after an earlier page came back short and
        // disabled it.
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                commentdata.clear();
                hotdata.clear();
                recommentRecycleAdapter.notifyDataSetChanged();
                hotMessageRecycleAdapter.notifyDataSetChanged();
                page = 1;
                smartRefreshLayout.setNoMoreData(false);
                getArticleDetail();
                getCommentList();
            }
        });
        // page is increased before the call, so after a refresh the first load-more asks for page
        // 2. A failed call does not step page back.
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                page++;
                getMoreNewsData(page);
            }
        });
        // On this first call the sheet is only built, because bottomSheetDialog is still null;
        // later calls only show it.
        showSheetDialog();
        webView_webview.setVerticalScrollBarEnabled(false);
        setWebViewSetting();
        recyclerView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Login needs both the login flag and a non-empty token, otherwise the user is
                // sent to the login screen.
                if (!manager.getIsLogin() || manager.getToken().equals("")) {
                    jump(LoginActivity.class);
                } else {
                    // Clearing the stale offset stops the sheet's settle handler from dismissing
                    // the sheet right after it opens.
                    slideOffset = 0;
                    bottomSheetDialog.show();
                }
            }
        });
        // Any button in a page comment row does the same thing as tapping the row: after the fade
        // animation it opens the sheet, or the login screen. Replying itself is handled by the
        // sheet's own adapter.
        recommentRecycleAdapter.setOnButtionClickListener(new AllRecommentListAdapter.OnItemButtonClickListener() {

            @Override
            public void onItemClicked(int position, View view, int replyposition) {
                Animation loadAnimation = AnimationUtils.loadAnimation(me, R.anim.alpha_action);
                view.startAnimation(loadAnimation);
                loadAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (!manager.getIsLogin() || manager.getToken().equals("")) {
                            jump(LoginActivity.class);
                        } else {
                            slideOffset = 0;
                            bottomSheetDialog.show();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });


            }
        });
        // This button opens the comment sheet, using the same login check as the comment rows.
        article_tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animation loadAnimation = AnimationUtils.loadAnimation(me, R.anim.alpha_action);
                view.startAnimation(loadAnimation);
                loadAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (!manager.getIsLogin() || manager.getToken().equals("")) {
                            jump(LoginActivity.class);
                        } else {
                            slideOffset = 0;
                            bottomSheetDialog.show();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });
        // Opens another instance of this activity for the tapped related article. Only the id is
        // passed, so the new page has isArticle -1 and isIntent false.
        recyclerView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Animation animation = AnimationUtils.loadAnimation(me, R.anim.alpha_action);
                view.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {


                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (hotdata != null) {
                            jump(ArticleDetailActivity.class, new JumpParameter().put("id", hotdata.get(position).id));
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });
        // Hands isArticle back to the opener through setResponse, then closes this page.
        tv_title1_more.setOnClickListener(new View.OnClickListener() {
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
                        setResponse(new JumpParameter().put("isArticle", isArticle));
                        finish();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

            }
        });
        // Sharing waits for the article to load, because the title and description come from
        // articleDetailModel.
        article_tv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (articleDetailModel == null) {
                    return;
                }
                // From API 23 on, the share only goes ahead once write-storage access is granted.
                // Otherwise the read and write permissions are requested and
                // onRequestPermissionsResult repeats the share.
                if (Build.VERSION.SDK_INT >= 23) {
                    int checkPermission = ActivityCompat.checkSelfPermission(ArticleDetailActivity.this.me, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(ArticleDetailActivity.this.me, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
                        return;
                    }
                }
                ShareBoardConfig config = new ShareBoardConfig();
                config.setIndicatorVisibility(false);
                // The shared link is a fixed page address followed by the article id. It carries
                // the app logo as thumbnail and uses the article name as both title and
                // description.
                UMWeb web = new UMWeb("https://service.example/web-v/web/supervisor/h5/essay/" + id);
                web.setTitle(articleDetailModel.name);
                web.setThumb(new UMImage(me, R.drawable.logo));
                web.setDescription(articleDetailModel.name);
                // The board offers three share targets. Only a successful share shows a toast;
                // start, error and cancel do nothing.
                ShareAction action = new ShareAction(me).withMedia(web).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA).setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        Toast.makeText(me, share_media + " 分享成功啦", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                    }
                });
                action.open(config);
            }
        });
    }

    /**
     * Applies the WebView settings needed for article bodies and embedded video. It must run
     * before loadDataWithBaseURL so the chrome client can handle progress and full-screen
     * requests.
     */
    private void setWebViewSetting() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // The file-URL setting is switched off by reflection on API 16 and later. Any
                // exception is printed and skipped, and the remaining settings are still applied.
                Method m = webView_webview.getSettings().getClass().getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
                if (m != null) {
                    m.invoke(webView_webview.getSettings(), false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        webView_webview.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView_webview.getSettings().setDomStorageEnabled(true);
        webView_webview.setWebChromeClient(new WebChromeClient());
        if (Build.VERSION.SDK_INT >= 21) {
            // On API 21 and later, compatibility mode lets some HTTP resources load inside content
            // served over HTTPS.
            webView_webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        }
    }

    /**
     * When the activity receives orientation changes itself, landscape hides the status bar and
     * portrait brings it back. Each case clears the opposite flag first so the two flags never
     * both apply.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE://横屏
                this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_PORTRAIT://竖屏
                this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
        }
    }

    /**
     * Puts the window into full screen by setting only the FLAG_FULLSCREEN bit.
     */
    private void setFullScreen(){
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Undoes setFullScreen by clearing the full-screen bit in the window attributes. It also
     * clears the no-limits layout flag.
     */
    private void quitFullScreen(){
        final WindowManager.LayoutParams attrs=getWindow().getAttributes();
        attrs.flags&=(~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.
                FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * Toggles the requested orientation: portrait becomes landscape and anything else becomes
     * portrait. Both the show and hide video callbacks call it, so entering video rotates the
     * screen and leaving rotates it back.
     */
    private void fullScreen(){
        if(getResources().getConfiguration().orientation
                ==Configuration.ORIENTATION_PORTRAIT){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            Log.i("ToVmp","横屏");
        }else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            Log.i("ToVmp","竖屏");
        }
    }

    /**
     * Dismisses the progress dialog when the page finishes loading, and swaps the whole page for a
     * full-screen video view and back again.
     */
    public class WebChromeClient extends android.webkit.WebChromeClient{
        /**
         * Callback from the WebView for leaving custom view mode; it is stored on show.
         */
        android.webkit.WebChromeClient.CustomViewCallback mCallback;

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The progress dialog opened by getArticleDetail is also closed here once the WebView
            // reports 100 percent, so it cannot stay up while the body is still rendering.
            if(newProgress==100) {
               dialog.dismiss();
            }
            super.onProgressChanged(view, newProgress);
        }

        /**
         * Hides every page section, including the WebView and the refresh layout, so that only the
         * video container fills the screen. The video view the WebView supplies is added to that
         * container.
         */
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            Log.i("ToVmp","onShowCustomView");
            fullScreen();
            webView_webview.setVisibility(View.GONE);
            rl_commnet.setVisibility(View.GONE);
            rl_goods.setVisibility(View.GONE);
            rl_nomsg.setVisibility(View.GONE);
            rl_recommont.setVisibility(View.GONE);
            smartRefreshLayout.setVisibility(View.GONE);
            rl_title.setVisibility(View.GONE);
            ll_bottom_article.setVisibility(View.GONE);
            flVideoContainer.setVisibility(View.VISIBLE);
            flVideoContainer.addView(view);
            mCallback = callback;
            super.onShowCustomView(view, callback);
        }

        /**
         * Restores all page sections, then hides and empties the video container so the next video
         * starts from an empty container.
         */
        @Override
        public void onHideCustomView() {
            Log.i("ToVmp","onHideCustomView");
            fullScreen();
            webView_webview.setVisibility(View.VISIBLE);
            rl_commnet.setVisibility(View.VISIBLE);
            rl_goods.setVisibility(View.VISIBLE);
            rl_nomsg.setVisibility(View.VISIBLE);
            rl_recommont.setVisibility(View.VISIBLE);
            smartRefreshLayout.setVisibility(View.VISIBLE);
            rl_title.setVisibility(View.VISIBLE);
            ll_bottom_article.setVisibility(View.VISIBLE);
            flVideoContainer.setVisibility(View.GONE);
            flVideoContainer.removeAllViews();
            super.onHideCustomView();
        }

    }
    /**
     * The WebView is destroyed before super.onDestroy so that it releases its resources while the
     * activity still exists.
     */
    @Override
    protected void onDestroy() {
        if (webView_webview != null) {
            webView_webview.destroy();
        }
        super.onDestroy();
    }

    /**
     * 获取文章列表
     */
    private void getMoreNewsData(int page) {
        // Only the login flag decides the type here, whereas getArticleDetail also requires a
        // non-empty token.
        String type = "";
        if (manager.getIsLogin()) {
            type = "user";
        } else {
            type = "visitor";
        }
        // Depends on tagid, so a load-more before the detail has loaded sends an empty tag.
        Call<ArticleDetailModel.ArticleDetailNewsInfo> call = httpWorking.essayList(type, tagid, page);
        call.enqueue(new Callback<ArticleDetailModel.ArticleDetailNewsInfo>() {
            @Override
            public void onResponse(Call<ArticleDetailModel.ArticleDetailNewsInfo> call, Response<ArticleDetailModel.ArticleDetailNewsInfo> response) {
                ArticleDetailModel.ArticleDetailNewsInfo newsInfo = response.body();
                if (newsInfo != null) {

                    LinkedList<IndexDetailModel> indexDetailModelList = newsInfo.data;
                    if (indexDetailModelList != null) {
                        // New rows are appended after the recommended items, and a null page
                        // leaves the list unchanged.
                        hotdata.addAll(indexDetailModelList);
                        hotMessageRecycleAdapter.notifyDataSetChanged();
                    }
                }
                // The refresh layout's state tells whether the request came from a refresh or a
                // load-more.
                if (smartRefreshLayout.getState() == RefreshState.Refreshing) {
                    smartRefreshLayout.finishRefresh();
                } else if (smartRefreshLayout.getState() == RefreshState.Loading) {
                    // A page shorter than 10 rows ends paging. For example, 7 rows or a null list
                    // marks no more data, while exactly 10 rows finishes normally and allows
                    // another load. A null body takes the normal finish.
                    if (newsInfo != null && (newsInfo.data == null || newsInfo.data.size() < 10)) {
                        smartRefreshLayout.finishLoadMoreWithNoMoreData();
                        smartRefreshLayout.setNoMoreData(true);
                    } else {
                        smartRefreshLayout.finishLoadMore();
                    }
                }
            }

            @Override
            public void onFailure(Call<ArticleDetailModel.ArticleDetailNewsInfo> call, Throwable t) {
                // After a failed load-more, the footer shows no more data until the next refresh
                // turns it back on.
                if (smartRefreshLayout.getState() == RefreshState.Refreshing) {
                    smartRefreshLayout.finishRefresh();
                } else if (smartRefreshLayout.getState() == RefreshState.Loading) {
                    smartRefreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        });
    }


    /**
     * Builds a new adapter for each detail response, so the goods shown always match the latest
     * article.
     */
    private void initGoodsList(LinkedList<ShopGoodDetailModel> goodsList) {
        IndexGoodListAdapter indexGoodListAdapter = new IndexGoodListAdapter(me, goodsList);
        recyclerView1.setAdapter(indexGoodListAdapter);
        recyclerView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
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
                        // The click reads goodsList, the list passed to this adapter, so the
                        // position always matches the rows on screen.
                        jump(ShopGoodsDetailActivity.class, new JumpParameter().put("goodsId", goodsList.get(position).id));
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });
    }

    /**
     * Reloads the article's comments with the same fixed arguments each time. The result replaces
     * commentdata instead of adding to it, so repeated calls never duplicate rows.
     */
    private void getCommentList() {
        if (-1 != id) {
            Call<CommentModel.CommentInfo> commentRecommentCall = httpWorking.essayComment(id, 1, 5);
            commentRecommentCall.enqueue(new Callback<CommentModel.CommentInfo>() {
                @Override
                public void onResponse(Call<CommentModel.CommentInfo> call, Response<CommentModel.CommentInfo> response) {
                    // The refresh is finished before the body is checked, so even a failed or
                    // empty response ends the spinner.
                    if (smartRefreshLayout.getState() == RefreshState.Refreshing) {
                        smartRefreshLayout.finishRefresh();
                    }
                    CommentModel.CommentInfo commentInfo = response.body();
                    if (commentInfo != null && commentInfo.code == 200) {
                        //文章详情未评论
                        if (commentInfo.data == null) {
                            rl_commnet.setVisibility(View.VISIBLE);
                            tv_no_commnet.setVisibility(View.VISIBLE);
                            return;
                        }
                        // The shared list is changed in place and then both adapters are notified.
                        // Reassigning the list would break the sheet's adapter.
                        commentdata.clear();
                        commentdata.addAll(commentInfo.data);
                        if (commentdata.size() == 0) {
                            rl_commnet.setVisibility(View.VISIBLE);
                            tv_no_commnet.setVisibility(View.VISIBLE);
                        } else {
                            tv_no_commnet.setVisibility(View.GONE);
                            rl_commnet.setVisibility(View.VISIBLE);
                        }
                        recommentRecycleAdapter.notifyDataSetChanged();
                        // The comment sheet's list reads the same comments.
                        if (rv_dialog_lists != null) ((AllRecommentListAdapter) rv_dialog_lists.getAdapter()).notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(Call<CommentModel.CommentInfo> call, Throwable t) {
                    if (smartRefreshLayout.getState() == RefreshState.Refreshing) {
                        smartRefreshLayout.finishRefresh();
                    }
                    dialog.dismiss();
                    t.printStackTrace();
                }
            });
        }
    }

    /**
     * Loads the article and fills every section from one response. On success it sets
     * articleDetailModel, tagid and collectStatus, which later actions rely on.
     */
    private void getArticleDetail() {
        if (-1 != id) {
            // The progress dialog closes on every path: early return, success, error code,
            // failure, or WebView progress reaching 100.
            dialog.show();
            String type = "";
            // A logged-in user with an empty token is treated as a visitor here.
            if (manager.getIsLogin() && !manager.getToken().equals("")) {
                type = "user";
            } else {
                type = "visitor";
            }
            Call<ArticleDetailModel.ArticleDetailInfo> singleCall = httpWorking.getEssay(id, type);
            singleCall.enqueue(new Callback<ArticleDetailModel.ArticleDetailInfo>() {
                @Override
                public void onResponse(Call<ArticleDetailModel.ArticleDetailInfo> call, Response<ArticleDetailModel.ArticleDetailInfo> response) {
                    if (smartRefreshLayout.getState() == RefreshState.Refreshing) {
                        smartRefreshLayout.finishRefresh();
                    }
                    ArticleDetailModel.ArticleDetailInfo articleDetailInfo = response.body();
                    // Only a non-null body with code 200 counts as success. Anything else goes to
                    // the error branch below.
                    if (articleDetailInfo != null && articleDetailInfo.code == 200) {
                        rl_nomsg.setVisibility(View.GONE);
                        // A 200 response without data hides the empty state and changes nothing
                        // else.
                        if (articleDetailInfo.data == null) {
                            dialog.dismiss();
                            return;
                        }
                        articleDetailModel = articleDetailInfo.data;
                        // A null status from the server counts as not collected (0).
                        collectStatus = articleDetailModel.collectStatus == null ? 0 : articleDetailModel.collectStatus;
                        // tagid holds the string form of essayTagId, for later use by
                        // getMoreNewsData.
                        tagid = articleDetailModel.essayTagId + "";
                        if (collectStatus == 0) {
                            article_collect.setImageResource(R.mipmap.art_1);
                            article_tv1.setText("收藏");
                        } else {
                            article_collect.setImageResource(R.mipmap.art_img5);
                            article_tv1.setText("已收藏");
                        }
                        //热点消息
                        hotdata.addAll(articleDetailModel.recommendList);
                        // recommendList is appended, so every caller clears hotdata first
                        // (refresh, retry, edit response), otherwise the recommended entries would
                        // repeat.
                        hotMessageRecycleAdapter.notifyDataSetChanged();
                        if (hotdata.size() > 0) {
                            rl_recommont.setVisibility(View.VISIBLE);
                        } else {
                            rl_recommont.setVisibility(View.GONE);
                        }
                        // The goods section is shown only when the list has at least one item.
                        if (articleDetailModel.goodsList != null &&
                                articleDetailModel.goodsList.size() > 0) {
                            rl_goods.setVisibility(View.VISIBLE);
                            initGoodsList(articleDetailModel.goodsList);
                        } else {
                            rl_goods.setVisibility(View.GONE);
                        }
                        // getNewContent first rewrites image sizes so that pictures fit the
                        // WebView width.
                        webView_webview.loadDataWithBaseURL(null, getNewContent(articleDetailModel.details), "text/html", "utf-8", null);
                        tv_title.setText("文章详情");
                        // When userId is present, the author row is filled only if realName is
                        // also present. Without userId it is filled in any case, even when
                        // realName is null.
                        if (articleDetailModel.userId != null) {
                            if (articleDetailModel.realName != null) {
                                tv_address.setText("更新于 " + articleDetailModel.updateTime);
                                String hospital = articleDetailModel.hospital;
                                String dept = articleDetailModel.dept;
                                if (hospital == null) {
                                    hospital = "";
                                }
                                if (dept == null) {
                                    dept = "";
                                }
                                // Null hospital or dept becomes empty text. For example, realName
                                // "A", hospital null and dept "B" show as "A  |B".
                                tv_name.setText(articleDetailModel.realName + "  " + hospital + "|" + dept);
                                Glide.with(me).load(articleDetailModel.headImg).apply(RequestOptions.circleCropTransform()).into(img_photo);
                            }
                        } else {
                            tv_address.setText("更新于 " + articleDetailModel.updateTime);
                            tv_name.setText(articleDetailModel.realName);
                            Glide.with(me).load(articleDetailModel.headImg).apply(RequestOptions.circleCropTransform()).into(img_photo);
                        }
                        article_read.setText("阅读 " + articleDetailModel.readNum);
                        article_reply.setText("回复 " + articleDetailModel.commentNum);
                        if (articleDetailModel.tagName != null) {
                            article_tag.setVisibility(View.VISIBLE);
                            article_tag.setText(articleDetailModel.tagName);
                        } else {
                            article_tag.setVisibility(View.GONE);
                        }
                        tv_content_title.setText(articleDetailModel.name);
                        // The "more" menu (edit or delete) is shown only when isSelf is 1. Nothing
                        // hides it again here once it has been shown.
                        if (articleDetailModel.isSelf != null && articleDetailModel.isSelf == 1) {
                            article_more.setVisibility(View.VISIBLE);
                        }
                        // A doctor id that is null or empty hides the badge and leaves the photo
                        // without a click listener. Any other id shows the badge, and the photo
                        // then opens the doctor's page.
                        if (articleDetailModel.doctorId == null || "".equals(articleDetailModel.doctorId)) {
                            img_photo_vip.setVisibility(View.INVISIBLE);
                        } else {
                            img_photo_vip.setVisibility(View.VISIBLE);
                            img_photo.setOnClickListener(new View.OnClickListener() {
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
                                            // articleDetailModel is read when the click happens,
                                            // so the jump uses the most recently loaded article.
                                            jump(DoctorDetailActivity.class, new JumpParameter().put("id", articleDetailModel.doctorId).put("userId", articleDetailModel.userId));
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation animation) {

                                        }
                                    });
                                }
                            });
                        }
                        dialog.dismiss();
                    } else {
                        // An error code or a null body shows the failure dialog. The empty state
                        // appears only if no article was ever loaded.
                        dialog.dismiss();
                        if (articleDetailModel == null) {
                            rl_nomsg.setVisibility(View.VISIBLE);
                        } else {
                            rl_nomsg.setVisibility(View.GONE);
                        }
                        CenterDialogWeong centerDialog = new CenterDialogWeong(me, "获取文章失败");
                        centerDialog.setImg(R.mipmap.icon_dialog_delete);
                        centerDialog.show();
                    }
                }

                // A network failure is handled like the error branch, and the pending refresh is
                // finished as well.
                @Override
                public void onFailure(Call<ArticleDetailModel.ArticleDetailInfo> call, Throwable t) {
                    dialog.dismiss();
                    if (smartRefreshLayout.getState() == RefreshState.Refreshing) {
                        smartRefreshLayout.finishRefresh();
                    }
                    t.printStackTrace();
                    CenterDialogWeong centerDialog = new CenterDialogWeong(me, "获取文章失败");
                    centerDialog.setImg(R.mipmap.icon_dialog_delete);
                    centerDialog.show();
                    if (articleDetailModel == null) {
                        rl_nomsg.setVisibility(View.VISIBLE);
                    } else {
                        rl_nomsg.setVisibility(View.GONE);
                    }
                }
            });
        }

    }

    /**
     * Sets up actions that do not depend on loaded data. Each one plays the fade animation and
     * acts only when it ends.
     */
    @Override
    public void setEvents() {
        img_back.setOnClickListener(new View.OnClickListener() {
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
                        // isIntent true opens MainActivity instead of returning to the page below.
                        if (isIntent) {
                            jump(MainActivity.class);
                        } else {
                            finish();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

            }
        });
        tv_artile_more.setOnClickListener(new View.OnClickListener() {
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
                        // Opens the full related-article list for this article id.
                        jump(ArticleDetailListActivity.class, new JumpParameter().put("id", id));
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

            }
        });
        article_collect_rl.setOnClickListener(new View.OnClickListener() {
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
                        // Collecting needs a non-empty token and the login flag; otherwise the
                        // login screen opens.
                        if (!manager.getToken().equals("") && manager.getIsLogin()) {
                            Call<HashMapModel> call = httpWorking.essaycollect(id + "");
                            call.enqueue(new Callback<HashMapModel>() {
                                @Override
                                public void onResponse(Call<HashMapModel> call, Response<HashMapModel> response) {
                                    HashMapModel hashMapModel = response.body();
                                    if (hashMapModel != null) {
                                        // Only code "200" shows the server message and flips the
                                        // icon, label and collectStatus locally; the server state
                                        // is not read back. Other codes and failures change
                                        // nothing.
                                        if (hashMapModel.code.equals("200")){
                                            new CenterDialog(me, hashMapModel.msg).show();
                                            if (collectStatus == 0) {
                                                article_tv1.setText("已收藏");
                                                collectStatus = 1;
                                                article_collect.setImageResource(R.mipmap.art_img5);
                                            } else {
                                                article_tv1.setText("收藏");
                                                collectStatus = 0;
                                                article_collect.setImageResource(R.mipmap.art_1);
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Call<HashMapModel> call, Throwable t) {

                                }
                            });
                        } else {
                            jump(LoginActivity.class);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

            }
        });
        // The menu offers edit and delete; the button is visible only for the author's own
        // article.
        article_more.setOnClickListener(new View.OnClickListener() {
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
                        BottomDialog bottomDialog = new BottomDialog(me, getResources().getString(R.string.bianji), getResources().getString(R.string.delete));
                        bottomDialog.show();
                        bottomDialog.txt1Color(Color.parseColor("#0EB98D"));
                        bottomDialog.txt2Color(Color.parseColor("#FD3838"));
                        bottomDialog.txt1ClickListen(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                bottomDialog.dismiss();
                                // tag 2 opens the editor on this article. When the editor
                                // responds, the related list is cleared and the detail is
                                // requested again.
                                jump(IndexFaTieActivity.class, new JumpParameter().put("id", id).put("tag", 2), new OnJumpResponseListener() {
                                    @Override
                                    public void OnResponse(JumpParameter jumpParameter) {
                                        hotdata.clear();
                                        page = 1;
                                        getArticleDetail();
                                    }
                                });
                            }
                        });
                        // Delete asks for confirmation first. Only after OK is the delete request
                        // sent.
                        bottomDialog.txt2ClickListen(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TipperDialog dialog = new TipperDialog(me);
                                dialog.setTitleText("您确定要删除吗？");
                                dialog.setOnOkClickListener(new TipperDialog.OnOkClick() {
                                    @Override
                                    public void onOkClick() {
                                        bottomDialog.dismiss();
                                        dialog.dismiss();
                                        Call<HashMapModel> call = httpWorking.essaydelete(id + "");
                                        call.enqueue(new Callback<HashMapModel>() {
                                            @Override
                                            public void onResponse(Call<HashMapModel> call, Response<HashMapModel> response) {
                                                HashMapModel hashMapModel = response.body();
                                                if (hashMapModel != null) {
                                                    toast(hashMapModel.msg);
                                                    // On code "200" an empty response goes back to the
                                                    // opener and the page closes. Any other code only
                                                    // shows the server message.
                                                    if (hashMapModel.code.equals("200")) {
                                                        bottomDialog.dismiss();
                                                        setResponse(new JumpParameter());
                                                        finish();
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<HashMapModel> call, Throwable t) {

                                            }
                                        });
                                    }
                                });
                                dialog.show();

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
     * Builds the comment sheet on the first call and only shows it on later calls. It must run
     * before any click that calls bottomSheetDialog.show, which is why initDatas calls it.
     */
    private void showSheetDialog() {
        if (bottomSheetDialog != null) {
            bottomSheetDialog.show();
            return;
        }
        View parentView = View.inflate(this, R.layout.dialog_bottomsheet, null);
        ImageView iv_cancel = parentView.findViewById(R.id.dialog_bottomsheet_iv_close);
        rv_dialog_lists = parentView.findViewById(R.id.dialog_bottomsheet_rv_lists);
        RelativeLayout rl_comment = parentView.findViewById(R.id.rl_comment);
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });
        rl_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initInputTextMsgDialog(null, 0, -1, -1);
            }
        });
        // This second adapter shares commentdata with the page list, so getCommentList updates
        // both lists.
        AllRecommentListAdapter adapter = new AllRecommentListAdapter(me, commentdata);
        rv_dialog_lists.setAdapter(adapter);
        adapter.setOnButtionClickListener(new AllRecommentListAdapter.OnItemButtonClickListener() {
            @Override
            public void onItemClicked(int position, View view, int replyposition) {
                Animation loadAnimation = AnimationUtils.loadAnimation(me, R.anim.alpha_action);
                view.startAnimation(loadAnimation);
                loadAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // A replyposition of -1 means the comment itself was tapped, which starts
                        // a reply to that comment (mode 1). Any other value is the index of a
                        // child reply, which starts a reply to that reply (mode 2). The row's
                        // parent view supplies the scroll offset.
                        if (replyposition == -1) {
                            initInputTextMsgDialog((View) view.getParent(), 1, -1, position);
                        } else {
                            initInputTextMsgDialog((View) view.getParent(), 2, replyposition, position);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

            }
        });
        this.bottomSheetDialog = new BottomSheetDialog(this, R.style.dialog);
        this.bottomSheetDialog.setContentView(parentView);
        this.bottomSheetDialog.setCanceledOnTouchOutside(true);
        // A closed sheet's list misses the reloads (it is detached), so it is laid out again on each show.
        this.bottomSheetDialog.setOnShowListener(d -> rv_dialog_lists.requestLayout());
        // The behavior comes from the sheet's container, which exists only after setContentView,
        // so this order is required.
        final BottomSheetBehavior mDialogBehavior = BottomSheetBehavior.from((View) parentView.getParent());
        // The peek height equals the screen height, so the collapsed sheet opens at full height.
        mDialogBehavior.setPeekHeight(getWindowHeight());
        mDialogBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            public void onStateChanged(View bottomSheet, int newState) {
                // A sheet dragged to hidden is forced back to collapsed instead of vanishing with
                // the dialog still open. If the last drag reached slideOffset -0.28 or lower (more
                // than about a quarter of the way below collapsed), the dialog is dismissed.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    mDialogBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                } else if (newState == BottomSheetBehavior.STATE_SETTLING && slideOffset <= -0.28d) {
                    bottomSheetDialog.dismiss();
                }
            }

            // Stores the current offset for the settle check; negative values mean the sheet is
            // below its collapsed position.
            public void onSlide(View bottomSheet, float slideOffset) {
                ArticleDetailActivity.this.slideOffset = slideOffset;
            }
        });

    }

    /**
     * Mode 0 writes a new comment, mode 1 replies to the comment at position, and mode 2 replies
     * to the child at replyposition of that comment. Positions index commentdata as it is at the
     * time of the call.
     */
    private void initInputTextMsgDialog(View view, int isReply, int replyposition, int position) {
        // Any previous dialog is thrown away first, so the null check below always builds a new
        // one whose hint and send listener match the current target.
        dismissInputDialog();
        if (view != null) {
            // A null view (mode 0) leaves offsetY unchanged, so the scroll on dismiss uses the
            // value from the previous reply.
            offsetY = view.getTop();
            scrollLocation(offsetY);
        }
        if (null == inputTextMsgDialog) {
            inputTextMsgDialog = new InputTextMsgDialog(this, R.style.dialog_center);
            // The hint names the target. Mode 1 uses the comment author, and mode 2 uses the
            // reply's replyUserName.
            if (isReply == 0) {
                inputTextMsgDialog.setHint("留下你精彩的评论吧~~");
            }
            if (isReply == 1) {
                CommentModel commentModel = commentdata.get(position);
                inputTextMsgDialog.setHint("回复给@" + commentModel.commentUserName);
            }
            if (isReply == 2) {
                CommentModel commentModel = commentdata.get(position);
                CommentModel reply = commentModel.child.get(replyposition);
                inputTextMsgDialog.setHint("回复给@" + reply.replyUserName);
            }

            inputTextMsgDialog.setmOnTextSendListener(new InputTextMsgDialog.OnTextSendListener() {
                @Override
                public void onTextSend(String msg) {
                    //发送文章评论
                    if (isReply == 0) {
                        // A new comment sends the article id, fixed "0", the text and empty
                        // strings for the remaining arguments.
                        Call<HashMapModel> call = httpWorking.commentessay(id + "", "0", msg, "", "", "", "");
                        call.enqueue(new Callback<HashMapModel>() {
                            @Override
                            public void onResponse(Call<HashMapModel> call, Response<HashMapModel> response) {
                                HashMapModel hashMapModel = response.body();
                                if (hashMapModel != null) {
                                    if (hashMapModel.code.equals("200")) {
                                        // A successful send reloads the comments and closes the
                                        // sheet. A non-200 code shows the server message, and a
                                        // null body or a failure shows nothing.
                                        getCommentList();
                                        bottomSheetDialog.dismiss();
                                    } else {
                                        toast(hashMapModel.msg);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<HashMapModel> call, Throwable t) {

                            }
                        });
                    } else if (isReply == 1) {
                        //回复文章评论
                        CommentModel commentModel = commentdata.get(position);
                        // A reply to a comment sends the comment author's id and the comment's id.
                        Call<HashMapModel> call = httpWorking.commentreplyessay(id + "", "0", msg, "", commentModel.commentUserId + "", commentModel.id + "", "");
                        call.enqueue(new Callback<HashMapModel>() {
                            @Override
                            public void onResponse(Call<HashMapModel> call, Response<HashMapModel> response) {
                                HashMapModel hashMapModel = response.body();
                                if (hashMapModel != null) {
                                    if (hashMapModel.code.equals("200")) {
                                        getCommentList();
                                        bottomSheetDialog.dismiss();
                                    } else {
                                        if (hashMapModel != null) toast(hashMapModel.msg);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<HashMapModel> call, Throwable t) {
                                System.out.println(t.getLocalizedMessage()+"========");

                            }
                        });
                    } else if (isReply == 2) {
                        //回复回复
                        CommentModel commentModel = commentdata.get(position);
                        CommentModel reply = commentModel.child.get(replyposition);
                        // A reply to a reply sends the reply's replyUserId but the parent
                        // comment's id, so the new reply is filed under the top-level comment.
                        Call<HashMapModel> call = httpWorking.commentreplyessay(id + "", "0", msg, "", reply.replyUserId + "", commentModel.id + "", "");
                        call.enqueue(new Callback<HashMapModel>() {
                            @Override
                            public void onResponse(Call<HashMapModel> call, Response<HashMapModel> response) {
                                HashMapModel hashMapModel = response.body();
                                if (hashMapModel != null) {
                                    if (hashMapModel.code.equals("200")) {
                                        getCommentList();
                                        bottomSheetDialog.dismiss();
                                    } else toast(hashMapModel.msg);
                                }
                            }

                            @Override
                            public void onFailure(Call<HashMapModel> call, Throwable t) {

                            }
                        });
                    }

                }

                @Override
                public void dismiss() {
                    // Scrolls back by the amount used on open. For example, a row top of 300
                    // scrolls 300 down on open and 300 back on close.
                    scrollLocation(-offsetY);
                }
            });
        }
        showInputTextMsgDialog();
    }

    /**
     * Dismisses a visible dialog, cancels it and drops the reference so the next call starts
     * fresh.
     */
    private void dismissInputDialog() {
        if (inputTextMsgDialog != null) {
            if (inputTextMsgDialog.isShowing()) {
                inputTextMsgDialog.dismiss();
            }
            inputTextMsgDialog.cancel();
            inputTextMsgDialog = null;
        }
    }

    private void showInputTextMsgDialog() {
        inputTextMsgDialog.show();
    }

    /**
     * Screen height in pixels from the display metrics; the sheet's peek height is set from it.
     */
    private int getWindowHeight() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * Any exception, such as the sheet list still being null, is printed and the scroll is
     * skipped.
     */
    public void scrollLocation(int offsetY) {
        try {
            rv_dialog_lists.smoothScrollBy(0, offsetY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the HTML and sets width 100%, max-width 100% and height auto on every img. For
     * example, an img with width 800 becomes width="100%" height="auto". The result is the whole
     * serialized document, including the html, head and body wrapper.
     */
    public String getNewContent(String htmltext) {

        Document doc = Jsoup.parse(htmltext);
        Elements elements = doc.getElementsByTag("img");
        for (Element element : elements) {
            element.attr("width", "100%").attr("max-width", "100%").attr("height", "auto");
        }
        return doc.toString();
    }

    /**
     * Reads the window style attributes and passes them to the framework's isTranslucentOrFloating
     * check by reflection. The result is false whenever any reflective step throws.
     */
    private boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable")
                    .getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating",
                    TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean) m.invoke(null, ta);
            ta.recycle();
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }

    /**
     * Request code and permission list used when sharing asks for storage access.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Only grantResults[0] is checked, which matches READ_EXTERNAL_STORAGE, the first entry of the
     * requested array. The request code is not checked.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            //用户允许改权限，0表示允许，-1表示拒绝 PERMISSION_GRANTED = 0， PERMISSION_DENIED = -1
            if (articleDetailModel == null) {
                return;
            }
            // Repeats the share that the permission prompt interrupted, using the same link,
            // thumbnail and share targets as the share button.
            ShareBoardConfig config = new ShareBoardConfig();
            config.setIndicatorVisibility(false);
            UMWeb web = new UMWeb("https://service.example/web-v/web/supervisor/h5/essay/" + id);
            web.setTitle(articleDetailModel.name);
            web.setThumb(new UMImage(me, R.drawable.logo));
            web.setDescription(articleDetailModel.name);
            ShareAction action = new ShareAction(me).withMedia(web).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA).setCallback(new UMShareListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {

                }

                @Override
                public void onResult(SHARE_MEDIA share_media) {
                    Toast.makeText(me, share_media + " 分享成功啦", Toast.LENGTH_SHORT).show();

                }

                @Override
                public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                }

                @Override
                public void onCancel(SHARE_MEDIA share_media) {

                }
            });
            action.open(config);
        } else {
            //用户拒绝了存储权限
            Toast.makeText(this, "你拒绝了权限申请，可能无法选择图片哟！", Toast.LENGTH_SHORT).show();
            return;
        }
    }

    /**
     * Sends an analytics event named "article_detail" on every resume, not only the first.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onEvent(me, "article_detail");
    }

    /**
     * super runs first, so the page may already be finishing when the progress dialog is
     * cancelled.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (dialog != null) {
            dialog.cancel();
        }
    }
}
