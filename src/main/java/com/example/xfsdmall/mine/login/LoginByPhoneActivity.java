/*
 * Phone-number login screen that signs a user in either with an SMS code or through a WEIXIN, QQ
 * or SINA authorization. The get-code button starts a 60-second countdown and requests a code; the
 * login button validates both fields, posts them to quickLogin, then stores the returned user,
 * token and doctor flag in MYPreferenceManager. Successful logins broadcast "login" and "msg"
 * locally, report login=1 to the caller through setResponse, and close the screen. Third-party
 * logins go through the shared authListener, which posts the platform profile to thirdPartyLogin
 * and, on code 50002, hands off to a phone-binding screen.
 */
package com.example.xfsdmall.mine.login;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.example.xfsdmall.R;
import com.example.xfsdmall.base.HttpWorking;
import com.example.xfsdmall.mine.login.model.UserInfo;
import com.example.xfsdmall.mine.login.model.UserModel;
import com.example.xfsdmall.utils.MYPreferenceManager;
import com.example.xfsdmall.utils.ToolsUtil;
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
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.reflect.Method;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 登录页
 *
 */
@Layout(R.layout.login_ac_phone_layout)
@DarkNavigationBarTheme(true)
@DarkStatusBarTheme(true)
@NavigationBarBackgroundColor(r = 255, g = 255, b = 255, a = 255)//适配虚拟按键颜色
public class LoginByPhoneActivity extends BaseActivity {
	@BindView(R.id.login_phone_tv_back)
	private TextView tv_back;
	@BindView(R.id.login_phone_btn_phone)
	private Button btn_login;
	@BindView(R.id.login_phone_ed_phone)
	private EditText ed_phone;
	@BindView(R.id.login_phone_tv_account)
	private TextView tv_account;
	@BindView(R.id.login_account_img_clear)
	private ImageView img_clear;
	@BindView(R.id.login_phone_img_wx)
	private ImageView img_wx;
	@BindView(R.id.login_phone_img_qq)
	private ImageView img_qq;
	@BindView(R.id.login_phone_img_wb)
	private ImageView img_wb;

	/**
	 * Shared by both login paths; onBackPressed cancels it so a pending request leaves no dialog
	 * on screen.
	 */
	private ProgressDialog progressDialog;
	private HttpWorking httpWorking;
	private MYPreferenceManager myPreferenceManager;
	private LocalBroadcastManager localBroadcastManager = null;
	/**
	 * Holds the most recent countdown so the request failure handler and onDestroy can cancel it.
	 */
	private CountDownTimer countDownTimer;

	@BindView(R.id.login_phone_tv_getcode)
	private TextView tv_getcode;
	@BindView(R.id.login_phone_ed_code)
	private EditText ed_code;

	@Override
	public void initViews() {
		// Only on API 26 exactly does a translucent or floating window keep an unspecified
		// orientation; every other case, including a failed reflection check, forces portrait.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
			//Android 8.0 上透明或浮动的 Activity 不固定屏幕方向
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		} else {
			//强制竖屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

	}

	@Override
	public void initDatas(JumpParameter parameter) {
		myPreferenceManager=new MYPreferenceManager(this);
		httpWorking =new HttpWorking(this);
		progressDialog=new ProgressDialog(this);
		localBroadcastManager = LocalBroadcastManager.getInstance(this);

		// A saved phone number is prefilled; a null or empty value leaves the field untouched.
		if (myPreferenceManager.getPhone()!=null && !"".equals(myPreferenceManager.getPhone())){
			ed_phone.setText(myPreferenceManager.getPhone());
		}
	}

