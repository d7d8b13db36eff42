/*
 * Full-width centred dialog that shows an image from a URL, with close and save buttons. The
 * constructor runs init, which inflates the layout through onCreate, so the findViewById calls
 * must stay after init. Close dismisses, while save only forwards to the registered OnButtonClick.
 */
package com.example.xfsdmall.utils.view;

import android.app.ActionBar;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.xfsdmall.R;

public class ComponDialog extends CenterDialogBase {

    private ImageView img;

    public interface OnButtonClick {
        void onButtonClick();
    }

    OnButtonClick onButtonClick;

    public ComponDialog(Context context) {
        super(context);
        // Opaque window with a 50% dim behind it; MATCH_PARENT as size makes it screen-wide.
        init(1f, 0.5f, ActionBar.LayoutParams.MATCH_PARENT);
        ImageView close = findViewById(R.id.dialog_compon_close);
        img = findViewById(R.id.dialog_compon_img);
        ImageView save = findViewById(R.id.dialog_compon_save);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, save does nothing, and it never dismisses the dialog
                // itself.
                if (onButtonClick != null) onButtonClick.onButtonClick();
            }
        });
    }

    public void SetImage(String url, Context context) {
        // A null URL leaves the current image; otherwise Glide loads it into img.
        if (url != null) {
            Glide.with(context).load(url).into(img);
        }
    }

    @Override
    protected void onCreate() {
        setContentView(R.layout.view_dialog_compon);
    }

    public void setButtonClickListener(OnButtonClick listener) {
        this.onButtonClick = listener;
    }
}
