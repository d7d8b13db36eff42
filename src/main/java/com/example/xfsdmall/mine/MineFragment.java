/*
 * Builds the account tab of the main screen: a header that reflects login state, name, avatar and
 * account label, and four icon grids for follow items, orders, tools and discovery. initDatas
 * creates the helpers and fills the grids from paired title and icon arrays. When the stored login
 * flag is set, it refreshes the header through getUserInfo and the order badges through
 * getShopOrderStuts. setEvents wires the taps: most items play a fade first, then open a page, or
 * open the login page and redraw the header when it responds. getUserInfo is the only writer of
 * the doctor and spread role flags and can swap the tool grid between four and five items, and the
 * tap handlers read those flags and that grid size. Contact items show a dialog that either dials
 * through call and the CALL_PHONE permission round trip, or copies the text and starts another
 * app.
 */
package com.example.xfsdmall.mine;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.xfsdmall.MainActivity;
import com.example.xfsdmall.R;
import com.example.xfsdmall.base.HttpWorking;
import com.example.xfsdmall.base.RetrofitFactory;
import com.example.xfsdmall.mine.activity.AccountManagerActivity;
import com.example.xfsdmall.mine.activity.DoctorAccountManagerActivity;
import com.example.xfsdmall.mine.activity.DoctorAttentionListActivity;
import com.example.xfsdmall.mine.activity.MineDoctorQrCodeActivity2;
import com.example.xfsdmall.mine.activity.MineFaTieMyRecordActivity;
import com.example.xfsdmall.mine.activity.MineReBackActivity;
import com.example.xfsdmall.mine.activity.MineSpredActivity;
import com.example.xfsdmall.mine.activity.MineSpredActivity2;
import com.example.xfsdmall.mine.activity.MyTongjiActivity;
import com.example.xfsdmall.mine.activity.MineYewuyuanQrCodeActivity;
import com.example.xfsdmall.mine.activity.MyCollectListActivity;
import com.example.xfsdmall.mine.activity.MyComponListActivity;
import com.example.xfsdmall.mine.activity.SettingActivity;
import com.example.xfsdmall.mine.adapter.MineSettingAdapter;
import com.example.xfsdmall.mine.adapter.MineSettingOrderAdapter;
import com.example.xfsdmall.mine.adapter.MineSettingToolAdapter;
import com.example.xfsdmall.mine.login.LoginActivity;
import com.example.xfsdmall.mine.login.model.SpredInfo;
import com.example.xfsdmall.mine.login.model.UserInfo;
import com.example.xfsdmall.mine.login.model.UserModel;
import com.example.xfsdmall.shopping.activity.ManagerAddressActivity;
import com.example.xfsdmall.shopping.activity.ShopOrderListActivity;
import com.example.xfsdmall.shopping.activity.ShoppingCartActivity;
import com.example.xfsdmall.shopping.model.ShoporderStatus;
import com.example.xfsdmall.utils.MYPreferenceManager;
import com.example.xfsdmall.utils.ToolsUtil;
import com.example.xfsdmall.utils.view.MYGridView;
import com.example.xfsdmall.utils.view.ProgressDialog;
import com.example.xfsdmall.utils.view.TipperDialog;
import com.kongzue.baseframework.BaseFragment;
import com.kongzue.baseframework.interfaces.BindView;
import com.kongzue.baseframework.interfaces.DarkStatusBarTheme;
import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.util.JumpParameter;
import com.kongzue.baseframework.util.OnJumpResponseListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @ClassName: MineFragment
 * @Description: 我的
 */
@Layout(R.layout.mine_fm_layout)
@DarkStatusBarTheme(false)
public class MineFragment extends BaseFragment<MainActivity> {
    /**
     * Grid of four follow-related entries. setEvents resolves taps by position, so the order of
     * initAttention's arrays decides which page each cell opens.
     */
    @BindView(R.id.mine_gd_attention)
    private MYGridView gd_attention;
    /**
     * Order grid. Its adapter also shows per-status counts, which getShopOrderStuts pushes in and
     * clearMsg resets to zero.
     */
    @BindView(R.id.mine_gd_order)
    private MYGridView gd_order;
    /**
     * Tool grid. It holds four items from initTool, or five once getUserInfo sees a role other
     * than user, and its click handler reads position 4 only in the five-item case.
     */
    @BindView(R.id.mine_gd_tool)
    private MYGridView gd_tool;
    /**
     * Discovery grid of twelve entries. Only position 10 reacts to a tap; the other eleven cells
     * do nothing when pressed.
     */
    @BindView(R.id.mine_gd_find)
    private MYGridView gd_find;
    //关注适配器
    private MineSettingAdapter adapter_attention;
    //订单适配器
    private MineSettingOrderAdapter adapter_order;
    //工具适配器
    private MineSettingToolAdapter adapter_tool;
    //发现适配器
    private MineSettingToolAdapter adapter_find;
    //去登录
    @BindView(R.id.mine_tv_login)
    private TextView tv_login;
    //头像
    @BindView(R.id.mine_img_photo)
    private ImageView img_phone;
    /**
     * Settings icon. Every header redraw in this class leaves it visible, whether the user is
     * logged in or not, so settings stay reachable while logged out.
     */
    @BindView(R.id.mine_img_setting)
    private ImageView img_setting;
    //账号信息
    @BindView(R.id.mine_tv_account)
    private TextView tv_account;
    /**
     * Nickname. It is shown only in the logged-in header, filled from preferences after a jump
     * returns, or from the server reply in getUserInfo.
     */
    @BindView(R.id.mine_tv_name)
    private TextView tv_name;
    /**
     * Badge for the doctor role. getUserInfo and the doctor avatar callback turn it on. The
     * logged-out branches in getUserInfo and in that callback turn it off.
     */
    @BindView(R.id.index_ad_doctor_class_photo_v)
    private ImageView img_photo_vip;
    /**
     * All-orders entry. It opens the order list with type 0, while the order grid's cells 1 to 3
     * pass their own position as the type.
     */
    @BindView(R.id.mine_tv_all_order)
    private TextView tv_order;
    @BindView(R.id.mine_tv_coupon)
    private TextView tv_coupon;
    @BindView(R.id.mine_tv_money)
    private TextView tv_money;
    @BindView(R.id.mine_tv_health_money)
    private TextView tv_health_money;
    //签到
    @BindView(R.id.mine_img_signin)
    private ImageView tv_signin;
    /**
     * Stored session read on every tap: login flag, token, role flags, nickname, avatar, user id
     * and contact phone. Because handlers read it at tap time, changes made by other pages are
     * seen without a refresh here.
     */
    private MYPreferenceManager myPreferenceManager;
    /**
     * Source of the Retrofit calls this class makes: user info, order status counts and active
     * status.
     */
    private HttpWorking httpWorking;
    /**
     * Shown only while getActiveStatus waits for its reply; both of its callbacks dismiss it.
     */
    private ProgressDialog progressDialog;
    /**
     * Last user record from a successful getUserInfo reply. It stays null until the first such
     * reply and is overwritten on each later refresh. The tool grid's position 4 check reads its
     * role.
     */
    private UserModel userModel;

