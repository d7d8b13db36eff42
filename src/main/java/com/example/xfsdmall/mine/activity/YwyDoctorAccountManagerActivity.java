/*
 * Lets the user edit one doctor's profile, chosen by the "doctorId" jump parameter, and save it to
 * the server. initDatas loads the doctor through getUserInfo, which fills both the visible fields
 * and the hidden id and name fields (hostipalid, keshiId, zhichegnid, avatar and the str_ copies)
 * that the save button later sends to editForApp. The department and title pickers load their
 * option lists on first tap and cache them in keshiInfos and zhichenginfos. The doctor and
 * hospital bottom dialogs write into those same fields through their listeners. A new head image
 * is picked with EasyPhotos, compressed, and uploaded by putPhoto, and the returned URL replaces
 * avatar before the next save.
 */
package com.example.xfsdmall.mine.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.xfsdmall.R;
import com.example.xfsdmall.base.HttpWorking;
import com.example.xfsdmall.index.model.DoctorDetailModel;
import com.example.xfsdmall.index.model.DotorDetailDtoModel;
import com.example.xfsdmall.mine.adapter.YwyEdDoctorBottomDialog;
import com.example.xfsdmall.mine.adapter.YwyEdDoctorHospitalBottomDialog;
import com.example.xfsdmall.mine.login.LoginActivity;
import com.example.xfsdmall.mine.login.model.HashMapModel;
import com.example.xfsdmall.mine.login.model.YwYDoctorModel;
import com.example.xfsdmall.utils.GlideEngine;
import com.example.xfsdmall.utils.MYPreferenceManager;
import com.example.xfsdmall.utils.ToolsUtil;
import com.example.xfsdmall.utils.view.BottomDialog;
import com.example.xfsdmall.utils.view.ProgressDialog;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.kongzue.baseframework.BaseActivity;
import com.kongzue.baseframework.interfaces.BindView;
import com.kongzue.baseframework.interfaces.DarkNavigationBarTheme;
import com.kongzue.baseframework.interfaces.DarkStatusBarTheme;
import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.interfaces.NavigationBarBackgroundColor;
import com.kongzue.baseframework.util.JumpParameter;
import com.kongzue.baseframework.util.OnJumpResponseListener;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@Layout(R.layout.mine_ac_account_yewuy_doctor)
@NavigationBarBackgroundColor(a = 255, r = 255, g = 255, b = 255)
@DarkNavigationBarTheme(true)
@DarkStatusBarTheme(true)
public class YwyDoctorAccountManagerActivity extends BaseActivity {
    @BindView(R.id.mine_account_img_back)
    private ImageView img_back;
    @BindView(R.id.mine_account_img_photo)
    private ImageView img_photo;
    @BindView(R.id.mine_account_ed_name)
    private TextView ed_name;//姓名
    @BindView(R.id.mine_account_tv_sex)
    private TextView tv_sex;// 性别
    @BindView(R.id.mine_account_tv_phone)
    private EditText tv_phone;//手机号码
    @BindView(R.id.mine_account_tv_phone_hostipal)
    private TextView ed_hostipal;//任职医院
    @BindView(R.id.mine_account_tv_keshi)
    private TextView ed_keshi;//科室
    @BindView(R.id.mine_account_tv_phone_zhicheng)
    private TextView ed_zhicheng;//职称
    @BindView(R.id.mine_account_tv_remark)
    private EditText ed_remark;//备注

    @BindView(R.id.mine_account_tv_save)
    private TextView tv_save;//保存

    private int sexId = 0;//0：男，1：女
    /**
     * Shared by the photo-source choice and the sex choice, and rebuilt on each tap.
     * onRequestPermissionsResult shows whichever instance was built last.
     */
    private BottomDialog bottomDialog;
    private final static int REQUEST_CODE = 333;

    private LocalBroadcastManager localBroadcastManager = null;
    /**
     * initDatas treats -1 as "no doctor given" and closes the screen before any helper is created.
     */
    private int doctorId = -1;

