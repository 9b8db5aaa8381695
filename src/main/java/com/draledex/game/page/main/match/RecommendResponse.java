/*
 * Holds the recommend reply: three MatchModel sections and one GameRoomMode live section, each
 * wrapped in a RecType.
 */
package com.draledex.game.page.main.match;

import com.draledex.game.beans.GameRoomMode;
import com.draledex.game.beans.MatchModel;

public class RecommendResponse {

    public RecType<MatchModel> SYSTEM_ACTIV;
    public RecType<MatchModel> ORTHER_ACTIV;
    public RecType<GameRoomMode> LIVE;
    public RecType<MatchModel> CHAT_ROOM;

}
