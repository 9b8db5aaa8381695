// Stand-in for DanmakuFlameMaster (master.flame.danmaku, API of v0.5.1-0.5.5), a plain renderer stand-in:
// turns a data source into danmaku items. DanmakuView.prepare gives the parser its displayer and
// asks for the items once (getDanmakus calls parse the first time).
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.Danmakus;

public abstract class BaseDanmakuParser {
    protected IDataSource<?> mDataSource;
    protected IDisplayer mDisp;
    private IDanmakus mDanmakus;

    protected BaseDanmakuParser() {
    }

    public BaseDanmakuParser load(IDataSource<?> source) {
        this.mDataSource = source;
        return this;
    }

    public BaseDanmakuParser setDisplayer(IDisplayer displayer) {
        this.mDisp = displayer;
        return this;
    }

    /** The displayer given by DanmakuView.prepare; null before that. */
    public IDisplayer getDisplayer() {
        return mDisp;
    }

    /** The parsed items (parsed on the first call; never null). */
    public synchronized IDanmakus getDanmakus() {
        if (mDanmakus == null) {
            // Nothing here releases the data source after parse; the library's getDanmakus
            // releases it once parsing is done.
            mDanmakus = parse();
            if (mDanmakus == null) {
                mDanmakus = new Danmakus();
            }
        }
        return mDanmakus;
    }

    protected abstract IDanmakus parse();
}
