/*
 * Declares the Retrofit endpoints the app calls on its backend: each abstract method maps to one
 * HTTP request whose relative path is resolved against BASE_URL, and Retrofit generates the
 * implementation from these annotations. Every method takes the Authorization header value as its
 * first argument, then sends its other inputs as query parameters, a RequestBody, or multipart
 * parts. Each method returns an unexecuted Call, so nothing is sent until the caller runs
 * execute() or enqueue(), and one Call can run only once (clone it to retry). The methods share no
 * state; the Call's type argument only chooses which model the response body is converted into.
 */
package com.example.xfsdmall.base;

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

import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Callers never implement this interface; Retrofit builds a proxy whose methods read the
 * annotations below to assemble the request.
 */
public interface ApiService {


    /**
     * Paths below carry no leading slash, so Retrofit appends them after the trailing slash of
     * this base, keeping the web-v segment; login, for example, resolves to this base followed by
     * api/user/exclude/login. A path starting with a slash would instead replace the web-v
     * segment.
     */
    public static final String BASE_URL = "https://service.example/web-v/";
    /**
     * Each entry of the map becomes one name=value query parameter, so the login data travels in
     * the URL and the POST body is empty. Retrofit throws before sending if the map, a key or a
     * value is null. Connection:close asks the server to close the socket after replying instead
     * of keeping it pooled.
     */
    @POST("api/user/exclude/login")
    @Headers({"Content-Type: application/json", "Accept: application/json","Connection:close"})
    Call<UserInfo> login(@Header("Authorization") String header, @QueryMap HashMap<String,String> params);

    /**
     * Returns UserInfo, like login, quickLogin and thirdPartyLogin, so one model parses the result
     * of all four.
     */
    @POST("api/user/exclude/thirdPartyLogin/binding")//第三方登录绑定手机号
    @Headers({"Content-Type: application/json", "Accept: application/json","Connection:close"})
    Call<UserInfo> binding(@Header("Authorization") String header,@QueryMap HashMap<String,String> params);

    /**
     * Overloaded with the QueryMap variant of getQrCodeUrl on the same path; this one sends source
     * and type as int query parameters and reads the reply as a plain string map, while the other
     * reads it as HashMapModel. Java picks the overload from the argument types.
     */
    @POST("api/user/user/getQrCodeUrl")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<HashMap<String,String>> getQrCodeUrl(@Header("Authorization") String header, @Query(value ="source",encoded = true) int source, @Query(value ="type",encoded = true) int type);

    /**
     * The path has no api/ prefix, so it resolves directly under the base.
     */
    @POST("common/sendCode")
    @Headers({"Content-Type: application/json", "Accept: application/json","Connection:close"})
    Call<UserInfo> getAuthCode(@Header("Authorization") String header, @QueryMap HashMap<String,String> params);

    /**
     * encoded = true stops Retrofit from percent-encoding attentionId, so the value is inserted as
     * given; an id containing & or = would split into extra query parameters, so callers must pass
     * an already URL-safe value.
     */
    @GET("doctor/attention")
    @Headers({"Content-Type: application/json", "Accept: application/json","Connection:close"})
    Call<HashMapModel> attention(@Header("Authorization") String header, @Query(value ="attentionId",encoded = true) String attentionId);

    /**
     * Nothing is sent besides the Authorization header.
     */
    @GET("doctor/attentions")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<DoctorListlModel.DoctorListlInfo> doctorattentionslist(@Header("Authorization") String header);

    @POST("comment/essay") //发表评论
    @Headers({"Content-Type: application/json", "Accept: application/json","Connection:close"})
    Call<HashMapModel> commentessay(@Header("Authorization") String header, @Body RequestBody requestBody);

    @POST("doctor/baseDoctorEdit")
    @Headers({"Content-Type: application/json", "Accept: application/json","Connection:close"})
    Call<HashMapModel> baseDoctorEdit(@Header("Authorization") String header, @Body RequestBody requestBody);

    /**
     * Data goes in the query string; with no body parameter, Retrofit sends an empty body because
     * POST requires one.
     */
    @POST("api/spread/salesman/active")
    @Headers({"Content-Type: application/json", "Accept: application/json","Connection:close"})
    Call<HashMapModel> active(@Header("Authorization") String header, @QueryMap HashMap<String,String> params);

    /**
     * Takes no parameters; the POST is sent with an empty body and only the headers.
     */
    @POST("api/spread/salesman/activeStatus")
    @Headers({"Content-Type: application/json", "Accept: application/json","Connection:close"})
    Call<SpredInfo> activeStatus(@Header("Authorization") String header);


