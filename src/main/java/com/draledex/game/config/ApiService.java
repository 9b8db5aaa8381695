/*
 * Declares the Retrofit contract for a remote HTTP service: each method maps to one POST request,
 * and Retrofit generates the implementation at runtime from these annotations. Most methods share
 * one path and one parameter shape, so the server can tell those operations apart only by the
 * query parameters and body the caller supplies. The Java method chosen changes only the type the
 * reply is parsed into, not the request that is sent. Every call returns an RxJava 1 Observable
 * that sends its request on subscription and emits the parsed reply or an error. Most replies are
 * wrapped in BaseEntity, while the payment calls and the mall root parse straight into their own
 * types.
 */
package com.draledex.game.config;

import okhttp3.RequestBody;

import com.draledex.game.base.entity.BaseEntity;
import com.draledex.game.beans.AOFListModel;
import com.draledex.game.beans.AccountModel;
import com.draledex.game.beans.ActivDataModel;
import com.draledex.game.beans.Activ_current_fightModel;
import com.draledex.game.beans.AdetailModel;
import com.draledex.game.beans.AflLiveModel;
import com.draledex.game.beans.AfrDetailModel;
import com.draledex.game.beans.AmGameModel;
import com.draledex.game.beans.AruleModel;
import com.draledex.game.beans.AuParModel;
import com.draledex.game.beans.AudListModel;
import com.draledex.game.beans.AufLISTModel;
import com.draledex.game.beans.AwardDetailModel;
import com.draledex.game.beans.BaseGift;
import com.draledex.game.beans.BattleModel;
import com.draledex.game.beans.BindingModel;
import com.draledex.game.beans.ChatToLiveModel;
import com.draledex.game.beans.GameRoomMode;
import com.draledex.game.beans.HomePageSimple;
import com.draledex.game.beans.InformationModel;
import com.draledex.game.beans.LiveModelP;
import com.draledex.game.beans.LiveModelW;
import com.draledex.game.beans.MatchInitModel;
import com.draledex.game.beans.MyUserInfo;
import com.draledex.game.beans.NListModel;
import com.draledex.game.beans.NarrateDataModel;
import com.draledex.game.beans.OthersInfo;
import com.draledex.game.beans.PrivilegeModel;
import com.draledex.game.beans.RecommendResponsenew;
import com.draledex.game.beans.ResultModel;
import com.draledex.game.beans.SearchModel;
import com.draledex.game.beans.SfrRemindModel;
import com.draledex.game.beans.TicketModel;
import com.draledex.game.beans.UaListModel;
import com.draledex.game.beans.UploadSign;
import com.draledex.game.beans.UserInfoModel;
import com.draledex.game.beans.VcoinRListBean;
import com.draledex.game.beans.VersionModel;
import com.draledex.game.beans.VrListBean;
import com.draledex.game.page.account.PingResponse;
import com.draledex.game.page.account.ProdListResponse;
import com.draledex.game.page.account.guesspay.GuessPayBean;
import com.draledex.game.page.homepage.ContributionBean;
import com.draledex.game.page.homepage.HomePageInfo;
import com.draledex.game.page.homepage.VideosBean;
import com.draledex.game.page.live.play.Lotterybean;
import com.draledex.game.page.live.play.competition.FightListBean;
import com.draledex.game.page.main.OnLineResponse;
import com.draledex.game.page.main.battle.LiveMainResponse;
import com.draledex.game.page.main.match.ChatRoomModel;
import com.draledex.game.page.main.match.RecommendResponse;
import com.draledex.game.page.main.match.more.MoreResponse;
import com.draledex.game.page.main.match.news.AmGameResponse;
import com.draledex.game.page.mycenter.attention.AttentionBean;
import com.draledex.game.page.mycenter.editnick.EditNickBean;
import com.draledex.game.page.mycenter.myvideo.MyVideoBean;
import com.draledex.game.page.privilegemall.Root;
import com.draledex.game.page.privilegemall.mallmanage.MallManagerBean;
import com.draledex.game.page.privilegemall.pcenter.IpaResponse;
import com.draledex.game.page.privilegemall.pcenter.framepay.FramePayBean;
import com.draledex.game.page.privilegemall.pcenter.guardpay.GuardPayBean;
import com.draledex.game.page.privilegemall.pcenter.memberpay.MemberPayBean;
import com.draledex.game.page.privilegemall.pcenter.ticketpay.TicketPayBean;
import com.draledex.game.page.splash.BaseGameResponse;
import com.draledex.game.widget.guess.GuessBet;
import com.draledex.game.widget.guess.GuessHold;
import com.draledex.game.widget.guess.Result_json;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import rx.Observable;