    @Override
    public void initDatas() {
        // Helpers are created first because every later step, including the two network refreshes
        // below, uses httpWorking or myPreferenceManager.
        httpWorking = new HttpWorking(me);
        progressDialog = new ProgressDialog(me);
        myPreferenceManager = new MYPreferenceManager(me);
        // Grids are filled before getShopOrderStuts runs, because its callback writes the counts
        // straight into adapter_order, which initOrder creates.
        initAttention();

        initOrder();
        initTool();
        initFind();
        // Runs whether or not the user is logged in. A reply whose code is not 200, or a failure,
        // leaves the badges as they are.
        getShopOrderStuts();

        // The header first trusts the stored flag alone. getUserInfo then checks it against the
        // server and may drop back to the logged-out header on a 401 code or an empty body.
        if (myPreferenceManager.getIsLogin()) {
            tv_login.setVisibility(View.GONE);
            img_phone.setVisibility(View.VISIBLE);
            tv_account.setVisibility(View.VISIBLE);
            img_setting.setVisibility(View.VISIBLE);
            tv_name.setVisibility(View.VISIBLE);
            getUserInfo();
            getShopOrderStuts();
        } else {
            img_setting.setVisibility(View.VISIBLE);
            tv_login.setVisibility(View.VISIBLE);
            img_phone.setVisibility(View.GONE);
            tv_account.setVisibility(View.GONE);
            tv_name.setVisibility(View.GONE);
        }
    }

    /**
     * Titles and icons pair up by index, so both arrays must keep the same length and order; for
     * example, the title at index 10 goes with the mine_find11 icon. Index 10 is the only entry
     * setEvents handles for this grid.
     */
    private void initFind() {
        String[] titles=new String[]{
                getResources().getString(R.string.mine_spec),
                getResources().getString(R.string.mine_private),
                getResources().getString(R.string.mine_sick),
                getResources().getString(R.string.mine_medicine),
                getResources().getString(R.string.mine_psy),
                getResources().getString(R.string.mine_tip),
                getResources().getString(R.string.mine_message),
                getResources().getString(R.string.mine_hot),
                getResources().getString(R.string.mine_door),
                getResources().getString(R.string.mine_finger),
                getResources().getString(R.string.mine_spread),
                getResources().getString(R.string.mine_foot)
        };
        adapter_find = new MineSettingToolAdapter(me, titles, new int[]{R.mipmap.mine_find1, R.mipmap.mine_find2, R.mipmap.mine_find3, R.mipmap.mine_find4, R.mipmap.mine_find5, R.mipmap.mine_find6, R.mipmap.mine_message, R.mipmap.mine_find8, R.mipmap.mine_find9, R.mipmap.mine_find10,R.mipmap.mine_find11, R.mipmap.mine_find12});
        gd_find.setAdapter(adapter_find);
    }

    /**
     * Five entries. setEvents sends position 0 to the cart, 1 to 3 to the order list, and 4 to the
     * contact dialog, so reordering these titles changes what each cell does.
     */
    private void initOrder() {
        String[] titles = new String[]{
                getResources().getString(R.string.mine_shop),
                getResources().getString(R.string.mine_pay),
                getResources().getString(R.string.mine_confime),
                getResources().getString(R.string.mine_evlu),
                getResources().getString(R.string.mine_after2),
        };
        adapter_order = new MineSettingOrderAdapter(me, titles, new int[]{R.mipmap.mine_order11, R.mipmap.mine_order12, R.mipmap.mine_order13, R.mipmap.mine_order14, R.mipmap.mine_order15});
        gd_order.setAdapter(adapter_order);

    }

    /**
     * Starting four-item tool grid, the same one getUserInfo installs for role user. A fifth
     * statistics item appears only after a profile reply with another role.
     */
    private void initTool() {
        String[] titles = new String[]{
                getResources().getString(R.string.mine_address),
                getResources().getString(R.string.mine_coupon),
                getResources().getString(R.string.mine_after),
                getResources().getString(R.string.mine_question),

        };
        adapter_tool = new MineSettingToolAdapter(me, titles, new int[]{R.mipmap.mine_tool5, R.mipmap.icon_compon, R.mipmap.mine_tool6, R.mipmap.mine_tool7});
        gd_tool.setAdapter(adapter_tool);

    }


    /**
     * Four entries. Position 0 opens the followed-doctor list, 1 the collection, 2 the posting
     * record, and 3 is routed by role flags in setEvents.
     */
    private void initAttention() {

        String[] titles = new String[]{
                getResources().getString(R.string.mine_attention),
                getResources().getString(R.string.mine_collect),
                getResources().getString(R.string.myquestion),
                getResources().getString(R.string.mine_spread)
        };
        adapter_attention = new MineSettingAdapter(me, titles, new int[]{R.mipmap.mine_att1, R.mipmap.mine_att2, R.mipmap.mine_question, R.mipmap.icontongxunlu});
        gd_attention.setAdapter(adapter_attention);

    }

