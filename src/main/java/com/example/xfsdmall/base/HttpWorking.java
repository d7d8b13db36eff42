/*
 * Builds unexecuted Retrofit calls for the app's backend API. Each public method turns its
 * arguments into the shape the matching ApiService method takes: a string map, a JSON RequestBody,
 * a list of multipart parts or plain arguments. The token from the preference manager is always
 * passed first. The MYPreferenceManager built in the constructor is the only state; it supplies
 * the token on every call and the stored "deviceToken" for the login and binding requests. The
 * caller must execute or enqueue the returned Call and read its typed response.
 */
package com.example.xfsdmall.base;

import android.content.Context;

import com.example.xfsdmall.Pay.WXPayInfo;
import com.example.xfsdmall.index.model.AppVersionModel;
import com.example.xfsdmall.index.model.ArticleDetailModel;
import com.example.xfsdmall.index.model.ArticleInfo;
import com.example.xfsdmall.index.model.CategoryInfo;
import com.example.xfsdmall.index.model.CategoryKPModel;
import com.example.xfsdmall.index.model.CategorySelectModel;
import com.example.xfsdmall.index.model.CommentModel;
import com.example.xfsdmall.index.model.CouponModel;
import com.example.xfsdmall.index.model.DoctoAreaModel;
import com.example.xfsdmall.index.model.DoctoHospitalModel;
import com.example.xfsdmall.index.model.DoctorDetailModel;
import com.example.xfsdmall.index.model.DoctorKsModel;
import com.example.xfsdmall.index.model.DoctorListlModel;
import com.example.xfsdmall.index.model.IndexInfo;
import com.example.xfsdmall.index.model.IndexModel;
import com.example.xfsdmall.index.model.MessageModel;
import com.example.xfsdmall.mine.login.model.HashMapModel;
import com.example.xfsdmall.mine.login.model.SpredInfo;
import com.example.xfsdmall.mine.login.model.SpredListModel;
import com.example.xfsdmall.mine.login.model.UserInfo;
import com.example.xfsdmall.mine.login.model.YwYDoctorModel;
import com.example.xfsdmall.shopping.model.AddressModel;
import com.example.xfsdmall.shopping.model.GoodsListModel;
import com.example.xfsdmall.shopping.model.ShopGoodDetailModel;
import com.example.xfsdmall.shopping.model.ShopGoodInfo;
import com.example.xfsdmall.shopping.model.ShopOrderModel;
import com.example.xfsdmall.shopping.model.ShoporderStatus;
import com.example.xfsdmall.shopping.model.SpecificationModel;
import com.example.xfsdmall.shopping.model.WuLiuModel;
import com.example.xfsdmall.utils.MYPreferenceManager;

import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Each method creates a fresh ApiService proxy from RetrofitFactory.getRetrofit() and calls
 * getToken() while building the request, not in the constructor, so each request carries whatever
 * the manager returns at that moment.
 */
public class HttpWorking {
    /**
     * Set once in the constructor; every method reads the token from it, and the login and binding
     * methods also read the "deviceToken" string.
     */
    private MYPreferenceManager manager;
    public HttpWorking(Context mContext) {
        // The Context is used only to build the preference manager; this class keeps no other
        // reference to it.
        manager=new MYPreferenceManager(mContext);
    }
    /**
     * mobile and type go into the string map unchanged; nothing is checked here, so empty values
     * reach ApiService as given.
     */
    public Call<UserInfo> getAuthCode(String mobile, String type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("type", type);
        return RetrofitFactory.getRetrofit().create(ApiService.class).getAuthCode(manager.getToken(), map);
    }    public Call<UserInfo> quickLogin(String mobile,String code,String versionNo) {
        // device is read from the preference key "deviceToken" and source is fixed at "1";
        // binding, bindThirdParty, login and thirdPartyLogin add the same two keys.
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("code", code);
        map.put("device", manager.getString("deviceToken"));
        map.put("source", "1");
        map.put("versionNo", versionNo);
        return RetrofitFactory.getRetrofit().create(ApiService.class).quickLogin(manager.getToken(), map);
    }
    /**
     * Extends the quick-login fields with type and uid, so one map carries mobile, code, type,
     * uid, device, source and versionNo.
     */
    public Call<UserInfo> binding(String mobile,String code,String type,String uid,String versionNo) {
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("code", code);
        map.put("type", type);
        map.put("uid", uid);
        map.put("device", manager.getString("deviceToken"));
        map.put("source", "1");
        map.put("versionNo", versionNo);
        return RetrofitFactory.getRetrofit().create(ApiService.class).binding(manager.getToken(), map);
    }
    /**
     * No verification code is sent here; name and iconurl take its place, and the response is
     * typed as HashMapModel rather than UserInfo.
     */
    public Call<HashMapModel> bindThirdParty(String mobile,String name,String type,String iconurl,String uid,String versionNo) {
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("name", name);
        map.put("type", type);
        map.put("iconurl", iconurl);
        map.put("uid", uid);
        map.put("device", manager.getString("deviceToken"));
        map.put("source", "1");
        map.put("versionNo", versionNo);
        return RetrofitFactory.getRetrofit().create(ApiService.class).bindThirdParty(manager.getToken(), map);
    }
    /**
     * loginName and password are put into the map unaltered, next to the same source and device
     * keys the other login methods send.
     */
    public Call<UserInfo> login(String loginName, String password, String versionNo) {
        HashMap<String, String> map = new HashMap<>();
        map.put("loginName", loginName);
        map.put("password", password);
        map.put("source", "1");
        map.put("device", manager.getString("deviceToken"));
        map.put("versionNo", versionNo);
        return RetrofitFactory.getRetrofit().create(ApiService.class).login(manager.getToken(), map);
    }
    /**
     * gender, iconurl, name, type and uid come from the caller, while mobile is supplied by this
     * method itself rather than taken as an argument.
     */
    public Call<UserInfo> thirdPartyLogin(String gender,String iconurl,String name,String type,String uid,String versionNo) {
        HashMap<String, String> map = new HashMap<>();
        map.put("gender", gender);
        map.put("iconurl", iconurl);
        map.put("name", name);
        map.put("uid", uid);
        map.put("mobile", "");
        map.put("device", manager.getString("deviceToken"));
        map.put("type", type);
        map.put("source", "1");
        map.put("versionNo", versionNo);
        return RetrofitFactory.getRetrofit().create(ApiService.class).thirdPartyLogin(manager.getToken(), map);
    }
    /**
     * Argument order differs from the key names: authCode is sent as "code" and password as
     * "newPwd", so callers pass the code second and the new password third.
     */
    public Call<HashMap<String, String>> resetPassword(String mobile, String authCode, String password) {
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("newPwd", password);
        map.put("code", authCode);
        return RetrofitFactory.getRetrofit().create(ApiService.class).resetPassword(manager.getToken(), map);
    }
    /**
     * The caller builds the multipart parts, and they are forwarded as they are; uploadFile,
     * uploadFile2, editQAData, comment and updateAvatar follow the same pattern.
     */
    public Call<HashMapModel> putUserInfo(  List<MultipartBody.Part> map) {
        return RetrofitFactory.getRetrofit().create(ApiService.class).putUserInfo(manager.getToken(), map);
    }
     public Call<HashMapModel> uploadFile(  List<MultipartBody.Part>map) {
        return RetrofitFactory.getRetrofit().create(ApiService.class).uploadFile(manager.getToken(), map);
    }
    public Call<HashMapModel> uploadFile2(  List<MultipartBody.Part> map) {
         return RetrofitFactory.getRetrofit().create(ApiService.class).uploadFile2(manager.getToken(), map);
     }