// Calls taking a query map all post to the shared request endpoint; the others post to their own paths.
public interface ApiService {

    /**
     * The map entries are appended to the URL as query parameters and the RequestBody is posted as
     * given, with its media type setting the Content-Type header; the reply is parsed into
     * BaseEntity<UploadSign>.
     */
    @POST("gameapi/appreq")
    Observable<BaseEntity<UploadSign>> getUploadSign(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    /**
     * The payload is declared as an ArrayList, so the data part of the reply must be a list the
     * converter can read; if the server sends a single object there, parsing fails and the
     * subscriber receives an error instead of a value.
     */
    @POST("gameapi/appreq")
    Observable<BaseEntity<ArrayList<TicketModel>>> getTicketList(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    /**
     * With a String payload the data part comes back as one String, and any structure inside it is
     * left for the caller to parse; a data value the converter cannot read as a String ends in an
     * error.
     */
    @POST("gameapi/appreq")
    Observable<BaseEntity<String>> fetchLoginText(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    /**
     * The request is built exactly like the text calls around it and only the declared
     * UserInfoModel type differs, so the server operation reached is chosen by the caller's map
     * and body, not by this method.
     */
    @POST("gameapi/appreq")
    Observable<BaseEntity<UserInfoModel>> getUserInfo(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    @POST("gameapi/appreq")
    Observable<BaseEntity<String>> fetchShareText(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    @POST("gameapi/appreq")
    Observable<BaseEntity<String>> fetchInviteText(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    /**
     * Retrofit rejects a null map, a null key or value inside it, or a null body with an
     * IllegalArgumentException instead of sending anything, so optional parameters must be left
     * out of the map rather than set to null.
     */
    @POST("gameapi/appreq")
    Observable<BaseEntity<String>> reportStatAction(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    @POST("gameapi/appreq")
    Observable<BaseEntity<String>> fetchSubmitText(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    /**
     * Calling this method sends nothing yet; the request is made when the returned Observable is
     * subscribed, and unsubscribing before the reply arrives cancels the underlying HTTP call.
     */
    @POST("gameapi/appreq")
    Observable<BaseEntity<SearchModel>> getSearch(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    /**
     * A reply with a non-2xx HTTP status reaches the subscriber's error callback as an
     * HttpException, while any 2xx reply is delivered through onNext whatever its BaseEntity
     * contains, so callers must handle both paths.
     */
    @POST("gameapi/appreq")
    Observable<BaseEntity<String>> fetchTipText(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    @POST("gameapi/appreq")
    Observable<BaseEntity<String>> fetchAckText(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    @POST("gameapi/appreq")
    Observable<BaseEntity<String>> fetchAuditText(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    @POST("gameapi/appreq")
    Observable<BaseEntity<String>> fetchBannerText(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    @POST("gameapi/appreq")
    Observable<BaseEntity<String>> fetchOrderText(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    /**
     * Each element is parsed as an NListModel; whether an empty result arrives as an empty list or
     * as null depends on what the server puts in the data part.
     */
    @POST("gameapi/appreq")
    Observable<BaseEntity<ArrayList<NListModel>>> getNList(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    @POST("gameapi/appreq")
    Observable<BaseEntity<ActivDataModel>> getActivData(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    @POST("gameapi/appreq")
    Observable<BaseEntity<Activ_current_fightModel>> getCurrentFight(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    @POST("gameapi/appreq")
    Observable<BaseEntity<NarrateDataModel>> getNarrateData(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    @POST("gameapi/appreq")
    Observable<BaseEntity<AwardDetailModel>> getAwardDetail(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    @POST("gameapi/appreq")
    Observable<BaseEntity<AmGameModel>> getAmGame(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    /**
     * Parses a single InformationModel, while getInformationList below parses the same model as a
     * list; the caller must pick the one that matches the shape the server sends for its
     * parameters, because a mismatch fails parsing and surfaces as an error.
     */
    @POST("gameapi/appreq")
    Observable<BaseEntity<InformationModel>> getInformation(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    @POST("gameapi/appreq")
    Observable<BaseEntity<ArrayList<InformationModel>>> getInformationList(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    @POST("gameapi/appreq")
    Observable<BaseEntity<String>> fetchVerifyText(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    @POST("gameapi/appreq")
    Observable<BaseEntity<BindingModel>> getBinding(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    @POST("gameapi/appreq")
    Observable<BaseEntity<AudListModel>> getAudList(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    @POST("gameapi/appreq")
    Observable<BaseEntity<AdetailModel>> getAdetail(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    /**
     * getAuPar and exchangeCardAward both parse AuParModel from the same path with the same
     * parameter types, so only the map and body the caller builds decide which server operation
     * runs.
     */
    @POST("gameapi/appreq")
    Observable<BaseEntity<AuParModel>> getAuPar(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    @POST("gameapi/appreq")
    Observable<BaseEntity<String>> fetchCaptionText(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    @POST("gameapi/appreq")
    Observable<BaseEntity<VrListBean>> getVrList(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    /**
     * Each subscription posts the request again, so resubscribing or applying a retry operator to
     * this Observable repeats the exchange on the server.
     */
    @POST("gameapi/appreq")
    Observable<BaseEntity<AuParModel>> exchangeCardAward(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    @POST("gameapi/appreq")
    Observable<BaseEntity<String>> fetchCancelText(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    @POST("gameapi/appreq")
    Observable<BaseEntity<VcoinRListBean>> getVcoinList(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    @POST("gameapi/appreq")
    Observable<BaseEntity<String>> fetchNoticeText(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    /**
     * getAofList and getAflLiveList return bare ArrayLists inside BaseEntity, whereas getUaList
     * and getAufList below parse a single model object as their whole payload.
     */
    @POST("gameapi/appreq")
    Observable<BaseEntity<ArrayList<AOFListModel>>> getAofList(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    @POST("gameapi/appreq")
    Observable<BaseEntity<ArrayList<AflLiveModel>>> getAflLiveList(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    @POST("gameapi/appreq")
    Observable<BaseEntity<UaListModel>> getUaList(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    @POST("gameapi/appreq")
    Observable<BaseEntity<AufLISTModel>> getAufList(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    @POST("gameapi/appreq")
    Observable<BaseEntity<ArrayList<SfrRemindModel>>> getSfrRemindList(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    @POST("gameapi/appreq")
    Observable<BaseEntity<ArrayList<ChatToLiveModel>>> getChatToLiveList(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    @POST("gameapi/appreq")
    Observable<BaseEntity<AfrDetailModel>> getAfrDetail(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    @POST("gameapi/appreq")
    Observable<BaseEntity<String>> fetchQueueText(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    @POST("gameapi/appreq")
    Observable<BaseEntity<AruleModel>> getRule(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    @POST("gameapi/appreq")
    Observable<BaseEntity<String>> fetchReplyText(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    @POST("gameapi/appreq")
    Observable<BaseEntity<String>> fetchSessionText(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    @POST("gameapi/appreq")
    Observable<BaseEntity<String>> fetchRoomTip(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    @POST("gameapi/appreq")
    Observable<BaseEntity<String>> fetchStatusText(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    @POST("gameapi/appreq")
    Observable<BaseEntity<String>> fetchTokenText(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    /**
     * getChatRoom and getChatRoomAlt have identical signatures and result types, as do getLiveMain
     * and getLiveMainResponse, the three OthersInfo calls and the four PrivilegeModel list calls;
     * swapping methods within such a group changes nothing in the request sent.
     */
    @POST("gameapi/appreq")
    Observable<BaseEntity<ChatRoomModel>> getChatRoom(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    @POST("gameapi/appreq")
    Observable<BaseEntity<ChatRoomModel>> getChatRoomAlt(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    @POST("gameapi/appreq")
    Observable<BaseEntity<HomePageSimple>> getHomePageSimple(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    @POST("gameapi/appreq")
    Observable<BaseEntity<VideosBean>> getVideos(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    @POST("gameapi/appreq")
    Observable<BaseEntity<ContributionBean>> getContribution(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    @POST("gameapi/appreq")
    Observable<BaseEntity<AttentionBean>> getAttention(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    @POST("gameapi/appreq")
    Observable<BaseEntity<MyVideoBean>> getMyVideo(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    @POST("gameapi/appreq")
    Observable<BaseEntity<ArrayList<BaseGift>>> getGiftList(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    @POST("gameapi/appreq")
    Observable<BaseEntity<LiveMainResponse>> getLiveMain(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    @POST("gameapi/appreq")
    Observable<BaseEntity<LiveModelP>> getLiveModelP(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    @POST("gameapi/appreq")
    Observable<BaseEntity<LiveModelW>> getLiveModelW(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    @POST("gameapi/appreq")
    Observable<BaseEntity<OnLineResponse>> getOnLine(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    @POST("gameapi/appreq")
    Observable<BaseEntity<String>> fetchLabelText(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    @POST("gameapi/appreq")
    Observable<BaseEntity<ArrayList<BattleModel>>> getBattleList(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    @POST("gameapi/appreq")
    Observable<BaseEntity<String>> fetchUpdateText(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    /**
     * The payload class is written with its full package name instead of being imported, so moving
     * or renaming that class must be matched here.
     */
    @POST("gameapi/appreq")
    Observable<BaseEntity<com.draledex.game.expired.battle.RoomListHolder>> getBattleBean(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    @POST("gameapi/appreq")
    Observable<BaseEntity<Result_json>> getResultJson(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    @POST("gameapi/appreq")
    Observable<BaseEntity<GameRoomMode>> getGameRoom(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    /**
     * getGuessBet and getGuessHold read different types from the same path, so the reply for each
     * operation must match GuessBet or GuessHold respectively or parsing fails.
     */
    @POST("gameapi/appreq")
    Observable<BaseEntity<GuessBet>> getGuessBet(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    @POST("gameapi/appreq")
    Observable<BaseEntity<GuessHold>> getGuessHold(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    @POST("gameapi/appreq")
    Observable<BaseEntity<String>> fetchRoomText(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    @POST("gameapi/appreq")
    Observable<BaseEntity<GuessPayBean>> getGuessPay(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    @POST("gameapi/appreq")
    Observable<BaseEntity<String>> fetchGuessText(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    @POST("gameapi/appreq")
    Observable<BaseEntity<String>> fetchGuessNotice(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    @POST("gameapi/appreq")
    Observable<BaseEntity<String>> fetchFightText(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    @POST("gameapi/appreq")
    Observable<BaseEntity<ArrayList<FightListBean>>> getFightList(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    @POST("gameapi/appreq")
    Observable<BaseEntity<MatchInitModel>> getMatchInit(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    @POST("gameapi/appreq")
    Observable<BaseEntity<Lotterybean>> getLottery(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    @POST("gameapi/appreq")
    Observable<BaseEntity<BaseGameResponse>> getBaseGame(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    /**
     * getMyUserInfo parses MyUserInfo while getUserInfo parses UserInfoModel; they are separate
     * types, so a field added to one is not visible through the other.
     */
    @POST("gameapi/appreq")
    Observable<BaseEntity<MyUserInfo>> getMyUserInfo(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    /**
     * HomePageInfo here and HomePageSimple in getHomePageSimple are separate types, so each caller
     * receives only the fields its own class declares.
     */
    @POST("gameapi/appreq")
    Observable<BaseEntity<HomePageInfo>> getHomePageInfo(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    @POST("gameapi/appreq")
    Observable<BaseEntity<EditNickBean>> getEditNick(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    /**
     * The four get*Pay calls read their data into dedicated beans, while the matching submit calls
     * below return an untyped envelope.
     */
    @POST("gameapi/appreq")
    Observable<BaseEntity<MemberPayBean>> getMemberPay(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    @POST("gameapi/appreq")
    Observable<BaseEntity<TicketPayBean>> getTicketPay(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    @POST("gameapi/appreq")
    Observable<BaseEntity<FramePayBean>> getFramePay(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    @POST("gameapi/appreq")
    Observable<BaseEntity<GuardPayBean>> getGuardPay(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    /**
     * BaseEntity is used here without a type argument, so whatever it declares with its type
     * parameter comes back untyped; callers must check or cast that value themselves, and generic
     * use of the result draws unchecked warnings.
     */
    @POST("gameapi/appreq")
    Observable<BaseEntity> submitPrivilegeOrder(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    @POST("gameapi/appreq")
    Observable<BaseEntity> submitFramePay(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    @POST("gameapi/appreq")
    Observable<BaseEntity> submitGuardPay(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    @POST("gameapi/appreq")
    Observable<BaseEntity> submitMemberPay(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    @POST("gameapi/appreq")
    Observable<BaseEntity> submitTicketPay(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    @POST("gameapi/appreq")
    Observable<BaseEntity<String>> fetchMallText(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    @POST("gameapi/appreq")
    Observable<BaseEntity<MallManagerBean>> getMallManager(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    /**
     * Root is parsed from the whole reply body with no BaseEntity wrapper, so any status the reply
     * carries must be read from Root itself.
     */
    @POST("gameapi/appreq")
    Observable<Root> getMallRoot(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    /**
     * All four privilege list calls parse the same element type, so PrivilegeModel must declare
     * every field that any of these lists reads.
     */
    @POST("gameapi/appreq")
    Observable<BaseEntity<ArrayList<PrivilegeModel>>> getPrivilegePriceList(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    @POST("gameapi/appreq")
    Observable<BaseEntity<ArrayList<PrivilegeModel>>> getPrivilegeList(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    @POST("gameapi/appreq")
    Observable<BaseEntity<ArrayList<PrivilegeModel>>> getPrivilegeItemList(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    @POST("gameapi/appreq")
    Observable<BaseEntity<ArrayList<PrivilegeModel>>> getPrivilegeGoodsList(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    @POST("gameapi/appreq")
    Observable<BaseEntity<String>> fetchHint(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    @POST("gameapi/appreq")
    Observable<BaseEntity<String>> fetchShowText(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    @POST("gameapi/appreq")
    Observable<BaseEntity<String>> fetchPayNotice(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    @POST("gameapi/appreq")
    Observable<BaseEntity<VersionModel>> getVersion(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    /**
     * getAmGameResponse parses AmGameResponse while getAmGame parses AmGameModel; despite the
     * similar names they are different types, and the caller's parameters must request the reply
     * shape that fits the one chosen.
     */
    @POST("gameapi/appreq")
    Observable<BaseEntity<AmGameResponse>> getAmGameResponse(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    @POST("gameapi/appreq")
    Observable<BaseEntity<LiveMainResponse>> getLiveMainResponse(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    /**
     * getRecommend and getRecommendNew parse into RecommendResponse and RecommendResponsenew, two
     * types from different packages, so each caller must request the reply format that matches its
     * type.
     */
    @POST("gameapi/appreq")
    Observable<BaseEntity<RecommendResponse>> getRecommend(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    @POST("gameapi/appreq")
    Observable<BaseEntity<RecommendResponsenew>> getRecommendNew(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    @POST("gameapi/appreq")
    Observable<BaseEntity<MoreResponse>> getMore(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    @POST("gameapi/appreq")
    Observable<BaseEntity<ProdListResponse>> getProdList(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    @POST("gameapi/appreq")
    Observable<BaseEntity<String>> fetchPhoneText(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    /**
     * Unlike the shared-path calls, the payment methods post to their own paths with no query map,
     * so every parameter must travel in the RequestBody, and their replies are parsed directly
     * into PingResponse or IpaResponse without BaseEntity.
     */
    @POST("gameapi/payment/create_order")
    Observable<PingResponse> createOrder(@Body RequestBody postParam);

    @POST("gameapi/payment/create")
    Observable<PingResponse> createPayment(@Body RequestBody postParam);

    /**
     * createMmPayment returns IpaResponse, while handleMmCallback below returns PingResponse, the
     * same type as the order calls above.
     */
    @POST("gameapi/mmpay/create")
    Observable<IpaResponse> createMmPayment(@Body RequestBody postParam);

    @POST("gameapi/mmpay/callback")
    Observable<PingResponse> handleMmCallback(@Body RequestBody postParam);

    /**
     * Posts to its own path yet still expects the BaseEntity envelope with a String payload,
     * unlike the other dedicated-path calls.
     */
    @POST("gameapi/modularize/activ_win_score")
    Observable<BaseEntity<String>> getActivWinScore(@Body RequestBody postParam);

    /**
     * The query map parameter is named getData here instead of getdata; Retrofit ignores parameter
     * names, so these calls build their requests exactly as the earlier ones do.
     */
    @POST("gameapi/appreq")
    Observable<BaseEntity<String>> fetchWorthText(@QueryMap Map<String, String> getData, @Body RequestBody postParam);

    @POST("gameapi/appreq")
    Observable<BaseEntity<OthersInfo>> getOthersInfo(@QueryMap Map<String, String> getData, @Body RequestBody postParam);

    @POST("gameapi/appreq")
    Observable<BaseEntity<OthersInfo>> getOthersInfoAlt(@QueryMap Map<String, String> getData, @Body RequestBody postParam);

    @POST("gameapi/appreq")
    Observable<BaseEntity<OthersInfo>> getOthersDetail(@QueryMap Map<String, String> getData, @Body RequestBody postParam);

    @POST("gameapi/appreq")
    Observable<BaseEntity<String>> fetchProfileText(@QueryMap Map<String, String> getData, @Body RequestBody postParam);

    @POST("gameapi/appreq")
    Observable<BaseEntity<AccountModel>> getAccount(@QueryMap Map<String, String> getData, @Body RequestBody postParam);

    /**
     * getResult parses ResultModel while getResultJson parses Result_json; which one fits depends
     * on the reply the caller's parameters request.
     */
    @POST("gameapi/appreq")
    Observable<BaseEntity<ResultModel>> getResult(@QueryMap Map<String, String> getData, @Body RequestBody postParam);

    /**
     * follow and forbid change state on the server and return only a String payload; a 2xx reply
     * shows only that the request was received and its reply parsed.
     */
    @POST("gameapi/appreq")
    Observable<BaseEntity<String>> follow(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    @POST("gameapi/appreq")
    Observable<BaseEntity<String>> forbid(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    /**
     * The report is sent only when the returned Observable is subscribed, so a caller that
     * discards it unsubscribed never reports the download.
     */
    @POST("gameapi/appreq")
    Observable<BaseEntity<String>> reportGameDownload(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    @POST("gameapi/appreq")
    Observable<BaseEntity<String>> userVideoDelete(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    /**
     * The RequestBody is posted as given, so for file content the caller chooses its media type
     * and form; this declaration adds no multipart encoding.
     */
    @POST("gameapi/appreq")
    Observable<BaseEntity<String>> uploadUserVideo(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);

    @POST("gameapi/appreq")
    Observable<BaseEntity<String>> editGameRelevance(@QueryMap Map<String, String> getdata, @Body RequestBody postParam);
}
