/*
 * Lets the user enter or edit a delivery address (receiver name, 11-digit phone, a region picked
 * from a three-level picker, street detail and a default flag), sends it to the server through
 * HttpWorking and hands the saved AddressModel back to the caller with setResponse. initDatas
 * reads the launch "type" and, in the two edit modes, fills the form from the passed model and
 * records its id. setEvents loads the bundled area.json into parallel province, city and district
 * label lists that feed the picker, whose selection sets areacode. There are two save paths:
 * edit() for the ordinary flow, and edit2(), which also sends orderId, for type 333. In type 333,
 * tv_save first opens ManagerAddressActivity to choose another address. Both paths check the
 * fields in the same order and dismiss the progress dialog when the request completes or fails.
 */
package com.example.xfsdmall.shopping.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.example.xfsdmall.R;
import com.example.xfsdmall.base.HttpWorking;
import com.example.xfsdmall.mine.login.model.HashMapModel;
import com.example.xfsdmall.shopping.model.AddressModel;
import com.example.xfsdmall.shopping.model.CityModel;
import com.example.xfsdmall.utils.TypeCode;
import com.example.xfsdmall.utils.view.ProgressDialog;
import com.google.gson.Gson;
import com.kongzue.baseframework.BaseActivity;
import com.kongzue.baseframework.interfaces.BindView;
import com.kongzue.baseframework.interfaces.DarkNavigationBarTheme;
import com.kongzue.baseframework.interfaces.DarkStatusBarTheme;
import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.interfaces.NavigationBarBackgroundColor;
import com.kongzue.baseframework.util.JumpParameter;
import com.kongzue.baseframework.util.OnJumpResponseListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@NavigationBarBackgroundColor(b = 255, g = 255, a = 255, r = 255)
@DarkNavigationBarTheme(true)
@DarkStatusBarTheme(true)
@Layout(R.layout.shopping_ac_address_add)
public class AddAddressActivity extends BaseActivity {

    @BindView(R.id.shopping_ac_address_add_img_back)
    private ImageView img_back;
    @BindView(R.id.shopping_ac_address_add_tvtitle)
    private TextView tv_title;
    @BindView(R.id.shopping_ac_address_add_manager_text)
    private TextView tv_save;
    @BindView(R.id.shopping_ac_address_add_tv_save)
    private TextView tv_save3;
    @BindView(R.id.shopping_ac_address_add_ed_name)
    private EditText ed_name;
    @BindView(R.id.shopping_ac_address_add_ed_phone)
    private EditText ed_phone;
    @BindView(R.id.shopping_ac_address_add_ed_address)
    private EditText ed_address;
    @BindView(R.id.shopping_ac_address_add_tv_default)
    private CheckBox tv_default;
    @BindView(R.id.shopping_ac_address_add_tv_select)
    private TextView tv_select;

    /**
     * Used only to parse area.json; setEvents replaces it with a fresh instance just before
     * initAreaList runs.
     */
    private Gson gson=new Gson();

    /**
     * Parsed region tree; onOptionsSelect indexes into it with the picker positions, so its order
     * must match the label lists built from it.
     */
    private CityModel areaModel;

    private HttpWorking httpWorking;

    private ProgressDialog progressDialog;

    /**
     * Launch mode from the "type" parameter; -1 until initDatas runs. It selects prefilling and
     * which save path tv_save takes, and it is echoed back in every response.
     */
    private int type=-1;

    /**
     * Address being edited; in type 333 it is replaced by the one returned from
     * ManagerAddressActivity, and a successful edit2 writes the form values into it before
     * returning it.
     */
    private AddressModel model;

    /**
     * Server id as a string, left empty for a new address; "-1" is turned into an empty string at
     * send time.
     */
    private String id="";

    /**
     * Set only in type 333 and sent as a string by edit2, so other modes send "-1".
     */
    private int orderId=-1;//下单id

    @Override
    public void initViews() {
        // Android 8.0 rejects a fixed orientation for translucent or floating activities, so on
        // exactly that version such windows get UNSPECIFIED; every other case is locked to
        // portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void initDatas(JumpParameter pars) {
        type = pars.getInt("type");
        httpWorking=new HttpWorking(me);

        progressDialog = new ProgressDialog(me);
        // Edit mode: prefill the form from the passed address and keep its id so the save updates
        // it.
        if(type== TypeCode.MANAGER_EDITRESS){
            model = (AddressModel) pars.get("model");
            id=model.id+"";
            updataView(model);
            tv_title.setText("修改收货地址");

        }
        // Type 333 prefills like edit mode, also records orderId, shows the second save button and
        // relabels tv_save so it switches to another address.
        if(type==333){
            model = (AddressModel) pars.get("model");
            orderId= pars.getInt("orderId");
            id=model.id+"";
            updataView(model);
            tv_title.setText("修改收货地址");
            tv_save3.setVisibility(View.VISIBLE);
            tv_save.setText("切换地址");
        }

    }

