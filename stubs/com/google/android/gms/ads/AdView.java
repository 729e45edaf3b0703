// Stand-in for the AdMob SDK, which no registry serves: a plain strip whose ad "loads" at once and shows
// nothing; isPaused and isDestroyed tell what the app last asked of it.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdListener mListener;
    public boolean isPaused;
    public boolean isDestroyed;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public void loadAd(AdRequest request) {
        post(new Runnable() {
            @Override
            public void run() {
                mListener.onAdLoaded();
            }
        });
    }

    public void pause() {
        isPaused = true;
    }

    public void resume() {
        isPaused = false;
    }

    public void destroy() {
        isDestroyed = true;
    }
}