    /**
     * Takes nothing but the token, so the profile returned depends only on what the manager holds
     * at call time.
     */
    public Call<UserInfo> getUserInfo() {
        return RetrofitFactory.getRetrofit().create(ApiService.class).getUserInfo(manager.getToken());
    }

    /**
     * Sends a single "code" key; activeStatus below takes only the token.
     */
    public Call<HashMapModel> active( String code) {
        HashMap<String, String> map = new HashMap<>();
        map.put("code", code);
        return RetrofitFactory.getRetrofit().create(ApiService.class).active(manager.getToken(), map);
    }
    public Call<SpredInfo> activeStatus() {
        return RetrofitFactory.getRetrofit().create(ApiService.class).activeStatus(manager.getToken());
    }
    /**
     * Example: recordlist(3) sends type "1", pageNum "3" and pageSize "20". The int is turned into
     * text with + "", so zero or negative page numbers pass through unchecked.
     */
    public Call<SpredListModel.SpredListInfo> recordlist(int pageNum ) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "1");
        map.put("pageNum", pageNum+"");
        map.put("pageSize", "20");
        return RetrofitFactory.getRetrofit().create(ApiService.class).recordlist(manager.getToken(), map);
    }
    /**
     * The code argument travels under the key "content", with type fixed at "1".
     */
    public Call<HashMap<String, String>> invitation( String code) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "1");
        map.put("content", code);
        return RetrofitFactory.getRetrofit().create(ApiService.class).invitation(manager.getToken(), map);
    }

    public Call<IndexInfo> appHome() {
        return RetrofitFactory.getRetrofit().create(ApiService.class).appHome(manager.getToken());
    }
    /**
     * typeId is passed as a plain argument, not inside a map.
     */
    public Call<CategoryInfo> appSpecial(String typeId) {
        return RetrofitFactory.getRetrofit().create(ApiService.class).appSpecial(manager.getToken(),typeId);
    }
    /**
     * Chooses the third argument from login state. "spread_doctor" is sent only if getIsLogin() is
     * true and the token is not the empty string; otherwise "visitor" is sent. Example: a
     * logged-in state with an empty token still sends "visitor", because both conditions must
     * hold.
     */
    public Call<DoctorDetailModel.DoctorDetailInfo> getDoctor(int id) {
        if (manager.getIsLogin()&&!"".equals(manager.getToken())){
            return RetrofitFactory.getRetrofit().create(ApiService.class).getDoctor(manager.getToken(),id, "spread_doctor");
        }
        return   RetrofitFactory.getRetrofit().create(ApiService.class).getDoctor(manager.getToken(),id, "visitor");
    }
    /**
     * isPlat is forwarded untouched next to the numeric id.
     */
    public Call<ArticleDetailModel.ArticleDetailInfo> getEssay(int id,String isPlat) {
        return RetrofitFactory.getRetrofit().create(ApiService.class).getEssay(manager.getToken(),id,isPlat);
    }
    /**
     * All four filters are forwarded as given, and the page size is fixed at 20 in the call, so
     * pageNum is the only paging input.
     */
    public Call<DoctorListlModel.DoctorListlInfo> doctorlist(String hospitalId, String deptId, String professionalTitleId,
                               String sourceTypeId, int pageNum) {
        return RetrofitFactory.getRetrofit().create(ApiService.class).doctorlist(manager.getToken(), hospitalId, deptId,
                professionalTitleId, sourceTypeId, pageNum, 20);
    }
    public Call<DoctoHospitalModel.DoctoHospitalInfo> hospitalList() {
        return RetrofitFactory.getRetrofit().create(ApiService.class).hospitalList(manager.getToken());
    }
    public Call<DoctoHospitalModel.DoctoTitleInfo> titleAndGrade() {
        return RetrofitFactory.getRetrofit().create(ApiService.class).titleAndGrade(manager.getToken());
    }        public Call<DoctorKsModel.DoctorKsInfo> getDoctorKs() {
        // getDoctorKs and doctorDeptList both return DoctorKsModel.DoctorKsInfo but call different
        // ApiService methods.
        return RetrofitFactory.getRetrofit().create(ApiService.class).getDoctorKs(manager.getToken());
    }
    public Call<DoctorKsModel.DoctorKsInfo> doctorDeptList() {
        return RetrofitFactory.getRetrofit().create(ApiService.class).doctorDeptList(manager.getToken());
    }

    /**
     * adCode is a boxed Integer and is forwarded as is, null included.
     */
    public Call<DoctoAreaModel.DoctoAreaInfo> getAreaList(Integer adCode) {
        return RetrofitFactory.getRetrofit().create(ApiService.class).getAreaList(manager.getToken(), adCode);
    }

    //文章
    public Call<HashMapModel> essayadd( String details,
                                        String essayId,
                                        String title,
                                        String status,
                                        String userId,
                                        List<String> categoryIds) {
        // Uses a JSON body rather than a string map because categoryIds is a list, which
        // JSONObject wraps as a JSON array; source is fixed at "user".
        HashMap<String, Object> map = new HashMap<>();
        map.put("details", details);
        // essayId is sent as "id" and title as "name".
        map.put("id", essayId);
        map.put("name", title);
        map.put("status", status);
        map.put("userId", userId);
        map.put("source", "user");
        map.put("categoryIds", categoryIds);
        JSONObject jsonObject = new JSONObject(map);
        // The JSON text is sent with media type application/json and UTF-8, the same type every
        // JSON-bodied method in this class uses.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        return RetrofitFactory.getRetrofit().create(ApiService.class).essayadd(manager.getToken(), body);
    }
    //编辑文章
    public Call<HashMapModel> essayedit( String details,
                                         String essayId,
                                         String title,
                                         String status,
                                         String userId
                                      ) {
        // Sends the same id, name, details, status and userId mapping as essayadd but leaves out
        // source and categoryIds.
        HashMap<String, Object> map = new HashMap<>();
        map.put("details", details);
        map.put("id", essayId);
        map.put("name", title);
        map.put("status", status);
        map.put("userId", userId);
        JSONObject jsonObject = new JSONObject(map);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        return RetrofitFactory.getRetrofit().create(ApiService.class).essayedit(manager.getToken(), body);
    }
    //评论文章
    public Call<HashMapModel> commentessay(String arictileId,String type,String commentContent,
                                           String commentUserId,String isPlat,String parentId ,
                                           String replyUserId ) {
        // Maps caller names onto server keys: arictileId becomes "bizKey", type becomes "bizType"
        // and isPlat becomes "otherRuId". parentId and replyUserId are sent as given.
        HashMap<String, Object> map = new HashMap<>();
        map.put("bizKey", arictileId);
        map.put("bizType", type);
        map.put("commentContent", commentContent);
        map.put("commentUserId", commentUserId);
        map.put("otherRuId", isPlat);
        map.put("parentId", parentId);
        map.put("replyUserId", replyUserId);
        JSONObject jsonObject = new JSONObject(map);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        return RetrofitFactory.getRetrofit().create(ApiService.class).commentessay(manager.getToken(), body);
    }
    //回复评论
    public Call<HashMapModel> commentreplyessay(String arictileId,String type,String commentContent,
                                                String commentUserId,String isPlat,String parentId ,
                                                String replyUserId  ) {
        // Builds exactly the same body as commentessay; only the ApiService method called differs.
        HashMap<String, Object> map = new HashMap<>();
        map.put("bizKey", arictileId);
        map.put("bizType", type);
        map.put("commentContent", commentContent);
        map.put("commentUserId", commentUserId);
        map.put("otherRuId", isPlat);
        map.put("parentId", parentId);
        map.put("replyUserId", replyUserId);
        JSONObject jsonObject = new JSONObject(map);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        return RetrofitFactory.getRetrofit().create(ApiService.class).commentreplyessay(manager.getToken(), body);
    }
    //用户收藏文章
    public Call<HashMapModel> essaycollect(String arictileId ) {
        // The id is passed as one plain argument; essaydratsend, essaydelete, essaythumbUpOrShare
        // and attention use the same shape.
        return RetrofitFactory.getRetrofit().create(ApiService.class).essaycollect(manager.getToken(), arictileId);
    }
    public Call<HashMapModel> essaydratsend(String arictileId ) {
        return RetrofitFactory.getRetrofit().create(ApiService.class).essaydratsend(manager.getToken(), arictileId);
    }
    //获取二维码
    public Call<HashMap<String, String>> getQrCodeUrl() {
        // Takes no arguments and passes the fixed values 1 and 2; the getQrCodeUrl(String)
        // overload further down sends a map to a different ApiService overload.
        return RetrofitFactory.getRetrofit().create(ApiService.class).getQrCodeUrl(manager.getToken(), 1, 2);
    }

    //编辑问答
    public Call<HashMapModel> editQAData( List<MultipartBody.Part> map) {
        return RetrofitFactory.getRetrofit().create(ApiService.class).editQAData(manager.getToken(), map);
    }
    //删除文章
    public Call<HashMapModel> essaydelete(String arictileId ) {
        return RetrofitFactory.getRetrofit().create(ApiService.class).essaydelete(manager.getToken(), arictileId);
    }
    //我的收藏列表
    public Call<ArticleInfo> essaycollectessays(int type) {
        // Always asks for page 1 with 40 items, so this method cannot request any later page; only
        // type comes from the caller.
        return RetrofitFactory.getRetrofit().create(ApiService.class).essaycollectessays(manager.getToken(), 1, 40,type);
    }
    public Call<ShopGoodDetailModel.ShopGoodDetailInfoSearch2> essaycollectessays2() {
        // Uses the same fixed page 1 and size 40, with type hard-coded to 3 and a different
        // response type.
        return RetrofitFactory.getRetrofit().create(ApiService.class).essaycollectessays2(manager.getToken(), 1, 40,3);
    }
    //互联健康资讯列表
    public Call<ArticleDetailModel.ArticleDetailNewsInfo> essayList(String oId,String key,int pageNum) {
        // The page size here is 10, not the 20 that most lists in this class use.
        return RetrofitFactory.getRetrofit().create(ApiService.class).essayList(manager.getToken(), oId,key,pageNum, 10);
    }
    //推荐列表
    public Call<ArticleInfo> getRecommend(int doctorId,int pageNum,int pageSize,int type) {
        // The caller supplies every paging value, unlike most list methods here.
        return RetrofitFactory.getRetrofit().create(ApiService.class).getRecommend(manager.getToken(),doctorId,pageNum,
                pageSize,type);
    }
    public Call<IndexInfo> essayNewsList(int pageNum) {
        // Fixed page size 3 and the fixed tag "yq"; atWillEssayNewsList sends the same pair
        // without a page number.
        return RetrofitFactory.getRetrofit().create(ApiService.class).essayNewsList(manager.getToken(), pageNum, 3,"yq");
    }
    //首页热门问答
    public Call<IndexModel> appHomeHotQA(int pageNum,String keyword,String category) {
        // Page size 10; keyword and category are forwarded as given.
        return RetrofitFactory.getRetrofit().create(ApiService.class).appHomeHotQA(manager.getToken(), pageNum, 10,keyword,category);
    }
    public Call<IndexModel> atWillEssayNewsList() {
        return RetrofitFactory.getRetrofit().create(ApiService.class).atWillEssayNewsList(manager.getToken(), 3,"yq");
    }
    //点赞或分享
    public Call<HashMapModel> essaythumbUpOrShare(String arictileId) {
        return RetrofitFactory.getRetrofit().create(ApiService.class).essaythumbUpOrShare(manager.getToken(), arictileId);
    }
    //关注
    public Call<HashMapModel> attention(String arictileId) {
        return RetrofitFactory.getRetrofit().create(ApiService.class).attention(manager.getToken(), arictileId);
    }
    //app版本更新
    public Call<AppVersionModel.AppVersionInfo> appVersion() {
        // Passes the fixed value 1 alongside the token.
        return RetrofitFactory.getRetrofit().create(ApiService.class).appVersion(manager.getToken(),1);
    }
    //草稿箱
    public Call<ArticleInfo> essaydraft() {
        return RetrofitFactory.getRetrofit().create(ApiService.class).draft(manager.getToken());
    }
    //发表列表
    public Call<ArticleInfo> essaypublishList(Integer userId) {
        // userId is a boxed Integer, forwarded with the fixed string "user".
        return RetrofitFactory.getRetrofit().create(ApiService.class).essaypublishList(manager.getToken(), userId,"user");
    }
    //收藏文章列表
    public Call<ArticleInfo> essayscollect() {
        return RetrofitFactory.getRetrofit().create(ApiService.class).essayscollect(manager.getToken());
    }
    //评论列表
    public Call<CommentModel.CommentInfo> essaycommentsList(int id) {
        // Passes id with a fixed 20; essaycommentsreplyListList adds the fixed "user" and 1 after
        // the same 20.
        return RetrofitFactory.getRetrofit().create(ApiService.class).essaycommentsList(manager.getToken(), id, 20);
    }

    public Call<CommentModel.CommentReplyInfo> essaycommentsreplyListList(int id) {
        return RetrofitFactory.getRetrofit().create(ApiService.class).essaycommentsreplyListList(manager.getToken(), id, 20,"user",1);
    }
    //评论列表
    public Call<CommentModel.CommentInfo> essayComment(int id,int page,int type) {
        // page and type come from the caller, and no page size is passed.
        return RetrofitFactory.getRetrofit().create(ApiService.class).essayComment(manager.getToken(), id, page,type);
    }
    //我关注的医生
    public Call<DoctorListlModel.DoctorListlInfo> doctorattentionslist() {
        return RetrofitFactory.getRetrofit().create(ApiService.class).doctorattentionslist(manager.getToken());
    }
 //专区列表
 public Call<CategoryKPModel.CategoryKPInfo> essayzq() {
     return RetrofitFactory.getRetrofit().create(ApiService.class).essayzq(manager.getToken());
 }
  //获取K糖宝分类
 public Call<CategorySelectModel.CategorySelecInfo> kpcondition(int id) {
     return RetrofitFactory.getRetrofit().create(ApiService.class).kpcondition(manager.getToken(),id);
 }
