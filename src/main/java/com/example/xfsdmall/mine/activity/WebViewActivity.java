/*
 * Shows a web page whose URL and title come from the launch parameters, with a progress dialog
 * that stays up until loading reaches 100%. JavaScript is enabled, and a bridge object named
 * "appEvent" lets the page open ArticleDetailActivity by article id. The inner bridge and
 * chrome-client classes are non-static, so they call the activity's jump method and use its dialog
 * field directly. onDestroy detaches the chrome client and destroys the WebView.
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

@Layout(R.layout.mine_wb_layout)
@NavigationBarBackgroundColor(r = 255, g = 255, b = 255, a = 255)
@DarkStatusBarTheme(true)
@DarkNavigationBarTheme(true)
public class WebViewActivity extends BaseActivity {

@BindView(R.id.mine_webview_img_back)
private ImageView img_back;

@BindView(R.id.mine_webview)
private WebView    webView;
@BindView(R.id.webView_title)
TextView           tv_title;
/**
 * Shared by initDatas, the chrome client and onDestroy; initDatas creates it before any page load
 * can report progress.
 */
private ProgressDialog dialog;

@Override
public void initViews() {
    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    } else {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}

@Override
public void initDatas(JumpParameter jumpParameter) {
    dialog = new ProgressDialog(this);
    String url   = jumpParameter.getString("url");
    String title = jumpParameter.getString("title");
    Intent intent = getIntent();
    // A launch with an int extra "type" other than -1 takes url and title from plain intent
    // extras, overriding the JumpParameter values read above.
    if (intent.getIntExtra("type", -1) != -1) {
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
    }
    tv_title.setText(title);
    dialog.show();
    WebSettings settings = webView.getSettings();
    // JavaScript must be on for the page to call the "appEvent" bridge registered below.
    settings.setJavaScriptEnabled(true);
    settings.setJavaScriptCanOpenWindowsAutomatically(true);
    webView.setVerticalScrollBarEnabled(false);
    webView.loadUrl(url);
    // Page scripts reach yqNewItemClick as appEvent.yqNewItemClick(id).
    webView.addJavascriptInterface(new JavascriptInterface(this), "appEvent");
    webView.setWebChromeClient(new WebChromeClient());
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

@Override
protected void onDestroy() {
    if (dialog != null) {
        dialog.dismiss();
    }
    if (webView != null) {
        // The chrome client is detached before destroy, so no further progress callback reaches
        // the dismissed dialog.
        webView.setWebChromeClient(null);
        webView.destroy();
    }
    super.onDestroy();
}

/**
 * Same reflection check as in SettingActivity; it returns false on any failure, which leads to
 * portrait.
 */
private boolean isTranslucentOrFloating() {
    boolean   result             = false;
    final String ATTR_WINDOW_IS_TRANSLUCENT_OR_FLOATING = "isTranslucentOrFloating";
    try {
        TypedArray typedArray = obtainStyledAttributes((int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null));
        Method     m          = ActivityInfo.class.getMethod(ATTR_WINDOW_IS_TRANSLUCENT_OR_FLOATING, TypedArray.class);
        m.setAccessible(true);
        result = (boolean) m.invoke(null, typedArray);
        typedArray.recycle();
        m.setAccessible(false);
    } catch (Exception e) {
        e.printStackTrace();
    }
    return result;
}

//用于web页面的各种事件相关
public class JavascriptInterface {
    private Context context;

    public JavascriptInterface(Context c) {
        this.context = c;
    }


    /**
     * The annotation exposes this method to page scripts. The id arrives as a string and is parsed
     * to int, so a non-numeric id throws NumberFormatException before any jump happens.
     */
    @android.webkit.JavascriptInterface
    public void yqNewItemClick(String id) {
        jump(ArticleDetailActivity.class, new JumpParameter().put("id", Integer.parseInt(id)));
    }
}


/**
 * 加载的webview的进度条
 */
public class WebChromeClient extends android.webkit.WebChromeClient {
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Every progress value below 100 calls show() again, so the dialog reappears if a later
        // navigation starts loading.
        if (newProgress == 100) {
            dialog.dismiss();
        } else {
            dialog.show();
        }
        super.onProgressChanged(view, newProgress);
    }
}
}