    private HttpWorking httpWorking;
    private ProgressDialog progressDialog;
    private MYPreferenceManager manager;
    private YwyEdDoctorBottomDialog ywyEdDoctorBottomDialog;
    private YwyEdDoctorHospitalBottomDialog ywyEdDoctorHospitalBottomDialog;

    /**
     * Department tree: each top-level entry lists its sub-departments in children. It is filled by
     * getKeshi and feeds a two-level picker whose indexes map straight back into this list.
     */
    private LinkedList<YwYDoctorModel> keshiInfos = new LinkedList<>();//科室信息
    /**
     * Flat list of titles, filled by getZhichenginfo and indexed directly by the one-level picker.
     */
    private LinkedList<YwYDoctorModel> zhichenginfos = new LinkedList<>();//职称信息

    /**
     * Ids sent on save. Whichever source ran last sets them: the loaded profile, the doctor
     * dialog, the hospital dialog or a picker.
     */
    private String keshiId;
    private String zhichegnid;
    private String hostipalid;

    private String str_keshi;
    private String str_zhichegn;
    private String str_hostipal;
    /**
     * Head-image URL sent on save. It starts empty, is set from the loaded profile, and is
     * replaced only when an upload in putPhoto returns code "200".
     */
    private String avatar = "";

    @Override
    public void initViews() {
        // Android 8.0 throws when a translucent or floating activity asks for a fixed orientation,
        // so only that combination leaves the orientation unspecified. Every other case locks
        // portrait.
        if (android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void initDatas(JumpParameter parameter) {
        // Without a valid id nothing can be loaded or saved, so the screen closes immediately.
        doctorId = parameter.getInt("doctorId");
        if (doctorId == -1) {
            finish();
            return;
        }
        httpWorking = new HttpWorking(this);
        progressDialog = new ProgressDialog(this);
        manager = new MYPreferenceManager(this);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        ywyEdDoctorBottomDialog = new YwyEdDoctorBottomDialog(me);
        ywyEdDoctorHospitalBottomDialog = new YwyEdDoctorHospitalBottomDialog(me);
        // Position -1 means only the name was edited inside the dialog: the name is copied if it
        // is non-empty, and every other field is kept. Any other position copies the chosen
        // doctor's whole record, hidden ids included, so a later save sends that doctor's
        // hospital, department and title.
        ywyEdDoctorBottomDialog.setOnButtionClickListener(new YwyEdDoctorBottomDialog.OnItemButtonClickListener() {
            @Override
            public void onItemClicked(int position, DotorDetailDtoModel model,String doctorName) {
                if(position==-1){//修改医生
                    if(doctorName!=null&&doctorName.length()>0){
                        ed_name.setText(doctorName);
                    }
                    ywyEdDoctorBottomDialog.dismiss();
                }else{
                    ywyEdDoctorBottomDialog.dismiss();
                    tv_phone.setText(model.mobile);
                    // Only sex 0 maps to 男 with sexId 0. Any other value, for example 2, shows 女
                    // and sets sexId to 1.
                    if (model.sex == 0) {
                        tv_sex.setText("男");
                     sexId = 0;
                    } else {
                        tv_sex.setText("女");
                        sexId = 1;
                    }
                    ed_name.setText(model.name);
                    ed_hostipal.setText(model.hospital);
                    ed_keshi.setText(model.dept);
                    ed_zhicheng.setText(model.professionalTitle);
                    ed_remark.setText(model.remark);

                    str_hostipal = model.hospital;
                    hostipalid = model.hospitalId;
                    str_keshi = model.dept;
                    keshiId = model.deptId;
                    str_zhichegn = model.professionalTitle;
                    zhichegnid = model.professionalTitleId;
                }

            }
        });
        // Choosing a hospital changes only the hospital id and name. The department and title
        // selections stay as they were.
        ywyEdDoctorHospitalBottomDialog.setOnButtionClickListener(new YwyEdDoctorHospitalBottomDialog.OnItemButtonClickListener() {
            @Override
            public void onItemClicked(String hostipalid, String hostipalName) {
                ywyEdDoctorHospitalBottomDialog.dismiss();
                str_hostipal = hostipalName;
                // Qualified with the outer class because the listener parameter has the same name
                // as the field.
                YwyDoctorAccountManagerActivity.this.hostipalid = hostipalid;
                ed_hostipal.setText(hostipalName);
            }
        });
        getUserInfo();

    }

    /**
     * Fetches the doctor by doctorId and fills the form. A 401 opens the login screen; when that
     * screen responds, the profile reloads if the stored login flag is now true, and otherwise
     * this screen closes. Any other non-200 code only shows its msg.
     */
    private void getUserInfo() {
        progressDialog.show();
        httpWorking.getDoctor(doctorId).enqueue(new Callback<DoctorDetailModel.DoctorDetailInfo>() {
            // Lives on the callback object itself. onFailure passes this same object to the cloned
            // call, so the flag survives into the retry.
            private boolean retried;
            @Override
            public void onResponse(Call<DoctorDetailModel.DoctorDetailInfo> call, Response<DoctorDetailModel.DoctorDetailInfo> response) {
                progressDialog.dismiss();
                // Retrofit returns a null body for non-2xx HTTP statuses, so those responses close
                // the screen as well.
                DoctorDetailModel.DoctorDetailInfo info = response.body();
                if(info==null){
                    finish();
                    return;
                }

                switch (info.code) {
                    case 200:
                        // The profile path reads realName and hospitalName, while the doctor
                        // dialog reads name and hospital from the same model type.
                        DotorDetailDtoModel zyRzDtoModel = info.data.zyRzDto;
                        if (zyRzDtoModel.sex == 0) {
                            tv_sex.setText("男");
                            sexId = 0;
                        } else {
                            tv_sex.setText("女");
                            sexId = 1;
                        }
                        ed_name.setText(zyRzDtoModel.realName);
                        tv_phone.setText(zyRzDtoModel.mobile);
                        ed_hostipal.setText(zyRzDtoModel.hospitalName);
                        ed_keshi.setText(zyRzDtoModel.dept);
                        ed_zhicheng.setText(zyRzDtoModel.professionalTitle);
                        ed_remark.setText(zyRzDtoModel.remark);


                        str_hostipal = zyRzDtoModel.hospitalName;
                        hostipalid = zyRzDtoModel.hospitalId;
                        str_keshi = zyRzDtoModel.dept;
                        keshiId = zyRzDtoModel.deptId;
                        str_zhichegn = zyRzDtoModel.professionalTitle;
                        zhichegnid = zyRzDtoModel.professionalTitleId;
                       // Keeping the current image URL means a save without a new photo resends
                       // the existing head image.
                       avatar = zyRzDtoModel.headImg;


                        //头像设置
                        Glide.with(me).load(zyRzDtoModel.headImg).apply(RequestOptions.circleCropTransform()).into(img_photo);

                        break;
                    case 401:
                        // The listener runs when LoginActivity responds, which lets this screen
                        // retry with the new session.
                        jump(LoginActivity.class, new OnJumpResponseListener() {
                            @Override
                            public void OnResponse(JumpParameter parameter) {
                                if (manager.getIsLogin()) {
                                    getUserInfo();
                                } else {
                                    finish();
                                }
                            }
                        });

                        break;
                    default:
                        if (info.msg != null) {
                            toast(info.msg);
                        }
                        break;
                }

            }

            @Override
            public void onFailure(Call<DoctorDetailModel.DoctorDetailInfo> call, Throwable t) {
                progressDialog.dismiss();
                // Only failures whose message contains "not found" are retried, at once and only
                // once. Every other failure just hides the progress dialog.
                if (t.getLocalizedMessage() != null) {
                    if (!retried && t.getLocalizedMessage().contains("not found")) {
                        retried = true;
                        call.clone().enqueue(this);
                    }
                }
            }
        });
    }

    @Override
    public void setEvents() {
        // The name is not typed here: tapping it opens the doctor dialog, which either edits the
        // name or fills the whole form.
        ed_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ywyEdDoctorBottomDialog.show();
            }
        });
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish is deferred until the fade ends, so the button press is visible before
                // the screen closes.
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
        img_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When read permission is missing, the dialog is not shown now;
                // onRequestPermissionsResult shows it under request code 2. The click listeners
                // below are attached right away, before that result can arrive.
                bottomDialog = new BottomDialog(me, getResources().getString(R.string.takephoto), getResources().getString(R.string.upphoto));
                // 检查是否获得了权限（Android6.0运行时权限）
                if (ContextCompat.checkSelfPermission(me, Manifest.permission
                        .READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // 没有获得授权，申请授权
                    ActivityCompat.requestPermissions(me, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            2);
                } else {
                    bottomDialog.show();
                }

                bottomDialog.txt1ClickListen(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Camera and album both start with request code 101, so onActivityResult
                        // handles a taken photo and a picked photo the same way.
                        EasyPhotos.createCamera(me)
                                .setFileProviderAuthority("com.example.xfsdmall.fileprovider")
                                .start(101);

                        bottomDialog.dismiss();
                    }
                });
                bottomDialog.txt2ClickListen(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EasyPhotos.createAlbum(me, false,GlideEngine.getInstance())
                                .start(101);
                        bottomDialog.dismiss();
                    }
                });
            }
        });
        tv_sex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking a sex sets only the label and sexId. The value is sent only when the
                // form is saved.
                bottomDialog = new BottomDialog(me, getResources().getString(R.string.man), getResources().getString(R.string.women));
                bottomDialog.show();

                bottomDialog.txt1ClickListen(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tv_sex.setText(getResources().getString(R.string.man));
                        sexId = 0;
                        bottomDialog.dismiss();
                    }
                });
                bottomDialog.txt2ClickListen(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tv_sex.setText(getResources().getString(R.string.women));
                        sexId = 1;
                        bottomDialog.dismiss();
                    }
                });
            }
        });
        ed_hostipal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ywyEdDoctorHospitalBottomDialog.show();
            }
        });
        // With a cached tree, the picker is built here. Otherwise getKeshi loads the tree and
        // opens the picker itself, so the first tap waits for the network.
        ed_keshi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (keshiInfos.size() > 0) {
                    List<String> options1Items = new LinkedList<>();
                    List<List<String>> options2Items = new LinkedList<>();

                    // options2Items must stay index-aligned with options1Items. For example, entry
                    // 0 with children [A, B] gives options1 [entry0] and options2 [[A, B]], so
                    // picker indexes (0, 1) select B.
                    for (YwYDoctorModel info : keshiInfos) {
                        List<String> options2items_01 = new LinkedList<>();
                        for (YwYDoctorModel dept : info.children) {
                            options2items_01.add(dept.name);
                        }
                        options2Items.add(options2items_01);
                        options1Items.add(info.name);
                    }
                    OptionsPickerView pvNoLinkOptions = new OptionsPickerBuilder(me, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int options2, int option3, View v) {
                            //返回的分别是三个级别的选中位置
                            if (keshiInfos.size() > 0) {
                                // The label joins parent and child with a space, but str_keshi
                                // keeps only the child name. A parent "Surgery" with child
                                // "Orthopedics" shows "Surgery Orthopedics" and sends
                                // "Orthopedics" with that child's ksId.
                                ed_keshi.setText(keshiInfos.get(options1).name + " " + keshiInfos.get(options1).children.get(options2).name);
                                keshiId = "" + keshiInfos.get(options1).children.get(options2).ksId;
                                str_keshi = keshiInfos.get(options1).children.get(options2).name;
                            }

                        }
                    })
                            .setTitleText("选择")
                            .setSelectOptions(0, 0)
                            .setLineSpacingMultiplier(3.0f)
                            .isRestoreItem(true)//切换时是否还原，设置默认选中第一项。
                            .build();
                    pvNoLinkOptions.setPicker(options1Items, options2Items);//二级选择器
                    pvNoLinkOptions.show();
                } else {
                    getKeshi();
                }

            }
        });
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The animation is only visual: validation and the request run at once, without
                // waiting for it to end.
                Animation animation = AnimationUtils.loadAnimation(me, R.anim.alpha_action);
                tv_save.startAnimation(animation);

                // Only two checks gate the save: the name must be non-empty, and the phone text
                // must be exactly 11 characters long. The length alone is checked, so
                // "12345678901" passes and a 10-character entry fails.
                if ("".equals(ed_name.getText().toString())) {
                    toast("请输入姓名");
                } else if (11 != tv_phone.getText().toString().length()) {
                    toast("请输入正确手机号码");
                } else {
                    progressDialog.show();
                    // Name, phone and remark are read from the views. Hospital, department, title
                    // and avatar come from the hidden fields, so label text never changes what is
                    // sent.
                    httpWorking.editForApp("" + doctorId, avatar, ed_name.getText().toString(), "" + sexId,
                            tv_phone.getText().toString(), zhichegnid, str_zhichegn, hostipalid,
                            str_hostipal, keshiId, str_keshi, ed_remark.getText().toString()).enqueue(new Callback<HashMap<String, String>>() {
                        @Override
                        public void onResponse(Call<HashMap<String, String>> call, Response<HashMap<String, String>> response) {
                            progressDialog.dismiss();
                            // The reply is a flat string map, so code is compared as text ("200",
                            // "401").
                            HashMap<String, String> responseModelInfo = response.body();
                            if (responseModelInfo == null) {
                                toast("修改失败，请重试");
                                return;
                            } else if (responseModelInfo.get("code").equals("200")) {
                                toast(responseModelInfo.get("msg"));
                                // setResponse hands an empty parameter back to the screen that
                                // opened this one, then the screen closes.
                                setResponse(new JumpParameter());
                                finish();
                            } else if (responseModelInfo.get("code").equals("401")) {
                                // A 401 clears the stored login flag and closes this screen
                                // instead of opening the login screen as getUserInfo does.
                                toast("登录超时，请重新登录");
                                manager.setIsLogin(false);
                                setResponse(new JumpParameter());
                                finish();
                            } else {
                                toast(responseModelInfo.get("msg"));
                            }
                        }

                        @Override
                        public void onFailure(Call<HashMap<String, String>> call, Throwable t) {
                            progressDialog.dismiss();
                        }
                    });

                }
            }
        });
        ed_zhicheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same lazy pattern as the department picker: with no cached titles,
                // getZhichenginfo loads them and shows the picker.
                if (zhichenginfos.size() > 0) {
                    List<String> options1Items = new LinkedList<>();
                    for (YwYDoctorModel item : zhichenginfos) {
                        options1Items.add(item.name);
                    }
                    OptionsPickerView pvNoLinkOptions = new OptionsPickerBuilder(me, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int option3, View v) {
                            //返回的分别是三个级别的选中位置
                            if (zhichenginfos.size() > 0) {
                                ed_zhicheng.setText(zhichenginfos.get(options1).name);
                                // The title's id is sent as text, and str_zhichegn keeps the plain
                                // title name.
                                zhichegnid = "" + zhichenginfos.get(options1).id;
                                str_zhichegn = zhichenginfos.get(options1).name + "";
                            }

                        }
                    })
                            .setTitleText("选择")
                            .setSelectOptions(0, 0)
                            .setLineSpacingMultiplier(3.0f)
                            .isRestoreItem(true)//切换时是否还原，设置默认选中第一项。
                            .build();
                    pvNoLinkOptions.setPicker(options1Items);//一级选择器
                    pvNoLinkOptions.show();
                } else {
                    getZhichenginfo();
                }

            }
        });
    }

    //科室信息
    private void getKeshi() {
        // Loads the department tree, replaces the cache, and opens the same two-level picker as
        // the ed_keshi handler. A null body or a non-200 code does nothing, so the tap simply has
        // no effect. A failure whose message contains "not found" is retried once.
        httpWorking.ksTree().enqueue(new Callback<YwYDoctorModel.YwYKeshiInfo>() {
            private boolean retried;
            @Override
            public void onResponse(Call<YwYDoctorModel.YwYKeshiInfo> call, Response<YwYDoctorModel.YwYKeshiInfo> response) {
                YwYDoctorModel.YwYKeshiInfo itemInfo = response.body();
                if (itemInfo == null) {
                    return;
                } else if (itemInfo.code == 200) {
                    // Clearing first means a reload replaces the tree instead of appending
                    // duplicate departments.
                    keshiInfos.clear();
                    keshiInfos.addAll(itemInfo.data);
                    List<String> options1Items = new LinkedList<>();
                    List<List<String>> options2Items = new LinkedList<>();

                    for (YwYDoctorModel info : keshiInfos) {
                        List<String> options2items_01 = new LinkedList<>();
                        for (YwYDoctorModel dept : info.children) {
                            options2items_01.add(dept.name);
                        }
                        options2Items.add(options2items_01);
                        options1Items.add(info.name);
                    }
                    OptionsPickerView pvNoLinkOptions = new OptionsPickerBuilder(me, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int options2, int option3, View v) {
                            //返回的分别是三个级别的选中位置
                            if (keshiInfos.size() > 0) {
                                keshiId = "" + keshiInfos.get(options1).children.get(options2).ksId;
                                ed_keshi.setText(keshiInfos.get(options1).name + " " + keshiInfos.get(options1).children.get(options2).name);
                                str_keshi = keshiInfos.get(options1).children.get(options2).name;
                            }

                        }
                    })
                            .setTitleText("选择")
                            .setSelectOptions(0, 0)
                            .setLineSpacingMultiplier(3.0f)
                            .isRestoreItem(true)//切换时是否还原，设置默认选中第一项。
                            .setContentTextSize(16)
                            .build();
                    pvNoLinkOptions.setPicker(options1Items, options2Items);//二级选择器
                    pvNoLinkOptions.show();
                }
            }

            @Override
            public void onFailure(Call<YwYDoctorModel.YwYKeshiInfo> call, Throwable t) {
                if (t.getLocalizedMessage() != null) {
                    if (!retried && t.getLocalizedMessage().contains("not found")) {
                        retried = true;
                        call.clone().enqueue(this);
                    }
                }
            }
        });
    }

    //职称信息
    private void getZhichenginfo() {
        // Loads the title list, replaces the cache, and opens a one-level picker. A null body or a
        // non-200 code is ignored, and a "not found" failure is retried once through the retried
        // flag on the callback.
        httpWorking.professionalList().enqueue(new Callback<YwYDoctorModel.YwYZhichengInfo>() {
            private boolean retried;
            @Override
            public void onResponse(Call<YwYDoctorModel.YwYZhichengInfo> call, Response<YwYDoctorModel.YwYZhichengInfo> response) {
                YwYDoctorModel.YwYZhichengInfo itemInfo = response.body();
                if (itemInfo == null) {
                    return;
                } else if (itemInfo.code == 200) {
                    // Clearing first keeps repeated loads from duplicating titles.
                    zhichenginfos.clear();
                    zhichenginfos.addAll(itemInfo.data);
                    List<String> options1Items = new LinkedList<>();
                    for (YwYDoctorModel item : zhichenginfos) {
                        options1Items.add(item.name);
                    }
                    OptionsPickerView pvNoLinkOptions = new OptionsPickerBuilder(me, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int option3, View v) {
                            //返回的分别是三个级别的选中位置
                            if (zhichenginfos.size() > 0) {
                                ed_zhicheng.setText(zhichenginfos.get(options1).name);
                                zhichegnid = "" + zhichenginfos.get(options1).id;
                                str_zhichegn = zhichenginfos.get(options1).name + "";
                            }

                        }
                    })
                            .setTitleText("选择")
                            .setSelectOptions(0, 0)
                            .isRestoreItem(true)//切换时是否还原，设置默认选中第一项。
                            .setContentTextSize(16)
                            .setLineSpacingMultiplier(3.0f)
                            .build();
                    pvNoLinkOptions.setPicker(options1Items);//一级选择器
                    pvNoLinkOptions.show();
                }
            }

            @Override
            public void onFailure(Call<YwYDoctorModel.YwYZhichengInfo> call, Throwable t) {
                if (t.getLocalizedMessage() != null) {
                    if (!retried && t.getLocalizedMessage().contains("not found")) {
                        retried = true;
                        call.clone().enqueue(this);
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so avatar and the preview stay unchanged.
        if (Activity.RESULT_OK == resultCode) {

            if (requestCode == 101) {
                // 返回的是一个 ArrayList<Photo>
                ArrayList<Photo> photoList = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                data.getBooleanExtra("keyOfEasyPhotosResultSelectedOriginal", false);
                // Only the first photo is used. The compressed copy at filePath is uploaded, while
                // the preview loads the photo's uri.
                String filePath = ToolsUtil.compressImage(photoList.get(0).path);
                Glide.with(me).load(photoList.get(0).uri).apply(RequestOptions.circleCropTransform()).into(img_photo);
                // putPhoto reads the file from this field, so it must be set before the call.
                imageFile = new File(filePath);
                putPhoto();
            } else {
                // Any other request code goes to the share library's result handler.
                UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    private File imageFile;

    /**
     * Builds a multipart form with one part named "file", named after the current time in
     * milliseconds plus ".jpg", and uploads it. Only a reply with code "200" changes avatar, to
     * the "url" entry of the returned map.
     */
    private void putPhoto() {
        File file = imageFile;
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (file != null) {
            // MediaType.parse() 里面是上传的文件类型。
            RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            String filename = System.currentTimeMillis() + ".jpg";
            // 参数分别为， 请求key ，文件名称 ， RequestBody
            builder.addFormDataPart("file", filename, body);
        }
        // Only the parts are passed on, so the upload call gets the file part without the outer
        // form body.
        List<MultipartBody.Part> parts = builder.build().parts();
        httpWorking.uploadFile2(parts).enqueue(new Callback<HashMapModel>() {
            @Override
            public void onResponse(Call<HashMapModel> call, Response<HashMapModel> response) {
                HashMapModel itemInfo = response.body();
                // A null body, another code or a failure leaves avatar as it was, even though the
                // preview already shows the new image.
                if (itemInfo == null) {
                    return;
                } else if (itemInfo.code.equals("200")) {
                    HashMap<String, String> itemHashMap = itemInfo.data;
                    avatar = itemHashMap.get("url");
                }
            }

            @Override
            public void onFailure(Call<HashMapModel> call, Throwable t) {
            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Code 2 matches the storage-permission request made when the photo is tapped. When
        // permission is granted, the photo-source dialog built for that tap is shown.
        if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                bottomDialog.show();
            } else {
                // 权限被用户拒绝了。
                Toast.makeText(this, "你拒绝了权限申请，可能无法选择图片哟！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Reads the platform's internal Window style array and calls the hidden static
     * ActivityInfo.isTranslucentOrFloating through reflection with this activity's theme
     * attributes. If any reflective step fails, the stack trace is printed and the result is
     * false, so initViews then locks portrait.
     */
    private boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            try {
                Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
                // The hidden method is not public API, so access is opened for the call and closed
                // again afterward.
                m.setAccessible(true);
                isTranslucentOrFloating = (boolean) m.invoke(null, ta);
                m.setAccessible(false);
            } finally {
                // Recycling in finally returns the TypedArray even when the reflective call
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
        super.onBackPressed();
        // The null check covers the case where initDatas closed the screen before creating the
        // dialog, such as when doctorId is -1.
        if (progressDialog != null) {
            progressDialog.cancel();
        }

    }
}