//K糖宝根据分类获取下面文章
 public Call<ArticleInfo> kpposarticle(List<Integer> map,int pageNum,int pageSize,int tagId) {
     // The list of Integer ids is forwarded as is, together with caller-supplied paging and tagId.
     return RetrofitFactory.getRetrofit().create(ApiService.class).kpposarticle(manager.getToken(),map,pageNum,
     pageSize,tagId);
 }
 //搜索文章
 public Call<IndexInfo> search(String key,int pageNum) {
     // Only 3 results per page here, compared with 20 in searchMore and searchRecommend.
     return RetrofitFactory.getRetrofit().create(ApiService.class).search(manager.getToken(),key,pageNum,3);
 }
 /*获取更多搜索结果*/
 public Call<IndexInfo> searchMore(String key,int pageNum,String type) {
     // Parameter order differs from the call: pageNum comes before type in this signature, but
     // type is passed before pageNum to ApiService, followed by the fixed size 20.
     return RetrofitFactory.getRetrofit().create(ApiService.class).searchMore(manager.getToken(),key,type,pageNum,20);
 }
 //搜索推荐
 public Call<IndexInfo> searchRecommend(int pageNum) {
     return RetrofitFactory.getRetrofit().create(ApiService.class).searchRecommend(manager.getToken(),pageNum,20);
 }  //获取商品推荐
 public Call<ShopGoodInfo> appGoods() {
     return RetrofitFactory.getRetrofit().create(ApiService.class).appGoods(manager.getToken());
 }

    /**
     * Adds only the keys that carry a value. sort, typeId and tagId are skipped when null or
     * empty, but brandId and sortType are skipped only when null, so an empty brandId is still
     * sent. Example: goodsList(null, 2, "", "asc", "5", null) sends pageNum "2", pageSize "20",
     * sortType "asc" and typeId "5".
     */
    public Call<GoodsListModel.GoodsListModelInfo> goodsList(String brandId,int pageNum,
                                                             String sort,String sortType, String typeId ,String tagId) {
        HashMap<String, String> map = new HashMap<>();
        if (brandId!=null) {
            map.put("brandId", brandId);
        }
        map.put("pageNum", pageNum+"");
        map.put("pageSize", "20");
        if (sort!=null&&!"".equals(sort)) {
            map.put("sort", sort);
        }
        if (sortType!=null) {
            map.put("sortType", sortType);
        }

        if (typeId!=null&&!"".equals(typeId)) {
            map.put("typeId", typeId);
        }
        if (tagId!=null&&!"".equals(tagId)) {
            map.put("tagId", tagId);
        }
        return RetrofitFactory.getRetrofit().create(ApiService.class).goodsList(manager.getToken(), map);
    }
    //添加购物车
    public Call<HashMap<String, String>> addShoppingCart( String productId,
                                                          int number,
                                                          int newProductId) {
        // Calls ApiService.editCart. productId is left out when null, and newProductId is left out
        // when it equals -1. Example: ("12", 3, -1) sends only productId "12" and number "3".
        HashMap<String, String> map = new HashMap<>();
             if (productId!=null) {
                     map.put("productId", productId);
                 }
        map.put("number", number+"");
     if (-1!=newProductId) {
    map.put("newProductId", newProductId+"");
    }
 return RetrofitFactory.getRetrofit().create(ApiService.class).editCart(manager.getToken(), map);
  }
     //商品详情收藏
     public Call<HashMap<String, String>> collect(String id) {
         // id is left out when null, which leaves an empty map.
         HashMap<String, String> map = new HashMap<>();
             if (id!=null) {
                     map.put("id", id);
                 }
    return RetrofitFactory.getRetrofit().create(ApiService.class).collect(manager.getToken(), map);
  }
     //删除购物车商品
     public Call<HashMap<String, String>> delShoppingCart(String  ids) {
         // ids is a single String passed unchanged and skipped only when null.
         HashMap<String, String> map = new HashMap<>();
             if (ids!=null) {
                     map.put("ids", ids);
                 }
    return RetrofitFactory.getRetrofit().create(ApiService.class).delShoppingCart(manager.getToken(), map);
  }
  //商品评论列表
     public Call<ShopGoodDetailModel.ShopGoodDetailInfoSearch> commentData(String productId,int pageNum) {
         // productId is sent under the key "id", with a fixed page size of 20.
         HashMap<String, String> map = new HashMap<>();
        if (productId!=null) {
                     map.put("id", productId);
                 }
         map.put("pageNum", pageNum+"");
         map.put("pageSize", "20");
         return RetrofitFactory.getRetrofit().create(ApiService.class).commentData(manager.getToken(), map);
  }

    //关键字医生列表
    public Call<DoctorListlModel.YwYDoctorListlInfo> getByKeywords(String keywords,int pageNum) {
        // Page size 50; keywords is left out when null, but an empty string is still sent.
        HashMap<String, String> map = new HashMap<>();
        if (keywords!=null) {
            map.put("keywords", keywords);
        }
        map.put("pageNum", pageNum+"");
        map.put("pageSize", "50");
        return RetrofitFactory.getRetrofit().create(ApiService.class).getByKeywords(manager.getToken(), map);
    }

  //查看商品详情
    public Call<ShopGoodDetailModel.ShopGoodDetailInfo> detail(String productId,String provinceCode,String type   ) {
        // Only id is null-guarded; provinceCode and type are put even when null. The detail()
        // overload without arguments further down calls a different ApiService method.
        HashMap<String, String> map = new HashMap<>();
        if (productId!=null) {
            map.put("id", productId);
        }
        map.put("provinceCode",provinceCode );
        map.put("type",type);
        return RetrofitFactory.getRetrofit().create(ApiService.class).detail(manager.getToken(), map);
    }
    //获取规格
    public Call<SpecificationModel> norms(String productId) {
        // Omits id when null, so the request then carries only the token and an empty map.
        HashMap<String, String> map = new HashMap<>();
        if (productId!=null) {
            map.put("id", productId);
        }
        return RetrofitFactory.getRetrofit().create(ApiService.class).norms(manager.getToken(), map);
    }

    /*秒杀商品*/
    public Call<HashMapModel> seckill(  int pageNum) {
        // Fixed page size 20; pageNum is the only input.
        HashMap<String, String> map = new HashMap<>();
        map.put("pageNum", pageNum+"");
        map.put("pageSize", "20");
        return RetrofitFactory.getRetrofit().create(ApiService.class).seckill(manager.getToken(), map);
    }
    //商品分享
    public Call<HashMapModel> share(String id  ) {
        // Takes a String id and skips it when null; sharegoods below takes an int and always sends
        // "id".
        HashMap<String, String> map = new HashMap<>();
        if (id!=null) {
            map.put("id", id);
        }
        return RetrofitFactory.getRetrofit().create(ApiService.class).share(manager.getToken(), map);
    }
    /**
     * Sends an empty map with the token; address, notice and unread do the same.
     */
    public Call<HashMapModel> type(   ) {
        HashMap<String, String> map = new HashMap<>();
        return RetrofitFactory.getRetrofit().create(ApiService.class).type(manager.getToken(), map);
    }
    //查看商品邮费
    public Call<ShopGoodDetailModel.ShopGoodDetailInfo> postFee(String goodsId,String provinceCode,String normsId   ) {
        // goodsId is the only optional key; provinceCode and normsId are always put, null
        // included.
        HashMap<String, String> map = new HashMap<>();
        if (goodsId!=null) {
            map.put("goodsId", goodsId);
        }
        map.put("provinceCode",provinceCode );
        map.put("normsId",normsId );
        return RetrofitFactory.getRetrofit().create(ApiService.class).postFee(manager.getToken(), map);
    }
    /**
     * pageNum is already a String, so + "" only changes a null into the text "null".
     */
    public Call<GoodsListModel.GoodsListModelInfo> shoppingCart( String  pageNum) {
        HashMap<String, String> map = new HashMap<>();
        map.put("pageNum", pageNum+"");
        map.put("pageSize", "20");
        return RetrofitFactory.getRetrofit().create(ApiService.class).shoppingCart(manager.getToken(), map);
    }
    //评论
    public Call<HashMap<String, String>> comment(   List<MultipartBody.Part>  map) {
        return RetrofitFactory.getRetrofit().create(ApiService.class).comment(manager.getToken(), map);
    }
    /**
     * orderId and type go in as given; payResult sends the same two keys but returns a plain
     * string map instead of WXPayInfo.PayInfo.
     */
    public Call<WXPayInfo.PayInfo> signOrder(String orderId ,String type ) {
        HashMap<String, String> map = new HashMap<>();
        map.put("orderId", orderId);
        map.put("type", type);
        return RetrofitFactory.getRetrofit().create(ApiService.class).signOrder(manager.getToken(), map);
    }
    public Call<HashMap<String, String>> payResult(String orderId ,String type ) {
        HashMap<String, String> map = new HashMap<>();
        map.put("orderId", orderId);
        map.put("type", type);
        return RetrofitFactory.getRetrofit().create(ApiService.class).payResult(manager.getToken(), map);
    }
    /**
     * Uses a JSON body so goodsDtoList stays a nested JSON array. couponRecordId -1 leaves out the
     * coupon key. Any other value, 0 included, is put as a JSON number, while userAddressId stays
     * a string. The remark is always the same fixed text.
     */
    public Call<HashMapModel> add( JSONArray goodsDtoList, String userAddressId,int couponRecordId   ) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("goodsDtoList", goodsDtoList);
        map.put("userAddressId", userAddressId);
        if (couponRecordId!=-1) {
            map.put("couponRecordId", couponRecordId);
        }

        map.put("remark", "使用顺丰快递");
        JSONObject jsonObject = new JSONObject(map);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        return RetrofitFactory.getRetrofit().create(ApiService.class).add(manager.getToken(), body);
    }
    /**
     * Builds the same body as add in its own code; only the endpoint and the
     * ShopOrderModel.ShopOrderInfo response differ, so keeping the two bodies in step takes an
     * edit in both methods.
     */
    public Call<ShopOrderModel.ShopOrderInfo> confirmOrder( JSONArray goodsDtoList, String userAddressId,int couponRecordId   ) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("goodsDtoList", goodsDtoList);
        map.put("userAddressId", userAddressId);
        if (couponRecordId!=-1) {
            map.put("couponRecordId", couponRecordId);
        }
        map.put("remark", "使用顺丰快递");
        JSONObject jsonObject = new JSONObject(map);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        return RetrofitFactory.getRetrofit().create(ApiService.class).confirmOrder(manager.getToken(), body);
    }
    //获取地址
    public Call<AddressModel.AddressListInfo> address(   ) {
        HashMap<String, String> map = new HashMap<>();
        return RetrofitFactory.getRetrofit().create(ApiService.class).address(manager.getToken(), map);
    }//设为默认
    /**
     * Sends the address id as given.
     */
    public Call<HashMapModel> defaultaddress(   String id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        return RetrofitFactory.getRetrofit().create(ApiService.class).defaultaddress(manager.getToken(), map);
    }//删除地址
    public Call<HashMap<String, String>> del(   String id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        return RetrofitFactory.getRetrofit().create(ApiService.class).del(manager.getToken(), map);
    }//保存地址
    /**
     *
     * @param areaCode 区县区code
     * @param deliveryAddress 地址
     * @param id id 地址id
     * @param isDefault 0 是否默认只能有一个
     * @param receiverName 名字
     * @param receiverTel 电话
     * @return
     */
    public Call<HashMapModel> edit(   String areaCode, String deliveryAddress, String id, String isDefault,
                                      String receiverName, String receiverTel) {
        // Every value is put as given, including nulls and empty strings, and the map is printed
        // to standard output before the JSON body is built.
        HashMap<String, Object> map = new HashMap<>();
        map.put("areaCode", areaCode);
        map.put("deliveryAddress", deliveryAddress);
        map.put("id", id);
        map.put("isDefault", isDefault);
        map.put("receiverName", receiverName);
        map.put("receiverTel", receiverTel);
        System.out.println(map.toString());
        JSONObject jsonObject = new JSONObject(map);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        return RetrofitFactory.getRetrofit().create(ApiService.class).edit(manager.getToken(), body);
    }//保存地址
    /**
     *
     * @param areaCode 区县区code
     * @param deliveryAddress 地址
     * @param id id 地址id
     * @param isDefault 0 是否默认只能有一个
     * @param receiverName 名字
     * @param receiverTel 电话
     * @param orderId 订单id可写可不写
     * @return
     */
    public Call<HashMap<String, String>> edit2(   String areaCode, String deliveryAddress, String id, String isDefault,
                                                  String receiverName, String receiverTel,String orderId) {
        // Sends the same fields as edit plus orderId, which is put every time, whatever the caller
        // passes; the response is a plain string map rather than HashMapModel.
        HashMap<String, Object> map = new HashMap<>();
        map.put("areaCode", areaCode);
        map.put("deliveryAddress", deliveryAddress);
        map.put("orderId", orderId);
        map.put("id", id);
        map.put("isDefault", isDefault);
        map.put("receiverName", receiverName);
        map.put("receiverTel", receiverTel);
        System.out.println(map.toString());
        JSONObject jsonObject = new JSONObject(map);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        return RetrofitFactory.getRetrofit().create(ApiService.class).edit2(manager.getToken(), body);
    }

    //确认收货
    public Call<HashMap<String, String>> confirm(   String id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        return RetrofitFactory.getRetrofit().create(ApiService.class).confirm(manager.getToken(), map);
    }//删除订单
    /**
     * Sends both id and type, where confirm sends id alone.
     */
    public Call<HashMap<String, String>> delorder(   String id ,String type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("type", type);
        return RetrofitFactory.getRetrofit().create(ApiService.class).delorder(manager.getToken(), map);
    }
     //物流查询
    public Call<WuLiuModel.WuLiuModelInfo> delivery(   String id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        return RetrofitFactory.getRetrofit().create(ApiService.class).delivery(manager.getToken(), map);
    }
    //订单详情
    public Call<ShopOrderModel.ShopOrderInfo> orderdetail(   String id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        return RetrofitFactory.getRetrofit().create(ApiService.class).orderdetail(manager.getToken(), map);
    }
    /**
     * Uses the same "id" key as orderdetail but calls a different ApiService method.
     */
    public Call<ShopOrderModel.ShopOrderInfo> oldOrderDetailV1(   String id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        return RetrofitFactory.getRetrofit().create(ApiService.class).oldOrderDetailV1(manager.getToken(), map);
    }    public Call<ShopOrderModel.ShopOrderInfo> showComment(   String orderId) {
        // Uses the key "orderId" rather than the "id" the other order methods send.
        HashMap<String, String> map = new HashMap<>();
        map.put("orderId", orderId);
        return RetrofitFactory.getRetrofit().create(ApiService.class).showComment(manager.getToken(), map);
    }
    /**
     * type is sent alongside the fixed page size 20; oldOrderListV1 uses the same paging without
     * type.
     */
    public Call<ShopOrderModel.ShopOrderInfo> myOrder(   String pageNum,String type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("pageNum", pageNum+"");
        map.put("pageSize", "20");
        map.put("type",type);
        return RetrofitFactory.getRetrofit().create(ApiService.class).myOrder(manager.getToken(), map);
    }
    public Call<ShopOrderModel.ShopOrderLListInfo> oldOrderListV1(   String pageNum) {
        HashMap<String, String> map = new HashMap<>();
        map.put("pageNum", pageNum+"");
        map.put("pageSize", "20");
        return RetrofitFactory.getRetrofit().create(ApiService.class).oldOrderListV1(manager.getToken(), map);
    }

    public Call<MessageModel.MessageAllInfo> notice(   ) {
        HashMap<String, String> map = new HashMap<>();
        return RetrofitFactory.getRetrofit().create(ApiService.class).notice(manager.getToken(), map);
    }

    /**
     * The int noticeId is turned into text before it is put.
     */
    public Call<MessageModel.MessageInfo> getNotice(   int noticeId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("noticeId", noticeId+"");
        return RetrofitFactory.getRetrofit().create(ApiService.class).getNotice(manager.getToken(), map);
    }

    public Call<HashMapModel> noticeStatus(   String noticeId,String status,String type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("noticeId", noticeId);
        // status and type are already Strings, so + "" only turns a null into the text "null".
        map.put("status", status+"");
        map.put("type", type+"");
        return RetrofitFactory.getRetrofit().create(ApiService.class).noticeStatus(manager.getToken(), map);
    }

    /**
     * type and status are forwarded as given, next to the fixed page size 20.
     */
    public Call<MessageModel.MessageListInfo> noticeList(   String pageNum, String type,String status) {
        HashMap<String, String> map = new HashMap<>();
        map.put("pageNum", pageNum+"");
        map.put("pageSize", "20");
        map.put("type", type);
        map.put("status", status);
        return RetrofitFactory.getRetrofit().create(ApiService.class).noticeList(manager.getToken(), map);
    }

    public Call<MessageModel.MessageInfo> unread(   ) {
        HashMap<String, String> map = new HashMap<>();
        return RetrofitFactory.getRetrofit().create(ApiService.class).unread(manager.getToken(), map);
    }
    /**
     * Takes an int goodsId, so "id" is always present, unlike share.
     */
    public Call<HashMapModel> sharegoods(   int goodsId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", goodsId+"");
        return RetrofitFactory.getRetrofit().create(ApiService.class).sharegoods(manager.getToken(), map);
    }
   /**
    * Token-only request; h5, detail() and orderStatusNum have the same shape.
    */
   public Call<HashMap<String, String>> cancelAccount(    ) {
        return RetrofitFactory.getRetrofit().create(ApiService.class).cancelAccount(manager.getToken() );
    }

    public Call<HashMap<String, String>> collectCompon(   String couponId) {
        HashMap<String, String> map = new HashMap<>();
        // A null couponId becomes the text "null".
        map.put("couponId", couponId+"");
        map.put("source", "1");
        return RetrofitFactory.getRetrofit().create(ApiService.class).collectCompon(manager.getToken(), map);
    }
   public Call<HashMap<String, String>> h5(    ) {
        return RetrofitFactory.getRetrofit().create(ApiService.class).h5(manager.getToken() );
    }
    /**
     * Example: list(1, 2) sends pageNum "1", pageSize "20" and type "2".
     */
    public Call<CouponModel.CouPonInfo> list(   int pageNum,int type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("pageNum", pageNum+"");
        map.put("pageSize", "20");
        map.put("type", type+"");
        return RetrofitFactory.getRetrofit().create(ApiService.class).list(manager.getToken(), map);
    }

    //获取优惠券列表
    public Call<CouponModel.CouPonOrderInfo> couponlist(   int pageNum,int type,String price) {
        // price is sent under "payPrice" with a page size of 40, and + "" turns a null price into
        // "null".
        HashMap<String, String> map = new HashMap<>();

        map.put("pageNum", pageNum+"");
        map.put("pageSize", "40");
        map.put("type", type+"");
        map.put("payPrice", price+"");
        return RetrofitFactory.getRetrofit().create(ApiService.class).couponlist(manager.getToken(), map);
    }
   /**
    * Overloads the three-argument detail but calls ApiService.detail with only the token and
    * returns a plain string map.
    */
   public Call<HashMap<String, String>> detail(    ) {
        return RetrofitFactory.getRetrofit().create(ApiService.class).detail(manager.getToken() );
    }
    public Call<ShoporderStatus.ShoporderStatusInfo> orderStatusNum(    ) {
        return RetrofitFactory.getRetrofit().create(ApiService.class).orderStatusNum(manager.getToken() );
    }
    /**
     * Overloads the getQrCodeUrl() above; here a null type becomes the text "null" through + "".
     */
    public Call<HashMapModel> getQrCodeUrl(   String type) {
        HashMap<String, String> map = new HashMap<>();
        // source is fixed at "1".
        map.put("type", type+"");
        map.put("source", "1");
        return RetrofitFactory.getRetrofit().create(ApiService.class).getQrCodeUrl(manager.getToken(), map);
    }
    public Call<HashMapModel> getPosterQrCode(   String userId,String type) {
        HashMap<String, String> map = new HashMap<>();
        // userId is sent under "id" and becomes "null" when null, while type is put as given.
        map.put("id", userId+"");
        map.put("type", type);
        return RetrofitFactory.getRetrofit().create(ApiService.class).getPosterQrCode(manager.getToken(), map);
    }

    /**
     * commissionType is sent under "role", next to the fixed type "1" and page size 20.
     */
    public Call<SpredListModel.SpredModelDoctorInfo> spreadlist(   String commissionType,int pageNum) {
        HashMap<String, String> map = new HashMap<>();
        map.put("pageNum", pageNum+"");
        map.put("pageSize", "20");
        map.put("type", "1");
        map.put("role", commissionType);
        return RetrofitFactory.getRetrofit().create(ApiService.class).spreadlist(manager.getToken(), map);
    }
    //获取科室列表
    public Call<YwYDoctorModel.YwYKeshiInfo> ksTree(    ) {
        // ksTree, hospitalAreaList and professionalList each send an empty map with the token.
        HashMap<String, String> map = new HashMap<>();
        return RetrofitFactory.getRetrofit().create(ApiService.class).ksTree(manager.getToken(), map);
    }
    //分地区获取医院接口
    public Call<YwYDoctorModel.YwYHospitalInfo> hospitalAreaList(    ) {
        HashMap<String, String> map = new HashMap<>();
        return RetrofitFactory.getRetrofit().create(ApiService.class).hospitalAreaList(manager.getToken(), map);
    }
    //职称接口
    public Call<YwYDoctorModel.YwYZhichengInfo> professionalList(    ) {
        HashMap<String, String> map = new HashMap<>();
        return RetrofitFactory.getRetrofit().create(ApiService.class).professionalList(manager.getToken(), map);
    }
     //上传医生头像
    public Call<UserInfo> updateAvatar(  List<MultipartBody.Part> map) {
        return RetrofitFactory.getRetrofit().create(ApiService.class).updateAvatar(manager.getToken(), map);
    }
    /**
     * headImg is left out only when it equals the empty string, so a null headImg is still put.
     * userId goes under "id" here, whereas editForApp sends its id under "userId".
     */
    public Call<HashMapModel> baseDoctorEdit(String userId,String headImg,String realName) {
        HashMap<String, Object> map = new HashMap<>();
        if (!"".equals(headImg)){
            map.put("headImg", headImg);
        }

        map.put("id", userId);
        map.put("realName", realName);
        JSONObject jsonObject = new JSONObject(map);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        return RetrofitFactory.getRetrofit().create(ApiService.class).baseDoctorEdit(manager.getToken(), body);
    }
    //医生编辑
    /**
     *
     * @param professionalTitleId 职称id
     * @param sex
     * @return
     */
    public Call<HashMap<String, String>> editForApp(String id,
                                                    String headImg,
                                                    String realName,
                                                    String sex,
                                                    String mobile,
                                                    String professionalTitleId,
                                                    String professionalTitle,
                                                    String hospitalId,
                                                    String hospitalName,
                                                    String deptId,
                                                    String dept,
                                                    String remark) {
        // Each field is added only when it is not the empty string, so a caller passes "" to leave
        // a field out. Because "".equals(null) is false, a null argument is still put into the
        // map. Example: passing "" for every field except realName "A" yields a body with realName
        // alone.
        HashMap<String, Object> map = new HashMap<>();
        if (!"".equals(id)){
            map.put("userId", id);
        }
        if (!"".equals(headImg)){
            map.put("headImg", headImg);
        }
        if (!"".equals(realName)){
            map.put("realName", realName);
        }
        if (!"".equals(sex)){
            map.put("sex", sex);
        }
        if (!"".equals(mobile)){
            map.put("mobile", mobile);
        }
        if (!"".equals(professionalTitleId)){
            map.put("professionalTitleId", professionalTitleId);
        }
        if (!"".equals(professionalTitle)){
            map.put("professionalTitle", professionalTitle);
        }
        if (!"".equals(hospitalId)){
            map.put("hospitalId", hospitalId);
        }
        if (!"".equals(hospitalName)){
            map.put("hospitalName", hospitalName);
        }
        if (!"".equals(deptId)){
            map.put("deptId", deptId);
        }
        if (!"".equals(dept)){
            map.put("dept", dept);
        }
        if (!"".equals(remark)){
            map.put("remark", remark);
        }

        JSONObject jsonObject = new JSONObject(map);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        return RetrofitFactory.getRetrofit().create(ApiService.class).editForApp(manager.getToken(), body);
    }
    //关键字查询医院
    public Call<YwYDoctorModel.YwYSearchHostipalInfo> getHospotailByKey(String keyWords) {
        HashMap<String, String> map = new HashMap<>();
        // Only the first page of 50 results is requested.
        map.put("keyWords", keyWords);
        map.put("pageNum", "1");
        map.put("pageSize", "50");
        return RetrofitFactory.getRetrofit().create(ApiService.class).getHospotailByKey(manager.getToken(), map);
    }
    //shoppingCenterIndex
    public Call<ShopGoodDetailModel.APPShopGoodsInfo> shoppingCenterIndex(String pageSize  ) {
        // Always requests page 1; pageSize comes from the caller as a String, and + "" turns a
        // null into "null".
        HashMap<String, String> map = new HashMap<>();
        map.put("isMore", "");
        map.put("pageNum", "1");
        map.put("pageSize", pageSize+"");
        return RetrofitFactory.getRetrofit().create(ApiService.class).shoppingCenterIndex(manager.getToken(), map);
    }
    /**
     * A sectionId of "-1" leaves the sectionId key out, and the page size is 30. Example: ("2", 1,
     * "-1") sends only level "2", pageNum "1" and pageSize "30". A null sectionId passes the check
     * and is sent as "null".
     */
    public Call<ShopGoodDetailModel.APPShopGoodsInfo> goodsListBySectionId(String level, int pageNum,String sectionId  ) {
        HashMap<String, String> map = new HashMap<>();
        map.put("level", level);
        map.put("pageNum", pageNum+"");
        map.put("pageSize", "30");
        if (!"-1".equals(sectionId)){
            map.put("sectionId", sectionId+"");
        }
                return RetrofitFactory.getRetrofit().create(ApiService.class).goodsListBySectionId(manager.getToken(), map);
    }
}
