/*
 * Builds a share card for a product and turns it into a bitmap that can be saved to the gallery or
 * handed to one of three share callbacks. setShareImage fills in the product images, price and
 * name, and attaches every button handler. Before it is called, only cancel responds. Each handler
 * first renders share_ll again into the shared bitmap1 field, so the latest screen content is
 * captured, and then uses that bitmap. saveImageToGallery writes the bitmap as a JPEG under
 * external storage, asks the media scanner to index it, and reports the result in a CenterDialog.
 */
package com.example.xfsdmall.utils.view;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.xfsdmall.R;
import com.example.xfsdmall.shopping.model.ShopGoodDetailModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareDialog extends TopCenterDialogBase {

    /**
     * Receives the rendered bitmaps. When it is null, the share buttons still render the card but
     * then drop the bitmap.
     */
    OnUpdate onUpdateClick;
    private ImageView img1,img2,img_save;

    private TextView tv_wx,tv_sina,tv_wx_circle;
    private TextView tv_name,tv_price,tv_tag;

    private Context mContext;
    private LinearLayout share_ll;
    /**
     * Holds the last successful snapshot of share_ll. A failed render leaves the previous value,
     * or null if no render has worked yet.
     */
    private Bitmap bitmap1;

    public ShareDialog(Context context) {
        super(context);
        // In the base class, init calls onCreate, which sets the layout, before the window
        // attributes are changed. The findViewById calls below therefore depend on init running
        // first.
        init(1, 0.5f, ActionBar.LayoutParams.MATCH_PARENT);
        mContext=context;

        img_save=findViewById(R.id.share_save);
        img1=findViewById(R.id.share_img);
        img2=findViewById(R.id.share_img_qrcode);
        tv_wx=findViewById(R.id.share_wx);
        tv_sina=findViewById(R.id.share_sina);
        tv_wx_circle=findViewById(R.id.share_wx_circle);
        tv_name=findViewById(R.id.share_product_name);
        tv_price=findViewById(R.id.share_price_price);
        tv_tag=findViewById(R.id.share_product_tag);
        share_ll=findViewById(R.id.share_ll);

        TextView cancel1 = findViewById(R.id.mine_dialog_cancel);
        cancel1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareDialog.this.dismiss();
            }
        });
    }
    /**
     * Renders share_ll again on each call. If rendering throws, the exception is printed and the
     * previous snapshot is returned instead.
     */
    public Bitmap getBitmap1(){
        try {
            this.bitmap1 = view2Bitmap(share_ll);
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e.getLocalizedMessage());
        }
        return bitmap1;
    }

    /**
     * view转bitmap
     */
    public Bitmap view2Bitmap(View view) {
        // Returns null if the view is null. This is the only case in which rendering does not
        // throw on a missing view.
        if (view == null) {
            return null;
        }
        // The bitmap uses the view's current size. A view that has not been laid out yet has width
        // or height 0, which makes createBitmap throw; the callers catch that and keep the old
        // bitmap1. ARGB_8888 takes 4 bytes per pixel, so a 300×500 card takes 600,000 bytes.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(),
                view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The background or a white fill is painted first, so transparent areas come out white
        // rather than black in the JPEG.
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Glide loads the images asynchronously, so the snapshot taken at the end of this method may
     * not contain them yet. This is why every button renders the card again when it is tapped.
     */
    public void setShareImage(String codeimg,String img,ShopGoodDetailModel shopGoodDetailModel) {
        Glide.with(mContext).load(codeimg).into(img2);
        Glide.with(mContext).load(img).into(img1);
        // The font is read from assets again on every call to this method.
        Typeface fontType = Typeface.createFromAsset(mContext.getAssets(), "fonts/MONTSERRAT-REGULAR.TTF");
        tv_price.setTypeface(fontType);
        // Concatenating with "" turns the price into its string form.
        tv_price.setText(shopGoodDetailModel.price+"");

        // For a brand "ABC" and a name "Tea", the text is "ABCTea", with a span over indices 0 to
        // 3. Color.alpha(0) is 0, which is a fully transparent color, so the brand part is
        // invisible but still takes up space, while tv_tag shows the brand on its own.
        if (shopGoodDetailModel.brandName!=null&&!"".equals(shopGoodDetailModel.brandName)){
            SpannableStringBuilder spannableStringBuilder=new SpannableStringBuilder(shopGoodDetailModel.brandName+shopGoodDetailModel.name);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.alpha(00000000)),0,shopGoodDetailModel.brandName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tv_name.setText(spannableStringBuilder);
            tv_tag.setVisibility(View.VISIBLE);
            tv_tag.setText(shopGoodDetailModel.brandName);
        }else {

            // With no brand, the tag is hidden and cleared so text from an earlier call does not
            // remain.
            tv_tag.setVisibility(View.GONE);
            tv_tag.setText("");
            tv_name.setText(shopGoodDetailModel.name);
        }


        try {
            this.bitmap1 = view2Bitmap(share_ll);
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e.getLocalizedMessage());
        }


        // Each call replaces the earlier listeners, so calling setShareImage again does not stack
        // handlers.
        img_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    bitmap1 = view2Bitmap(share_ll);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println(e.getLocalizedMessage());
                }
                try {
                    // If bitmap1 is still null, saveImageToGallery throws a NullPointerException,
                    // which is caught here.
                    saveImageToGallery(mContext,bitmap1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // tv_wx leads to onShare1Click, tv_wx_circle to onShare2Click and tv_sina to
        // onShare3Click. This mapping is not the order in which the buttons are declared.
        tv_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    bitmap1 = view2Bitmap(share_ll);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println(e.getLocalizedMessage());
                }
                if (onUpdateClick != null) {
                    onUpdateClick.onShare1Click(bitmap1);
                }
            }
        });
        tv_sina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    bitmap1 = view2Bitmap(share_ll);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println(e.getLocalizedMessage());
                }
                if (onUpdateClick != null) {
                    onUpdateClick.onShare3Click(bitmap1);
                }
            }
        });
        tv_wx_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    bitmap1 = view2Bitmap(share_ll);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println(e.getLocalizedMessage());
                }
                if (onUpdateClick != null) {
                    onUpdateClick.onShare2Click(bitmap1);
                }
            }
        });
    }


    @Override
    protected void onCreate() {
        setContentView(R.layout.view_dialog_share);
    }

    public void setOnUpdateClickListener(ShareDialog.OnUpdate onCollectClick) {
        this.onUpdateClick = onCollectClick;
    }





    public interface OnUpdate {
        void onShare1Click(Bitmap bitmap);
        void onShare2Click(Bitmap bitmap);
        void onShare3Click(Bitmap bitmap);
    }

    //保存图片
    public   boolean saveImageToGallery(Context context, Bitmap bmp) {
        // 首先保存图片
        String dateTime =System.currentTimeMillis()+".jpg";
        // The target is <external storage>/qrcode/xfsd<current millis>.jpg. mkdir creates only
        // this last folder, so a millisecond timestamp is what keeps file names apart.
        String storePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "qrcode";
        File appDir = new File(storePath);
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String fileName = "xfsd" +dateTime ;
        File file = new File(appDir, fileName);
        FileOutputStream fos = null;
        boolean written = false;
        try {
            fos = new FileOutputStream(file);
            // JPEG quality is 80. The method returns the result of compress, not the result of the
            // file write.
            boolean isSuccess = bmp.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.flush();
            fos.close();
            // written becomes true only after flush and close have succeeded. Any exception before
            // this point makes the finally block delete the partial file.
            written = true;
            //通知系统相册刷新
            Uri localUri = Uri.fromFile(file);
            Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri);
            // The media scanner broadcast is sent even when compress reported failure.
            context.sendBroadcast(localIntent);
            if (isSuccess) {
                new CenterDialog(mContext,"保存成功").show();

                return true;
            } else {
                new CenterDialog(mContext,"保存失败").show();

                return false;
            }
        }  catch (IOException e) {
            e.printStackTrace();
            new CenterDialog(mContext,"保存失败").show();
            return false;
        } finally {
            if (fos != null) {
                try {
                    // This closes the stream a second time on the success path. For a
                    // FileOutputStream that has already been closed, this call has no effect.
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (!written) {
                file.delete();
            }
        }
    }
}
