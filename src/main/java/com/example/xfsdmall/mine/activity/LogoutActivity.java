/*
 * Shows an account-deletion page in a WebView and, once the user confirms in a dialog, asks the
 * server to delete the account. The progress dialog, HTTP helper and preference manager are built
 * in initDatas and are then used by the click handlers and by WebChromeClient, so they must exist
 * before any click or page progress arrives. A reply with code "200" clears the stored login flag
 * and token and hands tag 1 back to the caller; the back arrow hands back tag 2. The page can call
 * into the app through a JavaScript object named appEvent to open an article by id.
 */
package com.example.xfsdmall.mine.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.xfsdmall.R;
import com.example.xfsdmall.base.HttpWorking;
import com.example.xfsdmall.index.article.ArticleDetailActivity;
import com.example.xfsdmall.utils.MYPreferenceManager;
import com.example.xfsdmall.utils.view.ProgressDialog;
import com.example.xfsdmall.utils.view.TipperDialog;
import com.kongzue.baseframework.BaseActivity;
import com.kongzue.baseframework.interfaces.BindView;
import com.kongzue.baseframework.interfaces.DarkNavigationBarTheme;
import com.kongzue.baseframework.interfaces.DarkStatusBarTheme;
import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.interfaces.NavigationBarBackgroundColor;
import com.kongzue.baseframework.util.JumpParameter;

import java.lang.reflect.Method;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * BaseActivity reads these annotations for the layout and bar styling: an opaque white navigation
 * bar (alpha 255) with dark icons on both bars.
 */
@Layout(R.layout.mine_ac_lagout)
@NavigationBarBackgroundColor(a = 255,r = 255, g = 255, b = 255)
@DarkNavigationBarTheme(true)
@DarkStatusBarTheme(true)

public class LogoutActivity extends BaseActivity {
    @BindView(R.id.mine_logout_logout)
    private TextView tv_logout;//注销
    @BindView(R.id.mine_logout_webview)
    private WebView webView;
    @BindView(R.id.mine_logout_back)
    private ImageView img_back;//返回
    /**
     * Created in initDatas; the deletion request and its callbacks go through this helper.
     */
    private HttpWorking httpWorking;
    /**
     * Shared by initDatas, WebChromeClient and onBackPressed; it is shown while the page loads.
     */
    private ProgressDialog dialog;
    private MYPreferenceManager manager;


    @Override
    public void initViews() {
        //方向调整寄默认
        if (Build.VERSION.SDK_INT == 26 && isTranslucentOrFloating()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

    }

    @Override
    public void initDatas(JumpParameter jumpParameter) {
        dialog = new ProgressDialog(this);
        httpWorking = new HttpWorking(me);
        manager = new MYPreferenceManager(me);
        // Shown before loading starts; WebChromeClient hides it when progress reaches 100.
        dialog.show();
        WebSettings settings = webView.getSettings();
        // JavaScript must be on for the page to reach the appEvent bridge registered below.
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setVerticalScrollBarEnabled(false);
        String url = "https://203.0.113.10:8082/agree/xfsd-zxxy.html";
        webView.loadUrl(url);
        // Exposes the bridge to page scripts as window.appEvent; only its methods marked
        // @JavascriptInterface are callable.
        webView.addJavascriptInterface(new JavascriptInterface(LogoutActivity.this), "appEvent");
        webView.setWebChromeClient(new WebChromeClient());

    }


    @Override
    public void setEvents() {
        //返回事件
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tag 2 tells the calling screen the user left without deleting the account.
                setResponse(new JumpParameter().put("tag", 2));
                finish();
            }
        });

        //注销
        tv_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The buttons are reversed from their usual roles: OK is labelled to reconsider
                // and does nothing, while the cancel button is labelled to delete the account and
                // sends the request.
                TipperDialog dialog = new TipperDialog(me);
                dialog.setTitleTextVisilbe();
                dialog.setTitleText("您正在删除账号 " + new MYPreferenceManager(me).getNickName() + ",此操作将让您失去此账号");
                dialog.setOkText("再次考虑下");
                dialog.setCancleText("删除账号");
                dialog.show();
                //注销
                dialog.setOnCancelClickListener(new TipperDialog.OnCancelClick() {
                    @Override
                    public void onCancelClick() {
                        // Retrofit delivers this callback later; the activity stays open until it
                        // arrives.
                        httpWorking.cancelAccount().enqueue(new Callback<HashMap<String, String>>() {
                            @Override
                            public void onResponse(Call<HashMap<String, String>> call, Response<HashMap<String, String>> response) {
                                HashMap<String, String> body = response.body();
                                // Only code "200" counts as deleted; the login flag is cleared and
                                // the token is emptied so no stored session is left, and tag 1
                                // tells the caller the account is gone.
                                if (body != null && body.get("code").equals("200")) {
                                    manager.setIsLogin(false);
                                    manager.saveToken("");
                                    setResponse(new JumpParameter().put("tag", 1));
                                    finish();
                                } else if (body != null) {
                                    toast(body.get("msg"));

                                }
                            }

                            @Override
                            public void onFailure(Call<HashMap<String, String>> call, Throwable t) {
                                // Network or parse failures show a generic retry message and leave
                                // the login state as it was.
                                toast("注销失败，请稍后重试");

                            }
                        });
                    }
                });
                dialog.setOnOkClickListener(new TipperDialog.OnOkClick() {
                    @Override
                    public void onOkClick() {

                    }
                });

            }
        });

    }


    /**
     * Reads the platform's internal Window styleable and calls the hidden
     * ActivityInfo.isTranslucentOrFloating through reflection; any exception is printed and false
     * is returned, which makes initViews lock to portrait.
     */
    private boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean) m.invoke(null, ta);
            // The TypedArray is recycled only when the invoke succeeds, because an exception skips
            // the rest of the try block.
            ta.recycle();
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }

    @Override
    public void onBackPressed() {
        // Unlike the back arrow, the system back key sets no response tag; the dialog is cancelled
        // after the activity starts finishing.
        super.onBackPressed();
        if(dialog!=null){
            dialog.cancel();
        }
    }

    public class WebChromeClient extends android.webkit.WebChromeClient {


        @Override
        public void onProgressChanged(WebView webView, int i) {
            // For example, progress 30 keeps the dialog up and progress 100 dismisses it; a later
            // reload below 100 shows it again.
            if (i == 100) {
                dialog.dismiss();
            } else {
                dialog.show();
            }
            super.onProgressChanged(webView, i);
        }

    }

    /*
     * js调用app
     * */
    public class JavascriptInterface {

        private Context context;

        public JavascriptInterface(Context context) {
            this.context = context;
        }

        /**
         * The WebView calls this method from page script on its own background thread, not on the
         * UI thread.
         */
        @android.webkit.JavascriptInterface
        public void yqNewItemClick(String newsId) {
            // newsId must be a decimal integer: "42" opens article 42, and a non-numeric value
            // makes parseInt throw NumberFormatException.
            jump(ArticleDetailActivity.class, new JumpParameter().put("id", Integer.parseInt(newsId)));

        }

    }


}
