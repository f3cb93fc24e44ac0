/*
 * Declares the Retrofit endpoints of the app's backend, grouped by feature, followed by small
 * answer types that have no bean of their own. Each method only describes a request: Retrofit's
 * generated proxy builds the request, and the returned Observable sends it when a caller
 * subscribes. Nothing goes out before that, and each new subscription sends the request again.
 * Form POSTs carry their arguments either as named fields or as a whole map. A few answers are not
 * wrapped in BaseResponse, and the methods concerned say so. The default method reading is the one
 * place where the interface itself does more than declare a request.
 */
package cn.valmevik.sayingwrod.http;

import cn.valmevik.sayingwrod.bean.AIFaceResultBean;
import cn.valmevik.sayingwrod.bean.AIFaceTaskBean;
import cn.valmevik.sayingwrod.bean.AIFaceTemplateBean;
import cn.valmevik.sayingwrod.bean.AiFaceImageResultBean;
import cn.valmevik.sayingwrod.bean.AiFaceLikeBean;
import cn.valmevik.sayingwrod.bean.AiFaceTemplateType;
import cn.valmevik.sayingwrod.bean.AutoSearchBean;
import cn.valmevik.sayingwrod.bean.BannerBean;
import cn.valmevik.sayingwrod.bean.BookFreeBean;
import cn.valmevik.sayingwrod.bean.BubbleBean;
import cn.valmevik.sayingwrod.bean.ChangeSkyBean;
import cn.valmevik.sayingwrod.bean.CollectBean;
import cn.valmevik.sayingwrod.bean.ConstellationBean;
import cn.valmevik.sayingwrod.bean.ConstellationPreviewBean;
import cn.valmevik.sayingwrod.bean.ConstellationVideoBean;
import cn.valmevik.sayingwrod.bean.DetectionResultBean;
import cn.valmevik.sayingwrod.bean.DynamicNewMsgBean;
import cn.valmevik.sayingwrod.bean.EasterEggConfigBean;
import cn.valmevik.sayingwrod.bean.ExtractTextResponseBean;
import cn.valmevik.sayingwrod.bean.FunctionBean;
import cn.valmevik.sayingwrod.bean.FuntionJumpBean;
import cn.valmevik.sayingwrod.bean.HandWritingBean;
import cn.valmevik.sayingwrod.bean.HaopinResultBean;
import cn.valmevik.sayingwrod.bean.ImageAtionBean;
import cn.valmevik.sayingwrod.bean.ImageCheckBean;
import cn.valmevik.sayingwrod.bean.IndicatorBean;
import cn.valmevik.sayingwrod.bean.KarokeBean;
import cn.valmevik.sayingwrod.bean.LivenessCompareBean;
import cn.valmevik.sayingwrod.bean.MattingModelBean;
import cn.valmevik.sayingwrod.bean.MattingThemeBean;
import cn.valmevik.sayingwrod.bean.MemberPayChannelConfigBean;
import cn.valmevik.sayingwrod.bean.MouthSubmitTaskByUrl;
import cn.valmevik.sayingwrod.bean.MouthTaskBaseInfo;
import cn.valmevik.sayingwrod.bean.NoteBean;
import cn.valmevik.sayingwrod.bean.ShareUrlBean;
import cn.valmevik.sayingwrod.bean.SquareBean;
import cn.valmevik.sayingwrod.bean.SquareShare;
import cn.valmevik.sayingwrod.bean.SquareType;
import cn.valmevik.sayingwrod.bean.SubThemeBean;
import cn.valmevik.sayingwrod.bean.TopicBean;
import cn.valmevik.sayingwrod.bean.TryoutsBean;
import cn.valmevik.sayingwrod.bean.VideoCheckBean;
import cn.valmevik.sayingwrod.bean.VipCheckBean;
import cn.valmevik.sayingwrod.bean.VipSaleBean;
import cn.valmevik.sayingwrod.bean.video.VideoMatterItem;
import cn.valmevik.sayingwrod.bean.video.VideoMatterType;
import cn.valmevik.sayingwrod.bean.video.VideoTemplateItem;
import cn.valmevik.sayingwrod.bean.video.VideoTemplateType;
import cn.valmevik.sayingwrod.bean.web.SquareDynamicLike;
import cn.valmevik.sayingwrod.http.bean.AutochargeConcatBean;
import cn.valmevik.sayingwrod.http.bean.BaseResponse;
import cn.valmevik.sayingwrod.http.bean.BookResPicBean;
import cn.valmevik.sayingwrod.http.bean.SearchSongHotBean;
import cn.valmevik.sayingwrod.http.bean.BookTemplateBean;
import cn.valmevik.sayingwrod.http.bean.ChartletTypeBean;
import cn.valmevik.sayingwrod.http.bean.ComboBeans;
import cn.valmevik.sayingwrod.http.bean.ConvertResultBean;
import cn.valmevik.sayingwrod.http.bean.DubBean;
import cn.valmevik.sayingwrod.http.bean.FgEffectCat;
import cn.valmevik.sayingwrod.http.bean.ImgAndFontBeans;
import cn.valmevik.sayingwrod.http.bean.ImgBeans;
import cn.valmevik.sayingwrod.http.bean.LineSearchBean;
import cn.valmevik.sayingwrod.http.bean.LyricBean;
import cn.valmevik.sayingwrod.http.bean.Magic3DConfigBean;
import cn.valmevik.sayingwrod.http.bean.MainActionCombinBean;
import cn.valmevik.sayingwrod.http.bean.MainRuleActionCombinBean;
import cn.valmevik.sayingwrod.http.bean.MarketingBean;
import cn.valmevik.sayingwrod.http.bean.MaterialBean;
import cn.valmevik.sayingwrod.http.bean.MemberRightsBeans;
import cn.valmevik.sayingwrod.http.bean.OrderBean;
import cn.valmevik.sayingwrod.http.bean.OssFormarBean;
import cn.valmevik.sayingwrod.http.bean.PasteUrlBean;
import cn.valmevik.sayingwrod.http.bean.PicInPicBean;
import cn.valmevik.sayingwrod.http.bean.ProgressBean;
import cn.valmevik.sayingwrod.http.bean.QaIndexBean;
import cn.valmevik.sayingwrod.http.bean.QaSearchBean;
import cn.valmevik.sayingwrod.http.bean.ResourceBean;
import cn.valmevik.sayingwrod.http.bean.ResourceCat;
import cn.valmevik.sayingwrod.http.bean.SaveDialogConfigBean;
import cn.valmevik.sayingwrod.http.bean.ScriptConcatBean;
import cn.valmevik.sayingwrod.http.bean.SearchSongBean;
import cn.valmevik.sayingwrod.http.bean.SearchTempHotBean;
import cn.valmevik.sayingwrod.http.bean.SongBean;
import cn.valmevik.sayingwrod.http.bean.SqureBean;
import cn.valmevik.sayingwrod.http.bean.SubtitleChartletTypeBean;
import cn.valmevik.sayingwrod.http.bean.SystemConfig;
import cn.valmevik.sayingwrod.http.bean.TimingBean;
import cn.valmevik.sayingwrod.http.bean.TitleTemplateBean;
import cn.valmevik.sayingwrod.http.bean.TranslateBean;
import cn.valmevik.sayingwrod.http.bean.UserBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The app's backend (HttpManager.provideApi and its variants). Every call is api/&lt;name&gt;: a GET
 * when it takes no arguments, else a form POST. Answers are BaseResponse with status "1" for
 * success; the encrypted clients decrypt them first.
 */