    /**
     * Unlike most calls here, the reply is read into a raw HashMap of strings rather than a model
     * class.
     */
    @POST("api/spread/salesman/invitation")
    @Headers({"Content-Type: application/json", "Accept: application/json","Connection:close"})
    Call<HashMap<String,String>> invitation(@Header("Authorization") String header, @QueryMap HashMap<String,String> params);

    @POST("api/spread/record/list")
    @Headers({"Content-Type: application/json", "Accept: application/json","Connection:close"})
    Call<SpredListModel.SpredListInfo> recordlist(@Header("Authorization") String header, @QueryMap HashMap<String,String> params);

    /**
     * Only Connection:close is declared, so unlike recordlist no JSON Content-Type or Accept
     * header is added; parameters still travel in the query string.
     */
    @POST("api/spread/record/applist")
    @Headers("Connection:close")
    Call<SpredListModel.SpredModelDoctorInfo> spreadlist(@Header("Authorization") String header, @QueryMap HashMap<String,String> params);


    /**
     * Returns the same DoctorKsInfo model as doctorDeptList, so both department lists share one
     * parser.
     */
    @GET("doctor/exclude/getDoctorKs")
    @Headers("Connection:close")
    Call<DoctorKsModel.DoctorKsInfo> getDoctorKs(@Header("Authorization") String header);

    @POST("doctor/editForApp")
    @Headers({"Content-Type: application/json", "Accept: application/json","Connection:close"})
    Call<HashMap<String,String>> editForApp(@Header("Authorization") String header, @Body RequestBody requestBody);

    @Headers("Connection:close")
    @Multipart
    @POST("exclude/common/uploadFile")
    Call<HashMapModel> uploadFile2(@Header("Authorization") String header,@Part List<MultipartBody.Part> params);

    /**
     * Same multipart handling as uploadFile2, sent to the path without the exclude/ segment.
     */
    @Headers("Connection:close")
    @Multipart
    @POST("common/uploadFile")
    Call<HashMapModel> uploadFile(@Header("Authorization") String header,@Part List<MultipartBody.Part> params);

    /**
     * POST with no parameters; returns the same ArticleInfo model as the collection and
     * recommendation calls.
     */
    @POST("compound/draft/essay")
    @Headers({"Content-Type: application/json", "Accept: application/json","Connection:close"})
    Call<ArticleInfo> draft(@Header("Authorization") String header);

    /**
     * Unlike the other multipart uploads except editQAData, no Connection:close header is
     * declared, so the connection may be returned to the pool and reused.
     */
    @Multipart
    @POST("api/goods/comment")
    Call<HashMap<String,String>> comment(@Header("Authorization") String header,@Part List<MultipartBody.Part> params);

    /**
     * A GET carries no body, so all inputs must go through the map as query parameters.
     */
    @GET("api/goods/shoppingCart")
    @Headers("Connection:close")
    Call<GoodsListModel.GoodsListModelInfo> shoppingCart(@Header("Authorization") String header,@QueryMap HashMap<String,String> params);

    @GET("api/goods/exclude/norms")
    @Headers("Connection:close")
    Call<SpecificationModel> norms(@Header("Authorization") String header,@QueryMap HashMap<String,String> params);

    /**
     * Builds exactly the same request as share: same method, path, header and map handling, so
     * either method yields the same URL for the same map.
     */
    @GET("api/goods/exclude/share")
    @Headers("Connection:close")
    Call<HashMapModel> sharegoods(@Header("Authorization") String header,@QueryMap HashMap<String,String> params);

    /**
     * pageNum and pageSize are primitives and are always sent; tag is a String, so a null tag
     * leaves that parameter out of the URL. With encoded = true the tag must already be URL-safe.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json","Connection:close"})
    @POST("essay/exclude/essayNewsList")
    Call<IndexInfo> essayNewsList(@Header("Authorization") String header, @Query(value ="pageNum",encoded = true) int pageNum, @Query(value ="pageSize",encoded = true) int pageSize, @Query(value ="tag",encoded = true) String tag);

    /**
     * Sends the same request as essaycollectessays2; the two differ only in the model the response
     * is converted into, so the caller picks the method whose model matches the reply it expects.
     */
    @POST("compound/collect")
    @Headers({"Content-Type: application/json", "Accept: application/json","Connection:close"})
    Call<ArticleInfo> essaycollectessays(@Header("Authorization") String header,@Query(value ="pageNum",encoded = true) int pageNum,@Query(value ="pageSize",encoded = true) int pageSize,@Query(value ="type",encoded = true) int type);

