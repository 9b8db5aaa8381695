// Stand-in for DanmakuFlameMaster (master.flame.danmaku, API of v0.5.1-0.5.5), a plain renderer stand-in:
// creates danmaku items of the types the app uses.
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuFactory {
    public DanmakuFactory() {
    }

    /** A new item of that type (TYPE_SCROLL_RL or TYPE_FIX_TOP); null for any other type. */
    public BaseDanmaku createDanmaku(int type) {
        // The library also creates bottom, left-to-right and special items.
        if (type == BaseDanmaku.TYPE_SCROLL_RL || type == BaseDanmaku.TYPE_FIX_TOP) {
            return new BaseDanmaku(type);
        }
        return null;
    }
}