public interface Api {

    // ---- system, home, user ----

    @GET("api/systemConfig")
    Observable<BaseResponse<SystemConfig>> systemConfig();

    /**
     * The banners arrive as a list inside the BaseResponse envelope, like the other home-page
     * configs that follow.
     */
    @GET("api/getMainBanner")
    Observable<BaseResponse<List<BannerBean>>> getMainBanner();

    @GET("api/getMainActionConfig")
    Observable<BaseResponse<MainActionCombinBean>> getMainActionConfig();

    @GET("api/getMainRuleActionConfig")
    Observable<BaseResponse<MainRuleActionCombinBean>> getMainRuleActionConfig();

    /**
     * The Java name and the path agree here. Elsewhere they can differ (readingCount, the second
     * getConlVideoTemplates), so search by path when matching a call to the server.
     */
    @GET("api/fetchFunctionJump")
    Observable<BaseResponse<FuntionJumpBean>> fetchFunctionJump();

    @GET("api/getUserListConfig")
    Observable<BaseResponse<List<FunctionBean>>> getUserListConfig();

    @GET("api/saveDialogConfig")
    Observable<BaseResponse<SaveDialogConfigBean>> saveDialogConfig();

    @GET("api/indexSkip")
    Observable<BaseResponse<MarketingBean>> indexSkip();

    @FormUrlEncoded
    @POST("api/login")
    Observable<BaseResponse<UserBean>> login(@FieldMap Map<String, String> params);

    /**
     * The Java parameter is phone but the form field is named mobile. The answer is the VerifyBean
     * declared near the end of this interface.
     */
    @FormUrlEncoded
    @POST("api/getVerifyInfo")
    Observable<BaseResponse<VerifyBean>> getVerifyInfo(@Field("mobile") String phone);

    /**
     * Takes no argument and answers with the same UserBean type as login.
     */
    @GET("api/getUserInfo")
    Observable<BaseResponse<UserBean>> getUserInfo();

    /**
     * The data is typed Object, so whatever the server puts there is parsed without a fixed bean.
     */
    @GET("api/userDel")
    Observable<BaseResponse<Object>> userDel();

    @FormUrlEncoded
    @POST("api/feedbackv2")
    Observable<BaseResponse<Object>> feedbackv2(@FieldMap Map<String, String> params);

