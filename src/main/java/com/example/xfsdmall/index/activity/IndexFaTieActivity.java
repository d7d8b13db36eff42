/*
 * Lets the user write a post with a title and a rich-text HTML body, then send it to the server
 * either with status "0" (publish) or status "2" (save). initDatas creates the shared helpers,
 * configures the editor, loads an existing article when an id is passed, and then wires the send
 * and save buttons according to the launch "tag": 1 for a reopened draft, 2 for editing an
 * existing article, anything else for a new post in the given category. Images enter the body
 * through the editor's materials menu, the photo picker, onActivityResult and upDataFile, which
 * uploads the file and inserts the returned URL. The field data is filled only by the asynchronous
 * detail request.
 */
package com.example.xfsdmall.index.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.example.xfsdmall.R;
import com.example.xfsdmall.base.HttpWorking;
import com.example.xfsdmall.index.article.ArticleDetailActivity;
import com.example.xfsdmall.index.model.ArticleDetailModel;
import com.example.xfsdmall.mine.activity.MineFatieMyPrePareActivity;
import com.example.xfsdmall.mine.login.LoginActivity;
import com.example.xfsdmall.mine.login.model.HashMapModel;
import com.example.xfsdmall.utils.GlideEngine;
import com.example.xfsdmall.utils.MYPreferenceManager;
import com.example.xfsdmall.utils.view.CenterDialog;
import com.example.xfsdmall.utils.view.ProgressDialog;
import com.example.xfsdmall.utils.view.TipperDialog;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.kongzue.baseframework.BaseActivity;
import com.kongzue.baseframework.interfaces.BindView;
import com.kongzue.baseframework.interfaces.DarkNavigationBarTheme;
import com.kongzue.baseframework.interfaces.DarkStatusBarTheme;
import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.interfaces.NavigationBarBackgroundColor;
import com.kongzue.baseframework.util.JumpParameter;
import com.yyp.editor.RichEditor;
import com.yyp.editor.bean.MaterialsMenuBean;
import com.yyp.editor.interfaces.OnEditorFocusListener;
import com.yyp.editor.interfaces.OnMaterialsItemClickListener;
import com.yyp.editor.interfaces.OnTextChangeListener;
import com.yyp.editor.widget.EditorOpMenuView;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 发帖
 */
@Layout(R.layout.index_ac_fatie)
@NavigationBarBackgroundColor(r = 255, g = 255, b = 255, a = 255)
@DarkStatusBarTheme(true)
@DarkNavigationBarTheme(true)
public class IndexFaTieActivity extends BaseActivity {


    @BindView(R.id.fatie_img_back)
    private ImageView fatie_back;

    @BindView(R.id.editor)
    private RichEditor mEditor;

    @BindView(R.id.editor_op_menu_view)
    private EditorOpMenuView mEditorOpMenuView;

    @BindView(R.id.fatie_save)
    private TextView tv_save;

    @BindView(R.id.fatie_send)
    private TextView tv_send;

    /**
     * Created in initDatas before any listener is attached; every publish, save, upload and detail
     * request goes through it.
     */
    private HttpWorking httpWorking;

    private ProgressDialog progressDialog;

    @BindView(R.id.fatie_title)
    private EditText ed_title;

    /**
     * Supplies the user id sent with each request, and the login flag and token that choose the
     * detail request type.
     */
    private MYPreferenceManager manager;

    /**
     * Article returned by getArticleDetail; stays null until that request answers with code 200
     * and a non-null body.
     */
    private ArticleDetailModel data;

    /**
     * Used only to send the local "login" broadcast after a 401 reply when saving a new post.
     */
    private LocalBroadcastManager localBroadcastManager=null;

