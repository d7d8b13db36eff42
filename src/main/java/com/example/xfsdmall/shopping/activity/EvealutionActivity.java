/*
 * Lets the user write a text comment and attach photos for each product of one order, then sends
 * all of them in one multipart form request. initDatas reads orderId, and getOrderDetail loads
 * that order's goods into list, the same object the adapter displays. Adapter callbacks and
 * onActivityResult write comment text and image paths back into list entries by position. The
 * publish button reads those entries to build the form parts, and the response code decides
 * whether the screen closes, redirects to login, or reports failure.
 */
package com.example.xfsdmall.shopping.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.xfsdmall.R;
import com.example.xfsdmall.base.HttpWorking;
import com.example.xfsdmall.mine.login.LoginActivity;
import com.example.xfsdmall.shopping.adapter.EvealutionAdapter;
import com.example.xfsdmall.shopping.model.ShopGoodDetailModel;
import com.example.xfsdmall.shopping.model.ShopOrderModel;
import com.example.xfsdmall.utils.ToolsUtil;
import com.example.xfsdmall.utils.view.CenterDialog;
import com.example.xfsdmall.utils.view.ProgressDialog;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.kongzue.baseframework.BaseActivity;
import com.kongzue.baseframework.interfaces.BindView;
import com.kongzue.baseframework.interfaces.DarkNavigationBarTheme;
import com.kongzue.baseframework.interfaces.DarkStatusBarTheme;
import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.interfaces.NavigationBarBackgroundColor;
import com.kongzue.baseframework.util.JumpParameter;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 评价界面
 */
@DarkNavigationBarTheme(true)
@DarkStatusBarTheme(true)
@NavigationBarBackgroundColor(r = 255, g = 255, b = 255, a = 255)
@Layout(R.layout.shopping_ac_evealution)
public class EvealutionActivity extends BaseActivity {

    @BindView(R.id.shopping_ac_evealution_img_back)
    private ImageView img_back;
    @BindView(R.id.shopping_ac_evealution_list)
    private RecyclerView recyclerView;
    @BindView(R.id.shopping_ac_evealution_fabu)
    private TextView tv_fabu;
    private EvealutionAdapter evealutionAdapter;
    private HttpWorking httpWorking;
    private ProgressDialog progressDialog;
    private List<ShopGoodDetailModel>list = new ArrayList<>();
    /**
     * -1 means "no order" to initDatas, which then finishes the screen.
     */
    int orderId = -1;
    private LocalBroadcastManager localBroadcastManager;


    public EvealutionActivity(){
        localBroadcastManager = null;
    }

