// Stand-in for kongzue BaseFramework (not served by any registry): the fragment base class. It inflates
// the @Layout, binds the @BindView fields, runs initViews, initDatas and setEvents, and hands jump on to
// its host activity (me).
package com.kongzue.baseframework;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.util.JumpParameter;
import com.kongzue.baseframework.util.OnJumpResponseListener;

public abstract class BaseFragment<ME extends BaseActivity> extends Fragment {
    public ME me;

    public abstract void initViews();

    public abstract void initDatas();

    public abstract void setEvents();

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        me = (ME) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Layout layout = getClass().getAnnotation(Layout.class);
        View root = inflater.inflate(layout.value(), container, false);
        BaseActivity.bindViews(this, root);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initDatas();
        setEvents();
    }

    public boolean jump(Class<?> cls) {
        return me.jump(cls);
    }

    public boolean jump(Class<?> cls, JumpParameter parameter) {
        return me.jump(cls, parameter);
    }

    public boolean jump(Class<?> cls, OnJumpResponseListener listener) {
        return me.jump(cls, listener);
    }

    public boolean jump(Class<?> cls, JumpParameter parameter, OnJumpResponseListener listener) {
        return me.jump(cls, parameter, listener);
    }

    public void toast(Object msg) {
        me.toast(msg);
    }

    public boolean isNull(String s) {
        return BaseActivity.isNull(s);
    }
}
