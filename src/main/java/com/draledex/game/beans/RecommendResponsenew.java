package com.draledex.game.beans;

import com.draledex.game.page.main.match.RecType;

public class RecommendResponsenew{

    //推荐列表 start
    public RecType<MatchModel> LIVE;//直播
    /**
     * None of these fields has an initializer, so each list is null until assigned.
     */
    public RecType<MatchModel> CHAT_ROOM;//聊天房
    public RecType<MatchModel> SYSTEM_ACTIV;//大厅活动
    public RecType<MatchModel> ORTHER_ACTIV;//其他活动
    //推荐列表 end
}
