/* Stand-in for the Tencent LiteAV SDK interface of this name (the served AAR is ARM-only native code): player events. */
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePlayListener {
	void onPlayEvent(int event, Bundle param);

	void onNetStatus(Bundle status);
}
