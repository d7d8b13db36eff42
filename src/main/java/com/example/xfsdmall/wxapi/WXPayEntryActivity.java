package com.example.xfsdmall.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.example.xfsdmall.mine.activity.MyActivity;
import com.example.xfsdmall.shopping.activity.ShopOrderDetailActivity;
import com.example.xfsdmall.utils.MYPreferenceManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat's SDK reports a pay result here. As on the Alipay path, the screens that paid close and
 * the detail of the order saved under "orderId" opens, showing the order as the server holds it.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        MyActivity.getInstance().finish();
        startActivity(new Intent(this, ShopOrderDetailActivity.class).putExtra("orderId", new MYPreferenceManager(this).getString("orderId")));
        finish();
    }
}
