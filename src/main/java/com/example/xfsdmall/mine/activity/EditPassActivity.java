/*
 * Resets the password for the phone number stored in preferences: the user requests a verification
 * code, enters it with a new password typed twice, and submits. initDatas puts the number into
 * tv_phone, and both requests read it back from that view, so the displayed text is the number
 * sent. The get-code tap starts a 60-second countdown held in timer, which onDestroy cancels. The
 * submit tap checks the fields locally, marks the password fields with check or cross icons, and
 * closes the screen on a "200" reply.
 */
package com.example.xfsdmall.mine.activity;

import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.xfsdmall.R;
import com.example.xfsdmall.base.HttpWorking;
import com.example.xfsdmall.mine.login.model.UserInfo;
import com.example.xfsdmall.utils.MYPreferenceManager;
import com.example.xfsdmall.utils.view.ProgressDialog;
import com.kongzue.baseframework.BaseActivity;
import com.kongzue.baseframework.interfaces.BindView;
import com.kongzue.baseframework.interfaces.DarkNavigationBarTheme;
import com.kongzue.baseframework.interfaces.DarkStatusBarTheme;
import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.interfaces.NavigationBarBackgroundColor;
import com.kongzue.baseframework.util.JumpParameter;

import java.lang.reflect.Method;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@DarkNavigationBarTheme(true)
@DarkStatusBarTheme(true)
@Layout(R.layout.mine_ac_editpass)
@NavigationBarBackgroundColor(r = 255, g = 255, b = 255, a = 255)
public class EditPassActivity extends BaseActivity {

    @BindView(R.id.mine_editpass_img_back)
    private ImageView img_back;

    @BindView(R.id.mine_editpass_btn_commit)
    private Button btn_ok;

    @BindView(R.id.mine_editpass_tv_phone)
    private TextView tv_phone;

    @BindView(R.id.mine_editpass_ed_code)
    private EditText ed_code;
    @BindView(R.id.mine_editpass_ed_newpass)
    private EditText ed_new;
    @BindView(R.id.mine_editpass_ed_confirm)
    private EditText ed_confirm;
    @BindView(R.id.mine_editpass_tv_getcode)
    private TextView tv_getcode;
    @BindView(R.id.mine_editpass_img_right)
    private ImageView img_right;
    @BindView(R.id.mine_editpass_img_right2)
    private ImageView img_right2;

    private HttpWorking httpWorking;

    private MYPreferenceManager manager;
    
    private ProgressDialog dialog;

    /**
     * Replaced on each get-code tap; kept as a field so onDestroy can cancel a countdown still
     * running.
     */
    private CountDownTimer timer;

