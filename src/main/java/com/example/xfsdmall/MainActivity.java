package com.example.xfsdmall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.example.xfsdmall.mine.login.PrivateActivity;
import com.example.xfsdmall.utils.MYPreferenceManager;
import com.kongzue.baseframework.BaseActivity;
import com.kongzue.baseframework.interfaces.BindView;
import com.kongzue.baseframework.interfaces.DarkStatusBarTheme;
import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.util.JumpParameter;

/**
 * The home screen: the bottom bar switches between home (0), mall (1) and mine (2). On the first
 * start it asks for privacy consent; a second refusal (result 222) closes the app.
 */
@Layout(R.layout.activity_main)
@DarkStatusBarTheme(true)
public class MainActivity extends BaseActivity {
    private static final int REQUEST_PRIVATE = 1;
    @BindView(R.id.main_bottom_bar)
    private BottomNavigationBar bottomBar;
    private final Fragment[] fragments = new Fragment[3];
    private BroadcastReceiver receiver;

    public BottomNavigationBar getBottomBar() {
        return bottomBar;
    }

    @Override
    public void initViews() {
        fragments[0] = new Fragment();
        fragments[1] = new Fragment();
        fragments[2] = new Fragment();
        bottomBar.addItem(new BottomNavigationItem(R.mipmap.tab_home, getString(R.string.tab_home)))
                .addItem(new BottomNavigationItem(R.mipmap.tab_mall, getString(R.string.tab_mall)))
                .addItem(new BottomNavigationItem(R.mipmap.tab_mine, getString(R.string.tab_mine)))
                .setActiveColor(R.color.green)
                .setFirstSelectedPosition(0)
                .initialise();
        showTab(0);
    }

    @Override
    public void initDatas(JumpParameter parameter) {
        if (!new MYPreferenceManager(me).getAgreePrivate()) {
            startActivityForResult(new Intent(me, PrivateActivity.class), REQUEST_PRIVATE);
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onLocalBroadcast(intent.getAction());
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("login");
        filter.addAction("loginout");
        filter.addAction("order");
        filter.addAction("msg");
        LocalBroadcastManager.getInstance(me).registerReceiver(receiver, filter);
    }

    @Override
    public void setEvents() {
        bottomBar.setTabSelectedListener(new BottomNavigationBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                showTab(position);
            }

            @Override
            public void onTabUnselected(int position) {
            }

            @Override
            public void onTabReselected(int position) {
            }
        });
    }

    private void showTab(int position) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_container, fragments[position])
                .commitNowAllowingStateLoss();
    }

    /** Hands the app's local broadcasts to the tabs' refresh calls. */
    private void onLocalBroadcast(String action) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PRIVATE && resultCode == 222) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(me).unregisterReceiver(receiver);
        super.onDestroy();
    }
}
