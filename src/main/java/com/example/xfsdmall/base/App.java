/*
 * Application subclass that does the app-wide setup when the process starts. A static block sets
 * the default SmartRefreshLayout header and footer. onCreate then stores static context
 * references, applies the saved language, and initializes Umeng analytics, social-sharing platform
 * keys and Umeng push, along with the vendor push channels. Once push registration succeeds, the
 * device token is saved to preferences. getTestDeviceInfo reads a device id and MAC address for
 * test-device setup.
 */
package com.example.xfsdmall.base;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.example.xfsdmall.R;
import com.example.xfsdmall.push.MyPushService;
import com.example.xfsdmall.utils.LogUtil;
import com.example.xfsdmall.utils.MYPreferenceManager;
import com.kongzue.baseframework.BaseFrameworkSettings;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.statistics.common.DeviceConfig;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.socialize.PlatformConfig;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.mezu.MeizuRegister;
import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.vivo.VivoRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

import java.util.Locale;

public class App extends Application {
    /**
     * Set to the application context in onCreate and null before that; it is separate from
     * mContext, which getAppContext returns.
     */
    public static Context AppContext;
    private MYPreferenceManager manager;
    private static  App mContext;

    static {
        //静态代码块中实现下拉和上拉效果
        //设置全局的Header创建器，Header是可以滚出视野的刷新组件
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> {
            //全局设置主题颜色
            layout.setPrimaryColorsId(R.color.notice_line, android.R.color.white);
            //指定为经典Header，默认是 贝塞尔雷达Header
            return new ClassicsHeader(context);
        });
        //设置全局的Footer创建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) ->
                //指定为经典Footer
                new ClassicsFooter(context).setDrawableSize(20));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext = getApplicationContext();
        mContext = this;
        // Created before push registration because the success callback writes the device token
        // through it.
        manager = new MYPreferenceManager(this);
        // The language chosen in SettingActivity ("1" Chinese, "2" English) holds from the start.
        if (!"".equals(manager.getCurrent())) BaseFrameworkSettings.selectLocale = "2".equals(manager.getCurrent()) ? Locale.ENGLISH : Locale.CHINA;
        // Turns off the project's own log output for the whole app.
        LogUtil.isShowing = false;
        // Initializes the Umeng SDK for a phone device with app key, channel "Umeng" and push
        // secret; push and analytics calls below rely on it.
        UMConfigure.init(this, "UMENG_APP_KEY_PLACEHOLDER", "Umeng", UMConfigure.DEVICE_TYPE_PHONE, "UMENG_PUSH_SECRET_PLACEHOLDER");

        // Registers the app keys the sharing SDK uses for WeChat, Sina Weibo (with its OAuth
        // callback URL) and QQ.
        PlatformConfig.setWeixin("WEIXIN_APP_ID_PLACEHOLDER", "WEIXIN_APP_SECRET_PLACEHOLDER");
        PlatformConfig.setSinaWeibo("SINA_APP_KEY_PLACEHOLDER", "SINA_APP_SECRET_PLACEHOLDER", "https://sns.whalecloud.com/sina2/callback");
        PlatformConfig.setQQZone("QQ_APP_ID_PLACEHOLDER", "QQ_APP_KEY_PLACEHOLDER");
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.setNotificationPlaySound(0);
        // Registration is asynchronous, so the token is only available inside onSuccess, not after
        // this call returns.
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回device token
                Log.i("TAG", "注册成功：deviceToken：-------->  "+ deviceToken);
                // Stored under the key "deviceToken" so other code can read it from preferences
                // later.
                manager.saveString("deviceToken",deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {
                Log.e("TAG", "注册失败：-------->  s:" + s + ",s1:" + s1);
            }
        });

        //使用自定义的推送消息处理服务
        mPushAgent.setPushIntentServiceClass(MyPushService.class);

        // Each vendor channel is registered with its own credentials so pushes can arrive through
        // Xiaomi, Huawei, Meizu, OPPO and vivo system services.
        MiPushRegistar.register(this, "MIPUSH_APP_ID_PLACEHOLDER", "MIPUSH_APP_KEY_PLACEHOLDER"); //小米添加
        HuaWeiRegister.register(this); //华为添加
        MeizuRegister.register(this, "MEIZU_APP_ID_PLACEHOLDER", "MEIZU_APP_KEY_PLACEHOLDER");  //魅族添加
        OppoRegister.register(this, "OPPO_APP_KEY_PLACEHOLDER", "OPPO_APP_SECRET_PLACEHOLDER");
        VivoRegister.register(this);
        // 页面采集模式：自动
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        UMConfigure.setProcessEvent(true);
    }

    /**
     * Returns the App instance itself, not AppContext; it is null until onCreate has run.
     */
    public static Context getAppContext() {
        return mContext;
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }


    /**
     * 获取测试设备信息
     */
    private String[] getTestDeviceInfo(Context context) {
        // Slot 0 holds the device id and slot 1 the MAC; both stay null if context is null or a
        // lookup throws.
        String[] deviceInfo = new String[2];
        if (context != null) {
            try {
                deviceInfo[0] = DeviceConfig.getDeviceIdForGeneral(context);
                deviceInfo[1] = DeviceConfig.getMac(context);
                System.out.println(deviceInfo[0] + "========" + deviceInfo[1]);
            } catch (Exception e) {
            }
        }
        return deviceInfo;
    }


}
