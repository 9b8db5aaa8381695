/*
 * Parsed reply to "index_page_enhance": one RecType list per section, plus the single video used
 * by message 91001.
 */
package com.draledex.game.page.main.match.more;

import com.draledex.game.beans.MatchModel;
import com.draledex.game.page.main.match.RecType;

public class MoreResponse {
    public RecType<MatchModel> ORTHER_ACTIV;
    public RecType<MatchModel> CHAT_ROOM;
    public RecType<MatchModel> SYSTEM_ACTIV;
    public RecType<MatchModel> LIVE;
    public MatchModel video;
}
