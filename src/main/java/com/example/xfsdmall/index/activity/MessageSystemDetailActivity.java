/*
 * Fetches a single notice by the id passed in and shows its title, remark, creation time and HTML
 * body. initDatas reads "id", shows the progress dialog and requests the notice. On a 200 reply it
 * fills the three text views, runs the body through getNewContent so images fit the page width,
 * and renders the result in the WebView. initViews applies the same orientation rule as the
 * message lists.
 */
package com.example.xfsdmall.index.activity;

import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.xfsdmall.R;
import com.example.xfsdmall.base.HttpWorking;
import com.example.xfsdmall.index.model.MessageModel;
import com.example.xfsdmall.utils.view.ProgressDialog;
import com.kongzue.baseframework.BaseActivity;
import com.kongzue.baseframework.interfaces.BindView;
import com.kongzue.baseframework.interfaces.DarkNavigationBarTheme;
import com.kongzue.baseframework.interfaces.DarkStatusBarTheme;
import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.interfaces.NavigationBarBackgroundColor;
import com.kongzue.baseframework.util.JumpParameter;

import java.lang.reflect.Method;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@Layout(R.layout.index_ac_message_system_detail)
@DarkNavigationBarTheme(true)
@DarkStatusBarTheme(true)
@NavigationBarBackgroundColor(r = 255,g = 255,b = 255,a = 255)
public class MessageSystemDetailActivity extends BaseActivity {
    @BindView(R.id.message_detail_webview)
    private WebView webview;
    @BindView(R.id.message_img_back)
    private ImageView img_back;
    @BindView(R.id.message_detail_title)
    private TextView tv_title;
    @BindView(R.id.message_detail_content)
    private TextView tv_remark;
    @BindView(R.id.message_detail_time)
    private TextView tv_time;

    private HttpWorking httpWorking;
    private ProgressDialog progressDialog;

    @Override
    public void initViews() {
        // API level 26 refuses a fixed orientation for translucent or floating windows, so that
        // case stays unspecified. All others, including a failed check, lock to portrait.
        final boolean screenRotate = Build.VERSION.SDK_INT == 26 && isTranslucentOrFloating();
        if (screenRotate) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
    /**
     * Uses reflection to fetch the internal Window attribute array, resolves it with
     * obtainStyledAttributes, and invokes the hidden static ActivityInfo.isTranslucentOrFloating.
     * It returns false if any step throws.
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
    public void initDatas(JumpParameter parameter) {
        // MessageSystemActivity puts the notice's noticeId under this key, so this id names a
        // notice rather than a related record.
        int id=parameter.getInt("id");
        httpWorking=new HttpWorking(me);
        progressDialog=new ProgressDialog(me);
        progressDialog.show();
        httpWorking.getNotice(id).enqueue(new Callback<MessageModel.MessageInfo>() {
            @Override
            public void onResponse(Call<MessageModel.MessageInfo> call, Response<MessageModel.MessageInfo> response) {
                progressDialog.dismiss();
                MessageModel.MessageInfo info=response.body();
                // Only a non-null body with code 200 fills the views. An HTTP error, which gives a
                // null body, or another code only dismisses the dialog and leaves the layout's own
                // text.
                if (info!=null){
                    if (info.code==200){
                        MessageModel mm=info.data;
                        tv_remark.setText(mm.remark);
                        tv_time.setText(mm.createTime);
                        tv_title.setText(mm.noticeTitle);
                        //通知详情
                        webview.setVerticalScrollBarEnabled(false); //取消滚动条
                        // With a null base URL, relative links and image paths in the content have
                        // nothing to resolve against, so only absolute URLs load.
                        webview.loadDataWithBaseURL(null, getNewContent(mm.noticeContent), "text/html", "utf-8", null);
                    }
                }
            }

            @Override
            public void onFailure(Call<MessageModel.MessageInfo> call, Throwable t) {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Parses the HTML with Jsoup and sets width="100%", max-width="100%" and height="auto" on
     * every img, overwriting existing values, then serialises the whole document. For example,
     * <p><img src="a.png" width="800"></p> returns wrapped in html, head and body tags, with the
     * image as <img src="a.png" width="100%" max-width="100%" height="auto">. Content without img
     * tags changes only by that wrapping and Jsoup's formatting.
     */
    private String getNewContent(String htmlText) {
        Document doc = Jsoup.parse(htmlText);
        Elements elements = doc.getElementsByTag("img");
        for (Element element : elements) {
            element.attr("width", "100%").attr("max-width", "100%").attr("height", "auto");
        }
        return doc.toString();
    }

    @Override
    public void setEvents() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes without calling setResponse, unlike the back buttons of the message
                // list screens.
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Closes the dialog if the notice request is still pending. The null check covers a back
        // press before initDatas has created it.
        if (progressDialog!=null){
            progressDialog.cancel();
        }
    }
}
