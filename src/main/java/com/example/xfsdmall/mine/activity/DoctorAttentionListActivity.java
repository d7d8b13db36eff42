/*
 * Shows the doctors the user follows in a pull-to-refresh list. Tapping a row opens that doctor's
 * detail screen, and a button on each row unfollows after a confirmation. initDatas creates the
 * HTTP helper, progress dialog and adapter before the first getDoctorList call, which uses all
 * three. getDoctorList is the one reload path: pull-to-refresh, returning from the detail screen
 * and a successful unfollow all call it. mdata is the list handed to the adapter and is refilled
 * in place, so click positions index into it.
 */
package com.example.xfsdmall.mine.activity;

import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.example.xfsdmall.R;
import com.example.xfsdmall.base.HttpWorking;
import com.example.xfsdmall.index.adapter.IndexDoctorListAdapter;
import com.example.xfsdmall.index.doctor.DoctorDetailActivity;
import com.example.xfsdmall.index.model.DoctorListlModel;
import com.example.xfsdmall.index.model.DotorDetailDtoModel;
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
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.lang.reflect.Method;
import java.util.LinkedList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@DarkNavigationBarTheme(true)
@DarkStatusBarTheme(true)
@Layout(R.layout.mine_ac_doctor_attentionlist)
@NavigationBarBackgroundColor(r = 255, g = 255, b = 255, a = 255)
public class DoctorAttentionListActivity extends BaseActivity {

    @BindView(R.id.doctor_attention_img_back)
    private ImageView img_back;

    @BindView(R.id.doctor_attention_list_listview)
    private ListView listView;

    @BindView(R.id.doctor_attention_list_tv)
    private RelativeLayout tv_nomessage;
    @BindView(R.id.doctor_attention_refresh)
    private SmartRefreshLayout refreshLayout;

    private HttpWorking httpWorking;

    /**
     * Passed to the adapter at construction; getDoctorList clears and refills this same object
     * instead of assigning a new list, and item clicks read rows from it by position.
     */
    private LinkedList<DoctorListlModel> mdata = new LinkedList<>();

    private IndexDoctorListAdapter adapter;

    /**
     * One progress dialog shared by every getDoctorList call: shown when a request starts,
     * dismissed in both callbacks and cancelled in onBackPressed.
     */
    private ProgressDialog dialog;