    /**
     * On API 26 the platform rejects a fixed orientation request from a translucent or floating
     * activity, so orientation is left unspecified there; every other case locks the screen to
     * portrait.
     */
    @Override
    public void initViews() {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void initDatas(JumpParameter parameter) {
        // categoryId is read without a default, so it is null when the caller does not pass one;
        // it is only used by the new-post branch.
        String CategoryId = parameter.getString("categoryId");

        // These helpers must exist before initHtml and getArticleDetail run, since those use
        // progressDialog and manager.
        httpWorking = new HttpWorking(this);
        progressDialog = new ProgressDialog(this);
        manager = new MYPreferenceManager(this);
        localBroadcastManager= LocalBroadcastManager.getInstance(this);

        initHtml();

        // id and tag default to -1, so a launch with only a category skips the detail request and
        // falls into the new-post branch.
        int id = parameter.getInt("id", -1);
        int tag = parameter.getInt("tag", -1);
        // The save button is hidden here and again in the edit branch, so in edit mode the user
        // can only publish.
        if (tag == 2) {
            tv_save.setVisibility(View.INVISIBLE);
        }
        // The detail arrives asynchronously; data stays null until it succeeds, and the
        // edit-mode save handler below reads data.id.
        getArticleDetail(id);
        // Both buttons in this branch call essayedit with the launch id, so the existing draft is
        // updated rather than a new article added.
        if (tag == 1) {//文章存草稿箱来
            tv_send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Publishes the draft with the title and body now in the editor (status "0").
                    httpWorking.essayedit(mEditor.getHtml(), "" + id, ed_title.getText().toString(), "0", manager.getUserId()).enqueue(new Callback<HashMapModel>() {
                        @Override
                        public void onResponse(Call<HashMapModel> call, Response<HashMapModel> response) {
                            // On code 200 the caller receives an empty result and the screen
                            // closes; model.msg is toasted for any non-null body, so a success
                            // also shows the server's message.
                            HashMapModel model = response.body();
                            if (model != null) {
                                if (model.code.equals("200")) {
                                    setResponse(new JumpParameter());
                                    finish();
                                }
                            }
                            if (model != null) {
                                toast(model.msg);
                            }


                        }

                        @Override
                        public void onFailure(Call<HashMapModel> call, Throwable t) {
                            toast("发布失败，请稍后重试");

                        }
                    });

                }
            });

