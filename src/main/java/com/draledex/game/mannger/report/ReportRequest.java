/*
 * JSON body for reports: video_id for video_report, and action_id plus up to four sub_id/sub_value
 * key-value pairs for stat_action_report.
 */
package com.draledex.game.mannger.report;

public class ReportRequest {
    // video_report
    public String video_id;

    // stat_action_report
    public String action_id;
    public String sub_id_1;
    public String sub_value_1;
    public String sub_id_2;
    public String sub_value_2;
    public String sub_id_3;
    public String sub_value_3;
    public String sub_id_4;
    public String sub_value_4;
}