    /**
     * Copies the model into the widgets and sets areacode, so saving without reopening the picker
     * still sends the stored region code; the picker start indices are left unchanged.
     */
    private void updataView(AddressModel model) {
        // Sets the checkbox to match whether the address is the default.
        tv_default.setChecked("1".equals(model.isDefault));
        tv_select.setText(model.address);
        ed_name.setText(model.receiverName);
        ed_phone.setText(model.receiverTel);
        ed_address.setText(model.deliveryAddress);


        areacode = model.areaCode;
    }

    @Override
    public void setEvents() {
        // The back button plays the fade animation and closes only once it ends.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                final Animation animation = AnimationUtils.loadAnimation(me, R.anim.alpha_action);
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

        // Second save button, shown only in type 333, saves the current form through edit2 after
        // the animation.
        tv_save3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                final Animation animation = AnimationUtils.loadAnimation(me, R.anim.alpha_action);
                v.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        editaddress();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });

        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final Animation animation = AnimationUtils.loadAnimation(me, R.anim.alpha_action);
                v.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Type 333: pick an address in ManagerAddressActivity; the chosen one
                        // arrives as "addressdata", replaces model, refills the form and is saved
                        // at once through edit2.
                        if(type==333){
                            jump(ManagerAddressActivity.class, new JumpParameter().put("type", 333), new OnJumpResponseListener() {
                                @Override
                                public void OnResponse(final JumpParameter par) {
                                    model = (AddressModel) par.get("addressdata");
                                            updataView(model);
                                            editaddress();

                                }
                            });
                        }else {
                            // Checks run in this order: name, phone present, phone exactly 11
                            // characters, region, detail. The first failure shows a toast and
                            // stops, so for example a 10-character phone such as "1380013800"
                            // never reaches the server.
                            if (isNull(ed_name.getText().toString())) {
                                toast("请输入收货人姓名");
                                return;
                            }
                            if (isNull(ed_phone.getText().toString())) {
                                toast("请输入联系方式");
                                return;
                            }
                            if (ed_phone.getText().length() != 11) {
                                toast("请输入正确的电话号码");
                                return;
                            }
                            if (isNull(tv_select.getText().toString())) {
                                toast("请选择收货地址");
                                return;
                            }
                            if (isNull(ed_address.getText().toString())) {
                                toast("请输入详细收货地址");
                                return;
                            }

                            // The server expects the default flag as the string "1" or "0".
                            String defaultAddress = "0";//默认地址 1是 0是否
                            if (tv_default.isChecked()) {
                                defaultAddress = "1";
                            }
                            // An id of "-1" is sent as an empty string, in the same way as a new
                            // address.
                            String addressid = id;
                            if (id.equals("-1")) {
                                addressid = "";
                            }

                            // The dialog is shown before the request and dismissed in both
                            // callbacks, whether the result is success, an error code or a
                            // failure.
                            progressDialog.show();
                            httpWorking.edit(areacode, ed_address.getText().toString(), addressid, defaultAddress, ed_name.getText().toString(),
                                    ed_phone.getText().toString()).enqueue(new Callback<HashMapModel>() {
                                @Override
                                public void onResponse(Call<HashMapModel> call, Response<HashMapModel> response) {

                                    HashMapModel result = response.body();
                                    if (result != null) {
                                        // Only code "200" counts as success; the returned model
                                        // takes its id from data["addressId"] rather than from the
                                        // id field, and it leaves isDefault and areaCode unset.
                                        if (result.code.equals("200")) {
                                            String addressId = result.data.get("addressId");

                                            AddressModel model = new AddressModel();
                                            model.id = addressId;
                                            model.deliveryAddress = ed_address.getText().toString();
                                            model.address = tv_select.getText().toString();
                                            model.receiverName = ed_name.getText().toString();
                                            model.receiverTel = ed_phone.getText().toString();

                                            // Hands the new address and the launch type back to
                                            // the caller, then closes.
                                            setResponse(new JumpParameter().put("addressdata", model).put("type", type));
                                            finish();
                                        } else {
                                            // The server message is shown and the screen stays
                                            // open for correction; a null body just closes the
                                            // dialog.
                                            toast(result.msg);
                                        }
                                    }
                                    progressDialog.dismiss();
                                }

                                @Override
                                public void onFailure(Call<HashMapModel> call, Throwable t) {
                                    progressDialog.dismiss();
                                }
                            });
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });

        tv_default.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        gson=new Gson();
        // Builds the picker label lists once, when the events are set, so each click reuses them.
        initAreaList();
        tv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                hideKeyboard();
                // A new picker is built on every click.
                OptionsPickerView pvOptions = new OptionsPickerBuilder(AddAddressActivity.this,new OnOptionsSelectListener(){

                    @Override
                    public void onOptionsSelect(int option1, int option2, int option3, View v) {
                        // The three indices map into areaModel.data in the same order as the label
                        // lists, so the chosen district's id becomes areacode and the text joins
                        // the labels with spaces, for example "P C D".
                        if(areaModel.data.size()>0) {
                            CityModel.Province province = areaModel.data.get(option1);
                            CityModel.City city = areaModel.data.get(option1).children.get(option2);
                            CityModel.District district = areaModel.data.get(option1).children.get(option2).children.get(option3);
                            areacode = district.id;
                            tv_select.setText(province.label + " " + city.label + " " + district.label);
                        }

                    }
                }).setTitleText("选择").setSelectOptions(provinceIndex,cityIndex,areaIndex).isRestoreItem(true).build();
                // The lists are parallel: cityList.get(i) lists the cities of provinceList.get(i),
                // and districtList.get(i).get(j) lists the districts of city j in that province.
                pvOptions.setPicker(provinceList,cityList,districtList);
                pvOptions.show();

            }
        });
    }

    /**
     * Save path used by type 333: it runs the same checks as tv_save, then calls edit2 with
     * orderId and reads the reply as a plain map. On code "200" it updates the existing model in
     * place, keeping its id and areaCode, so model must already be set, which only the two edit
     * modes do.
     */
    private void editaddress() {
        if (isNull(ed_name.getText().toString())) {
            toast("请输入收货人姓名");
            return;
        }
        if (isNull(ed_phone.getText().toString())) {
            toast("请输入联系方式");
            return;
        }
        if (ed_phone.getText().length() != 11) {
            toast("请输入正确的电话号码");
            return;
        }
        if (isNull(tv_select.getText().toString())) {
            toast("请选择收货地址");
            return;
        }
        if (isNull(ed_address.getText().toString())) {
            toast("请输入详细收货地址");
            return;
        }

        String defaultAddress = "0";//默认地址 1是 0是否
        if (tv_default.isChecked()) {
            defaultAddress = "1";
        }
        String addressid = id;
        if (id.equals("-1")) {
            addressid = "";
        }

        progressDialog.show();
        httpWorking.edit2(areacode, ed_address.getText().toString(), addressid, defaultAddress, ed_name.getText().toString(),
                ed_phone.getText().toString(),orderId+"").enqueue(new Callback<HashMap<String, String>>() {
            @Override
            public void onResponse(Call<HashMap<String, String>> call, Response<HashMap<String, String>> response) {

                HashMap<String, String> result = response.body();
                if (result != null) {
                    if (result.get("code").equals("200")) {
                        model.deliveryAddress = ed_address.getText().toString();
                        model.address = tv_select.getText().toString();
                        model.receiverName = ed_name.getText().toString();
                        model.receiverTel = ed_phone.getText().toString();

                        setResponse(new JumpParameter().put("addressdata", model).put("type", type));
                        finish();
                    } else {
                        toast(result.get("msg"));
                    }
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<HashMap<String, String>> call, Throwable t) {
                progressDialog.dismiss();
            }
        });
    }

    private List<String> provinceList;
    private List<List<String>> cityList;
    private List<List<List<String>>> districtList;
    private int provinceIndex=0;
    private int cityIndex=0;
    private int areaIndex=0;
    /**
     * Region code sent to the server; it comes from the model in updataView or from the chosen
     * district's id in the picker, and the tv_select check blocks a save before either has
     * happened.
     */
    private String areacode;//编码
    /**
     * Reads area.json, parses it into areaModel and walks province, then city, then district to
     * build the three label lists. For example, a province with two cities, the first with three
     * districts, adds one province label, a two-item city list and a two-item district list whose
     * first entry holds three labels.
     */
    private void initAreaList() {
        String json=getJson(this,"area.json");
        areaModel=gson.fromJson(json,CityModel.class);

        provinceList=new LinkedList<>();
        cityList=new LinkedList<>();
        districtList=new LinkedList<>();
        for(int i=0;i<areaModel.data.size();i++){
            CityModel.Province province=areaModel.data.get(i);
            List<String> cityTemp = new LinkedList<String>();
            List<List<String>> districtTemp = new LinkedList<List<String>>();
            for(int j=0;j<province.children.size();j++){
                CityModel.City city=province.children.get(j);
                cityTemp.add(city.label);
                List<String> districtTemp1 = new LinkedList<String>();
                for (int k = 0; k < city.children.size(); k++) {
                    CityModel.District district=city.children.get(k);
                    districtTemp1.add(district.label);
                }
                districtTemp.add(districtTemp1);
            }

            // All three lists are appended in the same iteration, so index i refers to the same
            // province in each.
            districtList.add(districtTemp);
            cityList.add(cityTemp);
            provinceList.add(province.label);
        }


    }

    /**
     * Closes the soft keyboard of the focused view before the picker appears; does nothing if no
     * view has focus.
     */
    private void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 读取asset下数据文件Json形式
     */
    public String getJson(Context context, String fileName) {

        StringBuilder stringBuilder = new StringBuilder();
        //获得assets资源管理器
        AssetManager assetManager = context.getAssets();
        //使用IO流读取json文件内容
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName), "utf-8"));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
            bufferedReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    /**
     * Reads the internal Window styleable array, obtains this activity's themed attributes and
     * calls ActivityInfo's hidden isTranslucentOrFloating by reflection; any exception leaves the
     * result false, which lets the portrait lock apply.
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

    /**
     * After the default back handling, cancels the progress dialog if it exists so it does not
     * stay visible.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if(progressDialog!=null){
                progressDialog.cancel();
        }
    }
}
