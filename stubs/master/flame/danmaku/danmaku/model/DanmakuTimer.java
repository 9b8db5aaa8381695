// Stand-in for DanmakuFlameMaster (master.flame.danmaku, API of v0.5.1-0.5.5), a plain renderer stand-in:
// the timeline clock passed to DrawHandler.Callback.updateTimer (which the stand-in never calls).
package master.flame.danmaku.danmaku.model;

public class DanmakuTimer {
}
