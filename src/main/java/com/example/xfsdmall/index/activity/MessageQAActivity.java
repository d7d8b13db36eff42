/*
 * Shows the notices of category "EssayQA" as a vertical list and opens the linked article when one
 * is tapped. initDatas creates the HTTP helper, the progress dialog and the adapter, then calls
 * getMessage to fetch the list. A tap fires unreadmessage for that notice and jumps to
 * ArticleDetailActivity. When the article screen responds, the jump's callback calls getMessage
 * again. The adapter and the fetch callback share one list, which is refilled in place on each
 * successful fetch.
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
import com.example.xfsdmall.index.adapter.MessageQAAdapter;
import com.example.xfsdmall.index.article.ArticleDetailActivity;
import com.example.xfsdmall.index.model.MessageModel;
import com.example.xfsdmall.mine.login.model.HashMapModel;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@Layout(R.layout.index_ac_message_qa)
@DarkNavigationBarTheme(true)
@DarkStatusBarTheme(true)
@NavigationBarBackgroundColor(r = 255,g = 255,b = 255,a = 255)
public class MessageQAActivity extends BaseActivity {
    @BindView(R.id.message_img_back)
    private ImageView img_back;
    @BindView(R.id.index_ac_message_wuliu_rv)
    private RecyclerView recyclerView;
    private HttpWorking httpWorking;

    /**
     * The adapter is handed this exact list object, so getMessage clears and refills it rather
     * than assigning a new list, which would leave the adapter showing the old one.
     */
    private LinkedList<MessageModel>messageModels=new LinkedList<>();
    private MessageQAAdapter wuLiuAdapter;
    private ProgressDialog progressDialog;

    @Override
    public void initViews() {
        // On API level 26 the platform rejects a fixed-orientation request from a translucent or
        // floating activity, so only in that case is the orientation left unspecified. Every other
        // case locks to portrait, including a failed check, which reports false.
        final boolean screenRotate = Build.VERSION.SDK_INT == 26 && isTranslucentOrFloating();
        if (screenRotate) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
    /**
     * Reads the internal Window styleable array by reflection and resolves it against this
     * activity's theme with obtainStyledAttributes. It then passes the result to the hidden static
     * ActivityInfo.isTranslucentOrFloating. Any exception along the way is printed and false is
     * returned.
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
        wuLiuAdapter=new MessageQAAdapter(R.layout.index_ad_message_qa,messageModels);
        recyclerView.setAdapter(wuLiuAdapter);
        getMessage();
        wuLiuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes messageModels directly; this matches the rows because the
                // adapter renders the same list. The status request is asynchronous and is not
                // awaited before the jump.
                unreadmessage(messageModels.get(position).noticeId);
                // The article is opened with the notice's relationId under the key "id". When that
                // screen reports back, the whole list is fetched again.
                jump(ArticleDetailActivity.class, new JumpParameter().put("id", messageModels.get(position).relationId), new OnJumpResponseListener() {
                    @Override
                    public void OnResponse(JumpParameter parameter) {
                        getMessage();
                    }
                });
            }
        });
    }

    private void getMessage(){
        // The dialog is dismissed in both callbacks, so it closes on a 200 response, on any other
        // code, on an empty body and on network failure.
        progressDialog.show();
        httpWorking.noticeList("1","EssayQA","").enqueue(new Callback<MessageModel.MessageListInfo>() {
            @Override
            public void onResponse(Call<MessageModel.MessageListInfo> call, Response<MessageModel.MessageListInfo> response) {
                progressDialog.dismiss();
                MessageModel.MessageListInfo listInfo=response.body();
                // A null body, which Retrofit gives for a non-2xx HTTP status, or any code other
                // than 200 leaves the current rows unchanged.
                if (listInfo!=null){
                    if (listInfo.code==200){
                        // Clearing first means each reload replaces the rows. Reloading after
                        // every return from an article therefore never duplicates them.
                        messageModels.clear();
                        messageModels.addAll(listInfo.data);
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
     * Sends a status update for this notice id, passed as its decimal string, under category
     * "EssayQA". Both callbacks are empty, so the outcome is neither checked nor reflected in the
     * list.
     */
    private void unreadmessage(int id){
        httpWorking.noticeStatus(id+"","1","EssayQA").enqueue(new Callback<HashMapModel>() {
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
                // An empty JumpParameter is returned before finishing, so the opening screen's
                // response listener runs. The system back path in onBackPressed sets no response.
                setResponse(new JumpParameter());
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The dialog is still showing if a fetch is in flight, and cancel closes it. The null
        // check covers a back press before initDatas has created the dialog.
        if (progressDialog!=null){
            progressDialog.cancel();
        }
    }
}
