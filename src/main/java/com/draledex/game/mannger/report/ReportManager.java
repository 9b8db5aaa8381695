/*
 * Sends usage reports such as video plays, detail views, guess clicks and user visits without
 * blocking the caller. Each public method fills a ReportRequest and turns it into JSON. It then
 * builds the signed URL from the API base, the /gameapi/appreq path and the request params for a
 * report name, and hands both strings to ReportService as intent extras. The extras are keyed
 * signUrl and jsonStr, the names ReportService reads, so the two classes must change together.
 */
package com.draledex.game.mannger.report;

import android.content.Context;
import android.content.Intent;

import com.draledex.game.base.BaseApplication;
import com.draledex.game.config.AppConfig;
import com.draledex.game.mannger.json.JsonUtils;
import com.draledex.game.utils.LogUtil;

public class ReportManager {

    /**
     * Used only to start ReportService; it is the context passed to the first getInstance call.
     */
    Context context;
    private static ReportManager instance = null;
    /**
     * Report names passed to getRequestParams. The four action reports share stat_action_report
     * and differ only by action_id in the body.
     */
    private String videoReportName = "video_report";
    private String actionReportName = "stat_action_report";
    private String userVisitName = "stat_user_visit";

    private ReportManager(Context mContext) {
        this.context = mContext;
    }

    /**
     * Lazy singleton in which the first call fixes the context. For example, getInstance(a)
     * followed by getInstance(b) returns the same manager, still using a.
     */
    public static ReportManager getInstance(Context context) {
        if (instance == null) {
            instance = new ReportManager(context);
        }
        return instance;
    }

    /**
     * 视频上报
     * @param video_id
     */
    public void reportVideo(String video_id){
        LogUtil.debug("yzs", "------>VIDEO_REPORT");
        ReportRequest reportRequest = new ReportRequest();
        reportRequest.video_id = video_id;
        String signUrl = AppConfig.apiBaseUrl + "/gameapi/appreq"
                    + BaseApplication.getInstance().getRequestParams(videoReportName);
        String  rString = JsonUtils.toJson(reportRequest);
        Intent intent = new Intent(context,ReportService.class);
        intent.putExtra("signUrl",signUrl);
        intent.putExtra("jsonStr",rString);
        // Each call makes a new onStart with its own start id. Reports run one after another on
        // the service's worker thread.
        context.startService(intent);
    }

    /**
     * 游戏详情上报
     * @param game_id
     */
    public void reportGameDetail(String game_id){
        // Fills the first key/value pair, where sub_id_1 names the field and sub_value_1 carries
        // it. For example, game 42 gives sub_id_1 "game_id" and sub_value_1 "42".
        ReportRequest reportRequest = new ReportRequest();
        reportRequest.action_id = "GAME_DETAIL";
        reportRequest.sub_id_1 = "game_id";
        reportRequest.sub_value_1 = game_id;
        String signUrl = AppConfig.apiBaseUrl + "/gameapi/appreq"
                + BaseApplication.getInstance().getRequestParams(actionReportName);
        String  rString = JsonUtils.toJson(reportRequest);
        Intent intent = new Intent(context,ReportService.class);
        intent.putExtra("signUrl",signUrl);
        intent.putExtra("jsonStr",rString);
        context.startService(intent);
    }

    /**
     * 活动详情上报
     * @param activ_id
     */
    public void reportActiveDetail(String activ_id){
        ReportRequest reportRequest = new ReportRequest();
        reportRequest.action_id = "ACTIVE_DETAIL";
        reportRequest.sub_id_1 = "activ_id";
        reportRequest.sub_value_1 = activ_id;
        String signUrl = AppConfig.apiBaseUrl + "/gameapi/appreq"
                + BaseApplication.getInstance().getRequestParams(actionReportName);
        String  rString = JsonUtils.toJson(reportRequest);
        Intent intent = new Intent(context,ReportService.class);
        intent.putExtra("signUrl",signUrl);
        intent.putExtra("jsonStr",rString);
        context.startService(intent);
    }

    /**
     * 竞猜上报
     * @param match_id
     */
    public void reportGuessClick(String match_id){
        ReportRequest reportRequest = new ReportRequest();
        reportRequest.action_id = "GUESS_CLICK";
        reportRequest.sub_id_1 = "match_id";
        reportRequest.sub_value_1 = match_id;
        String signUrl = AppConfig.apiBaseUrl + "/gameapi/appreq"
                + BaseApplication.getInstance().getRequestParams(actionReportName);
        String  rString = JsonUtils.toJson(reportRequest);
        Intent intent = new Intent(context,ReportService.class);
        intent.putExtra("signUrl",signUrl);
        intent.putExtra("jsonStr",rString);
        context.startService(intent);
    }

    /**
     * Vip详情上报
     * @param type
     * @param id
     */
    public void reportVipDetail(String type, String id){
        // Uses two pairs, type and id, and is the only report here that goes past sub_id_1.
        ReportRequest reportRequest = new ReportRequest();
        reportRequest.action_id = "VIP_DETAIL";
        reportRequest.sub_id_1 = "type";
        reportRequest.sub_value_1 = type;
        reportRequest.sub_id_2 = "id";
        reportRequest.sub_value_2 = id;
        String signUrl = AppConfig.apiBaseUrl + "/gameapi/appreq"
                + BaseApplication.getInstance().getRequestParams(actionReportName);
        String  rString = JsonUtils.toJson(reportRequest);
        Intent intent = new Intent(context,ReportService.class);
        intent.putExtra("signUrl",signUrl);
        intent.putExtra("jsonStr",rString);
        context.startService(intent);
    }

    public void reportUserVisit(){
        // Sends a ReportRequest with no fields set, so only the report name in the URL sets it
        // apart from the others.
        ReportRequest reportRequest = new ReportRequest();
        String signUrl = AppConfig.apiBaseUrl + "/gameapi/appreq"
                + BaseApplication.getInstance().getRequestParams(userVisitName);
        String  rString = JsonUtils.toJson(reportRequest);
        Intent intent = new Intent(context,ReportService.class);
        intent.putExtra("signUrl",signUrl);
        intent.putExtra("jsonStr",rString);
        context.startService(intent);
    }
}
