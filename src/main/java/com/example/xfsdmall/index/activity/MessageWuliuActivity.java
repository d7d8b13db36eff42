/*
 * Lists the notices of category "Order" and opens the related order in ShopOrderDetailActivity on
 * tap. initDatas sets up the HTTP helper, the dialog and the adapter, then loads the list through
 * getMessage. Each tap sends a status update through unreadmessage and jumps with the notice's
 * relationId as the order id. When the order screen responds, getMessage refreshes the list. One
 * list instance is shared by the adapter and the fetch callback and is refilled in place.
 */
package com.example.xfsdmall.index.activity;

import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.xfsdmall.R;
import com.example.xfsdmall.base.HttpWorking;
import com.example.xfsdmall.index.adapter.MessageWuLiuAdapter;
import com.example.xfsdmall.index.model.MessageModel;
import com.example.xfsdmall.mine.login.model.HashMapModel;
import com.example.xfsdmall.shopping.activity.ShopOrderDetailActivity;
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
import java.util.LinkedList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@Layout(R.layout.index_ac_message_wuliu)
@DarkNavigationBarTheme(true)
@DarkStatusBarTheme(true)
@NavigationBarBackgroundColor(r = 255,g = 255,b = 255,a = 255)
public class MessageWuliuActivity extends BaseActivity {
    @BindView(R.id.message_img_back)
    private ImageView img_back;
    @BindView(R.id.index_ac_message_wuliu_rv)
    private RecyclerView recyclerView;
    private HttpWorking httpWorking;

    /**
     * Backing data for MessageWuLiuAdapter. Because the adapter keeps this reference, refreshes
     * clear and refill it instead of replacing the field.
     */
    private List<MessageModel> data =new LinkedList<>();
    private MessageWuLiuAdapter wuLiuAdapter;
    private ProgressDialog progressDialog;

    @Override
    public void initViews() {
        // Leaves the orientation unspecified only on API level 26 with a translucent or floating
        // theme, where the platform rejects fixed orientations for such windows. Every other case,
        // including a failed check, requests portrait.
        final boolean screenRotate = Build.VERSION.SDK_INT == 26 && isTranslucentOrFloating();
        if (screenRotate) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
    /**
     * Resolves the internal Window styleable array through reflection, reads it from the current
     * theme, and calls the hidden ActivityInfo.isTranslucentOrFloating on it. Any thrown exception
     * is printed and the result stays false.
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
        httpWorking=new HttpWorking(me);
        progressDialog=new ProgressDialog(me);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(me, LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(linearLayoutManager);
        wuLiuAdapter=new MessageWuLiuAdapter(R.layout.index_ad_message_wuliu_adapter,data);
        recyclerView.setAdapter(wuLiuAdapter);
        getMessage();
        wuLiuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped position indexes data directly, which is valid because the adapter
                // draws its rows from this list. The status request is not awaited before the
                // jump.
                unreadmessage(data.get(position).noticeId);
                // The order screen gets the notice's relationId under "orderId", plus the flag
                // "isMessage" set to true. Its response callback triggers a fresh fetch of the
                // list.
                jump(ShopOrderDetailActivity.class, new JumpParameter().put("orderId", data.get(position).relationId).put("isMessage", true), new OnJumpResponseListener() {
                    @Override
                    public void OnResponse(JumpParameter parameter) {
                        getMessage();
                    }
                });
            }
        });
    }

    private void getMessage(){
        // Dismissed again in both callbacks, so success, non-200 codes, empty bodies and network
        // failures all close it.
        progressDialog.show();
        httpWorking.noticeList("1","Order","").enqueue(new Callback<MessageModel.MessageListInfo>() {
            @Override
            public void onResponse(Call<MessageModel.MessageListInfo> call, Response<MessageModel.MessageListInfo> response) {
                progressDialog.dismiss();
                MessageModel.MessageListInfo listInfo=response.body();
                // Retrofit returns a null body for non-2xx HTTP statuses. That case and any code
                // other than 200 leave the shown rows as they were.
                if (listInfo!=null){
                    if (listInfo.code==200){
                        // Replacing the contents in place keeps the adapter bound to the same
                        // list. Clearing first stops reloads after each return from an order from
                        // appending duplicates.
                        data.clear();
                        data.addAll(listInfo.data);
                        wuLiuAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(Call<MessageModel.MessageListInfo> call, Throwable t) {
                progressDialog.dismiss();
            }
        });
    }
    /**
     * Sends a status change for the given notice id, as a string, with category "Order". Both
     * callbacks are empty, so its result has no effect here.
     */
    private void unreadmessage(int id){
        httpWorking.noticeStatus(id+"","1","Order").enqueue(new Callback<HashMapModel>() {
            @Override
            public void onResponse(Call<HashMapModel> call, Response<HashMapModel> response) {

            }

            @Override
            public void onFailure(Call<HashMapModel> call, Throwable t) {

            }
        });
    }

    @Override
    public void setEvents() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty response is set before finishing so the opener's response listener
                // runs. The system back path below sets none.
                setResponse(new JumpParameter());
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Cancels a dialog still open from an in-flight fetch. The null check guards against a
        // back press before initDatas has run.
        if (progressDialog!=null){
            progressDialog.cancel();
        }
    }
}
