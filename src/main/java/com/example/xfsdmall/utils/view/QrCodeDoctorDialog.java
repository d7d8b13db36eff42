/*
 * Shows a centered dialog holding a single image, with a close button that dismisses it and a save
 * button that forwards the tap to a caller-supplied listener. The caller creates the dialog, then
 * passes an image URL to SetImage and registers a listener with setButtonClickListener. The dialog
 * saves no image itself; only the listener decides what the save button does.
 */
package com.example.xfsdmall.utils.view;

import android.app.ActionBar;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.example.xfsdmall.R;

public class QrCodeDoctorDialog extends CenterDialogBase {

    /**
     * Kept as a field so SetImage can load into the same view after the constructor has looked it
     * up.
     */
    private ImageView img;
    QrCodeDoctorDialog.OnButtonClick onButtonClick;


    public interface OnButtonClick {
        void onButtonClick();
    }
    /**
     * A null URL skips loading, so the view keeps whatever it showed before. Both memory and disk
     * caching are turned off, so every call fetches the image again. The image is drawn with
     * corners rounded by a radius of 10 pixels.
     */
    public void  SetImage(String ImgUrl, Context context){
        if (ImgUrl!=null){
            Glide.with(context)
                    .load(ImgUrl)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(10)))
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(img);

        }

    }

    public QrCodeDoctorDialog(Context context) {
        super(context);
        init(1, 0.5f, ActionBar.LayoutParams.MATCH_PARENT);

        ImageView close = findViewById(R.id.dialog_compon_close);
         img = findViewById(R.id.dialog_compon_img);
        ImageView save = findViewById(R.id.dialog_compon_save);



        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener registered, tapping save does nothing and the dialog stays
                // open.
                if (onButtonClick != null) {
                    onButtonClick.onButtonClick();
                }
            }
        });
    }

    @Override
    protected void onCreate() {
        setContentView(R.layout.view_dialog_saveqrcode);
    }


    public void setButtonClickListener(QrCodeDoctorDialog.OnButtonClick onButtonClick) {
        this.onButtonClick = onButtonClick;
    }
}