	@Override
	public void setEvents() {
		img_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ed_phone.setText("");
			}
		});

		btn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// The rest of the handler runs only when ToolsUtil.isFastClick() returns true.
				if (!ToolsUtil.isFastClick()){
					return;
				}
				Animation alpha_animation = AnimationUtils.loadAnimation(me,R.anim.alpha_action);
				v.startAnimation(alpha_animation);
				// Validation and the request run in onAnimationEnd, so the fade finishes before
				// any toast or dialog appears.
				alpha_animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						final String phone=ed_phone.getText().toString();
						String code=ed_code.getText().toString();
						if (isNull(phone)){
							toast("请输入手机号码");
							return;
						}
						if (isNull(code)){
							toast("请输入验证码");
							return;
						}
						progressDialog.show();
						// The app version name is sent with a "V" prefix; if the lookup fails,
						// only "V" is sent.
						httpWorking.quickLogin(phone,code,"V"+getLocalVersionName()).enqueue(new Callback<UserInfo>() {
							@Override
							public void onResponse(Call<UserInfo> call, Response<UserInfo> response) {
								// A null body returns without any message, while any code other
								// than 200 shows the server's msg and keeps the screen open.
								if (response.isSuccessful()){
									progressDialog.dismiss();
									UserInfo userInfo=response.body();
									if (userInfo == null) {
										return;
									}
									if (userInfo.code != 200) {
										toast(userInfo.msg);
										return;
									}
									myPreferenceManager.setIsLogin(true);
									// Reports login=1 to the screen that opened this one via jump,
									// before the activity finishes.
									setResponse(new JumpParameter().put("login",1));
									UserModel userModel=userInfo.data;
									myPreferenceManager.saveUserInfo(userModel);
									// The doctor flag is true only when doctorId is non-null and
									// non-empty, and is reset to false otherwise, so a previous
									// account's flag is never carried over.
									if (userInfo.data.doctorId != null && !"".equals(userInfo.data.doctorId)) {
										myPreferenceManager.setIsDoctor(true);
									}else{
										myPreferenceManager.setIsDoctor(false);
									}
									myPreferenceManager.saveToken(userModel.token);
									//发送登录广播
									localBroadcastManager.sendBroadcast(new Intent("login"));
									//发送消息广播
									localBroadcastManager.sendBroadcast(new Intent("msg"));
									finish();

								} else {
									progressDialog.dismiss();
									toast("网络异常，请稍后重试");
								}

							}
							@Override
							public void onFailure(Call<UserInfo> call, Throwable t) {
								progressDialog.dismiss();
								toast("网络异常，请稍后重试");
							}
						});
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}
				});
			}
		});
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_account.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The account-login screen is opened and this one finished, so the two login
				// screens replace each other rather than stacking.
				jump(LoginByAccountActivity.class);
				finish();
			}
		});
		tv_getcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty phone number shows a long toast and neither starts the countdown nor
				// sends a request.
				if (TextUtils.isEmpty(ed_phone.getText().toString())){
					Toast.makeText(me,"请输入您的手机号", Toast.LENGTH_LONG).show();
				}else {
					// Sixty seconds in one-second ticks. The label uses integer division, so 59400
					// ms left shows 59 seconds. The label is disabled on every tick, which
					// prevents a second timer while one runs.
					countDownTimer = new CountDownTimer(60000,1000){

						@Override
						public void onTick(long millisUntilFinished) {
							tv_getcode.setText("剩余"+millisUntilFinished/1000+"秒");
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

					// The countdown starts before this request, so the button is locked even while
					// the request is in flight.
					httpWorking.getAuthCode(ed_phone.getText().toString(),"vcode").enqueue(new Callback<UserInfo>() {
						@Override
						public void onResponse(Call<UserInfo> call, Response<UserInfo> response) {
							if (response.isSuccessful()){
								UserInfo info = response.body();
								// For this endpoint, a body whose code is anything other than 1
								// has its msg shown; a code of 1 or an unsuccessful response shows
								// nothing.
								if (info != null && Integer.valueOf(info.code) != 1){
									toast(info.msg);
								}
							}
						}

						@Override
						public void onFailure(Call<UserInfo> call, Throwable t) {
							toast("网络异常，请稍后重试");
							if (countDownTimer != null) {
								// cancel() alone does not run onFinish, so onFinish is called
								// directly to restore the label, re-enable it and reset its colour
								// right away.
								countDownTimer.cancel();
								countDownTimer.onFinish();
							}
						}
					});
				}

			}
		});

		ed_code.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// The same check sits in both field watchers, so editing either field re-evaluates
				// whether both are non-empty before the login button is enabled and drawn with
				// corners_blue.
				if (ed_phone.getText().length() > 0 && ed_code.getText().length() > 0) {
					btn_login.setEnabled(true);
					btn_login.setBackground(getDrawable(R.drawable.corners_blue));
				} else {
					btn_login.setEnabled(false);
					btn_login.setBackground(getDrawable(R.drawable.corners_blue_drak));
				}
			}
		});

		ed_phone.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				if (ed_phone.getText().length() > 0 && ed_code.getText().length() > 0) {
					btn_login.setEnabled(true);
					btn_login.setBackground(getDrawable(R.drawable.corners_blue));
				} else {
					btn_login.setEnabled(false);
					btn_login.setBackground(getDrawable(R.drawable.corners_blue_drak));
				}
			}
		});

		img_wx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Animation alpha_animation = AnimationUtils.loadAnimation(me, R.anim.alpha_action);
				v.startAnimation(alpha_animation);
				alpha_animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {

						// The profile request is made after the fade ends; its result reaches
						// authListener only because onActivityResult forwards the returned intent.
						UMShareAPI.get(me).getPlatformInfo(me,SHARE_MEDIA.WEIXIN,authListener);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}
				});

			}
		});

		img_qq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Animation alpha_animation = AnimationUtils.loadAnimation(me, R.anim.alpha_action);
				v.startAnimation(alpha_animation);
				alpha_animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {

						UMShareAPI.get(me).getPlatformInfo(me,SHARE_MEDIA.QQ,authListener);

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}
				});

			}
		});

		img_wb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Animation alpha_animation = AnimationUtils.loadAnimation(me, R.anim.alpha_action);
				v.startAnimation(alpha_animation);
				alpha_animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {

						UMShareAPI.get(me).getPlatformInfo(me,SHARE_MEDIA.SINA,authListener);

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}
				});

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding every activity result lets UMShareAPI complete the authorization it started
		// and call back into authListener.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * A single listener serves all three platform buttons, so platform-specific behaviour is
	 * chosen inside onComplete from the platform argument.
	 */
	UMAuthListener authListener = new UMAuthListener() {
		/**
		 * @desc 授权开始的回调
		 * @param platform 平台名称
		 */
		@Override
		public void onStart(SHARE_MEDIA platform) {

		}

		/**
		 * @desc 授权成功的回调
		 * @param platform 平台名称
		 * @param action 行为序号，开发者用不上
		 * @param data 用户资料返回
		 */
		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String,String> data) {

			// Platforms map to server types WEIXIN 1, QQ 2 and SINA 3; any other platform keeps
			// the default of 1.
			int type = 1;
			if (platform.equals(SHARE_MEDIA.WEIXIN)) {
				type=1;
			}
			if (platform.equals(SHARE_MEDIA.QQ)) {
				type=2;
			}
			if (platform.equals(SHARE_MEDIA.SINA)) {
				type=3;
			}
			final String typeStr = type + "";
			final String openid=data.get("uid");//第三方平台id
			String nickName=data.get("name");//第三方昵称
			String sex= data.get("gender");// 男 -> 0，其他 -> 1
			// "男" becomes "0", and any other value, including a missing gender (null), becomes
			// "1", because equals is called on the literal.
			sex="男".equals(sex)?"0":"1";
			String icon_url=data.get("iconurl");//第三方头像地址
			httpWorking.thirdPartyLogin(sex,icon_url,nickName,typeStr,openid,"V"+getLocalVersionName()).enqueue(new Callback<UserInfo>() {

				@Override
				public void onResponse(Call<UserInfo> call, Response<UserInfo> response) {
					// The local data shadows the authorization map; from here on it refers to the
					// server's UserInfo.
					UserInfo data = response.body();
					if (response.isSuccessful()) {
						progressDialog.dismiss();
						if (data == null) {
							return;
						}
						// Code 200 stores the same state and sends the same broadcasts as a
						// phone-code login; 50002 moves to binding; any other code only shows msg.
						if (data.code == 200) {
							myPreferenceManager.setIsLogin(true);
							setResponse(new JumpParameter().put("login",1));
							UserModel userModel = data.data;
							myPreferenceManager.saveUserInfo(userModel);
							if (data.data.doctorId != null && !"".equals(data.data.doctorId)) {
								myPreferenceManager.setIsDoctor(true);
							}else{
								myPreferenceManager.setIsDoctor(false);
							}
							myPreferenceManager.saveToken(userModel.token);
							//发送登录广播
							localBroadcastManager.sendBroadcast(new Intent("login"));
							//发送消息广播
							localBroadcastManager.sendBroadcast(new Intent("msg"));
							finish();
						}else if (data.code == 50002){
							toast(data.msg);
							// The binding screen receives the platform uid and type; only when it
							// answers with code 200 does this screen also report login=1 and
							// finish, otherwise it stays open.
							jump(LoginByPhoneThirdLoginActivity.class, new JumpParameter()
											.put("uid",openid)
											.put("type",typeStr),
									new OnJumpResponseListener() {
										@Override
										public void OnResponse(JumpParameter parameter) {
											if (parameter.getInt("code") == 200){
												setResponse(new JumpParameter().put("login",1));
												finish();
											}
										}
									});
						}else {
							toast(data.msg);
						}
					}else {
						progressDialog.dismiss();
						toast("登录失败，请稍后重试");
					}
				}

				@Override
				public void onFailure(Call<UserInfo> call, Throwable throwable) {
					progressDialog.dismiss();
					toast("网络异常，请稍后重试");

				}
			});
		}

		/**
		 * @desc 授权失败的回调
		 * @param platform 平台名称
		 * @param action 行为序号，开发者用不上
		 * @param t 错误原因
		 */
		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			// An authorization error always shows the same dialog, asking the user to check that
			// the app is installed, whatever the Throwable says; the OK button only closes it.
			final TipperDialog tipperDialog = new TipperDialog(me);
			tipperDialog.setTitleText("登录失败，请检查是否安装应用");
			tipperDialog.setOnOkClickListener(new TipperDialog.OnOkClick() {
				@Override
				public void onOkClick() {
					tipperDialog.dismiss();
				}
			});
			tipperDialog.show();
		}

		/**
		 * @desc 授权取消的回调
		 * @param platform 平台名称
		 * @param action 行为序号，开发者用不上
		 */
		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {

		}
	};

	/**
	 * 判断当前Activity是否为透明或浮动样式。
	 *
	 * @return true表示透明或者为浮动，false为非透明。
	 */
	private boolean isTranslucentOrFloating() {
		// Stays false if any reflective step throws, which makes initViews fall back to portrait.
		boolean isTranslucentOrFloating = false;
		try {
			// Reads the internal Window styleable array so the activity's own theme attributes can
			// be resolved into a TypedArray.
			int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
			final TypedArray ta = obtainStyledAttributes(styleableRes);
			// The static ActivityInfo.isTranslucentOrFloating is invoked reflectively with that
			// TypedArray, which is recycled once the result is read.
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
		// Cancelling stops pending ticks from updating tv_getcode after the activity is destroyed.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// The back press is handled first, and any showing progress dialog is then cancelled.
		super.onBackPressed();
		if (progressDialog != null) {
			progressDialog.cancel();
		}

	}

	/**
	 * Returns the installed package's versionName, or an empty string if the package lookup throws
	 * NameNotFoundException; both login requests prefix the result with "V".
	 */
	private String getLocalVersionName() {
		String versionName = "";
		try {
			PackageManager packageManager = getApplicationContext().getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
}