    @Override
    public void initViews() {
        // Android 8.0 (API 26) throws when a translucent or floating activity requests a fixed
        // orientation, so on that release such windows fall back to an unspecified orientation; in
        // every other case the screen is locked to portrait.
        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void initDatas(JumpParameter jumpParameter) {
        httpWorking = new HttpWorking(this);
        dialog = new ProgressDialog(this);
        adapter = new IndexDoctorListAdapter(me, mdata, 1);
        listView.setAdapter(adapter);
        // The footer is installed although load-more is turned off below; the whole list comes
        // from one request that takes no paging arguments.
        refreshLayout.setRefreshFooter(new ClassicsFooter(me));
        refreshLayout.setRefreshHeader(new ClassicsHeader(me));
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getDoctorList();
            }
        });
        refreshLayout.setEnableLoadMore(false);
        // First load; it must come after httpWorking, dialog and adapter are assigned above,
        // because getDoctorList uses all three.
        getDoctorList();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                DoctorListlModel model = mdata.get(i);
                // Rows with no model or no zyRzDto are ignored; otherwise the detail screen gets
                // zyRzDto.id as "id" and the row's userId as "userId".
                if (model != null) {
                    DotorDetailDtoModel dotorDetailDtoModel = model.zyRzDto;
                    if (dotorDetailDtoModel != null) {
                        jump(DoctorDetailActivity.class, new JumpParameter().put("id", dotorDetailDtoModel.id)
                                .put("userId", model.userId), new OnJumpResponseListener() {
                            @Override
                            public void OnResponse(JumpParameter data) {
                                getDoctorList();
                            }
                        });
                    }
                }
            }
        });
        adapter.setOnButtionClickListener(new IndexDoctorListAdapter.OnItemButtonClickListener() {
            @Override
            public void onItemClicked(final int position, View view) {
                // Confirmation dialog; inside this callback the local name hides the progress
                // dialog field.
                TipperDialog dialog = new TipperDialog(me);
                dialog.setTitleText("您确定取消关注吗？");
                dialog.setOnOkClickListener(new TipperDialog.OnOkClick() {
                    @Override
                    public void onOkClick() {
                        // position is captured final and the row is read when OK is tapped, not
                        // when the dialog opens; userId is sent as a string.
                        httpWorking.attention(mdata.get(position).userId + "").enqueue(new Callback<HashMapModel>() {
                            @Override
                            public void onResponse(Call<HashMapModel> call, Response<HashMapModel> response) {
                                HashMapModel model = response.body();
                                // Success means the body's code string equals "200"; only then is
                                // the server message toasted and the list reloaded. Other replies
                                // and network failures change nothing and show no message.
                                if (model != null && model.code.equals("200")) {
                                    toast(model.msg);
                                    getDoctorList();
                                }
                            }

                            @Override
                            public void onFailure(Call<HashMapModel> call, Throwable t) {

                            }
                        });
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Fetches the followed-doctor list and swaps it into the view. Example: 3 rows returned gives
     * mdata cleared, 3 rows added, adapter notified, empty view hidden; null or 0 rows hides the
     * list view and shows the empty view while mdata keeps its earlier rows. A body whose code is
     * not 200 changes neither view.
     */
    private void getDoctorList() {
        dialog.show();
        httpWorking.doctorattentionslist().enqueue(new Callback<DoctorListlModel.DoctorListlInfo>() {
            @Override
            public void onResponse(Call<DoctorListlModel.DoctorListlInfo> call, Response<DoctorListlModel.DoctorListlInfo> response) {
                dialog.dismiss();
                DoctorListlModel.DoctorListlInfo body = response.body();
                if (body != null && body.code == 200) {
                    if (body.data.rows != null && body.data.rows.size() > 0) {
                        listView.setVisibility(View.VISIBLE);
                        mdata.clear();
                        mdata.addAll(body.data.rows);
                        adapter.notifyDataSetChanged();
                        tv_nomessage.setVisibility(View.GONE);
                    } else {
                        listView.setVisibility(View.GONE);
                        tv_nomessage.setVisibility(View.VISIBLE);
                    }
                }
                // The header is finished only while a pull is in progress, since this method also
                // runs for the first load, after the detail screen returns and after an unfollow,
                // when no pull was started.
                if (refreshLayout.getState() == RefreshState.Refreshing) {
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onFailure(Call<DoctorListlModel.DoctorListlInfo> call, Throwable t) {
                // A network failure only hides the dialog and ends any pull; the current list
                // stays on screen.
                dialog.dismiss();
                if (refreshLayout.getState() == RefreshState.Refreshing) {
                    refreshLayout.finishRefresh();
                }
            }
        });

    }

    @Override
    public void setEvents() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fade on the back icon; finish runs in onAnimationEnd so the fade plays out
                // before the activity closes.
                Animation alpha = AnimationUtils.loadAnimation(me, R.anim.alpha_action);
                view.startAnimation(alpha);
                alpha.setAnimationListener(new Animation.AnimationListener() {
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


    //判断系统是不是在透明或者悬浮的时候，强制竖屏出错
    private boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        try {
            // Reads the hidden int[] com.android.internal.R.styleable.Window by reflection and
            // resolves those attributes against this activity's theme.
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable")
                    .getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            try {
                // Calls ActivityInfo's hidden static isTranslucentOrFloating(TypedArray); the
                // finally block recycles the TypedArray whether or not the call succeeds.
                Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
                m.setAccessible(true);
                isTranslucentOrFloating = (boolean) m.invoke(null, ta);
                m.setAccessible(false);
            } finally {
                ta.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(); // 回退
        // Cancels the progress dialog after back navigation so one still showing from a request
        // does not stay on the closing screen.
        if (dialog != null) {
            dialog.cancel();  //取消　
        }
    }
}
