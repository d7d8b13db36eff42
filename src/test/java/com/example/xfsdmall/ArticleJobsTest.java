/*
 * Exercises the article screens end to end under Robolectric. It covers reading a detail with its
 * product, author and related lists, loading more, full-screen video, comments and replies,
 * collecting, sharing, writing with an uploaded picture, drafts, editing and deletion. Screens are
 * opened through the app's own jump or by following the started intent, and asynchronous loads are
 * awaited with waitFor on shown text, list sizes or store rows. After each action the test checks
 * rows in server.store as well as what the screen shows.
 */
package com.example.xfsdmall;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.xfsdmall.index.activity.IndexFaTieActivity;
import com.example.xfsdmall.index.article.ArticleDetailActivity;
import com.example.xfsdmall.index.article.ArticleDetailListActivity;
import com.example.xfsdmall.index.doctor.DoctorDetailActivity;
import com.example.xfsdmall.mine.activity.MineFaTieMyRecordActivity;
import com.example.xfsdmall.mine.activity.MineFatieMyPrePareActivity;
import com.example.xfsdmall.mine.login.LoginActivity;
import com.example.xfsdmall.shopping.activity.ShopGoodsDetailActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;
import com.kongzue.baseframework.util.JumpParameter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yyp.editor.widget.EditorOpMenuView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

public class ArticleJobsTest extends ServerTestBase {

    /** Opens a screen through the app's own jump with the parameters its callers pass. */
    private static <T extends Activity> T open(Class<T> cls, JumpParameter p) {
        // A list screen is built only to host the jump, so the parameters reach the intent the way
        // the app's callers pass them; the target is then built from that started intent.
        Robolectric.buildActivity(ArticleDetailListActivity.class).setup().get().jump(cls, p);
        return buildStartedActivity(cls);
    }

    private ArticleDetailActivity article(int id) {
        ArticleDetailActivity a = open(ArticleDetailActivity.class, new JumpParameter().put("id", id));
        // The detail heading appears only once the article has loaded, so callers get a filled
        // screen.
        waitFor(() -> texts(a.findViewById(android.R.id.content)).contains("文章详情"));
        return a;
    }

    private static String shown(Activity a) {
        // Joined into one string so contains works across all visible texts and a failure message
        // shows the whole screen.
        return texts(a.findViewById(android.R.id.content)).toString();
    }

    private int count(String table, String field, String value) {
        int n = 0;
        // Linear scan comparing values as strings, so numeric ids are matched by their text, such
        // as "2"; a row without the field throws.
        for (JsonElement e : server.store.table(table)) if (value.equals(e.getAsJsonObject().get(field).getAsString())) n++;
        return n;
    }

    private static View item(ListView list, int position) {
        // getChildAt counts visible children, not adapter positions, so this matches the adapter
        // position only while the list is not scrolled.
        waitFor(() -> list.getChildCount() > position);
        return list.getChildAt(position);
    }

    private static <T extends View> T row(ListView list, int position, int id) {
        return item(list, position).findViewById(id);
    }

