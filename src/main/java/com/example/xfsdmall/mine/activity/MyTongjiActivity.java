/*
 * Shows a web page in a WebView under a title bar. The url and title come from the framework's
 * jump parameters, or from the intent extras when the launching intent carries a type extra other
 * than -1. A progress dialog follows page loading through the WebChromeClient. The page can call
 * the app through an "appEvent" JavaScript object to open an article. onDestroy detaches the
 * chrome client and destroys the WebView.
 */
package com.example.xfsdmall.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.xfsdmall.R;
import com.example.xfsdmall.index.article.ArticleDetailActivity;
import com.example.xfsdmall.utils.view.ProgressDialog;
import com.kongzue.baseframework.BaseActivity;
import com.kongzue.baseframework.interfaces.BindView;
import com.kongzue.baseframework.interfaces.DarkNavigationBarTheme;
import com.kongzue.baseframework.interfaces.DarkStatusBarTheme;
import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.interfaces.NavigationBarBackgroundColor;
import com.kongzue.baseframework.util.JumpParameter;

import java.lang.reflect.Method;

@DarkNavigationBarTheme(true)
@DarkStatusBarTheme(true)
@Layout(R.layout.mine_wb_layout)
@NavigationBarBackgroundColor(a = 255, r = 255, g = 255, b = 255)
public class MyTongjiActivity extends BaseActivity {
    @BindView(R.id.mine_webview)
    private WebView webView;
    @BindView(R.id.mine_webview_img_back)
    private ImageView img_back;
    @BindView(R.id.webView_title)
    TextView tv_title;

    private ProgressDialog dialog;

    @Override
    public void initViews() {
        if (Build.VERSION.SDK_INT == 26 && isTranslucentOrFloating()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void initDatas(JumpParameter parameter) {
        dialog = new ProgressDialog(this);
        // These jump-parameter values are the defaults; the intent extras below can override them.
        String url = parameter.getString("url");
        String title = parameter.getString("title");

        Intent intent = getIntent();
        // -1 stands for "no type extra". Any other value means the url and title are read from the
        // intent instead.
        int type = intent.getIntExtra("type", -1);
        if (type != -1) {
            url = intent.getStringExtra("url");
            title = intent.getStringExtra("title");
        }
        tv_title.setText(title);
        // Shown before loading starts and hidden by onProgressChanged once progress reaches 100.
        dialog.show();
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.loadUrl(url);
        // Exposes JavascriptInterface to page scripts as appEvent. Only methods marked
        // @android.webkit.JavascriptInterface can be called, so scripts call
        // appEvent.yqNewItemClick(id).
        webView.addJavascriptInterface(new JavascriptInterface(this), "appEvent");
        webView.setWebChromeClient(new MyTongjiActivity.WebChromeClient());
    }

    @Override
    public void setEvents() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                finish();
            }
        });
    }

    public class WebChromeClient extends android.webkit.WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            // Progress below 100 shows the dialog again, so later loads in the same WebView bring
            // it back until they complete.
            if (newProgress == 100) {
                dialog.dismiss();
            } else {
                dialog.show();
            }
            super.onProgressChanged(view, newProgress);

        }
    }

    /**
     * Bridge object called from page JavaScript. The stored context is not used; navigation goes
     * through the activity's jump.
     */
    public class JavascriptInterface { // js调用原生
        private Context context;

        public JavascriptInterface(Context context) {
            this.context = context;
        }


        @android.webkit.JavascriptInterface
        public void yqNewItemClick(String id) {
            // id must be decimal integer text: "42" opens the article with id 42, and non-numeric
            // text makes parseInt throw NumberFormatException.
            jump(ArticleDetailActivity.class, new JumpParameter().put("id", Integer.parseInt(id)));
        }

    }

    /**
     * 判断是否有兼容问题，在各种API版本  .
     */
    private boolean isTranslucentOrFloating() {
        // Falls back to false when any reflective step throws, which sends initViews to the
        // portrait lock.
        boolean isTranslucentOrFloating = false;
        try {
            // Reads the internal Window styleable array by reflection and asks ActivityInfo's
            // hidden static isTranslucentOrFloating about this activity's window attributes.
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
        if (dialog != null) {
            dialog.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog and detaches the chrome client before destroying the WebView, so no
        // progress callback reaches the dialog while the activity is being torn down.
        if (dialog != null) {
            dialog.dismiss();
        }
        if (webView != null) {
            webView.setWebChromeClient(null);
            webView.destroy();
        }
        super.onDestroy();
    }
}