    /**
     * Same path and parameters as essaycollectessays, but the reply is converted into
     * ShopGoodDetailInfoSearch2.
     */
    @POST("compound/collect")
    @Headers({"Content-Type: application/json", "Accept: application/json","Connection:close"})
    Call<ShopGoodDetailModel.ShopGoodDetailInfoSearch2> essaycollectessays2(@Header("Authorization") String header,@Query(value ="pageNum",encoded = true) int pageNum,@Query(value ="pageSize",encoded = true) int pageSize,@Query(value ="type",encoded = true) int type);

    @POST("essay/collect/essays")
    @Headers({"Content-Type: application/json", "Accept: application/json","Connection:close"})
    Call<ArticleInfo> essayscollect(@Header("Authorization") String header);

    /**
     * categoryId is an int and is always sent, even when zero.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json","Connection:close"})
    @POST("compound/exclude/condition")
    Call<CategorySelectModel.CategorySelecInfo> kpcondition(@Header("Authorization") String header,@Query(value ="categoryId",encoded = true) int categoryId);

    @Headers({"Content-Type: application/json", "Accept: application/json","Connection:close"})
    @POST("compound/exclude/pos")
    Call<ArticleInfo> kpposarticle(@Header("Authorization") String header,@Query(value ="categoryIds",encoded = true) List<Integer> categoryIds,@Query(value ="pageNum",encoded = true) int pageNum,@Query(value ="pageSize",encoded = true) int pageSize,@Query(value ="type",encoded = true) int type);

    @Headers("Connection:close")
    @POST("essay/exclude/getEssay")
    Call<ArticleDetailModel.ArticleDetailInfo> getEssay(@Header("Authorization") String Authorization
            , @Query("id") int id, @Query("source") String source);

    /**
     * The trailing slash in the path is kept, so the query string is appended after getDoctor/.
     */
    @GET("doctor/exclude/getDoctor/")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<DoctorDetailModel.DoctorDetailInfo> getDoctor(@Header("Authorization") String Authorization
            , @Query(value ="doctorId",encoded = true)int doctorId, @Query(value ="source",encoded = true)String source);

    /**
     * Takes only the header; the home data comes back as IndexInfo, the same model used by
     * essayNewsList and the search calls.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json","Connection:close"})
    @POST("api/front/exclude/appHome")
    Call<IndexInfo> appHome(@Header("Authorization") String header);

    /**
     * Paging is the only input besides the header; essayComment below adds a bizKey to scope the
     * list.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json","Connection:close"})
    @GET("comment/essay/comments")
    Call<CommentModel.CommentInfo> essaycommentsList(@Header("Authorization") String header
            , @Query(value ="pageNum",encoded = true) int pageNum
            , @Query(value ="pageSize",encoded = true) int pageSize);

    /**
     * bizKey, pageNum and pageSize are ints and are therefore always present in the URL.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json","Connection:close"})
    @GET("comment/exclude/essayComment")
    Call<CommentModel.CommentInfo> essayComment(@Header("Authorization") String header
            , @Query(value ="bizKey",encoded = true) int bizKey
            , @Query(value ="pageNum",encoded = true) int pageNum
            , @Query(value ="pageSize",encoded = true) int pageSize);

    /**
     * Sent as a POST with every input in the query string; source is a String, so null drops it
     * while the int parameters are always sent.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json","Connection:close"})
    @POST("comment/replyList")
    Call<CommentModel.CommentReplyInfo> essaycommentsreplyListList(@Header("Authorization") String header
            , @Query(value ="pageNum",encoded = true) int pageNum
            , @Query(value ="pageSize",encoded = true) int pageSize
            ,@Query(value ="source",encoded = true) String source
            , @Query(value ="type",encoded = true) int type);

    @Headers({"Content-Type: application/json", "Accept: application/json","Connection:close"})
    @POST("api/front/exclude/appSpecial")
    Call<CategoryInfo> appSpecial(@Header("Authorization") String header,@Query(value ="specialArea",encoded = true) String specialArea);

    /**
     * The four filter arguments are Strings, so passing null for any of them leaves that filter
     * out of the query entirely; pageNum and pageSize are always sent.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json","Connection:close"})
    @GET("doctor/exclude/list")
    Call<DoctorListlModel.DoctorListlInfo> doctorlist(@Header("Authorization") String header
            , @Query(value ="areaCode",encoded = true) String areaCode, @Query(value ="deptId",encoded = true) String deptId,
                                                      @Query(value ="titleId",encoded = true) String titleId
            , @Query(value ="grade",encoded = true) String grade, @Query(value ="pageNum",encoded = true) int pageNum,
            @Query(value ="pageSize",encoded = true) int pageSize);


    /**
     * As with doctorlist, a null source or tagId is omitted from the URL rather than sent as an
     * empty value.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json","Connection:close"})
    @POST("essay/exclude/essayList")
    Call<ArticleDetailModel.ArticleDetailNewsInfo> essayList(@Header("Authorization") String header
            , @Query(value ="source",encoded = true) String source, @Query(value ="tagId",encoded = true) String tagId,
                                                             @Query(value ="pageNum",encoded = true) int pageNum
            , @Query(value ="pageSize",encoded = true) int pageSize);

    /**
     * Takes only the header and reads the reply into CategoryKPInfo.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json","Connection:close"})
    @GET("essay/exclude/zq")
    Call<CategoryKPModel.CategoryKPInfo> essayzq(@Header("Authorization") String header);


    /**
     * Duplicates sharegoods; both produce the same GET on api/goods/exclude/share.
     */
    @GET("api/goods/exclude/share")
    @Headers("Connection:close")
    Call<HashMapModel> share(@Header("Authorization") String header
           ,@QueryMap HashMap<String,String> params);


