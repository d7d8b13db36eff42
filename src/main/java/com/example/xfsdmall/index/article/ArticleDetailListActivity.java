/*
 * Shows the comment thread for one article, identified by the "id" jump parameter, and lets a
 * logged-in user reply to a comment or to a nested reply. initDatas binds the adapter to the
 * shared data list and starts the comment fetch. The adapter's button callback plays a fade, then
 * opens the input dialog in mode 1 for a top-level comment or mode 2 for a nested reply, or jumps
 * to login. The dialog's send listener posts the reply through HttpWorking and reports the result
 * with a toast only; the list is not reloaded. When the dialog opens, the list scrolls by the
 * tapped row's top, and it scrolls back by the same amount when the dialog closes.
 */
package com.example.xfsdmall.index.article;

import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.xfsdmall.R;
import com.example.xfsdmall.base.HttpWorking;
import com.example.xfsdmall.index.adapter.AllRecommentListAdapter;
import com.example.xfsdmall.index.article.comment.InputTextMsgDialog;
import com.example.xfsdmall.index.model.CommentModel;
import com.example.xfsdmall.mine.login.LoginActivity;
import com.example.xfsdmall.mine.login.model.HashMapModel;
import com.example.xfsdmall.utils.MYPreferenceManager;
import com.example.xfsdmall.utils.view.ProgressDialog;
import com.kongzue.baseframework.BaseActivity;
import com.kongzue.baseframework.interfaces.BindView;
import com.kongzue.baseframework.interfaces.DarkNavigationBarTheme;
import com.kongzue.baseframework.interfaces.DarkStatusBarTheme;
import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.interfaces.NavigationBarBackgroundColor;
import com.kongzue.baseframework.util.JumpParameter;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The annotations are read by the base framework: they choose the layout and give dark status and
 * navigation bar icons on an opaque white navigation bar.
 */
@Layout(R.layout.index_ac_article_list)
@DarkStatusBarTheme(true)
@DarkNavigationBarTheme(true)
@NavigationBarBackgroundColor(r = 255, g = 255, b = 255, a = 255)
public class ArticleDetailListActivity extends BaseActivity {
    /**
     * Filled in from the layout by the framework's BindView handling, so it is usable only once
     * initDatas runs.
     */
    @BindView(R.id.article_detail_recycle2)
    private ListView recyclerView2;
    /**
     * Adapter over the same data list instance, so adding to data and calling notifyDataSetChanged
     * is enough to refresh the rows.
     */
    AllRecommentListAdapter recommentRecycleAdapter;
    @BindView(R.id.article_img_back)
    private ImageView img_back;
    private InputTextMsgDialog inputTextMsgDialog;
    /**
     * Top of the row the user tapped, kept so that the dialog's dismiss callback can undo the
     * scroll made when the dialog opened.
     */
    private int offsetY = 0;

    /**
     * Comments from the server, appended in place; each top-level comment may hold nested replies
     * in its child list.
     */
    List<CommentModel> data = new ArrayList<>();
    /**
     * Stays -1 when the jump parameter has no "id", and in that case getCommentList sends no
     * request.
     */
    int id = -1;
    private HttpWorking httpWorking;
    private ProgressDialog dialog;
    @BindView(R.id.article_detail_list_comment)
    private TextView tv_no_message;
    private MYPreferenceManager manager;

