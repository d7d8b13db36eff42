/*
 * Shows the user's saved shipping addresses from the server and lets them add, edit, delete or set
 * a default address, or pick one to hand back to the calling screen. initDatas creates the HTTP
 * helper, progress dialog and adapter, then loads the list through getAddressList. That method
 * refills one LinkedList that the adapter also holds. Row callbacks either send a request and then
 * refresh or trim that list, or jump to AddAddressActivity and reload when it answers. Positions
 * reported by the adapter index straight into the shared list.
 */
package com.example.xfsdmall.shopping.activity;

import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.xfsdmall.R;
import com.example.xfsdmall.base.HttpWorking;
import com.example.xfsdmall.mine.login.model.HashMapModel;
import com.example.xfsdmall.shopping.adapter.ManagerAddressRecycleAdapter;
import com.example.xfsdmall.shopping.model.AddressModel;
import com.example.xfsdmall.utils.TypeCode;
import com.example.xfsdmall.utils.view.CenterDialog;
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
import java.util.HashMap;
import java.util.LinkedList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * These framework annotations supply the content layout, an opaque white navigation bar and dark
 * status and navigation bar themes.
 */
@Layout(R.layout.shopping_ac_address_manager)
@NavigationBarBackgroundColor(a=255,r = 255,g = 255,b = 255)
@DarkStatusBarTheme(true)
@DarkNavigationBarTheme(true)
public class ManagerAddressActivity extends BaseActivity {
    @BindView(R.id.shopping_ac_addressmanager_img_back)
    private ImageView img_back;
    @BindView(R.id.shopping_ac_addressmanager_ll_no)
    private LinearLayout ll_addmanager;
    @BindView(R.id.shopping_ac_addressmanager_lv)
    private RecyclerView listView;
    private HttpWorking httpWorking;
    /**
     * The adapter is built over this same instance, so updates must change it in place (clear,
     * addAll, removal through the adapter) rather than assign a new list, or the adapter would
     * keep showing stale rows.
     */
    private LinkedList<AddressModel> addressModelLinkedList = new LinkedList<>();
    private ManagerAddressRecycleAdapter recycleAdapter;
    /**
     * Every request shows this dialog, and both onResponse and onFailure dismiss it, so a failed
     * call does not leave it on screen.
     */
    private ProgressDialog progressDialog;


