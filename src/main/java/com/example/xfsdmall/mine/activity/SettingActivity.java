/*
 * Builds the settings screen: it shows the cache size, app version and current language, and wires
 * each row to an action. The actions clear the cache, check for updates, open agreement pages in
 * WebViewActivity, or switch language. The update check is asynchronous and stores the server
 * reply in info. If installing from unknown sources still needs permission, the download is
 * deferred until onActivityResult confirms the permission and reads info again. The language
 * choice is saved through MYPreferenceManager and BaseFrameworkSettings.selectLocale before
 * restartMe is called.
 */
package com.example.xfsdmall.mine.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.xfsdmall.R;
import com.example.xfsdmall.base.HttpWorking;
import com.example.xfsdmall.index.model.AppVersionModel;
import com.example.xfsdmall.utils.CacheUtil;
import com.example.xfsdmall.utils.MYPreferenceManager;
import com.example.xfsdmall.utils.UpdateService;
import com.example.xfsdmall.utils.view.BottomDialog;
import com.example.xfsdmall.utils.view.CenterDialog;
import com.example.xfsdmall.utils.view.UpdateDialog;
import com.kongzue.baseframework.BaseActivity;
import com.kongzue.baseframework.BaseFrameworkSettings;
import com.kongzue.baseframework.interfaces.BindView;
import com.kongzue.baseframework.interfaces.DarkNavigationBarTheme;
import com.kongzue.baseframework.interfaces.DarkStatusBarTheme;
import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.interfaces.NavigationBarBackgroundColor;
import com.kongzue.baseframework.util.JumpParameter;

import java.lang.reflect.Method;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@Layout(R.layout.mine_ac_setting)
@NavigationBarBackgroundColor(r = 255, g = 255, b = 255, a = 255)
@DarkNavigationBarTheme(true)
@DarkStatusBarTheme(true)
public class SettingActivity extends BaseActivity {
/**
 * Request code sent with the unknown-sources settings screen; onActivityResult only resumes the
 * pending download when this code comes back.
 */
private static final int REQUEST_INSTALL_SETTING = 9000;
private HttpWorking                   httpWorking;
/**
 * Last version-check reply, kept as a field so onActivityResult can still read data.appPath after
 * the update dialog has been dismissed.
 */
private AppVersionModel.AppVersionInfo info;
/**
 * Stores the language choice as a string code: the language dialog writes "2" for English and "1"
 * for Chinese.
 */
private MYPreferenceManager           manager;

@BindView(R.id.mine_setting_img_back)
private ImageView img_back;
@BindView(R.id.mine_setting_tv_cache)
private TextView  tv_cache;
@BindView(R.id.mine_setting_tv_version)
private TextView  tv_version;
@BindView(R.id.mine_setting_rl_cache)
private RelativeLayout rl_cache;
@BindView(R.id.mine_setting_rl_version)
private RelativeLayout rl_version;
@BindView(R.id.mine_setting_rl_private)
private RelativeLayout rl_private;
@BindView(R.id.mine_setting_rl_service)
private RelativeLayout rl_service;
@BindView(R.id.mine_setting_rl_about)
private RelativeLayout rl_about;
@BindView(R.id.mine_setting_rl_language)
private RelativeLayout rl_language;
@BindView(R.id.mine_setting_tv_language)
private TextView       tv_language;

@Override
public void initViews() {
    // Android 8.0 (API 26) rejects a fixed orientation on translucent or floating activities, so
    // only that exact release leaves the orientation unspecified when the window is translucent;
    // every other case locks to portrait.
    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    } else {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}

@Override
public void initDatas(JumpParameter jumpParameter) {
    httpWorking = new HttpWorking(me);
    manager = new MYPreferenceManager(this);
    try {
        // If reading the size throws, the label keeps whatever text the layout gave it.
        tv_cache.setText(CacheUtil.getTotalCacheSize(this));
    } catch (Exception e) {
        e.printStackTrace();
    }
    // getLocalVersionName returns an empty string on failure, so the label then reads just "V".
    tv_version.setText("V" + getLocalVersionName());
    // Only the code "2" changes the label; any other or missing value leaves the layout's default
    // text.
    if ("2".equals(manager.getCurrent())) tv_language.setText(R.string.mine_setting_English);
}

@Override
public void setEvents() {
    img_back.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Animation anim = AnimationUtils.loadAnimation(me, R.anim.alpha_action);
            v.startAnimation(anim);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // finish() waits for onAnimationEnd so the fade on the back icon plays out
                    // before the screen closes.
                    finish();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    });
    rl_cache.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // On failure the handler shows a dialog and returns early, so the size label is
                // not refreshed after a failed clear.
                CacheUtil.clearAllCache(me);
            } catch (Exception e) {
                e.printStackTrace();
                new CenterDialog(me, "清理失败").show();
                return;
            }
            CenterDialog dialog = new CenterDialog(me, "清理成功");
            dialog.show();
            try {
                // Reads the size again after clearing, so the label shows whatever cache remains
                // rather than assuming zero.
                tv_cache.setText(CacheUtil.getTotalCacheSize(me));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    });
    rl_version.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            isUpdate();
        }
    });
    rl_private.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            jump(WebViewActivity.class, new JumpParameter().put("url", "https://service.example/web/static/agree/user-agreement.html")
                    .put("title", "用户注册协议"));
        }
    });
    rl_service.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            jump(WebViewActivity.class, new JumpParameter().put("url", "https://service.example/web/static/agree/privacy-policy.html")
                    .put("title", "隐私权政策"));
        }
    });
    rl_about.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            jump(WebViewActivity.class, new JumpParameter().put("url", "https://service.example/web/static/agree/about-us.html")
                    .put("title", "关于我们"));
        }
    });
    rl_language.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BottomDialog bottomDialog = new BottomDialog(me, getString(R.string.mine_setting_chinese), getString(R.string.mine_setting_English));
            bottomDialog.show();
            bottomDialog.txt2ClickListen(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bottomDialog.dismiss();
                    tv_language.setText(getString(R.string.mine_setting_English));
                    // The code is saved and selectLocale is set before restartMe, and initDatas
                    // reads this same "2" back to pick the label.
                    manager.setCurrent("2");
                    BaseFrameworkSettings.selectLocale = Locale.ENGLISH;
                    restartMe();
                }
            });
            bottomDialog.txt1ClickListen(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bottomDialog.dismiss();
                    // Mirrors the English branch with code "1" and Locale.CHINA; initDatas treats
                    // anything but "2" as the default label.
                    manager.setCurrent("1");
                    tv_language.setText(getString(R.string.mine_setting_chinese));
                    BaseFrameworkSettings.selectLocale = Locale.CHINA;
                    restartMe();
                }
            });
        }
    });
}

