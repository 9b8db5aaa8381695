/*
 * Serializable data holder for a chat room or live event, with stream play and push addresses,
 * chat room and host details, seat data in info, and a pay-to-watch flag. Most values, counts
 * included, are strings.
 */
package com.draledex.game.page.main.match;

import java.io.Serializable;

public class ChatRoomModel implements Serializable {
	private static final long serialVersionUID = 7720493236636910238L;
	public String id;
	public String  fight_id;
	public String activ_type;
	public String title;
	public String activ_status;
	// 播放地址
	public String play_url;
	// 推流地址
	public String push_url;
	//聊天室ID
	public String im_id;
	// 主播id
	public String narrate_id;
	// 主播name
	public String narrate_name;
	// 主播头像
	public String narrate_icon;
	// 赛事当前Status
	public String status;
	//主播云用户ID
	public String narrate_cloud_user_id;
	public String online_count;
	public String region;
	// 是否正在直播
	public String is_live ;

	public ChateSeatInfo info;
	// 是否付费观看
	public int is_expense;
	//赛事封面
	public String image;

	public String user_id;

	public String activ_id;

	public String message;

}
