// Stand-in for kongzue BaseFramework (not served by any registry): the screen base class. It inflates
// the @Layout, binds the @BindView fields, runs initViews, initDatas(JumpParameter) and setEvents, and
// its jump hands a JumpParameter on and brings the response (set by setResponse) back when the opened
// screen finishes; a screen that set none reports nothing.
package com.kongzue.baseframework;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.baseframework.interfaces.BindView;
import com.kongzue.baseframework.interfaces.DarkStatusBarTheme;
import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.interfaces.NavigationBarBackgroundColor;
import com.kongzue.baseframework.util.JumpParameter;
import com.kongzue.baseframework.util.OnJumpResponseListener;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

public abstract class BaseActivity extends AppCompatActivity {
    private static final String JUMP_ID = "baseframework.jumpId";
    private static final HashMap<String, JumpParameter> parameters = new HashMap<>();
    private static final HashMap<String, OnJumpResponseListener> listeners = new HashMap<>();

    public BaseActivity me = this;
    private JumpParameter response;

    public abstract void initViews();

    public abstract void initDatas(JumpParameter parameter);

    public abstract void setEvents();

    @Override
    protected void attachBaseContext(Context newBase) {
        Locale locale = BaseFrameworkSettings.selectLocale;
        if (locale != null) {
            Configuration configuration = new Configuration(newBase.getResources().getConfiguration());
            configuration.setLocale(locale);
            newBase = newBase.createConfigurationContext(configuration);
        }
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Layout layout = getClass().getAnnotation(Layout.class);
        if (layout != null) {
            setContentView(layout.value());
            bindViews(this, getWindow().getDecorView());
        }
        applyBarStyle();
        initViews();
        initDatas(getParameter());
        setEvents();
    }

    /**
     * Only the navigation bar color and dark status bar annotations are read here, so
     * DarkNavigationBarTheme is ignored, while the library applies it as well.
     */
    private void applyBarStyle() {
        NavigationBarBackgroundColor color = getClass().getAnnotation(NavigationBarBackgroundColor.class);
        if (color != null) {
            getWindow().setNavigationBarColor(Color.argb(color.a(), color.r(), color.g(), color.b()));
        }
        DarkStatusBarTheme dark = getClass().getAnnotation(DarkStatusBarTheme.class);
        if (dark != null && dark.value()) {
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /** Sets every @BindView field of the object's classes from the given root view. */
    static void bindViews(Object target, View root) {
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                BindView bind = field.getAnnotation(BindView.class);
                if (bind == null) continue;
                try {
                    field.setAccessible(true);
                    field.set(target, root.findViewById(bind.value()));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    public JumpParameter getParameter() {
        String id = getIntent() == null ? null : getIntent().getStringExtra(JUMP_ID);
        JumpParameter parameter = id == null ? null : parameters.get(id);
        return parameter == null ? new JumpParameter() : parameter;
    }

    public boolean jump(Class<?> cls) {
        return jump(cls, null, null);
    }

    public boolean jump(Class<?> cls, JumpParameter parameter) {
        return jump(cls, parameter, null);
    }

    public boolean jump(Class<?> cls, OnJumpResponseListener listener) {
        return jump(cls, null, listener);
    }

    public boolean jump(Class<?> cls, JumpParameter parameter, OnJumpResponseListener listener) {
        String id = UUID.randomUUID().toString();
        if (parameter != null) parameters.put(id, parameter);
        if (listener != null) listeners.put(id, listener);
        startActivity(new Intent(this, cls).putExtra(JUMP_ID, id));
        return true;
    }

    public void setResponse(JumpParameter response) {
        this.response = response;
    }

    @Override
    public void finish() {
        super.finish();
        String id = getIntent() == null ? null : getIntent().getStringExtra(JUMP_ID);
        if (id == null) return;
        parameters.remove(id);
        OnJumpResponseListener listener = listeners.remove(id);
        if (listener != null && response != null) {
            JumpParameter result = response;
            new Handler(Looper.getMainLooper()).post(() -> listener.OnResponse(result));
        }
    }

    public void restartMe() {
        recreate();
    }

    public void toast(Object msg) {
        Toast.makeText(this, String.valueOf(msg), Toast.LENGTH_SHORT).show();
    }

    public void log(Object msg) {
        Log.i(getClass().getSimpleName(), String.valueOf(msg));
    }

    public static boolean isNull(String s) {
        return TextUtils.isEmpty(s) || "null".equals(s);
    }

    public int dip2px(float dpValue) {
        return (int) (dpValue * getResources().getDisplayMetrics().density + 0.5f);
    }

    public int getDisplayHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    public int getNavbarHeight() {
        int id = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    public int getStatusBarHeight() {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }
}