    /**
     * search is marked encoded, so user-typed text must be percent-encoded by the caller;
     * otherwise a term containing & or = would be split into separate query parameters.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json","Connection:close"})
    @POST("api/front/exclude/search")
    Call<IndexInfo> search(@Header("Authorization") String Authorization,@Query(value ="search",encoded = true) String search,@Query(value ="pageNum",encoded = true) int pageNum,@Query(value ="pageSize",encoded = true) int pageSize);

    /**
     * Same paging parameters as search, but with no search term.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json","Connection:close"})
    @POST("api/front/exclude/searchRecommend")
    Call<IndexInfo> searchRecommend(@Header("Authorization") String Authorization,@Query(value ="pageNum",encoded = true) int pageNum,@Query(value ="pageSize",encoded = true) int pageSize);

    /**
     * Adds a type string to the search request; like search, both strings must already be URL-safe
     * because of encoded = true.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json","Connection:close"})
    @POST("api/front/exclude/searchMore")
    Call<IndexInfo> searchMore(@Header("Authorization") String Authorization,@Query(value ="search",encoded = true) String search,@Query(value ="type",encoded = true) String type,@Query(value ="pageNum",encoded = true) int pageNum,@Query(value ="pageSize",encoded = true) int pageSize);


    /**
     * No JSON headers are declared, so the empty POST body carries no Content-Type.
     */
    @Headers("Connection:close")
    @POST("api/front/exclude/appGoods")
    Call<ShopGoodInfo> appGoods(@Header("Authorization") String Authorization );

    /**
     * The address list is read into AddressListInfo; all inputs go through the query map on a GET.
     */
    @GET("api/order/address")
    @Headers("Connection:close")
    Call<AddressModel.AddressListInfo> address(@Header("Authorization") String Authorization,@QueryMap HashMap<String,String> params );

    /**
     * Same body handling as commentessay, sent to the reply path; the declared JSON type overrides
     * the body's media type.
     */
    @POST("comment/reply")
    @Headers({"Content-Type: application/json", "Accept: application/json","Connection:close"})
    Call<HashMapModel> commentreplyessay(@Header("Authorization") String header, @Body RequestBody requestBody);

    /**
     * Only Connection:close is declared, so the RequestBody's own media type is what the server
     * receives as Content-Type.
     */
    @Headers("Connection:close")
    @POST("api/order/confirmOrder")
    Call<ShopOrderModel.ShopOrderInfo> confirmOrder(@Header("Authorization") String Authorization,@Body RequestBody requestBody );

    /**
     * Like confirmOrder, the body's media type is sent unchanged; the reply is read into
     * HashMapModel.
     */
    @Headers("Connection:close")
    @POST("api/order/add")
    Call<HashMapModel> add(@Header("Authorization") String Authorization,@Body RequestBody requestBody );

    /**
     * Sends the same request as couponlist; only the model for the reply differs, CouPonInfo here
     * and CouPonOrderInfo there.
     */
    @GET("api/coupon/list")
    @Headers("Connection:close")
    Call<CouponModel.CouPonInfo> list(@Header("Authorization") String Authorization,@QueryMap HashMap<String,String> params );

    /**
     * Same path and inputs as list, converted into CouPonOrderInfo instead.
     */
    @GET("api/coupon/list")
    @Headers("Connection:close")
    Call<CouponModel.CouPonOrderInfo> couponlist(@Header("Authorization") String Authorization,@QueryMap HashMap<String,String> params );


    @GET("api/goods/exclude/type")
    @Headers("Connection:close")
    Call<HashMapModel> type(@Header("Authorization") String Authorization,@QueryMap HashMap<String,String> params );

