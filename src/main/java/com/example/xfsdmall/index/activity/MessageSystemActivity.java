/*
 * Lists the notices of category "System" and opens the selected one in
 * MessageSystemDetailActivity. initDatas wires the list to the adapter and fetches it with
 * getMessage. A tap sends a status update for that notice through unreadmessage, then jumps to the
 * detail screen with the noticeId. Once the detail screen answers, getMessage runs again. The data
 * list is owned by this activity, read by the adapter, and replaced in place after each successful
 * fetch.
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
import com.example.xfsdmall.index.adapter.MessageSystemAdapter;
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
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@Layout(R.layout.index_ac_message_system)
@DarkNavigationBarTheme(true)
@DarkStatusBarTheme(true)
@NavigationBarBackgroundColor(r = 255,g = 255,b = 255,a = 255)
public class MessageSystemActivity extends BaseActivity {
    @BindView(R.id.message_img_back)
    private ImageView img_back;
    @BindView(R.id.index_ac_message_system_rv)
    private RecyclerView recyclerView;
    private HttpWorking httpWorking;

    /**
     * Shared with MessageSystemAdapter as its backing data. It must stay the same object, so
     * refreshes mutate it instead of reassigning the field.
     */
    private List<MessageModel> data =new LinkedList<>();
    private MessageSystemAdapter wuLiuAdapter;
    private ProgressDialog progressDialog;

    @Override
    public void initViews() {
        // Only when API level is 26 and the theme is translucent or floating is no orientation
        // requested, because that platform version refuses a fixed one for such windows. Otherwise
        // the activity is locked to portrait.
        final boolean screenRotate = Build.VERSION.SDK_INT == 26 && isTranslucentOrFloating();
        if (screenRotate) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
    /**
     * Looks up the platform's internal Window attribute array by reflection and obtains it from
     * the current theme. It then calls the hidden ActivityInfo.isTranslucentOrFloating with those
     * attributes. Failures are caught and logged, giving false.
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
        wuLiuAdapter=new MessageSystemAdapter(R.layout.index_ad_message_system_adapter,data);
        recyclerView.setAdapter(wuLiuAdapter);
        getMessage();
        wuLiuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The same position indexes data both for the status update and for the jump. Both
                // read the row that was tapped, because the adapter draws from this list.
                unreadmessage(data.get(position).noticeId);
                // Unlike the other message lists, this screen passes the notice's own noticeId,
                // not its relationId, under "id". MessageSystemDetailActivity reads it with
                // getInt.
                jump(MessageSystemDetailActivity.class, new JumpParameter().put("id", data.get(position).noticeId), new OnJumpResponseListener() {
                    @Override
                    public void OnResponse(JumpParameter parameter) {
                        // Reloads the list after the detail screen responds, so rows show what the
                        // server returns at that point.
                        getMessage();
                    }
                });
            }
        });
    }

    private void getMessage(){
        // Shown before the request and dismissed in both onResponse and onFailure, so no outcome
        // leaves it open.
        progressDialog.show();
        httpWorking.noticeList("1","System","").enqueue(new Callback<MessageModel.MessageListInfo>() {
            @Override
            public void onResponse(Call<MessageModel.MessageListInfo> call, Response<MessageModel.MessageListInfo> response) {
                progressDialog.dismiss();
                MessageModel.MessageListInfo listInfo=response.body();
                // A null body, for example on an HTTP error status, or a code other than 200 keeps
                // the rows already shown. Only a 200 response replaces them.
                if (listInfo!=null){
                    if (listInfo.code==200){
                        // Clear-then-add keeps the adapter's reference valid and prevents repeated
                        // reloads from stacking duplicate rows.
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
     * Posts a status change for the notice id, sent as a string, with category "System". The empty
     * callbacks mean neither failure nor success changes anything on screen.
     */
    private void unreadmessage(int id){
        httpWorking.noticeStatus(id+"","1","System").enqueue(new Callback<HashMapModel>() {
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
                // Passing back an empty JumpParameter lets the screen that opened this one run its
                // response listener. Finishing through onBackPressed sets no response.
                setResponse(new JumpParameter());
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Closes a dialog left open by a pending fetch. The null check handles a back press that
        // arrives before initDatas has run.
        if (progressDialog!=null){
            progressDialog.cancel();
        }
    }
}