    @Override
    public void initViews() {
        // Android 8.0 rejects a fixed orientation on a translucent or floating activity, so only
        // on API 26 with such a window is orientation left unspecified; every other case is locked
        // to portrait.
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()){
            //8.0系统的bug
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }else{

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//强制竖屏
        }
    }

    @Override
    public void setEvents() {
        // The empty-state row plays its fade animation first and navigates only in onAnimationEnd,
        // so the tap feedback is seen before the new screen opens.
        ll_addmanager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation animation = AnimationUtils.loadAnimation(me,R.anim.alpha_action);
                v.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        jump(AddAddressActivity.class, new JumpParameter().put("type", TypeCode.MANAGER_ADDRESS), new OnJumpResponseListener() {
                            @Override
                            public void OnResponse(JumpParameter resultParameter) {
                                // Only a result whose type is MANAGER_ADDRESS triggers a reload;
                                // any other result leaves the current list unchanged.
                                if(resultParameter.getInt("type") == TypeCode.MANAGER_ADDRESS) {
                                    getAddressList();
                                }
                            }
                        });
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

            }
        });
        // Back works the same way, finishing only after the fade animation ends.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation animation = AnimationUtils.loadAnimation(me,R.anim.alpha_action);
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
    @Override
    public void initDatas(JumpParameter parameter) {
        // The HTTP helper and progress dialog must exist before getAddressList runs below, because
        // it uses both.
        httpWorking = new HttpWorking(me);
        progressDialog = new ProgressDialog(me);
        listView.setLayoutManager(new LinearLayoutManager(this));
        recycleAdapter = new ManagerAddressRecycleAdapter(R.layout.shopping_ad_manager_address,addressModelLinkedList);
        listView.setAdapter(recycleAdapter);
        getAddressList();
        // The launch type is read once and captured by the item listener. It decides whether
        // tapping a row selects an address: only SUBMIT_MANAGERADDRESS or 333 return a row and
        // close, and for any other type a tap does nothing.
        int type = parameter.getInt("type");
        recycleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if(type == TypeCode.SUBMIT_MANAGERADDRESS){
                    // The chosen model goes back as "addressdata", and the launch type is echoed
                    // so the caller can tell which request this answers.
                    setResponse(new JumpParameter().put("addressdata",addressModelLinkedList.get(position)).put("type",type));
                    finish();
                }
                if(type == 333){
                    setResponse(new JumpParameter().put("addressdata",addressModelLinkedList.get(position)).put("type",type));
                    finish();
                }
            }
        });
        recycleAdapter.setOnButtionClickListener(new ManagerAddressRecycleAdapter.OnItemButtonClickListener() {
            @Override
            public void onCheckBoxClicked(int index, boolean value) {
                // Only checking a box sends a request; unchecking does nothing here.
                if(value){
                    progressDialog.show();
                    // The numeric id is turned into a String by concatenating it with an empty
                    // string, as this endpoint takes a string.
                    httpWorking.defaultaddress(addressModelLinkedList.get(index).id+"").enqueue(new Callback<HashMapModel>(){
                        @Override
                        public void onResponse(Call<HashMapModel> call, Response<HashMapModel> response) {
                            // Retrofit calls onResponse for any HTTP reply, including error
                            // statuses, so the list is reloaded without checking the body and the
                            // server's state decides which row shows as default.
                            progressDialog.dismiss();
                            getAddressList();
                        }

                        @Override
                        public void onFailure(Call<HashMapModel> call, Throwable t) {
                            progressDialog.dismiss();
                        }
                    });
                }
            }

            @Override
            public void onEditClicked(int index, View view) {
                // After an edit the whole list is reloaded, as the checkbox path does, because
                // making the edited address the default changes the other rows too.
                jump(AddAddressActivity.class, new JumpParameter().put("type", TypeCode.MANAGER_EDITRESS).put("model",addressModelLinkedList.get(index)), new OnJumpResponseListener() {
                    @Override
                    public void OnResponse(JumpParameter resultParameter) {
                        if(resultParameter.getInt("type") == TypeCode.MANAGER_EDITRESS) {
                            getAddressList();
                        }
                    }
                });
            }

            @Override
            public void onDeleteClicked(int index, View view) {
                // Deletion waits for the confirmation dialog; nothing is sent unless OK is
                // pressed.
                TipperDialog tipperDialog = new TipperDialog(me);
                tipperDialog.setTitleText("确定删除收货地址?");
                tipperDialog.setOnOkClickListener(new TipperDialog.OnOkClick() {
                    @Override
                    public void onOkClick() {
                        progressDialog.show();
                        // The index is the one captured when the row was tapped, so the id is read
                        // when OK is pressed and the row removed later is the one at that same
                        // position.
                        httpWorking.del(addressModelLinkedList.get(index).id).enqueue(new Callback<HashMap<String, String>>() {
                            @Override
                            public void onResponse(Call<HashMap<String, String>> call, Response<HashMap<String, String>> response) {
                                progressDialog.dismiss();
                                HashMap<String, String> stringStringHashMap = response.body();
                                // Success needs a non-null body whose "code" entry equals the
                                // string "200". The row is then removed locally through the
                                // adapter, which keeps the shared list and the view in step,
                                // instead of fetching the list again.
                                if(stringStringHashMap != null && stringStringHashMap.get("code").equals("200")){
                                    recycleAdapter.removeDataByPosition(index);
                                    CenterDialog centerDialog = new CenterDialog(me,"删除成功");
                                    centerDialog.show();
                                }
                            }

                            @Override
                            public void onFailure(Call<HashMap<String, String>> call, Throwable t) {
                                progressDialog.dismiss();
                            }
                        });
                    }
                });
                tipperDialog.show();
            }
        });
    }

    /**
     * Fetches the full list and replaces the shared contents only when the body is non-null and
     * code is 200. An empty data list clears the screen. On failure or any other code the rows
     * already shown stay as they are.
     */
    private void getAddressList() {
        progressDialog.show();
        httpWorking.address().enqueue(new Callback<AddressModel.AddressListInfo>() {
            @Override
            public void onResponse(Call<AddressModel.AddressListInfo> call, Response<AddressModel.AddressListInfo> response) {
                progressDialog.dismiss();
                AddressModel.AddressListInfo addressListInfo = response.body();
                if(addressListInfo != null && addressListInfo.code == 200){
                    addressModelLinkedList.clear();
                    addressModelLinkedList.addAll(addressListInfo.data);
                    // A full notifyDataSetChanged is used because every row may have changed, for
                    // example the default flag.
                    recycleAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<AddressModel.AddressListInfo> call, Throwable t) {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Checks whether this activity's theme makes the window translucent or floating. It reads the
     * framework's internal Window styleable array, resolves those attributes against the theme,
     * and calls the hidden static ActivityInfo.isTranslucentOrFloating on them through reflection.
     * Any exception leaves the result false, which sends initViews to the portrait lock.
     */
    private boolean isTranslucentOrFloating(){
        boolean isTranslucentOrFloating = false;
        TypedArray ta = null;
        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean)m.invoke(null, ta);
            m.setAccessible(false);
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            // The TypedArray is recycled in finally, so it is released even when the reflective
            // call throws.
            if(ta != null) ta.recycle();
        }
        return isTranslucentOrFloating;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The null check covers a back press before initDatas has created the dialog; cancelling
        // also dismisses any dialog still shown by a pending request.
        if(progressDialog != null) progressDialog.cancel();
    }
}
