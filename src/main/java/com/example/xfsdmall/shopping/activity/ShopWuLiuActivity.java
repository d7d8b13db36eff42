/*
 * Shows the shipping route for one order. initDatas reads an orderId from the jump parameters and
 * closes the screen when it is missing; otherwise it fetches the record through
 * HttpWorking.delivery. A successful response fills a label with the tracking number and gives the
 * route list to a RecyclerView adapter; any other result or a network failure shows a toast. A
 * copy button puts the bare tracking number on the clipboard, and the back arrow plays a fade
 * before closing. The progress dialog is shown for the request, dismissed by either callback and
 * cancelled on back press.
 */
package com.example.xfsdmall.shopping.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.xfsdmall.R;
import com.example.xfsdmall.base.HttpWorking;
import com.example.xfsdmall.shopping.adapter.ShopWuliuAdapter;
import com.example.xfsdmall.shopping.model.WuLiuModel;
import com.example.xfsdmall.utils.view.CenterDialog;
import com.example.xfsdmall.utils.view.ProgressDialog;
import com.kongzue.baseframework.BaseActivity;
import com.kongzue.baseframework.interfaces.BindView;
import com.kongzue.baseframework.interfaces.DarkNavigationBarTheme;
import com.kongzue.baseframework.interfaces.DarkStatusBarTheme;
import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.interfaces.NavigationBarBackgroundColor;
import com.kongzue.baseframework.util.JumpParameter;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@Layout(R.layout.shopping_ac_wuliu)
@DarkStatusBarTheme(true)
@DarkNavigationBarTheme(true)
@NavigationBarBackgroundColor(a = 255, r = 255, g = 255, b = 255)
public class ShopWuLiuActivity extends BaseActivity {

    @BindView(R.id.shopping_ac_wuliu_img_back)
    private ImageView img_back;

    @BindView(R.id.shopping_ac_wuliu_name2)
    private TextView tv_num;

    @BindView(R.id.shopping_ac_wuliu_name3)
    private TextView tv_copy;

    @BindView(R.id.shopping_ac_wuliu_list)
    private RecyclerView recyclerView;

    /**
     * Shown when the request starts and dismissed in both network callbacks; onBackPressed also
     * cancels it.
     */
    private ProgressDialog progressDialog;
    private HttpWorking httpWorking;

    private ShopWuliuAdapter shopWuliuAdapter;
    List<String> list = new ArrayList<>();

    @Override
    public void initViews() {
        // Only API level 26 with a translucent or floating window leaves orientation unspecified;
        // every other case locks portrait, including a reflective check that failed and returned
        // false.
        if (Build.VERSION.SDK_INT == 26 && isTranslucentOrFloating()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void initDatas(JumpParameter jumpParameter) {
        progressDialog = new ProgressDialog(me);
        httpWorking = new HttpWorking(me);
        // -1 is the default for a missing key, so a missing id and an explicit -1 both close the
        // screen.
        int orderId = jumpParameter.getInt("orderId", -1);
        if (-1 == orderId) {
            // finish() does not return from this method, so the copy listener below is still
            // registered.
            finish();
        } else {
            getWuliuData(orderId);
        }
        tv_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // Copies the label's text without the "物流单号：" prefix, so only the number is
                // copied.
                ClipData mClipData = ClipData.newPlainText("Label", tv_num.getText().toString().replace("物流单号：", ""));
                cmb.setPrimaryClip(mClipData);
                new CenterDialog(me, "复制成功").show();
            }
        });
    }

    private void getWuliuData(int orderId) {
        progressDialog.show();
        // The id is sent as a decimal string, e.g. 42 becomes "42".
        Call<WuLiuModel.WuLiuModelInfo> call = httpWorking.delivery(orderId + "");
        call.enqueue(new Callback<WuLiuModel.WuLiuModelInfo>() {
            @Override
            public void onResponse(Call<WuLiuModel.WuLiuModelInfo> call, Response<WuLiuModel.WuLiuModelInfo> response) {
                progressDialog.dismiss();
                WuLiuModel.WuLiuModelInfo info = response.body();
                // Retrofit gives a null body for a non-2xx HTTP status; that and any code other
                // than 200 both end in the toast branch.
                if (info != null && info.code == 200) {
                    WuLiuModel data = info.data;
                    // The label keeps this prefix, and the copy handler strips it off again.
                    tv_num.setText("物流单号：" + data.mailNo);
                    // The adapter and layout manager are created only on a successful response, so
                    // the list stays empty otherwise.
                    shopWuliuAdapter = new ShopWuliuAdapter(R.layout.shopping_ad_wuliu_item, info.data.routeList);
                    recyclerView.setLayoutManager(new LinearLayoutManager(me));
                    recyclerView.setAdapter(shopWuliuAdapter);
                } else {
                    toast("暂无物流信息");
                }
            }

            @Override
            public void onFailure(Call<WuLiuModel.WuLiuModelInfo> call, Throwable t) {
                progressDialog.dismiss();
                toast("暂无物流信息");
            }
        });
    }

    @Override
    public void setEvents() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() waits for onAnimationEnd so the fade plays out before the screen
                // closes.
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

    }

    /**
     * Reads the hidden Window styleable array and ActivityInfo.isTranslucentOrFloating by
     * reflection, then asks whether this activity's theme is translucent or floating. Any
     * exception along the way is printed and yields false, so callers fall back to portrait.
     */
    private boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            try {
                Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
                m.setAccessible(true);
                isTranslucentOrFloating = (boolean) m.invoke(null, ta);
                m.setAccessible(false);
            } finally {
                // Recycling in finally releases the TypedArray even when the reflective call
                // throws.
                ta.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }

    @Override
    public void onBackPressed() {
        // The dialog is cancelled after super.onBackPressed() has started finishing the activity.
        super.onBackPressed();
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }
}