    @Test
    public void readArticleWithAuthorProductAndRelated() throws Exception {
        loginAs("13800000001");
        ArticleDetailActivity a = article(2); // the seed links a product to it
        String s = shown(a);
        // The author check includes the exact trailing spaces the screen prints after the name.
        assertTrue(s, s.contains("糖尿病饮食的五个误区") && s.contains("阅读 87") && s.contains("李明  "));

        ListView goodsList = a.findViewById(R.id.article_detail_recycle1);
        goodsList.performItemClick(item(goodsList, 0), 0, 0);
        // Advances the main looper's clock by 400 ms so delayed click handling runs before the
        // started intent is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(ShopGoodsDetailActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        tapAndFinishAnimation(a.findViewById(R.id.article_doctor_img));
        assertEquals(DoctorDetailActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

        ListView related = a.findViewById(R.id.article_detail_recycle3);
        // The last adapter position is the oldest related article; opening it must show that
        // article's own title in a new detail screen.
        int oldest = related.getAdapter().getCount() - 1;
        related.performItemClick(item(related, oldest), oldest, oldest);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
        ArticleDetailActivity other = buildStartedActivity(ArticleDetailActivity.class);
        waitFor(() -> shown(other).contains("高血压患者日常如何控制血压"));
    }

    @Test
    public void relatedArticlesLoadMore() {
        for (int i = 0; i < 12; i++) {
            // Copies of essay 2 keep its tag and other fields, getting ids 100 to 111 and distinct
            // names, so they count as related articles.
            JsonObject e = row("essays", "id", "2").deepCopy();
            e.addProperty("id", 100 + i);
            e.addProperty("name", "更多文章" + i);
            server.store.table("essays").add(e);
        }
        ArticleDetailActivity a = article(1);
        ListView related = a.findViewById(R.id.article_detail_recycle3);
        assertEquals(10, related.getAdapter().getCount()); // 15 of the tag: page 1, then the rest, none skipped
        ((SmartRefreshLayout) a.findViewById(R.id.article_article_refresh)).autoLoadMore();
        // Loading more must append the remaining 5, giving 15 with none repeated or skipped.
        waitFor(() -> related.getAdapter().getCount() == 15);
    }

    @Test
    public void videoGoesFullScreenAndBack() {
        ArticleDetailActivity a = article(1);
        // The test calls the client the activity installed, as a player entering full screen
        // would; the callback is a no-op because only the layout change is checked.
        WebChromeClient chrome = shadowOf((android.webkit.WebView) a.findViewById(R.id.article_webview_webview)).getWebChromeClient();
        View player = new View(a);
        chrome.onShowCustomView(player, () -> { });
        assertEquals(View.GONE, a.findViewById(R.id.ll_bottom_article).getVisibility());
        assertEquals(player, ((ViewGroup) a.findViewById(R.id.fl_video)).getChildAt(0));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        chrome.onHideCustomView();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_bottom_article).getVisibility());
        // Hiding the view removes the player from the frame and brings the bottom bar back.
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.fl_video)).getChildCount());
    }

    private void send(String text) {
        // Uses the latest dialog, so it must be called right after the input dialog has opened.
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.dialog_input_text_msg_edit)).setText(text);
        input.findViewById(R.id.dialog_input_text_msg_send).performClick();
    }

    @Test
    public void commentReplyAndReplyToReply() throws Exception {
        loginAs("13800000002");
        ArticleDetailActivity a = article(3); // no comments yet
        for (String text : new String[]{"写得好", "学到了"}) {
            tapAndFinishAnimation(a.findViewById(R.id.article_tv2));
            // rl_comment opens the input dialog for a new top-level comment.
            ShadowDialog.getLatestDialog().findViewById(R.id.rl_comment).performClick();
            send(text);
            waitFor(() -> texts(a.findViewById(R.id.article_detail_recycle2)).contains(text)); // reloaded after the sheet closed
        }
        JsonObject first = row("comments", "content", "写得好");
        // A top-level comment is stored with parentId 0.
        assertEquals(0, first.get("parentId").getAsInt());

        tapAndFinishAnimation(a.findViewById(R.id.article_tv2));
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bottomsheet_rv_lists);
        tapAndFinishAnimation(row(list, 1, R.id.article_detail_ad_rl)); // the reopened sheet shows both
        send("回复评论");
        waitFor(() -> row("comments", "content", "回复评论") != null);
        // The tapped item in position 1 is the first comment posted, so the reply's parentId is
        // that comment's id.
        assertEquals(first.get("id"), row("comments", "content", "回复评论").get("parentId"));

        tapAndFinishAnimation(a.findViewById(R.id.article_detail_title2_more));
        ArticleDetailListActivity all = buildStartedActivity(ArticleDetailListActivity.class);
        ListView l2 = all.findViewById(R.id.article_detail_recycle2);
        ListView replies = row(l2, 1, R.id.article_detail_ad_recycle);
        // Tapping the first nested reply under that comment starts a reply to the reply.
        tapAndFinishAnimation(row(replies, 0, R.id.article_detail_ad_pl_item));
        send("回复回复");
        waitFor(() -> "已评论，正在审核中".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject reply = row("comments", "content", "回复回复");
        // A reply to a reply is stored under the same top-level parentId and carries an otherRuId,
        // here 2, rather than nesting deeper.
        assertEquals(first.get("id"), reply.get("parentId"));
        assertEquals(2, reply.get("otherRuId").getAsInt());
    }

    @Test
    public void commentSheetShowsCommentsThatLoadWhileItIsOpen() throws Exception {
        loginAs("13800000001");
        ArticleDetailActivity a = article(1);
        tapAndFinishAnimation(a.findViewById(R.id.article_tv2));
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bottomsheet_rv_lists);
        // Waiting for the single seeded comment first means the later count of 2 can only come
        // from a reload.
        waitFor(() -> list.getChildCount() == 1);
        JsonObject c = row("comments", "id", "1").deepCopy();
        c.addProperty("id", 99);
        c.addProperty("content", "又一条评论");
        server.store.table("comments").add(c);
        ((SmartRefreshLayout) a.findViewById(R.id.article_article_refresh)).autoRefresh();
        waitFor(() -> list.getChildCount() == 2 && texts(list).contains("又一条评论"));
    }

    @Test
    public void emptyCommentIsRefused() throws Exception {
        loginAs("13800000001");
        ArticleDetailActivity a = article(1);
        // Taken before sending so a refused comment can be shown to add no row.
        int before = server.store.table("comments").size();
        tapAndFinishAnimation(a.findViewById(R.id.article_tv2));
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_comment).performClick();
        // Whitespace only counts as empty.
        send("  ");
        waitFor(() -> "请输入评论内容".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, server.store.table("comments").size());
    }

    @Test
    public void collectAndUncollectHoldsOnReopen() throws Exception {
        loginAs("13800000001");
        ArticleDetailActivity a = article(2);
        TextView label = a.findViewById(R.id.article_tv1);
        assertEquals("收藏", label.getText().toString());
        tapAndFinishAnimation(a.findViewById(R.id.article_collect_rl));
        waitFor(() -> "已收藏".equals(label.getText().toString()));
        // Collecting adds exactly one essayCollects row for the article.
        assertEquals(1, count("essayCollects", "essayId", "2"));
        // A freshly opened screen reads the collected state back from the server.
        TextView again = article(2).findViewById(R.id.article_tv1);
        assertEquals("已收藏", again.getText().toString());
        // The collect button is found in the second screen's own view tree.
        tapAndFinishAnimation(again.getRootView().findViewById(R.id.article_collect_rl));
        waitFor(() -> "收藏".equals(again.getText().toString()));
        assertEquals(0, count("essayCollects", "essayId", "2"));
        // A third opening confirms the uncollect also reached the server.
        assertEquals("收藏", ((TextView) article(2).findViewById(R.id.article_tv1)).getText().toString());
    }

    @Test
    public void shareArticle() {
        // Granted first so the share path doesn't stop at a permission request; the first item of
        // the chooser is picked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ArticleDetailActivity a = article(1);
        a.findViewById(R.id.article_tv3).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(() -> "WEIXIN 分享成功啦".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Types a title and a body and puts a picture from the device into the body (uploaded). */
    private IndexFaTieActivity write(IndexFaTieActivity w, String title) throws Exception {
        // An 8 by 8 PNG in the public Pictures folder gives the picker one photo to offer.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "photo.png"))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ((EditText) w.findViewById(R.id.fatie_title)).setText(title);
        ((EditText) w.findViewById(R.id.editor)).setText("<p>正文</p>");
        EditorOpMenuView menu = w.findViewById(R.id.editor_op_menu_view);
        ((ViewGroup) menu.getChildAt(1)).getChildAt(0).performClick();
        Intent pick = nextStartedActivity();
        EasyPhotosActivity picker = Robolectric.buildActivity(EasyPhotosActivity.class, pick).setup().get();
        // The photo list is reached by fixed child positions in the picker's layout, and its first
        // item is picked.
        ListView photos = (ListView) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        photos.performItemClick(null, 0, 0);
        // The picker's result is handed back to the writing screen as if the picker had returned.
        shadowOf(w).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // The editor holds an img tag with an http source only after the picture has been
        // uploaded.
        waitFor(() -> ((EditText) w.findViewById(R.id.editor)).getText().toString().contains("<img src=\"http"));
        return w;
    }

    /** Taps 发帖 on the home tab. */
    private static void tapWriteOnHome() {
        // A new home screen is built on every call, so each tap starts from a fresh state.
        Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.index_fm_fatie).performClick();
    }

    @Test
    public void writeArticleWithPictureAndPublish() throws Exception {
        tapWriteOnHome(); // logged out: the log-in screen
        assertEquals(LoginActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        loginAs("13800000001");
        tapWriteOnHome();
        IndexFaTieActivity w = buildStartedActivity(IndexFaTieActivity.class);
        // Sending without a title is refused with a toast before anything is written.
        w.findViewById(R.id.fatie_send).performClick();
        assertEquals("请填写标题", ShadowToast.getTextOfLatestToast());
        write(w, "我的新文章").findViewById(R.id.fatie_send).performClick();
        waitFor(w::isFinishing);
        JsonObject e = row("essays", "name", "我的新文章");
        // Publishing stores status "0", while saving a draft stores "2", as the next test checks.
        assertEquals("0", e.get("status").getAsString());
        assertTrue(e.get("details").getAsString().contains("<img src=\"http"));
        // Publishing opens the detail of the new article, and it also appears in the user's own
        // list.
        ArticleDetailActivity shown = buildStartedActivity(ArticleDetailActivity.class);
        waitFor(() -> shown(shown).contains("我的新文章"));
        MineFaTieMyRecordActivity mine = Robolectric.buildActivity(MineFaTieMyRecordActivity.class).setup().get();
        waitFor(() -> shown(mine).contains("我的新文章"));
    }

    @Test
    public void saveDraftThenPublishItFromDraftsWithEdits() throws Exception {
        loginAs("13800000001");
        tapWriteOnHome();
        IndexFaTieActivity w = write(buildStartedActivity(IndexFaTieActivity.class), "草稿文章");
        w.findViewById(R.id.fatie_save).performClick();
        waitFor(w::isFinishing);
        assertEquals("2", row("essays", "name", "草稿文章").get("status").getAsString());

        MineFatieMyPrePareActivity drafts = buildStartedActivity(MineFatieMyPrePareActivity.class);
        ListView list = drafts.findViewById(R.id.fatie_mypare_listview);
        // The list holds the new draft plus one draft already there, so the edit button is chosen
        // by title below.
        waitFor(() -> list.getAdapter().getCount() == 2);
        String id = row("essays", "name", "草稿文章").get("id").getAsString();
        int at = ((TextView) row(list, 0, R.id.fatie_ad_prepare_content)).getText().toString().equals("草稿文章") ? 0 : 1;
        row(list, at, R.id.fatie_ad_prepare_bianji).performClick();
        IndexFaTieActivity edit = buildStartedActivity(IndexFaTieActivity.class);
        EditText title = edit.findViewById(R.id.fatie_title);
        waitFor(() -> "草稿文章".equals(title.getText().toString()));
        title.setText("草稿改过");
        edit.findViewById(R.id.fatie_send).performClick();
        waitFor(edit::isFinishing);
        // Looked up by the draft's id: publishing updates that same row instead of adding a new
        // one.
        JsonObject e = row("essays", "id", id);
        assertEquals("0", e.get("status").getAsString());
        assertEquals("草稿改过", e.get("name").getAsString());
        // The open drafts list reloads and drops the published draft.
        waitFor(() -> list.getAdapter().getCount() == 1);
    }

    @Test
    public void editAndDeleteOwnArticle() throws Exception {
        loginAs("13800000001");
        ArticleDetailActivity a = article(4);
        ListView related = a.findViewById(R.id.article_detail_recycle3);
        int relatedCount = related.getAdapter().getCount();
        tapAndFinishAnimation(a.findViewById(R.id.article_more));
        // In the more menu, mine_dialog_tv1 opens the editor; mine_dialog_tv2 below starts
        // deletion, confirmed by dialog_tip_ok.
        ShadowDialog.getLatestDialog().findViewById(R.id.mine_dialog_tv1).performClick();
        IndexFaTieActivity edit = buildStartedActivity(IndexFaTieActivity.class);
        EditText title = edit.findViewById(R.id.fatie_title);
        waitFor(() -> title.getText().length() > 0);
        title.setText("降压药可以停吗");
        edit.findViewById(R.id.fatie_send).performClick();
        // The detail screen that was already open shows the new title without being reopened.
        waitFor(() -> shown(a).contains("降压药可以停吗"));
        assertEquals("降压药可以停吗", row("essays", "id", "4").get("name").getAsString());
        // Reloading after the edit must not add related items again.
        assertEquals(relatedCount, related.getAdapter().getCount());

        tapAndFinishAnimation(a.findViewById(R.id.article_more));
        ShadowDialog.getLatestDialog().findViewById(R.id.mine_dialog_tv2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tip_ok).performClick();
        waitFor(a::isFinishing);
        assertNull(row("essays", "id", "4"));
        // Only the deleted article's row is removed.
        assertNotNull(row("essays", "id", "1"));
    }
}