    /**
     * The reply model ShopOrderInfo is shared with confirmOrder, oldOrderDetailV1, showComment and
     * orderdetail.
     */
    @GET("api/order/myOrder")
    @Headers("Connection:close")
    Call<ShopOrderModel.ShopOrderInfo> myOrder(@Header("Authorization") String Authorization,@QueryMap HashMap<String,String> params );

    /**
     * No Connection:close header is declared, so this request may reuse a pooled connection; the
     * JSON Content-Type overrides the body's own type.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("api/order/address/edit")
    Call<HashMapModel> edit(@Header("Authorization") String Authorization,@Body RequestBody requestBody );

    /**
     * Overloads detail: this single-argument form hits the coupon path, while the two-argument
     * form hits the goods detail path, so the argument count alone decides which endpoint is
     * called.
     */
    @GET("api/coupon/detail")
    @Headers("Connection:close")
    Call<HashMap<String,String>> detail(@Header("Authorization") String Authorization );

    /**
     * Takes only the header and reads the reply as a raw string map.
     */
    @GET("api/coupon/collect/h5")
    @Headers("Connection:close")
    Call<HashMap<String,String>> h5(@Header("Authorization") String Authorization );

    /**
     * A GET is used here; the items to remove are passed in the query map.
     */
    @GET("api/goods/delShoppingCart")
    @Headers("Connection:close")
    Call<HashMap<String,String>> delShoppingCart(@Header("Authorization") String Authorization,@QueryMap HashMap<String,String> params );

    @GET("api/goods/collect")
    @Headers("Connection:close")
    Call<HashMap<String,String>> collect(@Header("Authorization") String Authorization, @QueryMap HashMap<String,String> params);

    /**
     * Reads the reply into HashMapModel; the map supplies every query parameter.
     */
    @GET("api/order/sales/service")
    @Headers("Connection:close")
    Call<HashMapModel> service(@Header("Authorization") String Authorization,@QueryMap HashMap<String,String> params );

    //修改订单地址1
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("api/order/address/edit/orderAddress")
    Call<HashMap<String,String>> edit2(@Header("Authorization") String Authorization,@Body RequestBody requestBody );

    /**
     * Returns YwYKeshiInfo, a model separate from the DoctorKsInfo used by getDoctorKs and
     * doctorDeptList.
     */
    @GET("doctor/exclude/ksTree")
    @Headers("Connection:close")
    Call<YwYDoctorModel.YwYKeshiInfo> ksTree(@Header("Authorization") String Authorization, @QueryMap HashMap<String,String> params );

    @GET("doctor/getHospotailByKey")
    @Headers("Connection:close")
    Call<YwYDoctorModel.YwYSearchHostipalInfo> getHospotailByKey(@Header("Authorization") String Authorization, @QueryMap HashMap<String,String> params );

    /**
     * A POST whose inputs all go in the query string; the body is empty.
     */
    @POST("doctor/exclude/professionalList")
    @Headers("Connection:close")
    Call<YwYDoctorModel.YwYZhichengInfo> professionalList(@Header("Authorization") String Authorization, @QueryMap HashMap<String,String> params );

    /**
     * Same result model as getDoctorKs, with no parameters besides the header.
     */
    @GET("doctor/exclude/doctorDeptList")
    @Headers("Connection:close")
    Call<DoctorKsModel.DoctorKsInfo> doctorDeptList(@Header("Authorization") String Authorization );

    /**
     * The reply is converted into WXPayInfo.PayInfo rather than a generic map.
     */
    @GET("api/order/signOrder")
    @Headers("Connection:close")
    Call<WXPayInfo.PayInfo> signOrder(@Header("Authorization") String Authorization, @QueryMap HashMap<String,String> params );


    @GET("api/order/del")
    @Headers("Connection:close")
    Call<HashMap<String,String>> delorder(@Header("Authorization") String Authorization, @QueryMap HashMap<String,String> params );

    @GET("api/order/address/del")
    @Headers("Connection:close")
    Call<HashMap<String,String>> del(@Header("Authorization") String Authorization, @QueryMap HashMap<String,String> params );

    /**
     * Unlike the neighbouring address calls, the reply is read into HashMapModel instead of a raw
     * string map.
     */
    @GET("api/order/address/default")
    @Headers("Connection:close")
    Call<HashMapModel> defaultaddress(@Header("Authorization") String Authorization, @QueryMap HashMap<String,String> params );

    @GET("api/order/confirm")
    @Headers("Connection:close")
    Call<HashMap<String,String>> confirm(@Header("Authorization") String Authorization,@QueryMap HashMap<String,String> params );