    @Override
    public void initViews() {
        // Portrait is requested except on API 26 when the window theme is translucent or floating,
        // where the orientation is left unspecified.
        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void initDatas(JumpParameter jumpParameter) {
        httpWorking = new HttpWorking(me);
        this.progressDialog = new ProgressDialog(me);
        this.localBroadcastManager = LocalBroadcastManager.getInstance(this);
        orderId =jumpParameter.getInt("orderId");
        // When orderId is -1 the activity finishes, but the adapter setup below still runs because
        // there is no return.
        if (-1 != orderId){
            getOrderDetail(orderId);
        }else{
            finish();
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(me));
        // The adapter gets the same list object, so entries changed in place here show up after
        // notifyDataSetChanged.
        evealutionAdapter = new EvealutionAdapter(R.layout.shopping_ad_evealution_item,list);
        recyclerView.setAdapter(evealutionAdapter);

        evealutionAdapter.setmOnCBClickListener(new EvealutionAdapter.OnCBClickListener() {
            @Override
            public void onImageUpdate(int item, List<String> imgUrls) {
            }

            // Replaces, rather than appends to, the image paths of the product at position item
            // with the adapter's current list.
            @Override
            public void onImageUpdate2(int item, List<String> imgUrls) {
                ShopGoodDetailModel shopGoodDetailModel = list.get(item);
                shopGoodDetailModel.imglist = imgUrls;
                list.set(item,shopGoodDetailModel);
            }

            // Keeps the typed text on the model so it survives row recycling and is read when
            // publishing.
            @Override
            public void onEditTextChanger(int item, String string) {
                ShopGoodDetailModel shopGoodDetailModel = list.get(item);
                shopGoodDetailModel.commentTxt = string;
                list.set(item,shopGoodDetailModel);
                System.out.println(string);
            }
        });
    }

    @Override
    public void setEvents() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animation animation = AnimationUtils.loadAnimation(me, R.anim.alpha_action);
                view.startAnimation(animation);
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

        tv_fabu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animation animation = AnimationUtils.loadAnimation(me, R.anim.alpha_action);
                view.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The dialog is dismissed in both onResponse and onFailure of the comment
                        // call.
                        progressDialog.show();
                        List<MultipartBody.Part> parts;
                        MultipartBody.Builder requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
                        for (int i = 0;i<list.size();i++){
                            ShopGoodDetailModel goodDetailModel = list.get(i);
                            // A product with neither text nor images is skipped; imglist must not
                            // be null here. The index i keeps the product's position in list, so
                            // indexes can have gaps: with text only on products 0 and 2, the parts
                            // are commentDtoList[0] and commentDtoList[2].
                            if ((null == goodDetailModel.commentTxt || "".equals(goodDetailModel.commentTxt)) && goodDetailModel.imglist.size() <= 0){
                                continue;
                            }

                            requestBody.addFormDataPart("commentDtoList["+i+"].goodsId",""+ goodDetailModel.productId);
                            // A null comment is sent as an empty string, which happens when the
                            // product has only images.
                            requestBody.addFormDataPart("commentDtoList["+i+"].commentTxt",null == goodDetailModel.commentTxt ? "" : goodDetailModel.commentTxt);
                            for (int k = 0;k<goodDetailModel.imglist.size();k++){
                                String imgPath = goodDetailModel.imglist.get(k);
                                File file = new File(imgPath);
                                // Each image becomes its own part under the same
                                // commentDtoList[i].files name, labelled image/png whatever its
                                // real format, with the file name taken from the path.
                                requestBody.addFormDataPart("commentDtoList["+i+"].files", file.getName(), RequestBody.create(MediaType.parse("image/png"), file));
                            }
                        }

                        // orderId is always added, so if every product was skipped the request
                        // carries only orderId.
                        requestBody.addFormDataPart("orderId",""+orderId);
                        // Only the parts are taken from the built body, because comment() receives
                        // them as a list.
                        parts = requestBody.build().parts();
                        httpWorking.comment(parts).enqueue(new Callback<HashMap<String, String>>() {
                            @Override
                            public void onResponse(Call<HashMap<String, String>> call, Response<HashMap<String, String>> response) {
                                progressDialog.dismiss();
                                HashMap<String, String> response1 = response.body();
                                // The code value is compared as a string: "200" is success, "401"
                                // is an expired login, and anything else (or a null body) counts
                                // as failure.
                                if (null != response1 && response1.get("code").equals("200")) {
                                    new CenterDialog(me, "评价成功").show();
                                    // The 800 ms delay leaves the success dialog visible before an
                                    // empty JumpParameter is set as the result and the screen
                                    // closes.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            setResponse(new JumpParameter());
                                            finish();
                                        }
                                    }, 800);
                                }else if (null != response1 && response1.get("code").equals("401")){
                                    new CenterDialog(me,"登录过期").show();
                                    // After the expiry dialog, the login screen opens and a local
                                    // "login" broadcast is sent to receivers in the app. This
                                    // screen stays open.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            jump(LoginActivity.class);
                                            localBroadcastManager.sendBroadcast(new Intent("login"));
                                        }
                                    },800);
                                }else {
                                    new CenterDialog(me, "评价失败").show();
                                }
                            }

                            @Override
                            public void onFailure(Call<HashMap<String, String>> call, Throwable t) {
                                progressDialog.dismiss();
                                new CenterDialog(me, "评价失败").show();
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
     * requestCode is used as the index in list of the product the photos belong to, so the picker
     * must be started with that position as its request code. On RESULT_OK, data must be non-null.
     * Each returned photo is passed through ToolsUtil.compressImage and its result path is
     * appended to the existing images, not swapped for them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            // 返回对象集合：
            ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
            ShopGoodDetailModel shopGoodDetailModel = list.get(requestCode);
            for (int i =0 ;i<resultPhotos.size();i++){
                Photo photo = resultPhotos.get(i);
                String imgpath = ToolsUtil.compressImage(photo.path);
                shopGoodDetailModel.imglist.add(imgpath);
            }
            list.set(requestCode,shopGoodDetailModel);
            evealutionAdapter.notifyDataSetChanged();
            // 返回是否选中原图
            data.getBooleanExtra("keyOfEasyPhotosResultSelectedOriginal", false);
        }
    }

    /**
     * Fetches the order's goods to comment on. Only a body with code 200 replaces the contents of
     * list. A null body, another code or a network failure just closes the dialog and leaves list
     * as it was.
     */
    private void getOrderDetail(int orderId) {
        progressDialog.show();
        httpWorking.showComment(""+orderId).enqueue(new Callback<ShopOrderModel.ShopOrderInfo>() {
            @Override
            public void onResponse(Call<ShopOrderModel.ShopOrderInfo> call, Response<ShopOrderModel.ShopOrderInfo> response) {
                progressDialog.dismiss();
                ShopOrderModel.ShopOrderInfo shopOrderInfo_ = response.body();
                if (null!= shopOrderInfo_ &&shopOrderInfo_.code == 200){
                    list.clear();
                    ShopOrderModel shopOrderModel = shopOrderInfo_.data;
                    // data and its goods are assumed non-null once code is 200.
                    list.addAll(shopOrderModel.goods);
                    evealutionAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<ShopOrderModel.ShopOrderInfo> call, Throwable t) {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Reads the platform's internal Window styleable array by reflection, resolves it against this
     * activity's theme, and calls the hidden static ActivityInfo.isTranslucentOrFloating on the
     * result. Any exception along the way is printed and false is returned. The TypedArray is
     * recycled in finally on every path where it was obtained.
     */
    @SuppressLint("PrivateApi")
    private boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        TypedArray ta = null;
        try {
            Class<?> styleableClass = Class.forName("com.android.internal.R$styleable");
            Field windowStyleableField = styleableClass.getField("Window");
            int[] windowStyleable = (int[]) windowStyleableField.get(null);
            ta = obtainStyledAttributes(windowStyleable);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean) m.invoke(null, ta);
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != ta) {
                ta.recycle();
            }
        }
        return isTranslucentOrFloating;
    }

    @Override
    public void onBackPressed() {
        // The progress dialog is cancelled after the default back handling, so a pending request's
        // dialog does not outlive the screen.
        super.onBackPressed();
        if (null != progressDialog){
            progressDialog.cancel();
        }
    }
}
