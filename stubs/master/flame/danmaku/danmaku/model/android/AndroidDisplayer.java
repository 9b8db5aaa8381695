// Stand-in for DanmakuFlameMaster (master.flame.danmaku, API of v0.5.1-0.5.5), a plain renderer stand-in:
// the screen a DanmakuView lays out for (its display density); given to the parser by prepare.
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.IDisplayer;

public class AndroidDisplayer implements IDisplayer {
    private final float density;

    public AndroidDisplayer(float density) {
        this.density = density;
    }

    @Override
    public float getDensity() {
        return density;
    }
}
