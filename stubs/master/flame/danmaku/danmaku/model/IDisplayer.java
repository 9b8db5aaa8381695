// Stand-in for DanmakuFlameMaster (master.flame.danmaku, API of v0.5.1-0.5.5), a plain renderer stand-in:
// what the parser knows of the screen it lays danmaku out for.
package master.flame.danmaku.danmaku.model;

public interface IDisplayer {
    /** Stroked text style (the library's value 2; the app also passes the literal 2). */
    int DANMAKU_STYLE_STROKEN = 2;

    float getDensity();
}
