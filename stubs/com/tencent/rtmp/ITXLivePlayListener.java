// Stand-in for the Tencent LiteAV live SDK (com.tencent.rtmp), a plain player/pusher stand-in with no
// decoder or network: the player's event listener. Events arrive on the main thread.
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePlayListener {
    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
