// Stand-in for DanmakuFlameMaster (master.flame.danmaku, API of v0.5.1-0.5.5), a plain renderer stand-in:
// the danmaku view (layouts name it). It draws nothing: it keeps the parsed and added items in a list,
// tracks the timeline time since start, and calls the Callback's prepared() on the main looper after
// prepare(...). Clicks are not dispatched to the OnDanmakuClickListener (nothing is laid out to hit-test);
// the listener is kept.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.AndroidDisplayer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends View implements IDanmakuView {
    private final List<BaseDanmaku> items = new ArrayList<BaseDanmaku>();
    private DrawHandler.Callback callback;
    private OnDanmakuClickListener clickListener;
    private BaseDanmakuParser parser;
    private DanmakuContext config;
    private boolean showFps;
    private boolean drawingCache;
    private boolean started;
    private long startUptime;
    private int prepareCount;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        this.parser = parser;
        this.config = config;
        synchronized (items) {
            items.clear();
        }
        // Parsing runs here on the thread that calls prepare; the library's view parses on its own
        // drawing thread.
        if (parser != null) {
            parser.setDisplayer(new AndroidDisplayer(getResources().getDisplayMetrics().density));
            List<BaseDanmaku> parsed = new ArrayList<BaseDanmaku>(parser.getDanmakus().getCollection());
            synchronized (items) {
                items.addAll(parsed);
            }
        }
        final int myPrepare = ++prepareCount;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (myPrepare != prepareCount) {
                    return; // released or prepared again meanwhile
                }
                if (callback != null) {
                    callback.prepared();
                }
            }
        });
    }

    @Override
    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void setOnDanmakuClickListener(OnDanmakuClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void showFPS(boolean show) {
        // Only stored here; the library's view draws a frame-rate counter when this is on.
        this.showFps = show;
    }

    @Override
    public void enableDanmakuDrawingCache(boolean enable) {
        this.drawingCache = enable;
    }

    @Override
    public void start() {
        if (!started) {
            started = true;
            startUptime = SystemClock.uptimeMillis();
        }
        postInvalidate();
    }

    @Override
    public void show() {
        postInvalidate();
    }

    @Override
    public void hide() {
        // Only asks for a redraw of a view that draws nothing; the library's hide() stops showing
        // the danmaku until show() is called.
        postInvalidate();
    }

    @Override
    public void release() {
        prepareCount++;
        started = false;
        synchronized (items) {
            items.clear();
        }
    }

    @Override
    public void addDanmaku(BaseDanmaku item) {
        if (item == null) {
            return;
        }
        synchronized (items) {
            items.add(item);
        }
        postInvalidate();
    }

    @Override
    public void invalidateDanmaku(BaseDanmaku item, boolean remeasure) {
        postInvalidate();
    }

    @Override
    public long getCurrentTime() {
        return started ? SystemClock.uptimeMillis() - startUptime : 0;
    }

    /** Stand-in accessor: the items parsed at prepare and added since, in order (a copy). */
    public List<BaseDanmaku> getDanmakuList() {
        synchronized (items) {
            return new ArrayList<BaseDanmaku>(items);
        }
    }
}
