// Stand-in for the Tencent LiteAV live SDK (com.tencent.rtmp), a plain player/pusher stand-in with no
// encoder or network: the pusher's event listener. Events arrive on the main thread.
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePushListener {
    void onPushEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
