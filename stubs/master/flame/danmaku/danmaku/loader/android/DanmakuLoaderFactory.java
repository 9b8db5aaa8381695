// Stand-in for DanmakuFlameMaster (master.flame.danmaku, API of v0.5.1-0.5.5), a plain renderer stand-in:
// makes the loader for a data format ("bili" only; null for any other tag).
package master.flame.danmaku.danmaku.loader.android;

import master.flame.danmaku.danmaku.loader.ILoader;

public class DanmakuLoaderFactory {
    public static final String TAG_BILI = "bili";

    private DanmakuLoaderFactory() {
    }

    public static ILoader create(String tag) {
        if (TAG_BILI.equalsIgnoreCase(tag)) {
            return new BiliDanmakuLoader();
        }
        return null;
    }
}