    /**
     * A POST whose data goes only in the query string, with an empty body.
     */
    @POST("api/coupon/exclude/collect")
    @Headers("Connection:close")
    Call<HashMap<String,String>> collectCompon(@Header("Authorization") String Authorization, @QueryMap HashMap<String,String> params );

    @GET("api/order/payResult")
    @Headers("Connection:close")
    Call<HashMap<String,String>> payResult(@Header("Authorization") String Authorization,@QueryMap HashMap<String,String> params );

    /**
     * Takes only the header; hospitalAreaList below narrows by the query map and returns a
     * different model.
     */
    @GET("doctor/exclude/hospitalList")
    @Headers("Connection:close")
    Call<DoctoHospitalModel.DoctoHospitalInfo> hospitalList(@Header("Authorization") String header);

    @GET("doctor/exclude/hospitalAreaList")
    @Headers("Connection:close")
    Call<YwYDoctorModel.YwYHospitalInfo> hospitalAreaList(@Header("Authorization") String header, @QueryMap HashMap<String,String> params);


    @GET("doctor/exclude/titleAndGrade")
    @Headers("Connection:close")
    Call<DoctoHospitalModel.DoctoTitleInfo> titleAndGrade(@Header("Authorization") String Authorization);

    /**
     * parentCode is a boxed Integer, so passing null omits it from the URL; the trailing slash in
     * the path is kept before the query string.
     */
    @GET("area/exclude/getAreaList/")
    @Headers("Connection:close")
    Call<DoctoAreaModel.DoctoAreaInfo> getAreaList(@Header("Authorization") String header, @Query(value ="parentCode",encoded = true) Integer parentCode);

    /**
     * Returns ShopOrderLListInfo, the list model, while oldOrderDetailV1 returns the single-order
     * ShopOrderInfo.
     */
    @GET("api/order/oldOrderListV1")
    @Headers("Connection:close")
    Call<ShopOrderModel.ShopOrderLListInfo> oldOrderListV1(@Header("Authorization") String header, @QueryMap HashMap<String,String> params);

    @GET("api/order/oldOrderDetailV1")
    @Headers("Connection:close")
    Call<ShopOrderModel.ShopOrderInfo> oldOrderDetailV1(@Header("Authorization") String header, @QueryMap HashMap<String,String> params);

    @GET("api/goods/editCart")
    @Headers("Connection:close")
    Call<HashMap<String,String>> editCart(@Header("Authorization") String header, @QueryMap HashMap<String,String> params);

    /**
     * Two-argument overload of detail, sent to the goods detail path.
     */
    @GET("api/goods/exclude/detail")
    @Headers("Connection:close")
    Call<ShopGoodDetailModel.ShopGoodDetailInfo> detail(@Header("Authorization") String header, @QueryMap HashMap<String,String> params);

    @GET("api/goods/exclude/commentData")
    @Headers("Connection:close")
    Call<ShopGoodDetailModel.ShopGoodDetailInfoSearch> commentData(@Header("Authorization") String header, @QueryMap HashMap<String,String> params);


    /**
     * Reads the fee reply into the same ShopGoodDetailInfo model as the goods detail call.
     */
    @GET("api/goods/exclude/postFee")
    @Headers("Connection:close")
    Call<ShopGoodDetailModel.ShopGoodDetailInfo> postFee(@Header("Authorization") String header, @QueryMap HashMap<String,String> params);

    @GET("api/goods/exclude/goodsList")
    @Headers("Connection:close")
    Call<GoodsListModel.GoodsListModelInfo> goodsList(@Header("Authorization") String header, @QueryMap HashMap<String,String> params);

    /**
     * Takes only the header; counts come back in ShoporderStatusInfo.
     */
    @GET("api/order/orderStatusNum")
    @Headers("Connection:close")
    Call<ShoporderStatus.ShoporderStatusInfo> orderStatusNum(@Header("Authorization") String header);

    @GET("api/goods/showComment")
    @Headers("Connection:close")
    Call<ShopOrderModel.ShopOrderInfo> showComment(@Header("Authorization") String header,@QueryMap HashMap<String,String> params);

    @GET("api/order/detail")
    @Headers("Connection:close")
    Call<ShopOrderModel.ShopOrderInfo> orderdetail(@Header("Authorization") String header,@QueryMap HashMap<String,String> params);

    /**
     * A GET with JSON headers but no body; the section filter and any paging go in the query map.
     */
    @GET("api/goods/exclude/goodsListBySectionId")
    @Headers({"Content-Type: application/json", "Accept: application/json","Connection:close"})
    Call<ShopGoodDetailModel.APPShopGoodsInfo> goodsListBySectionId(@Header("Authorization") String header, @QueryMap HashMap<String,String> params);