    @Override
    public void setEvents() {
        // All-orders tap. The real action sits in onAnimationEnd, so the page opens only after the
        // fade finishes.
        tv_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh animation is loaded for each tap. The listener is attached in the same
                // main-thread call as startAnimation, before the first frame draws, so the end
                // callback is not missed.
                Animation animation = AnimationUtils.loadAnimation(me, R.anim.alpha_action);
                v.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Logged in: the order list opens with type 0, and when it responds the
                        // badge counts are fetched again so they match any changes made there.
                        if (myPreferenceManager.getIsLogin()) {
                            jump(ShopOrderListActivity.class, new JumpParameter().put("type", 0), new OnJumpResponseListener() {
                                @Override
                                public void OnResponse(JumpParameter jumpParameter) {
                                    getShopOrderStuts();
                                }
                            });
                        } else {
                            //跳转登录页
                            jump(LoginActivity.class, new OnJumpResponseListener() {

                                @Override
                                public void OnResponse(JumpParameter jumpParameter) {
                                    // Login page responded. The header is redrawn from the stored
                                    // flag, using the cached nickname and avatar for an immediate
                                    // display. getUserInfo then replaces them with server data and
                                    // sets the role flags and tool grid.
                                    if (myPreferenceManager.getIsLogin()) {
                                        tv_login.setVisibility(View.GONE);
                                        img_phone.setVisibility(View.VISIBLE);
                                        tv_account.setVisibility(View.VISIBLE);
                                        tv_name.setVisibility(View.VISIBLE);
                                        img_setting.setVisibility(View.VISIBLE);
                                        tv_name.setText(myPreferenceManager.getNickName());
                                        //加载头像
                                        Glide.with(me).load(myPreferenceManager.getHeaderPhoto())
                                                .apply(RequestOptions.circleCropTransform())
                                                .into(img_phone);
                                        getUserInfo();
                                    } else {
                                        img_setting.setVisibility(View.VISIBLE);
                                        tv_login.setVisibility(View.VISIBLE);
                                        img_phone.setVisibility(View.GONE);
                                        tv_account.setVisibility(View.GONE);
                                        tv_name.setVisibility(View.GONE);
                                    }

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
        // Order grid taps, dispatched by position after the fade. Without login, any cell leads to
        // the login page instead.
        gd_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Animation animation = AnimationUtils.loadAnimation(me, R.anim.alpha_action);
                view.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (myPreferenceManager.getIsLogin()) {
                            if (position == 0) {
                                // When the cart page responds, the host's bottom bar switches to
                                // tab 1, whatever the response holds.
                                jump(ShoppingCartActivity.class, new OnJumpResponseListener() {
                                    @Override
                                    public void OnResponse(JumpParameter jumpParameter) {
                                        ((MainActivity) getActivity()).getBottomBar().selectTab(1);
                                    }
                                });
                            }
                            if (position == 1) {
                                // Type equals the tapped position: cell 1 opens the list with type
                                // 1, and its return refreshes the badges as for the all-orders
                                // entry.
                                jump(ShopOrderListActivity.class, new JumpParameter().put("type", 1), new OnJumpResponseListener() {
                                    @Override
                                    public void OnResponse(JumpParameter jumpParameter) {
                                        getShopOrderStuts();
                                    }
                                });
                            }
                            if (position == 2) {
                                jump(ShopOrderListActivity.class, new JumpParameter().put("type", 2), new OnJumpResponseListener() {
                                    @Override
                                    public void OnResponse(JumpParameter jumpParameter) {
                                        getShopOrderStuts();
                                    }
                                });
                            }
                            if (position == 3) {
                                jump(ShopOrderListActivity.class, new JumpParameter().put("type", 3), new OnJumpResponseListener() {
                                    @Override
                                    public void OnResponse(JumpParameter jumpParameter) {
                                        getShopOrderStuts();
                                    }
                                });
                            }
                            if (position == 4) {
                                // Contact value from stored preferences. It is used directly with
                                // replaceAll, so it has to be non-null here.
                                final String telPhone = myPreferenceManager.getTelPhone();
                                // Dashes are removed only for the test. A value of three
                                // dash-separated digit groups with 11 digits in total passes and
                                // is offered for dialing. A value with letters, or with 10 digits,
                                // takes the copy-and-open-app branch.
                                String  s= telPhone.replaceAll("-","");
                                if(ToolsUtil.isNumeric(s)&&s.length()==11){
                                    TipperDialog tipper = new TipperDialog(me);
                                    tipper.setTitleText(telPhone);
                                    tipper.setTitleColor(me.getResources().getColor(R.color.green));
                                    tipper.setOkText("去拨打");
                                    tipper.show();
                                    tipper.setOnOkClickListener(new TipperDialog.OnOkClick() {
                                        @Override
                                        public void onOkClick() {
                                            // Dials the stored value with its dashes kept. If call
                                            // has to ask for CALL_PHONE first,
                                            // onRequestPermissionsResult repeats this dial after
                                            // the user answers.
                                            call("tel:"+myPreferenceManager.getTelPhone());
                                        }
                                    });
                                }else {
                                    // Copy branch. The dialog shows the raw value, and its OK
                                    // button copies that value and starts another app.
                                    final TipperDialog tipper2 = new TipperDialog(me);
                                    tipper2.setTitleText(telPhone);
                                    tipper2.setTitleColor(me.getResources().getColor(R.color.green));
                                    tipper2.setOkText("打开微信");
                                    tipper2.show();
                                    toast("已复制到剪切板");
                                    //通过ClipData描述剪贴板内容
                                    tipper2.setOnOkClickListener(new TipperDialog.OnOkClick() {
                                        @Override
                                        public void onOkClick() {
                                            //创建ClipData对象
                                            ClipData clipData = ClipData.newPlainText("Label",telPhone);
                                            // On OK, the original text, dashes included, is placed
                                            // on the system clipboard under a plain-text label.
                                            ClipboardManager clipboardManager = (ClipboardManager) me.getSystemService(Context.CLIPBOARD_SERVICE);
                                            clipboardManager.setPrimaryClip(clipData);
                                            Intent intent = new Intent();
                                            // Explicit component: this package's launcher activity
                                            // is started directly rather than through an app
                                            // chooser.
                                            ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                                            intent.setAction(Intent.ACTION_MAIN);
                                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                            // FLAG_ACTIVITY_NEW_TASK starts that app in its own
                                            // task instead of stacking it on this app's task.
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.setComponent(comp);
                                            startActivity(intent);

                                        }
                                    });
                                }
                            }
                        } else {
                            //跳转登录页
                            jump(LoginActivity.class, new OnJumpResponseListener() {
                                @Override
                                public void OnResponse(JumpParameter jumpParameter) {
                                    // Same header redraw as the other login callbacks. It runs
                                    // only if the login page left the stored flag set.
                                    if (myPreferenceManager.getIsLogin()) {
                                        tv_login.setVisibility(View.GONE);
                                        img_phone.setVisibility(View.VISIBLE);
                                        tv_account.setVisibility(View.VISIBLE);
                                        img_setting.setVisibility(View.VISIBLE);
                                        tv_name.setVisibility(View.VISIBLE);
                                        tv_name.setText(myPreferenceManager.getNickName());
                                        //加载头像
                                        Glide.with(me).load(myPreferenceManager.getHeaderPhoto())
                                                .apply(RequestOptions.circleCropTransform())
                                                .into(img_phone);
                                        getUserInfo();
                                    } else {
                                        img_setting.setVisibility(View.VISIBLE);
                                        tv_login.setVisibility(View.VISIBLE);
                                        img_phone.setVisibility(View.GONE);
                                        tv_account.setVisibility(View.GONE);
                                        tv_name.setVisibility(View.GONE);
                                    }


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
        // Follow grid taps, dispatched by position after the fade. Without login, every cell leads
        // to the login page.
        gd_attention.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Animation animation = AnimationUtils.loadAnimation(me, R.anim.alpha_action);
                view.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (myPreferenceManager.getIsLogin()) {
                            if (position == 0) {
                                // Positions 0 to 2 open their pages directly, with no response
                                // callback.
                                jump(DoctorAttentionListActivity.class);
                            }
                            if (position == 1) {
                                jump(MyCollectListActivity.class);
                            }
                            if (position == 2) {
                                jump(MineFaTieMyRecordActivity.class);
                            }
                            if (position == 3) {
                                // The doctor flag is checked before the spread flag. Both are
                                // written by getUserInfo from userModel.role, which holds one value,
                                // so at most one of them is true after a refresh.
                                if(myPreferenceManager.getIsDoctor()){
                                    jump(MineDoctorQrCodeActivity2.class);
                                }else {

                                        // Spread role: the page is chosen from the server's answer
                                        // in getActiveStatus rather than by a direct jump.
                                        if(myPreferenceManager.getIsYeWuYuan()){

                                            getActiveStatus();

                                        }else {
                                            // Neither role flag set: the plain spread page opens.
                                            jump(MineSpredActivity.class);
                                        }

                                }

                            }

                        } else {
                            //跳转登录页
                            jump(LoginActivity.class, new OnJumpResponseListener() {
                                // Same header redraw as the other login callbacks.
                                @Override
                                public void OnResponse(JumpParameter jumpParameter) {
                                    if (myPreferenceManager.getIsLogin()) {
                                        tv_login.setVisibility(View.GONE);
                                        img_phone.setVisibility(View.VISIBLE);
                                        tv_account.setVisibility(View.VISIBLE);
                                        img_setting.setVisibility(View.VISIBLE);
                                        tv_name.setVisibility(View.VISIBLE);
                                        tv_name.setText(myPreferenceManager.getNickName());
                                        //加载头像
                                        Glide.with(me).load(myPreferenceManager.getHeaderPhoto())
                                                .apply(RequestOptions.circleCropTransform())
                                                .into(img_phone);
                                        getUserInfo();
                                    } else {
                                        img_setting.setVisibility(View.VISIBLE);
                                        tv_login.setVisibility(View.VISIBLE);
                                        img_phone.setVisibility(View.GONE);
                                        tv_account.setVisibility(View.GONE);
                                        tv_name.setVisibility(View.GONE);
                                    }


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
        // Tool grid taps, dispatched by position after the fade. Position 4 is reachable only when
        // the five-item adapter is installed.
        gd_tool.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Animation animation = AnimationUtils.loadAnimation(me, R.anim.alpha_action);
                view.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (myPreferenceManager.getIsLogin()) {
                            if (position == 0) {
                                jump(ManagerAddressActivity.class);
                            }
                            if (position == 1) {
                                // The coupon list answers with a type value. Only 111 switches the
                                // host's bottom bar to tab 1; any other value leaves the tabs
                                // alone.
                                jump(MyComponListActivity.class,new OnJumpResponseListener() {
                                    @Override
                                    public void OnResponse(JumpParameter jumpParameter) {
                                        if(jumpParameter.getInt("type")==111){
                                            ((MainActivity) getActivity()).getBottomBar().selectTab(1);
                                        }
                                    }
                                });
                            }


                            if (position == 2) {
                                // Same contact flow as order cell 4, reading the same stored value
                                // and applying the same 11-digit test.
                                final String telPhone = myPreferenceManager.getTelPhone();
                                String  s= telPhone.replaceAll("-","");
                                if(ToolsUtil.isNumeric(s)&&s.length()==11){
                                    TipperDialog tipper = new TipperDialog(me);
                                    tipper.setTitleText(telPhone);
                                    tipper.setTitleColor(me.getResources().getColor(R.color.green));
                                    tipper.setOkText("去拨打");
                                    tipper.show();
                                    tipper.setOnOkClickListener(new TipperDialog.OnOkClick() {
                                        @Override
                                        public void onOkClick() {
                                            call("tel:"+myPreferenceManager.getTelPhone());
                                        }
                                    });
                                }else {
                                    final TipperDialog tipper2 = new TipperDialog(me);
                                    tipper2.setTitleText(telPhone);
                                    tipper2.setTitleColor(me.getResources().getColor(R.color.green));
                                    tipper2.setOkText("打开微信");
                                    tipper2.show();
                                    toast("已复制到剪切板");
                                    //通过ClipData描述剪贴板内容
                                    tipper2.setOnOkClickListener(new TipperDialog.OnOkClick() {
                                        @Override
                                        public void onOkClick() {
                                            //创建ClipData对象
                                            ClipData clipData = ClipData.newPlainText("Label",telPhone);
                                            ClipboardManager clipboardManager = (ClipboardManager) me.getSystemService(Context.CLIPBOARD_SERVICE);
                                            clipboardManager.setPrimaryClip(clipData);
                                            Intent intent = new Intent();
                                            ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                                            intent.setAction(Intent.ACTION_MAIN);
                                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.setComponent(comp);
                                            startActivity(intent);

                                        }
                                    });
                                }
                            }

                            // Position 3 opens MineReBackActivity directly.
                            if(position==3){
                                jump(MineReBackActivity.class);
                            }

                            // Position 4 exists only when getUserInfo installed the five-item tool
                            // adapter. When userModel is null the check lets the jump through.
                            if (position == 4) {
                                // The role is read from the cached userModel, not from
                                // preferences, so it reflects the last successful profile refresh.
                                if (userModel != null && ("user".equals(userModel.role))) {
                                    toast("您没有查看权限");
                                } else {
                                    // The backend's statistics page for the logged-in user, on the API's base.
                                    jump(MyTongjiActivity.class, new JumpParameter().put("url", RetrofitFactory.getRetrofit().baseUrl()
                                            + "statistics?userId=" + myPreferenceManager.getUserId()).put("title", "统计"));
                                }
                            }


                        } else {
                            //跳转登录页
                            jump(LoginActivity.class, new OnJumpResponseListener() {
                                // Same header redraw as the other login callbacks.
                                @Override
                                public void OnResponse(JumpParameter jumpParameter) {
                                    if (myPreferenceManager.getIsLogin()) {
                                        tv_login.setVisibility(View.GONE);
                                        img_phone.setVisibility(View.VISIBLE);
                                        tv_account.setVisibility(View.VISIBLE);
                                        tv_name.setVisibility(View.VISIBLE);
                                        img_setting.setVisibility(View.VISIBLE);
                                        tv_name.setText(myPreferenceManager.getNickName());
                                        //加载头像
                                        Glide.with(me).load(myPreferenceManager.getHeaderPhoto())
                                                .apply(RequestOptions.circleCropTransform())
                                                .into(img_phone);
                                        getUserInfo();
                                    } else {
                                        img_setting.setVisibility(View.VISIBLE);
                                        tv_login.setVisibility(View.VISIBLE);
                                        img_phone.setVisibility(View.GONE);
                                        tv_account.setVisibility(View.GONE);
                                        tv_name.setVisibility(View.GONE);
                                    }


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
        // No fade here, unlike the other grids: the action runs at once on tap.
        gd_find.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only index 10 is handled; taps on any other discovery cell have no effect.
                if (position == 10) {
                    if (!myPreferenceManager.getIsLogin()) {
                        //跳转登录页
                        jump(LoginActivity.class, new OnJumpResponseListener() {

                            @Override
                            public void OnResponse(JumpParameter jumpParameter) {
                                if (myPreferenceManager.getIsLogin()) {
                                    tv_login.setVisibility(View.GONE);
                                    img_phone.setVisibility(View.VISIBLE);
                                    tv_account.setVisibility(View.VISIBLE);
                                    img_setting.setVisibility(View.VISIBLE);
                                    tv_name.setVisibility(View.VISIBLE);
                                    tv_name.setText(myPreferenceManager.getNickName());
                                    //加载头像
                                    Glide.with(me).load(myPreferenceManager.getHeaderPhoto())
                                            .apply(RequestOptions.circleCropTransform())
                                            .into(img_phone);
                                    getUserInfo();
                                } else {
                                    tv_login.setVisibility(View.VISIBLE);
                                    img_phone.setVisibility(View.GONE);
                                    img_setting.setVisibility(View.VISIBLE);
                                    tv_account.setVisibility(View.GONE);
                                    tv_name.setVisibility(View.GONE);
                                }

                            }
                        });
                    } else {

                        // Logged in: the plain spread page opens without the doctor and spread
                        // role checks used by the follow grid's position 3.
                        jump(MineSpredActivity.class);

                    }
                }
            }
        });
        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation animation = AnimationUtils.loadAnimation(me, R.anim.alpha_action);
                v.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The login prompt always opens the login page. When that page responds,
                        // the header is redrawn from the stored flag and, if logged in, refreshed
                        // from the server.
                        jump(LoginActivity.class, new OnJumpResponseListener() {
                            @Override
                            public void OnResponse(JumpParameter jumpParameter) {
                                if (myPreferenceManager.getIsLogin()) {
                                    tv_login.setVisibility(View.GONE);
                                    img_phone.setVisibility(View.VISIBLE);
                                    tv_account.setVisibility(View.VISIBLE);
                                    tv_name.setVisibility(View.VISIBLE);
                                    img_setting.setVisibility(View.VISIBLE);
                                    tv_name.setText(myPreferenceManager.getNickName());
                                    //加载头像
                                    Glide.with(me).load(myPreferenceManager.getHeaderPhoto())
                                            .apply(RequestOptions.circleCropTransform())
                                            .into(img_phone);
                                    getUserInfo();
                                } else {
                                    tv_login.setVisibility(View.VISIBLE);
                                    img_setting.setVisibility(View.VISIBLE);
                                    img_phone.setVisibility(View.GONE);
                                    tv_account.setVisibility(View.GONE);
                                    tv_name.setVisibility(View.GONE);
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
        img_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Avatar tap. Doctors get the doctor account page and everyone else the general
                // one, based on the flag getUserInfo last stored.
                if (myPreferenceManager.getIsDoctor()) {
                    jump(DoctorAccountManagerActivity.class, new OnJumpResponseListener() {
                        @Override
                        public void OnResponse(JumpParameter jumpParameter) {
                            if (myPreferenceManager.getIsLogin()) {
                                tv_login.setVisibility(View.GONE);
                                img_phone.setVisibility(View.VISIBLE);
                                tv_account.setVisibility(View.VISIBLE);
                                img_setting.setVisibility(View.VISIBLE);
                                tv_name.setVisibility(View.VISIBLE);
                                tv_name.setText(myPreferenceManager.getNickName());
                                // The doctor branch shows the fixed label and the badge at once.
                                // The getUserInfo call below may then replace the label with the
                                // department name.
                                tv_account.setText("认证医师");
                                img_photo_vip.setVisibility(View.VISIBLE);
                                //加载头像
                                Glide.with(me).load(myPreferenceManager.getHeaderPhoto())
                                        .apply(RequestOptions.circleCropTransform())
                                        .into(img_phone);

                            } else {
                                tv_login.setVisibility(View.VISIBLE);
                                img_phone.setVisibility(View.GONE);
                                img_setting.setVisibility(View.VISIBLE);
                                tv_account.setVisibility(View.GONE);
                                tv_name.setVisibility(View.GONE);
                                img_photo_vip.setVisibility(View.GONE);

                            }
                            // Runs on both branches. When logged out, getUserInfo only redraws the
                            // logged-out header and returns, while getShopOrderStuts still sends
                            // its request.
                            getUserInfo();
                            getShopOrderStuts();
                        }
                    });
                } else {
                    jump(AccountManagerActivity.class, new OnJumpResponseListener() {
                        @Override
                        public void OnResponse(JumpParameter jumpParameter) {
                            if (myPreferenceManager.getIsLogin()) {
                                tv_login.setVisibility(View.GONE);
                                img_phone.setVisibility(View.VISIBLE);
                                tv_account.setVisibility(View.VISIBLE);
                                img_setting.setVisibility(View.VISIBLE);
                                tv_name.setVisibility(View.VISIBLE);
                                tv_name.setText(myPreferenceManager.getNickName());
                                //加载头像
                                Glide.with(me).load(myPreferenceManager.getHeaderPhoto())
                                        .apply(RequestOptions.circleCropTransform())
                                        .into(img_phone);

                            } else {
                                tv_login.setVisibility(View.VISIBLE);
                                img_phone.setVisibility(View.GONE);
                                img_setting.setVisibility(View.VISIBLE);
                                tv_account.setVisibility(View.GONE);
                                tv_name.setVisibility(View.GONE);
                            }
                            getUserInfo();
                            getShopOrderStuts();
                        }
                    });
                }
            }
        });
        tv_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Account-label tap follows the same doctor-or-general routing as the avatar.
                if (myPreferenceManager.getIsDoctor()) {
                    jump(DoctorAccountManagerActivity.class, new OnJumpResponseListener() {
                        @Override
                        public void OnResponse(JumpParameter jumpParameter) {
                            if (myPreferenceManager.getIsLogin()) {
                                tv_login.setVisibility(View.GONE);
                                img_phone.setVisibility(View.VISIBLE);
                                tv_account.setVisibility(View.VISIBLE);
                                img_setting.setVisibility(View.VISIBLE);
                                tv_name.setVisibility(View.VISIBLE);
                                tv_name.setText(myPreferenceManager.getNickName());
                                // Fixed label right away; getUserInfo below may replace it with
                                // the department name.
                                tv_account.setText("认证医师");
                                //加载头像
                                Glide.with(me).load(myPreferenceManager.getHeaderPhoto())
                                        .apply(RequestOptions.circleCropTransform())
                                        .into(img_phone);

                            } else {
                                tv_login.setVisibility(View.VISIBLE);
                                img_phone.setVisibility(View.GONE);
                                img_setting.setVisibility(View.VISIBLE);
                                tv_account.setVisibility(View.GONE);
                                tv_name.setVisibility(View.GONE);
                            }
                            // Profile and order counts are both refreshed after the doctor account
                            // page.
                            getUserInfo();
                            getShopOrderStuts();
                        }
                    });
                } else {
                    jump(AccountManagerActivity.class, new OnJumpResponseListener() {
                        @Override
                        public void OnResponse(JumpParameter jumpParameter) {
                            if (myPreferenceManager.getIsLogin()) {
                                tv_login.setVisibility(View.GONE);
                                img_phone.setVisibility(View.VISIBLE);
                                tv_account.setVisibility(View.VISIBLE);
                                img_setting.setVisibility(View.VISIBLE);
                                tv_name.setVisibility(View.VISIBLE);
                                tv_name.setText(myPreferenceManager.getNickName());
                                //加载头像
                                Glide.with(me).load(myPreferenceManager.getHeaderPhoto())
                                        .apply(RequestOptions.circleCropTransform())
                                        .into(img_phone);

                            } else {
                                tv_login.setVisibility(View.VISIBLE);
                                img_phone.setVisibility(View.GONE);
                                img_setting.setVisibility(View.VISIBLE);
                                tv_account.setVisibility(View.GONE);
                                tv_name.setVisibility(View.GONE);
                            }
                            // This branch refreshes only the profile, not the order counts.
                            getUserInfo();

                        }
                    });
                }
            }
        });
        img_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Settings page. On return, only the header is redrawn from the stored flag.
                // getUserInfo is not called, so the role flags, badge and tool grid keep their
                // last values.
                jump(SettingActivity.class, new OnJumpResponseListener() {
                    @Override
                    public void OnResponse(JumpParameter jumpParameter) {
                        if (myPreferenceManager.getIsLogin()) {
                            tv_login.setVisibility(View.GONE);
                            img_phone.setVisibility(View.VISIBLE);
                            tv_account.setVisibility(View.VISIBLE);
                            img_setting.setVisibility(View.VISIBLE);
                            tv_name.setVisibility(View.VISIBLE);
                            tv_name.setText(myPreferenceManager.getNickName());
                            //加载头像
                            Glide.with(me).load(myPreferenceManager.getHeaderPhoto())
                                    .apply(RequestOptions.circleCropTransform())
                                    .into(img_phone);

                        } else {
                            tv_login.setVisibility(View.VISIBLE);
                            img_phone.setVisibility(View.GONE);
                            img_setting.setVisibility(View.VISIBLE);
                            tv_account.setVisibility(View.GONE);
                            tv_name.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
    }

    /**
     * 获取用户信息
     */
    public void getUserInfo() {
        System.out.println("获取用户信息");
        // Public, so it can be reached before initDatas has created the preference manager; it
        // then returns without touching anything.
        if (myPreferenceManager == null) {
            return;
        }
        //是否登录
        if (!myPreferenceManager.getIsLogin() || "".equals(myPreferenceManager.getToken())) {
            tv_login.setVisibility(View.VISIBLE);
            img_phone.setVisibility(View.GONE);
            img_setting.setVisibility(View.VISIBLE);
            tv_account.setVisibility(View.GONE);
            tv_name.setVisibility(View.GONE);
            img_photo_vip.setVisibility(View.GONE);
            return;
        }
        // Asynchronous request. Retrofit on Android delivers these callbacks on the main thread,
        // which is why they can update views directly.
        httpWorking.getUserInfo().enqueue(new Callback<UserInfo>() {
            // Per-callback flag. The retry re-enqueues this same callback object, so the flag
            // stays set and each getUserInfo call retries at most once.
            private boolean retried;

            @Override
            public void onResponse(Call<UserInfo> call, Response<UserInfo> response) {
                // Replies outside the 2xx range are ignored and leave the header and flags as they
                // were.
                if (response.isSuccessful()) {
                    UserInfo userInfo = response.body();
                    // A body code of 401 clears the stored login flag and redraws the logged-out
                    // header, badge included.
                    if (userInfo != null && userInfo.code == 401) {

                            myPreferenceManager.setIsLogin(false);
                            tv_login.setVisibility(View.VISIBLE);
                            img_phone.setVisibility(View.GONE);
                            img_setting.setVisibility(View.VISIBLE);
                            tv_account.setVisibility(View.GONE);
                            img_photo_vip.setVisibility(View.GONE);
                            tv_name.setVisibility(View.GONE);

                    } else if (userInfo != null && userInfo.code != 200) {
                        // Any other code besides 200 shows the server's message and changes
                        // nothing else.
                        toast(userInfo.msg);
                    } else {
                        // A 2xx reply with no body is handled like a logout: the stored flag is
                        // cleared and the prompt shown.
                        if (userInfo == null) {
                            myPreferenceManager.setIsLogin(false);
                            tv_login.setVisibility(View.VISIBLE);
                            img_phone.setVisibility(View.GONE);
                            img_setting.setVisibility(View.VISIBLE);
                            tv_account.setVisibility(View.GONE);
                            tv_name.setVisibility(View.GONE);

                        } else {

                            // userModel keeps the record for the tool grid's role check; data is
                            // the same reference and is persisted by saveUserInfo.
                            userModel = userInfo.data;
                            UserModel data = userInfo.data;
                            //保存用户信息
                            myPreferenceManager.saveUserInfo(data);
                            // Role doctor sets the doctor flag and shows the badge. The label is
                            // the department name, or the fixed label when the name is null or
                            // empty; for example, an empty deptName shows the fixed label.
                            if (userModel != null && ("doctor".equals(userModel.role))) {
                                myPreferenceManager.setIsDoctor(true);
                                if ((data.deptName != null) && !("".equals(data.deptName))) {
                                    tv_account.setText(data.deptName);
                                } else {
                                    tv_account.setText("认证医师");
                                }

                                img_photo_vip.setVisibility(View.VISIBLE);

                            } else {
                                // Every other role, and a null record, clears the doctor flag,
                                // shows the profile prompt and hides the badge.
                                myPreferenceManager.setIsDoctor(false);
                                tv_account.setText("进入个人资料");
                                img_photo_vip.setVisibility(View.GONE);

                            }

                            // Role spread sets the flag that sends the follow grid's position 3
                            // through getActiveStatus.
                            if (userModel != null && ("spread".equals(userModel.role))) {
                                myPreferenceManager.setIsYeWuYuan(true);

                            } else {
                                myPreferenceManager.setIsYeWuYuan(false);
                            }

                            // Role "user" gets the four-item tool grid. Every other role, and a
                            // null userModel, gets a fifth statistics item at position 4. A new
                            // adapter is set each time, so the grid is rebuilt on every refresh.
                            if (userModel != null && ("user".equals(userModel.role))) {
                                String[] titles = new String[]{
                                        getResources().getString(R.string.mine_address),
                                        getResources().getString(R.string.mine_coupon),
                                        getResources().getString(R.string.mine_after),
                                        getResources().getString(R.string.mine_question),



                                };

                                adapter_tool = new MineSettingToolAdapter(me, titles, new int[]{R.mipmap.mine_tool5, R.mipmap.icon_compon, R.mipmap.mine_tool6, R.mipmap.mine_tool7});
                                gd_tool.setAdapter(adapter_tool);
                            } else {
                                String[] titles = new String[]{
                                        getResources().getString(R.string.mine_address),
                                        getResources().getString(R.string.mine_coupon),
                                        getResources().getString(R.string.mine_after),
                                        getResources().getString(R.string.mine_question),
                                        getResources().getString(R.string.mine_tongji)
                                };

                                adapter_tool = new MineSettingToolAdapter(me, titles, new int[]{R.mipmap.mine_tool5, R.mipmap.icon_compon, R.mipmap.mine_tool6, R.mipmap.mine_tool7,R.mipmap.mine_tongji});
                                gd_tool.setAdapter(adapter_tool);
                            }

                            // The logged-in header takes its name and avatar from this reply, not
                            // from the cached preferences.
                            tv_login.setVisibility(View.GONE);
                            img_phone.setVisibility(View.VISIBLE);
                            tv_account.setVisibility(View.VISIBLE);
                            tv_name.setVisibility(View.VISIBLE);
                            img_setting.setVisibility(View.VISIBLE);
                            tv_name.setText(data.nickName);
                            //加载头像
                            Glide.with(me).load(data.avatar).apply(RequestOptions.circleCropTransform()).into(img_phone);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<UserInfo> call, Throwable t) {
                // The message is logged. Only a message containing "not found" leads to the single
                // retry below.
                System.out.println(t.getLocalizedMessage() + "======================error");
                //出现 "not found" 错误时重新请求
                if (!retried && t.getLocalizedMessage() != null && t.getLocalizedMessage().contains("not found")) {
                    retried = true;
                    // clone() is needed because a Retrofit Call runs only once. The clone sends
                    // the same request again with this callback.
                    call.clone().enqueue(this);

                } else {
                    // Every other failure, including one with a null message, leaves the login
                    // state and header as they were.
                }

            }
        });
    }

    /**
     * Resets the four badge counts to zero without a network call. Before initOrder has created
     * the adapter, it does nothing.
     */
    public void clearMsg() {
        if (adapter_order != null) {
            ShoporderStatus data = new ShoporderStatus();
            data.dpjNum = 0;
            data.dshNum = 0;
            data.dfNum = 0;
            data.shoppingCarNum = 0;
            adapter_order.setNums(data);
        }
    }

    public void getShopOrderStuts() {
        // Fetches per-status order counts and passes them to the order adapter. It does no login
        // check. Failures, and replies without code 200, leave the badges unchanged.
        httpWorking.orderStatusNum().enqueue(new Callback<ShoporderStatus.ShoporderStatusInfo>() {
            @Override
            public void onResponse(Call<ShoporderStatus.ShoporderStatusInfo> call, Response<ShoporderStatus.ShoporderStatusInfo> response) {
                // Retrofit gives a null body for non-2xx responses, so this null check also covers
                // HTTP errors.
                ShoporderStatus.ShoporderStatusInfo info = response.body();
                if (info != null) {
                    if (info.code == 200) {
                        ShoporderStatus data = info.data;
                        // adapter_order must already exist. initDatas guarantees this by calling
                        // initOrder before its first request.
                        adapter_order.setNums(data);
                    }
                }
            }

            @Override
            public void onFailure(Call<ShoporderStatus.ShoporderStatusInfo> call, Throwable t) {

            }
        });
    }

    @Override
    public void initViews() {

    }

    @Override
    public void onStart() {
        // Only defers to the base class. Refreshes happen in initDatas and in the jump callbacks,
        // not on each start.
        super.onStart();
    }

    public void call(String msg) {
        // msg is a tel: URI string. If CALL_PHONE is missing, the permission is requested and
        // nothing opens now. 11111 must match the case in onRequestPermissionsResult, which
        // redials later.
        if (checkCallPhonePermission(11111)) {
            // ACTION_DIAL opens the dialer with the number filled in; the user still places the
            // call there.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(msg));
            me.startActivity(intent);
        }
    }

    /**
     * Checks CALL_PHONE. It returns false at once when asking; the user's
     * answer comes later through onRequestPermissionsResult.
     */
    public boolean checkCallPhonePermission(int requestCode) {
        boolean permission;
        if (ContextCompat.checkSelfPermission(me, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            permission = true;
        } else {
            permission = false;
            // The request is tied to requestCode, so the answer can be matched to this dial
            // attempt.
            ActivityCompat.requestPermissions(me, new String[]{Manifest.permission.CALL_PHONE}, requestCode);

        }
        return permission;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 11111 from call is handled; any other code does nothing.
        switch (requestCode) {
            case 11111:
                // A denial shows a toast. A grant, or an empty result array as from a cancelled
                // prompt, dials the stored value again through call.
                if (permissions.length != 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(me, "请允许拨号权限后再试", Toast.LENGTH_SHORT).show();
                } else {
                    call("tel:" + myPreferenceManager.getTelPhone());
                }
            default:
        }
    }


    private void getActiveStatus() {
        // The dialog covers the request. Each callback dismisses it before acting, including
        // before a retry, so a repeated request runs without it.
        progressDialog.show();
        httpWorking.activeStatus().enqueue(new Callback<SpredInfo>() {
            // Same one-retry flag as in getUserInfo, kept on this callback object, which the retry
            // reuses.
            private boolean retried;
            @Override
            public void onResponse(Call<SpredInfo> call1, Response<SpredInfo> response) {
                progressDialog.dismiss();
                // Non-2xx replies only close the dialog; no page opens.
                if (response.isSuccessful()) {
                  SpredInfo info=  response.body();

                    // Routing by body code: 200 opens the spread QR code page, 401 the login page,
                    // and any other code or an empty body opens the second spread page.
                    if (info != null && info.code == 200) {
                        jump(MineYewuyuanQrCodeActivity.class);
                    }else if (info != null && info.code == 401) {
                        jump(LoginActivity.class);
                    } else {
                        jump(MineSpredActivity2.class);
                    }
                }
            }

            @Override
            public void onFailure(Call<SpredInfo> call, Throwable t) {
                progressDialog.dismiss();
                // A "not found" failure repeats the request once. Other failures end silently once
                // the dialog is closed.
                if(!retried && t.getLocalizedMessage()!=null&&t.getLocalizedMessage().contains("not found")){
                    retried = true;
                    // A new clone is needed because the failed call cannot be enqueued again; this
                    // callback handles the repeat.
                    call.clone().enqueue(this);
                }

            }
        });

    }

}