    @Override
    public void initViews() {
        // Only on API 26 with a translucent or floating window is orientation left unspecified;
        // every other case locks the screen to portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void initDatas(JumpParameter parameter) {
        manager = new MYPreferenceManager(this);
        id = parameter.getInt("id", -1);
        httpWorking = new HttpWorking(this);
        dialog = new ProgressDialog(this);
        recommentRecycleAdapter = new AllRecommentListAdapter(me, data);
        recyclerView2.setAdapter(recommentRecycleAdapter);
        // Started before the click listener is set; the listener only acts on taps, so this order
        // is harmless.
        getCommentList();
        recommentRecycleAdapter.setOnButtionClickListener(new AllRecommentListAdapter.OnItemButtonClickListener() {
            @Override
            public void onItemClicked(int position, View view, int replyposition) {
                final Animation loadAnimation = AnimationUtils.loadAnimation(me, R.anim.alpha_action);
                view.startAnimation(loadAnimation);

                loadAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        // Reply needs both a non-empty stored token and the login flag; otherwise
                        // the user is sent to the login screen.
                        if (!manager.getToken().equals("") && manager.getIsLogin()) {
                            // The adapter passes replyposition -1 for a tap on a top-level comment
                            // and a child index for a tap on a nested reply; the row's parent view
                            // is passed so its top can drive the scroll.
                            if (replyposition == -1) {
                                initInputTextMsgDialog((View) view.getParent(), 1, -1, position);
                            } else {
                                initInputTextMsgDialog((View) view.getParent(), 2, replyposition, position);
                            }
                        } else {
                            jump(LoginActivity.class);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {

                    }

                    @Override
                    public void onAnimationStart(Animation arg0) {

                    }
                });
            }
        });
    }

    /**
     * Fetches comments once for the current id and appends them to data, then shows the
     * empty-state text if nothing came back.
     */
    private void getCommentList() {
        if (-1 != id) {
            // Sends the arguments 1 and 40 with the article id; a single call loads all the rows
            // this screen shows.
            httpWorking.essayComment(id, 1, 40).enqueue(new Callback<CommentModel.CommentInfo>() {
                @Override
                public void onResponse(Call<CommentModel.CommentInfo> call, Response<CommentModel.CommentInfo> response) {
                    CommentModel.CommentInfo body = response.body();
                    // Dismissed on every response, whatever its status, and again in onFailure.
                    dialog.dismiss();
                    if (body != null) {
                        if (body.code == 200) {
                            if (body.data != null) {
                                // Appended rather than replaced, so a second call would show
                                // duplicate rows.
                                data.addAll(body.data);
                            }
                            if (data == null) {
                                return;
                            } else if (data.size() == 0) {
                                tv_no_message.setVisibility(View.VISIBLE);
                            } else {
                                tv_no_message.setVisibility(View.GONE);
                            }
                            // Runs only when the body code is 200; other codes leave the list and
                            // empty-state text untouched.
                            recommentRecycleAdapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onFailure(Call<CommentModel.CommentInfo> call, Throwable t) {
                    dialog.dismiss();
                    t.printStackTrace();
                }
            });
        }
    }

    @Override
    public void setEvents() {
        // The back arrow finishes only after the fade ends, so the tap feedback is visible first.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Animation loadAnimation = AnimationUtils.loadAnimation(me, R.anim.alpha_action);
                view.startAnimation(loadAnimation);
                loadAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        finish();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });
    }

    /**
     * isReply picks the hint and the request: 0 for a new comment, 1 to reply to data[position],
     * and 2 to reply to data[position].child[replyposition].
     */
    private void initInputTextMsgDialog(View view, final int isReply, final int replyposition, final int position) {
        // Clears any earlier dialog and nulls the field, so the check below always builds a new
        // dialog with this tap's hint and listener.
        dismissInputDialog();
        if (view != null) {
            // Example: a tapped row whose top is 300 px scrolls the list by 300 px so that row
            // sits near the top of the list; dismiss later scrolls it back by -300.
            offsetY = view.getTop();
            scrollLocation(offsetY);
        }
        if (inputTextMsgDialog == null) {
            inputTextMsgDialog = new InputTextMsgDialog(this, R.style.dialog_center);
            if (isReply == 0) {
                inputTextMsgDialog.setHint("留下你精彩的评论吧~~");
            }
            if (isReply == 1) {
                // position must be a valid index into data, or this get throws.
                CommentModel commentModel = data.get(position);
                inputTextMsgDialog.setHint("回复给@" + commentModel.commentUserName);
            }
            if (isReply == 2) {
                // The hint names replyUserName of the nested reply, not the top-level author.
                CommentModel commentModel = data.get(position).child.get(replyposition);
                inputTextMsgDialog.setHint("回复给@" + commentModel.replyUserName);
            }
            // The listener captures isReply, position and replyposition, so a send always targets
            // the row that opened this dialog.
            inputTextMsgDialog.setmOnTextSendListener(new InputTextMsgDialog.OnTextSendListener() {
                @Override
                public void onTextSend(String msg) {

                    // In every mode the article id goes as a string with "0" and empty strings for
                    // the other fields; a 200 code toasts a pending-review notice and any other
                    // code toasts the server message.
                    if (isReply == 0) {
                        //评论
                        httpWorking.commentessay(id + "", "0", msg, "", "", "", "").enqueue(new Callback<HashMapModel>() {
                            @Override
                            public void onResponse(Call<HashMapModel> call, Response<HashMapModel> response) {
                                HashMapModel body = response.body();
                                if (body != null && body.code.equals("200")) {
                                    toast("已评论，正在审核中");
                                } else if (body != null) {
                                    toast(body.msg);
                                }
                            }

                            @Override
                            public void onFailure(Call<HashMapModel> call, Throwable t) {

                            }
                        });
                    } else if (isReply == 1) {
                        //回复给评论
                        CommentModel commentModel = data.get(position);
                        // Mode 1 targets the top-level comment's author and id.
                        httpWorking.commentreplyessay(id + "", "0", msg, "", commentModel.commentUserId + "", commentModel.id + "", "").enqueue(new Callback<HashMapModel>() {
                            @Override
                            public void onResponse(Call<HashMapModel> call, Response<HashMapModel> response) {
                                HashMapModel body = response.body();
                                if (body != null && body.code.equals("200")) {
                                    toast("已评论，正在审核中");
                                } else if (body != null) {
                                    toast(body.msg);
                                }
                            }

                            @Override
                            public void onFailure(Call<HashMapModel> call, Throwable t) {

                            }
                        });
                    } else if (isReply == 2) {
                        //回复给评论
                        CommentModel commentModel = data.get(position).child.get(replyposition);
                        // Mode 2 sends the nested reply's replyUserId as the target user and the
                        // top-level comment's id, as the article screen does.
                        httpWorking.commentreplyessay(id + "", "0", msg, "", commentModel.replyUserId + "", data.get(position).id + "", "").enqueue(new Callback<HashMapModel>() {
                            // An empty onFailure means a network error shows no toast.
                            @Override
                            public void onResponse(Call<HashMapModel> call, Response<HashMapModel> response) {
                                HashMapModel body = response.body();
                                if (body != null && body.code.equals("200")) {
                                    toast("已评论，正在审核中");
                                } else if (body != null) {
                                    toast(body.msg);
                                }
                            }

                            @Override
                            public void onFailure(Call<HashMapModel> call, Throwable t) {

                            }
                        });
                    }
                }

                // Called by the dialog when it closes; it reverses the opening scroll using the
                // saved offsetY.
                @Override
                public void dismiss() {
                    scrollLocation(-offsetY);
                }
            });
        }
        // Always shows the dialog built above, since dismissInputDialog left the field null.
        showInputTextMsgDialog();
    }

    /**
     * Both dismisses and cancels, then drops the reference, so the next tap never reuses an old
     * dialog.
     */
    private void dismissInputDialog() {
        if (inputTextMsgDialog != null) {
            if (inputTextMsgDialog.isShowing()) {
                inputTextMsgDialog.dismiss();
            }
            // cancel runs even when the dialog is not showing.
            inputTextMsgDialog.cancel();
            inputTextMsgDialog = null;
        }
    }

    private void showInputTextMsgDialog() {
        inputTextMsgDialog.show();
    }

    /**
     * Positive values scroll the content up and negative values scroll it back; any exception is
     * logged and ignored.
     */
    public void scrollLocation(int l) {
        try {
            recyclerView2.smoothScrollBy(0, l);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the window style attributes through reflection and asks ActivityInfo's hidden static
     * check whether they make the window translucent or floating.
     */
    private boolean isTranslucentOrFloating() {
        boolean result = false;
        try {
            // Looks up the internal Window styleable array by class and field name; if either
            // lookup fails, the catch keeps the result false.
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            // The static method is invoked with a null receiver; the TypedArray is recycled only
            // on this success path.
            result = (boolean) m.invoke(null, ta);
            ta.recycle();
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * The parent handles the back press first, then any progress dialog is cancelled so it does
     * not outlive the screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if(dialog!=null) dialog.cancel();
    }
}
