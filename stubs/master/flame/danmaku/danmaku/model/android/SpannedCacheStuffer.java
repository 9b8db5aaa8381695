// Stand-in for DanmakuFlameMaster (master.flame.danmaku, API of v0.5.1-0.5.5), a plain renderer stand-in:
// the cache stuffer for text with spans (images in text).
package master.flame.danmaku.danmaku.model.android;

/**
 * Measures and draws nothing here; the library's class lays out spanned text.
 */
public class SpannedCacheStuffer extends BaseCacheStuffer {
    public SpannedCacheStuffer() {
    }
}
