/*
 * Centered dialog that announces a new app version. setUpdateData fills in the version and release
 * notes from an AppVersionModel. Tapping the update row forwards to the registered OnUpdate
 * listener without dismissing the dialog.
 */
package com.example.xfsdmall.utils.view;

import android.app.ActionBar;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.xfsdmall.R;
import com.example.xfsdmall.index.model.AppVersionModel;

/**
 * 版本更新的
 */
public class UpdateDialog extends CenterDialogBase {

    OnUpdate onUpdateClick;

    public UpdateDialog(Context context) {
        super(context);
        // init must run before findViewById, because the layout set in onCreate provides
        // updata_rl.
        init(1, 0.8f, ActionBar.LayoutParams.MATCH_PARENT);

        // With no listener set, the row does nothing and the dialog stays open.
        RelativeLayout updata = findViewById(R.id.updata_rl);

        updata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onUpdateClick != null) {
                    onUpdateClick.onUpdateClick();
                }
            }
        });
    }

    @Override
    protected void onCreate() {
        setContentView(R.layout.view_dialog_update);
    }

    /**
     * For version "2.1", the title reads "发现新版本 V2.1". A null or empty remark leaves the layout's
     * default text in place. A null model throws.
     */
    public void setUpdateData(AppVersionModel model){
        ((TextView) findViewById(R.id.updata_version)).setText("发现新版本 V" + model.version);
        if (model.remark != null && !model.remark.isEmpty()) {
            ((TextView) findViewById(R.id.updata_remark)).setText(model.remark);
        }
    }


    public void setOnUpdateClickListener(UpdateDialog.OnUpdate onCollectClick) {
        this.onUpdateClick = onCollectClick;
    }

    public interface OnUpdate {
        void onUpdateClick();
    }

}
