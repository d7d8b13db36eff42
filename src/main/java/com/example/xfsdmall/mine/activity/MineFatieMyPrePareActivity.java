/*
 * Lists the user's draft articles and lets each row be deleted, sent or edited. initDatas binds an
 * adapter to the shared data list, and getArticles shows a progress dialog, fetches the drafts,
 * refills that list in place and notifies the adapter. Row buttons report a from code: 1 deletes
 * after a confirmation dialog, 2 sends at once, and 3 opens IndexFaTieActivity to edit. A
 * successful delete or send, and any return from the editor, call getArticles again, so the list
 * always shows the server's current drafts. Orientation is chosen the same way as on the record
 * screen.
 */
package com.example.xfsdmall.mine.activity;

import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.xfsdmall.R;
import com.example.xfsdmall.base.HttpWorking;
import com.example.xfsdmall.index.activity.IndexFaTieActivity;
import com.example.xfsdmall.index.adapter.IndexFatiePrepareAdapter;
import com.example.xfsdmall.index.model.ArticleDetailModel;
import com.example.xfsdmall.index.model.ArticleInfo;
import com.example.xfsdmall.mine.login.model.HashMapModel;
import com.example.xfsdmall.utils.view.ProgressDialog;
import com.example.xfsdmall.utils.view.TipperDialog;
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

@Layout(R.layout.index_fatie_prepare)
@NavigationBarBackgroundColor(r = 255,g = 255,b = 255, a = 255)
@DarkNavigationBarTheme(true)
@DarkStatusBarTheme(true)
public class MineFatieMyPrePareActivity extends BaseActivity {

    @BindView(R.id.fatie_mypare_img_back)
    private ImageView img_back;
    @BindView(R.id.fatie_mypare_listview)
    private ListView listView;
    IndexFatiePrepareAdapter adapter;
    /**
     * getArticles refills this list in place and calls notifyDataSetChanged instead of building a
     * new adapter.
     */
    LinkedList<ArticleDetailModel> data = new LinkedList<>();
    private HttpWorking httpWorking;
    private ProgressDialog progressDialog;

    @Override
    public void initViews() {
        if(android.os.Build.VERSION.SDK_INT==26&&isTranslucentOrFloating()){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void initDatas(JumpParameter parameter) {
        httpWorking = new HttpWorking(this);
        progressDialog = new ProgressDialog(this);
        adapter= new IndexFatiePrepareAdapter(me,data);
        listView.setAdapter(adapter);
        getArticles();
    }

    private void getArticles() {
        // The dialog is shown before the request and dismissed in both the success and failure
        // callbacks.
        progressDialog.show();
        httpWorking.essaydraft().enqueue(new Callback<ArticleInfo>() {
            @Override
            public void onResponse(Call<ArticleInfo> call, Response<ArticleInfo> response) {
                progressDialog.dismiss();
                ArticleInfo articleInfo = response.body();
                // A null body or a code other than 200 keeps the previous rows on screen.
                if (articleInfo != null && articleInfo.code == 200) {
                    ArticleDetailModel.ArticleDetailInfo data1 = articleInfo.data;
                    data.clear();
                    data.addAll(data1.rows);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<ArticleInfo> call, Throwable t) {
                progressDialog.dismiss();
            }
        });
        //条目按钮点击事件
        adapter.setOnItemButtonClickListener(new IndexFatiePrepareAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int from, int position) {
                //取出对象
                ArticleDetailModel articleDetailModel = data.get(position);
                //删除事件
                if (from == 1) {
                   //弹出对话框
                    TipperDialog tipperDialog = new TipperDialog(me);
                    tipperDialog.setTitleText("您确定要删除吗？");
                    tipperDialog.setOnOkClickListener(new TipperDialog.OnOkClick() {
                        @Override
                        public void onOkClick() {
                            // Deletion runs only after the user confirms; the numeric id is turned
                            // into a string by appending it to an empty string.
                            httpWorking.essaydelete(articleDetailModel.id + "").enqueue(new Callback<HashMapModel>() {
                                @Override
                                public void onResponse(Call<HashMapModel> call, Response<HashMapModel> response) {
                                    HashMapModel hashMapModel = response.body();
                                    // Here the code is a string compared with "200"; on success
                                    // the drafts are reloaded, and the server's msg is shown
                                    // whenever a body arrived, whether or not the call succeeded.
                                    if (hashMapModel!= null && hashMapModel.code.equals("200")) {
                                        getArticles();
                                    }
                                    if(hashMapModel != null){
                                        toast(hashMapModel.msg);
                                    }
                                }

                                @Override
                                public void onFailure(Call<HashMapModel> call, Throwable t) {
                                    toast("网络异常，删除失败");

                                }
                            });
                        }
                    });
                    tipperDialog.show();
                }
                //发送事件
                if (from == 2) {
                    // Sending needs no confirmation; on success the drafts are reloaded, and the
                    // server's msg is shown whenever a body arrived.
                    httpWorking.essaydratsend(articleDetailModel.id + "").enqueue(new Callback<HashMapModel>() {
                        @Override
                        public void onResponse(Call<HashMapModel> call, Response<HashMapModel> response) {
                            HashMapModel hashMapModel = response.body();
                            if (hashMapModel != null && hashMapModel.code.equals("200")) {
                                getArticles();
                            }if(hashMapModel != null){
                                toast(hashMapModel.msg);
                            }

                        }
                        @Override
                        public void onFailure(Call<HashMapModel> call, Throwable t) {
                            toast("网络异常，发送失败");
                        }
                    });
                }
                //修改事件
                if (from == 3) {
                    // The editor gets the draft id and tag 1; on return, the drafts are fetched
                    // again, whatever the editor reports.
                    jump(IndexFaTieActivity.class,new JumpParameter().put("id",articleDetailModel.id).put("tag",1),new OnJumpResponseListener() {
                        @Override
                        public void OnResponse(JumpParameter parameter) {
                            //重新获得
                            getArticles();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void setEvents() {
        // Unlike the record screen, the back arrow here finishes at once, with no animation.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Resolves the internal Window attributes by reflection and calls the hidden
     * ActivityInfo.isTranslucentOrFloating; any reflection error is printed and gives false.
     */
    private boolean isTranslucentOrFloating(){
        boolean isTranslucentOrFloating = false;
        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean)m.invoke(null, ta);
            ta.recycle();
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }
    //避免在弹出对话框过快按返回键造成窗体泄露
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // progressDialog is created in initDatas, so the null check covers a back press that
        // arrives before that.
        if (progressDialog!=null){
            progressDialog.cancel();
        }
    }
}