    /**
     * Returns the same APPShopGoodsInfo model as goodsListBySectionId, sent as a POST with an
     * empty body.
     */
    @POST("api/front/exclude/shoppingCenterIndex")
    @Headers({"Content-Type: application/json", "Accept: application/json","Connection:close"})
    Call<ShopGoodDetailModel.APPShopGoodsInfo> shoppingCenterIndex(@Header("Authorization") String header, @QueryMap HashMap<String,String> params);


    @GET("api/order/delivery")
    @Headers("Connection:close")
    Call<WuLiuModel.WuLiuModelInfo> delivery(@Header("Authorization") String header, @QueryMap HashMap<String,String> params);

    @GET("doctor/exclude/getByKeywords")
    @Headers("Connection:close")
    Call<DoctorListlModel.YwYDoctorListlInfo> getByKeywords(@Header("Authorization") String header, @QueryMap HashMap<String,String> params);

    /**
     * id is a String marked encoded, so it is inserted into the query string without
     * percent-encoding.
     */
    @POST("essay/collect")
    @Headers({"Content-Type: application/json", "Accept: application/json","Connection:close"})
    Call<HashMapModel> essaycollect(@Header("Authorization") String header, @Query(value ="id",encoded = true) String id);

    @POST("api/user/user/bindThirdParty")
    @Headers({"Content-Type: application/json", "Accept: application/json","Connection:close"})
    Call<HashMapModel> bindThirdParty(@Header("Authorization") String header, @QueryMap HashMap<String,String> params);

    /**
     * Same single encoded id parameter as essaycollect, on a different path.
     */
    @POST("essay/thumbUpOrShare")
    @Headers({"Content-Type: application/json", "Accept: application/json","Connection:close"})
    Call<HashMapModel> essaythumbUpOrShare(@Header("Authorization") String header, @Query(value ="id",encoded = true)  String id);

    @POST("compound/getPosterQrCode")
    @Headers("Connection:close")
    Call<HashMapModel> getPosterQrCode(@Header("Authorization") String header, @QueryMap HashMap<String,String> params);

    /**
     * QueryMap overload of getQrCodeUrl on the same path as the int-parameter form; the reply is
     * read into HashMapModel.
     */
    @POST("api/user/user/getQrCodeUrl")
    @Headers("Connection:close")
    Call<HashMapModel> getQrCodeUrl(@Header("Authorization") String header, @QueryMap HashMap<String,String> params);

    /**
     * A GET carrying only the Authorization header.
     */
    @GET("api/user/cancelAccount")
    @Headers("Connection:close")
    Call<HashMap<String,String>> cancelAccount(@Header("Authorization") String header);

    @POST("api/notice/getNotice")
    @Headers("Connection:close")
    Call<MessageModel.MessageInfo> getNotice(@Header("Authorization") String header, @QueryMap HashMap<String,String> params);

    @POST("api/user/user/updateInfoData")
    @Headers("Connection:close")
    @Multipart
    Call<HashMapModel> putUserInfo(@Header("Authorization") String header, @Part List<MultipartBody.Part> params);

    /**
     * Same multipart handling as putUserInfo, but the reply is converted into UserInfo instead of
     * HashMapModel.
     */
    @POST("api/user/user/updateAvatar")
    @Headers("Connection:close")
    @Multipart
    Call<UserInfo> updateAvatar(@Header("Authorization") String header, @Part List<MultipartBody.Part> params);

    @GET("api/goods/exclude/seckill")
    @Headers("Connection:close")
    Call<HashMapModel> seckill(@Header("Authorization") String header, @QueryMap HashMap<String,String> params);

    /**
     * notice, unread and getNotice return three different MessageModel types, so each caller must
     * use the method that matches the reply it parses.
     */
    @GET("api/notice/notice")
    @Headers("Connection:close")
    Call<MessageModel.MessageAllInfo> notice(@Header("Authorization") String header, @QueryMap HashMap<String,String> params);

    @GET("api/notice/unread")
    @Headers("Connection:close")
    Call<MessageModel.MessageInfo> unread(@Header("Authorization") String header, @QueryMap HashMap<String,String> params);

    /**
     * A POST whose inputs are all in the query string, with an empty body.
     */
    @POST("api/notice/noticeList")
    @Headers("Connection:close")
    Call<MessageModel.MessageListInfo> noticeList(@Header("Authorization") String header, @QueryMap HashMap<String,String> params);

    @POST("api/notice/noticeStatus")
    @Headers("Connection:close")
    Call<HashMapModel> noticeStatus(@Header("Authorization") String header, @QueryMap HashMap<String,String> params);