            tv_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same request as publish but with status "2"; success opens
                    // MineFatieMyPrePareActivity, a non-200 code shows the server message and a
                    // missing body shows the generic failure text.
                    httpWorking.essayedit(mEditor.getHtml(),
                            "" + id,
                            ed_title.getText().toString(),
                            "2",
                            manager.getUserId()).enqueue(new Callback<HashMapModel>() {
                        @Override
                        public void onResponse(Call<HashMapModel> call, Response<HashMapModel> response) {
                            HashMapModel model = response.body();
                            if (model != null) {
                                if (model.code.equals("200")) {
                                    jump(MineFatieMyPrePareActivity.class);
                                    finish();
                                }else {
                                    toast(model.msg);
                                }
                            } else {
                                toast("发布失败，请稍后重试");
                            }

                        }

                        @Override
                        public void onFailure(Call<HashMapModel> call, Throwable t) {
                            toast("发布失败，请稍后重试");

                        }
                    });
                }
            });


        } else if (tag == 2) {//文章走编辑
            tv_save.setVisibility(View.INVISIBLE);
            tv_send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // Unlike the draft branch, the server message is toasted only when the code is
                    // not 200; on success the caller gets an empty result and the screen closes.
                    httpWorking.essayedit(mEditor.getHtml(),
                            "" + id,
                            ed_title.getText().toString(),
                            "0",
                            manager.getUserId()).enqueue(new Callback<HashMapModel>() {
                        @Override
                        public void onResponse(Call<HashMapModel> call, Response<HashMapModel> response) {
                            HashMapModel model = response.body();
                            if (model != null) {
                                if (model.code.equals("200")) {
                                    setResponse(new JumpParameter());
                                    finish();
                                }else {
                                    toast(model.msg);
                                }
                            } else {
                                toast("发布失败，请稍后重试");
                            }

                        }

                        @Override
                        public void onFailure(Call<HashMapModel> call, Throwable t) {
                            toast("发布失败，请稍后重试");

                        }
                    });

                }
            });

            tv_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends data.id from the loaded article rather than the launch id.
                    httpWorking.essayedit(mEditor.getHtml(),
                            "" + data.id,
                            ed_title.getText().toString(),
                            "2",
                            manager.getUserId()).enqueue(new Callback<HashMapModel>() {
                        @Override
                        public void onResponse(Call<HashMapModel> call, Response<HashMapModel> response) {
                            HashMapModel model = response.body();
                            if (model != null) {
                                if (model.code.equals("200")) {
                                    jump(MineFatieMyPrePareActivity.class);
                                    finish();
                                } else {
                                    toast(model.msg);
                                }
                            }else {
                                toast("发布失败，请稍后重试");
                            }


                        }

                        @Override
                        public void onFailure(Call<HashMapModel> call, Throwable t) {
                            toast("发布失败，请稍后重试");

                        }
                    });
                }
            });


        } else {//新增的文章
            tv_send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Empty title or empty or null HTML stops the request with a prompt; only this
                    // publish path checks them, while the save path below sends whatever is
                    // present.
                    if (ed_title.getText().toString().equals("")) {
                        toast("请填写标题");
                        return;
                    }
                    if (mEditor.getHtml() == null || mEditor.getHtml().equals("")) {
                        toast("请填写内容");
                        return;
                    }
                    // essayadd takes a list of category ids and gets just the one from the launch
                    // parameters; the second argument is empty because the article has no id yet.
                    List<String> ids = new ArrayList<>();
                    ids.add(CategoryId);
                    httpWorking.essayadd(mEditor.getHtml(),
                            "",
                            ed_title.getText().toString(),
                            "0",
                            manager.getUserId(), ids).enqueue(new Callback<HashMapModel>() {
                        @Override
                        public void onResponse(Call<HashMapModel> call, Response<HashMapModel> response) {
                            HashMapModel model = response.body();
                            if (model != null) {
                                if (model.code.equals("200")) {
                                    HashMapModel model1 = response.body();
                                    if (model1 == null) return;
                                    // The new article's id comes back as a string under "id" in
                                    // the response map; if the map or key is missing or the value
                                    // is not numeric, the exception is printed and the detail
                                    // screen opens with -1.
                                    HashMap<String, String> data = model1.data;
                                    int id = -1;
                                    try {
                                        id = Integer.parseInt(data.get("id"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // The newly published article opens in ArticleDetailActivity
                                    // in place of this editor.
                                    jump(ArticleDetailActivity.class, new JumpParameter().put("id", id));
                                    finish();
                                } else {
                                    toast(model.msg);
                                }
                            } else {
                                toast("发布失败，请稍后重试");
                            }

                        }

                        @Override
                        public void onFailure(Call<HashMapModel> call, Throwable t) {
                            toast("发布失败，请稍后重试");
                        }
                    });

                }
            });

            tv_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Saving a new post skips the title and body checks and sends status "2" with
                    // the same single category id.
                    List<String> ids = new ArrayList<>();
                    ids.add(CategoryId);
                    httpWorking.essayadd(mEditor.getHtml(),
                            "",
                            ed_title.getText().toString(),
                            "2",
                            manager.getUserId(), ids).enqueue(new Callback<HashMapModel>() {
                        @Override
                        public void onResponse(Call<HashMapModel> call, Response<HashMapModel> response) {
                            HashMapModel model = response.body();
                            if (model != null) {
                                if (model.code.equals("200")) {
                                    jump(MineFatieMyPrePareActivity.class);
                                    finish();
                                } else{
                                   // A 401 code marks the user as logged out and shows a "登录过期"
                                   // dialog; 800 ms later LoginActivity opens and a local "login"
                                   // broadcast is sent, so the dialog is visible before the jump.
                                   if( model.code.equals("401")) {
                                       manager.setIsLogin(false);
                                        CenterDialog centerDialog = new CenterDialog(me,"登录过期");
                                        centerDialog.show();
                                       Handler handler = new Handler();
                                       handler.postDelayed(new Runnable() {
                                           @Override
                                           public void run() {
                                               jump(LoginActivity.class);
                                               localBroadcastManager.sendBroadcast(new Intent("login"));
                                           }
                                       }, 800);

                                    }else {
                                       toast(model.msg);
                                   }
                                }
                            }else {
                                toast("发布失败，请稍后重试");
                            }

                        }

                        @Override
                        public void onFailure(Call<HashMapModel> call, Throwable t) {
                            toast("发布失败，请稍后重试");
                        }
                    });


                }
            });
        }


    }

    /**
     * Configures the rich editor and its operation menu: the menu is visible only while the editor
     * has focus, its materials panel is collapsed on every focus change, and any materials item
     * opens the photo album with request code 101, whose result onActivityResult handles.
     */
    private void initHtml() {
        //富文本编辑器相关
        mEditor.setPlaceholder("请填写文章正文内容（必填）");
        mEditor.setEditorFontSize(16);
        mEditor.setPadding(10, 10, 10, 10);
        mEditor.setBackgroundColor(getResources().getColor(R.color._ffffff));
        // The title field is looked up again by id here rather than through ed_title; both refer
        // to R.id.fatie_title.
        mEditor.hideWhenViewFocused(((EditText) findViewById(R.id.fatie_title)));
        mEditor.setOnEditorFocusListener(new OnEditorFocusListener() {
            @Override
            public void onEditorFocus(boolean hasFocus) {
                mEditorOpMenuView.displayMaterialsMenuView(false);
                mEditorOpMenuView.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
            }
        });
        mEditor.setOnTextChangeListener(new OnTextChangeListener() {
            @Override
            public void onTextChange(String html) {

            }
        });
        mEditorOpMenuView.setRichEditor(mEditor);
        mEditorOpMenuView.setOnMaterialsItemClickListener(new OnMaterialsItemClickListener() {
            @Override
            public void onMaterialsItemClick(MaterialsMenuBean materialsMenuBean) {

                EasyPhotos.createAlbum(me, false, GlideEngine.getInstance())
                        .start(101);

            }
        });
    }

    @Override
    public void setEvents() {

        // The back icon first plays the alpha animation and only after it ends asks "是否要离开？";
        // finish runs only when the user confirms, so a single tap does not discard the post.
        fatie_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Animation alphaAnimation = AnimationUtils.loadAnimation(me, R.anim.alpha_action);
                view.startAnimation(alphaAnimation);//开启控件动画

                alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        TipperDialog tipperDialog = new TipperDialog(me);
                        tipperDialog.setTitleText("是否要离开？");
                        tipperDialog.show();
                        tipperDialog.setOnOkClickListener(new TipperDialog.OnOkClick() {
                            @Override
                            public void onOkClick() {
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });
    }

    /**
     * Reacts only to a successful return from the album started with request code 101; only the
     * first selected photo is uploaded, through upDataFile.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode && requestCode == 101) {
            //返回对象集合：如果你需要了解图片的宽、高、大小、用户是否选中原图选项等信息，可以用这个
            ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
            //返回对象集合：判断是否选中原图
            boolean selectedOriginal = data.getBooleanExtra("keyOfEasyPhotosResultSelectedOriginal", false);
            Photo photo = resultPhotos.get(0);

            System.out.println(photo.type + "---" + photo.toString());
            // The upload runs only when the result list is non-null and holds at least one photo;
            // its local path is wrapped in a File.
            if (resultPhotos != null && resultPhotos.size() > 0) {
                upDataFile(new File(resultPhotos.get(0).path));
            }
        }


    }


    /**
     * Builds a multipart form with one part keyed "file", named from the current millisecond time
     * plus ".jpg" (for example 123456789.jpg) whatever the real format, and uploads its parts;
     * with a null file the parts list is empty and the request is still sent.
     */
    private void upDataFile(File file) {

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (file != null) {
            // MediaType.parse() 里面是上传的文件类型。
            RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            String filename = System.currentTimeMillis() + ".jpg";
            // 参数分别为， 请求key ，文件名称 ， RequestBody
            builder.addFormDataPart("file", filename, body);

        }
        List<MultipartBody.Part> parts = builder.build().parts();
        httpWorking.uploadFile(parts).enqueue(new Callback<HashMapModel>() {
            @Override
            public void onResponse(Call<HashMapModel> call, Response<HashMapModel> response) {
                HashMapModel model = response.body();
                if (model != null) {
                    // A 200 reply's "url" entry is inserted into the editor as an image with empty
                    // alt text; any other code or an empty body gives the same retry toast as a
                    // network failure.
                    if (model.code.equals("200")) {
                        HashMap<String, String> data = model.data;
                        mEditor.insertImage(data.get("url"), "");
                    } else {
                        toast("上传失败，请重新上传");
                    }
                } else {
                    toast("上传失败，请重新上传");
                }
            }

            @Override
            public void onFailure(Call<HashMapModel> call, Throwable t) {
                toast("上传失败，请重新上传");
            }
        });


    }

    /**
     * Does nothing for id -1. Otherwise it shows the progress dialog and requests the article as
     * "user" when the preferences say logged in and the token is non-empty, else as "visitor".
     */
    private void getArticleDetail(int id) {

        if (-1 != id) {
            progressDialog.show();
            //请求文章详情
            String type = "visitor";
            if (manager.getIsLogin() && !manager.getToken().equals("")) {
                type = "user";
            }
            httpWorking.getEssay(id, type).enqueue(new Callback<ArticleDetailModel.ArticleDetailInfo>() {
                @Override
                public void onResponse(Call<ArticleDetailModel.ArticleDetailInfo> call, Response<ArticleDetailModel.ArticleDetailInfo> response) {
                    ArticleDetailModel.ArticleDetailInfo detailInfo = response.body();
                    // The dialog is dismissed on every response before the body is checked, and
                    // also on failure, so it never stays open after the request ends; codes other
                    // than 200 leave the editor as it was, with no message.
                    progressDialog.dismiss();
                    if (detailInfo != null) {
                        if (detailInfo.code == 200) {
                            data = detailInfo.data;
                            if (data == null) return;
                            // Fills the editor with the stored HTML and the title field with the
                            // article name, so publishing or saving sends the edited versions
                            // back.
                            mEditor.setHtml(data.details);
                            ed_title.setText(data.name);

                        }
                    }
                }

                @Override
                public void onFailure(Call<ArticleDetailModel.ArticleDetailInfo> call, Throwable t) {
                    progressDialog.dismiss();
                    t.printStackTrace();
                }
            });


        }
    }

    /**
     * Reads the internal Window styleable array by reflection, resolves it against this activity's
     * theme and calls the hidden ActivityInfo.isTranslucentOrFloating on it; any reflection
     * failure is printed and yields false, which makes initViews request portrait.
     */
    private boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            try {
                Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
                m.setAccessible(true);
                isTranslucentOrFloating = (boolean) m.invoke(null, ta);
                m.setAccessible(false);
            } finally {
                // The finally block recycles the TypedArray even when the method lookup or call
                // throws.
                ta.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }

    /**
     * Cancels the progress dialog after the default back handling so a pending detail load does
     * not leave it showing; the system back key skips the leave confirmation used by the back
     * icon.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }
}