    @Override
    public void initViews() {
        // API 26 rejects fixed orientation for translucent or floating windows, so only that case
        // stays unspecified; everything else is portrait.
        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void initDatas(JumpParameter jumpParameter) {
        httpWorking = new HttpWorking(this);
        manager = new MYPreferenceManager(this);
        dialog = new ProgressDialog(this);
        // No code path writes tv_phone after this, so both later requests send exactly the stored
        // number.
        tv_phone.setText(manager.getPhone());
    }

    @Override
    public void setEvents() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animation alpha = AnimationUtils.loadAnimation(me, R.anim.alpha_action);
                view.startAnimation(alpha);
                alpha.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    // Validation and submit run in onAnimationEnd, so they happen after the
                    // button's fade finishes rather than at the tap.
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        String code = ed_code.getText().toString();
                        String newpass = ed_new.getText().toString();
                        String confirm = ed_confirm.getText().toString();
                        // Fields are checked in the order code, new password, confirmation; the
                        // first empty one gets its toast and stops the submit.
                        if (isNull(code)) {
                            toast("请获取验证码");
                            return;
                        }
                        if (isNull(newpass)) {
                            toast("请输入新密码");
                            return;
                        }
                        if (isNull(confirm)) {
                            toast("请确认新密码");
                            return;
                        }
                        // An exact string match, so "abc123" and "abc123 " differ; on a match both
                        // fields show the check icon before the request goes out.
                        if (newpass.equals(confirm)) {
                            img_right.setImageResource(R.mipmap.mine_edpass_right);
                            img_right2.setImageResource(R.mipmap.mine_edpass_right);
                            img_right.setVisibility(View.VISIBLE);
                            img_right2.setVisibility(View.VISIBLE);
                            dialog.show();
                            // Sends phone, code and new password; the progress dialog stays up
                            // until one of the callbacks runs.
                            httpWorking.resetPassword(tv_phone.getText().toString(),code,newpass)
				          .enqueue(new Callback<HashMap<String,String>>() {
                                @Override
                                public void onResponse(Call<HashMap<String, String>> call, Response<HashMap<String, String>> response) {
                                    dialog.dismiss();
                                    HashMap<String, String> map = response.body();
                                    // Only an HTTP-successful reply is read. The screen finishes
                                    // only when the body's code string is "200", and the server
                                    // message is toasted in both outcomes, e.g. a code of "500"
                                    // keeps the screen open and shows its msg.
                                    if(response.isSuccessful()){
                                        dialog.dismiss();
                                        if (map.get("code").equals("200")){
                                        	finish();
					}
                                        toast(map.get("msg"));
                                    }
                                }

                                @Override
                                public void onFailure(Call<HashMap<String, String>> call, Throwable t) {
                                	// A network failure just hides the dialog with no message,
                                	// leaving the inputs for another try.
                                	dialog.dismiss();
                                }
                            });
                        } else {
                            // On a mismatch only the confirmation field shows the cross, and the
                            // new-password icon is hidden.
                            img_right2.setImageResource(R.mipmap.mine_edpass_wrong);
                            img_right.setVisibility(View.GONE);
                            img_right2.setVisibility(View.VISIBLE);
                            toast("两次密码不一致");
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });


            }
        });
	
	 tv_getcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guard for an empty stored number; no timer or request starts then.
                if (TextUtils.isEmpty(tv_phone.getText().toString())) {
                    Toast.makeText(me, "请输入您的手机号", Toast.LENGTH_LONG).show();
                } else {
                    // A 60 s countdown ticking each second; the label shows whole seconds by
                    // integer division, e.g. 59400 ms left reads 59. Each tick disables the label,
                    // and onFinish enables it again in orange with retry text.
                    timer = new CountDownTimer(60000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            tv_getcode.setText("剩余" + millisUntilFinished / 1000 + "秒");
                            tv_getcode.setEnabled(false);
                            tv_getcode.setTextColor(getResources().getColor(R.color.text_gray));
                        }

                        @Override
                        public void onFinish() {
                            tv_getcode.setText("重新获取验证码");
                            tv_getcode.setEnabled(true);
                            tv_getcode.setTextColor(Color.parseColor("#EA5E2A"));
                        }
                    }.start();
                    // The number is sent with the "resetpwd" argument; the countdown has already
                    // started and runs whether or not this request succeeds.
                    httpWorking.getAuthCode(tv_phone.getText().toString(),"resetpwd").enqueue(new Callback<UserInfo>() {
                        @Override
                        public void onResponse(Call<UserInfo> call, Response<UserInfo> response) {
                            // On an HTTP-successful reply the server message is toasted; failures
                            // are silent.
                            if (response.isSuccessful()) {
				    UserInfo body = response.body();
				    toast(body.msg);
				}
			}

			@Override
			public void onFailure(Call<UserInfo> call, Throwable t) {
				
			}
		});
	    }
	}
    });
    }

    //判断系统是不是在透明或者悬浮的时候，强制竖屏出错
    private boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        try {
            // Reads the hidden int[] com.android.internal.R.styleable.Window by reflection and
            // resolves it against this activity's theme.
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable")
                    .getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            // Invokes ActivityInfo's hidden static isTranslucentOrFloating(TypedArray) on the
            // attributes just resolved.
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
    protected void onDestroy() {
        // Stops a running countdown so its callbacks no longer update this screen's views after
        // destruction.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(); // 回退
        // Cancels the progress dialog once back navigation has begun, so a request in flight does
        // not leave it showing.
        if (dialog != null) {
            dialog.cancel();  //取消　
        }
    }
}
