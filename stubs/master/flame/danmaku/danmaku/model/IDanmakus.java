// Stand-in for DanmakuFlameMaster (master.flame.danmaku, API of v0.5.1-0.5.5), a plain renderer stand-in:
// a collection of danmaku items, in the order added.
package master.flame.danmaku.danmaku.model;

import java.util.Collection;

public interface IDanmakus {
    void addItem(BaseDanmaku item);

    int size();

    /** The last item, or null when empty. */
    BaseDanmaku last();

    /** A copy of the items. */
    Collection<BaseDanmaku> getCollection();
}