/**
 * Reads the internal Window styleable array by reflection and passes it to ActivityInfo's hidden
 * static isTranslucentOrFloating. Any reflection failure is caught and yields false, which makes
 * initViews lock to portrait. The TypedArray is recycled only when invoke succeeds.
 */
private boolean isTranslucentOrFloating() {
    boolean   result             = false;
    final String ATTR_WINDOW_IS_TRANSLUCENT_OR_FLOATING = "isTranslucentOrFloating";
    try {
        TypedArray typedArray = obtainStyledAttributes((int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null));
        Method     m          = ActivityInfo.class.getMethod(ATTR_WINDOW_IS_TRANSLUCENT_OR_FLOATING, TypedArray.class);
        m.setAccessible(true);
        result = (boolean) m.invoke(null, typedArray);
        typedArray.recycle();
        m.setAccessible(false);
    } catch (Exception e) {
        e.printStackTrace();
    }
    return result;
}

private String getLocalVersionName() {
    String name = "";
    try {
        name = getApplicationContext().getPackageManager()
                .getPackageInfo(getPackageName(), 0).versionName;
    } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
    }
    return name;
}

/**
 * Sends the version request through HttpWorking; the Retrofit callback decides between the update
 * dialog and a message dialog.
 */
private void isUpdate() {
    httpWorking.appVersion().enqueue(new Callback<AppVersionModel.AppVersionInfo>() {
        @Override
        public void onResponse(Call<AppVersionModel.AppVersionInfo> call, Response<AppVersionModel.AppVersionInfo> response) {
            try {
                info = response.body();
                // A null body or a code other than 200 shows no dialog at all.
                if (info != null && info.code == 200) {
                    String version = info.data.version;
                    // Compares the integer versionCode with the server's version string, e.g.
                    // local 12 against "13" gives 12 < 13, so the dialog opens; "12" or lower goes
                    // to the up-to-date message.
                    if (getLocalVersionCode() < Integer.valueOf(version)) {
                        UpdateDialog dialog = new UpdateDialog(me);
                        dialog.setUpdateData(info.data);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setOnUpdateClickListener(new UpdateDialog.OnUpdate() {
                            @Override
                            public void onUpdateClick() {
                                dialog.dismiss();
                                // From API 26 installing an APK needs the unknown-sources
                                // permission; without it the settings screen opens and
                                // onActivityResult continues the flow.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    if (!getPackageManager().canRequestPackageInstalls()) {
                                        startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + getPackageName())), REQUEST_INSTALL_SETTING);
                                    } else {
                                        update(info.data.appPath);
                                    }
                                } else {
                                    update(info.data.appPath);
                                }
                            }
                        });
                        dialog.show();
                    } else {
                        new CenterDialog(me, "当前为最新版本").show();
                    }
                }
            } catch (Exception e) {
                // Any exception here, such as a NumberFormatException from a non-numeric version
                // or a null data field, shows the same message as being up to date.
                e.printStackTrace();
                new CenterDialog(me, "当前为最新版本").show();
            }
        }

        @Override
        public void onFailure(Call<AppVersionModel.AppVersionInfo> call, Throwable t) {
            // Only transport failures reach this branch; HTTP error codes go through onResponse.
            new CenterDialog(me, "检查更新失败").show();
        }
    });
}

/**
 * Returns 0 if the package lookup fails, so any positive server version would then offer an
 * update.
 */
private int getLocalVersionCode() {
    int versionCode = 0;
    try {
        versionCode = getApplicationContext().getPackageManager()
                .getPackageInfo(getPackageName(), 0).versionCode;
    } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
    }
    return versionCode;
}

@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // resultCode is ignored; the permission is checked again instead, and info must still hold the
    // earlier reply.
    if (requestCode == REQUEST_INSTALL_SETTING && info != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && getPackageManager().canRequestPackageInstalls()) {
        update(info.data.appPath);
    }
}

/**
 * Hands the download URL to UpdateService as the "url" extra; the service is started from a new
 * thread.
 */
public void update(final String url) {
    new Thread(new Runnable() {
        @Override
        public void run() {
            // 启动一个Service,执行更新任务
            Intent intent = new Intent(me, UpdateService.class);
            intent.putExtra("url", url);
            startService(intent);
        }
    }).start();
}
}