    @POST("api/user/user/resetPwd")
    @Headers({"Content-Type: application/json", "Accept: application/json","Connection:close"})
    Call<HashMap<String,String>> resetPassword(@Header("Authorization") String header, @QueryMap HashMap<String,String> params);

    /**
     * Returns UserInfo like login, so the same handling of the reply applies to both.
     */
    @POST("api/user/exclude/loginRegister")
    @Headers({"Content-Type: application/json", "Accept: application/json","Connection:close"})
    Call<UserInfo> quickLogin(@Header("Authorization") String header, @QueryMap HashMap<String,String> params);

    @POST("api/user/exclude/thirdPartyLogin")
    @Headers({"Content-Type: application/json", "Accept: application/json","Connection:close"})
    Call<UserInfo> thirdPartyLogin(@Header("Authorization") String header, @QueryMap HashMap<String,String> params);

    /**
     * Takes only the header; the POST body is empty and the reply is the same UserInfo model that
     * login returns.
     */
    @POST("api/user/user/userInfo")
    @Headers({"Content-Type: application/json", "Accept: application/json","Connection:close"})
    Call<UserInfo> getUserInfo(@Header("Authorization") String header);


    /**
     * type is an int and is always sent.
     */
    @POST("api/front/exclude/appVersion")
    @Headers({"Content-Type: application/json", "Accept: application/json","Connection:close"})
    Call<AppVersionModel.AppVersionInfo> appVersion(@Header("Authorization") String header,@Query(value ="type",encoded = true)  int type);

    /**
     * Both Strings are marked encoded, so specialArea and useSource must be URL-safe; a null one
     * is left out of the URL.
     */
    @POST("api/front/exclude/appHomeHotQA")
    @Headers({"Content-Type: application/json", "Accept: application/json","Connection:close"})
    Call<IndexModel> appHomeHotQA(@Header("Authorization") String header, @Query(value ="pageNum",encoded = true) int pageNum,@Query(value ="pageSize",encoded = true) int pageSize,@Query(value ="specialArea",encoded = true) String specialArea,@Query(value ="useSource",encoded = true) String useSource);

    /**
     * status is a boxed Integer, so null omits it from the query string while any number, zero
     * included, is sent.
     */
    @POST("compound/publish/essay")
    @Headers({"Content-Type: application/json", "Accept: application/json","Connection:close"})
    Call<ArticleInfo> essaypublishList(@Header("Authorization") String header, @Query(value ="status",encoded = true) Integer status,@Query(value ="source",encoded = true) String source);

    @POST("compound/draft/publish/essay")
    @Headers({"Content-Type: application/json", "Accept: application/json","Connection:close"})
    Call<HashMapModel> essaydratsend(@Header("Authorization") String header, @Query(value ="id",encoded = true)  String id);

    @POST("essay/add")
    @Headers({"Content-Type: application/json", "Accept: application/json","Connection:close"})
    Call<HashMapModel> essayadd(@Header("Authorization") String header, @Body RequestBody requestBody);

    /**
     * Same body handling as essayadd, sent to the edit path.
     */
    @POST("essay/edit")
    @Headers({"Content-Type: application/json", "Accept: application/json","Connection:close"})
    Call<HashMapModel> essayedit(@Header("Authorization") String header, @Body RequestBody requestBody);

    @POST("essay/delete")
    @Headers({"Content-Type: application/json", "Accept: application/json","Connection:close"})
    Call<HashMapModel> essaydelete(@Header("Authorization") String header, @Query(value ="id",encoded = true)  String id);

    /**
     * No pageNum is sent, only pageSize and tag.
     */
    @POST("essay/exclude/atWillEssayNewsList")
    @Headers("Connection:close")
    Call<IndexModel> atWillEssayNewsList(@Header("Authorization") String header, @Query(value ="pageSize",encoded = true) int pageSize, @Query(value ="tag",encoded = true) String tag);

    /**
     * All four ints are always present in the URL, including zero values.
     */
    @GET("essay/exclude/getRecommend")
    @Headers({"Content-Type: application/json", "Accept: application/json","Connection:close"})
    Call<ArticleInfo> getRecommend(@Header("Authorization") String header, @Query(value ="doctorId",encoded = true)  int doctorId
            ,@Query(value ="pageNum",encoded = true)  int pageNum,@Query(value ="pageSize",encoded = true)  int pageSize
            ,@Query(value ="type",encoded = true)  int type);

    /**
     * Multipart like the other uploads, but with no Connection:close header, so the connection may
     * be reused.
     */
    @Multipart
    @POST("api/patient/questionsAnswers/editQAData")
    Call<HashMapModel> editQAData(@Header("Authorization") String header, @Part List<MultipartBody.Part> params);
}