    /**
     * getOssKey2 and getOssKey3 take the same map and answer with the same OssFormarBean; only the
     * path tells them apart.
     */
    @FormUrlEncoded
    @POST("api/getOssKey2")
    Observable<BaseResponse<OssFormarBean>> getOssKey2(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/getOssKey3")
    Observable<BaseResponse<OssFormarBean>> getOssKey3(@FieldMap Map<String, String> params);

    /**
     * The answer is the AliTokenBean declared below, and the token string sits at
     * getToken().getId().
     */
    @GET("api/fetchAliTTSToken")
    Observable<BaseResponse<AliTokenBean>> fetchAliTTSToken();

    // ---- counters (their answers are not read) ----

    @FormUrlEncoded
    @POST("api/reading")
    Observable<BaseResponse<Object>> readingCount(@Field("book_id") int bookId, @Field("green_id") int greenId, @Field("id") int templateId, @Field("age_bracket") int ageBracket);

    /**
     * Counts a use of a template; callers type the unread answer as they like.
     */
    @SuppressWarnings("unchecked")
    default <T> Observable<BaseResponse<T>> reading(int bookId, int greenId, int templateId, int ageBracket) {
        // Type arguments are erased, so this cast leaves the Observable unchanged at runtime and
        // only retypes it for the compiler. A caller that does read the data as some T may get a
        // ClassCastException where it uses the value, because the answer was parsed against
        // Object.
        return (Observable) readingCount(bookId, greenId, templateId, ageBracket);
    }

    /**
     * The answer is a raw BaseResponse, so its data has no checked type. The Java readingId is
     * sent as the form field id.
     */
    @FormUrlEncoded
    @POST("api/readingAndUploadChannel")
    Observable<BaseResponse> readingAndUploadChannel(@Field("id") int readingId, @Field("type") String type, @Field("channel") int channel, @Field("age_bracket") int ageBracket, @Field("classification") int classification);

    /**
     * Spends one of the user's free saves; the answer is the count left.
     */
    @GET("api/freeTime")
    Observable<BaseResponse<Integer>> freeTime();

    /**
     * Spends the save that watching an ad gave; the answer is the count left.
     */
    @GET("api/useFreeSaveTime")
    Observable<BaseResponse<Integer>> useFreeSaveTime();

    /**
     * Answers with a boxed Integer, like freeTime and useFreeSaveTime, because a type argument
     * cannot be a primitive int.
     */
    @GET("api/fetechFreeSaveTime")
    Observable<BaseResponse<Integer>> fetechFreeSaveTime();

    @GET("api/haopin")
    Observable<BaseResponse<HaopinResultBean>> haopin();

    /**
     * sendMember and giveDayVip are GETs without arguments whose data is read as Object.
     */
    @GET("api/sendMember")
    Observable<BaseResponse<Object>> sendMember();

    @GET("api/giveDayVip")
    Observable<BaseResponse<Object>> giveDayVip();

    // ---- membership and payment ----

    @FormUrlEncoded
    @POST("api/combos")
    Observable<BaseResponse<ComboBeans>> combos(@Field("count") int count);

    /**
     * Answers with the same ComboBeans as combos but sends no count field.
     */
    @GET("api/leaveVip")
    Observable<BaseResponse<ComboBeans>> leaveVip();

    @GET("api/memberPayConfig")
    Observable<BaseResponse<MemberPayChannelConfigBean>> memberPayConfig();

    /**
     * The answer is read as MemberRightsBeans itself, not wrapped in BaseResponse, so the usual
     * status check on the envelope does not apply here.
     */
    @GET("api/getMemberRights")
    Observable<MemberRightsBeans> getMemberRights();

    @GET("api/getMemberUsers")
    Observable<BaseResponse<List<UserBean>>> getMemberUsers();

    @FormUrlEncoded
    @POST("api/memberActive")
    Observable<BaseResponse<Object>> memberActive(@Field("code") String code);

    /**
     * Three String fields in the order combo, pay type, pay source. Since all three are Strings,
     * swapping two of them still compiles.
     */
    @FormUrlEncoded
    @POST("api/applyOrder")
    Observable<BaseResponse<OrderBean>> applyOrder(@Field("combo_id") String comboId, @Field("pay_type") String payType, @Field("pay_source") String paySource);

    @GET("api/fetchAutoChargeOrder")
    Observable<BaseResponse<AutochargeConcatBean>> fetchAutoChargeOrder();

    /**
     * The answer is parsed into AIFaceTaskBean, the same type that the face and moderation task
     * calls return.
     */
    @FormUrlEncoded
    @POST("api/cancelAutoCharge")
    Observable<BaseResponse<AIFaceTaskBean>> cancelAutoCharge(@Field("id") int orderId);

    /**
     * comboId is a String here and in applyOrder, so a combo id held as a number must be converted
     * first.
     */
    @FormUrlEncoded
    @POST("api/tryoutsInfo")
    Observable<BaseResponse<TryoutsBean>> tryoutsInfo(@Field("combo_id") String comboId);

    /**
     * vipCheck and vipSale are plain GETs, each with its own answer bean.
     */
    @GET("api/vipCheck")
    Observable<BaseResponse<VipCheckBean>> vipCheck();

    @GET("api/vipSale")
    Observable<BaseResponse<VipSaleBean>> vipSale();

    // ---- templates, topics, square ----

    @FormUrlEncoded
    @POST("api/getVideoTemplateTypePreserve")
    Observable<BaseResponse<List<VideoTemplateType>>> getVideoTemplateTypePreserve(@Field("page") int page, @Field("pagesize") int pageSize, @Field("age_bracket") int ageBracket, @Field("classification_id") String classificationId, @Field("uid") int uid);

    /**
     * The arguments come in a different order from getVideoTemplateTypePreserve, with
     * classificationId before ageBracket. The differing types catch a swap of those two, but page
     * and pageSize are both int, so swapping them would still compile.
     */
    @FormUrlEncoded
    @POST("api/getVideoTemplates")
    Observable<BaseResponse<List<VideoTemplateItem>>> getVideoTemplates(@Field("page") int page, @Field("pagesize") int pageSize, @Field("classification_id") String classificationId, @Field("age_bracket") int ageBracket);

    /**
     * The template id is sent as a String here, although VideoTemplateItem.getId returns an int.
     */
    @FormUrlEncoded
    @POST("api/getVideoTemplateInfoById")
    Observable<BaseResponse<VideoTemplateItem>> getVideoTemplateInfoById(@Field("id") String templateId);

    /**
     * A null keyword is left out of the form rather than sent empty.
     */
    @FormUrlEncoded
    @POST("api/searchTemplate")
    Observable<BaseResponse<List<VideoTemplateItem>>> searchTemplate(@Field("page") int page, @Field("pagesize") int pageSize, @Field("keyword") String keyword, @Field("age_bracket") int ageBracket);

    /**
     * type is an int here, while the type fields of most material calls below are Strings.
     */
    @FormUrlEncoded
    @POST("api/searchHotTemplate")
    Observable<BaseResponse<List<SearchTempHotBean>>> searchHotTemplate(@Field("type") int type);

    /**
     * Declared to return ArrayList rather than List, so the parsed list can be passed wherever an
     * ArrayList is required.
     */
    @FormUrlEncoded
    @POST("api/getAutoSearchs")
    Observable<BaseResponse<ArrayList<AutoSearchBean>>> getAutoSearchs(@Field("keyword") String keyword, @Field("type") int type);

    /**
     * Pages through templates that carry the in-step kind, which VideoTemplateItem.getIsInstep
     * reads.
     */
    @FormUrlEncoded
    @POST("api/getInstepInfo")
    Observable<BaseResponse<List<VideoTemplateItem>>> getInstepInfo(@Field("page") int page, @Field("pagesize") int pageSize);

    /**
     * type is a String, while the VideoTemplateType tabs from getOneKeyTemplatesType carry an int
     * id.
     */
    @FormUrlEncoded
    @POST("api/getOneKeyTemplates")
    Observable<BaseResponse<List<VideoTemplateItem>>> getOneKeyTemplates(@Field("type") String type);

    @GET("api/getOneKeyTemplatesType")
    Observable<BaseResponse<List<VideoTemplateType>>> getOneKeyTemplatesType();

    /**
     * Takes the template id as a String, like getVideoTemplateInfoById.
     */
    @FormUrlEncoded
    @POST("api/getShareUrl")
    Observable<BaseResponse<ShareUrlBean>> getShareUrl(@Field("id") String templateId);

    /**
     * Paged like the other list calls, with page and pagesize fields.
     */
    @FormUrlEncoded
    @POST("api/topicList")
    Observable<BaseResponse<List<TopicBean>>> topicList(@Field("page") int page, @Field("pagesize") int pageSize);

    /**
     * The topic id comes first, then the paging fields, which is the reverse of the order in
     * getVideoTemplates.
     */
    @FormUrlEncoded
    @POST("api/topicTemplateList")
    Observable<BaseResponse<List<VideoTemplateItem>>> topicTemplateList(@Field("id") String topicId, @Field("page") int page, @Field("pagesize") int pageSize);

    /**
     * The path is spelled squre; it has to match the server, whatever the spelling.
     */
    @FormUrlEncoded
    @POST("api/squre")
    Observable<BaseResponse<List<SqureBean>>> squre(@Field("page") int page, @Field("pagesize") int pageSize);

    /**
     * type is a String here, but an int in squareDynamicStatistics.
     */
    @FormUrlEncoded
    @POST("api/squreStat")
    Observable<BaseResponse<Object>> squreStat(@Field("id") int id, @Field("type") String type);

    @GET("api/getSquareTypes")
    Observable<BaseResponse<List<SquareType>>> getSquareTypes();

    /**
     * Adds an int type to the paging fields and answers with SquareBean items.
     */
    @FormUrlEncoded
    @POST("api/getSquareDynamic")
    Observable<BaseResponse<List<SquareBean>>> getSquareDynamic(@Field("page") int page, @Field("pagesize") int pageSize, @Field("type") int type);

    /**
     * lastTime is an int, so a time held as a long must be narrowed by the caller before passing
     * it.
     */
    @FormUrlEncoded
    @POST("api/getSquareDynamicNewMsg")
    Observable<BaseResponse<DynamicNewMsgBean>> getSquareDynamicNewMsg(@Field("last_time") int lastTime);

    /**
     * Answers with SquareDynamicLike, whose likeNum is a String.
     */
    @FormUrlEncoded
    @POST("api/squareDynamicLike")
    Observable<BaseResponse<SquareDynamicLike>> squareDynamicLike(@Field("id") int id);

    @FormUrlEncoded
    @POST("api/squareShareCount")
    Observable<BaseResponse<SquareShare>> squareShareCount(@Field("id") int id);

    /**
     * Its data is read as Object, like the other statistics calls.
     */
    @FormUrlEncoded
    @POST("api/squareDynamicStatistics")
    Observable<BaseResponse<Object>> squareDynamicStatistics(@Field("id") int id, @Field("type") int type);

    @GET("api/getBookFreeBg")
    Observable<BaseResponse<BookFreeBean>> getBookFreeBg();

    /**
     * Book templates are paged like the video templates, but the answer uses BookTemplateBean.
     */
    @FormUrlEncoded
    @POST("api/getBookTemplates")
    Observable<BaseResponse<List<BookTemplateBean>>> getBookTemplates(@Field("page") int page, @Field("pagesize") int pageSize);

    /**
     * The book id is sent as a String.
     */
    @FormUrlEncoded
    @POST("api/getBookTemplateById")
    Observable<BaseResponse<BookTemplateBean>> getBookTemplateById(@Field("id") String bookId);

    @GET("api/constellationCaption")
    Observable<BaseResponse<ConstellationBean>> constellationCaption();

    /**
     * There are two methods named getConlVideoTemplates. This one posts to
     * api/getConlVideoTemplates with two Strings.
     */
    @FormUrlEncoded
    @POST("api/getConlVideoTemplates")
    Observable<BaseResponse<List<ConstellationVideoBean>>> getConlVideoTemplates(@Field("calculate_type") String calculateType, @Field("time_type") String timeType);

    /**
     * This overload posts to api/getConlVideoPreview. It is chosen by its three-argument
     * signature, the third a long, and answers with a single ConstellationPreviewBean.
     */
    @FormUrlEncoded
    @POST("api/getConlVideoPreview")
    Observable<BaseResponse<ConstellationPreviewBean>> getConlVideoTemplates(@Field("listpage_id") String listPageId, @Field("type_id") String typeId, @Field("sup") long sup);

    /**
     * A plain GET for the title template list.
     */
    @GET("api/getTitleTemplates")
    Observable<BaseResponse<List<TitleTemplateBean>>> getTitleTemplates();

    // ---- materials, fonts, stickers ----

    @GET("api/staticRecources")
    Observable<BaseResponse<ImgAndFontBeans>> staticRecources();

    /**
     * resourceCat and resourceCatV2 both answer with a list of ResourceCat; only the path differs.
     */
    @GET("api/resourceCat")
    Observable<BaseResponse<List<ResourceCat>>> resourceCat();

    @GET("api/resourceCatV2")
    Observable<BaseResponse<List<ResourceCat>>> resourceCatV2();

    /**
     * The category id is sent as a String.
     */
    @FormUrlEncoded
    @POST("api/resourceList")
    Observable<BaseResponse<List<ResourceBean>>> resourceList(@Field("id") String catId);

    /**
     * fgEffectType gives the categories, and fgEffectList takes one category's id as a String.
     */
    @GET("api/fgEffectType")
    Observable<BaseResponse<List<FgEffectCat>>> fgEffectType();

    @FormUrlEncoded
    @POST("api/fgEffectList")
    Observable<BaseResponse<List<ResourceBean>>> fgEffectList(@Field("id") String id);

    /**
     * chartType and freeChartType share ChartletTypeBean, and the chartlet calls below take a type
     * String.
     */
    @GET("api/chartType")
    Observable<BaseResponse<List<ChartletTypeBean>>> chartType();

    @GET("api/freeChartType")
    Observable<BaseResponse<List<ChartletTypeBean>>> freeChartType();

    /**
     * chartlet and chartlet2 take the same type field and answer with the same BookResPicBean
     * list.
     */
    @FormUrlEncoded
    @POST("api/chartlet")
    Observable<BaseResponse<List<BookResPicBean>>> chartlet(@Field("type") String type);

    @FormUrlEncoded
    @POST("api/chartlet2")
    Observable<BaseResponse<List<BookResPicBean>>> chartlet2(@Field("type") String type);

    /**
     * The subtitle icon tabs use their own SubtitleChartletTypeBean, but subtitleIcon answers with
     * the same BookResPicBean as the chartlets.
     */
    @GET("api/subtitleIconType")
    Observable<BaseResponse<List<SubtitleChartletTypeBean>>> subtitleIconType();

    @FormUrlEncoded
    @POST("api/subtitleIcon")
    Observable<BaseResponse<List<BookResPicBean>>> subtitleIcon(@Field("type") String type);

    /**
     * freehandGesture and getBookResPics also answer with BookResPicBean lists, keyed by a type
     * String.
     */
    @FormUrlEncoded
    @POST("api/freehandGesture")
    Observable<BaseResponse<List<BookResPicBean>>> freehandGesture(@Field("type") String type);

    @FormUrlEncoded
    @POST("api/getBookResPics")
    Observable<BaseResponse<List<BookResPicBean>>> getBookResPics(@Field("type") String type);

    /**
     * categoryId is an int but type is a String, in that order.
     */
    @FormUrlEncoded
    @POST("api/getClassMaterial")
    Observable<BaseResponse<List<MaterialBean>>> getClassMaterial(@Field("category_id") int categoryId, @Field("type") String type);

    /**
     * class_type is the int that the video matter and easter egg calls below also send.
     */
    @FormUrlEncoded
    @POST("api/getImages")
    Observable<BaseResponse<List<ImgBeans>>> getImages(@Field("class_type") int classType, @Field("type") String type);

    /**
     * The tabs come back as VideoMatterType items, whose ids are ints.
     */
    @FormUrlEncoded
    @POST("api/getVideoMatterType")
    Observable<BaseResponse<List<VideoMatterType>>> getVideoMatterType(@Field("class_type") int classType);

    /**
     * type is a String here, while VideoMatterType.getId is an int, so a tab id must be converted
     * to a String before the call.
     */
    @FormUrlEncoded
    @POST("api/getVideoMatters")
    Observable<BaseResponse<List<VideoMatterItem>>> getVideoMatters(@Field("class_type") int classType, @Field("type") String type);

    /**
     * Takes only class_type, with no type field.
     */
    @FormUrlEncoded
    @POST("api/getEasterEggMatters")
    Observable<BaseResponse<List<EasterEggConfigBean>>> getEasterEggMatters(@Field("class_type") int classType);

    /**
     * A plain GET with a list answer.
     */
    @GET("api/getBubbleList")
    Observable<BaseResponse<List<BubbleBean>>> getBubbleList();

    /**
     * This call and the ones down to picInPicFrame share one shape: a single type String in, a
     * typed list out.
     */
    @FormUrlEncoded
    @POST("api/handWriting")
    Observable<BaseResponse<List<HandWritingBean>>> handWriting(@Field("type") String type);

    @FormUrlEncoded
    @POST("api/indicator")
    Observable<BaseResponse<List<IndicatorBean>>> indicator(@Field("type") String type);

    @FormUrlEncoded
    @POST("api/karokes")
    Observable<BaseResponse<List<KarokeBean>>> karokes(@Field("type") String type);

    @FormUrlEncoded
    @POST("api/notes")
    Observable<BaseResponse<List<NoteBean>>> notes(@Field("type") String type);

    @FormUrlEncoded
    @POST("api/mattingModel")
    Observable<BaseResponse<List<MattingModelBean>>> mattingModel(@Field("type") String type);

    @FormUrlEncoded
    @POST("api/picInPicFrame")
    Observable<BaseResponse<List<PicInPicBean>>> picInPicFrame(@Field("type") String type);

    /**
     * progress and timing are GETs without arguments, each with its own list bean.
     */
    @GET("api/progress")
    Observable<BaseResponse<List<ProgressBean>>> progress();

    @GET("api/timing")
    Observable<BaseResponse<List<TimingBean>>> timing();

    /**
     * Answers with the ThemeTypeBean declared at the end of this interface.
     */
    @GET("api/kxThemeType")
    Observable<BaseResponse<List<ThemeTypeBean>>> kxThemeType();

    /**
     * type is a String, while ThemeTypeBean.getId returns an int, so the tab id must be converted
     * first.
     */
    @FormUrlEncoded
    @POST("api/kxThemeContent")
    Observable<BaseResponse<List<MattingThemeBean>>> kxThemeContent(@Field("type") String type);

    /**
     * A GET that takes no theme type, unlike kxThemeContent.
     */
    @GET("api/zmThemeContent")
    Observable<BaseResponse<List<SubThemeBean>>> zmThemeContent();

    /**
     * The picture-in-picture variant takes a type String; fetchMagic3DTemplates below takes
     * nothing. Both answer with Magic3DConfigBean lists.
     */
    @FormUrlEncoded
    @POST("api/fetchMagic3DPipTemplates")
    Observable<BaseResponse<List<Magic3DConfigBean>>> fetchMagic3DPipTemplates(@Field("type") String type);

    @GET("api/fetchMagic3DTemplates")
    Observable<BaseResponse<List<Magic3DConfigBean>>> fetchMagic3DTemplates();

    /**
     * The actions listed here are ImgBeans; actionOldPicture takes one of their ids as an int.
     */
    @GET("api/getOldPictureAction")
    Observable<BaseResponse<List<ImgBeans>>> getOldPictureAction();

    /**
     * type is an int here, with the keyword last.
     */
    @FormUrlEncoded
    @POST("api/getLipSyncMaterial")
    Observable<BaseResponse<List<ImgBeans>>> getLipSyncMaterial(@Field("page") int page, @Field("pagesize") int pageSize, @Field("type") int type, @Field("keyword") String keyword);

    // ---- music, lyrics, scripts, lines, dubbing ----

    @FormUrlEncoded
    @POST("api/recommandList")
    Observable<BaseResponse<List<SearchSongBean>>> recommandList(@Field("page") int page);

    /**
     * Same path as the POST recommandList above, but sent as a GET without the page field. The
     * overload is picked by argument count.
     */
    @GET("api/recommandList")
    Observable<BaseResponse<List<SearchSongBean>>> recommandList();

    /**
     * Answers with the nested SearchSongBean.Content type rather than SearchSongBean.
     */
    @FormUrlEncoded
    @POST("api/recommendListLyrci")
    Observable<BaseResponse<List<SearchSongBean.Content>>> recommendListLyrci(@Field("id") int id);

    /**
     * searchSongs and searchSong take the same arguments, keyword first, but answer with different
     * beans, SearchSongBean and SongBean.
     */
    @FormUrlEncoded
    @POST("api/searchSongs")
    Observable<BaseResponse<List<SearchSongBean>>> searchSongs(@Field("keyword") String keyword, @Field("page") int page, @Field("pagesize") int pageSize);

    @FormUrlEncoded
    @POST("api/searchSong")
    Observable<BaseResponse<List<SongBean>>> searchSong(@Field("keyword") String keyword, @Field("page") int page, @Field("pagesize") int pageSize);

    /**
     * A GET without arguments, answered with SearchSongHotBean items.
     */
    @GET("api/fetchSongHistory")
    Observable<BaseResponse<List<SearchSongHotBean>>> fetchSongHistory();

    /**
     * Collected songs are paged and come back as SearchSongBean, the same type as search results.
     */
    @FormUrlEncoded
    @POST("api/collectList")
    Observable<BaseResponse<List<SearchSongBean>>> collectList(@Field("page") int page, @Field("pagesize") int pageSize);

    /**
     * The song id is a String here, but an int in searchLyric.
     */
    @FormUrlEncoded
    @POST("api/collectSong")
    Observable<BaseResponse<CollectBean>> collectSong(@Field("id") String songId);

    /**
     * Takes the song id as an int.
     */
    @FormUrlEncoded
    @POST("api/searchLyric")
    Observable<BaseResponse<LyricBean>> searchLyric(@Field("id") int songId);

    /**
     * Sends a url and answers with a PasteUrlBean.
     */
    @FormUrlEncoded
    @POST("api/downMusic")
    Observable<BaseResponse<PasteUrlBean>> downMusic(@Field("url") String url);

    /**
     * The arguments are keyword, order and page, in that order; the first two are Strings, so
     * swapping them still compiles.
     */
    @FormUrlEncoded
    @POST("api/scriptList")
    Observable<BaseResponse<ScriptConcatBean>> scriptList(@Field("keyword") String search, @Field("order") String order, @Field("page") int page);

    /**
     * The answer is taken as a String, not a BaseResponse, so any status or content check falls to
     * the caller.
     */
    @FormUrlEncoded
    @POST("api/scriptArchives")
    Observable<String> scriptArchives(@Field("id") String scriptId);

    /**
     * tclist adds a keyword to the page; tclistDefault sends the page alone.
     */
    @FormUrlEncoded
    @POST("api/tclist")
    Observable<BaseResponse<List<LineSearchBean>>> tclist(@Field("keyword") String search, @Field("page") int page);

    @FormUrlEncoded
    @POST("api/tclistDefault")
    Observable<BaseResponse<List<LineSearchBean>>> tclistDefault(@Field("page") int page);

    /**
     * The line lookups answer with the nested LineSearchBean.Line type.
     */
    @FormUrlEncoded
    @POST("api/subtitleSeekApi")
    Observable<BaseResponse<List<LineSearchBean.Line>>> subtitleSeekApi(@Field("sentence_id") String sentenceId);

    /**
     * Sends the sub id and the content as two String fields.
     */
    @FormUrlEncoded
    @POST("api/subtitleWithSubID")
    Observable<BaseResponse<List<LineSearchBean.Line>>> subtitleWithSubID(@Field("sub_id") String subId, @Field("content") String content);

    /**
     * The data is wrapped twice: BaseResponse, then the ListBean declared below, whose list holds
     * the items.
     */
    @FormUrlEncoded
    @POST("api/qaMain")
    Observable<BaseResponse<ListBean<QaIndexBean>>> qaMain(@Field("id") int defaultId);

    /**
     * Same double wrapping as qaMain, with QaSearchBean items.
     */
    @FormUrlEncoded
    @POST("api/qaSearch")
    Observable<BaseResponse<ListBean<QaSearchBean>>> qaSearch(@Field("keyword") String keyword);

    /**
     * A plain GET with a list answer.
     */
    @GET("api/fetchDublist")
    Observable<BaseResponse<List<DubBean>>> fetchDublist();

    /**
     * content comes before language, and both are Strings.
     */
    @FormUrlEncoded
    @POST("api/translate")
    Observable<BaseResponse<List<TranslateBean>>> translate(@Field("content") String content, @Field("language") String language);

    // ---- speech to text, audits ----

    @FormUrlEncoded
    @POST("api/wordConvert")
    Observable<BaseResponse<String>> wordConvert(@FieldMap Map<String, String> params);

    /**
     * getConvertResult and getConvertResultV2 take a field map and answer with the same
     * ConvertResultBean; only the path differs.
     */
    @FormUrlEncoded
    @POST("api/getConvertResult")
    Observable<BaseResponse<ConvertResultBean>> getConvertResult(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/getConvertResultV2")
    Observable<BaseResponse<ConvertResultBean>> getConvertResultV2(@FieldMap Map<String, String> params);

    /**
     * The text goes in the form body as the content field.
     */
    @FormUrlEncoded
    @POST("api/checktext")
    Observable<BaseResponse<DetectionResultBean>> checktext(@Field("content") String text);

    /**
     * The base64 picture travels as a form field, and form encoding turns each '+', '/' and '='
     * into a three-character escape. A 1000-character string with 40 such signs goes out as 1080
     * characters.
     */
    @FormUrlEncoded
    @POST("api/checkImage")
    Observable<BaseResponse<ImageCheckBean>> checkImage(@Field("image") String base64);

    /**
     * Sends a url rather than the video itself.
     */
    @FormUrlEncoded
    @POST("api/checkVideo")
    Observable<BaseResponse<VideoCheckBean>> checkVideo(@Field("url") String url);

    /**
     * type is an int and the data is a plain String.
     */
    @FormUrlEncoded
    @POST("api/codecheck")
    Observable<BaseResponse<String>> codecheck(@Field("type") int type);

    /**
     * Takes the picture as base64, like checkImage, and answers with ImageAtionBean.
     */
    @FormUrlEncoded
    @POST("api/imageAtion")
    Observable<BaseResponse<ImageAtionBean>> imageAtion(@Field("image") String base64);

    /**
     * Creating a task gives an AIFaceTaskBean, and videoAtionTaskResult then polls with its job
     * id; the audio pair below works the same way.
     */
    @FormUrlEncoded
    @POST("api/createVideoAtionTask")
    Observable<BaseResponse<AIFaceTaskBean>> createVideoAtionTask(@Field("url") String url);

    /**
     * The job id is sent in the job_id field.
     */
    @FormUrlEncoded
    @POST("api/videoAtionTaskResult")
    Observable<BaseResponse<ImageAtionBean>> videoAtionTaskResult(@Field("job_id") String jobId);

    /**
     * Same create step as the video task, but for an audio url.
     */
    @FormUrlEncoded
    @POST("api/createAudioAtionTask")
    Observable<BaseResponse<AIFaceTaskBean>> createAudioAtionTask(@Field("url") String url);

    /**
     * Polls the audio task by job_id and answers with the same ImageAtionBean as the picture
     * check.
     */
    @FormUrlEncoded
    @POST("api/audioAtionTaskResult")
    Observable<BaseResponse<ImageAtionBean>> audioAtionTaskResult(@Field("job_id") String jobId);

    /**
     * The picture goes in as base64, with the same growth under form encoding as in checkImage.
     */
    @FormUrlEncoded
    @POST("api/recognitionWord")
    Observable<BaseResponse<ExtractTextResponseBean>> recognitionWord(@Field("image") String base64);

    // ---- photo tools ----

    @FormUrlEncoded
    @POST("api/repairOldPicture")
    Observable<BaseResponse<String>> repairOldPicture(@FieldMap Map<String, String> params);

    /**
     * imageColorization, changeAge, oppositeSex and skySeg all answer with ChangeSkyBean.
     */
    @FormUrlEncoded
    @POST("api/imageColorization")
    Observable<BaseResponse<ChangeSkyBean>> imageColorization(@Field("image") String base64);

    /**
     * age is an int sent after the picture.
     */
    @FormUrlEncoded
    @POST("api/changeAge")
    Observable<BaseResponse<ChangeSkyBean>> changeAge(@Field("image") String base64, @Field("age") int age);

    /**
     * Sends the age bracket as an int field and reads a String back.
     */
    @FormUrlEncoded
    @POST("api/ageBracketSet")
    Observable<BaseResponse<String>> ageBracketSet(@Field("age_bracket") int ageId);

    /**
     * gender is a String and comes before the picture, the reverse of changeAge's order.
     */
    @FormUrlEncoded
    @POST("api/oppositeSex")
    Observable<BaseResponse<ChangeSkyBean>> oppositeSex(@Field("gender") String gender, @Field("image") String base64);

    /**
     * Takes only the base64 picture.
     */
    @FormUrlEncoded
    @POST("api/skySeg")
    Observable<BaseResponse<ChangeSkyBean>> skySeg(@Field("image") String base64);

    /**
     * The url is a picture address, not base64, and the action id is an int.
     */
    @FormUrlEncoded
    @POST("api/actionOldPicture")
    Observable<BaseResponse<String>> actionOldPicture(@Field("url") String imageUrl, @Field("id") int actionId);

    /**
     * Two base64 fields, image and video, in that order.
     */
    @FormUrlEncoded
    @POST("api/livenessCompare")
    Observable<BaseResponse<LivenessCompareBean>> livenessCompare(@Field("image") String base64, @Field("video") String videoBase64);

    /**
     * Like livenessCompare, but the second field is a single frame as base64.
     */
    @FormUrlEncoded
    @POST("api/livenessImgCompare")
    Observable<BaseResponse<LivenessCompareBean>> livenessImgCompare(@Field("image") String base64, @Field("frame") String frameBase64);

    /**
     * Answers with the ProtTypeBean declared below, whose type picks between generateLipSyncVideo
     * and the submitTaskByUrl and getTaskInfo pair.
     */
    @GET("api/protType")
    Observable<BaseResponse<ProtTypeBean>> protType();

    /**
     * Sends id, image and audio in that order; imgPath and audioPath fill the image and audio
     * fields.
     */
    @FormUrlEncoded
    @POST("api/generateLipSyncVideo")
    Observable<BaseResponse<String>> generateLipSyncVideo(@Field("id") int templateId, @Field("image") String imgPath, @Field("audio") String audioPath);

    /**
     * Takes audio first and image second, the reverse of generateLipSyncVideo, so swapping the two
     * Strings would still compile.
     */
    @FormUrlEncoded
    @POST("api/submitTaskByUrl")
    Observable<BaseResponse<MouthSubmitTaskByUrl>> submitTaskByUrl(@Field("audio") String audioPath, @Field("image") String imgPath);

    /**
     * task_id is a long, and lock_id is sent along as a String.
     */
    @FormUrlEncoded
    @POST("api/getTaskInfo")
    Observable<BaseResponse<MouthTaskBaseInfo>> getTaskInfo(@Field("task_id") long taskId, @Field("lock_id") String lockId);

    // ---- AI face ----

    @GET("api/getAIFaceTemplateTypes")
    Observable<BaseResponse<List<AiFaceTemplateType>>> getAIFaceTemplateTypes();

    /**
     * The three type calls take nothing and share the AiFaceTemplateType answer.
     */
    @GET("api/getAIMoreFaceTemplateTypes")
    Observable<BaseResponse<List<AiFaceTemplateType>>> getAIMoreFaceTemplateTypes();

    /**
     * The same answer type as the two calls above.
     */
    @GET("api/getAIFaceImageTypes")
    Observable<BaseResponse<List<AiFaceTemplateType>>> getAIFaceImageTypes();

    /**
     * The three template list calls take the same page, pagesize, type and keyword and answer with
     * the same bean; only the path differs.
     */
    @FormUrlEncoded
    @POST("api/getAIFaceTemplates")
    Observable<BaseResponse<List<AIFaceTemplateBean>>> getAIFaceTemplates(@Field("page") int page, @Field("pagesize") int pageSize, @Field("type") int type, @Field("keyword") String keyword);

    /**
     * Same arguments and answer as getAIFaceTemplates.
     */
    @FormUrlEncoded
    @POST("api/getAIMoreFaceTemplates")
    Observable<BaseResponse<List<AIFaceTemplateBean>>> getAIMoreFaceTemplates(@Field("page") int page, @Field("pagesize") int pageSize, @Field("type") int type, @Field("keyword") String keyword);

    /**
     * Same arguments and answer as getAIFaceTemplates.
     */
    @FormUrlEncoded
    @POST("api/getAIFaceImageTemplates")
    Observable<BaseResponse<List<AIFaceTemplateBean>>> getAIFaceImageTemplates(@Field("page") int page, @Field("pagesize") int pageSize, @Field("type") int type, @Field("keyword") String keyword);

    /**
     * gender is an int here, but a String in oppositeSex.
     */
    @FormUrlEncoded
    @POST("api/getTempResource")
    Observable<BaseResponse<List<AIFaceTemplateBean>>> getTempResource(@Field("class_type") int classType, @Field("gender") int gender, @Field("age") int age);

    /**
     * tenfaceInfo, aiFaceImgInfo and aiFaceMultiInfo each take an int id and answer with one
     * AIFaceTemplateBean.
     */
    @FormUrlEncoded
    @POST("api/tenfaceInfo")
    Observable<BaseResponse<AIFaceTemplateBean>> tenfaceInfo(@Field("id") int projectId);

    /**
     * Same id and answer types as tenfaceInfo.
     */
    @FormUrlEncoded
    @POST("api/aiFaceImgInfo")
    Observable<BaseResponse<AIFaceTemplateBean>> aiFaceImgInfo(@Field("id") int projectId);

    /**
     * Same id and answer types as tenfaceInfo.
     */
    @FormUrlEncoded
    @POST("api/aiFaceMultiInfo")
    Observable<BaseResponse<AIFaceTemplateBean>> aiFaceMultiInfo(@Field("id") int projectId);

    /**
     * Answers with AiFaceLikeBean.
     */
    @FormUrlEncoded
    @POST("api/like")
    Observable<BaseResponse<AiFaceLikeBean>> like(@Field("id") int projectId);

    /**
     * Paged, and answers with the same AIFaceTemplateBean as the template lists.
     */
    @FormUrlEncoded
    @POST("api/likeList")
    Observable<BaseResponse<List<AIFaceTemplateBean>>> likeList(@Field("page") int page, @Field("pagesize") int pageSize);

    /**
     * The statistics calls send an id, an int type and a keys String, and read their data as
     * Object.
     */
    @FormUrlEncoded
    @POST("api/aiFaceStatistics")
    Observable<BaseResponse<Object>> aiFaceStatistics(@Field("id") int id, @Field("type") int type, @Field("keys") String keys);

    /**
     * Same fields as aiFaceStatistics.
     */
    @FormUrlEncoded
    @POST("api/aiFaceImgStatistics")
    Observable<BaseResponse<Object>> aiFaceImgStatistics(@Field("id") int id, @Field("type") int type, @Field("keys") String keys);

    /**
     * Same fields as aiFaceStatistics.
     */
    @FormUrlEncoded
    @POST("api/aiFaceDoubleStatistics")
    Observable<BaseResponse<Object>> aiFaceDoubleStatistics(@Field("id") int id, @Field("type") int type, @Field("keys") String keys);

    /**
     * project and model ids are Strings here, although the info calls above take int ids.
     */
    @FormUrlEncoded
    @POST("api/createFaceTask")
    Observable<BaseResponse<AIFaceTaskBean>> createFaceTask(@Field("image") String image, @Field("project_id") String projectId, @Field("model_id") String modelId);

    /**
     * Adds image2 for the second face and otherwise matches createFaceTask.
     */
    @FormUrlEncoded
    @POST("api/createMultiFaceTask")
    Observable<BaseResponse<AIFaceTaskBean>> createMultiFaceTask(@Field("image") String image, @Field("image2") String image2, @Field("project_id") String projectId, @Field("model_id") String modelId);

    /**
     * Polls with the job id from the task bean that createFaceTask or createMultiFaceTask
     * returned.
     */
    @FormUrlEncoded
    @POST("api/resultFace")
    Observable<BaseResponse<AIFaceResultBean>> resultFace(@Field("job_id") String jobId);

    /**
     * createFaceFuse and createImageFaceFusio take the same three fields and answer with
     * AiFaceImageResultBean, with no job to poll.
     */
    @FormUrlEncoded
    @POST("api/createFaceFuse")
    Observable<BaseResponse<AiFaceImageResultBean>> createFaceFuse(@Field("image") String image, @Field("project_id") String projectId, @Field("model_id") String modelId);

    /**
     * The path is spelled createImageFaceFusio, and it has to match the server.
     */
    @FormUrlEncoded
    @POST("api/createImageFaceFusio")
    Observable<BaseResponse<AiFaceImageResultBean>> createImageFaceFusio(@Field("image") String image, @Field("project_id") String projectId, @Field("model_id") String modelId);

    /**
     * Answers with the TicketBean declared below.
     */
    @GET("api/getTencentTicket")
    Observable<BaseResponse<TicketBean>> getTencentTicket();

    // ---- answers that no bean of their own holds ----

    /**
     * A list under "list".
     */
    class ListBean<T> {
        /**
         * A class declared inside an interface is implicitly public and static, so ListBean can be
         * generic and be created without any Api instance. list has no setter, so its value comes
         * only from parsing.
         */
        private List<T> list;

        public List<T> getList() {
            return list;
        }
    }

    /**
     * The speech service token, under token.id.
     */
    class AliTokenBean {
        /**
         * The token is nested one level down, so reading it takes getToken().getId().
         */
        private Token token;

        public Token getToken() {
            return token;
        }

        /**
         * Token is made static explicitly so that it does not depend on an AliTokenBean instance.
         */
        public static class Token {
            private String id;

            public String getId() {
                return id;
            }
        }
    }

    /**
     * The face-verify service ticket.
     */
    class TicketBean {
        /**
         * The ticket is a String with only a getter.
         */
        private String ticket;

        public String getTicket() {
            return ticket;
        }
    }

    /**
     * Seconds until the sent verify code expires.
     */
    class VerifyBean {
        /**
         * expired is an int with no setter.
         */
        private int expired;

        public int getExpired() {
            return expired;
        }
    }

    /**
     * The lip-sync generation method: 2 is submit-then-poll, anything else the one-shot call.
     */
    class ProtTypeBean {
        /**
         * type is an int; protType's answer is read through this getter.
         */
        private int type;

        public int getType() {
            return type;
        }
    }

    /**
     * A matting theme tab.
     */
    class ThemeTypeBean {
        /**
         * id is an int, while kxThemeContent takes its type as a String.
         */
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
