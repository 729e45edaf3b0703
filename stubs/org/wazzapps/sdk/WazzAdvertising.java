// Stand-in for the Wazz SDK, which no registry serves: an ad that is ready once asked for, and shows nothing.
package org.wazzapps.sdk;

import android.app.Activity;

public class WazzAdvertising {
    private boolean mReady;

    public WazzAdvertising(Activity activity) {
    }

    public void loadAd(boolean show) {
        if (show)
            mReady = true;
    }

    public boolean isAdReady() {
        return mReady;
    }

    public void showAd() {
        mReady = false;
    }
}
