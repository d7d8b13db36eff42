/*
 * Hosts the three bottom-bar tabs as fragments in one container and keeps them in step with
 * app-wide events. initViews fills the fragment array and shows tab 0, and setEvents routes later
 * tab picks to showTab. initDatas starts the privacy screen when consent is not stored and
 * registers a local broadcast receiver. The receiver forwards login, loginout, order and msg
 * actions to onLocalBroadcast, which refreshes only tabs already added; onDestroy unregisters it.
 */
package com.example.xfsdmall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.example.xfsdmall.index.IndexFragment;
import com.example.xfsdmall.mine.MineFragment;
import com.example.xfsdmall.mine.login.PrivateActivity;
import com.example.xfsdmall.shopping.ShoppingFragmnet;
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
    /**
     * Request code that ties the privacy screen's result in onActivityResult to the call made in
     * initDatas.
     */
    private static final int REQUEST_PRIVATE = 1;
    @BindView(R.id.main_bottom_bar)
    private BottomNavigationBar bottomBar;
    /**
     * Indexed by bottom-bar position, and every slot must be filled before showTab runs, since it
     * reads all three.
     */
    private final Fragment[] fragments = new Fragment[3];
    /**
     * Kept as fields, unlike the mall tab, so onLocalBroadcast can call their refresh methods.
     */
    private final IndexFragment indexFragment = new IndexFragment();
    private final MineFragment mineFragment = new MineFragment();
    /**
     * Created in initDatas and unregistered in onDestroy with the same object.
     */
    private BroadcastReceiver receiver;

    public BottomNavigationBar getBottomBar() {
        return bottomBar;
    }

    @Override
    public void initViews() {
        // The array is filled here, before showTab(0) below reads it.
        fragments[0] = indexFragment;
        fragments[1] = new ShoppingFragmnet();
        fragments[2] = mineFragment;
        bottomBar.addItem(new BottomNavigationItem(R.mipmap.tab_home, getString(R.string.tab_home)))
                .addItem(new BottomNavigationItem(R.mipmap.tab_mall, getString(R.string.tab_mall)))
                .addItem(new BottomNavigationItem(R.mipmap.tab_mine, getString(R.string.tab_mine)))
                .setActiveColor(R.color.green)
                .setFirstSelectedPosition(0)
                .initialise();
        // The tab listener is attached only in setEvents, so the first tab is shown directly here
        // instead of through onTabSelected.
        showTab(0);
    }

    @Override
    public void initDatas(JumpParameter parameter) {
        // This only starts the consent screen; its result arrives later in onActivityResult, and
        // the receiver below is registered without waiting for it.
        if (!new MYPreferenceManager(me).getAgreePrivate()) {
            startActivityForResult(new Intent(me, PrivateActivity.class), REQUEST_PRIVATE);
        }
        // The receiver just forwards the action string, so all routing lives in onLocalBroadcast.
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
        // LocalBroadcastManager delivers only broadcasts sent inside this app.
        LocalBroadcastManager.getInstance(me).registerReceiver(receiver, filter);
    }

    @Override
    public void setEvents() {
        bottomBar.setTabSelectedListener(new BottomNavigationBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                // Reselecting the current tab does nothing, since onTabReselected is empty.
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

    /** Adds a tab's fragment the first time it is chosen, then shows it and hides the others. */
    private void showTab(int position) {
        // One transaction shows the chosen fragment and hides the rest. For example, showTab(2) on
        // first use hides the added index tab, skips the mall tab because it was never added, and
        // adds then shows the mine tab.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == position) {
                if (!fragments[i].isAdded()) transaction.add(R.id.main_container, fragments[i]);
                transaction.show(fragments[i]);
            } else if (fragments[i].isAdded()) {
                transaction.hide(fragments[i]);
            }
        }
        // commitNow runs the transaction at once, so the isAdded checks on the next call already
        // see fragments added here.
        transaction.commitNowAllowingStateLoss();
    }

    /** Hands the app's local broadcasts to the tabs' refresh calls. */
    private void onLocalBroadcast(String action) {
        // Fragments not yet added are skipped, so a login broadcast before the mine tab is first
        // opened is dropped. "login" calls getUserInfo and getShopOrderStuts, "loginout" calls
        // getUserInfo and clearMsg, and "order" calls only getShopOrderStuts.
        if ("msg".equals(action) && indexFragment.isAdded()) indexFragment.getMsg();
        if (mineFragment.isAdded()) {
            if ("login".equals(action) || "loginout".equals(action)) mineFragment.getUserInfo();
            if ("loginout".equals(action)) mineFragment.clearMsg();
            if ("login".equals(action) || "order".equals(action)) mineFragment.getShopOrderStuts();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result keeps the activity open.
        if (requestCode == REQUEST_PRIVATE && resultCode == 222) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering here means no broadcast reaches this activity's fragments after it is
        // destroyed.
        LocalBroadcastManager.getInstance(me).unregisterReceiver(receiver);
        super.onDestroy();
    }
}
